package cz.ixroza.alite.tactical.agent;

import cz.ixroza.alite.common.entity.Entity;
import cz.ixroza.alite.common.event.EventHandler;
import cz.ixroza.alite.common.event.EventProcessor;
import cz.ixroza.alite.tactical.universe.TacticalUniverse;
import cz.ixroza.alite.tactical.universe.world.physics.Physics;
import cz.ixroza.alite.tactical.util.Point;
import cz.ixroza.alite.tactical.util.TacticalEnvironmentEventType;

/**
 * An agent that schedules its own steps as events on the universe's simulation.
 */
public abstract class TacticalAgent extends Entity implements EventHandler {

    /**
     * Duration of one step.
     */
    public static final long STEP_DURATION = 100; // ms

    protected final TacticalUniverse universe;

    public TacticalAgent(TacticalUniverse universe, String name) {
        super(name);
        this.universe = universe;
    }

    @Override
    public EventProcessor getEventProcessor() {
        return universe.getSimulation();
    }

    /**
     * Schedules the next step one step duration from now.
     */
    protected void scheduleStep() {
        getEventProcessor().addEvent(TacticalEnvironmentEventType.STEP, this, null, null, STEP_DURATION);
    }

    /**
     * A random point over the terrain, the height above it (for the flying agents).
     */
    static Point randomPointAbove(TacticalUniverse universe, float height) {
        Physics physics = universe.getPhysics();
        float x = universe.getRandom().nextFloat() * physics.getObjFileProcessing().getTerrainSizeX();
        float y = universe.getRandom().nextFloat() * physics.getObjFileProcessing().getTerrainSizeY();
        return new Point(x, y, physics.getAltitude(x, y) + height);
    }
}
