package cz.ixroza.alite.communication.eventbased;

import cz.ixroza.alite.common.event.EventProcessor;
import cz.ixroza.alite.communication.DefaultCommunicator;
import cz.ixroza.alite.communication.channel.CommunicationChannelException;
import cz.ixroza.alite.communication.channel.DirectCommunicationChannel;

import java.util.Map;

/**
 * A channel registered like the direct one; the simulation plays no part in it.
 */
public class EventBasedCommunicationChannel extends DirectCommunicationChannel {

	public EventBasedCommunicationChannel(final DefaultCommunicator communicator, final EventProcessor simulation,
			final Map<String, DefaultCommunicator> receiverTable) throws CommunicationChannelException {
		super(communicator, receiverTable);
	}
}
