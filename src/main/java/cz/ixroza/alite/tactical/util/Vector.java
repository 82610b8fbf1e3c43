/*
 * A javax.vecmath Vector3d under the project's own type name, with a zero constructor, a component
 * constructor and a copy constructor from any Tuple3d.
 */
package cz.ixroza.alite.tactical.util;

import javax.vecmath.Tuple3d;
import javax.vecmath.Vector3d;

/**
 * A direction or displacement in the map's coordinates.
 */
public class Vector extends Vector3d {

    private static final long serialVersionUID = 1L;

    public Vector() {
        super();
    }

    public Vector(double x, double y, double z) {
        super(x, y, z);
    }

    public Vector(Tuple3d tuple) {
        super(tuple);
    }
}
