/*
 * Wraps a physics-simulated vehicle body and steers it toward one waypoint per tick. The
 * constructor picks a vehicle definition and proportional gains by type, converts the start
 * position from project to physics coordinates, and builds the body model and the regulator.
 * Callers set a waypoint, target velocity and direction through setWaypoint. Each move call then
 * steps the physics, runs the regulator, and turns its output into clamped steering, engine and
 * braking inputs. The getters convert the body's physics-frame position, heading, velocity and
 * wheel poses back into project coordinates, and getCollisionZone builds a rotated prism around
 * the collision box.
 */
package cz.ixroza.alite.tactical.universe.entity.embodiment;

import com.bulletphysics.collision.shapes.BoxShape;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;

import cz.ixroza.alite.planner.spatialmaneuver.zone.PrismZone;
import cz.ixroza.alite.planner.spatialmaneuver.zone.TransformZone;
import cz.ixroza.alite.planner.spatialmaneuver.zone.Zone;
import cz.ixroza.alite.tactical.universe.entity.ObservableTargetNodeEntity;
import cz.ixroza.alite.tactical.universe.entity.PositionedEntity;
import cz.ixroza.alite.tactical.universe.world.map.StreetGraphNode;
import cz.ixroza.alite.tactical.universe.world.physics.BulletPhysics;
import cz.ixroza.alite.tactical.util.CoordinateConverter;
import cz.ixroza.alite.tactical.util.Point;
import cz.ixroza.alite.tactical.util.Polygon2d;
import cz.ixroza.alite.tactical.vis.VisualPlanLayer;

import javax.vecmath.Point2d;
import javax.vecmath.Tuple2d;
import javax.vecmath.Vector2d;
import javax.vecmath.Vector3d;

public class Car implements PositionedEntity, ObservableTargetNodeEntity {

	public static enum VehicleType {MDARS, V3S, STRYKER};

	/**
	 * Upper bound for the engine force passed to the body model; any larger regulator output is
	 * cut to this in move.
	 */
	private static final double MAX_ENGINE_FORCE = 2000;
	/**
	 * Braking force applied whenever no waypoint is set, and also the cap on braking derived from
	 * negative regulator output.
	 */
	private static final double MAX_BREAKING_FORCE = 100;
	/**
	 * Ground-plane distance to the waypoint below which move caps the desired speed at
	 * STEERING_SPEED.
	 */
	private static final double BREAKING_DISTANCE = 4;
	/**
	 * Speed cap used when reversing or when close to the waypoint, so a target of 50 becomes 35
	 * while a target of 20 stays 20.
	 */
	private static final double STEERING_SPEED = 35;

	private final BulletPhysics physics;
	private CarModel carModel;
	private CarRegulator carRegulator;
	private String name;
	private Team team;
	private Point goalWaypoint;
	private VisualPlanLayer.VisualPlan visualPlan;

	private StreetGraphNode targetNode;
	private StreetGraphNode targetTurnToNode;

	private VehicleType vehicleType;

	/**
	 * Last desired heading in physics coordinates; it starts as the body's forward vector and
	 * getDesiredHeading converts it to project coordinates.
	 */
	private Vector3f desiredHeading;
	/**
	 * Proportional gains for heading and speed, chosen per vehicle type in the constructor and
	 * handed to the regulator on every move.
	 */
	private double regulatorPAngle;
	private double regulatorPSpeed;
	/**
	 * Set together by setWaypoint; move unboxes targetVelocity whenever waypoint is non-null, so
	 * the two must be given together.
	 */
	private Point waypoint;
	private Float targetVelocity;
	private boolean isForward;
	
	public Car(String name, Team team, Point actualPosition,
			StreetGraphNode targetNode, StreetGraphNode targetTurnToNode, BulletPhysics physics){
		this(name, team, actualPosition, targetNode, targetTurnToNode, physics, VehicleType.MDARS);
	}

