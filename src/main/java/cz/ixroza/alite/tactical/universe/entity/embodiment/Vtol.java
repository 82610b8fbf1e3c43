/*
 * Holds a named, team-bound aircraft and its oriented position in final fields. move returns a new
 * instance with the same name and team rather than changing this one.
 */
package cz.ixroza.alite.tactical.universe.entity.embodiment;

import cz.ixroza.alite.tactical.universe.entity.PositionedEntity;
import cz.ixroza.alite.tactical.util.OrientedPoint;

public class Vtol implements PositionedEntity {

    public static final double VELOCITY = 15d;
    public static final double ANGULAR_VELOCITY = 0.2d;     
    
    public final String name;
    public final Team team;
    public final OrientedPoint position;

    
    public Vtol(String name, Team team, OrientedPoint position) {
        super();
        this.name = name;
        this.team = team;
        this.position = position;
    }
    
    /**
     * Copies the oriented position, so the new instance does not share it with the source.
     */
    public Vtol(Vtol quadrotor) {
        super();
        this.name = quadrotor.name;
        this.team = quadrotor.team;
        this.position = new OrientedPoint(quadrotor.position);
    }
    
    public Vtol move(OrientedPoint newPosition) {
        return new Vtol(name, team, newPosition);
    }
    
    @Override
    public OrientedPoint getPosition() {
        return position;
    }
    
    @Override
    public String toString() {
        return new StringBuilder("Quadrotor("+name+", "+team+", "+position+")").toString();
    }
    
    
}
