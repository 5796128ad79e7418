/*
 * Callbacks a component receives when it resumes, pauses or is destroyed.
 */
package com.valravan.tpartyutils.utils.inter;

public interface InterLifeCycle {
    void onResume();
    void onPause();
    void onDestroy();
}
