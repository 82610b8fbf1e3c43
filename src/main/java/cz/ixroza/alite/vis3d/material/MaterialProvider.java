/*
 * Builds jMonkeyEngine materials from one Vis3d's asset manager, using a definition that
 * MaterialType picks. A material is either a single alpha-blended colour with face culling off, or
 * an unshaded texture colour map. Only one provider is held at a time.
 */
package cz.ixroza.alite.vis3d.material;

import com.jme3.material.Material;
import com.jme3.material.RenderState.BlendMode;
import com.jme3.material.RenderState.FaceCullMode;
import com.jme3.math.ColorRGBA;
import com.jme3.texture.Texture;

import cz.ixroza.alite.vis3d.Vis3d;

/**
 * Makes materials from the asset manager of one Vis3d.
 */
public class MaterialProvider {

    public enum MaterialType {
        UNSHADED("Common/MatDefs/Misc/Unshaded.j3md");

        private final String definition;

        private MaterialType(String definition) {
            this.definition = definition;
        }
    }

    private static MaterialProvider instance;

    private final Vis3d vis;

    private MaterialProvider(Vis3d vis) {
        this.vis = vis;
    }

    /**
     * Synchronized so the check and the replacement happen together. Vis3d instances are compared
     * by identity: a call with a different Vis3d replaces the held provider, and a later call with
     * the earlier Vis3d builds a new one again.
     */
    public static synchronized MaterialProvider getInstance(Vis3d vis) {
        if (instance == null || instance.vis != vis) {
            instance = new MaterialProvider(vis);
        }
        return instance;
    }

    /**
     * Colour components 0-255, alpha in [0, 1], blended by alpha; both sides of a face show.
     */
    public Material getTransparentMaterial(int r, int g, int b, float a, MaterialType type) {
        Material mat = new Material(vis.getAssetManager(), type.definition);
        // Components are divided by 255 into the 0-1 range ColorRGBA uses, so 128 becomes about
        // 0.502; the alpha is passed on unchanged.
        mat.setColor("Color", new ColorRGBA(r / 255f, g / 255f, b / 255f, a));
        mat.getAdditionalRenderState().setBlendMode(BlendMode.Alpha);
        mat.getAdditionalRenderState().setFaceCullMode(FaceCullMode.Off);
        return mat;
    }

    public Material getTexturedMaterial(Texture texture) {
        Material mat = new Material(vis.getAssetManager(), MaterialType.UNSHADED.definition);
        mat.setTexture("ColorMap", texture);
        return mat;
    }
}
