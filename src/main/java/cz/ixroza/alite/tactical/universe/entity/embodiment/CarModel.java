/*
 * Builds a JBullet raycast vehicle from a CarDefinition and reports the chassis pose and each
 * wheel's pose. The constructor wraps a box chassis in a compound shape, registers the rigid body
 * and the vehicle with BulletPhysics, and adds wheels in the order of the definition's wheel
 * array, so wheel index i always matches definition i. Callers store steering, engine force and
 * braking force through the setters, and move() then pushes those stored values onto the wheels
 * flagged for each role. Wheel poses are taken from the vehicle's world transforms and
 * re-expressed relative to the chassis, with wheels looked up by short names mapped to fixed
 * indices.
 */
package cz.ixroza.alite.tactical.universe.entity.embodiment;

import com.bulletphysics.collision.dispatch.CollisionObject;
import com.bulletphysics.collision.shapes.BoxShape;
import com.bulletphysics.collision.shapes.CollisionShape;
import com.bulletphysics.collision.shapes.CompoundShape;
import com.bulletphysics.dynamics.RigidBody;
import com.bulletphysics.dynamics.vehicle.DefaultVehicleRaycaster;
import com.bulletphysics.dynamics.vehicle.RaycastVehicle;
import com.bulletphysics.dynamics.vehicle.VehicleRaycaster;
import com.bulletphysics.dynamics.vehicle.VehicleTuning;
import com.bulletphysics.dynamics.vehicle.WheelInfo;
import com.bulletphysics.linearmath.Transform;

import cz.ixroza.alite.tactical.universe.world.physics.BulletPhysics;
import cz.ixroza.alite.tactical.util.CoordinateConverter;

import javax.vecmath.Quat4f;
import javax.vecmath.Vector3f;

public class CarModel {
    /**
     * The only constructor overwrites this with its carDef argument before anything reads it.
     */
    private CarDefinition carDefinition = new TruckCarDefinition();

    private VehicleRaycaster vehicleRayCaster;

    private RaycastVehicle vehicle;
    private RigidBody carChassis;
    private CollisionShape chassisShape;
    private CompoundShape compound;

    /**
     * Steering, engine force and braking force are only stored by the setters; they reach the
     * wheels when move() runs, and they stay in effect across calls until they are set again.
     */
    private float vehicleSteering;
    private float engineForce;
    private float breakingForce;

    public CarModel(Vector3f initialTranslation, BulletPhysics physics, CarDefinition carDef) {
        this.carDefinition = carDef;
        vehicleRayCaster = new DefaultVehicleRaycaster(physics.getDynamicsWorld());

        // prepare car body
        chassisShape = new BoxShape(new Vector3f(0.5f * carDefinition.getCollisionBox().x,
                0.5f * carDefinition.getCollisionBox().z, 0.5f * carDefinition.getCollisionBox().y));
        // The box above takes half-extents, so each definition size is halved, and y and z are
        // swapped into the vehicle's y-up order; the truck box (2.3, 6.9, 1.5) gives half-extents
        // (1.15, 0.75, 3.45).
        compound = new CompoundShape();

        Transform localTrans = new Transform();
        localTrans.setIdentity();
        // The box centre sits 1 unit above the body origin inside the compound, so the rigid
        // body's origin, which getPosition reports, lies 1 unit below the box centre.
        localTrans.origin.set(0f, 1.f, 0f);
        compound.addChildShape(localTrans, chassisShape);

        Transform transform = new Transform();
        transform.setIdentity();
        transform.origin.set(initialTranslation);

        carChassis = physics.createRigidBodyAndAddObject(carDefinition.getMass(), compound, transform);
        // Bullet puts bodies that come to rest to sleep; disabling deactivation keeps a stopped
        // car able to respond when move() later applies engine force.
        carChassis.setActivationState(CollisionObject.DISABLE_DEACTIVATION);

        vehicle = new RaycastVehicle(carDefinition.getTuning(), carChassis, vehicleRayCaster);
        physics.addVehicle(vehicle);

        // Right is x, up is y and forward is z, which matches the axis swap applied to the wheel
        // offsets below.
        vehicle.setCoordinateSystem(0, 1, 2);
        for (WheelDefinition wheelDefinition : carDefinition.getWheelDefinitions()) {
            // definition offsets are (x, y, z-up); the vehicle uses (x, z-up, -y)
            Vector3f connectionPoint = new Vector3f(wheelDefinition.offset.x, wheelDefinition.offset.z, -wheelDefinition.offset.y);
            // Each wheel gets the same tuning object and is added in array order. Truck wheel 0,
            // offset (0.756, -1.855, 1.2), becomes connection point (0.756, 1.2, 1.855).
            getVehicle().addWheel(connectionPoint,
                    carDefinition.getWheelDirection(),
                    carDefinition.getWheelAxle(),
                    carDefinition.getSuspensionRestLength(),
                    wheelDefinition.radius,
                    carDefinition.getTuning(),
                    wheelDefinition.isSteered);
        }
        // This pass runs after every wheel has been added. It sets the suspension, friction and
        // roll values on each wheel's WheelInfo, giving every wheel the same values from the
        // definition.
        for (int i = 0; i < getVehicle().getNumWheels(); i++) {
            WheelInfo wheel = getVehicle().getWheelInfo(i);
            wheel.suspensionStiffness = carDefinition.getSuspensionStiffness();
            wheel.wheelsDampingRelaxation = carDefinition.getSuspensionDamping();
            wheel.wheelsDampingCompression = carDefinition.getSuspensionCompression();
            wheel.frictionSlip = carDefinition.getWheelFriction();
            wheel.rollInfluence = carDefinition.getWheelRollInfluence();
        }
    }

