package cz.ixroza.alite.tactical.universe.world.map;

import cz.ixroza.alite.tactical.util.Point;

/**
 * Class <code>MapPosition</code> represents a particular position of the street graph.
 * Position is defined by its coordinates which are inherited from class #Point.
 * Each position has its unique identifier. 
 */
public class MapPosition extends Point {
	
	/**
	 * Version identification key
	 */
	private static final long serialVersionUID = 297141107036920194L;
	
	/**
	 * Shared by all positions and advanced by every constructor, so intIDs follow creation order
	 * starting at 0.
	 */
	private static int nextIntID = 0;

	private final String id;

	private int intID;
	
	/**
	 * Stays 0 until setLayer is called.
	 */
	private int layer;

	/**
	 * Creates a position of the street graph from its cartesian coordinates and unique identifier.
	 *
	 * @param id Unique identifier of created position.
	 * @param x X coordinate of the position.
	 * @param y Y coordinate of the position.
	 * @param z Z coordinate of the position.
	 */
	public MapPosition(String id, double x, double y, double z) {
		super(x, y, z);
		this.id = id;
		// The int ID is independent of the string id.
		intID = nextIntID++;
	}

	/**
	 * Creates a position of the street graph from its coordinates and unique identifier.
	 *
	 * @param id Unique identifier of created position.
	 * @param position #Point to which the position corresponds.
	 */
	public MapPosition(String id, Point position) {
		super(position);
		this.id = id;
		this.intID = nextIntID++;
	}

	/**
	 * Returns identifier of this position.
	 *
	 * @return Unique identifier.
	 */
	public String getId() {
		return this.id;
	}

	/**
	 * Returns the term used to describe this position.
	 *
	 * @return The identifier prefixed with "n".
	 */
	public String getTerm() {
		// For example, id "12" gives term "n12".
		return "n" + getId();
	}

	/**
	 * Returns string representation of the position.
	 *
	 * @return The string representation of the position.
	 */
	@Override
	public String toString() {
		return this.id;
	}

	/**
	 * Resets the class variable #nextIntID.
	 * The variable is used to create unique integral identification number of each created position.
	 */
	public static final void resetIntIDs() {
		// Positions created after a reset can get the same int ID as positions that still exist.
		// Int IDs are unique only among positions created since the last reset.
		nextIntID = 0;
	}

	public int getIntId() { return intID;  }

	public int getLayer() {
		return layer;
	}

	public void setLayer(int layer) {
		this.layer = layer;
	}
}
