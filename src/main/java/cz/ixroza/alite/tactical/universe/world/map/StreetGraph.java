package cz.ixroza.alite.tactical.universe.world.map;

import cz.ixroza.alite.tactical.universe.TacticalUniverse;
import cz.ixroza.alite.tactical.util.Point;
import cz.ixroza.alite.tactical.util.Vector;
import cz.ixroza.alite.tactical.util.Visibility;
import cz.ixroza.alite.tactical.util.objreader.Face;
import cz.ixroza.alite.tactical.util.objreader.ObjFileProcessing;
import cz.ixroza.alite.tactical.util.objreader.VertexGeometric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.vecmath.Point3d;
import javax.vecmath.Tuple3d;

import org.apache.log4j.Logger;
import org.jgrapht.Graphs;
import org.jgrapht.alg.NeighborIndex;
import org.jgrapht.graph.DefaultWeightedEdge;
import org.jgrapht.graph.ListenableUndirectedWeightedGraph;
import org.jgrapht.util.ArrayUnenforcedSet;

/**
 * The <code>StreetGraph</code> class represents a model of street connectivity. It is represented by a graph. 
 * 
 * @see org.jgrapht.UndirectedGraph
 */
public class StreetGraph extends ListenableUndirectedWeightedGraph<StreetGraphNode, DefaultWeightedEdge> {

	/**
	 * Version identification key
	 */
	private static final long serialVersionUID = 7530622762977059100L;

	/**
	 * Desired distance between two nodes in the graph.
	 */
	private final static double NORMALIZED_EDGE_LENGTH = 25;

	/**
	 * TACTICAL universe to which the street graph belongs
	 */
	private TacticalUniverse universe;

	/**
	 * Neighbor indexer
	 */
	private NeighborIndex<StreetGraphNode, DefaultWeightedEdge> neighborIndex;

	/**
	 * Map of nodes and its neighbors
	 */
	private HashMap<StreetGraphNode, LinkedList<StreetGraphNode>> crossroadNeighbors;

	/**
	 * Map of nodes and lists of nodes which are visible from those nodes
	 */
	private HashMap<StreetGraphNode, List<StreetGraphNode>> visibilityNeighbors;
	private ObjFileProcessing objFileProcessing;

	/**
	 * Creates a street graph model for a given world.
	 *
	 * @param universe TACTICAL universe where the street graph will be added.
	 */
	public StreetGraph(TacticalUniverse universe) {
		super(DefaultWeightedEdge.class);
		this.universe = universe;
		this.objFileProcessing = this.universe.getPhysics().getObjFileProcessing();
		// The index is registered as a graph listener, so it stays in step with vertices and edges
		// added or removed later.
		this.neighborIndex = new NeighborIndex<StreetGraphNode, DefaultWeightedEdge>(this);
		this.addGraphListener(this.neighborIndex);
		this.visibilityNeighbors = new HashMap<>();
	}

	/**
	 * Returns neighbor indexer to this graph.
	 *
	 * @return Neighbor indexer.
	 */
	public NeighborIndex<StreetGraphNode, DefaultWeightedEdge> getNeighborIndex() {
		return neighborIndex;
	}

	/**
	 * Returns a random node belonging to the street graph.
	 *
	 * @return Random node.
	 */
	public StreetGraphNode getRandomNode() {
		List<StreetGraphNode> vertices = new ArrayList<StreetGraphNode>(this.vertexSet());
		// nextInt(0) throws on an empty graph. The dummy node is added when an empty file is
		// loaded so that this call keeps working.
		return vertices.get(universe.getRandom().nextInt(vertices.size()));
	}

	/**
	 * Recalculates the edge markers of every node in the graph.
	 *
	 * @param visibility #Visibility instance.
	 */
	public void recalculateCrossroadMarkers(Visibility visibility) {
		for (StreetGraphNode p : this.vertexSet()) {
			p.recalculateMarkers(this, visibility);
		}
	}

	/**
	 * Records p2 as a crossroad neighbor of p1, unless it is already recorded.
	 *
	 * @param p1 Node to which the neighbor is added.
	 * @param p2 Neighbor node.
	 */
	private void addCrossroadEdge(StreetGraphNode p1, StreetGraphNode p2) {
		// Created lazily on first use, sized to the vertex count at that moment.
		if (crossroadNeighbors == null) {
			crossroadNeighbors = new HashMap<>(vertexSet().size());
		}
		LinkedList<StreetGraphNode> neighP1 = crossroadNeighbors.get(p1);
		if (neighP1 == null) {
			neighP1 = new LinkedList<>();
			crossroadNeighbors.put(p1, neighP1);
		}
		// Each neighbor is kept only once per node.
		if (!neighP1.contains(p2)) {
			neighP1.add(p2);
		}
	}

