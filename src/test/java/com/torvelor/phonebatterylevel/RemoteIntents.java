package com.torvelor.phonebatterylevel;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.ResultReceiver;

import com.android.internal.os.IResultReceiver;

/** Plays the Wear companion app that answers a remote intent through its result receiver. */
final class RemoteIntents {

    static void answer(Intent remoteIntent, int resultCode) {
        ResultReceiver receiver = remoteIntent.getParcelableExtra("com.google.android.wearable.intent.extra.RESULT_RECEIVER");
        // Across processes the answer goes through the receiver's binder.
        Parcel parcel = Parcel.obtain();
        receiver.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        try {
            IResultReceiver.Stub.asInterface(parcel.readStrongBinder()).send(resultCode, null);
        } catch (android.os.RemoteException e) {
            throw new AssertionError(e);
        } finally {
            parcel.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
