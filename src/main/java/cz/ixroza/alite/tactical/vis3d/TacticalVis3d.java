/*
 * Shows the tactical universe in jMonkeyEngine. When the app starts, the scene is built from the
 * physics' parsed OBJ data and the environment's storages, and then the camera is aimed at the
 * first entity found. The terrain and each building become lit triangle meshes. Each person,
 * quadrotor, tactical person, car, helicopter and airplane gets a spatial, either from a shared
 * provider or built here, together with a control tied to its storage or model. createScene
 * initialises the providers before any getNext call in the entity loops.
 */
package cz.ixroza.alite.tactical.vis3d;

import static cz.ixroza.alite.tactical.util.CoordinateConverter.JME_COORDS;
import static cz.ixroza.alite.tactical.util.CoordinateConverter.PROJECT_COORDS;

import com.jme3.material.Material;
import com.jme3.material.RenderState.FaceCullMode;
import com.jme3.math.ColorRGBA;
import com.jme3.math.FastMath;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.scene.Geometry;
import com.jme3.scene.Mesh;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.scene.VertexBuffer;
import com.jme3.scene.shape.Box;
import com.jme3.scene.shape.Cylinder;
import com.jme3.util.BufferUtils;

import cz.ixroza.alite.tactical.universe.TacticalUniverse;
import cz.ixroza.alite.tactical.universe.entity.embodiment.Car;
import cz.ixroza.alite.tactical.universe.entity.embodiment.Person;
import cz.ixroza.alite.tactical.universe.entity.embodiment.Skeldar;
import cz.ixroza.alite.tactical.universe.entity.embodiment.TacticalPerson;
import cz.ixroza.alite.tactical.universe.entity.embodiment.Team;
import cz.ixroza.alite.tactical.universe.entity.embodiment.Vtol;
import cz.ixroza.alite.tactical.universe.environment.TacticalEnvironment;
import cz.ixroza.alite.tactical.util.CoordinateConverter;
import cz.ixroza.alite.tactical.util.objreader.Build;
import cz.ixroza.alite.tactical.util.objreader.Face;
import cz.ixroza.alite.tactical.util.objreader.ObjFileProcessing;
import cz.ixroza.alite.tactical.util.objreader.VertexGeometric;
import cz.ixroza.alite.tactical.vis3d.control.ArrowVisibilityControl;
import cz.ixroza.alite.tactical.vis3d.control.CarControl;
import cz.ixroza.alite.tactical.vis3d.control.EntityPoseControl;
import cz.ixroza.alite.tactical.vis3d.control.GroundPathVisualizationControl;
import cz.ixroza.alite.tactical.vis3d.control.HelicopterConeControl;
import cz.ixroza.alite.tactical.vis3d.control.PhysicalModelControl;
import cz.ixroza.alite.tactical.vis3d.spatial.Arrow;
import cz.ixroza.alite.tactical.vis3d.spatial.AvatarProvider;
import cz.ixroza.alite.tactical.vis3d.spatial.BoxProvider;
import cz.ixroza.alite.tactical.vis3d.spatial.MdarsProvider;
import cz.ixroza.alite.tactical.vis3d.spatial.ProcerusProvider;
import cz.ixroza.alite.tactical.vis3d.spatial.SkeldarProvider;
import cz.ixroza.alite.tactical.vis3d.spatial.StrykerProvider;
import cz.ixroza.alite.tactical.vis3d.spatial.Truck;
import cz.ixroza.alite.vis3d.Vis3d;
import cz.ixroza.alite.vis3d.material.MaterialProvider;
import cz.ixroza.alite.vis3d.model.PhysicalModel;
import cz.ixroza.alite.vis3d.spatial.ColorSettings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

/**
 * The 3D view of a tactical universe: the village's terrain and buildings and one spatial per
 * entity, each kept at its entity's pose by a control. A clicked car shows its planned path.
 */
public class TacticalVis3d extends Vis3d {

    private final TacticalUniverse universe;

    public TacticalVis3d(TacticalUniverse universe) {
        this.universe = universe;
    }

