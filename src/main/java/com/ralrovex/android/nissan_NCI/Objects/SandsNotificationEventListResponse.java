package com.ralrovex.android.nissan_NCI.Objects;

/**
 * The car finder answer: {"sandsNotificationEvent": {"sandsNotificationEvent": {"head": {...},
 * "body": {"location": {...}}}}}. The head carries the date the result was received.
 */
public class SandsNotificationEventListResponse {
    private SandsNotificationEventList sandsNotificationEvent;

    public SandsNotificationEventList getSandsNotificationEvent() {
        return sandsNotificationEvent;
    }

    /**
     * The outer "sandsNotificationEvent" object, which wraps the event itself.
     */
    public static class SandsNotificationEventList {
        private SandsNotificationEvent sandsNotificationEvent;

        public SandsNotificationEvent getSandsNotificationEvent() {
            return sandsNotificationEvent;
        }
    }

    /**
     * The event: its head and body.
     */
    public static class SandsNotificationEvent {
        private Head head;
        private Body body;

        public Head getHead() {
            return head;
        }

        public Body getBody() {
            return body;
        }
    }

    /**
     * The event head: the date and time the result was received ("yyyy-MM-dd'T'HH:mm:ss'Z'").
     */
    public static class Head {
        private String receivedDate;

        public String getReceivedDate() {
            return receivedDate;
        }
    }
}
