package cz.ixroza.alite.tactical.util.objreader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds what Parse reads from an OBJ file: vertices and faces in file order, and for each section
 * (g terrain, streets, buildings, general) its vertex and face ranges. Ranges are 0-based indexes
 * into the lists, the max one past the last; both are 0 when the section is absent.
 */
public class Build implements BuilderInterface {

    public static final String TERRAIN = "terrain";
    public static final String STREETS = "streets";
    public static final String BUILDINGS = "buildings";
    public static final String GENERAL = "general";

    private ArrayList<VertexGeometric> vertexGeometric = new ArrayList<VertexGeometric>();
    private ArrayList<VertexTexture> vertexTexture = new ArrayList<VertexTexture>();
    private ArrayList<VertexNormal> vertexNormal = new ArrayList<VertexNormal>();
    private ArrayList<Face> faces = new ArrayList<Face>();

    /**
     * Per section: min vertex, max vertex, min face, max face
     */
    private Map<String, int[]> sections = new HashMap<String, int[]>();
    private int[] currentSection;

    /**
     * Starts a section (g NAME); the vertices and faces that follow belong to it.
     */
    public void startSection(String name) {
        currentSection = new int[] { vertexGeometric.size(), vertexGeometric.size(), faces.size(), faces.size() };
        sections.put(name, currentSection);
    }

    public void addVertexGeometric(VertexGeometric vertex) {
        vertexGeometric.add(vertex);
        if (currentSection != null) {
            currentSection[1] = vertexGeometric.size();
        }
    }

    public void addVertexTexture(VertexTexture vertex) {
        vertexTexture.add(vertex);
    }

    public void addVertexNormal(VertexNormal vertex) {
        vertexNormal.add(vertex);
    }

    public void addFace(Face face) {
        faces.add(face);
        if (currentSection != null) {
            currentSection[3] = faces.size();
        }
    }

    @Override
    public ArrayList<VertexGeometric> getVertexGeometric() {
        return vertexGeometric;
    }

    public ArrayList<VertexTexture> getVertexTexture() {
        return vertexTexture;
    }

    public ArrayList<VertexNormal> getVertexNormal() {
        return vertexNormal;
    }

    @Override
    public ArrayList<Face> getFaces() {
        return faces;
    }

    public int getNumberOfVertex() {
        return vertexGeometric.size();
    }

    private int range(String section, int i) {
        int[] range = sections.get(section);
        return range == null ? 0 : range[i];
    }

    public int getMinTerrainIndex() { return range(TERRAIN, 0); }
    public int getMaxTerrainIndex() { return range(TERRAIN, 1); }
    public int getMinTerrainFaceIndex() { return range(TERRAIN, 2); }
    public int getMaxTerrainFaceIndex() { return range(TERRAIN, 3); }

    @Override
    public int getMinStreetIndex() { return range(STREETS, 0); }
    @Override
    public int getMaxStreetIndex() { return range(STREETS, 1); }
    public int getMinStreetFaceIndex() { return range(STREETS, 2); }
    public int getMaxStreetFaceIndex() { return range(STREETS, 3); }

    public int getMinBuildingsVertexIndex() { return range(BUILDINGS, 0); }
    public int getMaxBuildingsVertexIndex() { return range(BUILDINGS, 1); }
    public int getMinBuildingsFaceIndex() { return range(BUILDINGS, 2); }
    public int getMaxBuildingsFaceIndex() { return range(BUILDINGS, 3); }

    public int getMinGeneralVertexIndex() { return range(GENERAL, 0); }
    public int getMaxGeneralVertexIndex() { return range(GENERAL, 1); }
    public int getMinGeneralFaceIndex() { return range(GENERAL, 2); }
    public int getMaxGeneralFaceIndex() { return range(GENERAL, 3); }

    /**
     * Largest x of the terrain vertices
     */
    public float getMaxTerrainX() {
        float max = 0;
        for (int i = getMinTerrainIndex(); i < getMaxTerrainIndex(); i++) {
            max = Math.max(max, vertexGeometric.get(i).x);
        }
        return max;
    }

    /**
     * Largest z of the terrain vertices (the map's y)
     */
    public float getMaxTerrainY() {
        float max = 0;
        for (int i = getMinTerrainIndex(); i < getMaxTerrainIndex(); i++) {
            max = Math.max(max, vertexGeometric.get(i).z);
        }
        return max;
    }
}
