/*
 * Receives FingerprintHandler's outcome: success, a rejected finger, or an error.
 */
package com.ralrovex.android.nissan_NCI;

public interface FingerprintSuccessFailure {
    void onFingerprintSuccess();
    void onFingerprintFailure();
    void onFingerprintError();
}
