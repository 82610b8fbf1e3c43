package cz.ixroza.alite.tactical.vis3d.spatial;

import com.jme3.scene.Spatial;

import cz.ixroza.alite.vis3d.spatial.CarSpatial;

/**
 * 
 * Node that represent 3D model of stryker. Model may visibly rotate by wheel and/or
 * may move around world.
 * 
 */
public class Stryker extends CarSpatial{
    
     /**
      * Ordered front to back in left/right pairs. Must match the node names StrykerProvider
      * attaches, since getWheel looks them up by name.
      */
     private static final String[] WHEEL_NAMES = new String[] { "LFF", "RFF", "LF", "RF", "LB", "RB", "LBB", "RBB" };
     
    public Stryker(String name){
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
