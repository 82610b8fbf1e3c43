/*
 * A proportional controller that turns speed and heading errors into a force and steering action
 * for a car.
 */
package cz.ixroza.alite.tactical.universe.entity.embodiment;

import cz.ixroza.alite.planner.spatialmaneuver.GeometryUtils;

import javax.vecmath.Vector3f;

public class CarRegulator {

    public CarRegulator() {
    }


    /**
     * The angle uses only the x and z components, the horizontal plane of the y-up vehicle frame.
     * Each error is scaled by its gain, and the steer sign is flipped. For example, desired speed
     * 20, speed 15 and pSpeed 2 give a force of 10.
     */
    public Action calculateAction(double desiredSpeed, Vector3f desiredHeading, double speed, Vector3f heading, double pSpeed, double pAngle) {
        double diffAngle = pAngle*GeometryUtils.angleBetweenVectors(heading.x, heading.z, desiredHeading.x, desiredHeading.z);
        double diffSpeed = pSpeed*(desiredSpeed - speed);
        return new Action(diffSpeed, -diffAngle);
    }

    public static class Action {
        final double force;
        final double steer;

        public Action(double force, double steer) {
            this.force = force;
            this.steer = steer;
        }

        @Override
        public String toString() {
            return "F: " + force + "; S: " + steer;
        }
    }
}
