package cz.ixroza.alite.vis3d;

import com.jme3.app.SimpleApplication;
import com.jme3.collision.CollisionResults;
import com.jme3.input.MouseInput;
import com.jme3.input.controls.ActionListener;
import com.jme3.input.controls.MouseButtonTrigger;
import com.jme3.light.AmbientLight;
import com.jme3.light.DirectionalLight;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Ray;
import com.jme3.math.Vector2f;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;
import com.jme3.system.AppSettings;

/**
 * A jMonkeyEngine window with a fly camera (drag to look, WASD to move), a sun and an ambient
 * light. A click picks the geometry under the cursor; the camera then moves along with it.
 */
public class Vis3d extends SimpleApplication {

    private static final String PICK = "pick";

    private Geometry chasedSpatial;
    private final Vector3f chasedLocation = new Vector3f();
    private final Vector2f pressedAt = new Vector2f();

    public Vis3d() {
        AppSettings settings = new AppSettings(true);
        // there may be no sound device
        settings.setAudioRenderer(null);
        settings.setTitle("Vis3d");
        settings.setResolution(1024, 768);
        setSettings(settings);
        setShowSettings(false);
        setPauseOnLostFocus(false);
    }

    @Override
    public void simpleInitApp() {
        flyCam.setDragToRotate(true);
        flyCam.setMoveSpeed(50);
        cam.setFrustumPerspective(45, (float) cam.getWidth() / cam.getHeight(), 0.5f, 5000);
        viewPort.setBackgroundColor(new ColorRGBA(0.7f, 0.8f, 1f, 1f));

        setDisplayStatView(false);
        rootNode.addLight(new DirectionalLight(new Vector3f(-0.3f, -1, -0.5f).normalizeLocal(), ColorRGBA.White.mult(0.7f)));
        rootNode.addLight(new AmbientLight(ColorRGBA.White.mult(0.3f)));

        inputManager.addMapping(PICK, new MouseButtonTrigger(MouseInput.BUTTON_LEFT));
        inputManager.addListener(new ActionListener() {
            @Override
            public void onAction(String name, boolean isPressed, float tpf) {
                // a click, not the end of a drag that turned the camera
                if (isPressed) {
                    pressedAt.set(inputManager.getCursorPosition());
                } else if (pressedAt.equals(inputManager.getCursorPosition())) {
                    pick(pressedAt);
                }
            }
        }, PICK);
    }

    /**
     * Chases the nearest geometry under the screen point, or nothing when none is there.
     */
    public void pick(Vector2f screenPoint) {
        Vector3f near = cam.getWorldCoordinates(screenPoint, 0);
        Vector3f dir = cam.getWorldCoordinates(screenPoint, 1).subtractLocal(near).normalizeLocal();
        CollisionResults results = new CollisionResults();
        rootNode.collideWith(new Ray(near, dir), results);
        chasedSpatial = results.size() > 0 ? results.getClosestCollision().getGeometry() : null;
        if (chasedSpatial != null) {
            chasedLocation.set(chasedSpatial.getWorldTranslation());
        }
    }

    @Override
    public void simpleUpdate(float tpf) {
        if (chasedSpatial != null) {
            // keep the camera's offset to the chased geometry
            Vector3f now = chasedSpatial.getWorldTranslation();
            cam.setLocation(cam.getLocation().add(now).subtractLocal(chasedLocation));
            chasedLocation.set(now);
        }
    }

    public Geometry getChasedSpatial() {
        return chasedSpatial;
    }
}
