/*
 * Steers one quadrotor kept in the environment's quadrotor storage. The constructor registers the
 * vehicle, draws a first target and schedules a step. Each step event reads the stored pose, then
 * either turns or turns-and-moves it, writes it back with moveQuadrotor and schedules the next
 * step. While the heading is off by more than one step's turn, the quadrotor only rotates; the
 * step that closes the remaining angle also flies forward.
 */
package cz.ixroza.alite.tactical.agent;

import cz.ixroza.alite.common.event.Event;
import cz.ixroza.alite.planner.spatialmaneuver.GeometryUtils;
import cz.ixroza.alite.tactical.universe.TacticalUniverse;
import cz.ixroza.alite.tactical.universe.entity.embodiment.Vtol;
import cz.ixroza.alite.tactical.universe.environment.storage.VtolStorage;
import cz.ixroza.alite.tactical.util.OrientedPoint;
import cz.ixroza.alite.tactical.util.Point;
import cz.ixroza.alite.tactical.util.Vector;

/**
 * Flies a quadrotor to random points above the terrain: each step it turns towards the point at
 * its angular velocity and, once facing it, flies there at its velocity.
 */
public class QuadrotorAgent extends TacticalAgent {

    public static final float FLIGHT_HEIGHT = 50; // m above the terrain

    private final VtolStorage quadrotorStorage;
    private Point target;

    public QuadrotorAgent(TacticalUniverse universe, Vtol quadrotor) {
        super(universe, quadrotor.name);
        quadrotorStorage = universe.getEnvironment().getQuadrotorStorage();
        quadrotorStorage.addQuadrotor(quadrotor);
        target = randomPointAbove(universe, FLIGHT_HEIGHT);
        scheduleStep();
    }

    @Override
    public void handleEvent(Event event) {
        double seconds = STEP_DURATION / 1000d;
        // Works on a new OrientedPoint built from the stored pose; the change reaches the storage
        // only through moveQuadrotor below.
        OrientedPoint position = new OrientedPoint(quadrotorStorage.getQuadrotors().get(getName()).position);
        Vector toTarget = new Vector(target);
        toTarget.sub(position);
        Vector heading = position.orientation;
        // Only the x and y components go in, so the turn is in the horizontal plane, and the sign
        // of the angle picks the turn direction below.
        double angle = GeometryUtils.angleBetweenVectors(heading.x, heading.y, toTarget.x, toTarget.y);
        // With STEP_DURATION 100 ms, seconds is 0.1, so the turn per step is capped at a tenth of
        // ANGULAR_VELOCITY.
        if (Math.abs(angle) > Vtol.ANGULAR_VELOCITY * seconds) {
            position.rotate(Math.signum(angle) * Vtol.ANGULAR_VELOCITY * seconds);
        } else {
            position.rotate(angle);
            double distance = toTarget.length();
            // The last leg lands exactly on the target instead of overshooting, and a new target
            // is drawn at once, so the next step starts turning towards it.
            if (distance <= Vtol.VELOCITY * seconds) {
                position.set(target);
                target = randomPointAbove(universe, FLIGHT_HEIGHT);
            } else {
                // Shrinks the offset to exactly one step's travel, VELOCITY times 0.1 s, keeping
                // its direction.
                toTarget.scale(Vtol.VELOCITY * seconds / distance);
                position.add(toTarget);
            }
        }
        quadrotorStorage.moveQuadrotor(getName(), position);
        scheduleStep();
    }
}
