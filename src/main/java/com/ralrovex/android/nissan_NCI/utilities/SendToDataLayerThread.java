/*
 * Sends one string message to each connected wearable node on a background thread and reports a
 * single outcome to a Handler. The outcome is a Message whose what is the caller-given type. run()
 * blocks on the node query and on each send, then sleeps for the wait time. An interrupt during
 * that sleep makes run() post the status and error recorded through setSuccess and
 * setFailureReason, so those calls must come before the interrupt. If the sleep ends with no
 * interrupt, run() posts a timeout failure instead.
 */
package com.ralrovex.android.nissan_NCI.utilities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

public class SendToDataLayerThread extends Thread {
    public static final int MESSAGE_FAILURE = 0;
    public static final int MESSAGE_SUCCESS = 1;
    public static final int MESSAGE_ERROR = 2;
    public static final int MESSAGE_APP_NOT_ACTIVE = 2;
    public static final int MESSAGE_NOT_CONNECTED = 3;
    private static final String TAG = "SendToDataLayerThread";
    /**
     * Reported when the wait is interrupted; it starts as success, so an interrupt with no earlier
     * setSuccess call reports success.
     */
    public int MESSAGE_STATUS = MESSAGE_SUCCESS;
    private String errorMessage = "";
    /**
     * Stays -1 until setFailureReason parses a code.
     */
    private int errorCode = -1;
    private final String mPath;
    private final String mMessage;
    private final GoogleApiClient mGoogleApiClient;
    /**
     * Milliseconds handed to sleep after all sends.
     */
    private final int mWaitTime;
    private final Handler mHandler;
    private final int mMessageType;

    public SendToDataLayerThread(String path, String message, GoogleApiClient client, int time, Handler handler, int messagetype) {
        mPath = path;
        mMessage = message;
        mGoogleApiClient = client;
        mWaitTime = time;
        mHandler = handler;
        mMessageType = messagetype;
    }

    public void run() {
        // await() blocks this thread until the connected-node query completes.
        NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).await();
        if (nodes.getNodes() != null && nodes.getNodes().size() == 0) {
            // With no node connected, arg1 carries MESSAGE_NOT_CONNECTED, and both the sends and
            // the wait are skipped.
            mHandler.obtainMessage(mMessageType, MESSAGE_NOT_CONNECTED, 0).sendToTarget();
            return;
        } else {
            for (Node node : nodes.getNodes()) {

                try {
                    // There is a 3 s pause before each node's send, so two nodes add 6 s before
                    // the wait below. An interrupt here ends the loop and is passed on to the wait
                    // below. The send result is not inspected.
                    sleep(3000);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                    interrupt();
                    break;
                }

                MessageApi.SendMessageResult result = Wearable.MessageApi.sendMessage(mGoogleApiClient, node.getId(), mPath, mMessage.getBytes()).await();
            }
        }
        // Wait for this to finish before checking the message's status
        try {
            sleep(mWaitTime);
        } catch (InterruptedException e) {
            // Interrupted during the wait: arg1 carries the recorded status, arg2 is 1, and the
            // bundle holds errorMessage and errorCode.
            Message msg = mHandler.obtainMessage(mMessageType, MESSAGE_STATUS, 1);
            Bundle bun = new Bundle();
            bun.putString("message", errorMessage);
            bun.putInt("code", errorCode);
            msg.setData(bun);
            msg.sendToTarget();
            return;
        }

        // The wait ran out with no interrupt, so a failure is posted with arg2 0 and the timeout
        // text.
        Message msg = mHandler.obtainMessage(mMessageType, MESSAGE_FAILURE, 0);
        Bundle bun = new Bundle();
        bun.putString("message", Util.TimeoutMessage);
        bun.putInt("code", errorCode);
        msg.setData(bun);
        msg.sendToTarget();
    }

    /**
     * Any value other than MESSAGE_SUCCESS, MESSAGE_FAILURE or 2 leaves the status unchanged.
     */
    public void setSuccess(int result) {
        if (result == MESSAGE_SUCCESS) {
            MESSAGE_STATUS = MESSAGE_SUCCESS;
        } else if (result == MESSAGE_FAILURE) {
            MESSAGE_STATUS = MESSAGE_FAILURE;
        } else if (result == MESSAGE_APP_NOT_ACTIVE) {
            MESSAGE_STATUS = MESSAGE_APP_NOT_ACTIVE;
        }
    }

    /**
     * Skips the first byte, decodes the rest with the default charset and splits it on commas, so
     * the bytes of "Xfailed,42" give errorMessage "failed" and errorCode 42. A payload of zero or
     * one byte changes nothing. A payload with no comma, or with a non-numeric second field,
     * throws.
     */
    public void setFailureReason(byte[] errorData) {
        if (errorData != null && errorData.length > 1) {
            byte[] subArray = new byte[errorData.length - 1];
            System.arraycopy(errorData, 1, subArray, 0, errorData.length - 1);
            String[] messageColl = new String(subArray).split(",");
            errorMessage = messageColl[0];
            errorCode = Integer.valueOf(messageColl[1]);
        }
    }

}
