package cz.ixroza.alite.tactical.universe.world.map.occlusions;

import cz.ixroza.alite.tactical.universe.world.map.Building;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;

/**
 * Uniform grid of gridCellCount by gridCellCount cells covering the world from origin (0, 0),
 * indexing walls and buildings per cell for area queries.
 */
public class BuildingMap {

    /**
     * Minimal X coordinate of the environment in Bullet coordinates
     */
    protected double worldOriginX;

    /**
     * Minimal Y coordinate of the environment in Bullet coordinates
     */
    protected double worldOriginY;

    /**
     * The size of the environment in X axis
     */
    protected double worldSizeX;

    /**
     * The size of the environment in Y axis
     */
    protected double worldSizeY;

    /**
     * All the buildings within this map
     */
    protected List<Building> buildings;

    /**
     * All the walls within this map
     */
    protected List<Wall> walls;

    /**
     * Number of grid cells in the X/Y axis.
     */
    protected int gridCellCount;

    /**
     * Size of a Grid cell measured in world coordinates
     */
    protected double gridCellSizeX;

    /**
     * Size of a Grid cell measured in world coordinates
     */
    protected double gridCellSizeY;

    /**
     * Walls for each grid cell.
     */
    protected Set<Wall>[][] wallsInGrid;

    /**
     * Buildings for each grid cell.
     */
    protected Set<Building>[][] buildingsInGrid;

    /**
     * @param gridCellCount Number of grid cells in the X/Y axis
     * @param worldSizeX    The size of the environment in X axis
     * @param worldSizeY    The size of the environment in Y axis
     * @param buildings     All the buildings within this map
     */
    public BuildingMap(int gridCellCount, double worldSizeX, double worldSizeY, List<Building> buildings) {
        this.gridCellCount = gridCellCount;
        this.worldOriginX = 0;
        this.worldOriginY = 0;
        this.worldSizeX = worldSizeX;
        this.worldSizeY = worldSizeY;
        this.buildings = buildings;
        walls = new ArrayList<Wall>();
        for (Building building : buildings) {
            for (Wall wall : building.getWalls()) {
                walls.add(wall);
            }
        }
        // E.g. a 1000 by 500 world with 10 cells per axis gives cells 100 wide and 50 high.
        this.gridCellSizeX = worldSizeX / gridCellCount;
        this.gridCellSizeY = worldSizeY / gridCellCount;
        initWallsInGrid();
        initBuildingsInGrid();
    }

    /**
     * Initialize {@link #wallsInGrid}
     */
    private void initWallsInGrid() {
        // Walls are located in grid cells, which are in turn located in 2D array
        wallsInGrid = new Set[gridCellCount][gridCellCount];
        // Initialize grid cells
        for (int j = 0; j < gridCellCount; j++) {
            for (int i = 0; i < gridCellCount; i++) {
                wallsInGrid[i][j] = new HashSet<Wall>();
            }
        }

        // Go through each wall and place it in individual grid cells
        for (Wall wall : walls) {
            // Indices of the individual grid cells
            int i0 = cell(wall.point0.x - worldOriginX, gridCellSizeX);
            int j0 = cell(wall.point0.y - worldOriginY, gridCellSizeY);
            int i1 = cell(wall.point1.x - worldOriginX, gridCellSizeX);
            int j1 = cell(wall.point1.y - worldOriginY, gridCellSizeY);
            int i2 = cell(wall.point2.x - worldOriginX, gridCellSizeX);
            int j2 = cell(wall.point2.y - worldOriginY, gridCellSizeY);

            // Place wall in grid cells
            wallsInGrid[i0][j0].add(wall);
            wallsInGrid[i1][j1].add(wall);
            wallsInGrid[i2][j2].add(wall);
        }
    }

    /**
     * Index of the grid cell holding an offset from the origin; a point on the far edge or
     * beyond it falls into the last cell, one before the origin into the first.
     */
    private int cell(double offset, double cellSize) {
        return Math.max(0, Math.min(gridCellCount - 1, (int) (offset / cellSize)));
    }

    /**
     * Compute buildingsInGrid from wallsInGrid
     */
    private void initBuildingsInGrid() {
        // Buildings are located in grid cells, which are in turn located in 2D array
        buildingsInGrid = new Set[gridCellCount][gridCellCount];
        // Initialize grid cells
        for (int j = 0; j < gridCellCount; j++) {
            // Derived from wallsInGrid, so it must run after initWallsInGrid. A building appears
            // in a cell only through its walls' points.
            for (int i = 0; i < gridCellCount; i++) {
                Set<Building> set = new HashSet<Building>();
                buildingsInGrid[i][j] = set;
                for (Wall wall : wallsInGrid[i][j]) {
                    set.add(wall.building);
                }
            }
        }
    }

    /**
     * Return all walls which are possibly visible to the camera
     *
     * @param cameraPosition camera position
     * @param cameraRadius   the size of the area to look for walls
     * @return list of visible walls
     */
    public Set<Wall> getWalls(Point3d cameraPosition, double cameraRadius) {

        // Removes walls that appear in several cells, keeping the order of first encounter (rows j
        // outer, columns i inner).
        Set<Wall> set = new LinkedHashSet<Wall>();
        // E.g. x 250, radius 60 and cell width 100 give iMin 1 and iMax 3. If the area lies wholly
        // outside the grid, clamping leaves min above max and an empty set is returned.
        int iMin = (int) ((cameraPosition.x - cameraRadius - worldOriginX) / gridCellSizeX);
        int iMax = (int) ((cameraPosition.x + cameraRadius - worldOriginX) / gridCellSizeX);
        int jMin = (int) ((cameraPosition.y - cameraRadius - worldOriginY) / gridCellSizeY);
        int jMax = (int) ((cameraPosition.y + cameraRadius - worldOriginY) / gridCellSizeY);
        if (iMin < 0) iMin = 0;
        if (jMin < 0) jMin = 0;
        if (iMax >= gridCellCount) iMax = gridCellCount - 1;
        if (jMax >= gridCellCount) jMax = gridCellCount - 1;

        for (int j = jMin; j <= jMax; j++) {
            for (int i = iMin; i <= iMax; i++) {
                set.addAll(wallsInGrid[i][j]);
            }
        }

        return set;
    }

    public static double distance(Point2d p1, Point2d p2) {
        double dx = p1.x - p2.x;
        double dy = p1.y - p2.y;
        return Math.sqrt(dx * dx + dy * dy);
    }
}
