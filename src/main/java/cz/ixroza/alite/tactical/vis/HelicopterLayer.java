/*
 * Builds a group layer that redraws every helicopter in the storage each time it is asked. It has
 * three sublayers. The first draws team-colored position dots plus smaller black waypoint dots.
 * The second draws black arrows from each position to its waypoint. The third writes each
 * position's truncated coordinates next to the helicopter. All three read helicopterStorage
 * through getHelicopters() on every request, so the picture follows storage changes and the layer
 * keeps no state of its own.
 */
package cz.ixroza.alite.tactical.vis;

import cz.ixroza.alite.tactical.universe.entity.embodiment.Skeldar;
import cz.ixroza.alite.tactical.universe.entity.embodiment.Team;
import cz.ixroza.alite.tactical.universe.environment.storage.HelicopterStorage;
import cz.ixroza.alite.tactical.util.Point;
import cz.ixroza.alite.tactical.util.Vector;
import cz.ixroza.alite.vis.Vis;
import cz.ixroza.alite.vis.element.Line;
import cz.ixroza.alite.vis.element.StyledPoint;
import cz.ixroza.alite.vis.element.aggregation.LineElements;
import cz.ixroza.alite.vis.element.aggregation.StyledPointElements;
import cz.ixroza.alite.vis.element.implemetation.LineImpl;
import cz.ixroza.alite.vis.element.implemetation.StyledPointImpl;
import cz.ixroza.alite.vis.layer.GroupLayer;
import cz.ixroza.alite.vis.layer.VisLayer;
import cz.ixroza.alite.vis.layer.common.CommonLayer;
import cz.ixroza.alite.vis.layer.terminal.ArrowLayer;
import cz.ixroza.alite.vis.layer.terminal.StyledPointLayer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

import javax.vecmath.Point3d;

public class HelicopterLayer extends CommonLayer {
	
	/**
	 * The storage is captured by the anonymous providers, so it is read again on every repaint
	 * rather than copied here.
	 */
	public static VisLayer create(final HelicopterStorage helicopterStorage) {
		GroupLayer group = GroupLayer.create();
		
		group.addSubLayer(StyledPointLayer.create(new StyledPointElements() {
			@Override
			public Iterable<? extends StyledPoint> getPoints() {
				ArrayList<StyledPoint> points = new ArrayList<StyledPoint>();
				for (Skeldar helicopterInfo : helicopterStorage.getHelicopters().values()) {
					// Dark gray is kept for any team that is neither ALLY nor FOE.
					Color color = Color.DARK_GRAY;
					if (helicopterInfo.getTeam().equals(Team.ALLY)) {
						color = new Color(255, 0, 128);
					}
					else if (helicopterInfo.getTeam().equals(Team.FOE)) {
						color = Color.RED;
					}
					
					// A helicopter without a waypoint gets only its position dot; otherwise the
					// 8-pixel black waypoint dot is added just before the 15-pixel team dot.
					Point waypoint = helicopterInfo.getWaypoint();
					if (waypoint != null) {
						points.add(new StyledPointImpl(waypoint, Color.BLACK, 8));
					}
					
					points.add(new StyledPointImpl(helicopterInfo.getActualPosition(), color, 15));
					
				}
				return points;
			}			
		}));
		
		group.addSubLayer(ArrowLayer.create(new LineElements() {
			@Override
			public Color getColor() {
				return Color.BLACK;
			}
			
			@Override
			public int getStrokeWidth() {
				return 1;
			}
			
			@Override
			public Iterable<? extends Line> getLines() {
				ArrayList<Line> lines = new ArrayList<Line>();
				for (Skeldar helicopterInfo : helicopterStorage.getHelicopters().values()) {
					if (helicopterInfo.getWaypoint() != null) {
						// The arrow ends at a new Point3d built from the waypoint, so the line
						// does not share the waypoint object.
						Vector arrowTip = new Vector(helicopterInfo.getWaypoint());
						lines.add(new LineImpl(helicopterInfo.getActualPosition(), new Point3d(arrowTip)));
					}
				}
				return lines;
			}
		}));
		
		group.addSubLayer(new CommonLayer() {
			@Override
			public void paint(Graphics2D canvas) {
				// Calling super.paint first keeps the CommonLayer painting before the text is
				// added.
				super.paint(canvas);
				canvas.setColor(Color.BLACK);
				
				for (Skeldar helicopterInfo : helicopterStorage.getHelicopters().values()) {
					Point position = helicopterInfo.getActualPosition();
					// The int casts truncate toward zero, e.g. position (12.7, -3.4, 100.0) is
					// shown as "[12; -3; 100]".
					String textPosition = "[" + (int)(position.x) + "; " + (int)(position.y) + "; " + (int)(position.z) + "]";
					
					// Only x and y are projected to the screen to anchor the text; z appears only
					// inside the label.
					canvas.drawString(textPosition, Vis.transX(position.x), Vis.transY(position.y));
				}
			}		
		});
		
		return group;
	}
}
