/*
 * A segment with a color and stroke width, reusing LineImpl for its end points; all four values
 * are set at construction and returned as given, the points as the same objects.
 */
package cz.ixroza.alite.vis.element.implemetation;

import cz.ixroza.alite.vis.element.StyledLine;

import java.awt.Color;

import javax.vecmath.Point3d;

public class StyledLineImpl extends LineImpl implements StyledLine {
    private final Color color;
    private final int strokeWidth;

    public StyledLineImpl(Point3d from, Point3d to, Color color, int strokeWidth) {
        super(from, to);
        this.color = color;
        this.strokeWidth = strokeWidth;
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
