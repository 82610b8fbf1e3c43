/*
 * Draws a black point of size 7 at every candidate position of each agent whose location is
 * uncertain. The set of points is rebuilt on every repaint from the shared array of position sets,
 * so changes to those sets show up without recreating the layer. The second factory wraps the same
 * group in a key toggle that starts hidden.
 */
package cz.ixroza.alite.tactical.vis;

import cz.ixroza.alite.tactical.universe.world.map.MapPosition;
import cz.ixroza.alite.vis.element.StyledPoint;
import cz.ixroza.alite.vis.element.aggregation.StyledPointElements;
import cz.ixroza.alite.vis.element.implemetation.StyledPointImpl;
import cz.ixroza.alite.vis.layer.GroupLayer;
import cz.ixroza.alite.vis.layer.VisLayer;
import cz.ixroza.alite.vis.layer.common.CommonLayer;
import cz.ixroza.alite.vis.layer.terminal.StyledPointLayer;
import cz.ixroza.alite.vis.layer.toggle.KeyToggleLayer;
import cz.ixroza.alite.vis.layer.toggle.ToggleLayer;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Set;

public class AgentUncertaintyLayer extends CommonLayer {

    public static VisLayer create(final Set<MapPosition>[] theirPositions) {
        GroupLayer group = GroupLayer.create();
        group.addSubLayer(StyledPointLayer.create(new StyledPointElements() {
            @Override
            public Iterable<? extends StyledPoint> getPoints() {
                ArrayList<StyledPoint> points = new ArrayList<>();
                ArrayList<MapPosition> uncertain = new ArrayList<>();
                // Only sets with more than one entry count as uncertain. An agent with exactly one
                // candidate is treated as located, and an empty set adds nothing.
                for (int i=0; i<theirPositions.length; i++)
                    if (theirPositions[i].size()>1)
                        uncertain.addAll(theirPositions[i]);
                for (MapPosition node : uncertain)
                    points.add(new StyledPointImpl(node.getPosition(), Color.BLACK, 7));
                return points;
            }
        }));
        return group;
    }

    public static VisLayer create(final Set<MapPosition>[] theirPositions, String toggleKey) {
        ToggleLayer toggleLayer = KeyToggleLayer.create(toggleKey);
        // Starts disabled, so the points stay hidden until the toggle key is pressed.
        toggleLayer.setEnabled(false);
        toggleLayer.addSubLayer(create(theirPositions));
        return toggleLayer;
    }
}
