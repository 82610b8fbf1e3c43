/*
 * Registers the full, air and ground scenario sub-creators under string keys, each built on the
 * same universe. The main method initializes a creator from the command-line arguments and then
 * calls create.
 */
package exampleapp.creator;

import cz.ixroza.alite.creator.Creator;
import cz.ixroza.alite.tactical.creator.DefaultCreator;
import cz.ixroza.alite.tactical.universe.TacticalUniverse;

import java.util.Map;

public class ExampleDefaultCreator extends DefaultCreator {

    @Override
    protected void gatherSubCreators(Map<String, Creator> subCreatorMap,
            TacticalUniverse universe) {
        // Map.put replaces any earlier entry with the same key, so each key must be distinct to
        // keep all three scenarios.
        subCreatorMap.put("FullExample", new FullExampleScenarioCreator(universe));
        subCreatorMap.put("AirExample", new AirExampleScenarioCreator(universe));
        subCreatorMap.put("GroundExample", new GroundExampleScenarioCreator(universe));
    }

    public static void main(String[] args) {
        DefaultCreator defaultCreator = new ExampleDefaultCreator();
        defaultCreator.init(args);
        defaultCreator.create();
    }

}
