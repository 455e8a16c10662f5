package lib.services.device.api.wear;

import com.google.android.gms.wearable.DataLayer;

import lib.services.device.api.tasks.Task;

/**
 * Stand-in for the Wear client API's capability client over the in-process DataLayer, where
 * every peer is connected, so each filter finds the same nodes.
 */
public final class CapabilityClient {

    public Task findCapability(final String capability, int filter) {
        return new Task(() -> new CapabilityResult(DataLayer.nodesWith(capability)));
    }
}
