package cz.ixroza.alite.vis.layer;

import cz.ixroza.alite.vis.Vis;

import java.awt.Graphics2D;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A layer painting its sub-layers in the order they were added. Sub-layers may be added and removed
 * at any time, also while painting (a paint goes over the sub-layers as they were when it started).
 */
public abstract class GroupVisLayer extends AbstractLayer {
    private final List<VisLayer> subLayers = new CopyOnWriteArrayList<VisLayer>();
    private Vis vis = null;

    /** A sub-layer added to an initialized group is initialized at once. */
    public void addSubLayer(VisLayer layer) {
        subLayers.add(layer);
        if (vis != null) {
            layer.init(vis);
        }
    }

    /** Only drops the sub-layer; it is not deinitialized. */
    public void removeSubLayer(VisLayer layer) {
        subLayers.remove(layer);
    }

    @Override
    public void paint(Graphics2D canvas) {
        for (VisLayer layer : subLayers) {
            layer.paint(canvas);
        }
    }

    @Override
    public void init(Vis vis) {
        this.vis = vis;
        for (VisLayer layer : subLayers) {
            layer.init(vis);
        }
    }

    @Override
    public void deinit(Vis vis) {
        for (VisLayer layer : subLayers) {
            layer.deinit(vis);
        }
        this.vis = null;
    }

    /**
     * The given description followed by the non-empty descriptions of the sub-layers, indented
     * under it; the help override string alone when one is set.
     */
    @Override
    protected String buildLayersDescription(String description) {
        if (helpOverrideString != null) {
            return helpOverrideString;
        }
        StringBuilder text = new StringBuilder(description);
        String indent = description.isEmpty() ? "" : "  ";
        for (VisLayer layer : subLayers) {
            String subDescription = layer.getLayerDescription();
            if (!subDescription.isEmpty()) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(indent).append(subDescription.replace("\n", "\n" + indent));
            }
        }
        return text.toString();
    }
}
