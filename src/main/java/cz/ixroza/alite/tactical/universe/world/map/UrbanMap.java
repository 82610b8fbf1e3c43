package cz.ixroza.alite.tactical.universe.world.map;

import cz.ixroza.alite.tactical.universe.TacticalUniverse;
import cz.ixroza.alite.tactical.util.OrientedPoint;
import cz.ixroza.alite.tactical.util.Point;
import cz.ixroza.alite.tactical.util.Polygon2d;
import cz.ixroza.alite.tactical.util.Visibility;
import cz.ixroza.alite.tactical.util.objreader.CollisionBoxesDetector;
import cz.ixroza.alite.tactical.util.objreader.Face;
import cz.ixroza.alite.tactical.util.objreader.Node;
import cz.ixroza.alite.tactical.util.objreader.ObjFileProcessing;
import cz.ixroza.alite.tactical.util.objreader.SimpleGraph;
import cz.ixroza.alite.tactical.util.objreader.VertexGeometric;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.apache.log4j.Logger;

/**
 * Represents a urban map
 */
public class UrbanMap {

    /**
     * Street graph: edges = horizontal lines
     */
    private StreetGraph streetGraph;

    /**
     * Buildings
     */
    private List<Building> buildings;

    /**
     * Visibility for buildings
     */
    private Visibility visibility;

    private AirplaneManeuverGraph airplaneManeuverGraph;

    private ObjFileProcessing objFileProcessing;

    private static final Logger LOGGER = Logger.getLogger(UrbanMap.class);

    /**
     * Creates map from TacticalUniverse universe
     *
     * @param universe universe to load from
     */
    public UrbanMap(TacticalUniverse universe) {
        // The street graph must exist before loadFromObj, which starts by loading the graph from
        // the obj data.
        streetGraph = new StreetGraph(universe);
        buildings = new ArrayList<Building>();
        // Must be set before loadFromObj, which reads the building face sets from this object's
        // collision detector.
        objFileProcessing = universe.getPhysics().getObjFileProcessing();
        loadFromObj();
        Collection<Polygon2d> bases = new LinkedList<Polygon2d>();
        for (Building building : buildings) {
            bases.add(building.getBaseAsPolygon2d());
        }
        // Building footprints are the only obstacles; the crossroad markers and visibility
        // neighbours below both need this set, so they must come after it.
        visibility = new Visibility(bases);
        airplaneManeuverGraph = new AirplaneManeuverGraph(universe);
        streetGraph.recalculateCrossroadMarkers(visibility);
        streetGraph.computeVisibilityNeighbors(visibility);
    }

    /**
     * Creates map from universe and loads it once more, into a new street graph and building
     * list; the url is not used
     *
     * @param universe universe to load from
     * @param url      unused
     */
    public UrbanMap(TacticalUniverse universe, URL url) {
        this(universe);
        streetGraph = new StreetGraph(universe);
        buildings.clear();
        // load from elements
        loadFromObj();
        //load building bases into visibility
        Collection<Polygon2d> bases = new LinkedList<Polygon2d>();
        // Bases are rebuilt from the current buildings list, and the result replaces the
        // visibility set made by this(universe).
        for (Building building : buildings) {
            bases.add(building.getBaseAsPolygon2d());
        }
        visibility = new Visibility(bases);
        //generate crossroad markers
        streetGraph.recalculateCrossroadMarkers(visibility);
        streetGraph.computeVisibilityNeighbors(visibility);
    }

    /**
     * Gets random node from street graph
     *
     * @return StreetGraphNode
     */
    public StreetGraphNode getRandomMapPoint() {
        return streetGraph.getRandomNode();
    }

    /**
     * Gets visibility for building obstacles
     *
     * @return visibility for this map buildings
     */
    public Visibility getVisibility() {
        return visibility;
    }

    public List<Building> getBuildings() {
        return buildings;
    }

    public StreetGraph getStreetGraph() {
        return streetGraph;
    }

    public AirplaneManeuverGraph getAirplaneManeuverGraph() {
        return airplaneManeuverGraph;
    } 

