/*
 * Keeps an image source and hands it to subclasses; it paints nothing itself, since paint comes
 * unchanged from AbstractLayer.
 */
package cz.ixroza.alite.vis.layer.terminal;

import cz.ixroza.alite.vis.element.aggregation.ImageElements;
import cz.ixroza.alite.vis.layer.AbstractLayer;

/**
 * Holds images; subclasses place and draw them.
 */
public class ImageLayer extends AbstractLayer {
    private final ImageElements imageElements;

    public ImageLayer(ImageElements imageElements) {
        this.imageElements = imageElements;
    }

    public ImageElements getImageElements() {
        return imageElements;
    }
}
