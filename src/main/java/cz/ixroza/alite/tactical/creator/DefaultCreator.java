/*
 * Starts a run in a fixed order: a fresh universe, the scenario creators gathered by the subclass,
 * the chosen scenario, the 2D window, the 3D view if asked, and finally the simulation loop on the
 * calling thread. The 2D view is built from storages and the agent list as they stand after the
 * scenario ran. Position dots re-read their storage through suppliers each time points are
 * requested.
 */
package cz.ixroza.alite.tactical.creator;

import cz.ixroza.alite.common.entity.Entity;
import cz.ixroza.alite.creator.Creator;
import cz.ixroza.alite.tactical.agent.AllyPersonAgent;
import cz.ixroza.alite.tactical.universe.TacticalUniverse;
import cz.ixroza.alite.tactical.universe.entity.PositionedEntity;
import cz.ixroza.alite.tactical.universe.entity.embodiment.Team;
import cz.ixroza.alite.tactical.universe.environment.TacticalEnvironment;
import cz.ixroza.alite.tactical.universe.environment.storage.TacticalPersonStorage;
import cz.ixroza.alite.tactical.universe.world.map.UrbanMap;
import cz.ixroza.alite.tactical.util.objreader.ObjFileProcessing;
import cz.ixroza.alite.tactical.vis.AgentUncertaintyLayer;
import cz.ixroza.alite.tactical.vis.BubbleLayer;
import cz.ixroza.alite.tactical.vis.BuildingLayer;
import cz.ixroza.alite.tactical.vis.CarLayer;
import cz.ixroza.alite.tactical.vis.CtolManeuverGraphLayer;
import cz.ixroza.alite.tactical.vis.HelicopterLayer;
import cz.ixroza.alite.tactical.vis.MapPositionIdLayer;
import cz.ixroza.alite.tactical.vis.MarkerLayer;
import cz.ixroza.alite.tactical.vis.PersonLayer;
import cz.ixroza.alite.tactical.vis.TacticalPersonNameLayer;
import cz.ixroza.alite.tactical.vis.UrbanVisualInteractionLayer;
import cz.ixroza.alite.tactical.vis.VisualPolicyLayer;
import cz.ixroza.alite.tactical.vis.ZoneLayer;
import cz.ixroza.alite.tactical.vis3d.TacticalVis3d;
import cz.ixroza.alite.vis.Vis;
import cz.ixroza.alite.vis.element.StyledPoint;
import cz.ixroza.alite.vis.element.aggregation.StyledPointElements;
import cz.ixroza.alite.vis.element.implemetation.StyledPointImpl;
import cz.ixroza.alite.vis.layer.GroupLayer;
import cz.ixroza.alite.vis.layer.VisLayer;
import cz.ixroza.alite.vis.layer.terminal.StyledPointLayer;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Starts the tactical program: builds the universe, runs the scenario named by the first argument
 * (the first gathered one when there is none), opens the 2D view (and the 3D view with an argument
 * "3d") and runs the simulation.
 */
public abstract class DefaultCreator implements Creator {

    /**
     * Defaults to an empty array, so create works even when init was never called.
     */
    protected String[] args = new String[0];

    protected TacticalUniverse universe;

    /**
     * Puts each scenario's creator under its name.
     */
    protected abstract void gatherSubCreators(Map<String, Creator> subCreatorMap,
            TacticalUniverse universe);

    @Override
    public void init(String[] args) {
        this.args = args;
    }

    @Override
    public void create() {
        universe = new TacticalUniverse();
        // LinkedHashMap keeps insertion order, so the default scenario is the first one
        // gatherSubCreators puts. An empty map makes next() throw NoSuchElementException.
        Map<String, Creator> subCreators = new LinkedHashMap<String, Creator>();
        gatherSubCreators(subCreators, universe);
        // Examples: {} or {"3d"} run the first scenario; {"city","3d"} runs city with the 3D view.
        // {"3d","city"} also runs the first scenario with 3D, because only args[0] names a
        // scenario.
        String name = args.length > 0 && !"3d".equals(args[0]) ? args[0]
                : subCreators.keySet().iterator().next();
        Creator subCreator = subCreators.get(name);
        // An unknown name ends the process with status 1, after the universe is built but before
        // any scenario entities or windows.
        if (subCreator == null) {
            System.err.println("Unknown scenario " + name + ", known scenarios: "
                    + subCreators.keySet());
            System.exit(1);
        }
        // The scenario runs before the views are built, because the zone, policy and ally layers
        // below come from one pass over universe.getAgents(). An agent added later gets none of
        // them.
        subCreator.create();
        createVisualization();
        if (Arrays.asList(args).contains("3d")) {
            createVisualization3d();
        }
        // Runs last, after the window is queued to show, and blocks this thread for the
        // simulation.
        universe.getSimulation().run();
    }

