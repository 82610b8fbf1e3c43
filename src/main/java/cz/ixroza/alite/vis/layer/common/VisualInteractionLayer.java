/*
 * Turns left clicks on the 2D view into world coordinates for an entity. init builds a fresh mouse
 * listener and adds it to the Vis, and deinit removes that same listener. The help line names the
 * entity.
 */
package cz.ixroza.alite.vis.layer.common;

import cz.ixroza.alite.vis.Vis;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Tells its entity the world point of each left click on the view.
 */
public class VisualInteractionLayer extends CommonLayer {
    private final VisualInteractionProvidingEntity entity;
    private MouseListener mouseListener;

    public VisualInteractionLayer(VisualInteractionProvidingEntity entity) {
        this.entity = entity;
    }

    @Override
    public void init(Vis vis) {
        super.init(vis);
        mouseListener = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getButton() == MouseEvent.BUTTON1) {
                    // The click's pixel is mapped back through the view's current zoom and
                    // offsets, so the world point stays correct after panning or zooming.
                    entity.interactVisually(Vis.transInvX(e.getX()), Vis.transInvY(e.getY()));
                }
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
        return buildLayersDescription("A left click on the map is sent to [" + entity.getName() + "].");
    }

    public interface VisualInteractionProvidingEntity {
        String getName();

        /** Called with the clicked world point. */
        void interactVisually(double x, double y);
    }
}
