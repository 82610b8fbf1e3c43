/*
 * Builds the full example scenario's 3D scene with no window and checks that scene nodes follow
 * the simulated entities. An anonymous subclass sets its own asset manager and a 1024×768 camera
 * before createScene runs, and the root node is kept so spatials can be looked up by entity name.
 * step advances the simulation, then runs the scene's logical and geometric updates, so spatial
 * transforms reflect the new entity states; tests read poses only after a step. Entity vectors are
 * converted from project axes to jME axes before comparison.
 */
package cz.ixroza.alite.tactical.vis3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jme3.bounding.BoundingBox;
import com.jme3.material.RenderState.FaceCullMode;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector2f;
import com.jme3.math.Vector3f;
import com.jme3.renderer.Camera;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.system.JmeSystem;

import cz.ixroza.alite.tactical.universe.TacticalUniverse;
import cz.ixroza.alite.tactical.universe.entity.embodiment.Car;
import cz.ixroza.alite.tactical.universe.entity.embodiment.Skeldar;
import cz.ixroza.alite.tactical.universe.entity.embodiment.TacticalPerson;
import cz.ixroza.alite.tactical.universe.environment.TacticalEnvironment;
import cz.ixroza.alite.tactical.util.CoordinateConverter;
import cz.ixroza.alite.tactical.util.Point;
import cz.ixroza.alite.tactical.vis3d.spatial.Arrow;
import cz.ixroza.alite.tactical.vis3d.spatial.Avatar;
import cz.ixroza.alite.tactical.vis3d.spatial.Mdars;
import cz.ixroza.alite.tactical.vis3d.spatial.Stryker;
import cz.ixroza.alite.tactical.vis3d.spatial.Truck;
import cz.ixroza.alite.vis3d.spatial.CarSpatial;

import exampleapp.creator.FullExampleScenarioCreator;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The 3D scene of the full example, built without a window: a headless asset manager and a
 * camera of its own.
 */
public class TacticalVis3dTest {

    private static TacticalUniverse universe;
    private static TacticalEnvironment environment;
    private static TacticalVis3d vis;
    private static Node root;

    @BeforeClass
    public static void createScene() {
        universe = new TacticalUniverse();
        environment = universe.getEnvironment();
        new FullExampleScenarioCreator(universe).create();
        vis = new TacticalVis3d(universe) {
            {
                // Loads the asset manager from the desktop configuration resource shipped with the
                // jME library, found through JmeSystem's class loader.
                assetManager = JmeSystem.newAssetManager(JmeSystem.class.getResource("/com/jme3/asset/Desktop.cfg"));
                cam = new Camera(1024, 768);
                // Field of view 45 degrees, aspect 4:3 to match 1024×768, near plane 0.5 and far
                // plane 5000.
                cam.setFrustumPerspective(45, 4 / 3f, 0.5f, 5000);
            }
        };
        vis.createScene();
        root = vis.getRootNode();
    }

    /**
     * Scene controls receive 0.02 s as the frame time. updateGeometricState then refreshes world
     * transforms and bounds, which the bound and picking checks read.
     */
    private static void step(long duration) {
        universe.getSimulation().runUntil(universe.getSimulation().getCurrentTime() + duration);
        root.updateLogicalState(0.02f);
        root.updateGeometricState();
    }

    /**
     * Returns a new Vector3f holding the vector converted from project coordinates to jME
     * coordinates.
     */
    private static Vector3f jme(Object projectVector) {
        return CoordinateConverter.convertVec(projectVector, CoordinateConverter.PROJECT_COORDS, new Vector3f(),
                CoordinateConverter.JME_COORDS);
    }

    /**
     * Fails when the vectors are 0.001 or more apart, printing both.
     */
    private static void assertNear(Vector3f expected, Vector3f actual) {
        assertTrue(expected + " != " + actual, expected.distance(actual) < 1e-3);
    }

