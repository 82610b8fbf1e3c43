package cz.ixroza.alite.tactical.creator.config;

/**
 * Names the village model that Physics loads.
 */
public interface VillageConfig {

    /**
     * @return class path resource of the village OBJ file
     */
    public String getVillageModelURL();
}
