/*
 * Scenario sub-creator for a ground-only example. createSettings adds nothing. createEntities
 * places two person agents, a cross of five allied tactical agents around one street node, and
 * five foe tactical agents at random street nodes. It also places ten cars from a fixed point
 * list, each set on the terrain height.
 */
package exampleapp.creator;

import cz.ixroza.alite.tactical.creator.ScenarioSubCreator;
import cz.ixroza.alite.tactical.universe.TacticalUniverse;
import cz.ixroza.alite.tactical.universe.entity.embodiment.Team;
import cz.ixroza.alite.tactical.util.Point;
import cz.ixroza.alite.tactical.util.Vector;

import org.apache.log4j.Logger;

public class GroundExampleScenarioCreator extends ScenarioSubCreator {

    private static final Logger LOGGER = Logger
            .getLogger(GroundExampleScenarioCreator.class);

    private static final double HEIGHT_OFFSET = 2;

    public GroundExampleScenarioCreator(TacticalUniverse universe) {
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
        universe.addPersonAgent("discrete-neo", Team.ALLY, universe.getMap().getStreetGraph().getRandomNode());

        universe
                .addPersonAgent("discrete-smith", Team.FOE, universe.getMap().getStreetGraph().getRandomNode());

        // Shifts from the anchor put neo2 and neo3 2.5 units either side of neo1 in x, and neo4
        // and neo5 2.5 units either side in y, with vectors +x, -x, -y and +y.
        Point randomMapPoint = universe.getMap().getStreetGraph().getRandomNode();
        universe.addAllyTacticalAgent("neo" + 1, Team.ALLY, new Point(randomMapPoint), new Vector(0, 1, 0));
        randomMapPoint.x += 2.5;
        universe.addAllyTacticalAgent("neo" + 2, Team.ALLY, new Point(randomMapPoint), new Vector(1, 0, 0));
        randomMapPoint.x -= 5;
        universe.addAllyTacticalAgent("neo" + 3, Team.ALLY, new Point(randomMapPoint), new Vector(-1, 0, 0));
        randomMapPoint.x += 2.5;
        randomMapPoint.y += 2.5;
        universe.addAllyTacticalAgent("neo" + 4, Team.ALLY, new Point(randomMapPoint), new Vector(0, -1, 0));
        randomMapPoint.y -= 5;
        universe.addAllyTacticalAgent("neo" + 5, Team.ALLY, new Point(randomMapPoint), new Vector(0, 1, 0));

        // Each foe draws a separate random node, so smith1 to smith5 are not placed together.
        for (int i = 1; i <= 5; i++) {
            universe.addFoeTacticalAgent("smith" + i, Team.FOE, universe.getMap().getStreetGraph().getRandomNode(),
                    new Vector(0, 1, 0));
        }

        Point[] initPoints = new Point[] {
                new Point(569.10112381, 791.943540573, 99.67321014404297),
                new Point(535.442867279, 660.621318817, 86.49673461914062),
                new Point(1448.9046859750001, 642.688765526, 112.6405258178711),
                new Point(920.765094757, 727.937793732, 115.5686264038086),
                new Point(374.41174824999996, 560.2743403116666, 70.39215850830078),
                new Point(390.66818237300004, 795.053100586, 108.66666412353516),
                new Point(790.0866013765, 653.586218357, 97.79084014892578),
                new Point(519.993209839, 750.077692866, 98.41829681396484),
                new Point(682.141218901, 631.8923568728, 85.8692855834961),
                new Point(40, 43, 0) };
        for (int i = 0; i < initPoints.length; i++) {
            Point carInitPoint = initPoints[i];
            // Only x and y of each listed point are used: z is replaced by the terrain altitude
            // plus HEIGHT_OFFSET, so an altitude of 110.5 gives 112.5.
            double height = universe.getPhysics().getAltitude((float) carInitPoint.x, (float) carInitPoint.y);
            carInitPoint.z = height + HEIGHT_OFFSET;
            // The ten cars are named mdars0 to mdars9 and use the overload without a vehicle type.
            // Even indices are ALLY and odd indices FOE, so the last point (40, 43) becomes mdars9
            // on the FOE side.
            universe.addCarAgent("mdars" + i, i % 2 == 0 ? Team.ALLY : Team.FOE, carInitPoint);
        }
    }

}
