/*
 * Looks for a node with a requested capability and reports the outcome to the context, which acts
 * as the StatusCallback. A capability check or the a(capabilityInfo) listener reports status 3
 * with a picked id when a capable node is found. Otherwise findNearbyNodes reports 2 with an id
 * when any connected node is listed, or 1 with null when none is. connect() registers the
 * listeners and runs the first check, and releaseListeners() removes them. installOnPhone sends a
 * remote intent whose answer arrives in resultReceiver.
 */
package com.torvelor.phonebatterylevel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.ResultReceiver;

import com.google.android.gms.common.api.f;
import com.google.android.gms.common.api.i;
import com.google.android.gms.common.api.j;
import com.google.android.gms.wearable.n;
import com.google.android.gms.wearable.o;
import com.google.android.gms.wearable.r;
import com.torvelor.phonebatterylevel.datalayer.NodeIds;

import java.util.List;
import java.util.Set;

public final class WearNodeMonitor implements f.b, f.c, com.google.android.gms.wearable.a.b, o.b {
    private final String capabilityKey;
    /**
     * Set on every capability result; null when the capability's node set was empty.
     */
    n connectedNode;
    /**
     * True only when the two-argument constructor built the client. Then connect() calls b() and
     * releaseListeners() calls d(), while a caller's client is left to its owner.
     */
    private boolean clientConnected = false;
    Context context;
    private f apiClient;
    StatusCallback statusCallback;
    private final String requestedCapability;
    /**
     * While true, connect() does nothing.
     */
    boolean resolving = false;

    // returns the last node of the set
    private static n pickBestNode(Set<n> set) {
        // An empty set gives null; which node comes last depends on the set's iteration order.
        n bestNode = null;
        for (n next : set) {
            bestNode = next;
        }
        return bestNode;
    }

    /**
     * context must implement StatusCallback or the cast throws. The result receiver also
     * casts it to Activity.
     */
    WearNodeMonitor(Context context, f googleApiClient, String capability)
    {
        statusCallback = (StatusCallback)context;
        apiClient = googleApiClient;
        requestedCapability = capability;
        capabilityKey = capability;
        this.context = context;
    }

    /**
     * Builds and owns its client, which connect() and releaseListeners() then connect and
     * disconnect.
     */
    WearNodeMonitor(Context context, String capability)
    {
        this(context, null, capability);
        // Replaces the null client that was passed to this() with one that calls back into this
        // monitor through f.b and f.c.
        apiClient = new f.a(context).a(r.f).a((f.b) this).a((f.c) this).a();
        clientConnected = true;
    }

    /**
     * Asks the connected phone to open this app's store page. The answer goes to resultReceiver,
     * sent through a Parcel so that it can cross processes.
     */
    public final void installOnPhone() {
        Intent playIntent = new Intent("android.intent.action.VIEW").addCategory("android.intent.category.BROWSABLE")
                .setData(Uri.parse("market://details?id=com.torvelor.phonebatterylevel"));
        Parcel parcel = Parcel.obtain();
        resultReceiver.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ResultReceiver parceledReceiver = ResultReceiver.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // setPackage limits the broadcast to that one package.
        context.sendBroadcast(new Intent("com.google.android.wearable.intent.action.REMOTE_INTENT")
                .setPackage("com.google.android.wearable.app")
                .putExtra("com.google.android.wearable.intent.extra.INTENT", playIntent)
                .putExtra("com.google.android.wearable.intent.extra.RESULT_RECEIVER", parceledReceiver));
    }

    final void releaseListeners() {
        // Removes the same listener and key that registerListeners added, and only when e() is
        // true.
        if (apiClient != null && apiClient.e()) {
            r.b.b(apiClient, this, capabilityKey);
            r.d.b(apiClient, this);
            if (clientConnected)
                apiClient.d();
        }
    }

    public final void connect() {
        if (!resolving) {
            // With an owned client, registration waits for a(Bundle) after b(); with a caller's
            // client, it happens right away.
            if (clientConnected)
                apiClient.b();
            else
                registerListeners();
        }
    }

