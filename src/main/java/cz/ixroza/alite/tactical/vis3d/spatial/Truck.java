package cz.ixroza.alite.tactical.vis3d.spatial;

import com.jme3.scene.Spatial;

import cz.ixroza.alite.vis3d.spatial.CarSpatial;

/**
 * 
 * Node that represent 3D model of truck. Model may visibly rotate by wheel and/or
 * may move around world.
 * 
 */
public class Truck extends CarSpatial{
    
    /**
     * Resolved through getChild by name; a wheel missing from the model gives null from getWheel.
     */
    private static final String[] WHEEL_NAMES = new String[] { "LF", "RF", "LB", "RB", "LBB", "RBB" };
    
    public Truck(String name){
        super(name);
    }
    
    @Override
    public Spatial getWheel(String wheelName) {
        return getChild(wheelName);
    }

    @Override
    public String[] getWheelNames() {
        return WHEEL_NAMES;
    }
    
}
