/*
 * Supplies one buffered image, the element an image layer holds.
 */
package cz.ixroza.alite.vis.element;

import java.awt.image.BufferedImage;

public interface Image {
    BufferedImage getImage();
}
