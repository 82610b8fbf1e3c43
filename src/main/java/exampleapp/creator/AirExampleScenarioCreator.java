/*
 * Scenario sub-creator for an air-only example. createSettings adds nothing, and createEntities
 * puts four allied aircraft into the inherited universe. Two airplanes start at random vertices of
 * the map's airplane maneuver graph. A helicopter starts at the fixed point (300, 300, 0), and a
 * quadrotor starts at a fixed oriented point.
 */
package exampleapp.creator;

import cz.ixroza.alite.tactical.creator.ScenarioSubCreator;
import cz.ixroza.alite.tactical.universe.TacticalUniverse;
import cz.ixroza.alite.tactical.universe.entity.embodiment.Team;
import cz.ixroza.alite.tactical.util.OrientedPoint;
import cz.ixroza.alite.tactical.util.Point;
import cz.ixroza.alite.tactical.util.Vector;

import org.apache.log4j.Logger;

public class AirExampleScenarioCreator extends ScenarioSubCreator {

    private static final Logger LOGGER = Logger
            .getLogger(AirExampleScenarioCreator.class);

    public AirExampleScenarioCreator(TacticalUniverse universe) {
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
        universe.addAirplaneAgent("procerus1", Team.ALLY, universe.getMap()
                .getAirplaneManeuverGraph().getRandomVertex());
        // Each airplane draws its own random vertex, so the two start positions are chosen
        // independently.
        universe.addAirplaneAgent("procerus2", Team.ALLY, universe.getMap()
                .getAirplaneManeuverGraph().getRandomVertex());

        Point helicopterInitPoint = new Point(300, 300, 0);
        universe.addHelicopterAgent("skeldar1", Team.ALLY, helicopterInitPoint);

        // The quadrotor starts at (400, 400, 100) with vector (1, 0, 0).
        OrientedPoint quadrotorInitPositionOrientation = new OrientedPoint(new Point(400, 400, 100), new Vector(1, 0, 0));
        universe.addQuadrotorAgent("vidar1", Team.ALLY, quadrotorInitPositionOrientation);

    }

}
