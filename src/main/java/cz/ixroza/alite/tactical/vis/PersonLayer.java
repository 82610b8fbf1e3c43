/*
 * Draws people from a PersonStorage as colored dots: allies, foes, and gray for anyone else. An
 * optional set of names can limit which people are shown. The main create builds a group with one
 * styled point layer that re-reads the storage on every request. The other overloads supply
 * defaults (no filter, green allies, red foes) and may wrap the result in a key toggle.
 */
package cz.ixroza.alite.tactical.vis;

import cz.ixroza.alite.tactical.universe.entity.embodiment.Person;
import cz.ixroza.alite.tactical.universe.entity.embodiment.Team;
import cz.ixroza.alite.tactical.universe.environment.storage.PersonStorage;
import cz.ixroza.alite.vis.element.StyledPoint;
import cz.ixroza.alite.vis.element.aggregation.StyledPointElements;
import cz.ixroza.alite.vis.element.implemetation.StyledPointImpl;
import cz.ixroza.alite.vis.layer.GroupLayer;
import cz.ixroza.alite.vis.layer.VisLayer;
import cz.ixroza.alite.vis.layer.terminal.StyledPointLayer;
import cz.ixroza.alite.vis.layer.toggle.KeyToggleLayer;
import cz.ixroza.alite.vis.layer.toggle.ToggleLayer;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Set;

/**
 * Creates a visualization layer for a
 * {@link PersonStorage}.
 * 
 */
public class PersonLayer {

	/**
	 * A null name set shows everyone, but an empty set shows nobody, because contains is false for
	 * every name.
	 */
	public static VisLayer create(final PersonStorage personStorage, final Set<String>  entityNamesDisplay,
									final Color allyColor, final Color foeColor) {
		GroupLayer group = GroupLayer.create();
		group.addSubLayer(StyledPointLayer.create(new StyledPointElements() {
			@Override
			public Iterable<? extends StyledPoint> getPoints() {
				ArrayList<StyledPoint> points = new ArrayList<StyledPoint>();
				for (Person personInfo : personStorage.getPersons().values()) {
									
					//show only the persons in the set, draw all of them if the set is null
					if((entityNamesDisplay!=null) &&
						(!entityNamesDisplay.contains(personInfo.name))){
							continue;
					}
					
					// Gray covers any team other than ALLY or FOE.
					Color color = Color.DARK_GRAY;
					if (personInfo.team.equals(Team.ALLY)) {
						color = allyColor;
					} else if (personInfo.team.equals(Team.FOE)) {
						color = foeColor;
					}

					points.add(new StyledPointImpl(personInfo.actualPosition, color, 10));
				}
				return points;
			}
		}));

		return group;
	}
	
	/**
	 * No name filter, default colors and no toggle.
	 */
	public static VisLayer create(final PersonStorage personStorage) {
		return create(personStorage, null, Color.GREEN, Color.RED );

	}
	
	/**
	 * The toggled layer starts visible.
	 */
	public static VisLayer create(final PersonStorage personStorage, String toggleKey) {
		return create(personStorage, toggleKey, true);
	}
	
	/**
	 * The toggle starts enabled exactly when shown is true; no name filter is passed, so every
	 * person is drawn.
	 */
	public static VisLayer create(final PersonStorage personStorage, String toggleKey, boolean shown ) {
		ToggleLayer toggleLayer = KeyToggleLayer.create(toggleKey);
		toggleLayer.setEnabled(shown);
		toggleLayer.addSubLayer(create(personStorage, null, Color.GREEN, Color.RED));
		return toggleLayer;
	}

}