    @Override
    public void simpleInitApp() {
        super.simpleInitApp();
        createScene();
        // look from above at the first car (else quadrotor, tactical person, person)
        TacticalEnvironment environment = universe.getEnvironment();
        // The storages are searched in this order, and the first entity of the first non-empty one
        // is taken. If all four are empty, get throws NoSuchElementException.
        Vector3f target = toJme(Stream.of(environment.getCarStorage(), environment.getQuadrotorStorage(),
                environment.getTacticalPersonStorage(), environment.getPersonStorage())
                .flatMap(storage -> storage.getPositionedEntities().values().stream())
                .findFirst().get().getPosition());
        // The camera sits 60 above and 150 toward -z from the target. For example, a target at
        // (10, 0, 20) puts it at (10, 60, -130), looking at the target with y up.
        cam.setLocation(target.add(0, 60, -150));
        cam.lookAt(target, Vector3f.UNIT_Y);
    }

    /**
     * Attaches the terrain, the buildings and the entities' spatials to the root node.
     */
    public void createScene() {
        ObjFileProcessing obj = universe.getPhysics().getObjFileProcessing();
        Build build = obj.getBuilder();
        // Takes the terrain section's face range [min, max). Without a terrain group both ends are
        // 0 and the list is empty.
        List<Face> terrain = build.getFaces().subList(build.getMinTerrainFaceIndex(), build.getMaxTerrainFaceIndex());
        // The inside point lies far below the map, so every terrain normal is turned to face up,
        // away from it.
        rootNode.attachChild(createGeometry("terrain", terrain, new Vector3f(0, -1e6f, 0), new ColorRGBA(0.45f, 0.6f, 0.35f, 1)));
        for (Collection<Face> building : obj.getCollisionDetector().getFaceSets()) {
            // The mean of the faces' first vertices serves as the building's inside point, so its
            // normals face away from its middle.
            Vector3f centre = new Vector3f();
            for (Face face : building) {
                centre.addLocal(toVector(face.getFaceVertex().get(0).getGeomVertex()));
            }
            centre.divideLocal(building.size());
            rootNode.attachChild(createGeometry("building", building, centre, new ColorRGBA(0.75f, 0.7f, 0.65f, 1)));
        }

        // Each provider used below is initialised with this application before its first getNext.
        // StrykerProvider instead receives the app when it is fetched.
        AvatarProvider.getInstance().init(this);
        BoxProvider.getInstance().init(this);
        MdarsProvider.getInstance().init(this);
        SkeldarProvider.getInstance().init(this);
        ProcerusProvider.getInstance().init(this);

        TacticalEnvironment environment = universe.getEnvironment();
        // boxes first: avatars set their colour's alpha for the field of view
        for (Person person : environment.getPersonStorage().getPersons().values()) {
            // Persons and quadrotors share the box provider and differ only in the size vector:
            // tall for persons, flat for quadrotors.
            rootNode.attachChild(BoxProvider.getInstance().getNext(person.name, color(person.team), new Vector3f(0.6f, 1.8f, 0.6f),
                    new EntityPoseControl(environment.getPersonStorage(), person.name)));
        }
        for (Vtol vtol : environment.getQuadrotorStorage().getQuadrotors().values()) {
            rootNode.attachChild(BoxProvider.getInstance().getNext(vtol.name, color(vtol.team), new Vector3f(1.2f, 0.4f, 1.2f),
                    new EntityPoseControl(environment.getQuadrotorStorage(), vtol.name)));
        }
        for (TacticalPerson person : environment.getTacticalPersonStorage().getPersons().values()) {
            Node avatar = AvatarProvider.getInstance().getNext(person.name, color(person.team),
                    new EntityPoseControl(environment.getTacticalPersonStorage(), person.name));
            // The arrow is a child of the avatar, so it moves with the avatar.
            avatar.attachChild(createArrow());
            rootNode.attachChild(avatar);
        }
        for (Car car : environment.getCarStorage().getCars().values()) {
            Spatial carSpatial;
            // MDARS and Stryker models come from providers that take the control. Any other
            // vehicle type falls back to the built truck, which gets its control added afterwards.
            if (car.getVehicleType() == Car.VehicleType.MDARS) {
                carSpatial = MdarsProvider.getInstance().getNext(car.getName(), new CarControl(car));
            } else if (car.getVehicleType() == Car.VehicleType.STRYKER) {
                carSpatial = StrykerProvider.getInstance(this).getNext(car.getName(), new CarControl(car));
            } else {
                carSpatial = createTruck(car.getName());
                carSpatial.addControl(new CarControl(car));
            }
            // The path node is attached to the root rather than to the car. It is handed to the
            // path control together with the car spatial, the car and the terrain.
            Node pathNode = new Node(car.getName() + "-path");
            carSpatial.addControl(new GroundPathVisualizationControl(this, pathNode, carSpatial, car, universe.getPhysics().getTerrain()));
            rootNode.attachChild(pathNode);
            rootNode.attachChild(carSpatial);
        }
        for (final Skeldar skeldar : environment.getHelicopterStorage().getHelicopters().values()) {
            // The model reads the Skeldar's translation and rotation on each call and converts
            // them from project to jME axes, so the spatial and the cone read the same live pose.
            PhysicalModel model = new PhysicalModel() {
                @Override
                public Vector3f getTranslation() {
                    return toJme(skeldar.getTranslation());
                }

                @Override
                public Quaternion getRotation() {
                    return CoordinateConverter.convertQuat(skeldar.getRotation(), PROJECT_COORDS, new Quaternion(), JME_COORDS);
                }
            };
            rootNode.attachChild(SkeldarProvider.getInstance().getNext(skeldar.getName(), new PhysicalModelControl(model)));
            // The cone is a separate root child that is driven by the same model.
            rootNode.attachChild(createCone(skeldar.getName() + "-cone", model));
        }
        for (String name : environment.getAirplaneStorage().getAirplanes().keySet()) {
            rootNode.attachChild(ProcerusProvider.getInstance().getNext(name, new EntityPoseControl(environment.getAirplaneStorage(), name)));
        }
    }

