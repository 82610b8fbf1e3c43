/*
 * Paints each 2D layer of the tactical universe into an off-screen ARGB image and checks the
 * result by counting pixels. One universe with one agent of each kind is built once and advanced
 * before any test runs. Each test resets the view so that map square 0..1600 fills the 400-pixel
 * canvas before it paints. Key and mouse input reach layers only through the listeners a Vis
 * holds, so a layer is added to a Vis before typed keys or clicks are expected to change what it
 * paints. All tests share the universe, so a test that runs the simulation further leaves later
 * tests at that time.
 */
package cz.ixroza.alite.tactical.vis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cz.ixroza.alite.common.entity.Entity;
import cz.ixroza.alite.tactical.agent.AllyPersonAgent;
import cz.ixroza.alite.tactical.universe.TacticalUniverse;
import cz.ixroza.alite.tactical.universe.entity.embodiment.Team;
import cz.ixroza.alite.tactical.universe.environment.TacticalEnvironment;
import cz.ixroza.alite.tactical.universe.world.map.MapPosition;
import cz.ixroza.alite.tactical.universe.world.map.StreetGraphNode;
import cz.ixroza.alite.tactical.universe.world.map.UrbanMap;
import cz.ixroza.alite.tactical.util.Point;
import cz.ixroza.alite.tactical.util.Vector;
import cz.ixroza.alite.tactical.vis.BubbleLayer.BubbleType;
import cz.ixroza.alite.vis.Vis;
import cz.ixroza.alite.vis.layer.VisLayer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.Set;

import javax.vecmath.Point3d;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The layers of the program's 2D window, painted into an image as the window paints them. */
public class TacticalVisTest {
    /**
     * Width and height in pixels of every painted image, and the screen size given to each view.
     */
    private static final int SIZE = 400;
    private static TacticalUniverse universe;
    private static TacticalEnvironment environment;

    @BeforeClass
    public static void createUniverse() {
        universe = new TacticalUniverse();
        environment = universe.getEnvironment();
        UrbanMap map = universe.getMap();
        universe.addPersonAgent("ally", Team.ALLY, map.getStreetGraph().getRandomNode());
        universe.addPersonAgent("foe", Team.FOE, map.getStreetGraph().getRandomNode());
        universe.addAllyTacticalAgent("neo", Team.ALLY, new Point(map.getStreetGraph().getRandomNode()),
                new Vector(0, 1, 0));
        // The car starts at map point (569, 792), lifted 2 units above the terrain altitude there.
        Point carPoint = new Point(569, 792, 0);
        carPoint.z = universe.getPhysics().getAltitude(569, 792) + 2;
        universe.addCarAgent("car", Team.ALLY, carPoint);
        universe.addHelicopterAgent("heli", Team.ALLY, new Point(300, 300, 0));
        universe.addAirplaneAgent("plane", Team.ALLY, map.getAirplaneManeuverGraph().getRandomVertex());
        // Advances the simulation to time 1000 so that agents have acted and stored their state
        // before any layer is painted.
        universe.getSimulation().runUntil(1000);
    }

    @Before
    public void showVillage() {
        // Vis.setView is static, and two tests change it, so each test starts from this view: 1600
        // map units onto 400 pixels, which is 4 units per pixel.
        Vis.setView(0, 0, 1600, 1600, SIZE, SIZE);
    }

