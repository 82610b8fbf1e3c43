package cz.ixroza.alite.vis.element.aggregation;

import cz.ixroza.alite.vis.element.StyledPoint;

/** Read again on every paint. */
public interface StyledPointElements {
    Iterable<? extends StyledPoint> getPoints();
}
