/*
 * Copies a physical model's translation and rotation onto its spatial on every control update,
 * using the values as they are, with no coordinate conversion.
 */
package cz.ixroza.alite.tactical.vis3d.control;

import cz.ixroza.alite.vis3d.control.AbstractControlExtend;
import cz.ixroza.alite.vis3d.model.PhysicalModel;

/**
 * Keeps its spatial at the translation and rotation of a model.
 */
public class PhysicalModelControl extends AbstractControlExtend {

    private final PhysicalModel model;

    public PhysicalModelControl(PhysicalModel model) {
        this.model = model;
    }

    @Override
    protected void controlUpdate(float tpf) {
        spatial.setLocalTranslation(model.getTranslation());
        spatial.setLocalRotation(model.getRotation());
    }
}
