package cz.ixroza.alite.tactical.util.objreader;

import java.util.ArrayList;

/**
 * Parsed OBJ data as the street graph detector reads it.
 */
public interface BuilderInterface {

    public ArrayList<VertexGeometric> getVertexGeometric();

    public ArrayList<Face> getFaces();

    public int getMinStreetIndex();

    public int getMaxStreetIndex();
}
