package cz.ixroza.alite.tactical.vis;

import cz.ixroza.alite.tactical.universe.entity.PositionedEntity;
import cz.ixroza.alite.tactical.universe.environment.storage.PositionedEntityStorage;
import cz.ixroza.alite.vis.Vis;
import cz.ixroza.alite.vis.layer.toggle.ToggleLayer;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Point2D;

/**
 * Toggles between disabled/enabled states
 * with left clicks on the entity or CTRL + left click.
 * 
 */
public class PositionedEntityToggleLayer extends ToggleLayer {
	
	private final String entityName;
	private PositionedEntityStorage storage;
	private MouseListener mouseListener;
	

	/**
	 * @param entityName
	 *            name of the positioned entity
	 * @param storage
	 *            storage holding the positioned entities
	 */
	PositionedEntityToggleLayer(String entityName, PositionedEntityStorage storage) {
		this.entityName = entityName;
		this.storage = storage;
		setEnabled(false);
	}

	@Override
	public void init(Vis vis) {
		super.init(vis);
		
		// The listener is kept in a field so that deinit removes the same instance that init
		// registered.
		mouseListener = new MouseListener() {
			
			@Override
			public void mouseReleased(MouseEvent e) {
				
			}
			
			@Override
			public void mousePressed(MouseEvent e) {
				// Only the left button acts. Ctrl enables the layer wherever the click lands. If
				// the entity is missing from the storage, a plain click leaves the state
				// unchanged.
				if (e.getButton() == MouseEvent.BUTTON1) {
					// Show all entities:
					if (e.isControlDown()) {
						setEnabled(true);
					}
					// Show just one entity if clicked on it:
					else if (storage.getPositionedEntities().containsKey(entityName)) {
						PositionedEntity entity = storage.getPositionedEntities().get(entityName);
						double x = entity.getPosition().x;
						double y = entity.getPosition().y;

						// The hit test is done in screen pixels and the distance must be strictly
						// under 20. An entity at (100, 100) clicked at (112, 116) is exactly 20
						// away and counts as a miss. Every instance has its own listener, so one
						// plain click selects the entity that was hit and deselects the others
						// unless Shift is held.
						if (Point2D.distance(Vis.transX(x), Vis.transY(y), e.getX(), e.getY()) < 20) {

							setEnabled(true);

						// Hide the entity unless Shift is held
						} else if (!e.isShiftDown()) {
							setEnabled(false);
						}
					}
				}
				
			}
			
			@Override
			public void mouseExited(MouseEvent e) {
				
			}
			
			@Override
			public void mouseEntered(MouseEvent e) {
				
			}
			
			@Override
			public void mouseClicked(MouseEvent e) {
				
			}
		};
		
		vis.addMouseListener(mouseListener);
	}
	
	
	@Override
	public void deinit(Vis vis) {
		super.deinit(vis);
		vis.removeMouseListener(mouseListener);
	}
	
	@Override
	public String getLayerDescription() {
		String description = ("All sub-layers are shown only after left clicking on [" + entityName + "],\n")
			+ "by Ctrl+<left click> anywhere, all entities can be selected,\n"
			+ "by left clicking anywhere, all entities can be un-selected:";
		
		return buildLayersDescription(description);
	}
	
	/**
	 * @param entityName
	 *            entity name of a person
	 * @param storage
	 *            storage holding the positioned entities
	 */
	public static PositionedEntityToggleLayer create(String entityName, PositionedEntityStorage storage) {
		return new PositionedEntityToggleLayer(entityName, storage);
	}
}
