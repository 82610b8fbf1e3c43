/*
 * Named scene node used as the root type of every cloned avatar.
 */
package cz.ixroza.alite.tactical.vis3d.spatial;

import com.jme3.scene.Node;

public class Avatar extends Node {

	public Avatar(String name) {
		super(name);
    }

}
