/*
 * Builds one reference avatar and hands out named deep clones of it. The eagerly created singleton
 * must have init called before getNext. init loads the avatar and field-of-view meshes, turns each
 * a quarter turn about X, hangs both under a reference Avatar and preloads six color textures.
 * getNext picks a texture from the ColorSettings, writes fresh materials onto the reference
 * children and clones the whole tree. The clone keeps those materials, while later calls overwrite
 * the reference again.
 */
package cz.ixroza.alite.tactical.vis3d.spatial;

import com.jme3.asset.AssetManager;
import com.jme3.bounding.BoundingBox;
import com.jme3.material.Material;
import com.jme3.math.FastMath;
import com.jme3.math.Quaternion;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.scene.Spatial;
import com.jme3.scene.control.Control;
import com.jme3.texture.Texture;

import cz.ixroza.alite.vis3d.Vis3d;
import cz.ixroza.alite.vis3d.material.MaterialProvider;
import cz.ixroza.alite.vis3d.spatial.ColorSettings;

/**
 *
 * Provider of Avatar spatials - 3d model of agents. The color of the model is
 * chosen by a texture matching the given ColorSettings. Both model of avatar
 * and its FOV model are provided.
 *
 */
public final class AvatarProvider {

    private static final String MODEL_AVATAR_MESH = "models/avatar/avatar.mesh.xml";
    private static final String MODEL_FOV = "models/avatar/fov.mesh.xml";
    private static final String MODEL_GRAY = "models/avatar/avatar_gray.jpg";
    private static final String MODEL_BLUE = "models/avatar/avatar_blue.jpg";
    private static final String MODEL_GREEN = "models/avatar/avatar_green.jpg";
    private static final String MODEL_RED = "models/avatar/avatar_red.jpg";
    private static final String MODEL_WHITE = "models/avatar/avatar_white.jpg";
    private static final String MODEL_ORANGE = "models/avatar/avatar_orange.jpg";
    /**
     * One texture per supported color, filled by init; getNext maps each ColorSettings constant to
     * one of these.
     */
    private Texture tRed;
    private Texture tGreen;
    private Texture tBlue;
    private Texture tGray;
    private Texture tWhite;
    private Texture tOrange;

    /**
     * Rotation needed to load the model in correct way.
     */
    private static final Quaternion MODEL_LOAD_ROTATION = new Quaternion().fromAngles(-FastMath.HALF_PI, 0, 0);

    /**
     * Scale - part of the model itself or just prototype.
     */
    private static final float MODEL_SCALE = 1;
    /**
     * Alpha forced into the ColorSettings before the field-of-view material is built from it.
     */
    private static final float FOV_ALPHA = .4f;
    private static AvatarProvider inst = new AvatarProvider();
    /**
     * The root of the model structure. Original model - to clone further
     * instances of agents.
     *
     * Code loads reference avatar, clones it and sets name as parameter.
     *
     */
    private Avatar referentialInstance;
    /**
     * Direct handles to the two children of referentialInstance, kept so getNext can replace their
     * materials before each clone.
     */
    private Spatial referentialAvatar;
    private Spatial referentialFov;
    private Vis3d vis;

    private AvatarProvider() {
    }

    public void init(Vis3d vis) {
        this.vis = vis;
        AssetManager assetManager = vis.getAssetManager();
        referentialInstance = new Avatar("referentialAvatar");

        referentialAvatar = assetManager.loadModel(MODEL_AVATAR_MESH);
        referentialAvatar.rotate(MODEL_LOAD_ROTATION);

        referentialFov = assetManager.loadModel(MODEL_FOV);
        referentialFov.rotate(MODEL_LOAD_ROTATION);

        referentialInstance.attachChild(referentialAvatar);
        referentialInstance.attachChild(referentialFov);

        tRed = assetManager.loadTexture(MODEL_RED);
        tGreen = assetManager.loadTexture(MODEL_GREEN);
        tBlue = assetManager.loadTexture(MODEL_BLUE);
        tGray = assetManager.loadTexture(MODEL_GRAY);
        tWhite = assetManager.loadTexture(MODEL_WHITE);
        tOrange = assetManager.loadTexture(MODEL_ORANGE);

        // The bound is set before scaling; with a MODEL_SCALE of 1 the scale call leaves the size
        // unchanged.
        referentialInstance.setModelBound(new BoundingBox());
        referentialInstance.updateModelBound();
        referentialInstance.scale(MODEL_SCALE);
    }

    public static AvatarProvider getInstance() {
        return inst;
    }

    public Avatar getNext(String name, ColorSettings cs, Control... controls) {
        Texture t = null;
        // Constants are compared with equals in a fixed order; a value matching none of the six
        // throws, so no avatar is built for it.
        if (cs.equals(ColorSettings.RED)) {
            t = tRed;
        } else if (cs.equals(ColorSettings.GREEN)) {
            t = tGreen;
        } else if (cs.equals(ColorSettings.BLUE)) {
            t = tBlue;
        } else if (cs.equals(ColorSettings.GRAY)) {
            t = tGray;
        } else if (cs.equals(ColorSettings.WHITE)) {
            t = tWhite;
        } else if (cs.equals(ColorSettings.ORANGE)) {
            t = tOrange;
        } else {
            throw new RuntimeException("Unknown color!");
        }

        // This mutates the caller's ColorSettings: its alpha stays at 0.4 after the call, and the
        // field-of-view material below reads cs.a.
        cs.setAlpha(FOV_ALPHA); // Fov is always transparent:

        // Generate material for solid object and transparent FOV
        final Material solidMat = MaterialProvider.getInstance(vis).getTexturedMaterial(t);
        solidMat.setReceivesShadows(false);
        // Materials go onto the reference children, not the clone, because the deep clone below
        // copies them; each call replaces whatever the previous call set.
        referentialAvatar.setMaterial(solidMat);
        final Material trMat = MaterialProvider.getInstance(vis).getTransparentMaterial(cs.r, cs.g, cs.b, cs.a, MaterialProvider.MaterialType.UNSHADED);
        referentialFov.setMaterial(trMat);
        referentialFov.setQueueBucket(RenderQueue.Bucket.Transparent);

        // The cast holds because the cloned root is the Avatar built in init. Controls are
        // attached to the clone only, so the reference stays free of them.
        Avatar a = (Avatar) referentialInstance.deepClone();
        a.setName(name);
        for (Control c : controls) {
            a.addControl(c);
        }
        return a;
    }
}
