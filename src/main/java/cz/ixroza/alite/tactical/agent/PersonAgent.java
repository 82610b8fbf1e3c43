package cz.ixroza.alite.tactical.agent;

import cz.ixroza.alite.common.event.Event;
import cz.ixroza.alite.tactical.universe.TacticalUniverse;
import cz.ixroza.alite.tactical.universe.entity.embodiment.Person;
import cz.ixroza.alite.tactical.universe.environment.sensor.callback.MoveStartedCallback;
import cz.ixroza.alite.tactical.universe.environment.sensor.callback.StreetGraphNodeChangeCallback;
import cz.ixroza.alite.tactical.universe.environment.storage.PersonStorage;
import cz.ixroza.alite.tactical.universe.world.map.StreetGraph;
import cz.ixroza.alite.tactical.universe.world.map.StreetGraphNode;
import cz.ixroza.alite.tactical.util.Point;

/**
 * A discrete person walking the street graph from its node to a random neighbour node, again and
 * again: each arrival at a node starts the move to the next one. Adding its person to the storage
 * (an arrival at the start node) starts it.
 */
public class PersonAgent extends TacticalAgent {

    public static final double VELOCITY = 5; // m/s

    protected final PersonStorage personStorage;
    protected final StreetGraph streetGraph;
    /**
     * The walked fraction of the way to the target node.
     */
    private double progress;

    public PersonAgent(TacticalUniverse universe, String name) {
        super(universe, name);
        personStorage = universe.getEnvironment().getPersonStorage();
        streetGraph = universe.getMap().getStreetGraph();
        personStorage.registerPositionChangeCallback(name, new StreetGraphNodeChangeCallback() {
            @Override
            public void sensePositionChange(StreetGraphNode position) {
                personStorage.moveStarted(getName(), nextNode(position));
            }
        });
        personStorage.registerMoveStartedCallback(name, new MoveStartedCallback() {
            @Override
            public void senseMoveStarted() {
                progress = 0;
                scheduleStep();
            }
        });
    }

    /**
     * The node to walk to from the node reached.
     */
    protected StreetGraphNode nextNode(StreetGraphNode node) {
        return streetGraph.getRandomNeighborOfNode(node);
    }

    /**
     * Called on arrival at a node, before the next move starts.
     */
    protected void arrived(StreetGraphNode node) {
    }

    @Override
    public void handleEvent(Event event) {
        Person person = personStorage.getPersons().get(getName());
        progress += VELOCITY * STEP_DURATION / 1000d / person.mapPosition.distance(person.targetPosition);
        if (progress >= 1) {
            arrived(person.targetPosition);
            personStorage.movePerson(getName(), person.targetPosition);
        } else {
            Point position = new Point();
            position.interpolate(person.mapPosition, person.targetPosition, progress);
            personStorage.interpolatedMovePerson(getName(), position);
            scheduleStep();
        }
    }
}
