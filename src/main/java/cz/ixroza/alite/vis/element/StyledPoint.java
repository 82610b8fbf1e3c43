package cz.ixroza.alite.vis.element;

import java.awt.Color;

import javax.vecmath.Point3d;

/** A point drawn as a dot of its color, getStrokeWidth() pixels across. */
public interface StyledPoint {
    Point3d getPosition();

    Color getColor();

    int getStrokeWidth();
}
