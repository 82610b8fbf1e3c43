package cz.ixroza.alite.vis3d.spatial;

import com.jme3.scene.Node;
import com.jme3.scene.Spatial;

/**
 * A car model whose wheels can be turned one by one.
 */
public abstract class CarSpatial extends Node {

    public CarSpatial(String name) {
        super(name);
    }

    public abstract Spatial getWheel(String wheelName);

    public abstract String[] getWheelNames();
}
