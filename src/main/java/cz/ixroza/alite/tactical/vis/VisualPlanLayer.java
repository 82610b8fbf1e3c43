package cz.ixroza.alite.tactical.vis;

import cz.ixroza.alite.tactical.util.Point;

import java.util.ArrayList;

/**
 * Holds the visual plan that a car shows (the 3D view draws the chased car's one).
 */
public class VisualPlanLayer {

    /**
     * The points of a plan, in order. Equality and hash go by content, so a changed plan has
     * another hash.
     */
    public static class VisualPlan extends ArrayList<Point> {
        private static final long serialVersionUID = 4377305127306428571L;
    }
}
