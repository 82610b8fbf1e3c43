/*
 * A point with a color and dot size, all set at construction and returned as they are; the
 * position is the caller's own Point3d object, so changing it later moves the dot.
 */
package cz.ixroza.alite.vis.element.implemetation;

import cz.ixroza.alite.vis.element.StyledPoint;

import java.awt.Color;

import javax.vecmath.Point3d;

public class StyledPointImpl implements StyledPoint {
    private final Point3d position;
    private final Color color;
    private final int strokeWidth;

    public StyledPointImpl(Point3d position, Color color, int strokeWidth) {
        this.position = position;
        this.color = color;
        this.strokeWidth = strokeWidth;
    }

    @Override
    public Point3d getPosition() {
        return position;
    }

    @Override
    public Color getColor() {
        return color;
    }

    @Override
    public int getStrokeWidth() {
        return strokeWidth;
    }
}
