/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase Cloud Messaging).
 * Why: the served firebase-messaging AAR needs firebase-common, firebase-installations (which
 * registers with Google's servers) and the data transport that sends to them, and a FirebaseApp
 * set up from google-services. Written from this project's caller (PushMessagingService), which
 * overrides onNewToken and onMessageReceived.
 *
 * Behaviour: as the real service, it is started by the intents Google Play services sends the
 * app's service declared with the com.google.firebase.MESSAGING_EVENT filter. An intent with the
 * action com.google.firebase.messaging.NEW_TOKEN hands its "token" extra to onNewToken; any other
 * intent is a message whose extras become a RemoteMessage for onMessageReceived. Each intent is
 * handled on a worker thread, then the service stops itself. Nothing goes over the network.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseMessagingService extends Service {

    static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (intent != null) {
                    if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
                        onNewToken(intent.getStringExtra("token"));
                    } else {
                        Bundle extras = intent.getExtras();
                        onMessageReceived(new RemoteMessage(extras != null ? extras : new Bundle()));
                    }
                }
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }
}
