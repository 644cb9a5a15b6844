// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (com.google.firebase:firebase-messaging),
// which can't join this build. No Google server here: the host delivers a message by calling
// onMessageReceived(new RemoteMessage(data)) on the service, e.g. from Robolectric.setupService(...).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A service that receives push messages; subclasses override {@link #onMessageReceived}.
 */
public class FirebaseMessagingService extends Service {

    /**
     * Called for each push message handed to this service.
     */
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
