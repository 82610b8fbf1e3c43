/*
 * Builds an 80 by 80 grid heightmap from the terrain vertices of a loaded OBJ model and answers
 * altitude queries at world x,y positions. create runs init once: it averages vertex heights into
 * grid cells, prepares two unit-square triangle interpolators and adds a fixed pair of extra
 * triangles. getAltitude finds the grid cell and interpolates within its lower-left or upper-right
 * half. It then raises the result to any extra face lying higher at that point.
 */
package cz.ixroza.alite.tactical.universe.world.physics;

import cz.ixroza.alite.tactical.util.objreader.Build;
import cz.ixroza.alite.tactical.util.objreader.ObjFileProcessing;
import cz.ixroza.alite.tactical.util.objreader.VertexGeometric;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point2f;
import javax.vecmath.Point3f;

public class Terrain {

    private float worldSizeX;
    private float worldSizeY;

    private int cellCountX;
    private int cellCountY;

    private float cellSizeX;
    private float cellSizeY;

    /**
     * Indexed [x][y]; each entry is the mean height of the vertices bucketed into that cell.
     */
    private float[][] heightmap;

    private TriangleInterpolator tri1;
    private TriangleInterpolator tri2;

    /**
     * Triangles checked after grid interpolation; at a point they cover, the highest of them wins
     * if it is above the grid value.
     */
    private List<Face> extraFaces = new ArrayList<Terrain.Face>();



    private Terrain(ObjFileProcessing objFileProcessing) {
        init(objFileProcessing);
    }

    public static Terrain create(ObjFileProcessing objFileProcessing) {
        return new Terrain(objFileProcessing);
    }

    private void init(ObjFileProcessing objFileProcessing) {
        // sizes
        worldSizeX = objFileProcessing.getTerrainSizeX();
        worldSizeY = objFileProcessing.getTerrainSizeY();

        Build terrainBuild = objFileProcessing.getBuilder();

        // Vertex indices are used as a half-open range, so terrainMaxGeom itself is not read.
        int terrainMinGeom = terrainBuild.getMinTerrainIndex();
        int terrainMaxGeom = terrainBuild.getMaxTerrainIndex();

        // The grid resolution is fixed whatever the model size; cell sizes follow from it, so a
        // larger world gives larger cells.
        cellCountX = 80;
        cellCountY = 80;

        cellSizeX = worldSizeX / cellCountX;
        cellSizeY = worldSizeY / cellCountY;

        float[][] sumBuckets = new float[cellCountX][cellCountY];
        int[][] countBuckets = new int[cellCountX][cellCountY];

        heightmap = new float[cellCountX][cellCountY];

        for (int i = terrainMinGeom; i < terrainMaxGeom; i++) {
            VertexGeometric vertex = terrainBuild.getVertexGeometric().get(i);
            // y & z switched cause of coordinate system
            float x = vertex.x;
            float y = vertex.z;
            float z = vertex.y;

            // Each vertex is added to up to four cells: cell i collects vertices whose x/cellSizeX
            // lies in [i-0.5, i+1.5). For example, 3.2 floors to 3 with +0.5 and to 2 with -0.5,
            // so it lands in cells 2 and 3. Indices outside the grid are dropped by the check
            // below.
            float[][] offsets = new float[][] { { +.5f, +.5f }, { -.5f, +.5f }, { +.5f, -.5f }, { -.5f, -.5f } };

            for ( int k = 0; k < offsets.length; k++) {
                int xindex = (int) Math.floor(x / cellSizeX + offsets[k][0]);
                int yindex = (int) Math.floor(y / cellSizeY + offsets[k][1]);

                if (xindex >= 0 && xindex < cellCountX && yindex >= 0 && yindex < cellCountY) {
                    sumBuckets[xindex][yindex] += z;
                    countBuckets[xindex][yindex] += 1;
                }
            }
        }

        for (int i = 0; i < countBuckets.length; i++) {
            for (int j = 0; j < countBuckets[i].length; j++) {
                // A cell with no vertex would divide by zero, so construction aborts with an Error
                // instead; a sparse mesh or a world size larger than the mesh triggers this.
                if (countBuckets[i][j] == 0)
                    throw new Error("Cannot construct heightmap. Too low resolution!");
                heightmap[i][j] = sumBuckets[i][j] / countBuckets[i][j];
            }
        }

        // tri1 covers the half-cell below the diagonal from (1,0) to (0,1) and tri2 the half above
        // it. Their vertex order matches the heightmap corners combined in getAltitude.
        tri1 = new TriangleInterpolator(new Point2f(0, 0), new Point2f(1, 0), new Point2f(0, 1));
        tri2 = new TriangleInterpolator(new Point2f(1, 1), new Point2f(0, 1), new Point2f(1, 0));

        defineExtraFaces();
    }
    
    private void defineExtraFaces() {
    	Point3f v1 = new Point3f(382.19217f, 285.14618f, 33.849575f);
    	Point3f v2 = new Point3f(399.29535f, 274.7824f, 33.578175f);
    	Point3f v3 = new Point3f(423.62808f, 353.3969f, 38.840153f);
    	Point3f v4 = new Point3f(440.73126f, 343.03314f, 38.568752f);
    	
    	// The two faces share the v1-v4 edge and together cover a quadrilateral.
    	extraFaces.add(new Face(v1,v2,v4));
    	extraFaces.add(new Face(v1,v4,v3));
    }

    /**
     * Scratch buffer overwritten by every calcContribs call made from getAltitude.
     */
    private float[] coefs = new float[3];

