package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

/**
 * Stand-in for Play services' PendingResult: the result is read when it is due and handed to the
 * callback on the main thread, as the real service does.
 */
public final class PendingResult<R extends i> {
    private final Supplier<R> result;

    public PendingResult(Supplier<R> result) {
        this.result = result;
    }

    public void a(final j callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.a(result.get()));
    }
}
