/*
 * Flips a group layer's visibility when a given character is typed in the view. init attaches a
 * key listener that inverts the enabled flag on a matching character, and deinit removes that same
 * listener, so init has to run before deinit.
 */
package cz.ixroza.alite.vis.layer.toggle;

import cz.ixroza.alite.vis.Vis;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * A toggle layer switched on and off by typing its key in the view.
 */
public class KeyToggleLayer extends ToggleLayer {
    private final String key;
    private KeyListener keyListener;

    protected KeyToggleLayer(String key) {
        this.key = key;
    }

    @Override
    public void init(Vis vis) {
        super.init(vis);
        keyListener = new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                // The typed character is compared as a one-character string, so a key string of
                // any other length never matches.
                if (key.equals(String.valueOf(e.getKeyChar()))) {
                    setEnabled(!isEnabled());
                }
            }
        };
        vis.addKeyListener(keyListener);
    }

    @Override
    public void deinit(Vis vis) {
        super.deinit(vis);
        vis.removeKeyListener(keyListener);
    }

    @Override
    public String getLayerDescription() {
        return buildLayersDescription("[" + key + "] shows/hides:");
    }

    public static KeyToggleLayer create(String key) {
        return new KeyToggleLayer(key);
    }
}
