/*
 * Loads a wheeled vehicle model and returns named deep clones of it. getInstance keeps one
 * provider and replaces it whenever it is passed a Vis3d that is not equal to the stored one.
 * Construction runs init, which loads the body and one wheel mesh from that Vis3d's asset manager.
 * Eight named wheel nodes, each holding its own copy of the wheel mesh, are placed around the body
 * under a Stryker root, and getNext clones that root.
 */
package cz.ixroza.alite.tactical.vis3d.spatial;

import com.jme3.asset.AssetManager;
import com.jme3.bounding.BoundingBox;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.scene.control.Control;

import cz.ixroza.alite.vis3d.Vis3d;

/**
 *
 * Provider of Stryker instances. Provider of Stryker spatials - 3d models of
 * stryker vehicles. One instance is kept per Vis3d.
 *
 */
public final class StrykerProvider {

    private static final String BODY_LOAD = "models/stryker/stryker4.mesh.xml";

    private static final String WHEEL_LOAD = "models/stryker/wheel2.mesh.xml";

    private static StrykerProvider instance;

    /**
     * The root of the model structure. Original model - to clone further
     * instances of cars.
     *
     * Code loads reference stryker -> body and wheels and clones it and sets
     * names as parameter.
     *
     */
    private Stryker referentialInstance;

    /**
     * The Vis3d the reference model was loaded from; getInstance compares against it to decide
     * whether to rebuild.
     */
    Vis3d vis;

    private StrykerProvider(Vis3d vis) {
        this.vis = vis;
        init();
    }

    /**
     * Loads the reference model - body and wheels.
     *
     */
    public void init() {
        AssetManager assetManager = vis.getAssetManager();
        referentialInstance = new Stryker("referentialStryker");
        // Shared scale for the body and every wheel; the wheel positions below are not multiplied
        // by it, because each wheel node's scale applies only to its mesh, not to its own
        // translation.
        float sx = 0.184f, sy = 0.152f, sz = 0.8f;

        Spatial body = assetManager.loadModel(BODY_LOAD);
        referentialInstance.attachChild(body);
        body.setLocalTranslation(new Vector3f(0, .2f, 0));
        body.setLocalScale(sx, sy, sz);

        Spatial wheelModel = assetManager.loadModel(WHEEL_LOAD);

        // The node names match Stryker's wheel names, which is how getWheel finds them with
        // getChild. Wheels sit at x of -0.86 (left) or 0.86 (right) and y 1.3, in four rows at z
        // of -1.45, -0.4, 0.65 and 1.65.
        Node wheelLBB = new Node("LBB");
        wheelLBB.attachChild(wheelModel.deepClone());
        wheelLBB.setLocalTranslation(-0.86f, 1.3f, -1.45f);
        wheelLBB.setLocalScale(sx, sy, sz);
        referentialInstance.attachChild(wheelLBB);

        Node wheelRBB = new Node("RBB");
        wheelRBB.attachChild(wheelModel.deepClone());
        wheelRBB.setLocalTranslation(0.86f, 1.3f, -1.45f);
        wheelRBB.setLocalScale(sx, sy, sz);
        referentialInstance.attachChild(wheelRBB);

        Node wheelLB = new Node("LB");
        wheelLB.attachChild(wheelModel.deepClone());
        wheelLB.setLocalTranslation(-0.86f, 1.3f, -0.4f);
        wheelLB.setLocalScale(sx, sy, sz);
        referentialInstance.attachChild(wheelLB);

        Node wheelRB = new Node("RB");
        wheelRB.attachChild(wheelModel.deepClone());
        wheelRB.setLocalTranslation(0.86f, 1.3f, -0.4f);
        wheelRB.setLocalScale(sx, sy, sz);
        referentialInstance.attachChild(wheelRB);

        Node wheelLF = new Node("LF");
        wheelLF.attachChild(wheelModel.deepClone());
        wheelLF.setLocalTranslation(-0.86f, 1.3f, 0.65f);
        wheelLF.setLocalScale(sx, sy, sz);
        referentialInstance.attachChild(wheelLF);

        Node wheelRF = new Node("RF");
        wheelRF.attachChild(wheelModel.deepClone());
        wheelRF.setLocalTranslation(0.86f, 1.3f, 0.65f);
        wheelRF.setLocalScale(sx, sy, sz);
        referentialInstance.attachChild(wheelRF);

        Node wheelLFF = new Node("LFF");
        wheelLFF.attachChild(wheelModel.deepClone());
        wheelLFF.setLocalTranslation(-0.86f, 1.3f, 1.65f);
        wheelLFF.setLocalScale(sx, sy, sz);
        referentialInstance.attachChild(wheelLFF);

        Node wheelRFF = new Node("RFF");
        wheelRFF.attachChild(wheelModel.deepClone());
        wheelRFF.setLocalTranslation(0.86f, 1.3f, 1.65f);
        wheelRFF.setLocalScale(sx, sy, sz);
        referentialInstance.attachChild(wheelRFF);

        referentialInstance.setModelBound(new BoundingBox());
        referentialInstance.updateModelBound();
    }

    /**
     * A null vis throws NullPointerException, either from init or from the equals call. Each new
     * Vis3d triggers a full model reload.
     */
    public static StrykerProvider getInstance(Vis3d vis) {
        if (instance == null || instance.vis == null
                || !vis.equals(instance.vis)) {
            instance = new StrykerProvider(vis);
        }
        return instance;
    }

    public Node getNext(String name, Control... ctrl) {
        // The cloned root is the Stryker built in init; controls go on the clone only.
        Node spatial = (Node) referentialInstance.deepClone();
        spatial.setName(name);

        for (Control c : ctrl) {
            spatial.addControl(c);
        }
        return spatial;
    }
}
