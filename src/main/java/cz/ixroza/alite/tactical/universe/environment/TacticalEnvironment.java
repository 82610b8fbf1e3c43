package cz.ixroza.alite.tactical.universe.environment;

import cz.ixroza.alite.common.entity.Entity;
import cz.ixroza.alite.communication.DefaultCommunicator;
import cz.ixroza.alite.communication.channel.CommunicationChannelException;
import cz.ixroza.alite.communication.channel.DirectCommunicationChannel;
import cz.ixroza.alite.communication.directory.DirectoryFacilitator;
import cz.ixroza.alite.communication.eventbased.EventBasedCommunicationChannel;
import cz.ixroza.alite.environment.Action;
import cz.ixroza.alite.environment.Sensor;
import cz.ixroza.alite.environment.eventbased.EventBasedEnvironment;
import cz.ixroza.alite.tactical.universe.TacticalUniverse;
import cz.ixroza.alite.tactical.universe.environment.storage.AirplaneStorage;
import cz.ixroza.alite.tactical.universe.environment.storage.CarStorage;
import cz.ixroza.alite.tactical.universe.environment.storage.HelicopterStorage;
import cz.ixroza.alite.tactical.universe.environment.storage.PersonStorage;
import cz.ixroza.alite.tactical.universe.environment.storage.TacticalPersonStorage;
import cz.ixroza.alite.tactical.universe.environment.storage.VtolStorage;
import cz.ixroza.alite.tactical.universe.world.map.UrbanMap;

/**
 * The environment base environment class, which handles the entities, their capabilities (sensor/actuator) and the
 * managers, which offer some communication service. 
 * 
 */
public class TacticalEnvironment extends EventBasedEnvironment {

	/**
	 * Passed as the epsilon to epsilonEquals when the tactical person actuator compares a sensed
	 * direction with a wanted direction. DISTANCE_TOLERANCE plays the same role for positions.
	 */
	public static final double ANGLE_TOLERANCE = 0.01;
	public static final double DISTANCE_TOLERANCE = 0.01;

	/**
	 * The reference to universe.
	 */
	private TacticalUniverse universe;

	/**
	 * Reference to the handler, which handles the 'set', 'add', 'remove' and so on actions in the environment.
	 */
	private TacticalEnvironmentHandler handler;

	// Storages
	/** The person storage accessible by this environment. */
	private PersonStorage personStorage;
	/** The helicopter storage accessible by this environment. */
	private HelicopterStorage helicopterStorage;
	/** The car storage accessible by this environment. */
	private CarStorage carStorage;
	/** The tactical person storage accessible by this environment. */
	private TacticalPersonStorage tacticalPersonStorage;
	/** The airplane storage accessible by this environment. */
	private AirplaneStorage airplaneStorage;
    /** The quadrotor storage accessible by this environment. */
    private VtolStorage quadrotorStorage;

	/**
	 * Creates a new tactical environment for the given universe.
	 * 
	 * @param universe
	 */
	public TacticalEnvironment(final TacticalUniverse universe) {
		// The event-based base is driven by the universe's simulation. The same simulation also
		// carries the event-based communication channels.
		super(universe.getSimulation());
		this.universe = universe;
		this.handler = new TacticalEnvironmentHandler();
		this.personStorage = new PersonStorage();
		this.helicopterStorage = new HelicopterStorage();
		this.carStorage = new CarStorage();
		this.tacticalPersonStorage = new TacticalPersonStorage();
		this.airplaneStorage = new AirplaneStorage();
        this.quadrotorStorage = new VtolStorage();
	}

	/**
	 * Clears all the storages.
	 */
	public void clear() {
		personStorage.clear();
		helicopterStorage.clear();
		carStorage.clear();
		tacticalPersonStorage.clear();
		airplaneStorage.clear();
        quadrotorStorage.clear();
	}

	/**
	 * Gets the universe map.
	 * 
	 * @return the universe map.
	 */
	public UrbanMap getMap() {
		return universe.getMap();
	}

	@Override
	public TacticalEnvironmentHandler handler() {
		return handler;
	}

	/**
	 * Actions and sensors are built by reflection through a (TacticalEnvironment, Entity)
	 * constructor. Every class passed to addAction or addSensor must declare one, as the actuators
	 * here do.
	 */
	public class TacticalEnvironmentHandler extends EventBasedHandler {
		@Override
		public <C extends Action> C addAction(final Class<C> actionClass, final Entity entity) {
			return TacticalEnvironment.this.instantiateEnvironmentClass(actionClass, entity, TacticalEnvironment.class,
					Entity.class);
		}

		@Override
		public <C extends Sensor> C addSensor(final Class<C> sensorClass, final Entity entity) {
			return TacticalEnvironment.this.instantiateEnvironmentClass(sensorClass, entity, TacticalEnvironment.class,
					Entity.class);
		}

		/**
		 * If the channel cannot be added, the exception is only printed. The communicator is still
		 * returned, without that channel.
		 */
		public DefaultCommunicator addDefaultCommunicator(final Entity entity) {
			final DefaultCommunicator defaultCommunicator = new DefaultCommunicator(entity.getName());

			try {
				defaultCommunicator
						.addChannel(new EventBasedCommunicationChannel(defaultCommunicator,
								TacticalEnvironment.this.universe.getSimulation(),
								TacticalEnvironment.this.universe.getCommunicationReceiverTable()));
			}
			catch (final CommunicationChannelException e) {
				e.printStackTrace();
			}
			return defaultCommunicator;
		}

		/**
		 * Unlike addDefaultCommunicator, this channel gets no simulation, only the receiver table.
		 */
		public DefaultCommunicator addDefaultDirectCommunicator(final Entity entity) {
			final DefaultCommunicator defaultCommunicator = new DefaultCommunicator(entity.getName());

			try {
				defaultCommunicator.addChannel(new DirectCommunicationChannel(defaultCommunicator,
						TacticalEnvironment.this.universe.getCommunicationReceiverTable()));
			} catch (final CommunicationChannelException e) {
				e.printStackTrace();
			}
			return defaultCommunicator;
		}

		public DirectoryFacilitator getDirectoryFacilitator() {
			return TacticalEnvironment.this.universe.getDirectoryFacilitator();
		}

	}

	// Public access to storages //

	/**
	 * Get person storage.
	 */
	public PersonStorage getPersonStorage() {
		return personStorage;
	}

	/**
	 * Get helicopter storage.
	 */
	public HelicopterStorage getHelicopterStorage() {
		return helicopterStorage;
	}

	/**
	 * Get car storage.
	 */
	public CarStorage getCarStorage() {
		return carStorage;
	}

	/**
	 * Get tactical person storage.
	 */
	public TacticalPersonStorage getTacticalPersonStorage() {
		return tacticalPersonStorage;
	}

	/**
	 * Get airplane storage.
	 */
	public AirplaneStorage getAirplaneStorage() {
		return airplaneStorage;
	}

	/**
	 * Get quadrotor storage.
	 */
	public VtolStorage getQuadrotorStorage() {
		return quadrotorStorage;
	}

    /**
     * @return the tactical universe instance.
     */
    public TacticalUniverse getUniverse() {
        return universe;
    }
}
