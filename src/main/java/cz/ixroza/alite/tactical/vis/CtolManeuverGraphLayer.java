/*
 * Draws a maneuver graph in three sublayers: each edge's maneuver is expanded into a polyline,
 * vertices are drawn as points, and the final segment of each edge is drawn as an arrow to show
 * its direction. The line sublayer fills the shared arrowLines list as a side effect of building
 * its lines. The arrow sublayer copies that list, so arrows show whatever the line sublayer last
 * computed. The public factory wraps the group in a key toggle that starts hidden.
 */
package cz.ixroza.alite.tactical.vis;

import cz.ixroza.alite.tactical.universe.world.map.AirplaneManeuverGraph;
import cz.ixroza.alite.tactical.universe.world.map.ManeuverEdge;
import cz.ixroza.alite.tactical.util.OrientedPoint;
import cz.ixroza.alite.tactical.util.PathManeuverVisitor;
import cz.ixroza.alite.tactical.util.Point;
import cz.ixroza.alite.vis.element.Line;
import cz.ixroza.alite.vis.element.aggregation.LineElements;
import cz.ixroza.alite.vis.element.aggregation.PointElements;
import cz.ixroza.alite.vis.element.implemetation.LineImpl;
import cz.ixroza.alite.vis.layer.AbstractLayer;
import cz.ixroza.alite.vis.layer.GroupLayer;
import cz.ixroza.alite.vis.layer.VisLayer;
import cz.ixroza.alite.vis.layer.terminal.ArrowLayer;
import cz.ixroza.alite.vis.layer.terminal.LineLayer;
import cz.ixroza.alite.vis.layer.terminal.PointLayer;
import cz.ixroza.alite.vis.layer.toggle.KeyToggleLayer;
import cz.ixroza.alite.vis.layer.toggle.ToggleLayer;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.vecmath.Point3d;

import org.jgrapht.Graph;

public class CtolManeuverGraphLayer extends AbstractLayer {
	
	private interface GraphEntity {
		public Graph<? extends OrientedPoint, ManeuverEdge> getGraph();
	}
	
	CtolManeuverGraphLayer() {}
	
	static VisLayer create(final GraphEntity graphEntity, final Color edgeColor, final Color vertexColor, final int edgeStrokeWidth, final int vertexStrokeWidth) {
		
		GroupLayer group = GroupLayer.create();
		
		final LinkedList<Line> arrowLines = new LinkedList<>();
		
		group.addSubLayer(LineLayer.create(new LineElements() {

			@Override
			public Iterable<Line> getLines() {
				// The list is emptied at each recomputation so arrows from earlier repaints do not
				// pile up.
				arrowLines.clear();
				LinkedList<Line> lines = new LinkedList<>();
				for (ManeuverEdge edge : graphEntity.getGraph().edgeSet()) {
					List<Point3d> path = new ArrayList<>();
					edge.maneuver.accept(new PathManeuverVisitor(path));
					boolean first = true;
					boolean addedAtLeastOne = false;
					// A single-point path is joined to the edge's source vertex. A longer path is
					// taken to begin at its own first point, and only consecutive path points are
					// joined; e.g. three points give two segments. An empty path adds nothing.
					Point3d oldPoint = graphEntity.getGraph().getEdgeSource(edge);
					if (path.size() == 1) first = false;
					for (Point3d point : path) {
						if (!first) {
							lines.add(new LineImpl(oldPoint, point));
							addedAtLeastOne = true;
						}
						oldPoint = point;
						first = false;
					}
					// The edge's last segment is moved out of the plain lines into arrowLines, so
					// it is drawn only as an arrow; e.g. a three-point path leaves one plain
					// segment and one arrow.
					if (addedAtLeastOne) arrowLines.add(lines.removeLast());
				}
				return lines;
			}

			@Override
			public int getStrokeWidth() {
				return edgeStrokeWidth;
			}

			@Override
			public Color getColor() {
				return edgeColor;
			}
			
		}));
		
		group.addSubLayer( PointLayer.create(new PointElements() {

			@Override
			public Iterable<Point> getPoints() {
				LinkedList<Point> points = new LinkedList<>();
				for (Point vertex : graphEntity.getGraph().vertexSet()) {
					points.add(vertex);
				}
				return points;
			}

			@Override
			public int getStrokeWidth() {
				return vertexStrokeWidth;
			}

			@Override
			public Color getColor() {
				return vertexColor;
			}

		}) );


		group.addSubLayer(ArrowLayer.create(new LineElements() {
			@Override
			public Color getColor() {
				// Arrows take the vertex colour but the edge stroke width.
				return vertexColor;
			}

			@Override
			public int getStrokeWidth() {
				return edgeStrokeWidth;
			}

			@Override
			public Iterable<? extends Line> getLines() {
				ArrayList<Line> lines = new ArrayList<Line>();
				lines.addAll(arrowLines);
				return lines;
			}
		}));
		
		return group;
	}
	
		
	public static VisLayer create(final AirplaneManeuverGraph ctolGraph, final Color edgeColor, final Color vertexColor, final int edgeStrokeWidth, final int vertexStrokeWidth, String toggleKey) {
		ToggleLayer toggleLayer = KeyToggleLayer.create(toggleKey);
        // Starts disabled, so the graph stays hidden until the toggle key is pressed.
        toggleLayer.setEnabled(false);
        toggleLayer.addSubLayer(create(new GraphEntity() {
			
			@Override
			public Graph<? extends OrientedPoint, ManeuverEdge> getGraph() {
				return ctolGraph;
			}
		}, edgeColor, vertexColor, edgeStrokeWidth, vertexStrokeWidth));
        return toggleLayer;
	}


}
