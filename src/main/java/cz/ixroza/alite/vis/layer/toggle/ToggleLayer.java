package cz.ixroza.alite.vis.layer.toggle;

import cz.ixroza.alite.vis.layer.GroupVisLayer;

import java.awt.Graphics2D;

/**
 * A group painted only while enabled (as it is when created).
 */
public class ToggleLayer extends GroupVisLayer {
    private volatile boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void paint(Graphics2D canvas) {
        if (enabled) {
            super.paint(canvas);
        }
    }
}
