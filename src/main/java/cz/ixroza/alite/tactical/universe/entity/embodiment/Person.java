/*
 * An immutable person placed on the street graph; each change returns a new Person. mapPosition is
 * the graph node reached, actualPosition is the point reported by getPosition, which may lie
 * between nodes, and targetPosition is the goal node.
 */
package cz.ixroza.alite.tactical.universe.entity.embodiment;

import cz.ixroza.alite.tactical.universe.entity.PositionedEntity;
import cz.ixroza.alite.tactical.universe.world.map.StreetGraphNode;
import cz.ixroza.alite.tactical.util.Point;

public class Person implements PositionedEntity {
    public final String name;
    public final Team team;
    public final StreetGraphNode mapPosition;
    public final Point actualPosition;
    public final StreetGraphNode targetPosition;

    public Person(String name, Team team, StreetGraphNode mapPosition, Point actualPosition, StreetGraphNode targetPosition) {
        this.name = name;
        this.team = team;
        this.mapPosition = mapPosition;
        this.actualPosition = actualPosition;
        this.targetPosition = targetPosition;
    }


    /**
     * All three positions collapse onto the new node, which also serves as the Point, so the
     * person stands at the node with nothing left to reach.
     */
    public Person move(StreetGraphNode newMapPosition) {
        return new Person(name, team, newMapPosition, newMapPosition, newMapPosition);
    }

    /**
     * Only the reported point changes; the node and the target stay the same.
     */
    public Person interpolatedMove(Point newPosition) {
        return new Person(name, team, mapPosition, newPosition, targetPosition);
    }

    public Person changeTarget(StreetGraphNode newTargetPosition) {
        return new Person(name, team, mapPosition, actualPosition, newTargetPosition);
    }

    @Override
    public Point getPosition() {
        return actualPosition;
    }
}