	public Car(String name, Team team, Point actualPosition,
			StreetGraphNode targetNode, StreetGraphNode targetTurnToNode, BulletPhysics physics, VehicleType vehicleType) {
		this.physics = physics;
		this.name = name;
		this.team = team;

		// The start position is converted into the physics frame before the body model is built
		// from it.
		javax.vecmath.Vector3f initialTranslation = CoordinateConverter.convertVec(actualPosition,
				CoordinateConverter.PROJECT_COORDS, new javax.vecmath.Vector3f(), CoordinateConverter.BULLET_COORDS);

		this.vehicleType = vehicleType;
		CarModel.CarDefinition carDefinition;
		if (vehicleType == VehicleType.MDARS) {
			carDefinition = new CarModel.MdarsCarDefinition();
			regulatorPSpeed = 200;
			regulatorPAngle = 0.8;
		}
		else if (vehicleType == VehicleType.V3S) {
			carDefinition = new CarModel.TruckCarDefinition();
			regulatorPSpeed = 200;
			regulatorPAngle = 1.0;
		}
		else { // (vehicleType == VehicleType.STRYKER)
			carDefinition = new CarModel.StrykerCarDefinition();
			regulatorPSpeed = 100;
			regulatorPAngle = 1.5;
		}

		this.carModel = new CarModel(initialTranslation, physics, carDefinition);
		this.carRegulator = new CarRegulator();
		
		this.targetNode = targetNode;
		this.targetTurnToNode = targetTurnToNode;

		// Until a waypoint is driven to, the desired heading is simply the body's current forward
		// direction.
		desiredHeading = CoordinateConverter.convertVec(carModel.getForwardVector(), new Vector3f());
	}

	/**
	 * Steps the physics to currentTime, updates the model, then sets all three control inputs;
	 * with no waypoint, steering and engine force stay zero and full braking is applied.
	 */
	public void move(long duration, long currentTime){
		physics.stepSimulation(currentTime);
		carModel.move();
		
		// Compute the driving

		float vehicleSteering = 0.0f;
		float engineForce = 0.0f;
		float breakingForce = (float)MAX_BREAKING_FORCE;

		if(waypoint != null){
			javax.vecmath.Vector3f waypointBulletCoor = CoordinateConverter.convertVec(waypoint,
					CoordinateConverter.PROJECT_COORDS, new javax.vecmath.Vector3f(), CoordinateConverter.BULLET_COORDS);
			// The heading target is measured from the body centre, not the front axle.
			javax.vecmath.Vector3f carCenterPositionBulletCoor = carModel.getPosition(); // TODO for steering, cpm.getFrontAxisPosition() should be used here perhaps?

			javax.vecmath.Vector3f desiredHeadingFromCarCenterBulletCoor = (javax.vecmath.Vector3f)waypointBulletCoor.clone();
			desiredHeadingFromCarCenterBulletCoor.sub(carCenterPositionBulletCoor);
			javax.vecmath.Vector3f desiredHeading = desiredHeadingFromCarCenterBulletCoor;
			desiredHeading.normalize();

			double adjustedPAngle = regulatorPAngle;
			// When reversing, the target direction is flipped so the car's rear points at the
			// waypoint, and the angle gain is quadrupled; for a STRYKER, 1.5 becomes 6.0.
			if(!isForward){
				desiredHeading.scale(-1);
				adjustedPAngle = regulatorPAngle * 4;
			}

			// The local normalized vector shadows the field, so it is copied into the field here
			// for getDesiredHeading.
			this.desiredHeading = new Vector3f(desiredHeading.x, desiredHeading.y, desiredHeading.z);

			double desiredSpeed = targetVelocity.floatValue();

			// reduce target speed when approaching the waypoint
			double distanceToPathPoint =  getDistanceToWaypoint();
			// Reversing always applies the cap, while forward driving applies it only within
			// BREAKING_DISTANCE; for example, 3 units away gives min(target, 35).
			if (!isForward || distanceToPathPoint < BREAKING_DISTANCE) {
				// is driving backward OR less than BREAKING_DISTANCE to go to the waypoint
				desiredSpeed = Math.min(desiredSpeed, STEERING_SPEED);
			}
			double speed = getSpeed();
			javax.vecmath.Vector3f bulletHeading = carModel.getForwardVector();

            CarRegulator.Action action = carRegulator.calculateAction(desiredSpeed, desiredHeading, speed, bulletHeading, regulatorPSpeed, adjustedPAngle);
			vehicleSteering = toInterval(action.steer, -getMaxSteering(), getMaxSteering());
            // A positive regulator force becomes engine force and a negative one becomes braking.
            // A force of 500 gives engine 500 and braking 0, while -300 gives engine 0 and braking
            // 100.
            engineForce = toInterval(action.force, 0, MAX_ENGINE_FORCE);
            breakingForce =  toInterval(-action.force, 0, MAX_BREAKING_FORCE);

			// when driving backwards, the vehicle steering is reversed
			if (!this.isForward) {
				vehicleSteering = -vehicleSteering;
                engineForce = -engineForce;
			}
		}

		// These are applied every tick, so clearing the waypoint makes the next move brake with
		// zero steering.
		carModel.setSteering(vehicleSteering);
		carModel.setEngineForce(engineForce);
		carModel.setBreakingForce(breakingForce);

	}

