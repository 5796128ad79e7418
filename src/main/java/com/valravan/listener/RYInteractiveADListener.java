/*
 * Load callback extending the raw ADListener type, so onSuccess accepts a plain Object.
 */
package com.valravan.listener;

public interface RYInteractiveADListener extends ADListener {

}
