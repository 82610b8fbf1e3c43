/*
 * Draws an entity's visual policy, a map from point pairs to weights, as lines whose opacity
 * follows each weight. Every create ends in the seven-argument overload. It puts one styled line
 * layer inside a PositionedEntityToggleLayer tied to the entity's name, so the lines appear after
 * a click on that entity or a Ctrl-click, or at once when shown is true. Without maneuvers each
 * pair is one straight line. With maneuvers each pair is looked up as an edge of the map's
 * airplane maneuver graph and drawn as five chained segments. The policy is fetched from the
 * entity on every request.
 */
package cz.ixroza.alite.tactical.vis;

import cz.ixroza.alite.tactical.universe.environment.storage.PositionedEntityStorage;
import cz.ixroza.alite.tactical.universe.world.map.ManeuverEdge;
import cz.ixroza.alite.tactical.universe.world.map.UrbanMap;
import cz.ixroza.alite.tactical.util.OrientedPoint;
import cz.ixroza.alite.tactical.util.Point;
import cz.ixroza.alite.vis.element.StyledLine;
import cz.ixroza.alite.vis.element.aggregation.StyledLineElements;
import cz.ixroza.alite.vis.element.implemetation.StyledLineImpl;
import cz.ixroza.alite.vis.layer.AbstractLayer;
import cz.ixroza.alite.vis.layer.VisLayer;
import cz.ixroza.alite.vis.layer.terminal.StyledLineLayer;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VisualPolicyLayer extends AbstractLayer {
	/**
	 * Equality and hash use both endpoints and tolerate null, so pairs with equal points act as
	 * one map key; order counts, so (a, b) and (b, a) are different keys.
	 */
	public static class PointPair {
		public final Point fromPoint;
		public final Point toPoint;

		public PointPair(Point fromPoint, Point toPoint) {
			this.fromPoint = fromPoint;
			this.toPoint = toPoint;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == null) {
				return false;
			}
			// Comparing getClass means an instance of a subclass never equals a plain PointPair.
			if (getClass() != obj.getClass()) {
				return false;
			}
			final PointPair other = (PointPair) obj;
			if (this.fromPoint != other.fromPoint && (this.fromPoint == null || !this.fromPoint.equals(other.fromPoint))) {
				return false;
			}
			if (this.toPoint != other.toPoint && (this.toPoint == null || !this.toPoint.equals(other.toPoint))) {
				return false;
			}
			return true;
		}

		@Override
		public int hashCode() {
			// A null endpoint adds 0, so with both endpoints null the hash is 31 * (31 * 7) =
			// 6727.
			int hash = 7;
			hash = 31 * hash + (this.fromPoint != null ? this.fromPoint.hashCode() : 0);
			hash = 31 * hash + (this.toPoint != null ? this.toPoint.hashCode() : 0);
			return hash;
		}

		@Override
		public String toString() {
			// Unlike equals and hashCode, this expects both endpoints to be non-null.
			return fromPoint.toString() + "-" + toPoint.toString();
		}

		
	}

	/**
	 * The layer reads each value as an opacity factor for the line between the pair's points.
	 */
	public static class VisualPolicy extends HashMap<PointPair, Double> {
		private static final long serialVersionUID = -8442355365035125889L;
	}

	VisualPolicyLayer() {
		
	}

	public static VisLayer create(final VisualPolicyProvidingEntity entity, PositionedEntityStorage storage,
			final Color color, final int strokeWidth) {
		// Defaults to straight lines with no map, hidden until the entity is clicked.
		return create(entity, storage, color, strokeWidth, false, null, false);
	}
	
	public static VisLayer create(final VisualPolicyProvidingEntity entity, PositionedEntityStorage storage,
			final Color color, final int strokeWidth, boolean shown) {
		// Same straight-line mode, with shown choosing whether the lines are visible from the
		// start.
		return create(entity, storage, color, strokeWidth, false, null, shown);
	}
	
	public static VisLayer create(final VisualPolicyProvidingEntity entity, PositionedEntityStorage storage,
			final Color color, final int strokeWidth, boolean isUsingManeuvers, final UrbanMap map, boolean shown) {

		// The toggle looks the entity up in the storage by this name when the mouse is pressed.
		PositionedEntityToggleLayer toggle = PositionedEntityToggleLayer.create(entity.getName(), storage);

		if (!isUsingManeuvers) {
			toggle.addSubLayer(StyledLineLayer.create(new StyledLineElements() {

				@Override
				public Iterable<? extends StyledLine> getLines() {
					ArrayList<StyledLine> lines = new ArrayList<StyledLine>();
					for (Map.Entry<PointPair, Double> policyEntry : entity.getVisualPolicy().entrySet()) {
						// Weights are expected in 0..1, e.g. 0.5 gives alpha (int) 127.5 = 127; a
						// weight that puts alpha outside 0..255 makes the Color constructor throw
						// IllegalArgumentException.
						float factor = policyEntry.getValue().floatValue();
						Color lineColor = new Color(color.getRed(), color.getGreen(), color.getBlue(), (int) (factor * 255));
						lines.add(new StyledLineImpl(policyEntry.getKey().fromPoint, policyEntry.getKey().toPoint, lineColor, strokeWidth));
					}
					return lines;
				}

			}));
		} else {
			toggle.addSubLayer(StyledLineLayer.create(new StyledLineElements() {

				@Override
				public Iterable<? extends StyledLine> getLines() {
					ArrayList<StyledLine> lines = new ArrayList<StyledLine>();
					for (Map.Entry<PointPair, Double> policyEntry : entity.getVisualPolicy().entrySet()) {
						PointPair pointPair = policyEntry.getKey();
						// In maneuver mode, map must be non-null, and every key's endpoints must
						// be OrientedPoint instances for these casts.
						ManeuverEdge edge = map.getAirplaneManeuverGraph().getEdge(
								(OrientedPoint) pointPair.fromPoint, (OrientedPoint) pointPair.toPoint);
						float factor = policyEntry.getValue().floatValue();
						Color lineColor = new Color(color.getRed(), color.getGreen(), color.getBlue(), (int) (factor * 255));
						Point lastPoint = null;
						// Samples the edge at d = 0, 0.2, 0.4, and so on up to 1, and joins each
						// sample to the previous one. The first sample only starts the chain.
						for (int i = 0; i <= 5; i++) {
							// Dividing by 5.0 rather than 5 keeps the fraction from truncating to
							// 0 for every i below 5.
							Point point = edge.interpolate(i / 5.0);
							if (lastPoint != null) {
								lines.add(new StyledLineImpl(lastPoint, point, lineColor, strokeWidth));
							}
							lastPoint = point;
						}
					}
					return lines;
				}

			}));
		}
		
		// This is set after the sublayer is added and overrides the disabled state that the
		// toggle's constructor sets.
		toggle.setEnabled(shown);
		
		return toggle;
	}

	public interface VisualPolicyProvidingEntity {
		String getName();
		VisualPolicy getVisualPolicy();
 	}
}
