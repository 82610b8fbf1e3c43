package cz.ixroza.alite.tactical.universe.world.map;

import cz.ixroza.alite.tactical.universe.world.map.occlusions.BoundingBox;
import cz.ixroza.alite.tactical.universe.world.map.occlusions.Wall;
import cz.ixroza.alite.tactical.util.Point;
import cz.ixroza.alite.tactical.util.Polygon2d;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;

/**
 * The <code>Building</code> class represents a building given by its base points, base altitude and height.
 * Walls and bounding box of the building are computed on creation.
 */
public class Building {
	
	/**
	 * Ordered list of building base points
	 */
	protected ArrayList<Point> points;
	
	/**
	 * Altitude from which the building grows
	 */
	protected double baseAltitude;
	
	/**
	 * Building height
	 */
	protected double height;
	
	/**
	 * Walls of the building
	 */
	protected Wall[] walls;
	
	/**
	 * building's bounding box
	 */
	protected BoundingBox boundingBox;

	/**
	 * Creates a building from its base points and computes its walls.
	 * 
	 * @param points ordered base points of the building
	 * @param baseAltitude altitude from which the building grows
	 * @param height height of the building
	 */
	public Building (List<Point> points, double baseAltitude, double height) {
		// The caller's list is copied, so later changes to it do not move these points away from
		// the walls computed below.
		this.points = new ArrayList<Point>(points);
		this.baseAltitude = baseAltitude;
		this.height = height;
		this.computeWalls();
	}
	
	/**
	 * Computes walls and the bounding box of this building.
	 * The method also sets building pointers into walls.
	 */
	private void computeWalls() {
		// There is one wall per base point, and the last wall closes the outline back to the first
		// point. An empty list gives no walls and a bounding box with no points added.
		walls = new Wall[points.size()];
		boundingBox = new BoundingBox();

		for (int wallID = 0; wallID < points.size(); wallID++) {
			Point3d point = points.get(wallID);
			boundingBox.addPoint(new Point2d(point.x, point.y));
			Wall wall = new Wall();
			wall.id = wallID;
			// The wall height is the absolute top altitude, not the building height. For example,
			// base 10 and height 5 give 15.
			wall.height = baseAltitude + height;

			wall.point1 = new Point2d(points.get(wallID).x, points.get(wallID).y);
			// The modulo wraps the last point back to the first. With 4 points, wall 3 runs from
			// point 3 to point 0.
			wall.point2 = new Point2d(points.get((wallID + 1) % points.size()).x, points.get((wallID + 1) % points.size()).y);
			// Midpoint of the wall segment.
			wall.point0 = new Point2d((wall.point1.x + wall.point2.x) / 2, (wall.point1.y + wall.point2.y) / 2);

			wall.point1Top = new Point3d(wall.point1.x, wall.point1.y, wall.height);
			wall.point2Top = new Point3d(wall.point2.x, wall.point2.y, wall.height);
			wall.building = this;
			wall.boundingBox = new BoundingBox();
			wall.boundingBox.addPoint(wall.point1);
			wall.boundingBox.addPoint(wall.point2);
			this.walls[wallID] = wall;
		}
	}

	/**
	 * Returns list of building vertices.
	 *
	 * @return List of building vertices.
	 */
	public ArrayList<Point> getPoints() {
		// Returns a new list, so changing the returned list does not affect this building's
		// points.
		return new ArrayList<Point>(points);
	}

	/**
	 * Returns altitude from which the building grows.
	 *
	 * @return Altitude of building base.
	 */
	public double getBaseAltitude() {
		return baseAltitude;
	}

	/**
	 * Returns height of the building.
	 *
	 * @return Building height.
	 */
	public double getHeight() {
		return height;
	}

	/**
	 * Returns walls of the building.
	 *
	 * @return Array of #Wall(s) of the building.
	 */
	public Wall[] getWalls() {
		// Returns the internal array, so changes to it are seen by this building.
		return walls;
	}

	/**
	 * Returns bounding box of the building.
	 *
	 * @return Bounding box of the building.
	 */
	public BoundingBox getBoundingBox() {
		return boundingBox;
	}

	/**
	 * Returns the building base as a polygon.
	 *
	 * @return Polygon representing the building base.
	 */
	public Polygon2d getBaseAsPolygon2d() {
		javax.vecmath.Point2d[] polygonPoints = new javax.vecmath.Point2d[this.points.size()];
		for (int i = 0; i < this.points.size(); i++) {
			// Only x and y are taken; the base altitude is not part of the polygon.
			polygonPoints[i] = new javax.vecmath.Point2d(this.points.get(i).x, this.points.get(i).y);
		}
		
		return new Polygon2d(polygonPoints);
	}
}