    private void registerListeners() {
        // Registers for capability changes under capabilityKey and through r.d, then checks once
        // so the status does not wait for a first change.
        r.b.a(apiClient, this, capabilityKey);
        r.d.a(apiClient, this);
        checkCapability();
    }

    @Override // com.google.android.gms.wearable.a.b
    public final void a(com.google.android.gms.wearable.b capabilityInfo) {
        // Gives the same outcome as a successful checkCapability, but from the info passed in
        // instead of a query.
        this.connectedNode = pickBestNode(capabilityInfo.b());
        if (this.connectedNode != null)
            this.statusCallback.onStatusChanged(3, NodeIds.pickNodeId(capabilityInfo.b()));
        else
            findNearbyNodes();
    }

    private void checkCapability() {
        r.b.a(apiClient, capabilityKey).a(new j() {
            @Override
            public final void a(i result) {
                com.google.android.gms.wearable.a.c capabilityResult = (com.google.android.gms.wearable.a.c) result;
                // When a().b() is false, the callback returns without reporting any status.
                if (capabilityResult.a().b()) {
                    com.google.android.gms.wearable.b capabilityInfo = capabilityResult.b();
                    WearNodeMonitor.this.connectedNode = pickBestNode(capabilityInfo.b());
                    if (WearNodeMonitor.this.connectedNode != null) {
                        WearNodeMonitor.this.statusCallback.onStatusChanged(3, NodeIds.pickNodeId(capabilityInfo.b()));
                        return;
                    }
                    WearNodeMonitor.this.findNearbyNodes();
                    return;
                }
            }
        });
    }

    @Override // com.google.android.gms.common.api.f.b
    public final void a(Bundle bundle)
    {
        registerListeners();
    }

    @Override // com.google.android.gms.common.api.f.b
    public final void b_(int i) {
    }

    @Override // com.google.android.gms.common.api.f.c
    public final void a(com.google.android.gms.common.a_2 connectionResult) {
    }

    @Override // com.google.android.gms.wearable.o.b
    public final void a() {
        // Both o.b callbacks rerun checkCapability.
        checkCapability();
    }

    @Override // com.google.android.gms.wearable.o.b
    public final void b() {
        checkCapability();
    }

    /**
     * new Handler() binds to the looper of the thread that builds this monitor, so it must be
     * built on a thread with a looper, and results are delivered there.
     */
    private final ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {
        @Override
        protected final void onReceiveResult(int resultCode, Bundle resultData) {
            switch (resultCode) {
                // Code 0 launches c on the activity, with a listener whose a() finishes that
                // activity.
                case 0:
                    android.support.wearable.view.c confirmationActivityLauncher = new android.support.wearable.view.c();
                    final android.support.wearable.view.c.a appInstallConfirmationListener = new android.support.wearable.view.c.a() {
                        @Override
                        public final void a() {
                            ((Activity) context).finish();
                        }
                    };
                    confirmationActivityLauncher.b = appInstallConfirmationListener;
                    confirmationActivityLauncher.a((Activity)context);
                    break;
                // Code 1 launches c with its a set to 1; any other code throws.
                case 1:
                    android.support.wearable.view.c failureConfirmationLauncher = new android.support.wearable.view.c();
                    failureConfirmationLauncher.a = 1;
                    failureConfirmationLauncher.a((Activity)context);
                    break;
                default:
                    throw new IllegalStateException("Unexpected result " + resultCode);
            }
        }
    };

    public final void findNearbyNodes() {
        // Called when no capable node was found. It reports 2 with NodeIds.pickNodeId of the list,
        // or 1 with null when the list is empty.
        r.d.a(this.apiClient).a(new j() {
            @Override
            public final void a(i result) {
                List<n> connectedNodes = ((o.a) result).b();
                if (!connectedNodes.isEmpty()) {
                    WearNodeMonitor.this.statusCallback.onStatusChanged(2, NodeIds.pickNodeId(connectedNodes));
                    return;
                }
                WearNodeMonitor.this.statusCallback.onStatusChanged(1, null);
            }
        });
    }

    /**
     * Receives status 3, 2 or 1; for 3 and 2 the id comes from NodeIds.pickNodeId, and for 1 it is
     * null.
     */
    interface StatusCallback {
        void onStatusChanged(int status, String nodeId);
    }
}
