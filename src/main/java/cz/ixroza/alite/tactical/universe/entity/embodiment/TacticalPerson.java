/*
 * Holds a person on the tactical map in final fields: name, team, position, facing direction, and
 * the street-graph nodes it heads toward and turns toward. Every change (move, turn, changeTeam
 * and the two set...Info methods) returns a new instance with the other fields carried over, so
 * callers must use the returned value. The copy constructor duplicates position and direction but
 * shares team and node references.
 */
package cz.ixroza.alite.tactical.universe.entity.embodiment;

import cz.ixroza.alite.tactical.universe.entity.ObservableTargetNodeEntity;
import cz.ixroza.alite.tactical.universe.entity.PositionedEntity;
import cz.ixroza.alite.tactical.universe.world.map.StreetGraphNode;
import cz.ixroza.alite.tactical.util.OrientedPoint;
import cz.ixroza.alite.tactical.util.Point;
import cz.ixroza.alite.tactical.util.Vector;

public class TacticalPerson implements ObservableTargetNodeEntity, PositionedEntity {

    public static final double MAXIMAL_MOVE_VELOCITY = 10d;
    public static final double MAXIMAL_TURN_VELOCITY = 1.0d;    
    public static final double COLLISION_RADIUS = 0.5d;
    public static final double VISIBILITY_RANGE = 200d;
    
    public final String name;
    public final Team team;
    public final Point position;
    public final Vector direction;
    
    private final StreetGraphNode targetNode;	
    private final StreetGraphNode targetTurnToNode;
    
    public TacticalPerson(String name, Team team, Point position, Vector direction, StreetGraphNode targetNode, StreetGraphNode targetTurnToNode) {
        super();
        this.name = name;
        this.team = team;
        this.position = position;
        this.direction = direction;
        this.targetNode = targetNode;
        this.targetTurnToNode = targetTurnToNode;
    }

    public TacticalPerson(TacticalPerson tacticalPerson) {
        this(tacticalPerson.name,
             tacticalPerson.team,
             new Point(tacticalPerson.position),
             new Vector(tacticalPerson.direction),
             tacticalPerson.targetNode,
             tacticalPerson.targetTurnToNode);
    }
    
    /**
     * Stores newPosition as given and shares direction and both nodes with this instance.
     */
    public TacticalPerson move(Point newPosition) {
        return new TacticalPerson(name, team, newPosition, direction, targetNode, targetTurnToNode);
    }
    
    public TacticalPerson turn(Vector newDirection) {
        return new TacticalPerson(name, team, position, newDirection, targetNode, targetTurnToNode);
    }    

    public TacticalPerson changeTeam(Team newTeam) {
        return new TacticalPerson(name, newTeam, position, direction, targetNode, targetTurnToNode);
    }
    
	@Override
    public String toString() {
        return "TacticalPerson(" + name + ", " + team + ", " + position + ", " + direction + ", "
				+ targetNode + ", " +  targetTurnToNode + ")";
    }

	@Override
    public Point getPosition() {
        return position;
    }
    
    public OrientedPoint getOrientedPosition() {
        return new OrientedPoint(position, direction);
    }
    
    /**
     * Gives the same point with its direction reversed, built fresh on each call.
     */
    public OrientedPoint getOppositeOrientedPosition() {
        return (new OrientedPoint(position, direction)).getOppositeDirectionPoint();
    }

	/**
	 * Despite the name, nothing is mutated here: a new person with the replaced node is returned.
	 * The same holds for setTargetTurnToNodeInfo.
	 */
	public TacticalPerson setTargetNodeInfo(StreetGraphNode targetNode) {
		return new TacticalPerson(name, team, position, direction, targetNode, targetTurnToNode);
	}
	
	public TacticalPerson setTargetTurnToNodeInfo(StreetGraphNode targetTurnToNode) {
		return new TacticalPerson(name, team, position, direction, targetNode, targetTurnToNode);
	}
	
	@Override
	public StreetGraphNode getTargetNode() {
		return targetNode;
	}

	@Override
	public StreetGraphNode getTargetTurnToNode() {
		return targetTurnToNode;
	}
	
}
