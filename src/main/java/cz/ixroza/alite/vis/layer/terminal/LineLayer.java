/*
 * Draws every line of a line source in one color and stroke width. paint sets both from the
 * source, maps each segment's ends to screen pixels through the view's mapping and passes them to
 * paintLine, which subclasses override to add to each line.
 */
package cz.ixroza.alite.vis.layer.terminal;

import cz.ixroza.alite.vis.Vis;
import cz.ixroza.alite.vis.element.Line;
import cz.ixroza.alite.vis.element.aggregation.LineElements;
import cz.ixroza.alite.vis.layer.AbstractLayer;

import java.awt.BasicStroke;
import java.awt.Graphics2D;

public class LineLayer extends AbstractLayer {
    private final LineElements lineElements;

    protected LineLayer(LineElements lineElements) {
        this.lineElements = lineElements;
    }

    @Override
    public void paint(Graphics2D canvas) {
        canvas.setColor(lineElements.getColor());
        canvas.setStroke(new BasicStroke(lineElements.getStrokeWidth()));
        // Only x and y reach the screen; the z coordinate is ignored.
        for (Line line : lineElements.getLines()) {
            paintLine(canvas, Vis.transX(line.getFrom().x), Vis.transY(line.getFrom().y),
                    Vis.transX(line.getTo().x), Vis.transY(line.getTo().y));
        }
    }

    /** Draws one line in screen pixels. */
    protected void paintLine(Graphics2D canvas, int x1, int y1, int x2, int y2) {
        canvas.drawLine(x1, y1, x2, y2);
    }

    public static LineLayer create(LineElements lineElements) {
        return new LineLayer(lineElements);
    }
}
