/*
 * Shows a car's planned path as a translucent ribbon draped over the terrain, but only while the
 * camera is chasing that car. Each frame controlUpdate compares the hash of the car's visual plan
 * with the last one and, on a change, clears the target node and rebuilds. The rebuild splits the
 * path where it turns back and builds each part's two edge lines with mitred joins. It then
 * subdivides those edges into short pieces, lifts every vertex to terrain height plus a small
 * offset, and triangulates the resulting strip.
 */
package cz.ixroza.alite.tactical.vis3d.control;

import com.jme3.material.Material;
import com.jme3.math.FastMath;
import com.jme3.math.Matrix3f;
import com.jme3.math.Vector3f;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.scene.Geometry;
import com.jme3.scene.Mesh;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.scene.VertexBuffer;
import com.jme3.util.BufferUtils;

import cz.ixroza.alite.tactical.universe.entity.embodiment.Car;
import cz.ixroza.alite.tactical.universe.world.physics.Terrain;
import cz.ixroza.alite.tactical.util.Point;
import cz.ixroza.alite.tactical.vis.VisualPlanLayer;
import cz.ixroza.alite.vis3d.Vis3d;
import cz.ixroza.alite.vis3d.control.AbstractControlExtend;
import cz.ixroza.alite.vis3d.material.MaterialProvider;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point2d;

public class GroundPathVisualizationControl extends AbstractControlExtend {
    /**
     * Height above the terrain at which every ribbon vertex is placed.
     */
    private static final float PATH_HEIGHT_OFFSET = 0.3f;

    private Vis3d vis;
    private Spatial carSpatial;
    private Node pathVisualizationNode;
    private Car car;
    private Terrain terrain;

    /**
     * Hash of the plan last drawn; 0 means nothing is drawn, matching the value used when no plan
     * applies.
     */
    private int lastVisualPlanHash = 0;

    public GroundPathVisualizationControl(Vis3d vis, Node pathVisualizationNode, Spatial carSpatial, Car car, Terrain terrain) {
        this.vis = vis;
        this.carSpatial = carSpatial;
        this.pathVisualizationNode = pathVisualizationNode;
        this.car = car;
        this.terrain = terrain;
    }

    @Override
    protected void controlUpdate(float tpf) {
        int visualPlanHash = 0;

        VisualPlanLayer.VisualPlan visualPlan = null;
        // The plan is used only when the chased spatial's grandparent is this car's spatial.
        // Otherwise the hash stays 0, so the ribbon is removed once and nothing is rebuilt until
        // the car is chased again.
        if (vis.getChasedSpatial() != null && carSpatial.equals(vis.getChasedSpatial().getParent().getParent())){
            visualPlan = car.getVisualPlan();
        }
        if (visualPlan != null) {
            visualPlanHash = visualPlan.hashCode();
        }

        // Rebuilding is driven by hashCode alone, so a changed plan with an equal hash is not
        // redrawn.
        if (visualPlanHash != lastVisualPlanHash) {
            lastVisualPlanHash = visualPlanHash;

            pathVisualizationNode.detachAllChildren();

            if (visualPlan != null) {
                // convert to List<Point2d>
                ArrayList<Point2d> path = new ArrayList<Point2d>();
                // Only x and y of each plan point are kept; heights come from the terrain later.
                for (Point pt : visualPlan){
                    path.add(new Point2d(pt.x, pt.y));
                }

                final float PATH_WIDTH = 2;
                final float MAX_SEGMENT_LENGTH = 5;

                Material mat = MaterialProvider.getInstance(vis).getTransparentMaterial(255,255,255, 0.5f, MaterialProvider.MaterialType.UNSHADED);

                Node pathMesh = buildPathMesh(path, PATH_WIDTH, MAX_SEGMENT_LENGTH, mat);
                pathMesh.setMaterial(mat);
                pathMesh.setQueueBucket(RenderQueue.Bucket.Transparent);

                // rotate - the mesh is built in the XY plane with Z as the vertical axis
                Matrix3f rotationMatrix = new Matrix3f();
                rotationMatrix.fromAngleAxis(-FastMath.HALF_PI, new Vector3f(1, 0, 0));
                pathMesh.setLocalRotation(rotationMatrix);

                // jME scales before rotating, so mirroring y and then rotating puts a mesh point
                // (x, y, z) at local (x, z, y), moving the terrain altitude onto the scene's up
                // axis.
                pathMesh.setLocalScale(1, -1, 1);


                pathVisualizationNode.attachChild(pathMesh);
            }
        }
    }


