package cz.ixroza.alite.tactical.vis3d.spatial;

import com.jme3.asset.AssetManager;
import com.jme3.math.FastMath;
import com.jme3.math.Quaternion;
import com.jme3.scene.Spatial;
import com.jme3.scene.control.Control;

import cz.ixroza.alite.vis3d.Vis3d;

/**
 *
 * Provider of Skeldar. Model creatures in world are given with correct
 * position and scale.
 *
 */
public final class SkeldarProvider {

    /**
     * Created before MODEL_LOAD_ROTATION and MODEL_SCALE at the bottom are initialized, so the
     * constructor must not use them.
     */
    private static SkeldarProvider inst = new SkeldarProvider();
    /**
     * The root of the model structure. Original model - to clone further
     * instances.
     *
     * Code loads reference model and clones it.
     *
     */
    private Skeldar referentialInstance;

    private SkeldarProvider() {
    }

    public void init(Vis3d vis) {
        AssetManager assetManager = vis.getAssetManager();
        referentialInstance = new Skeldar("referentialSkeldar");

        Spatial body = assetManager.loadModel("models/skeldar/skeldar.mesh.xml");
        body.rotate(MODEL_LOAD_ROTATION);
        // Uniform factor 50, on top of the -90 degree turn about X.
        body.scale(MODEL_SCALE);
        referentialInstance.attachChild(body);
    }

    public static SkeldarProvider getInstance() {
        return inst;
    }

    /**
     * init must have run, or referentialInstance is null and deepClone throws
     * NullPointerException.
     */
    public Skeldar getNext(String name, Control... controls) {
        Skeldar ret = (Skeldar) referentialInstance.deepClone();
        ret.setName(name);

        for (Control c : controls) {
            ret.addControl(c);
        }

        return ret;
    }
    private static final Quaternion MODEL_LOAD_ROTATION = new Quaternion().fromAngles(-FastMath.HALF_PI, 0, 0);
    private static final float MODEL_SCALE = 50f;
}
