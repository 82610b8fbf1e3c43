/*
 * Copies a car's pose onto its 3D spatial on every control update: first the body's translation
 * and rotation, then each wheel's pose relative to the body. Every value is converted from project
 * coordinates to the engine's coordinates into a fresh vector or quaternion.
 */
package cz.ixroza.alite.tactical.vis3d.control;

import static cz.ixroza.alite.tactical.util.CoordinateConverter.JME_COORDS;
import static cz.ixroza.alite.tactical.util.CoordinateConverter.PROJECT_COORDS;

import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;
import com.jme3.scene.Spatial;

import cz.ixroza.alite.tactical.universe.entity.embodiment.Car;
import cz.ixroza.alite.tactical.util.CoordinateConverter;
import cz.ixroza.alite.vis3d.control.AbstractControlExtend;
import cz.ixroza.alite.vis3d.spatial.CarSpatial;

/**
 * Keeps a car spatial at its car's pose and each wheel at the pose of the car's wheel of that
 * name, relative to the body.
 */
public class CarControl extends AbstractControlExtend {

    private final Car car;

    public CarControl(Car car) {
        this.car = car;
    }

    @Override
    protected void controlUpdate(float tpf) {
        spatial.setLocalTranslation(CoordinateConverter.convertVec(car.getTranslation(), PROJECT_COORDS, new Vector3f(), JME_COORDS));
        spatial.setLocalRotation(CoordinateConverter.convertQuat(car.getRotation(), PROJECT_COORDS, new Quaternion(), JME_COORDS));
        // The cast needs the control to be attached to a CarSpatial; any other spatial throws
        // ClassCastException here.
        CarSpatial carSpatial = (CarSpatial) spatial;
        // Wheel names come from the spatial, not from the car, and each is looked up in the car by
        // that same name.
        for (String wheelName : carSpatial.getWheelNames()) {
            Spatial wheel = carSpatial.getWheel(wheelName);
            wheel.setLocalTranslation(CoordinateConverter.convertVec(car.getWheelTranslation(wheelName), PROJECT_COORDS, new Vector3f(), JME_COORDS));
            wheel.setLocalRotation(CoordinateConverter.convertQuat(car.getWheelRotation(wheelName), PROJECT_COORDS, new Quaternion(), JME_COORDS));
        }
    }
}
