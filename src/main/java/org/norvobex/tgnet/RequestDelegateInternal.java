/*
 * Callback with one method that receives an int response, an error code and text, and a network
 * type.
 */
package org.norvobex.tgnet;

public interface RequestDelegateInternal {
    public void run(int response, int errorCode, String errorText, int networkType);
}
