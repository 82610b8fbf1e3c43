package cz.ixroza.alite.vis.layer.common;

import cz.ixroza.alite.vis.layer.AbstractLayer;

/**
 * A layer to subclass: override paint (and init/deinit for listeners).
 */
public class CommonLayer extends AbstractLayer {
}
