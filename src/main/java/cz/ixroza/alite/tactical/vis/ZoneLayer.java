/*
 * Draws an entity's zone as 2D outline lines inside a toggle layer named after the entity. Each
 * time the line layer asks for its lines, the entity's current zone is fetched again and walked by
 * a LineZoneVisitor. The visitor folds nested transform zones into one running translation,
 * rotation and scale, and turns cylinder and prism zones into line segments. A new visitor and
 * list are made per call, so the accumulated transform starts from identity every time.
 */
package cz.ixroza.alite.tactical.vis;

import cz.ixroza.alite.planner.spatialmaneuver.zone.BoxZone;
import cz.ixroza.alite.planner.spatialmaneuver.zone.CylinderZone;
import cz.ixroza.alite.planner.spatialmaneuver.zone.EllipsoidZone;
import cz.ixroza.alite.planner.spatialmaneuver.zone.EmptyZone;
import cz.ixroza.alite.planner.spatialmaneuver.zone.GroupZone;
import cz.ixroza.alite.planner.spatialmaneuver.zone.PrismZone;
import cz.ixroza.alite.planner.spatialmaneuver.zone.TransformZone;
import cz.ixroza.alite.planner.spatialmaneuver.zone.Zone;
import cz.ixroza.alite.planner.spatialmaneuver.zone.ZoneVisitor;
import cz.ixroza.alite.tactical.universe.environment.storage.PositionedEntityStorage;
import cz.ixroza.alite.tactical.util.Point;
import cz.ixroza.alite.tactical.util.Vector;
import cz.ixroza.alite.vis.element.Line;
import cz.ixroza.alite.vis.element.aggregation.LineElements;
import cz.ixroza.alite.vis.element.implemetation.LineImpl;
import cz.ixroza.alite.vis.layer.VisLayer;
import cz.ixroza.alite.vis.layer.common.CommonLayer;
import cz.ixroza.alite.vis.layer.terminal.LineLayer;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point2d;
import javax.vecmath.Vector2d;

public class ZoneLayer extends CommonLayer {
	/**
	 * An entity which 2D shape is described by the provided {@link Zone} object.
	 */
	public static interface ZoneProvidingEntity {
		/**
		 * The name of the entity
		 */
		String getName();
		
		/**
		 * The zone describing the entity's shape.
		 */
		Zone getZone();
	}

	public static VisLayer create(final ZoneProvidingEntity entity, PositionedEntityStorage storage, final Color color, final int strokeWidth) {
		PositionedEntityToggleLayer toggle = PositionedEntityToggleLayer.create(entity.getName(), storage);
		toggle.addSubLayer(LineLayer.create(new LineElements(){
			
			@Override
			public Color getColor() {
				return color;
			}

			@Override
			public int getStrokeWidth() {
				return strokeWidth;
			}

			@Override
			public Iterable<? extends Line> getLines() {
				ArrayList<Line> lines = new ArrayList<Line>();
				// The zone is read on every redraw, so changes to it show up without recreating
				// the layer; a null zone yields an empty list.
				Zone zone = entity.getZone();
				if (zone != null) {
					zone.accept(new LineZoneVisitor(lines));
				}
				return lines;
			}
			
		})); return toggle;
	}
	
	public static class LineZoneVisitor implements ZoneVisitor {
		private final List<Line> lines;
		/**
		 * Transform accumulated from all enclosing TransformZones: translation and angle are sums
		 * and size components are products, starting from no translation, no rotation and unit
		 * size.
		 */
		private final Vector translation = new Vector();
		private final Vector2d size = new Vector2d(1d, 1d);
		private double angle = 0d;
		
		public LineZoneVisitor(List<Line> lines) {
			this.lines = lines;
		}

		@Override
		public void visit(CylinderZone zone) {
			final int numberOfPoints = 64;
			
			final double deltaTheta = 2d * Math.PI / numberOfPoints;
						
			Point2d oldPoint = null;
			// The bound runs π/10 past a full turn so the outline closes even with rounding drift
			// in theta. With 64 points it gives about 68 samples and 67 segments; the last few
			// retrace the start.
			for (double theta = 0d; theta <= 2d * Math.PI + Math.PI / 10d; theta += deltaTheta){
				// Ellipse point from the two semi-axes in the zone's own frame, drawn at z = 0
				// before transforming; for semi-axes (2, 1) and theta = π/2 the point is (0, 1).
				Point2d point = new Point2d(zone.getSemiAxes().x * Math.cos(theta),
						zone.getSemiAxes().y * Math.sin(theta));

				if (oldPoint != null) {
					lines.add(new LineImpl(createTransformedPoint(oldPoint.x, oldPoint.y, 0d),
							createTransformedPoint(point.x, point.y, 0d)));
				}
				
				oldPoint = point;
			}
		}

		@Override
		public void visit(EmptyZone zone) {
			//Doesn't need to do anything
		}

		@Override
		public void visit(GroupZone zone) {
			// Sub-zones are visited by this same visitor, so they share the group's current
			// transform and append to the same list.
			for (Zone subZone : zone.getSubZones()) {
				subZone.accept(this);
			}
		}

		@Override
		public void visit(TransformZone zone) {
			// The transform is applied before the inner zone is visited and undone afterwards in
			// reverse, so siblings in a GroupZone see the parent's transform unchanged. Nested
			// values only add up or multiply, so an inner translation is not rotated or scaled by
			// an outer one.
			translation.add(zone.getTranslation());
			angle += zone.getAngleRotation();
			size.x *= zone.getSize().x;
			size.y *= zone.getSize().y;
			
			zone.getZone().accept(this);
			
			size.x /= zone.getSize().x;
			size.y /= zone.getSize().y;
			angle -= zone.getAngleRotation();
			translation.sub(zone.getTranslation());
			
		}
		
		private Point createTransformedPoint(double x, double y, double z) {
			// Rotates (x, y) about the z axis by the accumulated angle, scales both horizontal
			// components by size.x and z by size.y, then adds the translation. With angle π/2,
			// size (2, 1) and no translation, (1, 0, 0) becomes about (0, 2, 0).
			double tx = Math.cos(angle)*x*size.x - Math.sin(angle)*y*size.x + translation.x;
			double ty = Math.sin(angle)*x*size.x + Math.cos(angle)*y*size.x + translation.y;
			double tz = z*size.y + translation.z;
			
			return new Point(tx, ty, tz);
		}

		@Override
		public void visit(EllipsoidZone zone) {
			throw new RuntimeException("Not implemented!");
		}

		@Override
		public void visit(BoxZone zone) {
			throw new RuntimeException("Not implemented!");
		}

		@Override
		public void visit(PrismZone zone) {
			Point2d oldPoint = null, firstPoint = null;
			
			// Each point after the first adds an edge from the previous one; the first point is
			// kept so the edge after the loop can close the polygon back to it.
			for (Point2d point: zone.getPoints()) {
				if (oldPoint != null)
					lines.add(new LineImpl(createTransformedPoint(oldPoint.x, oldPoint.y, 0d),
							createTransformedPoint(point.x, point.y, 0d)));
				else
					firstPoint = point;
				
				oldPoint = point;
			}
			lines.add(new LineImpl(createTransformedPoint(oldPoint.x, oldPoint.y, 0d),
					createTransformedPoint(firstPoint.x, firstPoint.y, 0d)));
		}
	}
}
