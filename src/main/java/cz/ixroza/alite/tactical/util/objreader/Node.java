package cz.ixroza.alite.tactical.util.objreader;

import java.util.ArrayList;

/**
 * Node of a SimpleGraph: a vertex with its neighbours, used for building outlines.
 */
public class Node {

    private VertexGeometric vertexGeometric;

    private int id;

    private ArrayList<Node> neighbours = new ArrayList<Node>();

    /**
     * Visit age used by VertexGeometric.getConcaveHull
     */
    int old = 0;

    public Node(VertexGeometric vertexGeometric) {
        this.vertexGeometric = vertexGeometric;
    }

    public VertexGeometric getVertexGeometric() {
        return vertexGeometric;
    }

    public void setID(int id) {
        this.id = id;
    }

    public int getID() {
        return id;
    }

    public void addNeighbour(Node node) {
        neighbours.add(node);
    }

    public ArrayList<Node> getNeighbours() {
        return neighbours;
    }

    public int getOld() {
        return old;
    }
}
