package cz.ixroza.alite.tactical.util.objreader;

import java.util.ArrayList;

/** A face (f) or a line (l) of the OBJ file: its vertices in file order. */
public class Face {

    private ArrayList<FaceVertex> faceVertex = new ArrayList<FaceVertex>();

    public void add(FaceVertex vertex) {
        faceVertex.add(vertex);
    }

    public ArrayList<FaceVertex> getFaceVertex() {
        return faceVertex;
    }

    /**
     * OBJ index (1-based, over the whole file) of the first vertex
     */
    public int getFromNode() {
        return faceVertex.get(0).index + 1;
    }

    /**
     * OBJ index (1-based, over the whole file) of the second vertex
     */
    public int getToNode() {
        return faceVertex.get(1).index + 1;
    }
}
