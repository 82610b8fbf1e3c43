package cz.ixroza.alite.tactical.util.objreader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * Groups the faces with indexes in [faceMin, faceMax) into sets that share geometric vertices.
 * Vertices are matched by their toString, so equal coordinates count as the same vertex.
 */
public class CollisionBoxesDetector implements Detector {

    private Build parsedCollisionObj;

    /**
     * Associative array of vertices
     */
    private HashMap<String,Integer> assignedVertex;

    private ArrayList<Set<Face>> faceGroups = new ArrayList<Set<Face>>();

    /**
     * Geometric vertices of the currently processed face
     */
    private Vector<VertexGeometric> activeGVertex = new Vector<VertexGeometric>(20,20);

    /**
     * Group indexes of the active vertices (-1 when the vertex is not assigned yet)
     */
    private Vector<Integer> setOfActiveGVertex = new Vector<Integer>(20,20);

    private int numberOfGroups = 0;

    private int faceMin;
    private int faceMax;

    private int vertexMin;
    private int vertexMax;

    private ArrayList<Integer> faceSetIndexes = new ArrayList<Integer>();

    public CollisionBoxesDetector(Build parsedObj, int faceMin, int faceMax, int vertexMin, int vertexMax){

        this.parsedCollisionObj = parsedObj;

        this.faceMin = faceMin;
        this.faceMax = faceMax;

        this.vertexMin = vertexMin;
        this.vertexMax = vertexMax;

    }

    /**
     * Groups faces to sets which has same vertex.
     */
    @Override
    public void startDetection(){
        // Every vertex in [vertexMin, vertexMax) starts at -1, meaning not yet in any group. Any
        // vertex a face uses must be in this range: a missing key makes the lookup return null,
        // and unboxing it throws NullPointerException.
        assignedVertex = new HashMap<String, Integer>(parsedCollisionObj.getNumberOfVertex());
        //it is necesary to touch each vertex of Architecture
        for (int i = vertexMin; i < vertexMax; i++) {
            assignedVertex.put(parsedCollisionObj.getVertexGeometric().get(i).toString(), -1);
        }
            boolean newGroup = true;
            int numberOfActiveGVertex = 0;
            // Starts above every existing group index, so the first assigned vertex found always
            // lowers it to a real group number.
            int firstOccurrence = numberOfGroups + 10;
            for (int i = faceMin; i < faceMax; i++) {
                for (int j = 0; j < parsedCollisionObj.getFaces().get(i).getFaceVertex().size(); j++) {
                    activeGVertex.add(numberOfActiveGVertex, parsedCollisionObj.getFaces().get(i).getFaceVertex().get(j).getGeomVertex());
                    setOfActiveGVertex.add(numberOfActiveGVertex, -1);
                    int setOfVertex = assignedVertex.get(activeGVertex.get(j).toString());
                    if (setOfVertex != -1) {
                        setOfActiveGVertex.add(numberOfActiveGVertex, setOfVertex);
                        if (setOfVertex < firstOccurrence) {
                            firstOccurrence = setOfVertex;
                        }
                        newGroup = false;
                    }
                    numberOfActiveGVertex++;
                }
                // Still true only when none of this face's vertices belongs to a group yet.
                if (newGroup) {
                    //this face is in contact with areas which are not assigned yet
                    for (int j = 0; j < numberOfActiveGVertex; j++) {
                        //assign vertex to new group
                        assignedVertex.put(activeGVertex.get(j).toString(), numberOfGroups);
                    }
                    //create new set
                    faceGroups.add(numberOfGroups, new HashSet<Face>());
                    //and add new face to this set
                    faceGroups.get(numberOfGroups).add(parsedCollisionObj.getFaces().get(i));
                    //increase number of sets
                    numberOfGroups++;
                } else {
                    //this face is in contact with existing group
                    //add face as a part of the existing group to the set
                    //and all the vertexes which touch this group
                    faceGroups.get(firstOccurrence).add(parsedCollisionObj.getFaces().get(i));
                    // Every group this face touches is folded into the lowest-numbered one, and
                    // all its vertices are relabelled. The absorbed sets stay in faceGroups, so
                    // only the indexes still held by some vertex mark live groups.
                    for (int j = 0; j < numberOfActiveGVertex; j++) {
                        if (setOfActiveGVertex.get(j) != -1) {
                            faceGroups.get(firstOccurrence).addAll(faceGroups.get(setOfActiveGVertex.get(j)));
                            Iterator<Face> itr = faceGroups.get(setOfActiveGVertex.get(j)).iterator();
                            Face face;
                            while (itr.hasNext()) {
                                face = itr.next();
                                for (int k = 0; k < face.getFaceVertex().size(); k++) {
                                    //assign vertex to new group
                                    assignedVertex.put(face.getFaceVertex().get(k).getGeomVertex().toString(), firstOccurrence);
                                }
                            }
                        }
                        assignedVertex.put(activeGVertex.get(j).toString(), firstOccurrence);
                    }
                }
                // Per-face state is reset so the next face starts with no active vertices and no
                // candidate group.
                newGroup = true;
                numberOfActiveGVertex = 0;
                firstOccurrence = numberOfGroups + 10;
                activeGVertex.removeAllElements();
                setOfActiveGVertex.removeAllElements();
                activeGVertex = new Vector<VertexGeometric>(20, 20);
                setOfActiveGVertex = new Vector<Integer>(20, 20);
            }

        // Collects the distinct group indexes still referenced by vertices. The -1 of untouched
        // vertices is dropped.
        HashSet<Integer> groupIndexes = new HashSet<Integer>();
        for (int j = 0; j < assignedVertex.size(); j++) {
            groupIndexes.addAll(assignedVertex.values());
        }
        groupIndexes.remove(-1);

        // The order is whatever order the HashSet iterates in.
        faceSetIndexes = new ArrayList<Integer>(groupIndexes);
    }

    /**
     * Returns an array of indexes of collision boxes
     * @return
     */
    public ArrayList<Integer> getFaceSetIndexes(){
        // Returns the internal list itself, not a copy.
        return this.faceSetIndexes;
    }

    /**
     * Return an array of collision boxes
     * @return
     */
    public ArrayList<Set<Face>> getFaceSets(){
        // Indexed by group number. This includes sets that were merged into another group, so pick
        // indexes from getFaceSetIndexes.
        return this.faceGroups;
    }
}
