package cz.ixroza.alite.communication.channel;

/**
 * A channel cannot be set up, e.g. its address is taken.
 */
public class CommunicationChannelException extends Exception {

	private static final long serialVersionUID = 1L;

	public CommunicationChannelException(final String message) {
		super(message);
	}
}