    /**
     * wheelIndex follows the definition array, and the constructor added the wheels in that same
     * order, so each index addresses the right vehicle wheel. A wheel whose flag is false never
     * receives that input; the two rear MDARS wheels, for example, never get engine force.
     */
    public void move() {
        int wheelIndex = 0;
        for (WheelDefinition wheelDefinition : carDefinition.getWheelDefinitions()) {
            if (wheelDefinition.isSteered) {
                vehicle.setSteeringValue(vehicleSteering, wheelIndex);
            }

            if (wheelDefinition.isPropulsive) {
                vehicle.applyEngineForce(engineForce, wheelIndex);
            }

            if (wheelDefinition.isBreaking) {
                vehicle.setBrake(breakingForce, wheelIndex);
            }
            wheelIndex++;
        }
    }

    /**
     * The origin of a fresh Transform is returned, so the caller gets its own vector holding the
     * chassis body origin.
     */
    public Vector3f getPosition() {
        Transform tr = new Transform();
        carChassis.getWorldTransform(tr);
        return tr.origin;
    }

    public Quat4f getRotation() {
        Transform tr = new Transform();
        carChassis.getWorldTransform(tr);
        return CoordinateConverter.convert(tr.basis, new Quat4f());
    }

    public Vector3f getForwardVector() {
        Vector3f ret = new Vector3f();
        vehicle.getForwardVector(ret);
        return ret;
    }

    public float getSpeed() {
        return vehicle.getCurrentSpeedKmHour();
    }

    /**
     * The wheel transform is refreshed first so that it reflects the current suspension and
     * steering. The result is inverse(chassisRotation) * wheelRotation, the wheel's rotation
     * relative to the car. getRotation builds a new quaternion on each call, so inverting it in
     * place leaves nothing else changed.
     */
    private Quat4f getWheelRotation(int wheelIndex) {
        Transform wheelWorldTr = new Transform();
        vehicle.updateWheelTransform(wheelIndex);
        vehicle.getWheelTransformWS(wheelIndex, wheelWorldTr);
        Quat4f wheelWorldRot = CoordinateConverter.convert(wheelWorldTr.basis, new Quat4f());
        Quat4f parentWorldRot = getRotation();
        parentWorldRot.inverse();
        parentWorldRot.mul(wheelWorldRot);
        return parentWorldRot;
    }

    /**
     * Multiplying the inverted chassis world transform by the wheel world transform expresses the
     * wheel in the chassis frame; its origin is the wheel's offset from the body origin.
     */
    private Vector3f getWheelTranslation(int wheelIndex) {
        Transform wheelWorldTr = new Transform();
        vehicle.updateWheelTransform(wheelIndex);
        vehicle.getWheelTransformWS(wheelIndex, wheelWorldTr);
        Transform tr = new Transform();
        carChassis.getWorldTransform(tr);
        tr.inverse();
        tr.mul(wheelWorldTr);
        return tr.origin;

    }

    public Quat4f getWheelRotation(String wheelName) {
        return getWheelRotation(translateWheelNameToIndex(wheelName));
    }

    public Vector3f getWheelTranslation(String wheelName) {
        return getWheelTranslation(translateWheelNameToIndex(wheelName));
    }

    /**
     * The indices follow the Stryker's eight-wheel array order. The truck adds six wheels and
     * MDARS adds four, so the higher names match only definitions with that many wheels. A name
     * outside this list, including one in different case, throws.
     */
    private int translateWheelNameToIndex(String wheelName) {
        if (wheelName.equals("LF")) {
            return 0;
        } else if (wheelName.equals("RF")) {
            return 1;
        } else if (wheelName.equals("LB")) {
            return 2;
        } else if (wheelName.equals("RB")) {
            return 3;
        } else if (wheelName.equals("LBB")) {
            return 4;
        } else if (wheelName.equals("RBB")) {
            return 5;
        } else if (wheelName.equals("LFF")) {
            return 6;
        } else if (wheelName.equals("RFF")) {
            return 7;
        } else {
            throw new RuntimeException("Unknown wheel name: " + wheelName);
        }
    }

