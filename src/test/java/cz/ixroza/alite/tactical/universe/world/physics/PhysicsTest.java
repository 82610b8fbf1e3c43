package cz.ixroza.alite.tactical.universe.world.physics;

import static org.junit.Assert.assertEquals;

import com.bulletphysics.collision.shapes.TriangleIndexVertexArray;

import cz.ixroza.alite.tactical.util.objreader.Build;

import org.junit.Test;

/** The village file: the terrain is the plane y = (x + z) / 80. */
public class PhysicsTest {

    @Test
    public void villageTerrainAndCollisionWorld() {
        Physics physics = new Physics();
        physics.initBulletPhysics();
        Build build = physics.getObjFileProcessing().getBuilder();
        assertEquals(0, build.getMinTerrainIndex());
        assertEquals(41 * 41, build.getMaxTerrainIndex());
        assertEquals(build.getMaxTerrainIndex(), build.getMinStreetIndex());
        assertEquals(1600f, physics.getObjFileProcessing().getTerrainSizeX(), 0);
        assertEquals(1600f, physics.getObjFileProcessing().getTerrainSizeY(), 0);

        // heightmap nodes lie on the plane; between them it interpolates
        assertEquals(10f, physics.getAltitude(400, 400), 1e-4);
        assertEquals(25f, physics.getAltitude(800, 1200), 1e-4);
        assertEquals(17f, physics.getAltitude(569, 791), 0.5);
        // the ray hits a terrain triangle under the point
        for (float[] p : new float[][] { { 400, 400 }, { 569, 791 }, { 1500, 100 } }) {
            assertEquals((p[0] + p[1]) / 80, physics.getEstimatedAltitude(p[0], p[1]), 2.6);
        }
        // the terrain mesh holds the terrain faces alone
        TriangleIndexVertexArray terrain = (TriangleIndexVertexArray) CollisionMeshLoader
                .createCollisionMesh(physics.getObjFileProcessing()).get(0).getMeshInterface();
        assertEquals(build.getMaxTerrainFaceIndex() - build.getMinTerrainFaceIndex(), terrain.getIndexedMeshArray().get(0).numTriangles);
        // terrain and six buildings
        assertEquals(7, physics.getBulletPhysics().getDynamicsWorld().getNumCollisionObjects());
        assertEquals(6, physics.getObjFileProcessing().getCollisionDetector().getFaceSetIndexes().size());
    }
}