    /**
     * A new ARGB image starts fully transparent, so every pixel the layer leaves untouched keeps
     * alpha 0.
     */
    private static BufferedImage paint(VisLayer layer) {
        BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB);
        Graphics2D canvas = image.createGraphics();
        layer.paint(canvas);
        canvas.dispose();
        return image;
    }

    /**
     * With a null colour, counts pixels whose alpha (the top 8 bits, rgb >>> 24) is nonzero.
     * Otherwise it counts pixels whose ARGB value equals the colour's exactly, alpha included:
     * opaque yellow is 0xFFFFFF00 and matches Color.YELLOW, while a half-transparent yellow pixel
     * does not.
     */
    private static int count(BufferedImage image, Color color) {
        int n = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                int rgb = image.getRGB(x, y);
                n += color == null ? (rgb >>> 24 != 0 ? 1 : 0) : (rgb == color.getRGB() ? 1 : 0);
            }
        }
        return n;
    }

    /**
     * Number of pixels the layer touched at all; 0 means it drew nothing in the current view.
     */
    private static int painted(VisLayer layer) {
        return count(paint(layer), null);
    }

    /**
     * Delivers a typed key directly to each key listener of the Vis, with no window or focus
     * involved. AWT requires VK_UNDEFINED as the key code of a KEY_TYPED event, so only the char
     * carries the key.
     */
    private static void type(Vis vis, char key) {
        for (KeyListener listener : vis.getKeyListeners()) {
            listener.keyTyped(new KeyEvent(vis, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, key));
        }
    }

    /**
     * Converts the map point to screen pixels through the current view, then sends a left-button
     * press followed by a click to every mouse listener, so a layer reacts whichever of the two
     * events it handles. Modifiers such as CTRL_DOWN_MASK are passed on unchanged.
     */
    private static void click(Vis vis, double x, double y, int modifiers) {
        MouseEvent e = new MouseEvent(vis, MouseEvent.MOUSE_PRESSED, 0, modifiers, Vis.transX(x), Vis.transY(y), 1,
                false, MouseEvent.BUTTON1);
        for (MouseListener listener : vis.getMouseListeners()) {
            listener.mousePressed(e);
            listener.mouseClicked(e);
        }
    }

    /**
     * Returns the first agent in getAgents order that is an instance of the type, and fails the
     * test if there is none.
     */
    @SuppressWarnings("unchecked")
    private static <T> T agent(Class<T> type) {
        for (Entity agent : universe.getAgents()) {
            if (type.isInstance(agent)) {
                return (T) agent;
            }
        }
        throw new AssertionError("no " + type);
    }

    /**
     * The always-on layers must each draw something. Each toggled layer must start hidden, appear
     * after its key is typed once, and hide again after a second typing. The help text must pair a
     * key with its layer's description.
     */
    @Test
    public void layersShowTheUniverseTogglesByKeyAndHelp() {
        UrbanMap map = universe.getMap();
        assertTrue(painted(BuildingLayer.create(map, Color.BLACK, 2)) > 0);
        assertTrue(painted(PersonLayer.create(environment.getPersonStorage())) > 0);
        assertTrue(painted(CarLayer.create(environment.getCarStorage())) > 0);
        assertTrue(painted(HelicopterLayer.create(environment.getHelicopterStorage())) > 0);

        Vis vis = new Vis();
        VisLayer[] toggled = {TacticalPersonNameLayer.create(environment.getTacticalPersonStorage(), "n"),
            MarkerLayer.create(map, Color.ORANGE, "m"), MapPositionIdLayer.create(map, Color.WHITE, 1, "i"),
            CtolManeuverGraphLayer.create(map.getAirplaneManeuverGraph(), Color.GRAY, Color.BLUE, 1, 3, "g")};
        char[] keys = {'n', 'm', 'i', 'g'};
        for (int i = 0; i < toggled.length; i++) {
            // The layer is added before its key is typed, because type only reaches listeners held
            // by the Vis.
            vis.addLayer(toggled[i]);
            assertEquals(0, painted(toggled[i]));
            type(vis, keys[i]);
            assertTrue(painted(toggled[i]) > 0);
            type(vis, keys[i]);
            assertEquals(0, painted(toggled[i]));
        }
        String help = vis.getHelpText();
        assertTrue(help, help.contains("[i] shows/hides:\n  Layer shows ids of the graph nodes."));
        assertTrue(help, help.contains("  Layer shows crossroad markers"));
    }

    @Test
    public void bubbleRisesAndDisappears() throws InterruptedException {
        // Zooms to the 200-unit square around (800, 800) at 2 pixels per unit, so the bubble's
        // point lands at the canvas centre, where topOf searches.
        Vis.setView(700, 700, 900, 900, SIZE, SIZE);
        Point3d at = new Point3d(800, 800, 0);
        long start = System.currentTimeMillis();
        VisLayer master = BubbleLayer.create(() -> at, BubbleType.PLANNING, "planning");
        // Pixel (6, 6) of the bubble image supplies the colour to look for, so the test finds
        // bubble pixels without assuming what colours the image uses.
        Color bubbleColor = new Color(BubbleLayer.getBubble(BubbleType.PLANNING).getRGB(6, 6));
        int top = topOf(paint(master), bubbleColor);
        // On the first frame the bubble's top must be 6 pixels above the point, give or take 2.
        assertEquals(Vis.transY(800) - 6, top, 2);
        Thread.sleep(400);
        // After 400 ms the bubble must have risen by at least 15 pixels.
        assertTrue(topOf(paint(master), bubbleColor) <= top - 15);
        // Sleeps until 1.1 s after the layer was created, or not at all if that moment has already
        // passed; by then the bubble must be gone.
        Thread.sleep(Math.max(0, start + 1100 - System.currentTimeMillis()));
        paint(master);
        assertEquals(-1, topOf(paint(master), bubbleColor));
    }

    /**
     * Scans rows from the top and, in each row, only columns 194..205 around the canvas centre. It
     * returns the first row holding the colour exactly, or -1 if there is none; a smaller row
     * number means higher on screen.
     */
    private static int topOf(BufferedImage image, Color color) {
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = SIZE / 2 - 6; x < SIZE / 2 + 6; x++) {
                if (image.getRGB(x, y) == color.getRGB()) {
                    return y;
                }
            }
        }
        return -1;
    }

    @Test
    public void carZoneShownOnClick() {
        // The first zone-providing agent must be the car agent, because its name is looked up in
        // the car storage.
        ZoneLayer.ZoneProvidingEntity car = agent(ZoneLayer.ZoneProvidingEntity.class);
        Point3d position = environment.getCarStorage().getCars().get(car.getName()).getPosition();
        Vis vis = new Vis();
        VisLayer zone = ZoneLayer.create(car, environment.getCarStorage(), Color.YELLOW, 1);
        vis.addLayer(zone);
        assertEquals(0, painted(zone));
        // A click on the car's own position selects it, and only then is its zone painted in
        // yellow.
        click(vis, position.x, position.y, 0);
        assertTrue(count(paint(zone), Color.YELLOW) > 0);
        // At the default scale of 4 units per pixel, 300 map units is 75 pixels. A plain click
        // there hides the zone, while the same click with Ctrl held shows it again.
        click(vis, position.x + 300, position.y, 0);
        assertEquals(0, painted(zone));
        click(vis, position.x + 300, position.y, InputEvent.CTRL_DOWN_MASK);
        assertTrue(count(paint(zone), Color.YELLOW) > 0);
    }

    @Test
    public void airplanePolicyOverManeuverEdges() {
        VisualPolicyLayer.VisualPolicyProvidingEntity plane = agent(VisualPolicyLayer.VisualPolicyProvidingEntity.class);
        // The plane must already have a policy after one simulated second, or the later loop would
        // check nothing.
        assertFalse(plane.getVisualPolicy().isEmpty());
        VisLayer policy = VisualPolicyLayer.create(plane, environment.getAirplaneStorage(), Color.CYAN, 2, true,
                universe.getMap(), false);
        Vis vis = new Vis();
        vis.addLayer(policy);
        assertEquals(0, painted(policy));
        Point3d position = environment.getAirplaneStorage().getAirplanes().get(plane.getName()).getPosition();
        click(vis, position.x, position.y, 0);
        assertTrue(painted(policy) > 0);
        // each edge is drawn up to its end
        for (VisualPolicyLayer.PointPair edge : plane.getVisualPolicy().keySet()) {
            // Centres an 800-unit view on the edge's start at 2 units per pixel. The edge's end
            // stays inside the canvas while it lies within 400 units of the start on each axis.
            Vis.setView(edge.fromPoint.x - 400, edge.fromPoint.y - 400, edge.fromPoint.x + 400, edge.fromPoint.y + 400,
                    SIZE, SIZE);
            // Alpha is nonzero exactly when the layer painted the pixel under the edge's end.
            assertTrue(paint(policy).getRGB(Vis.transX(edge.toPoint.x), Vis.transY(edge.toPoint.y)) >>> 24 != 0);
        }
    }

    @Test
    public void uncertaintyGrowsWhileFoesAreUnseen() {
        Set<MapPosition>[] theirPositions = agent(AllyPersonAgent.class).getTheirPositions();
        VisLayer layer = AgentUncertaintyLayer.create(theirPositions);
        long time = universe.getSimulation().getCurrentTime();
        // Steps one simulated second at a time. While the first position set holds fewer than two
        // positions the layer must draw nothing, and once it holds two or more it must paint
        // black. The test fails if this has not happened by time 600000.
        while (theirPositions[0].size() < 2) {
            assertEquals(0, painted(layer));
            universe.getSimulation().runUntil(time += 1000);
            assertTrue("foe never lost", time < 600000);
        }
        assertTrue(count(paint(layer), Color.BLACK) > 0);
    }

    @Test
    public void clickSendsAllyPersonAlongStreets() {
        AllyPersonAgent ally = agent(AllyPersonAgent.class);
        Vis vis = new Vis();
        vis.addLayer(UrbanVisualInteractionLayer.create(ally));
        // from is the ally's target node, and to starts equal to it, at distance 0, which is 200
        // away from the goal distance.
        StreetGraphNode from = environment.getPersonStorage().getPersons().get("ally").targetPosition, to = from;
        for (StreetGraphNode node : universe.getMap().getStreetGraph().vertexSet()) {
            // Keeps the node whose distance from the ally's target comes closest to 200. For
            // example, with to at distance 0 (off by 200), a node at 230 (off by 30) replaces it,
            // and a later node at 190 (off by 10) replaces that.
            if (Math.abs(node.distance(from) - 200) < Math.abs(to.distance(from) - 200)) {
                to = node;
            }
        }
        click(vis, to.x, to.y, 0);
        long time = universe.getSimulation().getCurrentTime(), end = time + 200000;
        // Compares by reference, so the ally's map position must be that very node object. The
        // loop gives up after 200 simulated seconds.
        while (environment.getPersonStorage().getPersons().get("ally").mapPosition != to) {
            universe.getSimulation().runUntil(time += 1000);
            assertTrue("ally not there", time < end);
        }
    }
}
