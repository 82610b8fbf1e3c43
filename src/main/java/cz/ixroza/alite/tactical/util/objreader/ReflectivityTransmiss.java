package cz.ixroza.alite.tactical.util.objreader;

/** Reflectivity or transmission value, given either as RGB or as XYZ */
public class ReflectivityTransmiss {

    /** is RGB or not */
    public boolean isRGB = false;
    /** is XYZ or not */
    public boolean isXYZ = false;

    /** value components */
    public double rx, gy, bz;

}
