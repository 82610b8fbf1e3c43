/*
 * Builds each example scenario through ExampleDefaultCreator's sub-creators in a fresh universe,
 * runs it for 60 simulated seconds, and adds up how far each entity moved. run samples every
 * position once per second and sums the straight-line steps into paths, so each total is a lower
 * bound of the way actually travelled. Checks then compare totals with a minimum per kind and
 * inspect targets, plans and policies. JUnit creates a new instance for each test, so paths never
 * carries totals from one test into another. A last test runs the creator's main in a child JVM
 * with an unknown scenario name.
 */
package exampleapp.creator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cz.ixroza.alite.common.entity.Entity;
import cz.ixroza.alite.creator.Creator;
import cz.ixroza.alite.tactical.agent.AirplaneAgent;
import cz.ixroza.alite.tactical.agent.CarAgent;
import cz.ixroza.alite.tactical.universe.TacticalUniverse;
import cz.ixroza.alite.tactical.universe.entity.PositionedEntity;
import cz.ixroza.alite.tactical.universe.entity.embodiment.Car;
import cz.ixroza.alite.tactical.universe.entity.embodiment.Person;
import cz.ixroza.alite.tactical.universe.entity.embodiment.Skeldar;
import cz.ixroza.alite.tactical.universe.entity.embodiment.TacticalPerson;
import cz.ixroza.alite.tactical.universe.entity.embodiment.Team;
import cz.ixroza.alite.tactical.universe.environment.TacticalEnvironment;
import cz.ixroza.alite.tactical.universe.world.map.StreetGraph;
import cz.ixroza.alite.tactical.util.OrientedPoint;
import cz.ixroza.alite.tactical.util.Point;
import cz.ixroza.alite.tactical.vis.VisualPolicyLayer.PointPair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Each scenario made by the program's own creators, run for a simulated minute: every entity
 * moves as its agent says.
 */
public class ExampleDefaultCreatorTest {

    private TacticalUniverse universe;
    /** The way each entity went, sampled every simulated second. */
    private final Map<String, Double> paths = new HashMap<String, Double>();

    private void run(String scenario, int entities) {
        universe = new TacticalUniverse();
        Map<String, Creator> subCreators = new LinkedHashMap<String, Creator>();
        new ExampleDefaultCreator().gatherSubCreators(subCreators, universe);
        // Sub-creators are keyed by scenario name, and the chosen one populates this universe.
        subCreators.get(scenario).create();
        Map<String, Point> last = positions();
        // The positions map is keyed by name, so the count is the number of distinct entity names
        // across all storages.
        assertEquals(entities, last.size());
        for (int second = 1; second <= 60; second++) {
            // Time 1000 per loop step, so the 60 samples end at time 60000.
            universe.getSimulation().runUntil(second * 1000);
            Map<String, Point> now = positions();
            for (String name : now.keySet()) {
                // merge starts a name at its first step and adds each later one; for example,
                // steps of 3 and 4 units give a total of 7.
                paths.merge(name, now.get(name).distance(last.get(name)), Double::sum);
            }
            last = now;
        }
    }

    /**
     * Copies each position from the person, tactical person, car, airplane and quadrotor storages,
     * then adds helicopters by their actual position. A name found in a later storage overwrites
     * an earlier entry.
     */
    private Map<String, Point> positions() {
        TacticalEnvironment environment = universe.getEnvironment();
        Map<String, Point> positions = new HashMap<String, Point>();
        for (Map<String, ? extends PositionedEntity> entities : Arrays.asList(environment.getPersonStorage()
                .getPositionedEntities(), environment.getTacticalPersonStorage().getPositionedEntities(),
                environment.getCarStorage().getPositionedEntities(), environment.getAirplaneStorage()
                        .getPositionedEntities(), environment.getQuadrotorStorage().getPositionedEntities())) {
            for (Map.Entry<String, ? extends PositionedEntity> entity : entities.entrySet()) {
                positions.put(entity.getKey(), new Point(entity.getValue().getPosition()));
            }
        }
        for (Skeldar skeldar : environment.getHelicopterStorage().getHelicopters().values()) {
            positions.put(skeldar.getName(), skeldar.getActualPosition());
        }
        return positions;
    }

