/*
 * Simulates a single-rotor helicopter as a rigid body. Each update integrates linear motion from
 * gravity, a base acceleration and main-rotor lift, then integrates attitude from cyclic and
 * tail-rotor lift. Controls arrive through setCollective, setCyclic and setTorque, are limited to
 * magnitude HALF_PI, and take effect on the next update. Every rotor force uses one lift formula
 * whose coefficient is a piecewise-linear function of the control angle. Getters expose the live
 * mutable state, and clone copies the vectors and rotation so that a copy can be stepped
 * separately.
 */
package cz.ixroza.alite.tactical.universe.entity.embodiment;

import com.jme3.math.FastMath;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector2f;
import com.jme3.math.Vector3f;

public class SkeldarModel implements Cloneable {

  private static final float G = 9.81f;
  private static final float AIR_DENSITY = 1.2f;
  private static final float WIND_STRENGTH = 0f;
  

  private Vector3f translation;
  private Vector3f velocity;
  /**
   * Base acceleration added each step before gravity and lift. Nothing in this class changes it,
   * so it can only be set through the vector that getAcceleration returns.
   */
  private Vector3f acceleration;

  private Quaternion rotation;
  private Vector3f angularVelocity;
  private Vector3f angularAcceleration;
  
  private float collective;
  private Vector2f cyclic;
  private float torque;
  
  private float ascendingLiftRatio;
  private float descendingLiftRatio;
  
  private float weight;
  
  private float rotorRadius;
  private float rotorArea;
  private float averageRotorVelocity;
  
  private float distanceToTailRotor;
  private float tailRotorRadius;
  private float averageTailRotorVelocity;
  private float tailRotorArea;
  
  /**
   * Lowest allowed height. Update clamps translation.y to it after both integrations but leaves
   * the vertical velocity untouched, so a craft pushed below it keeps its downward speed.
   */
  private float floor;

  protected SkeldarModel() {
		super();

		this.velocity = new Vector3f();
		this.acceleration = new Vector3f();

		this.rotation = new Quaternion();
		this.angularVelocity = new Vector3f();
		this.angularAcceleration = new Vector3f();
		
		// At this default angle with identity rotation, lift per unit weight is 0.6 × 19.5² × π ×
		// 2.35² × (0.17453293 × 2.86) / 200 ≈ 9.879. That is just above G, so the craft climbs at
		// about 0.07 m/s².
		this.collective = 0.17453293f;
		this.cyclic = new Vector2f(0, 0);
		this.torque = 0f;

		this.ascendingLiftRatio = 2.86f;
		this.descendingLiftRatio = -5.72f;
		
		this.weight = 200f;
		
		this.rotorRadius = 2.35f;
		this.rotorArea = (float) Math.PI*rotorRadius*rotorRadius;
		this.averageRotorVelocity = 19.5f;
		
		this.distanceToTailRotor = 2.45f;
		this.tailRotorRadius = 0.4f;
		this.averageTailRotorVelocity = 50.5f;
		this.tailRotorArea = (float) Math.PI*tailRotorRadius*tailRotorRadius;
		
		this.floor = 0f;
	}

	protected SkeldarModel(Vector3f initialTranslation) {
		this();

		this.translation = initialTranslation.clone();
	}

	public void update(float time) {
		if (time != 0) {
			updateSpatially(time);
			updateRotationally(time);

			if (translation.y < floor) {
				translation.y = floor;
			}
		}
	}

	public Vector3f getTranslation() {
		return translation;
	}

	/**
	 * Stores the reference itself, so later updates change the caller's vector in place.
	 */
	public void setTranslation(Vector3f translation) {
		this.translation = translation;
	}

	public Vector3f getVelocity() {
		return velocity;
	}

	public Vector3f getAcceleration() {
		return acceleration;
	}

	public Quaternion getRotation() {
		return rotation;
	}

	public Vector3f getAngularVelocity() {
		return angularVelocity;
	}

	public Vector3f getAngularAcceleration() {
		return angularAcceleration;
	}

	public void setCollective(float collective) {
		// The default offset is added, so an input of 0 restores the constructor's collective. The
		// sum is then clamped to ±HALF_PI.
		this.collective = collective + 0.17453293f;

		if (FastMath.abs(this.collective) > FastMath.HALF_PI) {
			this.collective = FastMath.sign(this.collective) * FastMath.HALF_PI;
		}
	}

	public void setCyclic(Vector2f cyclic) {
		this.cyclic = cyclic;

		if (this.cyclic.length() > FastMath.HALF_PI) {
			// The passed vector is kept rather than copied. When it is longer than HALF_PI it is
			// rescaled in place to that length, so the caller sees the change.
			this.cyclic.normalizeLocal().multLocal(FastMath.HALF_PI);
		}
	}
	
	@Override
	public String toString() {
		return "v: " + velocity.length();
	}

	public void setTorque(float torque) {
		this.torque = torque;

		if (FastMath.abs(this.torque) > FastMath.HALF_PI) {
			this.torque = FastMath.sign(this.torque) * FastMath.HALF_PI;
		}
	}
	
