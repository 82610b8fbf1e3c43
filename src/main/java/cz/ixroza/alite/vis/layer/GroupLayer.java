package cz.ixroza.alite.vis.layer;

/**
 * A plain group of layers.
 */
public class GroupLayer extends GroupVisLayer {

    protected GroupLayer() {
    }

    public static GroupLayer create() {
        return new GroupLayer();
    }
}
