package cz.ixroza.alite.tactical.universe.world.physics;

import com.bulletphysics.collision.broadphase.AxisSweep3;
import com.bulletphysics.collision.broadphase.BroadphaseInterface;
import com.bulletphysics.collision.dispatch.CollisionDispatcher;
import com.bulletphysics.collision.dispatch.DefaultCollisionConfiguration;
import com.bulletphysics.collision.shapes.CollisionShape;
import com.bulletphysics.dynamics.DiscreteDynamicsWorld;
import com.bulletphysics.dynamics.RigidBody;
import com.bulletphysics.dynamics.RigidBodyConstructionInfo;
import com.bulletphysics.dynamics.constraintsolver.ConstraintSolver;
import com.bulletphysics.dynamics.constraintsolver.SequentialImpulseConstraintSolver;
import com.bulletphysics.dynamics.vehicle.RaycastVehicle;
import com.bulletphysics.linearmath.DefaultMotionState;
import com.bulletphysics.linearmath.Transform;

import javax.vecmath.Vector3f;

public class BulletPhysics {
    /**
     * The AxisSweep3 broadphase is built over this box, ±1500 on every axis.
     */
    private static final Vector3f DEFAULT_WORLD_MIN = new Vector3f(-1500f, -1500f, -1500f);
    private static final Vector3f DEFAULT_WORLD_MAX = new Vector3f(1500f, 1500f, 1500f);

    /**
     * Capacity of the AxisSweep3 broadphase, i.e. how many collision objects it can hold.
     */
    private static final int WORLD_MAX_HANDLES = 1024;

    /**
     * keeps track of the potentially colliding pairs
     */
    private BroadphaseInterface overlappingPairCache;

    /**
     * the constraint solver used to apply forces
     */
    private ConstraintSolver constraintSolver;

    /**
     * default collision configuration
     */
    private DefaultCollisionConfiguration collisionConfiguration;

    /**
     * default dispatcher
     */
    private CollisionDispatcher dispatcher;

    /**
     * the dynamics world
     */
    private DiscreteDynamicsWorld dynamicsWorld;

    /**
     * the last time of update
     */
    private long lastTimeStamp = 0;

    /**
     * creates a BulletPhysics object with the default min and max values
     */
    public BulletPhysics() {
        this(DEFAULT_WORLD_MIN, DEFAULT_WORLD_MAX);
    }

    /**
     * creates a BulletPhysics object setting the physics engine worlds minValue and maxValue
     */
    public BulletPhysics(Vector3f worldMin, Vector3f worldMax) {
        overlappingPairCache = new AxisSweep3(worldMin, worldMax, WORLD_MAX_HANDLES);
        constraintSolver = new SequentialImpulseConstraintSolver();
        collisionConfiguration = new DefaultCollisionConfiguration();
        dispatcher = new CollisionDispatcher(collisionConfiguration);
        dynamicsWorld = new DiscreteDynamicsWorld(dispatcher, overlappingPairCache, constraintSolver, collisionConfiguration);
    }

    /**
     * adds a non default vehicle
     *
     * @param vehicle
     */
    public void addVehicle(RaycastVehicle vehicle) {
        dynamicsWorld.addVehicle(vehicle);
    }

    public RigidBody createRigidBodyAndAddObject(float mass, CollisionShape shape, Transform startTransform) {
        // Mass 0 makes a static body. Its inertia stays zero; only dynamic bodies compute it from
        // the shape.
        boolean isDynamic = (mass != 0.f);

        Vector3f localInertia = new Vector3f(0, 0, 0);
        if (isDynamic) {
            shape.calculateLocalInertia(mass, localInertia);
        }

        DefaultMotionState myMotionState = new DefaultMotionState(startTransform);
        RigidBodyConstructionInfo cInfo = new RigidBodyConstructionInfo(mass, myMotionState, shape, localInertia);
        RigidBody body = new RigidBody(cInfo);
        dynamicsWorld.addRigidBody(body);

        return body;
    }

    public DiscreteDynamicsWorld getDynamicsWorld() {
        return dynamicsWorld;
    }

    /**
     * Update the physics world using the given time stamp.
     *
     * @param currentTime
     *            the current time stamp
     */
    public void stepSimulation(long currentTime) {
        // Times are in milliseconds and Bullet takes seconds, e.g. 1000 then 1250 steps 0.25 s. A
        // repeated timestamp does not step. The first call measures from 0, so it steps the whole
        // currentTime.
        if (lastTimeStamp != currentTime) {
            long stepDuration = currentTime - lastTimeStamp;

            // Enough fixed 1/60 s sub-steps to cover the whole duration.
            dynamicsWorld.stepSimulation(stepDuration / 1000f, 100);

            lastTimeStamp = currentTime;
        }
    }
}
