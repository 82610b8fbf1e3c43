/*
 * Answers 2D queries against a collection of building polygons, which it holds by reference:
 * containment, line of sight and polygon overlap. Each loop stops at the first matching polygon;
 * with no polygons, isInBuilding and intersectsBuilding return false and isVisible returns true.
 */
package cz.ixroza.alite.tactical.util;

import java.util.Collection;

import javax.vecmath.Point2d;

public class Visibility {
	Collection<Polygon2d> polygons;

	public Visibility(Collection<Polygon2d> polygons) {
		this.polygons = polygons;
	}

	public boolean isInBuilding(Point point) {
		for (Polygon2d polygon : polygons) {
			if (polygon.isInside(new Point2d(point.x, point.y))) {
				return true;
			}
		}
		return false;
	}
	
	public boolean isVisible(Point from, Point to, double radius) {
		// The distance check runs first, so pairs beyond the radius skip all polygon tests.
		if (from.distance(to) > radius) {
			return false;
		}
		return isVisible(from, to);
	}

	public boolean isVisible(Point from, Point to) {
		for (Polygon2d polygon : polygons) {
			if (polygon.intersectsLine(new Point2d(from.x, from.y), new Point2d(to.x, to.y))) {
				return false;
			}
		}
		return true;
	}
	
	public boolean intersectsBuilding(Polygon2d testedPolygon) {
		for (Polygon2d building : polygons) {
			if (building.intersects(testedPolygon)) {
				return true;
			}
		}
		return false;
	}
}