    /**
     * This returns the bare box, not the compound that carries the 1-unit lift.
     */
    public CollisionShape getCollisionShape() {
        return chassisShape;
    }

    public CompoundShape getCompound() {
        return compound;
    }

    public RigidBody getRigidBody() {
        return carChassis;
    }

    public void setSteering(float value) {
        vehicleSteering = value;
    }

    public float getSteering() {
        return vehicleSteering;
    }

    public void setEngineForce(float engineForce) {
        this.engineForce = engineForce;
    }

    public void setBreakingForce(float breakingForce) {
        this.breakingForce = breakingForce;
    }

    public RaycastVehicle getVehicle() {
        return vehicle;
    }

    public CarDefinition getCarDefinition() {
        return carDefinition;
    }

    /**
     * The offset is given as (x, y, z-up). In all three definitions the steered wheels have
     * negative y, which the constructor maps to positive z, the vehicle's forward axis.
     */
    public static class WheelDefinition {
        public final float radius;
        public final Vector3f offset;
        public final boolean isSteered;
        public final boolean isPropulsive;
        public final boolean isBreaking;


        public WheelDefinition(float radius, Vector3f offset, boolean isSteered, boolean isPropulsive, boolean isBreaking) {
            this.radius = radius;
            this.offset = offset;
            this.isSteered = isSteered;
            this.isPropulsive = isPropulsive;
            this.isBreaking = isBreaking;
        }
    }

    /**
     * Eight wheels that all drive and brake. The array order matches the names LF, RF, LB, RB,
     * LBB, RBB, LFF and RFF, so the steered front pair sits at indices 0-1 and 6-7.
     */
    public static class StrykerCarDefinition extends CarDefinition {
        public StrykerCarDefinition() {
            collisionBox = new Vector3f(2.1f, 5.6f, 1.5f);
            wheelDefinitions = new WheelDefinition[]{
                    new WheelDefinition(0.5f, new Vector3f(-0.86f, -0.4f, 1.3f), true, true, true),
                    new WheelDefinition(0.5f, new Vector3f(0.86f, -0.4f, 1.3f), true, true, true),
                    new WheelDefinition(0.5f, new Vector3f(-0.86f, 0.65f, 1.3f), false, true, true),
                    new WheelDefinition(0.5f, new Vector3f(0.86f, 0.65f, 1.3f), false, true, true),
                    new WheelDefinition(0.5f, new Vector3f(-0.86f, 1.65f, 1.3f), false, true, true),
                    new WheelDefinition(0.5f, new Vector3f(0.86f, 1.65f, 1.3f), false, true, true),
                    new WheelDefinition(0.5f, new Vector3f(-0.86f, -1.45f, 1.3f), true, true, true),
                    new WheelDefinition(0.5f, new Vector3f(0.86f, -1.45f, 1.3f), true, true, true),
            };

            mass = 1500f;

            // Wheel 6 is used because it is the frontmost wheel (y -1.45 against -0.4 for wheel
            // 0). The midpoint stays in the definition's (x, y, z-up) frame.
            frontAxisMidPoint = new Vector3f(0.0f, wheelDefinitions[6].offset.y, wheelDefinitions[6].offset.z);
            wheelDirection = new Vector3f(0.0f, -1.0f, 0.0f);
            wheelAxle = new Vector3f(-1.0f, 0.0f, 0.0f);

            wheelFriction = 1000.0f;
            wheelRollInfluence = 0.1f;

            suspensionStiffness = 200.0f;
            suspensionDamping = 50.3f;
            suspensionCompression = 20.4f;
            suspensionRestLength = 0.8f;

            tuning = new VehicleTuning();

            maxSteering = 0.5f;
            turnRadius = 8;
            safetyRange = 2;
            commonSpeed = 30.f;
        }
    }

