/*
 * Holds a 3D point with value equality and hashing, plus static routines that outline point sets
 * in the x-z plane, where y is only carried along. getConvexHull sorts the points by x then z with
 * ConvexHullComparator and builds a lower then an upper chain, using minus and cross to drop inner
 * points. getConcaveHull instead walks the edges of a SimpleGraph from its leftmost node to its
 * rightmost node along one side and back along the other, then returns the collected vertices
 * reversed. compareTo orders by y only.
 */
package cz.ixroza.alite.tactical.util.objreader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/** Vertex represantion. And some static operations */
public class VertexGeometric implements Comparable<VertexGeometric>{

    /** coordinates */
    public float x=0, y=0, z=0;

    /**
     * Constructuror. Parameters are coordinate x, y, z of vertex
     * @param x coord
     * @param y coord
     * @param z coord
     */
    public VertexGeometric(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    //Operations for Convex Hull

    /**
     * Calculate cross product to other vertex in the x-z plane
     * @param vertexGeom other vertex
     * @return cross product of the x and z components
     */
    public float cross (VertexGeometric vertexGeom) {
        // Only x and z take part, so y never affects hull tests; (1,9,0) cross (0,4,1) gives 1*1 -
        // 0*0 = 1 whatever y is.
        return x * vertexGeom.z - z * vertexGeom.x;

    }

    /**
     * Calculates difference between this and other vertex in x and z, y is averaged
     * @param vertexGeom other vertex
     * @return
     */
    public VertexGeometric minus (VertexGeometric vertexGeom) {
        // Example: (3,2,5) minus (1,4,2) gives (2,3,3); y is the mean rather than a difference,
        // and cross ignores it anyway.
        return new VertexGeometric(x - vertexGeom.x, (y+vertexGeom.y)/2f, z - vertexGeom.z);
    }

    /**
     * Calculates Concave Hull
     * @param graph SimpleGraph
     * @return ArrayList<VertexGeometric> representing concave hull
     */
    public static ArrayList<VertexGeometric> getConcaveHull(SimpleGraph graph) {

        ArrayList<VertexGeometric> concaveHull = new ArrayList<VertexGeometric>();
        // Start values: the left candidate begins at x = Float.MAX_VALUE and the right one at
        // -Float.MAX_VALUE, so the first real node with a smaller or larger x replaces each.
        Node mostLeftNode = new Node(new VertexGeometric(Float.MAX_VALUE, 0f, Float.MAX_VALUE));
        Node mostRightNode = new Node(new VertexGeometric(-Float.MAX_VALUE, 0f, Float.MAX_VALUE));
        for (int i = 0; i < graph.getNodes().size(); i++) {
            if (graph.getNodes().get(i).getVertexGeometric().x < mostLeftNode.getVertexGeometric().x) {
                mostLeftNode = graph.getNodes().get(i);
            } else if (graph.getNodes().get(i).getVertexGeometric().x == mostLeftNode.getVertexGeometric().x) {
                // On an x tie the left end keeps the node with the smaller z.
                if (mostLeftNode.getVertexGeometric().z > graph.getNodes().get(i).getVertexGeometric().z) {
                    mostLeftNode = graph.getNodes().get(i);
                }
            }
            if (graph.getNodes().get(i).getVertexGeometric().x > mostRightNode.getVertexGeometric().x) {
                mostRightNode = graph.getNodes().get(i);
            } else if (graph.getNodes().get(i).getVertexGeometric().x == mostRightNode.getVertexGeometric().x) {
                // On an x tie the right end keeps the node with the larger z.
                if (mostRightNode.getVertexGeometric().z < graph.getNodes().get(i).getVertexGeometric().z) {
                    mostRightNode = graph.getNodes().get(i);
                }
            }
        }

        // Indexed by getID, which works because SimpleGraph.addNode numbers nodes 0, 1, 2 and so
        // on in list order.
        boolean[] visited = new boolean[graph.getNodes().size()];
        for (int i = 0; i < visited.length; i++) {
            visited[i] = false;
        }

        Node tempNode;
        concaveHull.add(mostLeftNode.getVertexGeometric());
        Node currentNode = mostLeftNode;
        // Marking the start visited means neither walk can pick it as a next step; the return walk
        // reaches it only through the 0.1 proximity test below.
        visited[mostLeftNode.getID()] = true;
        ArrayList<Node> visitedNodes = new ArrayList<Node>();
        visitedNodes.add(mostLeftNode);
        // old is bumped for every node in visitedNodes each time one joins, so a node's value
        // counts the joins since its own and earlier nodes end with larger values; the
        // backtracking step relies on this.
        mostLeftNode.old++;
        while (!currentNode.equals(mostRightNode)) {
            double maxAngle = -Double.MAX_VALUE;
            Node bestNode = null;
            tempNode = null;

            for (int i = 0; i < currentNode.getNeighbours().size(); i++) {
                tempNode = currentNode.getNeighbours().get(i);
                // atan2(dz, dx) lies in (-pi, pi]; taking the largest angle among unvisited
                // neighbours prefers steps towards +z, e.g. dx=1, dz=1 (pi/4) beats dx=1, dz=0
                // (0).
                double tempAngle = Math.atan2(tempNode.getVertexGeometric().z - currentNode.getVertexGeometric().z, tempNode.getVertexGeometric().x - currentNode.getVertexGeometric().x);
                if (tempAngle > maxAngle && !visited[tempNode.getID()]) {
                    maxAngle = tempAngle;
                    bestNode = tempNode;
                }
            }
            if (bestNode!=null){
                visited[bestNode.getID()] = true;
                concaveHull.add(bestNode.getVertexGeometric());
                if (!visitedNodes.contains(bestNode)) {
                    visitedNodes.add(bestNode);
                    for (int i = 0; i < visitedNodes.size(); i++) {
                        visitedNodes.get(i).old++;
                    }
                }
                currentNode = bestNode;
            } else {
                // With no unvisited neighbour the walk jumps straight to the right end, whether or
                // not an edge leads there, which ends the first loop.
                currentNode = mostRightNode;
                visited[mostRightNode.getID()] = true;
                concaveHull.add(mostRightNode.getVertexGeometric());
                visitedNodes.add(mostRightNode);
                for (int i = 0; i < visitedNodes.size(); i++){
                    visitedNodes.get(i).old++;
                }
            }
        }

        // The return walk uses the opposite rule, the smallest angle, so it follows the other side
        // of the shape.
        while (!currentNode.equals(mostLeftNode)) {
            double minAngle = Double.MAX_VALUE;
            Node bestNode = null;
            tempNode = null;
            for (int i = 0; i < currentNode.getNeighbours().size(); i++) {
                tempNode = currentNode.getNeighbours().get(i);
                double tempAngle = Math.atan2(tempNode.getVertexGeometric().z - currentNode.getVertexGeometric().z, tempNode.getVertexGeometric().x - currentNode.getVertexGeometric().x);
                if (tempAngle < minAngle && !visited[tempNode.getID()]) {
                    minAngle = tempAngle;
                    bestNode = tempNode;
                }
            }
            if (bestNode!=null) {
                visited[bestNode.getID()] = true;
                concaveHull.add(bestNode.getVertexGeometric());
                if (!visitedNodes.contains(bestNode)){
                    visitedNodes.add(bestNode);
                    for (int i = 0; i < visitedNodes.size(); i++){
                        visitedNodes.get(i).old++;
                    }
                }
                currentNode = bestNode;
            } else {
                // Dead end: either a neighbour lies within 0.1 of the left end in x and z, which
                // closes the outline, or the walk steps back to the visited neighbour with the
                // largest old value, the one that joined earliest, re-adding its vertex so the
                // hull can repeat points.
                int max = -1;
                Node used = null;
                for (int i = 0; i < currentNode.getNeighbours().size(); i++) {
                    tempNode = currentNode.getNeighbours().get(i);
                    if (Math.abs(tempNode.getVertexGeometric().x - mostLeftNode.getVertexGeometric().x) < 0.1 && Math.abs(tempNode.getVertexGeometric().z - mostLeftNode.getVertexGeometric().z) < 0.1) {
                        currentNode = mostLeftNode;
                        break;
                    }
                    if (visited[tempNode.getID()]) {
                        if (max < tempNode.getOld()) {
                            max = tempNode.getOld();
                            used = tempNode;
                        }
                    }
                }
                // tempNode is the last neighbour scanned; since the scan breaks at the first
                // neighbour near the left end, this test holds exactly when that break happened
                // and currentNode is already the left end.
                if (Math.abs(tempNode.getVertexGeometric().x - mostLeftNode.getVertexGeometric().x) < 0.1 && Math.abs(tempNode.getVertexGeometric().z - mostLeftNode.getVertexGeometric().z) < 0.1) {

                } else {
                    concaveHull.add(used.getVertexGeometric());
                    currentNode = used;
                }
            }
        }

        // Reverses the list in place by swapping ends inward; for five entries it swaps 0 with 4
        // and 1 with 3, leaving 2.
        for (int i = 0; i < concaveHull.size()/2; i++) {
            VertexGeometric temp = concaveHull.get(i);
            concaveHull.set(i, concaveHull.get(concaveHull.size()-1 - i));
            concaveHull.set(concaveHull.size()-1 - i, temp);
        }
        return concaveHull;
    }

    /**
     * Calculates Convex Hull
     * @param nonConvexSet Non convex set of vertices
     * @return ArrayList<VertexGeometric> representing convex hull
     */
    public static ArrayList<VertexGeometric> getConvexHull(ArrayList<VertexGeometric> nonConvexSet) {
        int n = nonConvexSet.size();
        // Collections.sort reorders the caller's own list, by x then z.
        Collections.sort(nonConvexSet, new ConvexHullComparator());
        // Filled with 2n placeholders so set(k) can write any chain position; the lower and upper
        // chains together never exceed 2n entries.
        ArrayList<VertexGeometric> ans = new ArrayList<VertexGeometric>(2*n);
        for (int i = 0; i < 2*n; i++){
            ans.add(new VertexGeometric(0, 0, 0));
        }
        int k = 0;
        int t = 0;
        for (int i = 0; i < n; i++) {
            VertexGeometric p = nonConvexSet.get(i);
            // Lower chain: pop the last kept point while p, ans[k-1] and ans[k-2] give a positive
            // x-z cross; a cross of exactly 0 does not pop, so collinear points stay.
            while (k - t >= 2 && ( p.minus(ans.get(k - 1))).cross( p.minus(ans.get(k - 2)) ) > 0 ) {
                k--;
            }
            ans.set(k++, p);
        }
        k--;
        // k-- and t = k make the rightmost point, which the reverse loop writes again first, the
        // base of the upper chain, and k - t >= 2 keeps upper pops from reaching into the lower
        // chain.
        t = k;
        for (int i = n - 1; i >= 0; i--) {
            VertexGeometric p = nonConvexSet.get(i);
            while (k - t >= 2 && ( p.minus(ans.get(k - 1))).cross( p.minus(ans.get(k - 2)) ) > 0) {
                k--;
            }
            ans.set(k++, p);
        }
        // The reverse loop ends by re-adding the first sorted point and k-- drops it. For two
        // distinct points a, b this leaves [a, b]; a single point leaves k at 0 and an empty
        // result, as does an empty input.
        k--;
        ArrayList<VertexGeometric> convHull = new ArrayList<VertexGeometric>();
        for (int i = 0; i < k; i++) {
            convHull.add(ans.get(i));
        }
        return convHull;
    }


    @Override
    public int hashCode() {
        // Uses the same floatToIntBits values as equals, so equal vertices hash equal, as
        // hash-based collections require.
        final int prime = 31;
        int result = 1;
        result = prime * result + Float.floatToIntBits(x);
        result = prime * result + Float.floatToIntBits(y);
        result = prime * result + Float.floatToIntBits(z);
        return result;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        VertexGeometric other = (VertexGeometric) obj;
        // Bit comparison makes 0.0f and -0.0f unequal and NaN equal to NaN, unlike ==.
        if (Float.floatToIntBits(x) != Float.floatToIntBits(other.x))
            return false;
        if (Float.floatToIntBits(y) != Float.floatToIntBits(other.y))
            return false;
        if (Float.floatToIntBits(z) != Float.floatToIntBits(other.z))
            return false;
        return true;
    }


    @Override
    public String toString() {
        // CollisionBoxesDetector uses this text as the map key for a vertex.
        return "(" + x + "," + y + "," + z + ")";
    }


    @Override
    public int compareTo(VertexGeometric other) {
        // Orders by y alone, so vertices with equal y but different x or z compare as 0 although
        // equals is false.
        if (this.y < other.y) return -1;
        else if (this.y > other.y) return 1;

        return 0;
    }

    static class ConvexHullComparator implements Comparator<VertexGeometric> {

        public ConvexHullComparator() {
        }

        @Override
        public int compare(VertexGeometric o1, VertexGeometric o2) {
            // Orders by x, then z; y is ignored, so points differing only in y compare as 0.
            if (o1.x == o2.x){
                if (o1.z - o2.z < 0) {
                    return -1;
                } else if (o1.z - o2.z > 0) {
                    return 1;
                }
                return 0;
            } else {
                if (o1.x - o2.x < 0) {
                    return -1;
                } else {
                    return 1;
                }
            }
        }

    };


}
