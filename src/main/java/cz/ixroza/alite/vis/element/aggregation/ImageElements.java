package cz.ixroza.alite.vis.element.aggregation;

import cz.ixroza.alite.vis.element.Image;

/** Read again on every paint. */
public interface ImageElements {
    Iterable<? extends Image> getImages();
}
