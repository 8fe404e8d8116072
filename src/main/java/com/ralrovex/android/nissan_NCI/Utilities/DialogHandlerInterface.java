package com.ralrovex.android.nissan_NCI.Utilities;

/**
 * Receives the button choice of the two-button dialogs in AppUtils (showDialog, showDialogRateApp,
 * showDialogVINError). Each is called after the dialog is dismissed.
 */
public interface DialogHandlerInterface {

    void okClicked();

    void cancelClicked();
}
