/*
 * Draws building outlines as closed polygons. For each building, the line callback joins every
 * consecutive pair of its points and then the last point back to the first, re-reading the
 * buildings on every repaint. The public factory adapts an UrbanMap to the private BuildingsEntity
 * interface and passes the colour and stroke width through unchanged.
 */
package cz.ixroza.alite.tactical.vis;

import cz.ixroza.alite.tactical.universe.world.map.Building;
import cz.ixroza.alite.tactical.universe.world.map.UrbanMap;
import cz.ixroza.alite.vis.element.Line;
import cz.ixroza.alite.vis.element.aggregation.LineElements;
import cz.ixroza.alite.vis.element.implemetation.LineImpl;
import cz.ixroza.alite.vis.layer.AbstractLayer;
import cz.ixroza.alite.vis.layer.VisLayer;
import cz.ixroza.alite.vis.layer.terminal.LineLayer;

import java.awt.Color;
import java.util.LinkedList;
import java.util.List;

public class BuildingLayer extends AbstractLayer {

    private interface BuildingsEntity {
        public List<Building> getBuildings();
    }

    BuildingLayer() {
    }

    static VisLayer create(final BuildingsEntity buildingsEntity, final Color color, final int strokeWidth) {
        LineLayer lineLayer = LineLayer.create(new LineElements() {

            @Override
            public Iterable<Line> getLines() {
                LinkedList<Line> lines = new LinkedList<>();
                for (int i = 0; i < buildingsEntity.getBuildings().size(); i++) {
                    for (int j = 0; j < buildingsEntity.getBuildings().get(i).getPoints().size(); j++) {
                        // The modulo wraps the last index back to 0 to close the outline; e.g.
                        // with 4 points, j=3 joins point 3 to point 0. A building with a single
                        // point yields one zero-length line from that point to itself.
                        lines.add(new LineImpl(
                                buildingsEntity.getBuildings().get(i).getPoints().get(j),
                                buildingsEntity.getBuildings().get(i).getPoints().get((j + 1) % buildingsEntity.getBuildings().get(i).getPoints().size())
                        ));
                    }
                }
                return lines;
            }

            @Override
            public int getStrokeWidth() {
                return strokeWidth;
            }

            @Override
            public Color getColor() {
                return color;
            }
        });
        // The help text is attached to the line layer itself, since that is the layer returned.
        lineLayer.setHelpOverrideString("Layer shows the envelope of the buildings.");
        return lineLayer;
    }


    public static VisLayer create(final UrbanMap map, final Color color, final int strokeWidth) {
        return create(new BuildingsEntity() {

            @Override
            public List<Building> getBuildings() {
                return map.getBuildings();
            }

        }, color, strokeWidth);
    }

}
