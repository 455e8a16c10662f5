package lib.services.device.api.wear;

import com.google.android.gms.wearable.DataLayer;

import lib.services.device.api.wear.internal.ReceivedMessageImpl;

/**
 * Stand-in for the Wear client API's message client over the in-process DataLayer.
 */
public final class MessageChannel {

    public void addListener(final MessageListener listener) {
        DataLayer.addMessageListener(listener, (source, path, data) -> listener.onMessageReceived(new ReceivedMessageImpl(path, data)));
    }

    public void removeListener(MessageListener listener) {
        DataLayer.removeMessageListener(listener);
    }

    /** Delivered to the peer's handler; nothing goes to an unknown node. */
    public void sendMessage(String nodeId, String path, byte[] data) {
        DataLayer.sendToPeer(nodeId, path, data);
    }

    public interface MessageListener {
        void onMessageReceived(ReceivedMessage message);
    }
}