    private static ColorSettings color(Team team) {
        // ALLY maps to blue and FOE to red; any other team, including null, maps to gray.
        return team == Team.ALLY ? ColorSettings.BLUE : team == Team.FOE ? ColorSettings.RED : ColorSettings.GRAY;
    }

    /**
     * Converts a project-coordinate vector into a new jME Vector3f.
     */
    private static Vector3f toJme(Object projectVector) {
        return CoordinateConverter.convertVec(projectVector, PROJECT_COORDS, new Vector3f(), JME_COORDS);
    }

    /**
     * Components are copied as read, with no axis conversion.
     */
    private static Vector3f toVector(VertexGeometric v) {
        return new Vector3f(v.x, v.y, v.z);
    }

    /**
     * A lit solid of the faces (village file coordinates are jME ones), each facing away from the
     * given inside point.
     */
    private Geometry createGeometry(String name, Collection<Face> faces, Vector3f inside, ColorRGBA color) {
        List<Vector3f> positions = new ArrayList<Vector3f>();
        List<Vector3f> normals = new ArrayList<Vector3f>();
        for (Face face : faces) {
            Vector3f a = toVector(face.getFaceVertex().get(0).getGeomVertex());
            // Each polygon is fanned from its first vertex, so n vertices yield n - 2 triangles
            // and a quad gives two. Faces with fewer than three vertices, such as street lines,
            // add nothing.
            for (int i = 2; i < face.getFaceVertex().size(); i++) {
                Vector3f b = toVector(face.getFaceVertex().get(i - 1).getGeomVertex());
                Vector3f c = toVector(face.getFaceVertex().get(i).getGeomVertex());
                // The normal is the normalised cross product of the two edges that leave a.
                Vector3f normal = b.subtract(a).crossLocal(c.subtract(a)).normalizeLocal();
                // A negative dot product with the vector from the inside point to a means the
                // normal faces inward, so it is flipped.
                if (normal.dot(a.subtract(inside)) < 0) {
                    normal.negateLocal();
                }
                positions.add(a);
                positions.add(b);
                positions.add(c);
                // All three vertices of a triangle share its normal, which gives flat shading.
                // Vertices are never shared, so positions and normals stay in step at three per
                // triangle.
                normals.add(normal);
                normals.add(normal);
                normals.add(normal);
            }
        }
        Mesh mesh = new Mesh();
        // With no index buffer, the positions are drawn as consecutive triangles in list order.
        mesh.setBuffer(VertexBuffer.Type.Position, 3, BufferUtils.createFloatBuffer(positions.toArray(new Vector3f[0])));
        mesh.setBuffer(VertexBuffer.Type.Normal, 3, BufferUtils.createFloatBuffer(normals.toArray(new Vector3f[0])));
        // Bounds are recomputed after the buffers are filled, so culling sees the real extent.
        mesh.updateBound();
        Geometry geometry = new Geometry(name, mesh);
        geometry.setMaterial(createLitMaterial(color));
        return geometry;
    }

