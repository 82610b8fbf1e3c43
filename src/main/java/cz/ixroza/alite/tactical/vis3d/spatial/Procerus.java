package cz.ixroza.alite.tactical.vis3d.spatial;

import com.jme3.scene.Node;

/**
 * Class for container of the Procerus model and simulation of its move.
 *
 *
 */
public class Procerus extends Node {

    /**
     * Root node that ProcerusProvider deep-clones; the loaded body is its only child.
     */
    public Procerus(String name) {
        super(name);
    }
}
