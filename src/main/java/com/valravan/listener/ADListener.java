/*
 * Generic load-result callback: onSuccess delivers the loaded object, adError delivers the
 * failure.
 */
package com.valravan.listener;

import com.valravan.error.ADError;

public interface ADListener<S> {

    void onSuccess(S obj);

    void adError(ADError error);
}
