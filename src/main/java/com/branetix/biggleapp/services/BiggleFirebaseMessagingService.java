/*
 * Receives Firebase Cloud Messaging pushes, turns each into a chat message, stores it and, for
 * messages from other people, may show a system notification. onMessageReceived parses the
 * payload, makes sure the group row exists and builds a ChatItem marked SELF or OTHER. It then
 * passes the item to updateDBAndNotifyUI, which writes the chat and group tables before calling
 * the static listener, if one is set. Preferences supply the user's own contact number and the
 * notification switch.
 */
package com.branetix.biggleapp.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.branetix.biggleapp.R;
import com.branetix.biggleapp.activities.BaseActivity;
import com.branetix.biggleapp.activities.ChatGroupsActivity;
import com.branetix.biggleapp.adapters.MessageNotiifier;
import com.branetix.biggleapp.dao.ChatDao;
import com.branetix.biggleapp.dao.GroupDao;
import com.branetix.biggleapp.model.ChatGroup;
import com.branetix.biggleapp.model.ChatItem;
import com.branetix.biggleapp.model.NotificationData;
import com.branetix.biggleapp.model.NotifyMessage;
import com.branetix.biggleapp.utils.AppSharedPreference;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class BiggleFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyGcmListenerService";

    Gson gson = new Gson();
    /**
     * Static listener shared by every instance; when it is null, messages are still stored but no
     * UI callback is made.
     */
    public static MessageNotiifier messageNotiifier;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        String titleFCM = null;
        String bodyFCM = null;
        // A data payload takes priority: its first value is read as the JSON body and its second
        // as the title. With no data entries, the notification block's title and body are used
        // instead.
        if (message.getData() != null && message.getData().size() > 0) {
            Object[] objs = message.getData().values().toArray();
            bodyFCM = (String) objs[0];
            titleFCM = (String) objs[1];
        } else {
            titleFCM = message.getNotification().getTitle();
            bodyFCM = message.getNotification().getBody();
        }
        // The body must be JSON matching NotifyMessage; its group id, sender and product fields
        // drive every step below.
        NotifyMessage notifyMessage = gson.fromJson(bodyFCM, NotifyMessage.class);
        // A message for an unknown group creates that group locally, named after the push title,
        // with status ACTIVE and zero counts. This gives later unread increments and date updates
        // a row to change.
        if (!GroupDao.getInstance(this).isGroupExist(notifyMessage.getGroupId())) {
            ChatGroup gr = new ChatGroup(0, notifyMessage.getTime(), notifyMessage.getGroupId(), titleFCM, "ACTIVE", 0, 0, 0);
            GroupDao.getInstance(this).insert(gr);
        }

        ChatItem chatItem;
        // A sender equal to this device's stored contact number means the user's own message: it
        // is stored as SELF, with no notification and no unread increment. Both branches store
        // status SEEN.
        if (AppSharedPreference.getInstance(this).getContactNumber().equalsIgnoreCase(notifyMessage.getMessageFrom())) {
            chatItem = new ChatItem(0, notifyMessage.getTime(), "SEEN", notifyMessage.getGroupId(), notifyMessage.getMessage(), notifyMessage.getMessageType(), notifyMessage.getMessageFrom(), "SELF", notifyMessage.getProductId(), notifyMessage.getProductName(), notifyMessage.getProductPrice(), notifyMessage.getProductBigglePrice(), notifyMessage.getProductImage());
        } else {
            chatItem = new ChatItem(0, notifyMessage.getTime(), "SEEN", notifyMessage.getGroupId(), notifyMessage.getMessage(), notifyMessage.getMessageType(), notifyMessage.getMessageFrom(), "OTHER", notifyMessage.getProductId(), notifyMessage.getProductName(), notifyMessage.getProductPrice(), notifyMessage.getProductBigglePrice(), notifyMessage.getProductImage());

            if(AppSharedPreference.getInstance(this).isNotificationEnabled()) {
                String notMsg = notifyMessage.getMessage();
                // For USER_ADDED the message text is a phone number. If it is the user's own
                // number the text becomes "Added you"; otherwise a known contact's name is used,
                // or else the raw number, e.g. an unknown 5551234 gives "5551234 added".
                if(notifyMessage.getMessageType().equals("USER_ADDED")){
                    if(notMsg.equals(AppSharedPreference.getInstance(this).getContactNumber())){
                        notMsg = "Added you";
                    }else if(BaseActivity.contacts != null && !BaseActivity.contacts.isEmpty() &&
                            BaseActivity.contacts.get(notMsg) != null){
                        notMsg = BaseActivity.contacts.get(notMsg).getName() + " added";
                    }else
                        notMsg = notMsg+" added";
                }
                sendNotification(new NotificationData(null, 1, titleFCM, notMsg, null));
            }

            //Increase unread message count
            GroupDao.getInstance(this).incrementUnreadMessageCount(chatItem.getGroupId());
        }

        // Runs for both senders, after any unread increment.
        updateDBAndNotifyUI(chatItem);
    }

    /**
     * The chat row and the group's modified date are written before the listener is called, so the
     * UI is told only once the database holds the item.
     */
    private void updateDBAndNotifyUI(ChatItem chatItem) {
        //Update database
        ChatDao.getInstance(this).insert(chatItem);
        GroupDao.getInstance(this).updateModifiedDate(chatItem.getGroupId());

        //update UI
        if (messageNotiifier != null) {
            messageNotiifier.updatedUI(chatItem);
        }
    }

    private void sendNotification(NotificationData notificationData) {
        // Tapping opens ChatGroupsActivity with the shown text in the TEXT extra; CLEAR_TOP
        // finishes any activities above an existing instance instead of stacking a new one.
        Intent intent = new Intent(this, ChatGroupsActivity.class);
        intent.putExtra("TEXT", notificationData.getTextMessage());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the intent be used only once; request code 0 means every notification
        // shares this PendingIntent slot, and FLAG_UPDATE_CURRENT puts this message's extras in it.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = null;
        try {
            // Title and text are URL-decoded, so '+' becomes a space and %XX escapes become
            // characters; an UnsupportedEncodingException leaves the builder null and no
            // notification is shown.
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher_biggle)
                    .setContentTitle(URLDecoder.decode(notificationData.getTitle(),"UTF-8"))
                    .setContentText(URLDecoder.decode(notificationData.getTextMessage(),"UTF-8"))
                    .setAutoCancel(true)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setContentIntent(pendingIntent);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (notificationBuilder != null) {
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 1 makes each new notification replace the previous one instead of
            // adding another.
            notificationManager.notify(1, notificationBuilder.build());
        } else {
            Log.d(TAG, "Não foi possível criar objeto notificationBuilder");
        }
    }
}
