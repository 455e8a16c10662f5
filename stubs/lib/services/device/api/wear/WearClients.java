package lib.services.device.api.wear;

import android.content.Context;

/**
 * Stand-in for the Wear client API's entry point, over the same in-process data layer
 * (com.google.android.gms.wearable.DataLayer) as the Wearable API.
 */
public final class WearClients {

    public static MessageChannel messageClient(Context context) {
        return new MessageChannel();
    }

    public static CapabilityClient capabilityClient(Context context) {
        return new CapabilityClient();
    }
}
