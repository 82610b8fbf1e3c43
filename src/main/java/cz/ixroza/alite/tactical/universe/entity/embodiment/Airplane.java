/*
 * Holds an airplane's name, team and pose in final fields. getPosition returns the stored
 * OrientedPoint itself, so a caller that rotates or moves it changes this airplane too. The
 * covariant return type spares callers a cast from Point.
 */
package cz.ixroza.alite.tactical.universe.entity.embodiment;

import cz.ixroza.alite.tactical.universe.entity.PositionedEntity;
import cz.ixroza.alite.tactical.util.OrientedPoint;

/**
 * Changes return a new instance. move stores the given OrientedPoint without copying.
 */
public class Airplane implements PositionedEntity {

    public final String name;
    public final Team team;
    public final OrientedPoint position;

    public Airplane(String name, Team team, OrientedPoint position) {
        this.name = name;
        this.team = team;
        this.position = position;
    }

    public Airplane move(OrientedPoint newPosition) {
        return new Airplane(name, team, newPosition);
    }

    @Override
    public OrientedPoint getPosition() {
        return position;
    }

    @Override
    public String toString() {
        return "Airplane(" + name + ", " + team + ", " + position + ")";
    }
}
