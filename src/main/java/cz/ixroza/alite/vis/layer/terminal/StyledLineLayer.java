/*
 * Paints each line of a StyledLineElements source onto the canvas in that line's own colour and
 * stroke width, passing both end points through Vis.transX and Vis.transY. The lines are fetched
 * from the source again on every paint.
 */
package cz.ixroza.alite.vis.layer.terminal;

import cz.ixroza.alite.vis.Vis;
import cz.ixroza.alite.vis.element.StyledLine;
import cz.ixroza.alite.vis.element.aggregation.StyledLineElements;
import cz.ixroza.alite.vis.layer.AbstractLayer;

import java.awt.BasicStroke;
import java.awt.Graphics2D;

public class StyledLineLayer extends AbstractLayer {
    private final StyledLineElements lineElements;

    protected StyledLineLayer(StyledLineElements lineElements) {
        this.lineElements = lineElements;
    }

    @Override
    public void paint(Graphics2D canvas) {
        for (StyledLine line : lineElements.getLines()) {
            canvas.setColor(line.getColor());
            // A new BasicStroke is built for each line because widths can differ from line to
            // line; the last colour and stroke stay set on the canvas after paint returns.
            canvas.setStroke(new BasicStroke(line.getStrokeWidth()));
            canvas.drawLine(Vis.transX(line.getFrom().x), Vis.transY(line.getFrom().y),
                    Vis.transX(line.getTo().x), Vis.transY(line.getTo().y));
        }
    }

    /**
     * The constructor is protected, so code outside the package that is not a subclass makes a
     * layer through this factory.
     */
    public static StyledLineLayer create(StyledLineElements lineElements) {
        return new StyledLineLayer(lineElements);
    }
}
