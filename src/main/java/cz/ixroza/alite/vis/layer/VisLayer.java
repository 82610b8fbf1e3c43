package cz.ixroza.alite.vis.layer;

import cz.ixroza.alite.vis.Vis;

import java.awt.Graphics2D;

/**
 * A layer of the 2D view. It paints in screen pixels through Vis.transX/transY.
 */
public interface VisLayer {
    void paint(Graphics2D canvas);

    /** Called when the layer joins a Vis, to register its listeners. */
    void init(Vis vis);

    void deinit(Vis vis);

    /** The help text of the layer, empty when it has none. */
    String getLayerDescription();

    /** Replaces the layer's description (with its sub-layers' ones) in the help. */
    void setHelpOverrideString(String helpOverrideString);
}
