package cz.ixroza.alite.vis3d.control;

import com.jme3.renderer.RenderManager;
import com.jme3.renderer.ViewPort;
import com.jme3.scene.control.AbstractControl;

/**
 * A control that only updates its spatial; it renders nothing itself.
 */
public abstract class AbstractControlExtend extends AbstractControl {

    @Override
    protected void controlRender(RenderManager rm, ViewPort vp) {
    }
}
