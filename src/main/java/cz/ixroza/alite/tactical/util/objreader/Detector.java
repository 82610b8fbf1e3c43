/*
 * Analyses of a parsed model, each doing all its work in startDetection.
 */
package cz.ixroza.alite.tactical.util.objreader;

public interface Detector {

    public void startDetection();
}
