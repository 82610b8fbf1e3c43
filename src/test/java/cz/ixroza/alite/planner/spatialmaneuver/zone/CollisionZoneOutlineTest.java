/*
 * Tests the outlines that ZoneLayer.LineZoneVisitor draws for a car's collision zone, in a Bullet
 * world holding only a ground plane and one car. With range 0 the outline is a closed box of four
 * segments, and its corners and heading-aligned sides are checked against the car's collision box.
 * With range 2 the outline has eight segments, each starting 2 from that box.
 */
package cz.ixroza.alite.planner.spatialmaneuver.zone;

import static org.junit.Assert.assertEquals;

import com.bulletphysics.collision.shapes.BoxShape;
import com.bulletphysics.collision.shapes.StaticPlaneShape;
import com.bulletphysics.linearmath.Transform;

import cz.ixroza.alite.tactical.universe.entity.embodiment.Car;
import cz.ixroza.alite.tactical.universe.entity.embodiment.Team;
import cz.ixroza.alite.tactical.universe.world.physics.BulletPhysics;
import cz.ixroza.alite.tactical.util.Point;
import cz.ixroza.alite.tactical.vis.ZoneLayer;
import cz.ixroza.alite.vis.element.Line;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3f;

import org.junit.Test;

/** Car collision zones drawn by ZoneLayer's outline visitor. */
public class CollisionZoneOutlineTest {

    private static List<Line> outline(Zone zone) {
        List<Line> lines = new ArrayList<Line>();
        zone.accept(new ZoneLayer.LineZoneVisitor(lines));
        return lines;
    }

    /**
     * Shortest distance in the x/y plane from p to any segment. For each segment, the projection
     * parameter t of p is clamped to [0, 1] so the nearest point stays on the segment; a point
     * beyond end b gets t = 1 and is measured to b. An empty outline gives Double.MAX_VALUE.
     */
    private static double distanceToOutline(Point3d p, List<Line> outline) {
        double min = Double.MAX_VALUE;
        for (Line line : outline) {
            Point3d a = line.getFrom(), b = line.getTo();
            double dx = b.x - a.x, dy = b.y - a.y;
            double t = Math.max(0, Math.min(1, ((p.x - a.x) * dx + (p.y - a.y) * dy) / (dx * dx + dy * dy)));
            min = Math.min(min, new Point2d(p.x, p.y).distance(new Point2d(a.x + t * dx, a.y + t * dy)));
        }
        return min;
    }

    @Test
    public void boxAroundCarAndInflatedBySafetyRange() {
        BulletPhysics physics = new BulletPhysics();
        Transform ground = new Transform();
        ground.setIdentity();
        // A static plane with an upward normal at height 0 serves as the ground.
        physics.createRigidBodyAndAddObject(0, new StaticPlaneShape(new Vector3f(0, 1, 0), 0), ground);
        Car car = new Car("car", Team.ALLY, new Point(100, 50, 1), null, null, physics);

        List<Line> box = outline(car.getCollisionZone(0));
        assertEquals(4, box.size());
        Point center = car.getCarCenterPosition();
        Vector3f half = new Vector3f();
        ((BoxShape) car.getCarModel().getCollisionShape()).getHalfExtentsWithoutMargin(half);
        com.jme3.math.Vector3f heading = car.getHeading();
        double alongHeading = 0;
        for (int i = 0; i < box.size(); i++) {
            // closed, each corner half a diagonal from the car's center, long sides along the heading
            Point3d from = box.get(i).getFrom(), to = box.get(i).getTo();
            // Each side is projected onto the heading. The two sides along it add 2·half.z each
            // and the cross sides add about nothing, which the check after the loop expects as
            // 4·half.z.
            alongHeading += Math.abs((to.x - from.x) * heading.x + (to.y - from.y) * heading.y);
            // The index wraps from the last segment to the first, so the end of the last segment
            // must meet the start of the first.
            assertEquals(0, box.get(i).getTo().distance(box.get((i + 1) % box.size()).getFrom()), 1e-9);
            // Corners lie hypot(half.x, half.z) from the centre, so the box's x and z half extents
            // map onto the outline's x and y.
            assertEquals(Math.hypot(half.x, half.z), Math.hypot(from.x - center.x, from.y - center.y), 1e-3);
        }
        assertEquals(4 * half.z, alongHeading, 1e-2);

        List<Line> inflated = outline(car.getCollisionZone(2));
        assertEquals(8, inflated.size());
        for (Line line : inflated) {
            // Only segment starts are checked; each must lie 2 from the uninflated box, within
            // 1e-3.
            assertEquals(2, distanceToOutline(line.getFrom(), box), 1e-3);
        }
    }
}