    public Node buildPathMesh(List<Point2d> path, float pathWidth, float maxSegmentLength, Material material) {
        // A path with fewer than two points has no segment, so it is rejected before any subpath
        // is built.
        if (path.size() < 2) {
            throw new IllegalArgumentException("The path.size() has to be >= 2!");
        }

        // Split the path at points where it turns back on itself
        List<List<Point2d>> subpaths = splitToSubpaths(path);

        // Building the generated mesh = node
        Node node = new Node();

        // Each subpath becomes its own geometry with the shared material, all under one node.
        for (List<Point2d> subpath : subpaths) {
            Mesh mesh = buildSubpathMesh(subpath, pathWidth, maxSegmentLength);
            Geometry geom = new Geometry("pathMesh", mesh); // create a geometry
            // from the mesh
            geom.setMaterial(material);
            node.attachChild(geom);
        }

        return node;
    }

    private List<List<Point2d>> splitToSubpaths(List<Point2d> path) {
        List<List<Point2d>> split = new ArrayList<List<Point2d>>();

        List<Point2d> part = new ArrayList<Point2d>();
        split.add(part);
        part.add(path.get(0));
        part.add(path.get(1));

        // The turn test uses the last two points of the current part, not of the input path. A
        // negative dot product means a turn sharper than 90 degrees, and the new part then starts
        // with the shared point p2 so consecutive parts stay joined. For (0,0), (1,0), (0,0) the
        // dot is -1, giving [(0,0),(1,0)] and [(1,0),(0,0)].
        for (int i = 2; i < path.size(); i++) {
            Point2d p1 = part.get(part.size() - 2);
            Point2d p2 = part.get(part.size() - 1);
            Point2d p3 = path.get(i);

            double ux = p2.x - p1.x;
            double uy = p2.y - p1.y;
            double vx = p3.x - p2.x;
            double vy = p3.y - p2.y;

            // Calculate dot product u . v
            if (ux * vx + uy * vy >= 0) {
                part.add(p3);
            } else {
                // Split the path rather than producing loops on segments
                part = new ArrayList<Point2d>();
                split.add(part);
                part.add(p2);
                part.add(p3);
            }
        }

        return split;
    }


