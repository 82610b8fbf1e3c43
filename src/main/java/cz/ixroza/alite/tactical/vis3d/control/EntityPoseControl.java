/*
 * Moves its spatial, on every control update, to the current pose of one entity looked up by name
 * in a storage. A tactical person gives its oriented position, and any other entity gives its
 * plain position; the point is converted from project coordinates to engine coordinates. The
 * rotation is changed only when that point carries an orientation, so otherwise the spatial keeps
 * the last rotation set.
 */
package cz.ixroza.alite.tactical.vis3d.control;

import static cz.ixroza.alite.tactical.util.CoordinateConverter.JME_COORDS;
import static cz.ixroza.alite.tactical.util.CoordinateConverter.PROJECT_COORDS;

import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;

import cz.ixroza.alite.tactical.universe.entity.PositionedEntity;
import cz.ixroza.alite.tactical.universe.entity.embodiment.TacticalPerson;
import cz.ixroza.alite.tactical.universe.environment.storage.PositionedEntityStorage;
import cz.ixroza.alite.tactical.util.CoordinateConverter;
import cz.ixroza.alite.tactical.util.OrientedPoint;
import cz.ixroza.alite.tactical.util.Point;
import cz.ixroza.alite.vis3d.control.AbstractControlExtend;

/**
 * Keeps its spatial at the position of the named entity of a storage, its local z axis along the
 * entity's heading (an oriented position or a tactical person's direction) when it has one.
 */
public class EntityPoseControl extends AbstractControlExtend {

    private final PositionedEntityStorage storage;
    private final String name;

    public EntityPoseControl(PositionedEntityStorage storage, String name) {
        this.storage = storage;
        this.name = name;
    }

    @Override
    protected void controlUpdate(float tpf) {
        // The entity is looked up afresh on each update, so whatever is stored under the name at
        // that moment is followed.
        PositionedEntity entity = storage.getPositionedEntities().get(name);
        Point position = entity instanceof TacticalPerson ? ((TacticalPerson) entity).getOrientedPosition() : entity.getPosition();
        spatial.setLocalTranslation(CoordinateConverter.convertVec(position, PROJECT_COORDS, new Vector3f(), JME_COORDS));
        if (position instanceof OrientedPoint) {
            Vector3f direction = CoordinateConverter.convertVec(((OrientedPoint) position).orientation, PROJECT_COORDS, new Vector3f(), JME_COORDS);
            // lookAt turns the spatial's local z axis along the converted direction, with the
            // engine's y axis as up.
            spatial.setLocalRotation(new Quaternion().lookAt(direction, Vector3f.UNIT_Y));
        }
    }
}
