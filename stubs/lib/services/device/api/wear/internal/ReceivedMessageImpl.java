package lib.services.device.api.wear.internal;

import lib.services.device.api.wear.ReceivedMessage;

/**
 * Stand-in for the Wear client API's message as it arrives.
 */
public final class ReceivedMessageImpl implements ReceivedMessage {
    public final String path;
    public final byte[] data;

    public ReceivedMessageImpl(String path, byte[] data) {
        this.path = path;
        this.data = data;
    }
}
