/*
 * Callback with one method that receives a TLObject response together with a TL_error value.
 */
package org.norvobex.tgnet;

public interface RequestDelegate {
    public void run(TLObject response, TLRPC.TL_error error);
}
