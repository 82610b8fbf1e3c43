package cz.ixroza.alite.communication.channel;

import cz.ixroza.alite.communication.DefaultCommunicator;

import java.util.Map;

/**
 * A channel that registers its communicator under its address in the receiver table, where the
 * senders find it.
 */
public class DirectCommunicationChannel {

	public DirectCommunicationChannel(final DefaultCommunicator communicator,
			final Map<String, DefaultCommunicator> receiverTable) throws CommunicationChannelException {
		if (receiverTable.containsKey(communicator.getAddress())) {
			throw new CommunicationChannelException("The address " + communicator.getAddress() + " is already taken.");
		}
		receiverTable.put(communicator.getAddress(), communicator);
	}
}
