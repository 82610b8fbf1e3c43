package cz.ixroza.alite.tactical.agent;

import cz.ixroza.alite.common.entity.Entity;
import cz.ixroza.alite.common.event.EventHandler;
import cz.ixroza.alite.common.event.EventProcessor;
import cz.ixroza.alite.tactical.universe.TacticalUniverse;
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
}
