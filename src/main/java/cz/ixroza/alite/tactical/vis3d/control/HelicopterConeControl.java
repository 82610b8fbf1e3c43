/*
 * Each frame places the spatial at the model's translation and gives it the model's rotation
 * reduced to the heading, so the cone follows the helicopter without pitching or banking.
 */
package cz.ixroza.alite.tactical.vis3d.control;

import com.jme3.math.Quaternion;

import cz.ixroza.alite.vis3d.control.AbstractControlExtend;
import cz.ixroza.alite.vis3d.model.PhysicalModel;

public class HelicopterConeControl extends AbstractControlExtend{

    private PhysicalModel model;

    public HelicopterConeControl(PhysicalModel model){
        this.model = model;
    }

    @Override
    protected void controlUpdate(float tpf) {
        spatial.setLocalTranslation(model.getTranslation());
        Quaternion rot = model.getRotation();

        // keep only the rotation around the vertical axis
        float[] angles = new float[3];
        rot.toAngles(angles);
        // toAngles yields the angles about x, y and z, and y is up in jME, so zeroing the first
        // and third angles leaves the heading.
        angles[0] = 0;
        angles[2] = 0;
        rot.fromAngles(angles);

        spatial.setLocalRotation(rot);
    }

}
