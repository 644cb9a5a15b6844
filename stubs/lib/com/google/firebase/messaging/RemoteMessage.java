// Stand-in for Firebase Cloud Messaging's RemoteMessage (com.google.firebase:firebase-messaging),
// which can't join this build. Built by the host from the data map the sender gave (its order is kept)
// and an optional notification part.
package com.google.firebase.messaging;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A push message: a data map and, optionally, a notification part.
 */
public class RemoteMessage {

    private final Map<String, String> data;
    private final Notification notification;

    /**
     * A data message; the values keep the order of the given map.
     */
    public RemoteMessage(Map<String, String> data) {
        this(data, null);
    }

    /**
     * A message with a data map (may be null or empty) and a notification part (may be null).
     */
    public RemoteMessage(Map<String, String> data, Notification notification) {
        this.data = data == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<>(data);
        this.notification = notification;
    }

    /**
     * The data map, in the order the sender gave.
     */
    public Map<String, String> getData() {
        return data;
    }

    /**
     * The notification part, or null if the message has none.
     */
    public Notification getNotification() {
        return notification;
    }

    /**
     * The notification part of a message: a title and a body.
     */
    public static class Notification {

        private final String title;
        private final String body;

        public Notification(String title, String body) {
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
