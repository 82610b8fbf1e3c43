/*
 * Paints each point of a StyledPointElements source as a filled circle in the point's colour. The
 * circle's diameter is the point's stroke width, and the points are fetched again on every paint.
 */
package cz.ixroza.alite.vis.layer.terminal;

import cz.ixroza.alite.vis.Vis;
import cz.ixroza.alite.vis.element.StyledPoint;
import cz.ixroza.alite.vis.element.aggregation.StyledPointElements;
import cz.ixroza.alite.vis.layer.AbstractLayer;

import java.awt.Graphics2D;

public class StyledPointLayer extends AbstractLayer {
    private final StyledPointElements pointElements;

    protected StyledPointLayer(StyledPointElements pointElements) {
        this.pointElements = pointElements;
    }

    @Override
    public void paint(Graphics2D canvas) {
        for (StyledPoint point : pointElements.getPoints()) {
            int size = point.getStrokeWidth();
            canvas.setColor(point.getColor());
            // Subtracting half the size centres the circle on the transformed position. Integer
            // division drops the remainder, so a size of 5 starts 2 pixels up and left and still
            // spans 5.
            canvas.fillOval(Vis.transX(point.getPosition().x) - size / 2,
                    Vis.transY(point.getPosition().y) - size / 2, size, size);
        }
    }

    public static StyledPointLayer create(StyledPointElements pointElements) {
        return new StyledPointLayer(pointElements);
    }
}
