/*
 * Adapts a SkeldarModel and SkeldarRegulator to PhysicalModel, converting between project
 * coordinates and the model's coordinates at every boundary. setWaypoint has to be called before
 * move does anything. Each move advances the model, then has the regulator compute collective,
 * cyclic and torque toward the waypoint and applies them to the model. The getters read the model
 * state and convert it back to project coordinates.
 */
package cz.ixroza.alite.tactical.universe.entity.embodiment;

import static cz.ixroza.alite.tactical.util.CoordinateConverter.PROJECT_COORDS;
import static cz.ixroza.alite.tactical.util.CoordinateConverter.SKELDARMODEL_COORDS;

import com.jme3.math.Quaternion;
import com.jme3.math.Vector2f;
import com.jme3.math.Vector3f;

import cz.ixroza.alite.tactical.util.CoordinateConverter;
import cz.ixroza.alite.tactical.util.Point;
import cz.ixroza.alite.tactical.util.Vector;
import cz.ixroza.alite.vis3d.model.PhysicalModel;

public class Skeldar implements PhysicalModel {
    private SkeldarModel skeldarModel;
    private SkeldarRegulator skeldarRegulator;

    private String name;
    private Team team;
    private Point waypoint;
    /**
     * This value is unboxed in move() once the waypoint is closer than BREAKING_DISTANCE, so it
     * has to be non-null by then.
     */
    private Float targetVelocity;

    public static final float MAX_VELOCITY = 10f;
    /**
     * This distance is compared against getDistanceToWaypoint, which measures in the model's
     * coordinates.
     */
    private static final double BREAKING_DISTANCE = 30;

    public Skeldar(String name, Team team, Point actualPosition) {
        this.name = name;
        this.team = team;

        Vector3f initialTranslation = CoordinateConverter.convertVec(actualPosition, PROJECT_COORDS, new Vector3f(), SKELDARMODEL_COORDS);

        skeldarModel = new SkeldarModel(initialTranslation);
        skeldarRegulator = new SkeldarRegulator();
    }


    /**
     * The duration is divided by 1000 before it reaches the model and the regulator (20 becomes
     * 0.02). The model is advanced before the action is computed, so the new controls take effect
     * on the next update.
     */
    public void move(float duration) {
        if (waypoint == null) {
            return;
        }

        Vector3f translatedWaypoint = CoordinateConverter.convertVec(waypoint, PROJECT_COORDS, new Vector3f(), SKELDARMODEL_COORDS);

        skeldarModel.update(duration / 1000);
        // A waypoint 45 away gives MAX_VELOCITY (10). One 12 away gives the target velocity set
        // with the waypoint.
        float desiredVelocity = getDistanceToWaypoint() < BREAKING_DISTANCE ? targetVelocity : MAX_VELOCITY;
        SkeldarRegulator.Action action = skeldarRegulator.calculateAction(duration / 1000, skeldarModel,
                translatedWaypoint,
                desiredVelocity);
        skeldarModel.setCollective(action.collective);
        skeldarModel.setCyclic(action.cyclic);
        skeldarModel.setTorque(action.torque);
    }


    /**
     * The waypoint must be set. The distance is measured in the model's coordinates.
     */
    public float getDistanceToWaypoint() {
        Vector3f translatedWaypoint = CoordinateConverter.convertVec(waypoint, PROJECT_COORDS, new Vector3f(), SKELDARMODEL_COORDS);
        return translatedWaypoint.distance(skeldarModel.getTranslation());
    }


    public SkeldarModel getSkeldarModel() {
        return skeldarModel;
    }

    public String getName() {
        return name;
    }

    public Team getTeam() {
        return team;
    }

    public Point getWaypoint() {
        return waypoint;
    }

    public void setWaypoint(Point waypoint, Float targetVelocity) {
        this.waypoint = waypoint;
        this.targetVelocity = targetVelocity;
    }

    public Point getActualPosition() {
        return CoordinateConverter.convertVec(skeldarModel.getTranslation(), SKELDARMODEL_COORDS, new Point(), PROJECT_COORDS);
    }

    @Override
    public Vector3f getTranslation() {
        return CoordinateConverter.convertVec(skeldarModel.getTranslation(), SKELDARMODEL_COORDS, new Vector3f(), PROJECT_COORDS);
    }

    public Vector3f getVelocity() {
        return CoordinateConverter.convertVec(skeldarModel.getVelocity(), SKELDARMODEL_COORDS, new Vector3f(), PROJECT_COORDS);
    }

    public Vector3f getAcceleration() {
        return CoordinateConverter.convertVec(skeldarModel.getAcceleration(), SKELDARMODEL_COORDS, new Vector3f(), PROJECT_COORDS);
    }

    @Override
    public Quaternion getRotation() {
        return CoordinateConverter.convertQuat(skeldarModel.getRotation(), SKELDARMODEL_COORDS, new Quaternion(), PROJECT_COORDS);
    }

    public Vector3f getAngularVelocity() {
        return CoordinateConverter.convertVec(skeldarModel.getAngularVelocity(), SKELDARMODEL_COORDS, new Vector3f(), PROJECT_COORDS);
    }

    public Vector3f getAngularAcceleration() {
        return CoordinateConverter.convertVec(skeldarModel.getAngularAcceleration(), SKELDARMODEL_COORDS, new Vector3f(), PROJECT_COORDS);
    }

    /**
     * The heading is the first axis of the converted rotation, the body's local x axis expressed
     * in project coordinates.
     */
    public Vector getHeading() {
        Vector3f[] axis = new Vector3f[3];

        getRotation().toAxes(axis);

        return new Vector(axis[0].x, axis[0].y, axis[0].z);
    }

    public void setCollective(float collective) {
        skeldarModel.setCollective(collective);
    }

    public void setCyclic(Vector2f cyclic) {
        skeldarModel.setCyclic(cyclic);
    }

    @Override
    public String toString() {
        return "v: " + skeldarModel.getVelocity().length();
    }

    public void setTorque(float torque) {
        skeldarModel.setTorque(torque);
    }

    /**
     * The copy starts at the current position with a new regulator and no waypoint or target
     * velocity. Its freshly built model is then replaced by a clone of this one.
     */
    @Override
    public Skeldar clone() {
        Skeldar skeldar = new Skeldar(name, team, getActualPosition());
        skeldar.skeldarModel = skeldarModel.clone();
        return skeldar;
    }
}
