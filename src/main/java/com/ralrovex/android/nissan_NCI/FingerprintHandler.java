/*
 * Receives fingerprint scan results and forwards them to a FingerprintSuccessFailure listener.
 * startAuth begins a scan with a fresh CancellationSignal, which stopAuth later cancels, and a
 * scan starts only if USE_FINGERPRINT is granted. Errors and rejected fingers go to the listener,
 * and help messages appear as a toast. A success goes to the listener, or opens PIN entry instead
 * when the context is a SettingsActivity.
 */
package com.ralrovex.android.nissan_NCI;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.ralrovex.android.nissan_NCI.DashboardControls.PinEntryActivity;
import com.ralrovex.android.nissan_NCI.Settings.SettingsActivity;

@RequiresApi(api = Build.VERSION_CODES.M)
public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {
    public int fingerprintFailureCounter =0;
    private FingerprintSuccessFailure fingerprintSuccessFailure;
    private Context context;
    /**
     * startActivityForResult hands this code, 125, back to the settings screen's result handling.
     */
    private final int pinEntryPageRequestCode = 125;
    private CancellationSignal cancellationSignal;

    public FingerprintHandler(Context mContext, FingerprintSuccessFailure failFp) {
        context = mContext;fingerprintSuccessFailure=failFp;
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        fingerprintSuccessFailure.onFingerprintError();
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        update("Fingerprint Authentication help\n" + helpString, false);
    }

    @Override
    public void onAuthenticationFailed() {
        fingerprintSuccessFailure.onFingerprintFailure();
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        // From settings, a successful scan continues to PIN entry
        if (context instanceof SettingsActivity){


            ((AppCompatActivity)context).startActivityForResult(
                    new Intent(context, PinEntryActivity.class), pinEntryPageRequestCode
            );
        }else
        fingerprintSuccessFailure.onFingerprintSuccess();
    }

    public void update(String e, Boolean success) {
        Toast.makeText(context, "Message :: "+e, Toast.LENGTH_SHORT).show();
    }


    public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {
        // A new signal is made per scan, before the permission check, so stopAuth cancels the
        // latest one.
        cancellationSignal = new CancellationSignal();
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Flags 0 and a null handler make the callbacks arrive on the main thread.
        manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

    /**
     * Cancels the scan started by startAuth, so no callback reaches a screen that is gone.
     */
    public void stopAuth() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
    }
}