    private void assertWent(String name, double distance) {
        // The failure message shows the total the entity travelled.
        assertTrue(name + " went " + paths.get(name), paths.get(name) >= distance);
    }

    /** Persons walk between neighbour nodes, tactical persons keep getting new targets. */
    private void checkPersons() {
        StreetGraph streetGraph = universe.getMap().getStreetGraph();
        for (Person person : universe.getEnvironment().getPersonStorage().getPersons().values()) {
            // A person's current and target map positions must be joined by a street edge.
            assertTrue(streetGraph.containsEdge(person.mapPosition, person.targetPosition));
            assertWent(person.name, 200);
        }
        for (TacticalPerson person : universe.getEnvironment().getTacticalPersonStorage().getPersons().values()) {
            assertNotNull(person.getTargetNode());
            if (person.team == Team.ALLY) {
                // heading for a marker of a street node, facing along one of its streets
                assertTrue(streetGraph.containsEdge(person.getTargetNode(), person.getTargetTurnToNode()));
            }
            assertWent(person.name, 100);
        }
    }

    /** Cars drive to neighbour nodes showing the two ahead, airplanes along maneuver edges. */
    private void checkVehicles() {
        StreetGraph streetGraph = universe.getMap().getStreetGraph();
        for (Entity agent : universe.getAgents()) {
            if (agent instanceof CarAgent) {
                Car car = universe.getEnvironment().getCarStorage().getCars().get(agent.getName());
                // The visual plan must be exactly the target node followed by the turn-to node.
                assertEquals(Arrays.asList(car.getTargetNode(), car.getTargetTurnToNode()), car.getVisualPlan());
                assertTrue(streetGraph.containsEdge(car.getTargetNode(), car.getTargetTurnToNode()));
                assertEquals(car.getTargetNode(), car.getWaypoint());
                assertNotNull(((CarAgent) agent).getZone());
                assertWent(agent.getName(), 30);
            }
            if (agent instanceof AirplaneAgent) {
                Map<PointPair, Double> policy = ((AirplaneAgent) agent).getVisualPolicy();
                // The start of the first policy edge must lie at the plane's altitude and within
                // 300 units of it.
                OrientedPoint next = (OrientedPoint) policy.keySet().iterator().next().fromPoint;
                Point position = universe.getEnvironment().getAirplaneStorage().getAirplanes().get(agent
                        .getName()).position;
                assertEquals(next.z, position.z, 1e-6);
                assertTrue(position.distance(next) <= 300);
                // The policy's values must sum to 1, with one entry for each outgoing edge of that
                // maneuver node.
                assertEquals(1, policy.values().stream().mapToDouble(Double::doubleValue).sum(), 1e-9);
                assertEquals(universe.getMap().getAirplaneManeuverGraph().outDegreeOf(next), policy.size());
                assertWent(agent.getName(), 1000);
            }
        }
    }

    @Test
    public void groundExample() {
        run("GroundExample", 22);
        checkPersons();
        checkVehicles();
    }

    @Test
    public void airExample() {
        run("AirExample", 4);
        checkVehicles();
        assertWent("skeldar1", 300);
        assertWent("vidar1", 300);
    }

    @Test
    public void fullExample() {
        run("FullExample", 21);
        checkPersons();
        checkVehicles();
        assertWent("skeldar1", 300);
        assertWent("vidar1", 300);
    }

    /** An unknown scenario name lists the known ones and ends the program with status 1. */
    @Test
    public void unknownScenario() throws Exception {
        // Starts a separate JVM with the same java binary and classpath, headless AWT, and the
        // unknown name as the only argument. stderr is merged into stdout so all output is
        // captured.
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
                "-cp", System.getProperty("java.class.path"), ExampleDefaultCreator.class.getName(), "NoSuchExample")
                .redirectErrorStream(true).start();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try (InputStream input = process.getInputStream()) {
            // Reads until the child closes its output and only then waits, so a full pipe cannot
            // block the child.
            input.transferTo(output);
        }
        assertEquals(1, process.waitFor());
        // The output must list the known scenarios in this order.
        assertTrue(output.toString(), output.toString().contains("[FullExample, AirExample, GroundExample]"));
    }
}