	private float getMaxSteering() {
		return carModel.getCarDefinition().getMaxSteering();
	}

	/**
	 * Returns null when no waypoint is set; otherwise the distance uses only x and y of the
	 * project coordinates, ignoring height.
	 */
	public Double getDistanceToWaypoint() {
		if(waypoint == null){
			return null;
		}
		
		Point2d pos2d = new Point2d(getPosition().x, getPosition().y);
		Point2d waypoint2d = new Point2d(waypoint.x, waypoint.y);

		return pos2d.distance(waypoint2d);
	}

	public CarModel getCarModel() {
		return carModel;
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

	/**
	 * A null waypoint makes move brake; a non-null waypoint needs a non-null targetVelocity or
	 * move fails on unboxing.
	 */
	public void setWaypoint(Point waypoint, Float targetVelocity, boolean isForward) {
		this.waypoint = waypoint;
		this.targetVelocity = targetVelocity;
		this.isForward = isForward;
	}

	public Point getGoalWaypoint() {
		return goalWaypoint;
	}

	public void setGoalWaypoint(Point goalWaypoint) {
		this.goalWaypoint = goalWaypoint;
	}

	public Point getCarCenterPosition(){
		return CoordinateConverter.convertVec(carModel.getPosition(), CoordinateConverter.BULLET_COORDS,
				new Point(), CoordinateConverter.PROJECT_COORDS);
	}

	@Override
	public Point getPosition() {
		return getCarCenterPosition(); // TODO return front axis position here?
	}

	/**
	 * Rotates the definition's front-axle offset by the heading angle plus a quarter turn and adds
	 * it to the centre. With a heading along +x, the angle is π/2, so an offset of (0, 1) becomes
	 * (-1, 0).
	 */
	public Point getFrontAxisPosition(){
		javax.vecmath.Vector3f midPoint = getCarModel().getCarDefinition().getFrontAxisMidPoint();
		// Rotate
		Vector3f heading = getHeading();
		double angle = Math.atan2(heading.y, heading.x) + Math.PI/2;
		Tuple2d rotatedMidPoint = rotate(new Vector2d(midPoint.x, midPoint.y), angle);
		// Move
		Point currentPos = getCarCenterPosition();
		return new Point(currentPos.x + rotatedMidPoint.x, currentPos.y + rotatedMidPoint.y, currentPos.z);
	}

	public Vector3f getTranslation() {
	   return CoordinateConverter.convertVec(carModel.getPosition(), CoordinateConverter.BULLET_COORDS,
	        new Vector3f(), CoordinateConverter.PROJECT_COORDS);
	}

	public com.jme3.math.Vector3f getVelocity() {
		return CoordinateConverter.convertVec(carModel.getRigidBody().getLinearVelocity(new javax.vecmath.Vector3f()),
				CoordinateConverter.BULLET_COORDS, new Vector3f(), CoordinateConverter.PROJECT_COORDS);
	}

	/**
	 * The absolute value drops direction, so reversing at 3 and driving forward at 3 both report
	 * 3.
	 */
	public float getSpeed() {
		return Math.abs(carModel.getSpeed());
	}

	public Quaternion getWheelRotation(String wheelName) {
		return CoordinateConverter.convertQuat(carModel.getWheelRotation(wheelName),
				CoordinateConverter.BULLET_COORDS, new Quaternion(), CoordinateConverter.PROJECT_COORDS);
	}

	public Vector3f getWheelTranslation(String wheelName) {
		return CoordinateConverter.convertVec(carModel.getWheelTranslation(wheelName),
				CoordinateConverter.BULLET_COORDS, new Vector3f(),
				CoordinateConverter.PROJECT_COORDS);
	}

	public Vector3f getHeading() {
	  return CoordinateConverter.convertVec(carModel.getForwardVector(), CoordinateConverter.BULLET_COORDS,
	        new Vector3f(), CoordinateConverter.PROJECT_COORDS);
	}
	
	public Quaternion getRotation(){
        return CoordinateConverter.convertQuat(carModel.getRotation(),
                CoordinateConverter.BULLET_COORDS, new Quaternion(), CoordinateConverter.PROJECT_COORDS);
	}

	public VisualPlanLayer.VisualPlan getVisualPlan() {
		return visualPlan;
	}

	public void setVisualPlan(VisualPlanLayer.VisualPlan visualPlan) {
		this.visualPlan = visualPlan;
	}

	@Override
	public String toString() {
		return "v: " + getSpeed();
	}
	
	/**
	 * Clamps val into [min, max] and narrows it to float; for example, toInterval(-300, 0, 100)
	 * returns 0.
	 */
	private float toInterval(double val, double min, double max){
		return (float)Math.min(Math.max(val, min), max);
	}

	public void setTargetNode(StreetGraphNode newTargetNode) {
		targetNode = newTargetNode;
	}

	public void setTargetTurnToNode(StreetGraphNode newTurnToNode) {
		targetTurnToNode = newTurnToNode;

	}

	@Override
	public StreetGraphNode getTargetNode() {
		return targetNode;
	}

	@Override
	public StreetGraphNode getTargetTurnToNode() {
		return targetTurnToNode;
	}

	/**
	 * Counter-clockwise rotation by angle radians into a new Point2d, leaving the input unchanged;
	 * rotating (1, 0) by π/2 gives about (0, 1).
	 */
	protected Tuple2d rotate(Tuple2d point, double angle)
	{
	    Tuple2d res = new Point2d(point);
	    res.x = point.x * Math.cos(angle) - point.y * Math.sin(angle);
	    res.y = point.x * Math.sin(angle) + point.y * Math.cos(angle);
	    return res;
	}

	public VehicleType getVehicleType() {
		return vehicleType;
	}

	public Vector3f getDesiredHeading() {
		return CoordinateConverter.convertVec(desiredHeading, CoordinateConverter.BULLET_COORDS,
				new Vector3f(), CoordinateConverter.PROJECT_COORDS);
	}

	/**
	 * Builds the footprint from the collision box's x and z half extents, inflates it when
	 * safetyRange is non-zero, extrudes it by the y half extent, and places it at the centre
	 * rotated by the heading angle plus a quarter turn.
	 */
	public Zone getCollisionZone(double safetyRange){
		//FIXME Return also half of the height of the CM's box
		// Rotate 
		Vector3f heading = getHeading();
		double angle = Math.atan2(heading.y, heading.x) + Math.PI/2;
	    
		Point pos = getCarCenterPosition();
		Point2d currentPos2d = new Point2d(pos.x, pos.y); 
		
		// The cast requires a box collision shape; any other shape throws ClassCastException.
		BoxShape collisionBox = (BoxShape) getCarModel().getCollisionShape();
		javax.vecmath.Vector3f collisionBoxOut = new javax.vecmath.Vector3f();
		collisionBox.getHalfExtentsWithoutMargin(collisionBoxOut);

		Point2d points[] = new Point2d[4];
		points[0] = new Point2d(-collisionBoxOut.x, -collisionBoxOut.z);
		points[1] = new Point2d(+collisionBoxOut.x, -collisionBoxOut.z);
		points[2] = new Point2d(+collisionBoxOut.x, +collisionBoxOut.z);
		points[3] = new Point2d(-collisionBoxOut.x, +collisionBoxOut.z);

		// A range of exactly zero keeps the bare box corners and skips the polygon inflation.
		if(safetyRange != 0.0){
			Polygon2d polygonZone = new Polygon2d(points);
			// increment to emulate a small safety distance
			points = polygonZone.inflate(safetyRange, 2).getPoints();
		}

		// The zone is placed at the car centre at height 0 with unit scale, so only position and
		// rotation change the prism.
		return new TransformZone(new PrismZone(points, collisionBoxOut.y),
				new Vector3d(currentPos2d.x, currentPos2d.y, 0.0), new Vector2d(1,1), angle);
	}
}
