package cz.ixroza.alite.tactical.creator.config;

/**
 * The village shipped with the program.
 */
public class DefaultVillageConfig implements VillageConfig {

    @Override
    public String getVillageModelURL() {
        return "village/village.obj";
    }
}
