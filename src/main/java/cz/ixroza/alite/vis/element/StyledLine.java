package cz.ixroza.alite.vis.element;

import java.awt.Color;

/** A segment with its own color and stroke width. */
public interface StyledLine extends Line {
    Color getColor();

    int getStrokeWidth();
}
