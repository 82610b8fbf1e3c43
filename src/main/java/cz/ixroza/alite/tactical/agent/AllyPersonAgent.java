package cz.ixroza.alite.tactical.agent;

import cz.ixroza.alite.tactical.universe.TacticalUniverse;
import cz.ixroza.alite.tactical.universe.entity.embodiment.Person;
import cz.ixroza.alite.tactical.universe.entity.embodiment.Team;
import cz.ixroza.alite.tactical.universe.world.map.MapPosition;
import cz.ixroza.alite.tactical.universe.world.map.StreetGraphNode;
import cz.ixroza.alite.tactical.universe.world.map.UrbanMap;
import cz.ixroza.alite.tactical.util.Point;
import cz.ixroza.alite.tactical.vis.UrbanVisualInteractionLayer.UrbanVisualInteractionProvidingEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.jgrapht.GraphPath;
import org.jgrapht.Graphs;
import org.jgrapht.alg.DijkstraShortestPath;
import org.jgrapht.graph.DefaultWeightedEdge;

/**
 * The ally discrete person: a click on the map sends it along the streets to the street node
 * nearest to the clicked point, and it keeps its belief of where the foe persons may be.
 */
public class AllyPersonAgent extends PersonAgent implements UrbanVisualInteractionProvidingEntity {

    /**
     * The last clicked point (x, y), not yet planned for; its altitude is taken on the simulation's thread.
     */
    private volatile Point clicked;
    /**
     * The nodes still to walk to, planned on the arrival after a click.
     */
    private List<StreetGraphNode> path = new LinkedList<StreetGraphNode>();
    private final List<String> theirNames = new ArrayList<String>();
    private Set<MapPosition>[] theirPositions;

    public AllyPersonAgent(TacticalUniverse universe, String name) {
        super(universe, name);
    }

    @Override
    public UrbanMap getMap() {
        return universe.getMap();
    }

    @Override
    public void interactVisually(double x, double y) {
        clicked = new Point(x, y, 0);
    }

    @Override
    protected StreetGraphNode nextNode(StreetGraphNode node) {
        Point point = clicked;
        if (point != null) {
            clicked = null;
            point.z = universe.getPhysics().getAltitude((float) point.x, (float) point.y);
            GraphPath<StreetGraphNode, DefaultWeightedEdge> graphPath = new DijkstraShortestPath<StreetGraphNode,
                    DefaultWeightedEdge>(streetGraph, node, streetGraph.getNearestNode(point)).getPath();
            if (graphPath != null) {
                path = new LinkedList<StreetGraphNode>(Graphs.getPathVertexList(graphPath));
                path.remove(0);
            }
        }
        return path.isEmpty() ? super.nextNode(node) : path.remove(0);
    }

    /**
     * One set of possible nodes per foe person, made on the first call (after the scenario is
     * created).
     */
    @SuppressWarnings("unchecked")
    public synchronized Set<MapPosition>[] getTheirPositions() {
        if (theirPositions == null) {
            List<Set<MapPosition>> positions = new ArrayList<Set<MapPosition>>();
            for (Person person : personStorage.getPersons().values()) {
                if (person.team == Team.FOE) {
                    theirNames.add(person.name);
                    Set<MapPosition> set = new HashSet<MapPosition>();
                    set.add(person.mapPosition);
                    positions.add(set);
                }
            }
            theirPositions = positions.toArray(new Set[positions.size()]);
        }
        return theirPositions;
    }

    /**
     * A foe visible from the node is exactly at its node, else it may be one node farther.
     */
    @Override
    protected void arrived(StreetGraphNode node) {
        Set<MapPosition>[] positions = getTheirPositions();
        List<StreetGraphNode> visible = streetGraph.getVisibilityNeighborsUnlimited(node);
        for (int i = 0; i < positions.length; i++) {
            StreetGraphNode theirNode = personStorage.getPersons().get(theirNames.get(i)).mapPosition;
            Set<MapPosition> set = new HashSet<MapPosition>();
            if (visible.contains(theirNode)) {
                set.add(theirNode);
            } else {
                for (MapPosition position : positions[i]) {
                    set.add(position);
                    set.addAll(Graphs.neighborListOf(streetGraph, (StreetGraphNode) position));
                }
            }
            // A new set each time, so that the view never reads one being changed.
            positions[i] = set;
        }
    }
}
