/*
 * Callback interface with one no-argument method, invoked when continue is clicked.
 */
package com.ralrovex.android.nissan_NCI;

public interface OnContinueFingerprintHandler {
    void onContinueClick();
}
