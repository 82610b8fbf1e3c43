/*
 * Recolors the arrow spatial it is attached to according to whether the person owning it,
 * identified by the parent spatial's name, is visible to allies. The check runs once every ten
 * frames. The arrow is white at half opacity when the person is not visible, and red at 0.8
 * opacity when visible or when no universe was given.
 */
package cz.ixroza.alite.tactical.vis3d.control;

import com.jme3.material.Material;

import cz.ixroza.alite.tactical.universe.TacticalUniverse;
import cz.ixroza.alite.vis3d.Vis3d;
import cz.ixroza.alite.vis3d.control.AbstractControlExtend;
import cz.ixroza.alite.vis3d.material.MaterialProvider;
import cz.ixroza.alite.vis3d.spatial.ColorSettings;

public class ArrowVisibilityControl extends AbstractControlExtend {

    private Vis3d vis;
    private TacticalUniverse universe;
    // frames left until the arrow color is updated again
    private int counter = 0;

    public ArrowVisibilityControl(Vis3d vis, TacticalUniverse universe){
        this.vis = vis;
        this.universe = universe;
    }

    @Override
    protected void controlUpdate(float tpf) {
        Material trMat;
        // Starting at zero, the first update recolors, sets 10 and the decrement leaves 9, so
        // recoloring happens on updates 1, 11, 21 and so on.
        if (counter == 0){
            // the arrow color is updated only every ten frames
            counter = 10;
            String personName = spatial.getParent().getName();

            if (universe != null && !universe.isPersonVisibleByAllies(personName)){
                trMat = MaterialProvider.getInstance(vis).getTransparentMaterial(ColorSettings.WHITE.r, ColorSettings.WHITE.g, ColorSettings.WHITE.b, 0.5f, MaterialProvider.MaterialType.UNSHADED);
            }
            else {
                trMat = MaterialProvider.getInstance(vis).getTransparentMaterial(ColorSettings.RED.r, ColorSettings.RED.g, ColorSettings.RED.b, 0.8f, MaterialProvider.MaterialType.UNSHADED);
            }
            spatial.setMaterial(trMat);
        }
        counter--;
    }

}
