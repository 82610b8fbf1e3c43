package cz.ixroza.alite.tactical.universe.world.map;

import cz.ixroza.alite.tactical.util.OrientedPoint;
import cz.ixroza.alite.tactical.util.Point;
import cz.ixroza.alite.tactical.util.Polygon2d;
import cz.ixroza.alite.tactical.util.Vector;
import cz.ixroza.alite.tactical.util.Visibility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.jgrapht.graph.DefaultEdge;
import org.jgrapht.graph.DefaultWeightedEdge;

/**
 * The <code>StreetGraphNode</code> class represents particular node in a street graph.
 * It provides markers placed around the node for each incident edge and information if two nodes are reciprocally visible.
 * Each node has a unique ID inherited from class #MapPosition and cartesian coordinates inherited from class #Point.
 *
 * @see org.jgrapht.graph.DefaultWeightedEdge
 */
@SuppressWarnings("serial")
public class StreetGraphNode extends MapPosition {

	/**
	 * Version identification key
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Number of edges incident to this node
	 */
	private int degree;

	/**
	 * Markers of this node for each incident edge
	 */
	Map<DefaultEdge, EdgeMarkers> markers = new HashMap<DefaultEdge, EdgeMarkers>();

	/**
	 * Visibility model built from the building bases
	 */
	Visibility visibility;

	/**
	 * List of nodes which are visible from this node
	 */
	List<StreetGraphNode> visibleNodes = new ArrayList<StreetGraphNode>();

	/**
	 * Creates node of a StreetGraph where each new node has unique id and coordinates.
	 *
	 * @param id Unique identifier.
	 * @param position #Point representing node's coordinates.
	 */
	public StreetGraphNode(String id, Point position) {
		// Int ID and string id are assigned by MapPosition.
		super(id, position);
	}

	/**
	 * Returns a list of nodes which are visible from this node.
	 *
	 * @return List of visible nodes.
	 */
	public List<StreetGraphNode> getVisibleNodes() {
		return this.visibleNodes;
	}

	/**
	 * Check if a node is visible from this node.
	 *
	 * @param mp Node for which visibility should be checked.
	 * @return true if a node is visible from this node.
	 */
	public boolean isVisible(StreetGraphNode mp) {
		// Linear search. Always false until calculateVisibleNodes has run.
		return this.visibleNodes.contains(mp);
	}

	/**
	 * Creates list of nodes which are visible from this node.
	 *
	 * @param graph Graph to which the node belongs.
	 * @param buildings Buildings in the scene which can obscure node's visibility.
	 */
	public void calculateVisibleNodes(StreetGraph graph, List<Building> buildings) {
		Collection<Polygon2d> bases = new LinkedList<Polygon2d>();
		for (Building building : buildings) {
			bases.add(building.getBaseAsPolygon2d());
		}

		// Replaces any earlier visibility model. Integer.MAX_VALUE means the check has no distance
		// limit.
		this.visibility = new Visibility(bases);
		this.visibleNodes = new ArrayList<StreetGraphNode>();
		for (StreetGraphNode node : graph.vertexSet()) {
			if (this.visibility.isVisible(this, node, Integer.MAX_VALUE)) {
				this.visibleNodes.add(node);
			}
		}
	}

	/**
	 * Computes the leader and the four side markers for each edge incident to this node.
	 * Side markers are turned outwards when the view in that direction is not blocked.
	 *
	 * @param graph Street graph to which the node belongs.
	 * @param visibility Visibility model used to check the marker orientations.
	 */
	public void recalculateMarkers(StreetGraph graph, Visibility visibility) {
		Set<DefaultWeightedEdge> edges = graph.edgesOf(this);
		// Degree is updated only here.
		this.degree = edges.size();
		for (DefaultWeightedEdge e : edges) {
			// Front side markers sit 7 units along the edge, back ones 1 unit, the leader 3 units,
			// and side markers 1.7 units across.
			double fwdscale = 7;
			double backscale = 1;
			double leaderscale = 3;
			double sidescale = 1.7;
			// get the opposite vertex
			StreetGraphNode other = graph.getEdgeSource(e) == this ? graph.getEdgeTarget(e) : graph.getEdgeSource(e);
			// relative [1,0] direction to other vertex
			Vector frontdir = new Vector(other);
			frontdir.sub(this);
			frontdir.normalize();
			// now scale by distances along and across this direction
			Vector backdir = new Vector(frontdir);
			Vector leaderdir = new Vector(frontdir);
			Vector orientation = new Vector(frontdir);
			frontdir.scale(fwdscale);
			backdir.scale(backscale);
			leaderdir.scale(leaderscale);
			Point frontCenter = new Point(x + frontdir.x, y + frontdir.y, z + frontdir.z);
			Point backCenter = new Point(x + backdir.x, y + backdir.y, z + backdir.z);

			OrientedPoint leader = new OrientedPoint(new Point(x + leaderdir.x, y + leaderdir.y, z + leaderdir.z),
					orientation);

			// Perpendicular in the xy-plane, normalized again because frontdir is already scaled.
			// For this node at the origin and the other at (10,0,0): a is at (7,-1.7), b at
			// (7,1.7), c at (1,-1.7) and d at (1,1.7).
			Vector ortf1 = new Vector(-frontdir.y, frontdir.x, frontdir.z);
			Vector ortf2 = new Vector(frontdir.y, -frontdir.x, frontdir.z);
			ortf1.normalize();
			ortf2.normalize();
			ortf1.scaleAdd(sidescale, frontCenter);
			ortf2.scaleAdd(sidescale, frontCenter);
			OrientedPoint a = new OrientedPoint(new Point(ortf2), orientation);
			OrientedPoint b = new OrientedPoint(new Point(ortf1), orientation);
			Vector ortb1 = new Vector(-backdir.y, backdir.x, backdir.z);
			Vector ortb2 = new Vector(backdir.y, -backdir.x, backdir.z);
			ortb1.normalize();
			ortb2.normalize();
			ortb1.scaleAdd(sidescale, backCenter);
			ortb2.scaleAdd(sidescale, backCenter);
			OrientedPoint c = new OrientedPoint(new Point(ortb2), orientation);
			OrientedPoint d = new OrientedPoint(new Point(ortb1), orientation);
			float checkScale = 10;
			// If a point 10 units ahead in the turned direction is not visible, the turn is
			// undone.
			a.rotate(-Math.PI / 4);
			Point tempa = new Point(a.orientation);
			tempa.scale(checkScale);
			tempa.add(a);
			// A range of checkScale + 1 keeps the point 10 units away within range.
			if (!visibility.isVisible(a, tempa, checkScale + 1)) {
				a.rotate(Math.PI / 4);
			}
			b.rotate(Math.PI / 4);
			Point tempb = new Point(b.orientation);
			tempb.scale(checkScale);
			tempb.add(b);
			if (!visibility.isVisible(b, tempb, checkScale + 1)) {
				b.rotate(-Math.PI / 4);
			}
			// On failure c turns a further quarter-turn the same way, for a total of π. It then
			// faces against the edge direction rather than returning to it. d below works the same
			// way.
			c.rotate(-3 * Math.PI / 4);
			Point tempc = new Point(c.orientation);
			tempc.scale(checkScale);
			tempc.add(c);
			if (!visibility.isVisible(c, tempc, checkScale + 1)) {
				c.rotate(-Math.PI / 4);
			}
			d.rotate(3 * Math.PI / 4);
			Point tempd = new Point(d.orientation);
			tempd.scale(checkScale);
			tempd.add(d);
			if (!visibility.isVisible(d, tempd, checkScale + 1)) {
				d.rotate(Math.PI / 4);
			}

			// Replaces the markers for this edge. The map is never cleared here, so entries are
			// only added or replaced.
			markers.put(e, new EdgeMarkers(leader, a, b, c, d));
		}
	}