    public float getAltitude(float x, float y) {
        int i = (int) Math.floor(x / cellSizeX);
        int j = (int) Math.floor(y / cellSizeY);

        float altitude = 0;

        // Interpolation reads i+1 and j+1, so the last row and column are excluded too; outside
        // this range the result is 0 and the extra faces are not consulted.
        if (i < 0 || i > cellCountX-2 || j < 0 || j > cellCountY-2) {
            return altitude; // 0
        }

        // Fractional position inside the cell, in [0,1) on each axis.
        float xx = (x / cellSizeX) - i;
        float yy = (y / cellSizeY) - j;

        // Example: xx=0.25, yy=0.25 gives coefficients 0.5, 0.25, 0.25 for corners (i,j), (i+1,j)
        // and (i,j+1).
        if (tri1.calcContribs(xx, yy, coefs)) {
            altitude = heightmap[i][j] * coefs[0] + heightmap[i + 1][j] * coefs[1] + heightmap[i][j + 1] * coefs[2];
        }

        // On the diagonal both triangles succeed and tri2's value overwrites tri1's; the two agree
        // there, because both use only corners (i+1,j) and (i,j+1).
        if (tri2.calcContribs(xx, yy, coefs)) {
            altitude = heightmap[i + 1][j + 1] * coefs[0] + heightmap[i][j + 1] * coefs[1] + heightmap[i + 1][j] * coefs[2];
        }
        
        // A face can only raise the altitude; a face below the grid surface is ignored.
        for ( Face face : extraFaces ) {
        	Float alt = face.getAltitude(x, y);
        	if ( (alt != null) && (alt > altitude) ) {
        		// we use the highest triangle
        		altitude = alt;
        	}
        }

        return altitude;
    }

    /**
     * Barycentric interpolation for a 2D triangle, with an axis-aligned bounding box for cheap
     * rejection.
     */
    private static class TriangleInterpolator {
        private Point2f v1;
        private Point2f v2;
        private Point2f v3;

        private float xMin;
        private float yMin;

        private float xMax;
        private float yMax;

        public TriangleInterpolator(Point2f v1, Point2f v2, Point2f v3) {
            this.v1 = v1;
            this.v2 = v2;
            this.v3 = v3;

            xMin = Math.min(Math.min(v1.x, v2.x), v3.x);
            yMin = Math.min(Math.min(v1.y, v2.y), v3.y);

            xMax = Math.max(Math.max(v1.x, v2.x), v3.x);
            yMax = Math.max(Math.max(v1.y, v2.y), v3.y);
        }

        /**
         * Bounds are inclusive, so points on the box edge pass.
         */
        public boolean isInsideBoundingBox(float x, float y) {
            if (x < xMin || x > xMax || y < yMin || y > yMax) {
                return false;
            }
            return true;
        }

        /**
         * Writes the point as (1-s)*v1 + s*(1-t)*v2 + s*t*v3. Here s is how far the point lies
         * from v1 toward the edge v2-v3, and t is its position along that edge. It returns false
         * with zeroed coefficients when either parameter leaves [0,1].
         */
        public boolean calcContribs(float x, float y, float[] coefs) {
            double ux = x - v1.x;
            double uy = y - v1.y;

            if (ux == 0 && uy == 0) {
                coefs[0] = 1;
                coefs[1] = 0;
                coefs[2] = 0;
                return true;
            }

            double vx = v3.x - v2.x;
            double vy = v3.y - v2.y;

            double wx = v2.x - v1.x;
            double wy = v2.y - v1.y;

            double m1 = uy * vx - ux * vy;
            if (m1 == 0) { // line segments are collinear, point is not in triangle
                coefs[0] = 0;
                coefs[1] = 0;
                coefs[2] = 0;
                return false;
            }

            double m2 = vx * wy - vy * wx;
            if (m2 == 0) { // degenerate triangle -> zero area
                coefs[0] = 0;
                coefs[1] = 0;
                coefs[2] = 0;
                return false;
            }
            // s is the ratio of cross(v,u) to cross(v,w). For tri1 at (0.25,0.25): m1=-0.5 and
            // m2=-1, so s=0.5.
            double s = m1 / m2;
            if (s < 0 || s > 1) {
                coefs[0] = 0;
                coefs[1] = 0;
                coefs[2] = 0;
                return false;
            }

            double m3 = ux * wy - uy * wx;

            // t = m3/m1. In the same example m3=-0.25, so t=0.5, giving coefficients 0.5, 0.25,
            // 0.25.
            double t = m3 / m1;
            if (t < 0 || t > 1) {
                coefs[0] = 0;
                coefs[1] = 0;
                coefs[2] = 0;
                return false;
            }

            coefs[0] = (float) (1 - s);
            coefs[1] = (float) ((1 - t) * s);
            coefs[2] = (float) (t * s);

            return true;
        }
    }
    
    /**
     * A triangle in 3D whose x,y define its footprint and whose z values are interpolated to give
     * a height at a point.
     */
    private static class Face {
    	private TriangleInterpolator tri;
    	private float[] z;
    	private float[] coefs = new float[3];
    	
    	public Face(Point3f v1, Point3f v2, Point3f v3) {
    		tri = new TriangleInterpolator(new Point2f(v1.x, v1.y), new Point2f(v2.x, v2.y), new Point2f(v3.x, v3.y));
    		z = new float[] { v1.z, v2.z, v3.z };
    	}
    	
    	public Float getAltitude(float x, float y) {
    		// Null means the point is outside the triangle; Terrain.getAltitude skips such faces.
    		if (!tri.isInsideBoundingBox(x,y)) {
    			return null;
    		}
    		if (!tri.calcContribs(x,y,coefs)) {
    			return null;
    		}
    		return (z[0] * coefs[0] + z[1] * coefs[1] + z[2] * coefs[2]);
    	}
    }
}
