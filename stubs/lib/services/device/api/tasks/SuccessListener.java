package lib.services.device.api.tasks;

/**
 * Stand-in for the Wear client API's success listener of a task.
 */
public interface SuccessListener {
    void onSuccess(Object result);
}
