/*
 * Computes collective, cyclic and tail-rotor commands that steer a SkeldarModel toward a target
 * point at a requested horizontal speed, using six PID controllers. Two controllers hold the tilts
 * about x and z at zero, and one holds the target altitude. Two more drive the world-frame
 * horizontal velocity; their outputs are turned into the craft frame by its yaw and added to the
 * cyclic. The last one yaws the nose toward the target. Each controller keeps its own integral and
 * last error, so calls for one craft must come in time order through one instance.
 */
package cz.ixroza.alite.tactical.universe.entity.embodiment;

import com.jme3.math.FastMath;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector2f;
import com.jme3.math.Vector3f;

public class SkeldarRegulator {

	private static final float CYCLIC_STABILIZER_P = 0.6f;
	private static final float CYCLIC_STABILIZER_I = 0.0f;
	private static final float CYCLIC_STABILIZER_D = 0.2f;
	
	private static final float COLLECTIVE_P = 0.004f;
	private static final float COLLECTIVE_I = .000001f;
	private static final float COLLECTIVE_D = 0.015f;
            
	private static final float CYCLIC_VELOCITY_P = 0.05f;
	private static final float CYCLIC_VELOCITY_I = 0.0f;
	private static final float CYCLIC_VELOCITY_D = 0.0f;
	
	private static final float TORQUE_P = 0.1f;
	private static final float TORQUE_I = 0;
	private static final float TORQUE_D = 0.2f;
	
	private final PIDRegulator cyclicXStabilizer;
	private final PIDRegulator cyclicYStabilizer;
	private final PIDRegulator collectiveRegulator;
	private final PIDRegulator cyclicVelocityXRegulator;
	private final PIDRegulator cyclicVelocityYRegulator;
	private final PIDRegulator torqueRegulator;
	
	public SkeldarRegulator() {
		super();
		
		// Every controller, the altitude one included, clamps its output to HALF_PI/3 ≈ 0.5236.
		final float tiltLimit = FastMath.HALF_PI/3f;
		this.cyclicXStabilizer = new PIDRegulator(CYCLIC_STABILIZER_P, CYCLIC_STABILIZER_I, CYCLIC_STABILIZER_D, tiltLimit);
		this.cyclicYStabilizer = new PIDRegulator(CYCLIC_STABILIZER_P, CYCLIC_STABILIZER_I, CYCLIC_STABILIZER_D, tiltLimit);
		this.collectiveRegulator = new PIDRegulator(COLLECTIVE_P, COLLECTIVE_I, COLLECTIVE_D, tiltLimit);
		this.cyclicVelocityXRegulator = new PIDRegulator(CYCLIC_VELOCITY_P, CYCLIC_VELOCITY_I, CYCLIC_VELOCITY_D, tiltLimit);
		this.cyclicVelocityYRegulator = new PIDRegulator(CYCLIC_VELOCITY_P, CYCLIC_VELOCITY_I, CYCLIC_VELOCITY_D, tiltLimit);
		this.torqueRegulator = new PIDRegulator(TORQUE_P, TORQUE_I, TORQUE_D, tiltLimit);
	}
	
	public Action calculateAction(float time, SkeldarModel skeldar, Vector3f targetLocation, float targetVelocity) {
		
		// A zero step is rejected here because each controller divides by time for its derivative.
		// A neutral Action is returned instead.
		if (time != 0) {
			Vector2f cyclic = new Vector2f();
			// toAngles gives the rotations about x, y and z. The x and z angles are the tilts held
			// at zero, and y is the yaw used to turn velocity commands into the craft frame.
			float[] angles = skeldar.getRotation().toAngles(null);
			
			cyclic.x = cyclicXStabilizer.calculateAction(time, 0f, angles[0]);
			cyclic.y = cyclicYStabilizer.calculateAction(time, 0f, angles[2]);
			
			float collective = collectiveRegulator.calculateAction(time, targetLocation.y, skeldar.getTranslation().y);
			
			Vector3f directionToTarget = new Vector3f(targetLocation);
			directionToTarget.subtractLocal(skeldar.getTranslation());
			directionToTarget.normalizeLocal();
						
			// Only the horizontal part of the unit direction is scaled, so a target straight above
			// yields zero horizontal speed. For example, direction (0.6, 0, 0.8) with speed 5
			// gives (3, 0, 4).
			Vector3f targetVelocityVector = new Vector3f(directionToTarget.x, 0, directionToTarget.z);
			targetVelocityVector.multLocal(targetVelocity);
			Vector3f currentVelocity = skeldar.getVelocity();
			
			float velocityX = cyclicVelocityXRegulator.calculateAction(time, targetVelocityVector.x, currentVelocity.x);
			float velocityY = cyclicVelocityYRegulator.calculateAction(time, targetVelocityVector.z, currentVelocity.z);
			
			// Two clamped terms are added per axis, so a component can reach twice the limit
			// before SkeldarModel.setCyclic caps the vector's length.
			cyclic.x += FastMath.sin(angles[1])*velocityX + FastMath.cos(angles[1])*velocityY;
			cyclic.y += -(FastMath.cos(angles[1])*velocityX + -FastMath.sin(angles[1])*velocityY);
	
			Quaternion directionQuaternion = 
					skeldar.getRotation().inverse().mult(new Quaternion(directionToTarget.x, directionToTarget.y, directionToTarget.z, 0)).mult(skeldar.getRotation());
			float torque = torqueRegulator.calculateAction(time, FastMath.atan2(directionQuaternion.getZ(), directionQuaternion.getX()), 0f);

			return new Action(collective, cyclic, torque);
		}
		
		return new Action();
	}
	
	private class PIDRegulator {

		private final float p;
		private final float i;
		private final float d;
		private final float limit;
		
		private float integral = 0;
		private float lastError = 0;
		
		public PIDRegulator(float p, float i, float d, float limit) {
			super();
			
			this.p = p;
			this.i = i;
			this.d = d;
			this.limit = limit;
		}
		
		public float calculateAction(float time, float targetValue, float currentValue) {
			float error = targetValue - currentValue;
			
			// The integral accumulates over all calls and is never clamped; only the output is.
			integral += error*time;
			
			// On the first call lastError is zero, so the derivative sees the whole error as a
			// single jump.
			float derivation = (error-lastError)/time;
			
		    float action = p*error + i*integral + d*derivation;
		    
		    lastError = error;
		    
			// For example, the collective controller with error 10 and time 0.1 on its first call
			// gives 0.04 + 0.000001 + 0.015 × 100 ≈ 1.54, which is clamped to 0.5236.
			if (FastMath.abs(action) > limit) {
				action = FastMath.sign(action)*limit;
			}
			
			return action;
		}
	}
	
	public static class Action {
		
		public final float collective;
		/**
		 * Held by reference; calculateAction builds a fresh vector for each call.
		 */
		public final Vector2f cyclic;
		public final float torque;
		
		public Action() {
			this(0, new Vector2f(), 0);
		}

		public Action(float collective, Vector2f cyclic, float torque) {
			super();
			this.collective = collective;
			this.cyclic = cyclic;
			this.torque = torque;
		}
		
		@Override
		public String toString() {
			return "(CO: " + collective + ", CY: " + cyclic + ", T: " + torque + ")";
		}
	}

}
