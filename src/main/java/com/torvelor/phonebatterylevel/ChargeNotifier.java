/*
 * Publishes the phone's charged flag and a vibrate preference as a data item from a background
 * thread. The constructor stores the context and flag, builds the API client with this object as
 * both listeners, then starts the worker. The worker calls the client, builds a request on a fixed
 * path, packs its map and assets into it and submits it. Each instance runs the worker once.
 */
package com.torvelor.phonebatterylevel;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.android.gms.b.ag;
import com.google.android.gms.b.ah;
import com.google.android.gms.b.ai;
import com.google.android.gms.b.ay;
import com.google.android.gms.common.api.f;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.j;
import com.google.android.gms.wearable.p;
import com.google.android.gms.wearable.q;
import com.google.android.gms.wearable.r;

import java.util.ArrayList;

/*
This class uses a Thread to connect to the Wearable API and publish the phone's charge state as a data item
 */
public final class ChargeNotifier implements f.b, f.c {

    /**
     * The constructor sets these before the worker starts, and the worker reads all three.
     */
    Context context;
    boolean charged;
    f apiClient;
    /**
     * Created with the object but started only on the constructor's last line, because run()
     * dereferences apiClient, which is null until then.
     */
    private Thread worker = new Thread(new Runnable() {
        @Override
        public void run() {

            apiClient.c();

            // When e() returns false, nothing is built or submitted and d() is not called.
            if (apiClient.e()) {

                String path = "/wear_listener_service/charged";


                // Defaults to true when the preference has never been set.
                boolean vibrate = PreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean("notifications_phone_vibrate", true);

                q dataRequest = q.a(path);
                p request = new p(dataRequest);

                request.b.a("is_charged_phone", charged);
                request.b.a("charged_phone_vibrate", vibrate);

                // serialize the data map and collect its assets
                j dataMap = request.b;
                ai serialized = new ai();
                ArrayList<Asset> assets = new ArrayList<>();
                // ag.a fills the assets list while producing the serialized form, and both are
                // then wrapped in ah.
                serialized.a = ag.a(dataMap, assets);
                ah converted = new ah(serialized, assets);
                request.a.b = ay.a(converted.a);

                // Each asset is attached under its list index as a decimal string, so three assets
                // get the keys "0", "1" and "2".
                int size = converted.b.size();
                for (int index = 0; index < size; index++) {
                    String key = Integer.toString(index);
                    Asset asset = converted.b.get(index);
                    if (key == null) {
                        String assetText = String.valueOf(asset);
                        int capacity = assetText.length() + 26;
                        String message = new StringBuilder(capacity).append("asset key cannot be null: ")
                                .append(assetText).toString();
                        throw new IllegalStateException(message);
                    }
                    // A null entry aborts the publish with IllegalStateException before anything
                    // is submitted.
                    if (asset == null) {
                        String keyText = String.valueOf(key);
                        String message = keyText.length() != 0 ? "asset cannot be null: key=".concat(keyText)
                                : "asset cannot be null: key=";
                        throw new IllegalStateException(message);
                    }
                    request.a.a(key, asset);
                }

                q putRequest = request.a;
                putRequest.c = 0L;
                r.a.a(apiClient, putRequest);


                apiClient.d();


        }
        }});

    ChargeNotifier(Context context, boolean charged) {
        this.charged = charged;
        this.context = context;


        apiClient =  new f.a(this.context)
                .a(r.f)
                .a((f.b) this)
                .a((f.c) this)
                .a();

        worker.start();
    }

    /**
     * These callbacks are empty because the worker drives the sequence itself.
     */
    @Override
    public void a(Bundle bundle) {

    }

    @Override
    public void a(com.google.android.gms.common.a_2 connectionResult) {

    }

    @Override
    public void b_(int i) {

    }
}
