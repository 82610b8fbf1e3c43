package cz.ixroza.alite.tactical.vis3d.spatial;

import com.jme3.scene.Node;

/**
 * 
 * Node that represent 3D model of box that cannot move. Color is defined already when getNext 
 * is called.
 * 
 */
public class Box extends Node{
    
     /**
      * The name is kept as given; BoxProvider passes the caller's name here.
      */
     public Box(String name){
        super(name);
    }
    
}