    private Mesh buildSubpathMesh(List<Point2d> subpath, float pathWidth, float maxSegmentLength) {
        // Calculating the shape of the path as a polygon
        int segmentCount = subpath.size() - 1;
        // Two vertices for each point of the path
        Vector3f[] vertices = new Vector3f[(segmentCount + 1) * 2];
        // Even indices hold the left edge (the p1/p3 side of calculatePathPolygon) and odd indices
        // the right edge, one pair per path point.
        int vertexID = 0;

        Vector3f[] prevPoly = null;

        for (int segmentID = 0; segmentID < segmentCount; segmentID++) {
            Point2d startPoint = subpath.get(segmentID);
            Point2d endPoint = subpath.get(segmentID + 1);

            Vector3f[] currPoly = calculatePathPolygon(startPoint, endPoint, pathWidth);

            if (prevPoly == null) {
                // Vertices for the first point
                vertices[vertexID + 0] = currPoly[0];
                vertices[vertexID + 1] = currPoly[1];
            } else {
                // Vertices for every other point (except the last)
                Vector3f q1 = calculateIntersection(prevPoly[0], prevPoly[2], currPoly[0], currPoly[2]);
                Vector3f q2 = calculateIntersection(prevPoly[1], prevPoly[3], currPoly[1], currPoly[3]);

                vertices[vertexID + 0] = (q1 != null) ? q1 : currPoly[0];
                vertices[vertexID + 1] = (q2 != null) ? q2 : currPoly[1];
            }
            vertexID += 2;

            // After the last segment its end corners form the final pair, which fills the array
            // exactly.
            if (segmentID == segmentCount - 1) {
                vertices[vertexID + 0] = currPoly[2];
                vertices[vertexID + 1] = currPoly[3];
            }

            prevPoly = currPoly;
        }


        // Refining the path mesh to subsegments of given maximal length
        vertices = subdividePath(vertices, maxSegmentLength);

        // Subdivision changes the number of pairs, so the segment count is recomputed from the new
        // array.
        segmentCount = (vertices.length / 2) - 1;

        // Interpolated vertices from subdividePath have z = 0 until they are lifted here.
        for (Vector3f v : vertices) {
            v.z = PATH_HEIGHT_OFFSET + terrain.getAltitude(v.x, v.y);
        }

        // Adding vertex indices (two polygons from each segment)

        int[] indices = new int[segmentCount * 2 * 3];
        // Pairs (j, j+1) and (j+2, j+3) form a quad split into triangles (j, j+3, j+1) and (j,
        // j+2, j+3); for the first segment these are (0, 3, 1) and (0, 2, 3).
        for (int segmentID = 0; segmentID < segmentCount; segmentID++) {
            int j = segmentID * 2;
            int i = j * 3;
            indices[i + 0] = j + 0;
            indices[i + 1] = j + 3;
            indices[i + 2] = j + 1;

            indices[i + 3] = j + 0;
            indices[i + 4] = j + 2;
            indices[i + 5] = j + 3;
        }


        // The result Mesh
        Mesh mesh = new Mesh();

        mesh.setBuffer(VertexBuffer.Type.Position, 3, BufferUtils.createFloatBuffer(vertices));
        mesh.setBuffer(VertexBuffer.Type.Index, 1, BufferUtils.createIntBuffer(indices));
        mesh.updateBound();

        return mesh;
    }


    private Vector3f[] subdividePath(Vector3f[] vertices, double maxSegmentLength) {
        List<Vector3f> vertexList = new ArrayList<Vector3f>();

        int segmentCount = (vertices.length / 2) - 1;
        for (int segmentID = 0; segmentID < segmentCount; segmentID++) {
            // Consecutive vertex pairs are walked as quads, with p0 to p2 along the left edge and
            // p1 to p3 along the right.
            Vector3f p0 = vertices[segmentID * 2];
            Vector3f p1 = vertices[segmentID * 2 + 1];

            Vector3f p2 = vertices[(segmentID + 1) * 2];
            Vector3f p3 = vertices[(segmentID + 1) * 2 + 1];

            double ux = p2.x - p0.x;
            double uy = p2.y - p0.y;
            double vx = p3.x - p1.x;
            double vy = p3.y - p1.y;

            // Calculate number of new segments
            double ulen = Math.sqrt(ux * ux + uy * uy);
            double vlen = Math.sqrt(vx * vx + vy * vy);
            // Both edges get the same number of pieces, enough that the longer edge's pieces are
            // at most maxSegmentLength. For edge lengths 12 and 8 with a limit of 5 that is max(3,
            // 2) = 3 pieces, adding pairs at t = 1/3 and 2/3.
            int newSegCount = (int) Math.max(Math.ceil(ulen / maxSegmentLength),
                    Math.ceil(vlen / maxSegmentLength));

            // Adding corners of the new segments

            vertexList.add(p0);
            vertexList.add(p1);

            double dt = 1.0 / newSegCount;
            double t = 0;

            for (int i = 0; i < newSegCount - 1; i++) {
                t += dt;

                vertexList.add(new Vector3f((float) (p0.x + ux * t), (float) (p0.y + uy * t), 0));
                vertexList.add(new Vector3f((float) (p1.x + vx * t), (float) (p1.y + vy * t), 0));
            }

            // The end pair of one quad is the start pair of the next, so it is added only after
            // the last quad.
            if (segmentID == segmentCount - 1) {
                vertexList.add(p2);
                vertexList.add(p3);
            }
        }

        Vector3f[] vertexArray = new Vector3f[vertexList.size()];
        vertexList.toArray(vertexArray);

        return vertexArray;
    }


