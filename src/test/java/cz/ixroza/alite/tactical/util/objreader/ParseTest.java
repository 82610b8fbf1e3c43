/*
 * Tests the OBJ reader: Parse fills a Build from a stream, recording vertex and face index ranges
 * per group for terrain and streets. The same tests cover StreetGraphDetector joining street lines
 * into a graph and the convex hull of points in x and z.
 */
package cz.ixroza.alite.tactical.util.objreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class ParseTest {

    /**
     * Seven vertices, the first outside any group, and three faces: a terrain triangle whose
     * corners carry texture and normal, normal only, and neither, plus two street lines.
     */
    private static final String OBJ = "# test\nmtllib a.mtl\no thing\n"
            + "v -1 0 -1\n" // before any section
            + "g terrain\nv 0 1 0\nv 10 2 0\nv 0 3 20\nvt 0.5 1\nvn 0 1 0\nf 2/1/1 3//1 4\n"
            + "g streets\nv 1 0 1\nv 5 0 1\nv 5 0 5\ns off\nusemtl m\nl 5 6\nl 6 7\n";

    private static Build parse(String text) throws Exception {
        Build build = new Build();
        new Parse(build, new ByteArrayInputStream(text.getBytes("UTF-8")), "test.obj");
        return build;
    }

    @Test
    public void sectionsFacesAndRanges() throws Exception {
        Build b = parse(OBJ);
        assertEquals(7, b.getNumberOfVertex());
        assertEquals(3, b.getFaces().size());
        // Ranges start inclusive and end exclusive: terrain vertices 1 to 4 follow the stray
        // vertex 0, and street faces 1 to 3 follow the single terrain face.
        assertEquals(Arrays.asList(1, 4, 0, 1), Arrays.asList(b.getMinTerrainIndex(), b.getMaxTerrainIndex(),
                b.getMinTerrainFaceIndex(), b.getMaxTerrainFaceIndex()));
        assertEquals(Arrays.asList(4, 7, 1, 3), Arrays.asList(b.getMinStreetIndex(), b.getMaxStreetIndex(),
                b.getMinStreetFaceIndex(), b.getMaxStreetFaceIndex()));
        // absent sections are empty
        assertEquals(0, b.getMaxBuildingsVertexIndex() + b.getMaxBuildingsFaceIndex() + b.getMaxGeneralFaceIndex());
        // Max terrain X 10 comes from v 10 2 0, and Y 20 from the third OBJ component of v 0 3 20.
        assertEquals(10f, b.getMaxTerrainX(), 0);
        assertEquals(20f, b.getMaxTerrainY(), 0);

        ArrayList<FaceVertex> tri = b.getFaces().get(0).getFaceVertex();
        // OBJ index 2 refers to list entry 1, since OBJ counts from 1.
        assertSame(b.getVertexGeometric().get(1), tri.get(0).getGeomVertex());
        assertEquals(0.5f, tri.get(0).t.u, 0);
        assertNotNull(tri.get(1).n);
        assertEquals(null, tri.get(1).t);
        assertEquals(null, tri.get(2).n);
        Face street = b.getFaces().get(2);
        // The line l 6 7 keeps its OBJ numbers 6 and 7 as from and to nodes.
        assertEquals(6, street.getFromNode());
        assertEquals(7, street.getToNode());
    }

    @Test(expected = FileNotFoundException.class)
    public void missingResource() throws Exception {
        new Parse(new Build(), null, "missing.obj");
    }

    @Test
    public void streetGraphDetectorJoinsStreetSegments() throws Exception {
        // The detector reads a streets-only OBJ.
        StreetGraphDetector detector = new StreetGraphDetector(parse("g streets\nv 1 0 1\nv 5 0 1\nv 5 0 5\nl 1 2\nl 2 3\n"));
        detector.startDetection();
        assertEquals(3, detector.getStreetGraph().vertexSet().size());
        assertEquals(2, detector.getStreetGraph().edgeSet().size());
        // The edge is found with fresh VertexGeometric objects, so vertices match by coordinates.
        assertTrue(detector.getStreetGraph().containsEdge(new VertexGeometric(1, 0, 1), new VertexGeometric(5, 0, 1)));
    }

    @Test
    public void convexHull() {
        ArrayList<VertexGeometric> points = new ArrayList<VertexGeometric>(Arrays.asList(
                new VertexGeometric(0, 0, 0), new VertexGeometric(4, 0, 4), new VertexGeometric(2, 0, 1),
                new VertexGeometric(4, 0, 0), new VertexGeometric(0, 0, 4), new VertexGeometric(1, 0, 3)));
        // The hull drops the inner points (2, 0, 1) and (1, 0, 3) and lists the corners starting
        // at (0, 0, 0), then (4, 0, 0).
        assertEquals(Arrays.asList(new VertexGeometric(0, 0, 0), new VertexGeometric(4, 0, 0),
                new VertexGeometric(4, 0, 4), new VertexGeometric(0, 0, 4)), VertexGeometric.getConvexHull(points));
    }
}
