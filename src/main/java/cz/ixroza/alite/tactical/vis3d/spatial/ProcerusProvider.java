package cz.ixroza.alite.tactical.vis3d.spatial;

import com.jme3.asset.AssetManager;
import com.jme3.math.FastMath;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;
import com.jme3.scene.Spatial;
import com.jme3.scene.control.Control;

import cz.ixroza.alite.vis3d.Vis3d;

/**
 *
 * Provider of Procerus spatial. Model creatures in world are given with
 * correct position and scale.
 *
 */
public final class ProcerusProvider {

    /**
     * Model path relative to working directory.
     */
    private static final String MODEL_PATH_NAME = "models/procerus/procerus.mesh.xml";

    /**
     * Created before the constants declared at the bottom are initialized, so the constructor must
     * not read them. init runs later and sees them set.
     */
    private static ProcerusProvider inst = new ProcerusProvider();
    /**
     * The root of the model structure. Original model - to clone further
     * instances of procerus robots.
     *
     * Code loads reference procerus and clones it.
     *
     */
    private Procerus referentialInstance;

    /**
     * Singleton instance - private constructor. The model is loaded later with
     * calling init.
     *
     */
    private ProcerusProvider() {
    }

    public void init(Vis3d vis) {
        AssetManager assetManager = vis.getAssetManager();
        referentialInstance = new Procerus("referentialProcerus");

        Spatial body = assetManager.loadModel(MODEL_PATH_NAME);
        // move adds to the local translation in parent space, so the offset (1.5, 1, 0) is neither
        // rotated nor scaled by the next two calls.
        body.move(MODEL_LOAD_TRANSLATION);
        body.rotate(MODEL_LOAD_ROTATION);
        body.scale(MODEL_SCALE.x, MODEL_SCALE.y, MODEL_SCALE.z);
        referentialInstance.attachChild(body);

    }

    public static ProcerusProvider getInstance() {
        return inst;
    }

    /**
     * init must have run first. Controls are attached to the clone only; the reference keeps none.
     */
    public Procerus getNext(String name, Control... controls) {
        Procerus ret = (Procerus) referentialInstance.deepClone();
        ret.setName(name);

        for (Control c : controls) {
            ret.addControl(c);
        }

        return ret;
    }
    /**
     * Rotation needed to load the model in correct way.
     */
    private static final Quaternion MODEL_LOAD_ROTATION = new Quaternion().fromAngles(new float[]{-FastMath.HALF_PI, -FastMath.HALF_PI, 0});
    /**
     * Translation of the loaded model.
     */
    private static final Vector3f MODEL_LOAD_TRANSLATION = new Vector3f(1.5f, 1, 0);
    /**
     * Scale - part of the model itself or just prototype.
     */
    private static final Vector3f MODEL_SCALE = new Vector3f(2, 2, 2);
}
