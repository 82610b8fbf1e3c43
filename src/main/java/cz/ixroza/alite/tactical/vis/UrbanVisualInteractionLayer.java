/*
 * Adapts VisualInteractionLayer to entities that also provide an UrbanMap.
 */
package cz.ixroza.alite.tactical.vis;

import cz.ixroza.alite.tactical.universe.world.map.UrbanMap;
import cz.ixroza.alite.vis.layer.GroupLayer;
import cz.ixroza.alite.vis.layer.VisLayer;
import cz.ixroza.alite.vis.layer.common.VisualInteractionLayer;

/**
 * Visual interaction layer for entities that provide an urban map.
 */
public class UrbanVisualInteractionLayer extends VisualInteractionLayer {

	UrbanVisualInteractionLayer(
			UrbanVisualInteractionProvidingEntity entity) {
		super(entity);
	}

	/**
	 * The interaction layer is placed alone in a new group, and the group is what callers receive.
	 */
	public static VisLayer create(UrbanVisualInteractionProvidingEntity entity) {
		GroupLayer layer = GroupLayer.create();

		layer.addSubLayer(new UrbanVisualInteractionLayer(entity));

		return layer;
	}
	
	public interface UrbanVisualInteractionProvidingEntity extends VisualInteractionProvidingEntity {
		UrbanMap getMap();
	}
}
