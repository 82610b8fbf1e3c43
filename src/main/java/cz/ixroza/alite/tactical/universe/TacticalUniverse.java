/*
 * Holds one instance of each shared service for a run, plus the list of agents. The constructor
 * builds them in dependency order, with physics set up before the map and the map before the
 * environment. The add methods construct an agent with its embodiment and append it to agents. The
 * agent constructors shown here also register their embodiment in the environment's storages and
 * schedule their own steps. isPersonVisibleByAllies combines the person storage with the map's
 * visibility check.
 */
package cz.ixroza.alite.tactical.universe;

import cz.ixroza.alite.common.entity.Entity;
import cz.ixroza.alite.common.event.EventProcessor;
import cz.ixroza.alite.communication.DefaultCommunicator;
import cz.ixroza.alite.communication.directory.DirectoryFacilitator;
import cz.ixroza.alite.tactical.agent.AirplaneAgent;
import cz.ixroza.alite.tactical.agent.AllyPersonAgent;
import cz.ixroza.alite.tactical.agent.CarAgent;
import cz.ixroza.alite.tactical.agent.HelicopterAgent;
import cz.ixroza.alite.tactical.agent.PersonAgent;
import cz.ixroza.alite.tactical.agent.QuadrotorAgent;
import cz.ixroza.alite.tactical.agent.TacticalPersonAgent;
import cz.ixroza.alite.tactical.universe.entity.embodiment.Airplane;
import cz.ixroza.alite.tactical.universe.entity.embodiment.Car;
import cz.ixroza.alite.tactical.universe.entity.embodiment.Person;
import cz.ixroza.alite.tactical.universe.entity.embodiment.Skeldar;
import cz.ixroza.alite.tactical.universe.entity.embodiment.TacticalPerson;
import cz.ixroza.alite.tactical.universe.entity.embodiment.Team;
import cz.ixroza.alite.tactical.universe.entity.embodiment.Vtol;
import cz.ixroza.alite.tactical.universe.environment.TacticalEnvironment;
import cz.ixroza.alite.tactical.universe.world.map.StreetGraphNode;
import cz.ixroza.alite.tactical.universe.world.map.UrbanMap;
import cz.ixroza.alite.tactical.universe.world.physics.Physics;
import cz.ixroza.alite.tactical.util.OrientedPoint;
import cz.ixroza.alite.tactical.util.Point;
import cz.ixroza.alite.tactical.util.Vector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The simulated world: its simulation, physics, map, environment and communication, and the
 * agents the scenarios add to it.
 */
public class TacticalUniverse {

    /**
     * One Random shared by every agent and creator. It is unseeded, so two runs differ.
     */
    private final Random random;
    private final EventProcessor simulation;
    private final Physics physics;
    private final UrbanMap map;
    private final TacticalEnvironment environment;
    private final Map<String, DefaultCommunicator> communicationReceiverTable;
    private final DirectoryFacilitator directoryFacilitator;
    /**
     * Filled only by the add methods, in call order; getAgents hands out this list itself.
     */
    private final List<Entity> agents = new ArrayList<Entity>();

    public TacticalUniverse() {
        random = new Random();
        simulation = new EventProcessor();
        physics = new Physics();
        // The map reads the parsed village file from the physics.
        physics.initBulletPhysics();
        map = new UrbanMap(this);
        environment = new TacticalEnvironment(this);
        communicationReceiverTable = new HashMap<String, DefaultCommunicator>();
        directoryFacilitator = new DirectoryFacilitator();
    }

    public EventProcessor getSimulation() {
        return simulation;
    }

    public Map<String, DefaultCommunicator> getCommunicationReceiverTable() {
        return communicationReceiverTable;
    }

    public DirectoryFacilitator getDirectoryFacilitator() {
        return directoryFacilitator;
    }

    public UrbanMap getMap() {
        return map;
    }

    public Physics getPhysics() {
        return physics;
    }

    public Random getRandom() {
        return random;
    }

    public TacticalEnvironment getEnvironment() {
        return environment;
    }

    /**
     * The started agents in the order added.
     */
    public List<Entity> getAgents() {
        // Returns the live list, not a copy, so callers see agents added later and could change
        // it.
        return agents;
    }

    /**
     * Whether some ALLY tactical person within its visibility range has a clear line to the named
     * tactical person.
     */
    public boolean isPersonVisibleByAllies(String name) {
        // The name must belong to a stored tactical person; otherwise person is null and reading
        // its position throws NullPointerException.
        TacticalPerson person = environment.getTacticalPersonStorage().getPersons().get(name);
        // Stops at the first ally that sees the person; with no allies the result is false. An
        // ally's own name is checked against itself too.
        for (TacticalPerson ally : environment.getTacticalPersonStorage().getPersonsByTeam(Team.ALLY)) {
            if (map.getVisibility().isVisible(ally.position, person.position, TacticalPerson.VISIBILITY_RANGE)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A discrete person walking the streets from the node; the ally one can be sent by a click.
     */
    public void addPersonAgent(String name, Team team, StreetGraphNode node) {
        // ALLY gets an AllyPersonAgent and every other team a PersonAgent. The agent is built
        // before its Person is stored, with the node given as all three node arguments.
        agents.add(team == Team.ALLY ? new AllyPersonAgent(this, name) : new PersonAgent(this, name));
        environment.getPersonStorage().addPerson(new Person(name, team, node, node, node));
    }

    /**
     * A tactical person going to markers of the street nodes around.
     */
    public void addAllyTacticalAgent(String name, Team team, Point position, Vector direction) {
        // The team is taken from the argument, not from the method name; this and
        // addFoeTacticalAgent differ only in followsStreets.
        agents.add(new TacticalPersonAgent(this, name, team, position, direction, true));
    }

    /**
     * A tactical person going to random points visible near it.
     */
    public void addFoeTacticalAgent(String name, Team team, Point position, Vector direction) {
        agents.add(new TacticalPersonAgent(this, name, team, position, direction, false));
    }

    public void addCarAgent(String name, Team team, Point point) {
        // Cars without an explicit type are MDARS.
        addCarAgent(name, team, point, Car.VehicleType.MDARS);
    }

    public void addCarAgent(String name, Team team, Point point, Car.VehicleType vehicleType) {
        // The car shares the universe's Bullet physics; its two null arguments are left to Car.
        agents.add(new CarAgent(this, new Car(name, team, point, null, null, physics.getBulletPhysics(), vehicleType)));
    }

    public void addHelicopterAgent(String name, Team team, Point point) {
        agents.add(new HelicopterAgent(this, new Skeldar(name, team, point)));
    }

    public void addQuadrotorAgent(String name, Team team, OrientedPoint position) {
        // The QuadrotorAgent constructor adds the Vtol to the quadrotor storage, picks a target
        // and schedules its first step.
        agents.add(new QuadrotorAgent(this, new Vtol(name, team, position)));
    }

    public void addAirplaneAgent(String name, Team team, OrientedPoint position) {
        agents.add(new AirplaneAgent(this, new Airplane(name, team, position)));
    }
}
