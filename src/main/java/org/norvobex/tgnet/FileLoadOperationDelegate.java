/*
 * Callback with three hooks: a finished name, an int failure state and a float progress value.
 */
package org.norvobex.tgnet;

public interface FileLoadOperationDelegate {
    void onFinished(String name);
    void onFailed(int state);
    void onProgressChanged(float progress);
}