    /**
     * Builds one Building per face set. It finds the vertical extent, keeps the edges lying on the
     * lowest level, joins them into a graph and takes its concave hull as the footprint. Obj y is
     * treated as altitude.
     */
    private void loadFromObj() {
        streetGraph.loadGraphFromObj();
        CollisionBoxesDetector cbd = objFileProcessing.getCollisionDetector();        
        //Get all objects
        for (int i=0; i<cbd.getFaceSets().size(); i++){
            Iterator<Face> itr;
            ArrayList<Point> points = new ArrayList<Point>();

            /*****OBTAIN MIN,MAX Z VALUE****/

            //Loop through all stored vertices
            itr = cbd.getFaceSets().get(i).iterator();
            float minAlt=Float.MAX_VALUE;
            float maxAlt=-Float.MAX_VALUE;
            while(itr.hasNext()){
                Face face = itr.next();
                for (int j=0; j<face.getFaceVertex().size(); j++){
                    if (face.getFaceVertex().get(j).getGeomVertex().y < minAlt) minAlt = face.getFaceVertex().get(j).getGeomVertex().y;
                    if (face.getFaceVertex().get(j).getGeomVertex().y > maxAlt) maxAlt = face.getFaceVertex().get(j).getGeomVertex().y;
                }
            }

            // A flat face set has no height and is skipped. An empty face set passes this test but
            // yields no nodes and is dropped at the node-count check.
            if (minAlt == maxAlt) continue;

            /*****BUILD GRAPH****/

            itr = cbd.getFaceSets().get(i).iterator();
            SimpleGraph graph = new SimpleGraph();
            graph.toString();
            //Loop through all stored vertices
            while(itr.hasNext()){
                Face face = itr.next();
                ArrayList<VertexGeometric> line =  new ArrayList<VertexGeometric>();
                for (int j=0; j<face.getFaceVertex().size(); j++) {
                    // A vertex within 0.01 of minAlt counts as lying on the base level.
                    if(Math.abs(face.getFaceVertex().get(j).getGeomVertex().y - minAlt) < 0.01){
                        //Obtain lines on min level
                        line.add(face.getFaceVertex().get(j).getGeomVertex());
                    }
                }
                //Add only lines to graph
                if (line.size() == 2){

                    // contain returns null for a new position; reusing the stored node lets edges
                    // that share a corner join into one outline.
                    Node node1 = graph.contain(new Node(line.get(0)));
                    Node node2 = graph.contain(new Node(line.get(1)));
                    if(node1 == null){
                        node1 = new Node(line.get(0));
                        graph.addNode(node1);
                    }
                    if(node2 == null){
                        node2 = new Node(line.get(1));
                        graph.addNode(node2);
                    }
                    //Both (vertexo in one facet) should be included in each others list of neighbours
                    node1.addNeighbour(node2);
                    node2.addNeighbour(node1);
                }

            }
            /*****CONCAVE HULL****/

            if (graph.getNodes().size() >= 3){
                ArrayList<VertexGeometric> concaveHull = VertexGeometric.getConcaveHull(graph);

                /*****Create Buildings****/

                for(int j=0; j<concaveHull.size(); j++){
                    // Swaps axes so that altitude becomes the third coordinate. E.g. obj vertex
                    // (10, 3, 5) gives Point(10, 5, 3).
                    points.add(new Point(concaveHull.get(j).x, concaveHull.get(j).z, concaveHull.get(j).y));
                }
                // Needs at least four hull points. Height is the vertical extent, e.g. minAlt 2
                // and maxAlt 12 give a building at 2 that is 10 high.
                if (points.size() > 3) buildings.add(new Building(points, minAlt, maxAlt-minAlt));
            }
        }
        LOGGER.info(">>> Loaded: " + buildings.size() + " buildings");
        LOGGER.info(">>> Generated crossroad markers");
    }

    /**
     * Gets random point near "from" point. The point is visibile from "from".
     *
     * @param from   point from where the new point will be visible
     * @param radius maximal random distance of the new point
     * @return random visible point
     */
    public OrientedPoint getNearVisibleRandomPoint(Random random, OrientedPoint from, double radius) {
        // Draws candidates until one is visible. There is no attempt limit, so the loop never ends
        // if nothing within the radius is visible.
        OrientedPoint candidatePoint;
        do {
            candidatePoint = from.getNearRandomPoint(random, radius);
        } while (!visibility.isVisible(from, candidatePoint, 2 * radius));
        return candidatePoint;
    }
}
