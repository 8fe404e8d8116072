package com.ralrovex.android.nissan_NCI.IOSDialog;

/**
 * Called when a button of an {@link iOSDialog} is tapped. The dialog stays open until the
 * listener dismisses it.
 */
public interface iOSDialogClickListener {

    void onClick(iOSDialog dialog);
}
