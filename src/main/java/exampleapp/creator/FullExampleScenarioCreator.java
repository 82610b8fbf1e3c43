/*
 * Scenario sub-creator for the combined example. createSettings adds nothing, and createEntities
 * fills the universe with people, tactical agents, aircraft and cars. People and tactical agents
 * start on street graph nodes, and airplanes start on maneuver graph vertices. Cars come from
 * three fixed point lists, one per vehicle type, and each car's height comes from the physics
 * terrain.
 */
package exampleapp.creator;

import cz.ixroza.alite.tactical.creator.ScenarioSubCreator;
import cz.ixroza.alite.tactical.universe.TacticalUniverse;
import cz.ixroza.alite.tactical.universe.entity.embodiment.Car;
import cz.ixroza.alite.tactical.universe.entity.embodiment.Team;
import cz.ixroza.alite.tactical.util.OrientedPoint;
import cz.ixroza.alite.tactical.util.Point;
import cz.ixroza.alite.tactical.util.Vector;

import org.apache.log4j.Logger;

public class FullExampleScenarioCreator extends ScenarioSubCreator {

    private static final Logger LOGGER = Logger
            .getLogger(FullExampleScenarioCreator.class);

    /**
     * This offset is added to the terrain altitude, so each car's z sits 2 units above the ground
     * height reported at its x and y.
     */
    private static final double HEIGHT_OFFSET = 2;

    public FullExampleScenarioCreator(TacticalUniverse universe) {
        super(universe);
    }

    @Override
    protected void createSettings() {
        // Create settings in universe e.g. map, sensors, communication etc.
    }

    @Override
    protected void createEntities() {
        LOGGER.info(">>> ENTITIES CREATION");
        // Create entities, embodiments and their agents
        universe.addPersonAgent("discrete-neo", Team.ALLY,
                universe.getMap().getStreetGraph().getRandomNode());

        universe.addPersonAgent("discrete-smith",
                Team.FOE, universe.getMap().getStreetGraph().getRandomNode());

        universe.addAirplaneAgent("procerus1", Team.ALLY, universe.getMap()
                .getAirplaneManeuverGraph().getRandomVertex());
        universe.addAirplaneAgent("procerus2", Team.ALLY, universe.getMap()
                .getAirplaneManeuverGraph().getRandomVertex());

        // One random street node anchors a cross of five allied agents. Tracing the shifts gives
        // neo1 at (x, y), neo2 at (x + 2.5, y), neo3 at (x - 2.5, y), neo4 at (x, y + 2.5) and
        // neo5 at (x, y - 2.5), with vectors +y, +x, -x, -y and +y respectively.
        Point randomMapPoint = universe.getMap().getStreetGraph()
                .getRandomNode();
        universe.addAllyTacticalAgent("neo" + 1, Team.ALLY, new Point(
                randomMapPoint), new Vector(0, 1, 0));
        randomMapPoint.x += 2.5;
        universe.addAllyTacticalAgent("neo" + 2, Team.ALLY, new Point(
                randomMapPoint), new Vector(1, 0, 0));
        randomMapPoint.x -= 5;
        universe.addAllyTacticalAgent("neo" + 3, Team.ALLY, new Point(
                randomMapPoint), new Vector(-1, 0, 0));
        // Adding 2.5 restores the anchor x before y is shifted, so neo4 and neo5 lie on the same x
        // as neo1.
        randomMapPoint.x += 2.5;
        randomMapPoint.y += 2.5;
        universe.addAllyTacticalAgent("neo" + 4, Team.ALLY, new Point(
                randomMapPoint), new Vector(0, -1, 0));
        randomMapPoint.y -= 5;
        universe.addAllyTacticalAgent("neo" + 5, Team.ALLY, new Point(
                randomMapPoint), new Vector(0, 1, 0));

        // Each of smith1 to smith5 gets its own random street node, and all share the vector (0,
        // 1, 0).
        for (int i = 1; i <= 5; i++) {
            universe.addFoeTacticalAgent("smith" + i, Team.FOE, universe
                    .getMap().getStreetGraph().getRandomNode(), new Vector(0, 1,
                            0));
        }

        Point helicopterInitPoint = new Point(300, 300, 0);
        universe.addHelicopterAgent("skeldar1", Team.ALLY, helicopterInitPoint);

        Point[] initPoints = new Point[] {
                new Point(569.10112381, 791.943540573, 99.67321014404297),
                new Point(535.442867279, 660.621318817, 86.49673461914062) };
        for (int i = 0; i < initPoints.length; i++) {
            Point carInitPoint = initPoints[i];
            // The listed z is not used: the altitude at x and y, narrowed to float, plus
            // HEIGHT_OFFSET overwrites it, so an altitude of 97 gives z = 99.
            double height = universe.getPhysics().getAltitude((float) carInitPoint.x, (float) carInitPoint.y);
            carInitPoint.z = height + HEIGHT_OFFSET;
            // Teams alternate by index, with even indices ALLY and odd indices FOE, so mdars0 is
            // ALLY and mdars1 is FOE.
            universe.addCarAgent("mdars" + i, i % 2 == 0 ? Team.ALLY : Team.FOE,
                    carInitPoint, Car.VehicleType.MDARS);
        }

        // The V3S list holds a single point, so only v3s0 is created, on the ALLY side.
        initPoints = new Point[] { new Point(390.66818237300004,
                795.053100586, 108.66666412353516) };
        for (int i = 0; i < initPoints.length; i++) {
            Point carInitPoint = initPoints[i];
            double height = universe.getPhysics().getAltitude((float) carInitPoint.x, (float) carInitPoint.y);
            carInitPoint.z = height + HEIGHT_OFFSET;
            universe.addCarAgent("v3s" + i, i % 2 == 0 ? Team.ALLY : Team.FOE,
                    carInitPoint, Car.VehicleType.V3S);
        }

        // By the same even/odd rule, stryker0 becomes ALLY and stryker1 becomes FOE.
        initPoints = new Point[] {
                new Point(519.993209839, 750.077692866, 98.41829681396484),
                new Point(682.141218901, 631.8923568728, 85.8692855834961) };
        for (int i = 0; i < initPoints.length; i++) {
            Point carInitPoint = initPoints[i];
            double height = universe.getPhysics().getAltitude((float) carInitPoint.x, (float) carInitPoint.y);
            carInitPoint.z = height + HEIGHT_OFFSET;
            universe.addCarAgent("stryker" + i, i % 2 == 0 ? Team.ALLY : Team.FOE,
                    carInitPoint, Car.VehicleType.STRYKER);
        }

        OrientedPoint quadrotorInitPositionOrientation = new OrientedPoint(new Point(400, 400, 100), new Vector(1, 0, 0));
        universe.addQuadrotorAgent("vidar1", Team.ALLY, quadrotorInitPositionOrientation);
    }

}
