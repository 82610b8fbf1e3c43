package cz.ixroza.alite.tactical.universe.world.map.occlusions;

import cz.ixroza.alite.tactical.universe.world.map.Building;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;

/**
 * No field is set or checked here. BuildingMap grids walls by point0, point1 and point2 and reads
 * building.
 */
public class Wall {

    /**
     * ID of the wall within this building
     */
    public int id;

    /**
     * 2D points of the wall
     */
    public Point2d point0, point1, point2;

    /**
     * Bounding box of the wall
     */
    public BoundingBox boundingBox;

    /**
     * Height of the wall in world coordinates
     */
    public double height;

    /**
     * Top points of the wall measured in world coordinates
     */
    public Point3d point1Top, point2Top;

    /**
     * The building to which the wall belongs
     */
    public Building building;

    /**
     * Supplemental precalculated stuff
     */

    public double distance0;
    public double distance1;
    public double distance2;

    public double angle1;
    public double angle2;

    public double distanceMin;
    public double distanceMax;
    public double shadowMax;

    public BoundingBox boundingBoxExt;

}
