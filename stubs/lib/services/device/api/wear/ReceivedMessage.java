package lib.services.device.api.wear;

/**
 * Stand-in for the Wear client API's received message; its content is in ReceivedMessageImpl.
 */
public interface ReceivedMessage {
}