    /**
     * Six wheels that all drive and brake, with only the front pair steered. Unlike the Stryker,
     * wheel 0 here sits at positive x and wheel 1 at negative x.
     */
    public static class TruckCarDefinition extends CarDefinition {
        public TruckCarDefinition() {
            collisionBox = new Vector3f(2.3f, 6.9f, 1.5f);
            wheelDefinitions = new WheelDefinition[]{
                    new WheelDefinition(0.5f, new Vector3f(0.756f, -1.855f, 1.2f), true, true, true),
                    new WheelDefinition(0.5f, new Vector3f(-0.756f, -1.855f, 1.2f), true, true, true),
                    new WheelDefinition(0.5f, new Vector3f(-0.756f, 1.29f, 1.2f), false, true, true),
                    new WheelDefinition(0.5f, new Vector3f(0.756f, 1.29f, 1.2f), false, true, true),
                    new WheelDefinition(0.5f, new Vector3f(-0.756f, 2.29f, 1.2f), false, true, true),
                    new WheelDefinition(0.5f, new Vector3f(0.756f, 2.29f, 1.2f), false, true, true),
            };

            mass = 500f;

            frontAxisMidPoint = new Vector3f(0.0f, wheelDefinitions[0].offset.y, wheelDefinitions[0].offset.z);
            wheelDirection = new Vector3f(0.0f, -1.0f, 0.0f);
            wheelAxle = new Vector3f(-1.0f, 0.0f, 0.0f);

            wheelFriction = 1000.0f;
            wheelRollInfluence = 0.1f;

            suspensionStiffness = 20.0f;
            suspensionDamping = 2.3f;
            suspensionCompression = 4.4f;
            suspensionRestLength = 0.6f;

            tuning = new VehicleTuning();

            maxSteering = 0.5f;
            turnRadius = 8;
            safetyRange = 2;
            commonSpeed = 20.f;
        }
    }

    /**
     * Four wheels. Only the front pair steers and drives, and all four brake.
     */
    public static class MdarsCarDefinition extends CarDefinition {
        public MdarsCarDefinition() {
            collisionBox = new Vector3f(1.6f, 2.5f, 1.2f);
            wheelDefinitions = new WheelDefinition[]{
                    new WheelDefinition(0.4f, new Vector3f(0.76f, -0.9f, 1f), true, true, true),
                    new WheelDefinition(0.4f, new Vector3f(-0.76f, -0.9f, 1f), true, true, true),
                    new WheelDefinition(0.4f, new Vector3f(-0.76f, 0.9f, 1f), false, false, true),
                    new WheelDefinition(0.4f, new Vector3f(0.76f, 0.9f, 1f), false, false, true)
            };

            mass = 500f;

            frontAxisMidPoint = new Vector3f(0.0f, wheelDefinitions[0].offset.y, wheelDefinitions[0].offset.z);
            wheelDirection = new Vector3f(0.0f, -1.0f, 0.0f);
            wheelAxle = new Vector3f(-1.0f, 0.0f, 0.0f);

            wheelFriction = 1000.0f;
            wheelRollInfluence = 0.1f;

            suspensionStiffness = 20.0f;
            suspensionDamping = 2.3f;
            suspensionCompression = 4.4f;
            suspensionRestLength = 0.6f;

            tuning = new VehicleTuning();

            maxSteering = 1f;
            turnRadius = 4;
            safetyRange = 1.2;
            commonSpeed = 35.f;
        }
    }

    /**
     * The subclass constructors fill every field. The getters return the stored vectors, arrays
     * and tuning objects themselves, so any change made through a returned reference alters the
     * definition shared by every CarModel built from it.
     */
    public static abstract class CarDefinition {
        protected Vector3f collisionBox;
        protected WheelDefinition wheelDefinitions[];
        protected float mass;
        protected Vector3f wheelDirection;
        protected Vector3f wheelAxle;
        protected Vector3f frontAxisMidPoint;
        protected float wheelFriction;
        protected float wheelRollInfluence;
        protected float suspensionStiffness;
        protected float suspensionDamping;
        protected float suspensionCompression;
        protected float suspensionRestLength;
        protected VehicleTuning tuning;
        protected float maxSteering;
        protected double turnRadius;
        protected double safetyRange;
        protected float commonSpeed;

        public Vector3f getCollisionBox() {
            return collisionBox;
        }

        public WheelDefinition[] getWheelDefinitions() {
            return wheelDefinitions;
        }

        public float getMass() {
            return mass;
        }

        public Vector3f getWheelDirection() {
            return wheelDirection;
        }

        public Vector3f getWheelAxle() {
            return wheelAxle;
        }

        public float getWheelFriction() {
            return wheelFriction;
        }

        public float getWheelRollInfluence() {
            return wheelRollInfluence;
        }

        public float getSuspensionStiffness() {
            return suspensionStiffness;
        }

        public float getSuspensionDamping() {
            return suspensionDamping;
        }

        public float getSuspensionCompression() {
            return suspensionCompression;
        }

        public float getSuspensionRestLength() {
            return suspensionRestLength;
        }

        public VehicleTuning getTuning() {
            return tuning;
        }

        public Vector3f getFrontAxisMidPoint() {
            return frontAxisMidPoint;
        }

        public float getMaxSteering() {
            return maxSteering;
        }

        public double getTurnRadius() {
            return turnRadius;
        }

        public double getSafetyRange() {
            return safetyRange;
        }

        public float getCommonSpeed() {
            return commonSpeed;
        }
    }
}
