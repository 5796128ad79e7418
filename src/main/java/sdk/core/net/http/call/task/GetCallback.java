package sdk.core.net.http.call.task;

import sdk.core.net.http.call.GetResponse;

/**
 * Result of an HTTP task, called on the task's thread.
 */
public interface GetCallback {
    /**
     * Exactly one of these runs per task. An HTTP error status still arrives in onResponse.
     */
    void onFailure(Exception error);

    void onResponse(GetResponse response);
}
