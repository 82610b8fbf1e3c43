/*
 * Writes each tactical person's name next to its oriented position on every paint. Allies are
 * green, foes red and any other team gray. create wraps the layer in a key toggle that starts
 * hidden.
 */
package cz.ixroza.alite.tactical.vis;

import cz.ixroza.alite.tactical.universe.entity.embodiment.TacticalPerson;
import cz.ixroza.alite.tactical.universe.entity.embodiment.Team;
import cz.ixroza.alite.tactical.universe.environment.storage.TacticalPersonStorage;
import cz.ixroza.alite.vis.Vis;
import cz.ixroza.alite.vis.layer.AbstractLayer;
import cz.ixroza.alite.vis.layer.VisLayer;
import cz.ixroza.alite.vis.layer.toggle.KeyToggleLayer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Draws the names of all persons, colored by their team.
 */
public class TacticalPersonNameLayer extends AbstractLayer {
	
	protected TacticalPersonStorage persons;
	

	public TacticalPersonNameLayer(TacticalPersonStorage persons) {
		this.persons = persons;
	}
	
	@Override
	public void paint(Graphics2D canvas) {
			
			canvas.setStroke(new BasicStroke(1));

			for ( TacticalPerson person : persons.getPersons().values() ) {
				// Resetting to gray for each person keeps the previous person's team color from
				// carrying over.
				canvas.setColor(Color.GRAY);
				if (person.team.equals(Team.ALLY)) {
					canvas.setColor(Color.GREEN);
				} else if (person.team.equals(Team.FOE)) {
					canvas.setColor(Color.RED);
				}
				
				// The name is shifted 4 pixels right and down from the projected point, e.g. a
				// person projected to (100, 200) is labeled at (104, 204).
				canvas.drawString(person.name, 
								Vis.transX(person.getOrientedPosition().x) + 4,
								Vis.transY(person.getOrientedPosition().y) + 4);
			}
	}
	
	/**
	 * @param persons persons
	 * @return toggleable layer displaying the names of the persons.
	 */
	public static VisLayer create(final TacticalPersonStorage persons, String toggleKey) {
		// The names stay hidden until toggleKey is pressed.
		KeyToggleLayer toggle = KeyToggleLayer.create( toggleKey );
		toggle.addSubLayer( new TacticalPersonNameLayer(persons));
		toggle.setEnabled(false);
		return toggle;
	}
}
