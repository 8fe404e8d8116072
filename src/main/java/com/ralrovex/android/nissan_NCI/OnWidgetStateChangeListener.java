/*
 * Listener interface with one no-argument method, called when a widget's state changes.
 */
package com.ralrovex.android.nissan_NCI;

public interface OnWidgetStateChangeListener {
    void OnWidgetStateChange();
}
