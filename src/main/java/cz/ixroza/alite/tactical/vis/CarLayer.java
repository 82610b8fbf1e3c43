/*
 * Shows the cars of a CarStorage through six sublayers that each re-read all cars on every
 * repaint. They draw marker points for waypoint, position and centre, arrows for current and
 * desired heading, the collision box with wheel segments, a yellow front-axle dot, and a text
 * label. The team decides the colour of the position dot: green for ALLY, red for FOE, dark grey
 * otherwise. The box and wheels are built in car-local 2D coordinates, rotated by the heading
 * angle and then moved to the car centre.
 */
package cz.ixroza.alite.tactical.vis;

import com.bulletphysics.collision.shapes.BoxShape;
import com.jme3.math.Vector3f;

import cz.ixroza.alite.tactical.universe.entity.embodiment.Car;
import cz.ixroza.alite.tactical.universe.entity.embodiment.CarModel;
import cz.ixroza.alite.tactical.universe.entity.embodiment.Team;
import cz.ixroza.alite.tactical.universe.environment.storage.CarStorage;
import cz.ixroza.alite.tactical.util.Point;
import cz.ixroza.alite.vis.Vis;
import cz.ixroza.alite.vis.element.Line;
import cz.ixroza.alite.vis.element.StyledPoint;
import cz.ixroza.alite.vis.element.aggregation.LineElements;
import cz.ixroza.alite.vis.element.aggregation.StyledPointElements;
import cz.ixroza.alite.vis.element.implemetation.LineImpl;
import cz.ixroza.alite.vis.element.implemetation.StyledPointImpl;
import cz.ixroza.alite.vis.layer.GroupLayer;
import cz.ixroza.alite.vis.layer.VisLayer;
import cz.ixroza.alite.vis.layer.common.CommonLayer;
import cz.ixroza.alite.vis.layer.terminal.ArrowLayer;
import cz.ixroza.alite.vis.layer.terminal.LineLayer;
import cz.ixroza.alite.vis.layer.terminal.StyledPointLayer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;

public class CarLayer extends CommonLayer {

