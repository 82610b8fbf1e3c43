/*
 * Represents a segment in the x,y plane as the implicit line a*x + b*y + c = 0 together with its
 * endpoints; z is ignored. getIntersection solves two such line equations and keeps the crossing
 * point only when isOnSegment accepts it for both segments.
 */
package cz.ixroza.alite.tactical.util;

import javax.vecmath.Point3d;

public class Segment {
    public double a;
    public double b;
    public double c;
    public Point3d p1;
    public Point3d p2;

    public Segment(Point3d p1, Point3d p2) {
        // Both endpoints satisfy the line equation. For example, (0,0) to (2,0) gives a=0, b=-2,
        // c=0; when p1 equals p2, all three coefficients are zero.
        a = p2.y-p1.y;
        b = p1.x-p2.x;
        c = -a*p2.x-b*p2.y;

        this.p1 = p1;
        this.p2 = p2;
    }

    public Segment(double x1, double y1, double x2, double y2) {
        a = y2-y1;
        b = x1-x2;
        c = -a*x2-b*y2;
        p1 = new Point3d(x1, y1, 0);
        p2 = new Point3d(x2, y2, 0);
    }

    public boolean isOnSegment(Point3d point) {

        // The 1e-5 tolerance applies to the unnormalised line equation. The point must also be
        // within the segment length of both ends, measured in x and y.
        if (a*point.x + b*point.y + c <= 0.00001 &&
            a*point.x + b*point.y + c >= -0.00001  &&
                distance2d(point, p1) <= distance2d(p1, p2) &&
                distance2d(point, p2) <= distance2d(p1, p2))

            return true;
        else
            return false;
    }

    private static double distance2d(Point3d u, Point3d v) {
        return Math.sqrt((u.x - v.x) * (u.x - v.x) + (u.y - v.y) * (u.y - v.y));
    }

    public String toString() {
        return "{"+a+", "+b+", "+ c+", "+p1+", "+p2+"}";
    }

    public Point3d getIntersection(Segment segment) {
        Point3d intersection = new Point3d();
        // Both a values zero means both lines are horizontal, and both b values zero means both
        // are vertical; otherwise, equal coefficient ratios mean the lines are parallel.
        if (segment.a == 0 && this.a == 0) {
            return null;
            //Parallel lines
        }
        else if(segment.b == 0 && this.b == 0)
        {
            //Parallel lines
            return null;
        }
        else if(segment.a != 0 && segment.b != 0 && this.a/segment.a == this.b/segment.b)
        {
            //Parallel lines
            return null;
        }
        else if (segment.a != 0)
        {
            // Cramer's rule for y, then x from the other segment's equation. Example: this
            // (0,0)-(2,2) has a=2, b=-2, c=0 and the other segment (0,2)-(2,0) has a=-2, b=-2,
            // c=4, so y=8/8=1 and x=-(-2+4)/-2=1.
            intersection.y = (this.a * segment.c - segment.a * this.c)/
                    (segment.a * this.b - this.a * segment.b);
            intersection.x = -(segment.b * intersection.y + segment.c)/segment.a;
        }
        else if (segment.b != 0)
        {
            // Here the other segment is horizontal (a=0), so y comes straight from it; this.a is
            // nonzero because the first check has already excluded two horizontal lines.
            intersection.x = (this.b * segment.c / segment.b - this.c) / this.a;
            intersection.y = -segment.c/segment.b;
        }
        else
        {
            // Reached when the other segment has a=b=0, meaning its endpoints coincide.
            return null;
        }

        // The point lies on both infinite lines; it is returned only if it also falls within both
        // segments' extents.
        if (this.isOnSegment(intersection) && segment.isOnSegment(intersection))
            intersection.z = 0;

        else
            return null;

        return intersection;
    }
}
