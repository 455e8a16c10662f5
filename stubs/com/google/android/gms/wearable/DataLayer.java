package com.google.android.gms.wearable;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.b.ag;
import com.google.android.gms.b.ai;
import com.google.android.gms.b.ay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Stand-in for the Wear data layer of Google Play services, which needs a paired device: one
 * in-process layer behind both the Wearable API (r) and the Wear client API
 * (lib.services.device.api). A run or test plays the other device through the peer methods:
 * it connects peer nodes with their capabilities and a handler for the messages sent to them,
 * sends messages and puts data items from a peer, and reads what this device put. Everything
 * that reaches this device's listeners arrives on the main thread.
 */
public final class DataLayer {

    /** What a peer does with a message that this device sends to it. */
    public interface PeerHandler {
        void onMessage(String path, byte[] data);
    }

    /** Receives a message that reached this device. */
    public interface MessageSink {
        void deliver(String sourceNodeId, String path, byte[] data);
    }

    private static final class Peer {
        final n node;
        final Set<String> capabilities;
        final PeerHandler handler;

        Peer(n node, Set<String> capabilities, PeerHandler handler) {
            this.node = node;
            this.capabilities = capabilities;
            this.handler = handler;
        }
    }

    private static final class CapabilityListener {
        final String capability;
        final Consumer<b> callback;

        CapabilityListener(String capability, Consumer<b> callback) {
            this.capability = capability;
            this.callback = callback;
        }
    }

    private static final Map<String, Peer> peers = new LinkedHashMap<>();
    private static final Map<String, h> dataItems = new LinkedHashMap<>();
    private static final Set<String> localCapabilities = new LinkedHashSet<>();
    private static final Map<Object, MessageSink> messageListeners = new LinkedHashMap<>();
    private static final Map<Object, CapabilityListener> capabilityListeners = new LinkedHashMap<>();
    private static final Map<Object, o.b> nodeListeners = new LinkedHashMap<>();
    private static final List<s> services = new ArrayList<>();

    private DataLayer() {
    }

    // ---- the other device, played by a run or test ----

    /** Connects a peer node that holds the given capabilities; listeners hear of it. */
    public static void connectPeer(String nodeId, boolean nearby, PeerHandler handler, String... capabilities) {
        Peer peer = new Peer(new n(nodeId, nearby), new LinkedHashSet<>(Arrays.asList(capabilities)), handler);
        synchronized (DataLayer.class) {
            peers.put(nodeId, peer);
        }
        announce(peer, true);
    }

    /** Disconnects a peer node; listeners of its capabilities hear that it is gone. */
    public static void disconnectPeer(String nodeId) {
        Peer peer;
        synchronized (DataLayer.class) {
            peer = peers.remove(nodeId);
        }
        if (peer != null) {
            announce(peer, false);
        }
    }

    /** A message from a peer to this device's message listeners and running listener services. */
    public static void sendFromPeer(final String nodeId, final String path, final byte[] data) {
        post(() -> {
            for (MessageSink sink : snapshot(messageListeners.values())) {
                sink.deliver(nodeId, path, data);
            }
            for (s service : snapshot(services)) {
                service.a(new m(path, data, nodeId));
            }
        });
    }

    /** A data item that a peer puts: each running listener service gets it as a changed item. */
    public static void putFromPeer(String nodeId, String path, j dataMap) {
        ai message = new ai();
        message.a = ag.a(dataMap, new ArrayList<Asset>());
        final h item = new h(itemUri(nodeId, path), ay.a(message));
        post(() -> {
            for (s service : snapshot(services)) {
                service.a(new g(Collections.singletonList(new f(1, item))));
            }
        });
    }

    /** The data item that this device put at the path, or null. */
    public static synchronized h dataItem(String path) {
        return dataItems.get(path);
    }

    /** Forgets every peer, item, capability and listener. */
    public static synchronized void reset() {
        peers.clear();
        dataItems.clear();
        localCapabilities.clear();
        messageListeners.clear();
        capabilityListeners.clear();
        nodeListeners.clear();
        services.clear();
    }

    // ---- this device, through the API stand-ins ----

    /** Sends to a peer's handler; false, with nothing delivered, for an unknown node. */
    public static boolean sendToPeer(String nodeId, final String path, final byte[] data) {
        final Peer peer;
        synchronized (DataLayer.class) {
            peer = nodeId == null ? null : peers.get(nodeId);
        }
        if (peer == null) {
            return false;
        }
        if (peer.handler != null) {
            post(() -> peer.handler.onMessage(path, data));
        }
        return true;
    }

    public static synchronized Set<n> nodesWith(String capability) {
        Set<n> nodes = new LinkedHashSet<>();
        for (Peer peer : peers.values()) {
            if (peer.capabilities.contains(capability)) {
                nodes.add(peer.node);
            }
        }
        return nodes;
    }

    public static synchronized List<n> connectedNodes() {
        List<n> nodes = new ArrayList<>();
        for (Peer peer : peers.values()) {
            nodes.add(peer.node);
        }
        return nodes;
    }

    static synchronized void putDataItem(String path, byte[] data) {
        dataItems.put(path, new h(itemUri("local", path), data));
    }

    static synchronized void setLocalCapability(String capability, boolean present) {
        if (present) {
            localCapabilities.add(capability);
        } else {
            localCapabilities.remove(capability);
        }
    }

    public static synchronized void addMessageListener(Object listener, MessageSink sink) {
        messageListeners.put(listener, sink);
    }

    public static synchronized void removeMessageListener(Object listener) {
        messageListeners.remove(listener);
    }

    static synchronized void addCapabilityListener(Object listener, String capability, Consumer<b> callback) {
        capabilityListeners.put(listener, new CapabilityListener(capability, callback));
    }

    static synchronized void removeCapabilityListener(Object listener) {
        capabilityListeners.remove(listener);
    }

    static synchronized void addNodeListener(o.b listener) {
        nodeListeners.put(listener, listener);
    }

    static synchronized void removeNodeListener(o.b listener) {
        nodeListeners.remove(listener);
    }

    static synchronized void register(s service) {
        services.add(service);
    }

    static synchronized void unregister(s service) {
        services.remove(service);
    }

    // ---- delivery ----

    private static void announce(final Peer peer, final boolean connected) {
        post(() -> {
            for (String capability : peer.capabilities) {
                b info = new b(capability, nodesWith(capability));
                for (CapabilityListener listener : snapshot(capabilityListeners.values())) {
                    if (listener.capability.equals(capability)) {
                        listener.callback.accept(info);
                    }
                }
                for (s service : snapshot(services)) {
                    service.a(info);
                }
            }
            for (o.b listener : snapshot(nodeListeners.values())) {
                if (connected) {
                    listener.a();
                } else {
                    listener.b();
                }
            }
        });
    }

    private static Uri itemUri(String nodeId, String path) {
        return Uri.parse("wear://" + nodeId + path);
    }

    private static synchronized <T> List<T> snapshot(java.util.Collection<T> items) {
        return new ArrayList<>(items);
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