	/**
	 * Splits every edge of the graph into a chain of edges of approximately the desired length.
	 *
	 * @param desiredLength Desired length of the resulting edges.
	 */
	public void normalizeEdgeLength(double desiredLength) {
		// The loop removes and adds edges, so it iterates over a snapshot instead of the live edge
		// set.
		Set<DefaultWeightedEdge> edges = new ArrayUnenforcedSet<DefaultWeightedEdge>(edgeSet());
		for (DefaultWeightedEdge e : edges) {
			StreetGraphNode p1 = this.getEdgeSource(e);
			StreetGraphNode p2 = this.getEdgeTarget(e);

			// The original endpoints are recorded as crossroad neighbors of each other before the
			// edge is removed.
			addCrossroadEdge(p1, p2);
			addCrossroadEdge(p2, p1);

			this.removeEdge(e);
			double length = p1.distance(p2);
			// For example, length 60 with desired length 25 gives n = 2 and actualLength = 30, so
			// one node is placed 30 units from p1. When the length is under half the desired
			// length, n is 0 and no intermediate node is made.
			double n = Math.round(length / desiredLength);
			double actualLength = length / n;
			Vector vector = new Vector(p2);
			vector.sub(p1);
			vector.normalize();
			StreetGraphNode lastNode = p1;
			// Creates n - 1 intermediate nodes.
			for (int i = 1; i < n; i++) {
				Tuple3d p = new Point3d(vector);
				p.scaleAdd(i * actualLength, p1.getPosition());
				// Ids combine both endpoint ids and the step, for example "3_7_1".
				StreetGraphNode newNode = new StreetGraphNode(p1.getId() + "_" + p2.getId() + "_" + i, new Point(p));
				this.addVertex(newNode);
				DefaultWeightedEdge newEdge = this.addEdge(lastNode, newNode);
				// Every new edge gets weight 1 whatever its geometric length.
				this.setEdgeWeight(newEdge, 1);
				// Each intermediate node records both original endpoints as its crossroad
				// neighbors.
				addCrossroadEdge(newNode, p1);
				addCrossroadEdge(newNode, p2);
				lastNode = newNode;
			}
			// Closes the chain at p2. When n is 1 or less, this re-adds the direct edge p1–p2 with
			// weight 1.
			DefaultWeightedEdge lastEdge = this.addEdge(lastNode, p2);
			this.setEdgeWeight(lastEdge, 1);

		}
	}

	/**
	 * Returns street graph node with a given name.
	 *
	 * @param id Node ID.
	 * @return Street graph node with given name, null if there is no such node in the graph.
	 */
	public StreetGraphNode getMapPosition(String id) {
		// Linear scan that returns the first match.
		for (StreetGraphNode mp : this.vertexSet()) {
			if (mp.getId().equals(id)) {
				return mp;
			}
		}
		return null;
	}

