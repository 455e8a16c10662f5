package lib.services.device.api.wear;

import com.google.android.gms.wearable.n;

import java.util.Set;

/**
 * Stand-in for the Wear client API's capability info: the nodes that hold a capability.
 */
public final class CapabilityResult {
    private final Set<n> nodes;

    CapabilityResult(Set<n> nodes) {
        this.nodes = nodes;
    }

    public Set<n> getNodes() {
        return nodes;
    }
}
