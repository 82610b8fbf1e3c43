package cz.ixroza.alite.communication;

import cz.ixroza.alite.communication.channel.DirectCommunicationChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * A communicator of an entity, known to others by its address, reached through its channels.
 */
public class DefaultCommunicator {

	private final String address;
	private final List<DirectCommunicationChannel> channels = new ArrayList<DirectCommunicationChannel>();

	public DefaultCommunicator(final String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public void addChannel(final DirectCommunicationChannel channel) {
		channels.add(channel);
	}
}
