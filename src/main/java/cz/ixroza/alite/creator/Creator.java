package cz.ixroza.alite.creator;

/**
 * Builds something from its arguments: init takes them, create builds.
 */
public interface Creator {

    void init(String[] args);

    void create();
}
