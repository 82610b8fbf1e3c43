package cz.ixroza.alite.tactical.util;

import javax.vecmath.Point3d;
import javax.vecmath.Tuple3d;

/**
 * A point in the map's coordinates: x, y on the ground plane and z the altitude.
 */
public class Point extends Point3d {

    private static final long serialVersionUID = 1L;

    public Point() {
        super();
    }

    public Point(double x, double y, double z) {
        super(x, y, z);
    }

    public Point(Tuple3d tuple) {
        super(tuple);
    }

    public Point getPosition() {
        return this;
    }
}
