package cz.ixroza.alite.tactical.vis3d.spatial;

import com.jme3.scene.Spatial;

import cz.ixroza.alite.vis3d.spatial.CarSpatial;

/**
 * 
 * Node that represent 3D model of mdars. Model may visibly rotate by wheel and/or
 * may move around world.
 * 
 */
public class Mdars extends CarSpatial{
    
    /**
     * Must match the wheel node names MdarsProvider attaches; getChild returns null for a name it
     * does not find.
     */
    private static final String[] WHEEL_NAMES = new String[] { "LF", "RF", "LB", "RB" };
     
    public Mdars(String name){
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
