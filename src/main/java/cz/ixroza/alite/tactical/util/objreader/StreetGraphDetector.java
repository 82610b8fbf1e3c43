package cz.ixroza.alite.tactical.util.objreader;

import java.util.ArrayList;

import org.jgrapht.UndirectedGraph;
import org.jgrapht.graph.DefaultEdge;

/**
 * Creates a graph Detector which has information about roads nd their neighbours <i>(neighbours means
 * point on the road near the chosen point)</i>
 */
public class StreetGraphDetector implements Detector {

    private BuilderInterface parsedStreetObj;

    /**
     * Undirected graph which represents the streets
     */
    private UndirectedGraph<VertexGeometric,DefaultEdge> streetGraph;

    public StreetGraphDetector(Build parsedStreetObj) {
        this.parsedStreetObj = parsedStreetObj;
        this.streetGraph = new org.jgrapht.graph.SimpleGraph<VertexGeometric, DefaultEdge>(DefaultEdge.class);
    }

    public UndirectedGraph<VertexGeometric, DefaultEdge> getStreetGraph() {
        return streetGraph;
    }


    @Override
    public void startDetection() {
        ArrayList<VertexGeometric> vertices = this.parsedStreetObj.getVertexGeometric();
        ArrayList<Face> faces = this.parsedStreetObj.getFaces();

        // Only vertices in [getMinStreetIndex, getMaxStreetIndex) become graph vertices.
        for (int i = this.parsedStreetObj.getMinStreetIndex(); i < this.parsedStreetObj.getMaxStreetIndex(); i++){
            this.streetGraph.addVertex(vertices.get(i));
        }

        for (int i = 0; i < faces.size(); i++){
            // Face node numbers are 1-based as in OBJ, hence the -1. JGraphT rejects an edge whose
            // endpoint was not added above.
            this.streetGraph.addEdge(vertices.get(faces.get(i).getFromNode()-1), vertices.get(faces.get(i).getToNode()-1));
        }

    }


}