    @Test
    public void everyEntityHasASpatialKeptAtItsPose() {
        step(3000);
        for (Car car : environment.getCarStorage().getCars().values()) {
            CarSpatial spatial = (CarSpatial) root.getChild(car.getName());
            // The model class follows the vehicle type: MDARS gives Mdars, STRYKER gives Stryker,
            // and any other type gives Truck.
            Class<?> expected = car.getVehicleType() == Car.VehicleType.MDARS ? Mdars.class
                    : car.getVehicleType() == Car.VehicleType.STRYKER ? Stryker.class : Truck.class;
            assertSame(expected, spatial.getClass());
            assertNear(jme(car.getTranslation()), spatial.getLocalTranslation());
            for (String wheelName : spatial.getWheelNames()) {
                // Each wheel node must sit at the wheel translation the car reports for that name.
                assertNear(jme(car.getWheelTranslation(wheelName)), spatial.getWheel(wheelName).getLocalTranslation());
            }
        }
        for (TacticalPerson person : environment.getTacticalPersonStorage().getPersons().values()) {
            Avatar avatar = (Avatar) root.getChild(person.name);
            assertNear(jme(person.position), avatar.getLocalTranslation());
            // Rotating the local +Z axis by the avatar's rotation gives the way it faces, which
            // must equal the person's direction once normalized.
            Vector3f heading = avatar.getLocalRotation().mult(Vector3f.UNIT_Z);
            assertNear(jme(person.direction).normalizeLocal(), heading);
            // the arrow above the person is red while allies see the person, else white
            Arrow arrow = (Arrow) avatar.getChild(avatar.getQuantity() - 1);
            // The arrow is the avatar's last child, and its first child carries the material. Only
            // the green channel is compared: 0 for red and 1 for white.
            ColorRGBA color = (ColorRGBA) ((Geometry) arrow.getChild(0)).getMaterial().getParam("Color").getValue();
            assertEquals(universe.isPersonVisibleByAllies(person.name) ? 0 : 1, color.g, 1e-6);
        }
        for (String name : environment.getPersonStorage().getPersons().keySet()) {
            assertNear(jme(environment.getPersonStorage().getPersons().get(name).getPosition()), root.getChild(name).getLocalTranslation());
        }
        for (String name : environment.getQuadrotorStorage().getQuadrotors().keySet()) {
            assertNear(jme(environment.getQuadrotorStorage().getQuadrotors().get(name).getPosition()), root.getChild(name).getLocalTranslation());
        }
        // Airplane and helicopter spatials are found by class among the root's children. Their
        // counts must equal the sizes of the matching storages.
        int airplanes = 0;
        int helicopters = 0;
        for (Spatial spatial : root.getChildren()) {
            if (spatial instanceof cz.ixroza.alite.tactical.vis3d.spatial.Procerus) {
                assertTrue(environment.getAirplaneStorage().getAirplanes().containsKey(spatial.getName()));
                airplanes++;
            } else if (spatial instanceof cz.ixroza.alite.tactical.vis3d.spatial.Skeldar) {
                // Each helicopter spatial is compared against the first helicopter in storage, by
                // translation and by name.
                Skeldar skeldar = environment.getHelicopterStorage().getHelicopters().values().iterator().next();
                assertNear(jme(skeldar.getTranslation()), spatial.getLocalTranslation());
                assertEquals(skeldar.getName(), spatial.getName());
                helicopters++;
            }
        }
        assertEquals(environment.getAirplaneStorage().getAirplanes().size(), airplanes);
        assertEquals(environment.getHelicopterStorage().getHelicopters().size(), helicopters);
    }

    @Test
    public void clickedCarIsChasedAndShowsItsPath() {
        step(1000);
        Car car = environment.getCarStorage().getCars().values().iterator().next();
        Spatial carSpatial = root.getChild(car.getName());
        Node path = (Node) root.getChild(car.getName() + "-path");
        Vector3f target = carSpatial.getWorldBound().getCenter();
        // Places the camera 40 units up and 30 back along -Z from the centre of the car's bound,
        // looking at that centre. The centre then projects to the screen point that pick receives.
        vis.getCamera().setLocation(target.add(0, 40, -30));
        vis.getCamera().lookAt(target, Vector3f.UNIT_Y);
        Vector3f screen = vis.getCamera().getScreenCoordinates(target);
        vis.pick(new Vector2f(screen.x, screen.y));

        // The spatial being chased sits two levels below the car's spatial, so the pick must have
        // selected the car.
        assertSame(carSpatial, vis.getChasedSpatial().getParent().getParent());
        step(1000);
        assertNotNull(car.getVisualPlan());
        // The path node fills with children only during the step after the pick.
        assertTrue(path.getQuantity() > 0);
        // the strip lies along the plan (its middle within the strip's bound) and shows from above
        Vector3f first = null;
        Vector3f last = null;
        for (Point point : car.getVisualPlan()) {
            last = jme(point);
            first = first == null ? last : first;
        }
        BoundingBox bound = (BoundingBox) path.getWorldBound();
        // Midpoint of the plan's first and last points, lifted to the height of the bound's centre
        // so that only its horizontal place is tested.
        Vector3f middle = first.interpolateLocal(last, 0.5f).setY(bound.getCenter().y);
        assertTrue(bound + " " + middle, bound.contains(middle));
        Geometry strip = (Geometry) ((Node) path.getChild(0)).getChild(0);
        // With face culling off, both sides of the strip are drawn.
        assertEquals(FaceCullMode.Off, strip.getMaterial().getAdditionalRenderState().getFaceCullMode());
        // the camera moves along with the car
        vis.simpleUpdate(0.02f);
        // Camera offset from the chased spatial after one update. After the car moves for another
        // simulated second, a second update must restore the same offset to within 0.001.
        Vector3f offset = vis.getCamera().getLocation().subtract(vis.getChasedSpatial().getWorldTranslation());
        step(1000);
        vis.simpleUpdate(0.02f);
        assertNear(offset, vis.getCamera().getLocation().subtract(vis.getChasedSpatial().getWorldTranslation()));

        // a click on the ground hides the path again
        vis.pick(new Vector2f(5, 5));
        // The step lets the scene update so that the emptied path node can be checked.
        step(100);
        assertEquals(0, path.getQuantity());
    }
}
