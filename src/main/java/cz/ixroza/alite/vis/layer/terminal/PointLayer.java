/*
 * Draws each point of a point source as a filled circle in the source's color, with a diameter of
 * the stroke width in pixels, centred on the point's screen position.
 */
package cz.ixroza.alite.vis.layer.terminal;

import cz.ixroza.alite.vis.Vis;
import cz.ixroza.alite.vis.element.aggregation.PointElements;
import cz.ixroza.alite.vis.layer.AbstractLayer;

import java.awt.Graphics2D;

import javax.vecmath.Point3d;

public class PointLayer extends AbstractLayer {
    private final PointElements pointElements;

    protected PointLayer(PointElements pointElements) {
        this.pointElements = pointElements;
    }

    @Override
    public void paint(Graphics2D canvas) {
        canvas.setColor(pointElements.getColor());
        int size = pointElements.getStrokeWidth();
        for (Point3d point : pointElements.getPoints()) {
            // Halving is integer division, so a size of 5 moves the corner 2 pixels left and up,
            // and odd sizes sit half a pixel off centre; z is ignored.
            canvas.fillOval(Vis.transX(point.x) - size / 2, Vis.transY(point.y) - size / 2, size, size);
        }
    }

    public static PointLayer create(PointElements pointElements) {
        return new PointLayer(pointElements);
    }
}
