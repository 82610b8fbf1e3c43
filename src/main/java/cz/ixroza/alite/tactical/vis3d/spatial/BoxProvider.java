package cz.ixroza.alite.tactical.vis3d.spatial;

import com.jme3.asset.AssetManager;
import com.jme3.bounding.BoundingBox;
import com.jme3.material.Material;
import com.jme3.math.Vector3f;
import com.jme3.scene.Spatial;
import com.jme3.scene.control.Control;

import cz.ixroza.alite.vis3d.Vis3d;
import cz.ixroza.alite.vis3d.material.MaterialProvider;
import cz.ixroza.alite.vis3d.spatial.ColorSettings;

/**
 *
 * Provider of Box spatials - 3d model of Box. The color is given for each
 * instance.
 *
 */
public class BoxProvider {

    /**
     * Box model path.
     */
    private static final String MODEL_BOX_MESH = "models/box/box.obj";
    /**
     * Created eagerly; init must run before getNext, which uses referentialBox and vis.
     */
    private static BoxProvider instance = new BoxProvider();
    /**
     * The root of the model structure. Original model - to clone further
     * instances of boxes.
     *
     * Code loads reference box, clones it and sets name as parameter.
     *
     */
    private Box referentialInstance;
    private Spatial referentialBox;
    private Vis3d vis;

    public static BoxProvider getInstance() {
        return instance;
    }

    private BoxProvider() {
    }

    public void init(Vis3d vis) {
        this.vis = vis;
        AssetManager assetManager = vis.getAssetManager();
        referentialInstance = new Box("referentialBox");

        referentialBox = assetManager.loadModel(MODEL_BOX_MESH);

        referentialInstance.attachChild(referentialBox);
        referentialInstance.setModelBound(new BoundingBox());
        referentialInstance.updateModelBound();
    }

    /**
     * The shared referentialBox gets the material before cloning, so the clone carries it. The
     * scale applies to the cloned mesh only, and the bound is computed afterwards to fit the
     * scaled size. cs.a is used as given.
     */
    public Spatial getNext(String name, ColorSettings cs, Vector3f scale, Control... controls) {
        // Generate material for Box
        final Material mat = MaterialProvider.getInstance(vis).getTransparentMaterial(cs.r, cs.g, cs.b, cs.a, MaterialProvider.MaterialType.UNSHADED);
        referentialBox.setMaterial(mat);
        
        Box out = new Box(name);
        out.attachChild(referentialBox.deepClone().scale(scale.getX(),scale.getY(),scale.getZ()));
        out.setModelBound(new BoundingBox());
        out.updateModelBound();

        for (Control control : controls) {
            out.addControl(control);
        }
        return out;
    }
    /**
     * Unit scale (1,1,1) keeps the mesh at its loaded size.
     */
    public Spatial getNext(String name, ColorSettings cs, Control... controls) {
        return getNext(name, cs, new Vector3f(1,1,1), controls);
    }
}