    public static VisLayer create(final CarStorage carStorage) {
        GroupLayer group = GroupLayer.create();
        group.addSubLayer(StyledPointLayer.create(new StyledPointElements() {
            @Override
            public Iterable<? extends StyledPoint> getPoints() {
                ArrayList<StyledPoint> points = new ArrayList<StyledPoint>();
                for (Car carInfo : carStorage.getCars().values()) {
                    Color color = Color.DARK_GRAY;
                    if (carInfo.getTeam().equals(Team.ALLY)) {
                        color = Color.GREEN;
                    } else if (carInfo.getTeam().equals(Team.FOE)) {
                        color = Color.RED;
                    }

                    // A car without a waypoint gets only its position and centre markers.
                    Point waypoint = carInfo.getWaypoint();
                    if (waypoint != null) {
                        points.add(new StyledPointImpl(waypoint, Color.BLACK, 8));
                    }
                    points.add(new StyledPointImpl(carInfo.getPosition(), color, 12));
                    points.add(new StyledPointImpl(carInfo.getCarCenterPosition(), Color.BLUE, 12));
                }
                return points;
            }
        }));

        group.addSubLayer(ArrowLayer.create(new LineElements() {
            @Override
            public Color getColor() {
                return Color.BLACK;
            }

            @Override
            public int getStrokeWidth() {
                return 1;
            }

            @Override
            public Iterable<? extends Line> getLines() {
                ArrayList<Line> lines = new ArrayList<Line>();
                for (Car carInfo : carStorage.getCars().values()) {
                    Point3d position = carInfo.getPosition();
                    // Cloning leaves the car's own position untouched when the tip is offset by
                    // add.
                    Point3d arrowTip = (Point3d) position.clone();
                    Vector3f carHeading = carInfo.getHeading();
                    Point3d heading = new Point3d(carHeading.x, carHeading.y, carHeading.z);
                    // The arrow is 15 times the heading vector; e.g. heading (1,0,0) puts the tip
                    // 15 units along x from the position.
                    heading.scale(15d);

                    arrowTip.add(heading);
                    lines.add(new LineImpl(position, arrowTip));
                }
                return lines;
            }
        }));

        group.addSubLayer(ArrowLayer.create(new LineElements() {
            @Override
            public Color getColor() {
                return Color.BLUE;
            }

            @Override
            public int getStrokeWidth() {
                return 1;
            }

            @Override
            public Iterable<? extends Line> getLines() {
                ArrayList<Line> lines = new ArrayList<Line>();
                for (Car carInfo : carStorage.getCars().values()) {
                    // Desired-heading arrows start at the car centre rather than at the position
                    // used by the heading arrows.
                    Point3d position = carInfo.getCarCenterPosition();
                    Point3d arrowTip = (Point3d) position.clone();
                    Vector3f desiredHeading = carInfo.getDesiredHeading();
                    Point3d heading = new Point3d(desiredHeading.x, desiredHeading.y, desiredHeading.z);
                    heading.scale(15d);

                    arrowTip.add(heading);
                    lines.add(new LineImpl(position, arrowTip));
                }
                return lines;
            }
        }));

        group.addSubLayer(LineLayer.create(new LineElements() {
            @Override
            public Color getColor() {
                return Color.WHITE;
            }

            @Override
            public int getStrokeWidth() {
                return 2;
            }

            @Override
            public Iterable<? extends Line> getLines() {
                ArrayList<Line> lines = new ArrayList<Line>();
                for (Car carInfo : carStorage.getCars().values()) {
                    Vector3f heading = carInfo.getHeading();
                    // The extra pi/2 makes the local -y axis point along the heading. With heading
                    // (1,0), angle is pi/2, and the local point (0,-h) rotates to (h,0), straight
                    // ahead of the centre.
                    double angle = Math.atan2(heading.y, heading.x) + Math.PI / 2;
                    Point pos = carInfo.getCarCenterPosition();
                    Point2d currentPos2d = new Point2d(pos.x, pos.y);
                    BoxShape collisionBox = (BoxShape) carInfo.getCarModel().getCollisionShape();
                    javax.vecmath.Vector3f collisionBoxOut = new javax.vecmath.Vector3f();
                    // Only the x and z half extents of the physics box are used, as the 2D
                    // footprint's width and length; the y extent is ignored.
                    collisionBox.getHalfExtentsWithoutMargin(collisionBoxOut);

                    // The corners go round the box in order, so the four lines below form its
                    // closed outline.
                    Point2d corner1 = rotate(new Point2d(-collisionBoxOut.x, -collisionBoxOut.z), angle);
                    Point2d corner2 = rotate(new Point2d(collisionBoxOut.x, -collisionBoxOut.z), angle);
                    Point2d corner3 = rotate(new Point2d(collisionBoxOut.x, collisionBoxOut.z), angle);
                    Point2d corner4 = rotate(new Point2d(-collisionBoxOut.x, collisionBoxOut.z), angle);

                    corner1.add(currentPos2d);
                    corner2.add(currentPos2d);
                    corner3.add(currentPos2d);
                    corner4.add(currentPos2d);

                    lines.add(new LineImpl(new Point(corner1.x, corner1.y, 0), new Point(corner2.x, corner2.y, 0)));
                    lines.add(new LineImpl(new Point(corner2.x, corner2.y, 0), new Point(corner3.x, corner3.y, 0)));
                    lines.add(new LineImpl(new Point(corner3.x, corner3.y, 0), new Point(corner4.x, corner4.y, 0)));
                    lines.add(new LineImpl(new Point(corner4.x, corner4.y, 0), new Point(corner1.x, corner1.y, 0)));

                    float steering = -carInfo.getCarModel().getSteering();

                    // Each wheel is a segment twice its radius long along local y. Steered wheels
                    // are first turned by the negated steering angle about their own centre. The
                    // segment is then moved to its offset, rotated with the body and moved to the
                    // car centre, so it turns together with the box.
                    for (CarModel.WheelDefinition wd : carInfo.getCarModel().getCarDefinition().getWheelDefinitions()) {
                        Point2d upEnd = new Point2d(0, -wd.radius);
                        Point2d downEnd = new Point2d(0, wd.radius);
                        if (wd.isSteered) {
                            upEnd = rotate(upEnd, steering);
                            downEnd = rotate(downEnd, steering);
                        }

                        Point2d offset = new Point2d(wd.offset.x, wd.offset.y);
                        upEnd.add(offset);
                        downEnd.add(offset);

                        upEnd = rotate(upEnd, angle);
                        downEnd = rotate(downEnd, angle);

                        upEnd.add(currentPos2d);
                        downEnd.add(currentPos2d);
                        lines.add(new LineImpl(new Point(upEnd.x, upEnd.y, 0), new Point(downEnd.x, downEnd.y, 0)));
                    }
                }

                return lines;
            }

            // Counter-clockwise rotation about the origin by angle radians; e.g. (1,0) turned by
            // pi/2 gives (0,1). A new point is returned and the input is left unchanged.
            Point2d rotate(Point2d point, double angle) {
                Point2d res = new Point2d(point);
                res.x = point.x * Math.cos(angle) - point.y * Math.sin(angle);
                res.y = point.x * Math.sin(angle) + point.y * Math.cos(angle);
                return res;
            }

        }));

        group.addSubLayer(StyledPointLayer.create(new StyledPointElements() {
            @Override
            public Iterable<? extends StyledPoint> getPoints() {
                ArrayList<StyledPoint> points = new ArrayList<StyledPoint>();
                for (Car carInfo : carStorage.getCars().values()) {
                    points.add(new StyledPointImpl(carInfo.getFrontAxisPosition(), Color.YELLOW, 4));
                }
                return points;
            }
        }));

        group.addSubLayer(new CommonLayer() {
            @Override
            public void paint(Graphics2D canvas) {
                super.paint(canvas);
                canvas.setColor(Color.BLACK);
                for (Car carInfo : carStorage.getCars().values()) {
                    Point position = carInfo.getFrontAxisPosition();
                    double yaw = Math.atan2(carInfo.getHeading().y, carInfo.getHeading().x);
                    // Casts truncate the coordinates, and speed is cut to two decimals by scaling
                    // by 100, casting to int and dividing. For example, position (12.7, 3.2, 0),
                    // heading (0,1) and speed 4.567 give "p=[12, 3, 0] θ=1.57 v=4.56".
                    String textPosition = "p=[" + (int) position.x + ", " + (int) position.y + ", " + (int) position.z + "] \u03B8="
                            + String.format("%.2f", yaw)
                            + " v=" + (int) (carInfo.getSpeed()*100f) / 100f;
                    // The label is anchored at the front axle's screen position.
                    canvas.drawString(textPosition, Vis.transX(position.x), Vis.transY(position.y));
                }
            }
        });
        return group;
    }
}