	/**
	 * Returns markers of this node for all incident edges.
	 *
	 * @return Map of edges and their markers.
	 */
	public Map<DefaultEdge, EdgeMarkers> getMarkers() {
		return markers;
	}

	/**
	 * Returns markers of this node for a given edge.
	 *
	 * @param e Incident edge.
	 * @return Markers for the edge, null if there are none.
	 */
	public EdgeMarkers getMarkers(DefaultEdge e) {
		return markers.get(e);
	}

	/**
	 * Returns a single marker for a given edge.
	 *
	 * @param edge Incident edge.
	 * @param idx Marker name: 'l', 'a', 'b', 'c' or 'd'.
	 * @return The requested marker.
	 */
	public OrientedPoint getMarker(DefaultEdge edge, char idx) {
		if (idx == 'l') {
			// The edge must already have markers from recalculateMarkers; otherwise getMarkers
			// returns null here.
			return getMarkers(edge).l;
		} else if (idx == 'a') {
			return getMarkers(edge).a;
		} else if (idx == 'b') {
			return getMarkers(edge).b;
		} else if (idx == 'c') {
			return getMarkers(edge).c;
		} else if (idx == 'd') {
			return getMarkers(edge).d;
		} else {
			throw new RuntimeException("Invalid marker name.");
		}
	}

	/**
	 * Returns a random marker of a random incident edge.
	 *
	 * @param r Random generator.
	 * @return Random marker.
	 */
	public OrientedPoint getRandomMarker(Random r) {
		// Throws when no markers have been computed, because nextInt(0) is invalid.
		Object[] markersArray = markers.values().toArray();
		return ((EdgeMarkers) markersArray[r.nextInt(markersArray.length)]).getRandomMarker(r);
	}

	public int getDegree() {
		return degree;
	}

	/**
	 * Leader marker and four side markers belonging to one edge.
	 */
	public class EdgeMarkers implements Serializable {

		/**
		 * Version identification key
		 */
		private static final long serialVersionUID = -7646668837304962649L;

		public final OrientedPoint l, a, b, c, d;

		public EdgeMarkers(OrientedPoint l, OrientedPoint a, OrientedPoint b, OrientedPoint c, OrientedPoint d) {
			super();
			this.l = l;
			this.a = a;
			this.b = b;
			this.c = c;
			this.d = d;
		}

		/**
		 * Returns one of the five markers at random.
		 *
		 * @param r Random generator.
		 * @return Random marker.
		 */
		public OrientedPoint getRandomMarker(Random r) {
			// Each of the five markers is equally likely. The default branch is never reached.
			switch (r.nextInt(5)) {
			case 0:
				return l;
			case 1:
				return a;
			case 2:
				return b;
			case 3:
				return c;
			case 4:
				return d;
			default:
				return l;
			}
		}
	}

	/**
	 * Nodes are equal when they are of the same class and have the same ID.
	 *
	 * @param obj Compared object.
	 * @return true if the objects are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		// An instance of a subclass never equals a StreetGraphNode.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final StreetGraphNode other = (StreetGraphNode) obj;
		// Equality uses the string id only and ignores coordinates, so the graph treats nodes with
		// the same id as one vertex.
		if (!(this.getId().equals(other.getId()))) {
			return false;
		}
		return true;
	}

	/**
	 * Hash code derived from the node ID.
	 *
	 * @return Hash code of the ID.
	 */
	@Override
	public int hashCode() {
		// Uses the id, consistent with equals.
		return this.getId().hashCode();
	}

}
