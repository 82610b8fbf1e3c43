package cz.ixroza.alite.vis.element.aggregation;

import java.awt.Color;

import javax.vecmath.Point3d;

/** Points of one color, drawn as dots getStrokeWidth() pixels across, read again on every paint. */
public interface PointElements {
    Iterable<? extends Point3d> getPoints();

    Color getColor();

    int getStrokeWidth();
}
