/*
 * Tests CoordinateConverter between the project's axis order and the jME and Bullet ones, for
 * vectors and quaternions, and the conversion of a rotation matrix to a quaternion.
 */
package cz.ixroza.alite.tactical.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.vecmath.Matrix3f;
import javax.vecmath.Quat4f;

import org.junit.Test;

public class CoordinateConverterTest {

    @Test
    public void vectorsSwapUpAxis() {
        com.jme3.math.Vector3f jme = CoordinateConverter.convertVec(new Point(1, 2, 3),
                CoordinateConverter.PROJECT_COORDS, new com.jme3.math.Vector3f(), CoordinateConverter.JME_COORDS);
        // Project (1, 2, 3) becomes jME (1, 3, 2): the second and third components swap.
        assertEquals(new com.jme3.math.Vector3f(1, 3, 2), jme);
        // Converting that jME vector as BULLET_COORDS back to project coordinates restores (1, 2,
        // 3).
        javax.vecmath.Vector3f back = CoordinateConverter.convertVec(jme, CoordinateConverter.BULLET_COORDS,
                new javax.vecmath.Vector3f(), CoordinateConverter.PROJECT_COORDS);
        assertEquals(new javax.vecmath.Vector3f(1, 2, 3), back);
        assertEquals(new Vector(1, 2, 3), CoordinateConverter.convertVec(new javax.vecmath.Vector3f(1, 2, 3), new Vector()));
    }

    @Test
    public void quaternions() {
        // From RFU to RUF, x stays, y takes the negated z (-0.7), z takes the negated y (-0.5),
        // and w is unchanged.
        com.jme3.math.Quaternion q = CoordinateConverter.convertQuat(new Quat4f(0.1f, 0.5f, 0.7f, 0.5f),
                CoordinateConverter.Coords.RFU, new com.jme3.math.Quaternion(), CoordinateConverter.Coords.RUF);
        assertEquals(0.1f, q.getX(), 1e-6);
        assertEquals(-0.7f, q.getY(), 1e-6);
        assertEquals(-0.5f, q.getZ(), 1e-6);
        assertEquals(0.5f, q.getW(), 1e-6);

        // a quarter turn about z
        Matrix3f m = new Matrix3f();
        m.rotZ((float) Math.PI / 2);
        Quat4f r = CoordinateConverter.convert(m, new Quat4f());
        float h = (float) Math.sqrt(0.5);
        // A quarter turn about z is (0, 0, sin π/4, cos π/4), with both nonzero parts equal to
        // √0.5.
        assertTrue(new Quat4f(0, 0, h, h).epsilonEquals(r, 1e-6f));
    }
}