    private Vector3f[] calculatePathPolygon(Point2d startPoint, Point2d endPoint, float width) {
        // Getting normalized axes of the segment rectangle (u, v)
        double ux = endPoint.x - startPoint.x;
        double uy = endPoint.y - startPoint.y;

        double ulen = Math.sqrt(ux * ux + uy * uy);
        // u is scaled to half the width and turned a quarter turn to offset the corners sideways.
        // For start (0,0), end (10,0) and width 2 this gives p1 (0,1), p2 (0,-1), p3 (10,1) and p4
        // (10,-1).
        double k = width * 0.5 / ulen;
        ux *= k;
        uy *= k;

        // Calculating rectangle corners

        Vector3f p1 = new Vector3f((float) (startPoint.x - uy), (float) (startPoint.y + ux), 0);
        Vector3f p2 = new Vector3f((float) (startPoint.x + uy), (float) (startPoint.y - ux), 0);
        Vector3f p3 = new Vector3f((float) (endPoint.x - uy), (float) (endPoint.y + ux), 0);
        Vector3f p4 = new Vector3f((float) (endPoint.x + uy), (float) (endPoint.y - ux), 0);

        return new Vector3f[]{p1, p2, p3, p4};
    }
		/*

	p1       p3
	____0____
	|      / |
	| 2   1  |  ^
	|  / 3   |  | v
	| /   4  |  u-->
	‾‾‾‾0‾‾‾
	p2       p4

	*/


    private Vector3f calculateIntersection(Vector3f line1Start, Vector3f line1End,
                                           Vector3f line2Start, Vector3f line2End) {
        // Midpoint of the shortest segment between the two lines

        float x13 = line1Start.x - line2Start.x;
        float x21 = line1End.x - line1Start.x;
        float x43 = line2End.x - line2Start.x;

        float y13 = line1Start.y - line2Start.y;
        float y21 = line1End.y - line1Start.y;
        float y43 = line2End.y - line2Start.y;

        float z13 = line1Start.z - line2Start.z;
        float z21 = line1End.z - line1Start.z;
        float z43 = line2End.z - line2Start.z;

        // Returns null when the second line has zero length or the lines are parallel, since the
        // closest points are then undefined, and the caller falls back to a polygon corner. The
        // polygons here lie in z = 0, so the midpoint is the exact crossing.
        float d4343 = x43 * x43 + y43 * y43 + z43 * z43;

        if (d4343 == 0) {
            return null;
        }

        float d2121 = x21 * x21 + y21 * y21 + z21 * z21;
        float d4321 = x43 * x21 + y43 * y21 + z43 * z21;
        float d = d2121 * d4343 - d4321 * d4321;

        if (d == 0) {
            return null;
        }

        float d1343 = x13 * x43 + y13 * y43 + z13 * z43;
        float d1321 = x13 * x21 + y13 * y21 + z13 * z21;

        // t1 and t2 are the parameters of the closest points on the first and second lines; the
        // result is the average of those two points.
        float t1 = (d1343 * d4321 - d1321 * d4343) / d;
        float t2 = (d1343 + t1 * d4321) / d4343;

        float x1 = line1Start.x + t1 * x21;
        float y1 = line1Start.y + t1 * y21;
        float z1 = line1Start.z + t1 * z21;

        float x2 = line2Start.x + t2 * x43;
        float y2 = line2Start.y + t2 * y43;
        float z2 = line2Start.z + t2 * z43;

        float x = (x1 + x2) * 0.5f;
        float y = (y1 + y2) * 0.5f;
        float z = (z1 + z2) * 0.5f;

        return new Vector3f(x, y, z);
    }

}
