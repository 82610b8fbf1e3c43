package cz.ixroza.alite.vis.layer;

import cz.ixroza.alite.vis.Vis;

import java.awt.Graphics2D;

/**
 * A layer that paints nothing, has no listeners and no description of its own.
 */
public abstract class AbstractLayer implements VisLayer {
    protected String helpOverrideString = null;

    @Override
    public void paint(Graphics2D canvas) {
    }

    @Override
    public void init(Vis vis) {
    }

    @Override
    public void deinit(Vis vis) {
    }

    @Override
    public String getLayerDescription() {
        return buildLayersDescription("");
    }

    @Override
    public void setHelpOverrideString(String helpOverrideString) {
        this.helpOverrideString = helpOverrideString;
    }

    /**
     * The help override string when one is set, else the given description.
     */
    protected String buildLayersDescription(String description) {
        return helpOverrideString != null ? helpOverrideString : description;
    }
}
