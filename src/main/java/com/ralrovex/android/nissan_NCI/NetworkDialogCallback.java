/*
 * One callback, onOk, for a network dialog's OK action.
 */
package com.ralrovex.android.nissan_NCI;

public interface NetworkDialogCallback {
    void onOk();
}
