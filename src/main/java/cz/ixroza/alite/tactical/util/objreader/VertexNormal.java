/*
 * Holds one normal read from a vn line; toString prints it as (x,y,z).
 */
package cz.ixroza.alite.tactical.util.objreader;

/** Normal vertex (vn x y z) */
public class VertexNormal {

    public float x = 0, y = 0, z = 0;

    public VertexNormal(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public String toString() {
        return "(" + x + "," + y + "," + z + ")";
    }
}