    private Material createLitMaterial(ColorRGBA color) {
        Material mat = new Material(assetManager, "Common/MatDefs/Light/Lighting.j3md");
        // UseMaterialColors makes the Diffuse and Ambient colours take effect without a texture.
        mat.setBoolean("UseMaterialColors", true);
        mat.setColor("Diffuse", color);
        mat.setColor("Ambient", color);
        // Culling is off, so each triangle shows from both sides whatever its winding.
        mat.getAdditionalRenderState().setFaceCullMode(FaceCullMode.Off);
        return mat;
    }

    /**
     * A cone pointing down above a tactical person, coloured by the person's visibility to allies.
     */
    private Arrow createArrow() {
        // The Cylinder has radius 0.01 at one end and 0.4 at the other, height 1 and closed ends.
        // The half-pi turn about x makes its axis vertical.
        Geometry cone = new Geometry("arrow", new Cylinder(2, 8, 0.01f, 0.4f, 1, true, false));
        cone.setLocalRotation(new Quaternion().fromAngles(FastMath.HALF_PI, 0, 0));
        Arrow arrow = new Arrow();
        arrow.attachChild(cone);
        // Raised 2.8 above the avatar's origin. The transparent bucket lets colours with alpha
        // below one blend with the scene.
        arrow.setLocalTranslation(0, 2.8f, 0);
        arrow.setQueueBucket(RenderQueue.Bucket.Transparent);
        arrow.addControl(new ArrowVisibilityControl(this, universe));
        return arrow;
    }

    /**
     * An upright translucent cone widening down from the helicopter.
     */
    private Node createCone(String name, PhysicalModel model) {
        // The Cylinder has radius 15 at one end and 0.2 at the other, with height 30. Once upright
        // and shifted down 15, it spans from the node's origin to 30 below it.
        Geometry cone = new Geometry(name, new Cylinder(2, 16, 15, 0.2f, 30, true, false));
        cone.setLocalRotation(new Quaternion().fromAngles(FastMath.HALF_PI, 0, 0));
        cone.setLocalTranslation(0, -15, 0);
        // White at alpha 0.25 with an unshaded material, so lighting does not alter it.
        cone.setMaterial(MaterialProvider.getInstance(this).getTransparentMaterial(ColorSettings.WHITE.r, ColorSettings.WHITE.g, ColorSettings.WHITE.b, 0.25f, MaterialProvider.MaterialType.UNSHADED));
        Node node = new Node(name);
        node.attachChild(cone);
        node.setQueueBucket(RenderQueue.Bucket.Transparent);
        // The control sits on the node, and the cone's offset and rotation are relative to that
        // node.
        node.addControl(new HelicopterConeControl(model));
        return node;
    }

    /**
     * The V3S truck: a body and six wheels named as Truck expects; the body geometry lies two
     * levels below the truck like the loaded models'.
     */
    private Truck createTruck(String name) {
        Truck truck = new Truck(name);
        Node body = new Node("body");
        // Box takes half extents, so the body is 2.3 by 1.5 by 6.9. Raised by 1.85, it spans
        // heights 1.1 to 2.6.
        Geometry box = new Geometry("truck", new Box(1.15f, 0.75f, 3.45f));
        box.setLocalTranslation(0, 1.85f, 0);
        body.attachChild(box);
        truck.attachChild(body);
        // One wheel node per name that Truck lists, each with a 0.4 by 1 by 1 box at the truck's
        // origin.
        for (String wheelName : truck.getWheelNames()) {
            Node wheel = new Node(wheelName);
            wheel.attachChild(new Geometry("wheel", new Box(0.2f, 0.5f, 0.5f)));
            truck.attachChild(wheel);
        }
        // Set last so the material reaches the body and every wheel geometry attached above.
        truck.setMaterial(createLitMaterial(new ColorRGBA(0.3f, 0.35f, 0.25f, 1)));
        return truck;
    }
}
