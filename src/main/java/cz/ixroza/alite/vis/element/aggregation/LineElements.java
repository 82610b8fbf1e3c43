package cz.ixroza.alite.vis.element.aggregation;

import cz.ixroza.alite.vis.element.Line;

import java.awt.Color;

/** Lines of one color and stroke width, read again on every paint. */
public interface LineElements {
    Iterable<? extends Line> getLines();

    Color getColor();

    int getStrokeWidth();
}
