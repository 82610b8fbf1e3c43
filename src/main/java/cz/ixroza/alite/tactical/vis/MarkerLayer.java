/*
 * Shows the crossroad markers stored on each street-graph node as dots, each with a short line
 * along its orientation. A point layer and a line layer are grouped together. Each re-walks the
 * graph's vertices and every EdgeMarkers value of each node whenever elements are requested, so no
 * marker list survives between paints. The group is wrapped in a key toggle that starts disabled,
 * and its help text replaces the default description.
 */
package cz.ixroza.alite.tactical.vis;

import cz.ixroza.alite.tactical.universe.world.map.StreetGraphNode;
import cz.ixroza.alite.tactical.universe.world.map.UrbanMap;
import cz.ixroza.alite.tactical.util.Point;
import cz.ixroza.alite.vis.element.Line;
import cz.ixroza.alite.vis.element.aggregation.LineElements;
import cz.ixroza.alite.vis.element.aggregation.PointElements;
import cz.ixroza.alite.vis.element.implemetation.LineImpl;
import cz.ixroza.alite.vis.layer.GroupLayer;
import cz.ixroza.alite.vis.layer.VisLayer;
import cz.ixroza.alite.vis.layer.terminal.LineLayer;
import cz.ixroza.alite.vis.layer.terminal.PointLayer;
import cz.ixroza.alite.vis.layer.toggle.KeyToggleLayer;

import java.awt.Color;
import java.util.LinkedList;

import javax.vecmath.Point3d;

/**
 * Shows the crossroad markers and their orientations.
 */
public class MarkerLayer {

	MarkerLayer() { }
	
	/**
	 * This is the package-level builder; the public overload only adapts a plain UrbanMap into a
	 * MapEntity.
	 */
	static VisLayer create(final MapEntity mapEntity, final Color color, String toggleKey) {
		GroupLayer group = GroupLayer.create();
		
		group.setHelpOverrideString( "Layer shows crossroad markers used by the entities "
						+ "to guide their movement through the crossroads." );
		
		group.addSubLayer(PointLayer.create(new PointElements() {
			
			@Override
			public Iterable<Point> getPoints() {
				LinkedList<Point> points = new LinkedList<Point>();
				
				// Each of the five slots a, b, c, d and l may be null, and only set ones become
				// dots, so an entry with three filled slots adds three points.
				for ( StreetGraphNode node : mapEntity.getUrbanMap().getStreetGraph().vertexSet() ) {
					for ( StreetGraphNode.EdgeMarkers markers : node.getMarkers().values() ) {
						if ( markers.a != null ) {
							points.add(markers.a);
						}
						if ( markers.b != null ) {
							points.add(markers.b);
						}
						if ( markers.c != null ) {
							points.add(markers.c);
						}
						if ( markers.d != null ) {
							points.add(markers.d);
						}
						if ( markers.l != null ) {
							points.add(markers.l);
						}
					}
				}
				
				return points;
			}

			@Override
			public int getStrokeWidth() {
				// Dots use width 4 against width 1 for the orientation lines, so the marker stands
				// out from its heading stroke.
				return 4;
			}

			@Override
			public Color getColor() {
				return color;
			}
			
		}));

		
		group.addSubLayer(LineLayer.create(new LineElements() {

			@Override
			public Iterable<Line> getLines() {
				LinkedList<Line> lines = new LinkedList<Line>();

				// Each line runs from a marker to marker + orientation, e.g. a marker at (10, 5,
				// 0) with orientation (2, 0, 0) gives a line to (12, 5, 0).
				for ( StreetGraphNode node : mapEntity.getUrbanMap().getStreetGraph().vertexSet() ) {
					for ( StreetGraphNode.EdgeMarkers markers : node.getMarkers().values() ) {
						
						if ( markers.l != null ) {
							// Copying into a new Point3d first matters because Tuple3d.add changes
							// its receiver in place; adding to the marker directly would move the
							// marker itself.
							Point3d end = new Point3d(markers.l);
							end.add(markers.l.orientation);
							
							lines.add(new LineImpl(markers.l, end));
						}
						
						if ( markers.a != null ) {
							Point3d end = new Point3d(markers.a);
							end.add(markers.a.orientation);
							
							lines.add(new LineImpl(markers.a, end));
						}
						
						if ( markers.b != null ) {
							Point3d end = new Point3d(markers.b);
							end.add(markers.b.orientation);
							
							lines.add(new LineImpl(markers.b, end));
						}
						
						if ( markers.c != null ) {
							Point3d end = new Point3d(markers.c);
							end.add(markers.c.orientation);
							
							lines.add(new LineImpl(markers.c, end));
						}
						
						if ( markers.d != null ) {
							Point3d end = new Point3d(markers.d);
							end.add(markers.d.orientation);
							
							lines.add(new LineImpl(markers.d, end));
						}
					}
				}

				return lines;
			}

			@Override
			public int getStrokeWidth() {
				return 1;
			}
			
			@Override
			public Color getColor() {
				return color;
			}
			
		}));
				
		// The toggle wraps the whole group, so one key hides dots and lines together.
		KeyToggleLayer toggle = KeyToggleLayer.create( toggleKey );
		toggle.addSubLayer(group);
		toggle.setEnabled(false);
		return toggle;
	}
	
	/**
	 * Public entry point that wraps the map so the package builder can read it lazily.
	 */
	public static VisLayer create( final UrbanMap map, Color color, String toggleKey ) {
		return create( new MapEntity() {
			@Override
			public UrbanMap getUrbanMap() {
				return map;
			}
		}, color, toggleKey);
	}
	
	
	private interface MapEntity {
		UrbanMap getUrbanMap();
	}
}
