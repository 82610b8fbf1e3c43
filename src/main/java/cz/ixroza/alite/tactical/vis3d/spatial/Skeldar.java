package cz.ixroza.alite.tactical.vis3d.spatial;

import com.jme3.scene.Node;

/**
 *
 * Container of the Skeldar model and simulation of its move. Root Spatial.
 *
 *
 */
public class Skeldar extends Node {

    /**
     * Root node that SkeldarProvider deep-clones; the loaded body is its only child.
     */
    public Skeldar(String name) {
        super(name);
    }
}
