/*
 * Tests agents in one TacticalUniverse that is built once for the whole class. Persons, cars and
 * the simulation clock therefore carry over from test to test, and each test only moves the clock
 * forward from where the previous one stopped. The tests cover a walking person, an ally's beliefs
 * about where foes are, a car blocked by a halted car, and a quadrotor turning and flying. The
 * helpers advance time relative to the current clock, record arrivals through the person storage's
 * move-started callback, and place points 2 above the terrain.
 */
package cz.ixroza.alite.tactical.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cz.ixroza.alite.common.entity.Entity;
import cz.ixroza.alite.tactical.universe.TacticalUniverse;
import cz.ixroza.alite.tactical.universe.entity.embodiment.Car;
import cz.ixroza.alite.tactical.universe.entity.embodiment.Person;
import cz.ixroza.alite.tactical.universe.entity.embodiment.Team;
import cz.ixroza.alite.tactical.universe.entity.embodiment.Vtol;
import cz.ixroza.alite.tactical.universe.environment.actuator.GoToWaypointCarActuator;
import cz.ixroza.alite.tactical.universe.environment.storage.PersonStorage;
import cz.ixroza.alite.tactical.universe.world.map.MapPosition;
import cz.ixroza.alite.tactical.universe.world.map.StreetGraph;
import cz.ixroza.alite.tactical.universe.world.map.StreetGraphNode;
import cz.ixroza.alite.tactical.util.OrientedPoint;
import cz.ixroza.alite.tactical.util.Point;
import cz.ixroza.alite.tactical.util.Vector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jgrapht.Graphs;
import org.junit.BeforeClass;
import org.junit.Test;

public class TacticalAgentTest {

    private static TacticalUniverse universe;
    private static StreetGraph streetGraph;
    private static PersonStorage persons;

    @BeforeClass
    public static void createUniverse() {
        universe = new TacticalUniverse();
        streetGraph = universe.getMap().getStreetGraph();
        persons = universe.getEnvironment().getPersonStorage();
    }

    private static void runFor(long duration) {
        // Time is added to the current clock because the shared clock keeps advancing; an absolute
        // limit would do nothing once the clock had passed it.
        universe.getSimulation().runUntil(universe.getSimulation().getCurrentTime() + duration);
    }

    /** The nodes the person arrives at, seen by the move started callback. */
    private static List<StreetGraphNode> arrivals(final String name) {
        final List<StreetGraphNode> arrivals = new ArrayList<StreetGraphNode>();
        // When the callback runs, mapPosition must be joined by an edge to targetPosition, and
        // mapPosition is recorded as the node reached. The list fills only while the simulation
        // runs.
        persons.registerMoveStartedCallback(name, () -> {
            Person person = persons.getPersons().get(name);
            assertTrue(streetGraph.containsEdge(person.mapPosition, person.targetPosition));
            arrivals.add(person.mapPosition);
        });
        return arrivals;
    }

    /**
     * A linear scan that keeps a node only if it is strictly farther. On a tie the earlier node
     * stays, and a graph holding only from returns from.
     */
    private static StreetGraphNode farthestNode(StreetGraphNode from) {
        StreetGraphNode farthest = from;
        for (StreetGraphNode node : streetGraph.vertexSet()) {
            if (node.distance(from) > farthest.distance(from)) {
                farthest = node;
            }
        }
        return farthest;
    }

    @Test
    public void personWalksNodeToNeighbourNode() {
        StreetGraphNode start = streetGraph.getRandomNode();
        universe.addPersonAgent("walker", Team.FOE, start);
        List<StreetGraphNode> arrivals = arrivals("walker");
        // The target is read before the clock runs, so the first recorded arrival must be this
        // node.
        StreetGraphNode target = persons.getPersons().get("walker").targetPosition;
        assertTrue(streetGraph.containsEdge(start, target));
        runFor(30000);
        assertTrue(arrivals.size() >= 4);
        assertEquals(target, arrivals.get(0));
        Person person = persons.getPersons().get("walker");
        // on the way between its nodes
        assertEquals(person.mapPosition.distance(person.targetPosition), person.mapPosition.distance(
                person.actualPosition) + person.actualPosition.distance(person.targetPosition), 1e-6);
    }

