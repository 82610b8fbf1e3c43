package cz.ixroza.alite.tactical.util.objreader;

/** Stores v,t,n */
public class FaceVertex {

    /** index of vertex in array */
    int index = -1;
    /** geometric vertex */
    public VertexGeometric v=null;
    /** texture vertex */
    public VertexTexture t=null;
    /** normal vertex */
    public VertexNormal n=null;

    public VertexGeometric getGeomVertex() {
        return v;
    }

    @Override
    public String toString() {
        // Null components concatenate as "null", so vertices without texture or normal still
        // print.
        return ""+v+"|"+n+"|"+t;
    }

}
