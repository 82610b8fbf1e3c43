/*
 * Holds a fixed buffered image given at construction and returns that same reference from
 * getImage, without copying it.
 */
package cz.ixroza.alite.vis.element.implemetation;

import cz.ixroza.alite.vis.element.Image;

import java.awt.image.BufferedImage;

public class ImageImpl implements Image {
    private final BufferedImage image;

    public ImageImpl(BufferedImage image) {
        this.image = image;
    }

    @Override
    public BufferedImage getImage() {
        return image;
    }
}
