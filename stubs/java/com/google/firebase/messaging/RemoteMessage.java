/*
 * Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase Cloud Messaging), the message
 * the FirebaseMessagingService stand-in hands to onMessageReceived. Why: see that file. Written
 * from this project's caller (PushMessagingService), which reads the notification's title and body.
 *
 * Behaviour: built from the message's extras as sent by Firebase Cloud Messaging, where a
 * notification payload comes as "gcm.n.title" / "gcm.n.body" (older senders: "gcm.notification.*").
 * getNotification() is null when the message has neither.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public Notification getNotification() {
        String title = value("title");
        String body = value("body");
        return title == null && body == null ? null : new Notification(title, body);
    }

    private String value(String key) {
        String value = bundle.getString("gcm.n." + key);
        return value != null ? value : bundle.getString("gcm.notification." + key);
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