    /**
     * Opens the 2D view of the universe.
     */
    protected void createVisualization() {
        TacticalEnvironment environment = universe.getEnvironment();
        final TacticalPersonStorage tacticalPersons = environment.getTacticalPersonStorage();
        UrbanMap map = universe.getMap();
        Vis vis = new Vis();
        vis.addLayer(BuildingLayer.create(map, Color.DARK_GRAY, 2));
        vis.addLayer(MarkerLayer.create(map, Color.ORANGE, "m"));
        vis.addLayer(MapPositionIdLayer.create(map, Color.WHITE, 1, "i"));
        vis.addLayer(CtolManeuverGraphLayer.create(map.getAirplaneManeuverGraph(), Color.LIGHT_GRAY,
                Color.BLUE, 1, 3, "g"));
        vis.addLayer(describe(PersonLayer.create(environment.getPersonStorage()),
                "Persons walking the streets: allies green, foes red."));
        // Only the first layer of each ally/foe or airplane/quadrotor pair gets a help text, which
        // describes both.
        vis.addLayer(describe(positionLayer(() -> tacticalPersons.getPersonsByTeam(Team.ALLY), Color.GREEN),
                "Tactical persons: allies green, foes red."));
        vis.addLayer(positionLayer(() -> tacticalPersons.getPersonsByTeam(Team.FOE), Color.RED));
        vis.addLayer(describe(TacticalPersonNameLayer.create(tacticalPersons, "n"),
                "[n] shows/hides the names of the tactical persons."));
        vis.addLayer(describe(CarLayer.create(environment.getCarStorage()),
                "Cars: position, heading, body, wheels and readout."));
        vis.addLayer(describe(HelicopterLayer.create(environment.getHelicopterStorage()),
                "Helicopters with their waypoints."));
        vis.addLayer(describe(positionLayer(() -> environment.getAirplaneStorage().getAirplanes().values(),
                Color.BLUE), "Airplanes (blue) and quadrotors (magenta)."));
        vis.addLayer(positionLayer(() -> environment.getQuadrotorStorage().getQuadrotors().values(),
                Color.MAGENTA));
        // Each group collects one sub-layer per agent that provides zones or policies, so each
        // appears as a single layer with one help text.
        GroupLayer zones = GroupLayer.create();
        zones.setHelpOverrideString("Collision zone of a car: click the car to show it, Ctrl+click shows all,"
                + " a click elsewhere hides them.");
        GroupLayer policies = GroupLayer.create();
        policies.setHelpOverrideString("Policies of the airplanes over the maneuver edges: click an airplane"
                + " to show its one, Ctrl+click shows all, a click elsewhere hides them.");
        for (Entity agent : universe.getAgents()) {
            if (agent instanceof ZoneLayer.ZoneProvidingEntity) {
                zones.addSubLayer(ZoneLayer.create((ZoneLayer.ZoneProvidingEntity) agent,
                        environment.getCarStorage(), Color.YELLOW, 1));
            }
            if (agent instanceof VisualPolicyLayer.VisualPolicyProvidingEntity) {
                policies.addSubLayer(VisualPolicyLayer.create((VisualPolicyLayer.VisualPolicyProvidingEntity) agent,
                        environment.getAirplaneStorage(), Color.CYAN, 2, true, map, false));
            }
            // Each AllyPersonAgent gets its own uncertainty layer and interaction layer, added
            // directly to the view rather than grouped.
            if (agent instanceof AllyPersonAgent) {
                vis.addLayer(describe(AgentUncertaintyLayer.create(((AllyPersonAgent) agent).getTheirPositions()),
                        "Where " + agent.getName() + " believes the foe persons may be (black)."));
                vis.addLayer(UrbanVisualInteractionLayer.create((AllyPersonAgent) agent));
            }
        }
        // The groups and the bubble layer are added after every per-agent layer from the loop.
        vis.addLayer(zones);
        vis.addLayer(policies);
        vis.addLayer(BubbleLayer.create());

        ObjFileProcessing village = universe.getPhysics().getObjFileProcessing();
        // The view spans the terrain from the origin to its x and y sizes, fitted into a 1000 by
        // 730 area.
        Vis.setView(0, 0, village.getTerrainSizeX(), village.getTerrainSizeY(), 1000, 730);
        final JFrame frame = new JFrame("Tactical simulation (h: help)");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.add(vis);
        frame.setSize(1024, 768);
        // Shown on the Swing event thread; the frame is built here and not touched again by this
        // thread.
        SwingUtilities.invokeLater(() -> frame.setVisible(true));
    }

    /**
     * Returns the same layer so the call can be nested inside addLayer.
     */
    private static VisLayer describe(VisLayer layer, String description) {
        layer.setHelpOverrideString(description);
        return layer;
    }

    /** Dots at the positions of the entities. */
    private static VisLayer positionLayer(final Supplier<Collection<? extends PositionedEntity>> entities,
            final Color color) {
        // getPoints calls the supplier every time and builds a new list of 8-pixel dots. Entities
        // added, removed or moved after startup therefore show up.
        return StyledPointLayer.create(new StyledPointElements() {
            @Override
            public Iterable<? extends StyledPoint> getPoints() {
                ArrayList<StyledPoint> points = new ArrayList<StyledPoint>();
                for (PositionedEntity entity : entities.get()) {
                    points.add(new StyledPointImpl(entity.getPosition(), color, 8));
                }
                return points;
            }
        });
    }

    /**
     * Opens the 3D view of the universe.
     */
    protected void createVisualization3d() {
        // jME renders on a thread of its own
        new TacticalVis3d(universe).start();
    }
}
