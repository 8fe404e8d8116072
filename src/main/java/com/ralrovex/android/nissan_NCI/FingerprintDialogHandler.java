/*
 * Declares fingerprint dialog callbacks for unavailability, validation and enrollment.
 */
package com.ralrovex.android.nissan_NCI;

public interface FingerprintDialogHandler {
    void handleOkNoFingerPrintAvailable();
    void handleFingerprintValidationDialog();
    void enrollFingerprintDialog(boolean isLoginEnabled);
}
