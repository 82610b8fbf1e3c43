package cz.ixroza.alite.tactical.util;

import cz.ixroza.alite.planner.spatialmaneuver.GeometryUtils;

import javax.vecmath.Point2d;

/**
 * A closed polygon in the ground plane given by its corners in order.
 */
public class Polygon2d {

    private final Point2d[] points;

    public Polygon2d(Point2d[] points) {
        this.points = points;
    }

    public Point2d[] getPoints() {
        return points;
    }

    /**
     * Even-odd rule: a ray from the point crosses the outline an odd number of times.
     */
    public boolean isInside(Point2d point) {
        boolean inside = false;
        for (int i = 0, j = points.length - 1; i < points.length; j = i++) {
            Point2d a = points[i];
            Point2d b = points[j];
            if ((a.y > point.y) != (b.y > point.y)
                    && point.x < (b.x - a.x) * (point.y - a.y) / (b.y - a.y) + a.x) {
                inside = !inside;
            }
        }
        return inside;
    }

    /**
     * True when the segment from-to crosses or touches the outline or lies inside.
     */
    public boolean intersectsLine(Point2d from, Point2d to) {
        Segment line = new Segment(from.x, from.y, to.x, to.y);
        for (int i = 0; i < points.length; i++) {
            Point2d a = points[i], b = points[(i + 1) % points.length];
            if (line.getIntersection(new Segment(a.x, a.y, b.x, b.y)) != null) {
                return true;
            }
        }
        return isInside(from);
    }

    /**
     * True when the outlines cross or one polygon lies inside the other.
     */
    public boolean intersects(Polygon2d polygon) {
        Point2d[] other = polygon.getPoints();
        for (int i = 0; i < other.length; i++) {
            if (intersectsLine(other[i], other[(i + 1) % other.length])) {
                return true;
            }
        }
        return other.length > 0 && polygon.isInside(points[0]);
    }

    /**
     * The outline grown by distance; each corner is replaced by cornerPoints points on the arc
     * around it, from the end of the moved incoming edge to the start of the moved outgoing one.
     */
    public Polygon2d inflate(double distance, int cornerPoints) {
        int n = points.length;
        double area = 0;
        for (int i = 0; i < n; i++) {
            area += points[i].x * points[(i + 1) % n].y - points[(i + 1) % n].x * points[i].y;
        }
        // outward normal of edge (dx, dy) is (dy, -dx) for a counter-clockwise outline
        double side = area >= 0 ? 1 : -1;
        Point2d[] inflated = new Point2d[n * cornerPoints];
        for (int i = 0; i < n; i++) {
            Point2d prev = points[(i + n - 1) % n];
            Point2d corner = points[i];
            Point2d next = points[(i + 1) % n];
            double start = Math.atan2(-side * (corner.x - prev.x), side * (corner.y - prev.y));
            double turn = GeometryUtils.angleBetweenVectors(corner.x - prev.x, corner.y - prev.y,
                    next.x - corner.x, next.y - corner.y);
            for (int k = 0; k < cornerPoints; k++) {
                double angle = start + turn * k / Math.max(1, cornerPoints - 1);
                inflated[i * cornerPoints + k] = new Point2d(corner.x + distance * Math.cos(angle),
                        corner.y + distance * Math.sin(angle));
            }
        }
        return new Polygon2d(inflated);
    }
}
