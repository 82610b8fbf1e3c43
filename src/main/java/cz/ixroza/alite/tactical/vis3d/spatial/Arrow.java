package cz.ixroza.alite.tactical.vis3d.spatial;

import com.jme3.math.Quaternion;
import com.jme3.scene.Node;

/**
 * Keeps its world position from the parent but never its world rotation.
 */
public class Arrow extends Node {


    @Override
    protected void updateWorldTransforms () {
        // The reset must follow super, which recomputes the world rotation from the parent.
        super.updateWorldTransforms();
        // Keep the world rotation reset regardless of the parent's rotation
        worldTransform.setRotation(new Quaternion());
    }

}
