package cz.ixroza.alite.vis.element.aggregation;

import cz.ixroza.alite.vis.element.StyledLine;

/** Read again on every paint. */
public interface StyledLineElements {
    Iterable<? extends StyledLine> getLines();
}
