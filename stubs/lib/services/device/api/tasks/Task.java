package lib.services.device.api.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

/**
 * Stand-in for the Wear client API's task: the result is read when it is due and handed to the
 * success listener on the main thread.
 */
public final class Task {
    private final Supplier<Object> result;

    public Task(Supplier<Object> result) {
        this.result = result;
    }

    public void addSuccessListener(final SuccessListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(result.get()));
    }
}
