package cz.ixroza.alite.tactical.util;

import java.util.Random;

import javax.vecmath.Tuple3d;

/**
 * A point with an orientation vector.
 */
public class OrientedPoint extends Point {

    private static final long serialVersionUID = 1L;

    public Vector orientation;

    public OrientedPoint(Point point, Vector orientation) {
        super(point);
        this.orientation = new Vector(orientation);
    }

    public OrientedPoint(OrientedPoint orientedPoint) {
        super(orientedPoint);
        this.orientation = new Vector(orientedPoint.orientation);
    }

    /**
     * The same point facing the other way.
     */
    public OrientedPoint getOppositeDirectionPoint() {
        Vector opposite = new Vector(orientation);
        opposite.negate();
        return new OrientedPoint(new Point(this), opposite);
    }

    /**
     * A point within radius of this one in x and y, at the same z, with the same orientation.
     */
    public OrientedPoint getNearRandomPoint(Random random, double radius) {
        double angle = random.nextDouble() * 2 * Math.PI;
        double distance = random.nextDouble() * radius;
        return new OrientedPoint(new Point(x + distance * Math.cos(angle), y + distance
                * Math.sin(angle), z), new Vector(orientation));
    }

    /**
     * Turns the orientation about z in place, counter-clockwise for a positive angle.
     */
    public void rotate(double angle) {
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        double ox = orientation.x;
        orientation.x = ox * cos - orientation.y * sin;
        orientation.y = ox * sin + orientation.y * cos;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof OrientedPoint)) {
            return false;
        }
        OrientedPoint other = (OrientedPoint) object;
        return super.equals(other) && orientation.equals(other.orientation);
    }

    /**
     * Tuple3d's equals(Tuple3d) would compare the position only.
     */
    @Override
    public boolean equals(Tuple3d tuple) {
        return equals((Object) tuple);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + orientation.hashCode();
    }
}
