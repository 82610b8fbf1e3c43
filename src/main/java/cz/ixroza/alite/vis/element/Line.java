package cz.ixroza.alite.vis.element;

import javax.vecmath.Point3d;

/** A segment in world coordinates. */
public interface Line {
    Point3d getFrom();

    Point3d getTo();
}
