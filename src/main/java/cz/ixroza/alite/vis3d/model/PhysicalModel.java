package cz.ixroza.alite.vis3d.model;

import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;

/**
 * Something whose pose a 3D view follows.
 */
public interface PhysicalModel {

    Vector3f getTranslation();

    Quaternion getRotation();
}
