package net.zallanor.base.net.callback;

import net.zallanor.utils.TLog;

/**
 * The answer to a request, on the UI thread: the reply's data as T, or the failure.
 */
public abstract class ReqCallback<T> {

    public abstract void onReqSuccess(T result);

    /**
     * Logs the failure; overriders call it after their own handling.
     *
     * @param statusCode the HTTP status or the reply's code, -1 when no reply came
     * @return whether the failure was handled; false here
     */
    public boolean onFailure(int statusCode, String errorMsg) {
        TLog.e("request failed: " + statusCode + " " + errorMsg);
        return false;
    }
}
