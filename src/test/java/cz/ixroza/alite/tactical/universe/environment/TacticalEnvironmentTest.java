/*
 * Tests that the environment handler registers each new communicator in the universe's receiver
 * table under its entity's name. A second communicator for a taken name, from either add method,
 * leaves the first one in place. Building a DirectCommunicationChannel for a taken name throws
 * CommunicationChannelException and leaves the table unchanged.
 */
package cz.ixroza.alite.tactical.universe.environment;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.Map;

import org.junit.Test;

import cz.ixroza.alite.common.entity.Entity;
import cz.ixroza.alite.communication.DefaultCommunicator;
import cz.ixroza.alite.communication.channel.CommunicationChannelException;
import cz.ixroza.alite.communication.channel.DirectCommunicationChannel;
import cz.ixroza.alite.tactical.universe.TacticalUniverse;

public class TacticalEnvironmentTest {

	@Test
	public void communicatorsAreRegisteredUnderTheEntityNameAndATakenAddressIsReported() {
		final TacticalUniverse universe = new TacticalUniverse();
		final TacticalEnvironment.TacticalEnvironmentHandler handler = universe.getEnvironment().handler();
		final Map<String, DefaultCommunicator> table = universe.getCommunicationReceiverTable();

		final DefaultCommunicator a = handler.addDefaultCommunicator(new Entity("a"));
		final DefaultCommunicator b = handler.addDefaultDirectCommunicator(new Entity("b"));
		assertSame(a, table.get("a"));
		assertSame(b, table.get("b"));

		// the second communicator of a name is not registered
		handler.addDefaultDirectCommunicator(new Entity("a"));
		handler.addDefaultCommunicator(new Entity("b"));
		assertSame(a, table.get("a"));
		assertSame(b, table.get("b"));
		try {
			// A fresh communicator named a clashes with the registered one, so the constructor
			// must throw before fail is reached.
			new DirectCommunicationChannel(new DefaultCommunicator("a"), table);
			fail();
		} catch (final CommunicationChannelException e) {
			assertSame(a, table.get("a"));
		}
	}
}