	private void updateSpatially(float time) {
		Vector3f netAcceleration = new Vector3f(acceleration);

		netAcceleration.addLocal(0, -G, 0);

		float lift = calculateLiftForce(AIR_DENSITY, averageRotorVelocity, rotorArea, collective);

		Vector3f liftVector = new Vector3f(0, lift/weight, 0);
		// Conjugating the pure quaternion (0, lift/weight, 0) by rotation turns the body-up lift
		// into world axes.
		Quaternion liftQuaternion = rotation.mult(new Quaternion(liftVector.x, liftVector.y, liftVector.z, 0)).mult(rotation.inverse());
		netAcceleration.addLocal(liftQuaternion.getX(), liftQuaternion.getY(), liftQuaternion.getZ());

		// Velocity is advanced first, and the new velocity then moves the translation
		// (semi-implicit Euler).
		velocity.addLocal(netAcceleration.mult(time));
		translation.addLocal(velocity.mult(time));
	}

	private void updateRotationally(float time) {
		Vector3f alpha = new Vector3f(angularAcceleration);

		// Cyclic lift acts on half the disc area at half the radius. Dividing by that arm turns it
		// into angular acceleration about x from cyclic.x and about z from cyclic.y.
		float cyclicLiftRadius = rotorRadius*0.5f;
		Vector3f liftAngularVector = new Vector3f(
				calculateLiftForce(AIR_DENSITY, averageRotorVelocity, rotorArea*0.5f, cyclic.x)/weight/cyclicLiftRadius, 
				0,
				calculateLiftForce(AIR_DENSITY, averageRotorVelocity, rotorArea*0.5f, cyclic.y)/weight/cyclicLiftRadius);
		alpha.addLocal(new Vector3f(liftAngularVector.x, liftAngularVector.y, liftAngularVector.z));

		float rotorTorqueForce = 0;
		float tailRotorLift = calculateLiftForce(AIR_DENSITY, averageTailRotorVelocity, tailRotorArea, torque)/weight/distanceToTailRotor;
		// rotorTorqueForce is zero, so yaw acceleration comes only from the tail rotor, with its
		// sign reversed.
		alpha.addLocal(new Vector3f(0f, rotorTorqueForce-tailRotorLift, 0f));
		alpha.x += FastMath.nextRandomFloat()*WIND_STRENGTH;
		alpha.y += FastMath.nextRandomFloat()*WIND_STRENGTH;
		alpha.z += FastMath.nextRandomFloat()*WIND_STRENGTH;

		angularVelocity.addLocal(alpha.mult(time));

		Vector3f avv = new Vector3f(angularVelocity.x, angularVelocity.y, angularVelocity.z);

		// integrate angular velocity into the rotation as an axis-angle quaternion
		float speed = avv.length();
		if (speed > 0) {
			float cosPart = FastMath.cos(0.5f*speed*time);
			float sinPart = FastMath.sin(0.5f*speed*time);
			avv.multLocal(1 / speed * sinPart);
			// Right-multiplying applies an increment of speed × time about the angular velocity
			// axis in the craft's own frame. The speed > 0 check keeps the division by speed from
			// running on a zero vector.
			rotation.multLocal(new Quaternion(avv.x, avv.y, avv.z, cosPart));

			rotation.normalizeLocal();
		}
	}

	private float calculateLiftForce(float airDensity, float averageRotorVelocity, float rotorArea, float attackAngle) {
		return 0.5f * airDensity * averageRotorVelocity * averageRotorVelocity * rotorArea * coefficientOfLift(attackAngle);
	}

	/**
	 * The coefficient rises with ascendingLiftRatio up to the break point, then falls with
	 * descendingLiftRatio from that same value, so the curve is continuous. With these ratios it
	 * returns to zero at 1.5 times the break point, and negative angles give negative lift.
	 */
	private float coefficientOfLift(float angle) {
		if (angle < 0.5235987755982989f) {
			return angle * ascendingLiftRatio;
		} 
		else {
			final float breakPoint = 0.5235987755982989f;
			return (angle-breakPoint) * descendingLiftRatio + breakPoint * ascendingLiftRatio;
		}
	}
	
	@Override
	protected SkeldarModel clone() {
		// After the field-by-field copy, every vector and the rotation are cloned, so the copy
		// shares no mutable state with this model.
		try {
			SkeldarModel skeldarModel = (SkeldarModel) super.clone();

			skeldarModel.acceleration = this.acceleration.clone();
			skeldarModel.angularAcceleration = this.angularAcceleration.clone();
			skeldarModel.angularVelocity = this.angularVelocity.clone();
			skeldarModel.cyclic = this.cyclic.clone();
			skeldarModel.rotation = this.rotation.clone();
			skeldarModel.translation = this.translation.clone();
			skeldarModel.velocity = this.velocity.clone();

			return skeldarModel;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return null;
	}
}
