/*
 * Draws the id string of every vertex in a map's street graph at that vertex's projected position.
 * create captures the UrbanMap in a private MapEntity and wraps the layer in a key toggle that
 * starts hidden. paint reads the graph through that entity on each repaint, so changes to the
 * graph show on the next frame.
 */
package cz.ixroza.alite.tactical.vis;

import cz.ixroza.alite.tactical.universe.world.map.MapPosition;
import cz.ixroza.alite.tactical.universe.world.map.UrbanMap;
import cz.ixroza.alite.vis.Vis;
import cz.ixroza.alite.vis.layer.AbstractLayer;
import cz.ixroza.alite.vis.layer.VisLayer;
import cz.ixroza.alite.vis.layer.toggle.KeyToggleLayer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Draws the IDs of the map graph nodes.
 */
public class MapPositionIdLayer extends AbstractLayer {
	/**
	 * The map is reached through this on each paint instead of being cached.
	 */
	protected MapEntity mapEntity;
	protected int strokeWidth;
	protected Color color;

	MapPositionIdLayer(MapEntity mapEntity, Color color, int strokeWidth) {
		this.mapEntity = mapEntity;
		this.color = color;
		this.strokeWidth = strokeWidth;
	}
	
	@Override
	public void paint(Graphics2D canvas) {
			
			canvas.setStroke(new BasicStroke(strokeWidth));
			canvas.setColor(color);

			// Street graph:
			for (MapPosition mapPosition : mapEntity.getMap().getStreetGraph().vertexSet()) {

				canvas.setStroke(new BasicStroke(strokeWidth));
				canvas.setColor(color);
				// Labels are placed from the projected x and y only; the vertex's z is ignored.
				canvas.drawString(mapPosition.getId(), Vis.transX(mapPosition.getPosition().x),
						Vis.transY(mapPosition.getPosition().y));
			}

	}
	
	@Override
	public String getLayerDescription() {
		return buildLayersDescription("Layer shows ids of the graph nodes.");
	}
	
	
	/**
	 * The caller receives the toggle, not the id layer; the labels stay hidden until toggleKey is
	 * pressed.
	 */
	public static VisLayer create(final UrbanMap map, Color color, int strokeWidth, String toggleKey) {
		KeyToggleLayer toggle = KeyToggleLayer.create(toggleKey);
		toggle.addSubLayer(new MapPositionIdLayer(new MapEntity() {
																	@Override
																	public UrbanMap getMap() {
																		return map;
																	}}, 
										color, strokeWidth));
		toggle.setEnabled(false);
		return toggle;
	}
	
	private interface MapEntity {
		UrbanMap getMap();
	}
}
