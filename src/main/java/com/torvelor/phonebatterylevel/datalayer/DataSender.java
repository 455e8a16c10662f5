package com.torvelor.phonebatterylevel.datalayer;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.api.f;
import com.google.android.gms.common.api.i;
import com.google.android.gms.common.api.j;
import com.google.android.gms.wearable.r;

/*
This class connects to the Wearable API and sends the payload as a message to a node that has the given capability
 */
public final class DataSender implements f.b {
    private String nodeId;
    private String path;
    private String capability;
    private byte[] payload;
    private Context context;
    private f apiClient;
    /**
     * Nothing is sent here. Sending waits for the a(Bundle) callback after apiClient.b().
     */
    public DataSender(Context context, String path, String capability, byte[] payload) {
        this(context, path, null, capability, payload);
    }

    /**
     * Without a capability the payload goes to nodeId.
     */
    public DataSender(Context context, String path, String nodeId, String capability, byte[] payload) {
        this.nodeId = nodeId;
        this.context = context;
        this.path = path;
        this.capability = capability;
        this.payload = payload;


        apiClient = new f.a(this.context)
                .a(r.f)
                .a(this)
                .a();

        apiClient.b();
    }
    /**
     * Uses its parameters, not the fields, so callers choose the target.
     */
    public void sendMessage(String path, String nodeId, byte[] payload) {

        // The client is released once the message is handed over.
        r.c.a(apiClient, nodeId, path, payload).a(new j() {
            @Override
            public void a(i result) {
                apiClient.d();
            }
        });


    }

    @Override
    public void a(Bundle bundle) {
        if (capability != null) {
            // Copied into final locals so the anonymous callback can capture them.
            final String path = this.path;
            final byte[] payload = this.payload;

            r.b.a(apiClient, capability).a(
                    new j(){

                        @Override
                        public void a(i result) {

                            // The cast assumes the result passed to the callback is that type.
                            String nodeId = NodeIds.pickNodeId(
                                    ((com.google.android.gms.wearable.a.c) result).b().b());

                            // When no node is found, nothing is sent and no error is raised;
                            // the client is released.
                            if (nodeId != null) {

                                sendMessage(path, nodeId, payload);

                            } else {
                                apiClient.d();
                            }



                        }
                    });

        } else if (nodeId != null) {
            sendMessage(this.path, nodeId, this.payload);
        }
    }

    @Override
    public void b_(int i) {

    }
}
