/*
 * Grows a 2D axis-aligned box so it covers each point passed to addPoint. The bounds start at
 * opposite infinities, so the first point sets all four of them, and min stays above max until
 * then.
 */
package cz.ixroza.alite.tactical.universe.world.map.occlusions;

import javax.vecmath.Point2d;

/**
 * Axis-aligned box around the points added to it.
 */
public class BoundingBox {

    public double minX = Double.POSITIVE_INFINITY;
    public double minY = Double.POSITIVE_INFINITY;
    public double maxX = Double.NEGATIVE_INFINITY;
    public double maxY = Double.NEGATIVE_INFINITY;

    public void addPoint(Point2d point) {
        minX = Math.min(minX, point.x);
        minY = Math.min(minY, point.y);
        maxX = Math.max(maxX, point.x);
        maxY = Math.max(maxY, point.y);
    }
}
