/*
 * Loads a model resource from the class path, hands it with a fresh Build to Parse, then runs
 * CollisionBoxesDetector twice on that Build: once over the face and vertex index ranges the Build
 * reports for buildings and once over its general ranges. The Build and both detectors are kept in
 * fields for the getters, which return null, or throw for the terrain sizes, until parse has run.
 */
package cz.ixroza.alite.tactical.util.objreader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import org.apache.log4j.Logger;

public class ObjFileProcessing {


    private Build builder;

    private CollisionBoxesDetector collisionDetector = null;

    private CollisionBoxesDetector generalMeshDetector = null;

    private final static Logger LOGGER = Logger.getLogger(ObjFileProcessing.class);

    public ObjFileProcessing(){
        builder = null;
    }

    public void parse(String file) {
        InputStream is = null;
        is = ClassLoader.getSystemResourceAsStream(file);

        LOGGER.info(">>> LOADING STARTED");
        // The logged time covers parsing and both detections.
        long begin = System.currentTimeMillis();
        try {
            builder = new Build();
            new Parse(builder, is, file);

        } catch (FileNotFoundException e) {
            System.err.println("Exception loading object!  e=" + e);
            // Rethrown as UncheckedIOException, so parse declares no checked exception and the
            // detectors below are skipped.
            throw new UncheckedIOException(e);
        } catch (IOException e) {
            System.err.println("Exception loading object!  e=" + e);
            throw new UncheckedIOException(e);
        }
        // A failed parse has thrown above, so the detectors run only on a whole Build.
        if (builder != null) {
            collisionDetector = new CollisionBoxesDetector(builder, builder.getMinBuildingsFaceIndex(), builder.getMaxBuildingsFaceIndex(), builder.getMinBuildingsVertexIndex(), builder.getMaxBuildingsVertexIndex());
            collisionDetector.startDetection();

            generalMeshDetector = new CollisionBoxesDetector(builder, builder.getMinGeneralFaceIndex(), builder.getMaxGeneralFaceIndex(), builder.getMinGeneralVertexIndex(), builder.getMaxGeneralVertexIndex());
            generalMeshDetector.startDetection();
        }
        long end = System.currentTimeMillis();
        LOGGER.info(">>> LOADING COMPLETED IN: " + (end - begin) + " millisecond(s)");

    }

    public Build getBuilder() {
        return builder;
    }

    public CollisionBoxesDetector getCollisionDetector(){
        return collisionDetector;
    }

    public CollisionBoxesDetector getGeneralMeshDetector(){
        return generalMeshDetector;
    }

    /**
     * Get terrain size on X axis
     * @return
     */
    public float getTerrainSizeX(){
        return builder.getMaxTerrainX();
    }

    /**
     * Get terrain size on Y axis
     * @return
     */
    public float getTerrainSizeY(){
        return builder.getMaxTerrainY();
    }

}
