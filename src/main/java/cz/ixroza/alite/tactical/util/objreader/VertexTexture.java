/*
 * Holds one texture coordinate from a vt line, printed as (u,v).
 */
package cz.ixroza.alite.tactical.util.objreader;

/** Texture vertex (vt u v) */
public class VertexTexture {

    public float u = 0, v = 0;

    public VertexTexture(float u, float v) {
        this.u = u;
        this.v = v;
    }

    @Override
    public String toString() {
        return "(" + u + "," + v + ")";
    }
}
