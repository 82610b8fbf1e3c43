/*
 * Draws each line as a line layer does, then adds two 8-pixel strokes at the line's "to" end, each
 * turned π/7 from the line's backward direction, forming the arrow head in the same color and
 * stroke.
 */
package cz.ixroza.alite.vis.layer.terminal;

import cz.ixroza.alite.vis.element.aggregation.LineElements;

import java.awt.Graphics2D;

/**
 * Lines with an arrow head at their "to" end.
 */
public class ArrowLayer extends LineLayer {
    private static final double HEAD_LENGTH = 8, HEAD_ANGLE = Math.PI / 7;

    protected ArrowLayer(LineElements lineElements) {
        super(lineElements);
    }

    @Override
    protected void paintLine(Graphics2D canvas, int x1, int y1, int x2, int y2) {
        super.paintLine(canvas, x1, y1, x2, y2);
        // back is the direction from the tip toward the start in screen pixels, so the head opens
        // back along the line whatever its direction.
        double back = Math.atan2(y1 - y2, x1 - x2);
        for (double side : new double[] {-HEAD_ANGLE, HEAD_ANGLE}) {
            canvas.drawLine(x2, y2, (int) Math.round(x2 + HEAD_LENGTH * Math.cos(back + side)),
                    (int) Math.round(y2 + HEAD_LENGTH * Math.sin(back + side)));
        }
    }

    public static ArrowLayer create(LineElements lineElements) {
        return new ArrowLayer(lineElements);
    }
}
