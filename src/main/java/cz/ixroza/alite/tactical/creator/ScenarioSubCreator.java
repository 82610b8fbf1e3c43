/*
 * Template for one scenario: create runs createSettings and then createEntities, so the entities
 * can rely on the settings. init ignores its arguments.
 */
package cz.ixroza.alite.tactical.creator;

import cz.ixroza.alite.creator.Creator;
import cz.ixroza.alite.tactical.universe.TacticalUniverse;

/**
 * Creates one scenario in a universe: its settings first, then its entities.
 */
public abstract class ScenarioSubCreator implements Creator {

    protected final TacticalUniverse universe;

    public ScenarioSubCreator(TacticalUniverse universe) {
        this.universe = universe;
    }

    protected abstract void createSettings();

    protected abstract void createEntities();

    @Override
    public void init(String[] args) {
    }

    @Override
    public void create() {
        createSettings();
        createEntities();
    }
}