    /** Exact while a foe is seen from the node, else one node farther each step. */
    @Test
    public void allyBelievesWhereFoesMayBe() {
        StreetGraphNode node = streetGraph.getRandomNode();
        StreetGraphNode far = farthestNode(node);
        // Both foes are put straight into storage, with every position argument at one node and
        // without an agent.
        persons.addPerson(new Person("seen", Team.FOE, node, node, node));
        persons.addPerson(new Person("unseen", Team.FOE, far, far, far));
        universe.addPersonAgent("watcher", Team.ALLY, node);
        // The watcher was the agent added most recently, so it is the last one in the list.
        AllyPersonAgent agent = (AllyPersonAgent) universe.getAgents().get(universe.getAgents().size() - 1);
        Set<MapPosition>[] positions = agent.getTheirPositions();
        List<String> foes = new ArrayList<String>();
        // Indices into getTheirPositions follow the order of the foes in the storage's values, and
        // the length and index checks rely on that.
        for (Person person : persons.getPersons().values()) {
            if (person.team == Team.FOE) {
                foes.add(person.name);
            }
        }
        int seen = foes.indexOf("seen");
        int unseen = foes.indexOf("unseen");
        assertEquals(foes.size(), positions.length);
        // Before any arrival, the unseen foe is believed to be exactly where it stands.
        assertEquals(Collections.singleton(far), positions[unseen]);

        // Arriving at node sees the foe standing there, so that belief shrinks to node. The unseen
        // foe's belief widens by one step to far and its neighbours.
        agent.arrived(node);
        assertEquals(Collections.singleton(node), positions[seen]);
        Set<MapPosition> spread = new HashSet<MapPosition>(Graphs.neighborListOf(streetGraph, far));
        spread.add(far);
        assertEquals(spread, positions[unseen]);

        // Once the seen foe has moved to far, the next arrival no longer sees it. Its belief grows
        // from node by one step, and the unseen foe's belief keeps widening past one node and one
        // neighbour.
        persons.movePerson("seen", far);
        agent.arrived(node);
        spread = new HashSet<MapPosition>(Graphs.neighborListOf(streetGraph, node));
        spread.add(node);
        assertEquals(spread, positions[seen]);
        assertTrue(positions[unseen].size() > 2);
    }

    /** Stopped by a braked car on its way, a car backs up to the node it came from and drives on. */
    @Test
    public void blockedCarBacksUpAndDrivesOn() {
        universe.addCarAgent("driver", Team.ALLY, onGround(600, 700));
        Car car = universe.getEnvironment().getCarStorage().getCars().get("driver");
        StreetGraphNode from = car.getTargetNode();
        // The loop waits until the car heads for a new node, so from is the node it just came
        // through.
        while (car.getTargetNode() == from) {
            runFor(100);
        }
        // Builds a point 8 ahead of the car in the horizontal direction of its target node: the
        // direction is flattened, normalised, scaled to 8 and added to the car's position.
        Vector ahead = new Vector(car.getTargetNode());
        ahead.sub(car.getPosition());
        ahead.z = 0;
        ahead.normalize();
        ahead.scale(8);
        ahead.add(car.getPosition());
        Point parked = onGround(ahead.x, ahead.y);
        universe.getEnvironment().getCarStorage().addCar(new Car("parked", Team.FOE, parked, null, null,
                universe.getPhysics().getBulletPhysics(), Car.VehicleType.MDARS));
        // Halting the foe car leaves it standing in the way.
        universe.getEnvironment().handler().addAction(GoToWaypointCarActuator.class, new Entity("parked")).actHalt();
        List<StreetGraphNode> targets = new ArrayList<StreetGraphNode>();
        targets.add(car.getTargetNode());
        // Records each change of target node over 200 steps of 100, adding nothing while the
        // target stays the same.
        for (int i = 0; i < 200; i++) {
            runFor(100);
            if (car.getTargetNode() != targets.get(targets.size() - 1)) {
                targets.add(car.getTargetNode());
            }
        }
        // The first new target must be from, meaning the car turned back. If the target never
        // changed, null is compared instead so the failure message reads clearly.
        assertEquals(from, targets.size() > 1 ? targets.get(1) : null);
        // By the end the car must be more than 10 from the parked car.
        assertTrue(car.getPosition().distance(parked) > 10);
    }

    private static Point onGround(double x, double y) {
        // Places the point 2 above the terrain altitude at (x, y).
        return new Point(x, y, universe.getPhysics().getAltitude((float) x, (float) y) + 2);
    }

    /** Turns towards its target at most at its angular velocity, flies only facing it. */
    @Test
    public void quadrotorTurnsThenFlies() {
        final List<OrientedPoint> poses = new ArrayList<OrientedPoint>();
        // Records a new OrientedPoint built from each pose the storage reports.
        universe.getEnvironment().getQuadrotorStorage().registerPositionOrientationChangeCallback("vidar",
                pose -> poses.add(new OrientedPoint(pose)));
        universe.addQuadrotorAgent("vidar", Team.ALLY, new OrientedPoint(new Point(800, 800, 100), new Vector(1, 0,
                0)));
        runFor(60000);
        double flown = 0;
        for (int i = 1; i < poses.size(); i++) {
            OrientedPoint from = poses.get(i - 1), to = poses.get(i);
            // The turn between consecutive poses is bounded by ANGULAR_VELOCITY times 0.1, and the
            // step below by VELOCITY times 0.1, each with a 1e-9 margin.
            assertTrue(from.orientation.angle(to.orientation) <= Vtol.ANGULAR_VELOCITY * 0.1 + 1e-9);
            double step = from.distance(to);
            assertTrue(step <= Vtol.VELOCITY * 0.1 + 1e-9);
            // Any horizontal move must point along the new orientation, so the quadrotor only
            // flies while facing its way; a turn in place has step 0 and is skipped.
            if (step > 0) {
                Vector way = new Vector(to);
                way.sub(from);
                way.z = 0;
                assertEquals(0, way.angle(to.orientation), 1e-6);
            }
            flown += step;
        }
        // More than 300 flown in total shows that the quadrotor moved and did not only turn.
        assertTrue(flown > 300);
    }
}