	/**
	 * For debug purpose only.
	 * Creates a map from an image.
	 *
	 * @param filename File from which the image will be loaded.
	 * @return Map created from the image.
	 */
	public StreetGraphNode[][] makeFromImg(String filename) {
		int delta = 20;
		try {
			// Restarts int IDs so that the nodes created from the image are numbered from 0.
			MapPosition.resetIntIDs();
			BufferedImage image = ImageIO.read(new File(filename));
			StreetGraphNode[][] rows = new StreetGraphNode[image.getHeight()][image.getWidth()];
			for (int j = 0; j < image.getHeight(); j++) {
				for (int i = 0; i < image.getWidth(); i++) {
					// getRGB returns -1 for opaque white, so only opaque white pixels become
					// nodes.
					if (image.getRGB(i, j) == -1) {
						StreetGraphNode node = new StreetGraphNode("N" + i + "x" + j,
								new Point(100 + (i * delta), 100 + (j * delta), 0));
						addVertex(node);
						// Only the left and upper neighbors exist at this point of the row-major
						// scan. Linking to them gives each node its four-neighbor connections.
						if ((i > 0) && (rows[j][i - 1] != null)) {
							addEdge(rows[j][i - 1], node);
						}
						if ((j > 0) && (rows[j - 1][i] != null)) {
							addEdge(rows[j - 1][i], node);
						}
						rows[j][i] = node;
					}
				}
			}
			// The dummy node stands in only for an image without white pixels.
			if (vertexSet().isEmpty()) {
				addVertex(dummyNode);
			}
			return rows;
		} catch (Exception ex) {
			// Any failure is printed and null is returned.
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns list of nodes which are visible from a particular node.
	 *
	 * @param node Position from which the visibility should be checked.
	 * @return List of visible nodes.
	 */
	public List<StreetGraphNode> getVisibilityNeighborsUnlimited(StreetGraphNode node) {
		// Returns null until computeVisibilityNeighbors has run, or for a node not in the graph
		// then.
		return this.visibilityNeighbors.get(node);
	}

	/**
	 * Builds the graph from the street vertices and faces of the loaded OBJ file
	 * and normalizes its edge lengths.
	 */
	public void loadGraphFromObj() {
		ArrayList<StreetGraphNode> nodes = new ArrayList<>();
		// subList excludes its end index.
		List<VertexGeometric> streetVertices = this.objFileProcessing.getBuilder().getVertexGeometric()
				.subList(this.objFileProcessing.getBuilder().getMinStreetIndex(),
						this.objFileProcessing.getBuilder().getMaxStreetIndex());
		List<Face> streetFaces = this.objFileProcessing.getBuilder().getFaces()
				.subList(this.objFileProcessing.getBuilder().getMinStreetFaceIndex(),
						this.objFileProcessing.getBuilder().getMaxStreetFaceIndex());
		boolean streetGraphIsEmpty = true;
		for (int i = 0; i < streetVertices.size(); i++) {
			StreetGraphNode pos = new StreetGraphNode(Integer.toString(i),
					new Point(streetVertices.get(i).x, streetVertices.get(i).z, streetVertices.get(i).y));
			this.addVertex(pos);
			nodes.add(i, pos);
			streetGraphIsEmpty = false;
		}
		for (int i = 0; i < streetFaces.size(); i++) {
			// Face indices count across the whole OBJ vertex list starting at 1. For example, with
			// min street index 100, face index 101 maps to nodes[0].
			StreetGraphNode p1 = nodes
					.get(streetFaces.get(i).getFromNode() - this.objFileProcessing.getBuilder().getMinStreetIndex() - 1);
			StreetGraphNode p2 = nodes
					.get(streetFaces.get(i).getToNode() - this.objFileProcessing.getBuilder().getMinStreetIndex() - 1);
			// These edges are replaced by weight-1 chains in normalizeEdgeLength.
			this.addEdge(p1, p2);
			streetGraphIsEmpty = false;
		}

		// Normalization runs first. The node count logged below is the loaded count, while the
		// edge count is the count after normalization.
		normalizeEdgeLength(NORMALIZED_EDGE_LENGTH);
		if (!streetGraphIsEmpty) {
			LOGGER.info(">>> Loaded: " + nodes.size() + " nodes");
			LOGGER.info(">>> Loaded: " + edgeSet().size() + " edges");
		} else {
			LOGGER.info(">>> StreetGraph is empty.");
			this.addVertex(dummyNode);
		}
	}

	/**
	 * Returns node which is the closest one to a given point.
	 *
	 * @param c Point from which the distance should be computed.
	 * @return Node which is the closest one to a given point.
	 */
	public StreetGraphNode getNearestNode(Point c) {
		StreetGraphNode closest = null;
		for (StreetGraphNode n : vertexSet()) {
			// Ties keep the first node found. Returns null on an empty graph.
			if ((closest == null) || (n.distance(c) < closest.distance(c))) {
				closest = n;
			}
		}
		return closest;
	}

	/**
	 * Returns node with a given term.
	 *
	 * @param term Term of the returned node.
	 * @return Node with a given term, null if there is no such node.
	 */
	public StreetGraphNode getNodeByTerm(String term) {
		for (StreetGraphNode n : vertexSet()) {
			if (term.equals(n.getTerm())) {
				return n;
			}
		}
		return null;
	}

	/**
	 * Returns a random neighbor of a given node.
	 *
	 * @param node Node for which the neighbor should be returned.
	 * @return Random neighbor.
	 */
	public StreetGraphNode getRandomNeighborOfNode(StreetGraphNode node) {
		List<StreetGraphNode> neighbors = Graphs.neighborListOf(this, node);
		// Throws when the node has no neighbors.
		return neighbors.get(universe.getRandom().nextInt(neighbors.size()));
	}

	/**
	 * Returns the farthest neighbor from a given point.
	 *
	 * @param p Point from which the distance should be computed.
	 * @param node Node for which the neighbor should be returned.
	 * @return The farthest neighbor.
	 */
	public StreetGraphNode getFarthestNeighborFrom(Point p, StreetGraphNode node) {
		List<StreetGraphNode> neighbors = Graphs.neighborListOf(this, node);
		StreetGraphNode farthestNode = null;
		for (StreetGraphNode neighbor : neighbors) {
			// Returns null when the node has no neighbors.
			if (farthestNode == null || neighbor.distance(p) > farthestNode.distance(p)) {
				farthestNode = neighbor;
			}
		}
		return farthestNode;
	}

	/**
	 * Computes, for every node, the list of nodes visible from it within a fixed radius.
	 *
	 * @param visibilityModel Visibility model used for the checks.
	 */
	public void computeVisibilityNeighbors(Visibility visibilityModel) {
		// Every pair of vertices is tested, so cost grows with the square of the vertex count.
		double visRadius = 200.0;
		for (StreetGraphNode p1 : this.vertexSet()) {
			ArrayList<StreetGraphNode> visNeighbors = new ArrayList<>();
			visibilityNeighbors.put(p1, visNeighbors);
			for (StreetGraphNode p2 : this.vertexSet()) {
				if (visibilityModel.isVisible(p1, p2, visRadius)) {
					visNeighbors.add(p2);
				}
			}
		}
	}

	/**
	 * If an empty file is loaded, a dummy node is created to avoid any further exception.
	 */
	public static StreetGraphNode dummyNode = new StreetGraphNode("NDummy", new Point(0, 0, 0));

	private final static Logger LOGGER = Logger.getLogger(StreetGraph.class);

}
