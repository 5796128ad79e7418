/*
 * Single-method callback telling a caller whether initialization succeeded or failed.
 */
package com.valravan;

public interface OnInitCompleteListener {

    void onInitializationComplete(boolean isSuccess);
}
