package cz.ixroza.alite.tactical.util.objreader;

import java.util.ArrayList;

/**
 * Represents a graph formed of nodes.
 *
 */
public class SimpleGraph {

    /**
     * List of nodes belonging to a graph.
     */
    private ArrayList<Node> nodes;

    /**
     * Number of nodes belonging to graph.
     */
    private int nodesCount;

    /**
     * SimpleGraph constructor.
     */
    public SimpleGraph() {
        this.nodes = new ArrayList<Node>();
        this.nodesCount = 0;
    }

    /**
     * Add node to array list.
     * @param n
     */
    public void addNode(Node n) {
        // IDs run 0..n-1 in insertion order. getConcaveHull relies on this to index its visited
        // array by ID.
        n.setID(this.nodesCount++);
        this.nodes.add(n);
    }

    /**
     * Checks if given node is already in graph.
     * @param n
     * @return Returns the given node, if it is already in graph.
     */
    public Node contain(Node n) {
        // Linear scan matching exact coordinates, giving O(n) per call. The first match wins.
        for (int i = 0; i < this.nodes.size(); i++) {
            if (this.nodes.get(i).getVertexGeometric().equals(n.getVertexGeometric())) {
                return this.nodes.get(i);
            }
        }
        return null;
    }

    /**
     * Return nodes of a graph.
     * @return The list of nodes belonging to graph.
     */
    public ArrayList<Node> getNodes() {
        // Returns the internal list; changes made by the caller affect the graph.
        return nodes;
    }

    @Override
    public String toString() {
        return "SimpleGraph [nodes=" + nodes + "]";
    }



}
