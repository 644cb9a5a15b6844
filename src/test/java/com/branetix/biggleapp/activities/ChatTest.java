/*
 * Robolectric tests for the chat screen and for chat pushes. A second member, Eko, is registered
 * on the backend and acts through raw HTTP calls carrying his key. AppHost.deliverPushes then
 * hands the pushes for the signed-in device's token to the app. The tests check GroupDao and
 * ChatDao contents, unread counts, the notification shown, chat rows, product and image panels,
 * and the requests the app sends. The last test builds ChatListAdapter rows from hand-made
 * ChatItems, with no activity, to check how one's own messages, others' messages and notices are
 * labelled.
 */
package com.branetix.biggleapp.activities;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.branetix.biggleapp.AppHost;
import com.branetix.biggleapp.R;
import com.branetix.biggleapp.adapters.ChatListAdapter;
import com.branetix.biggleapp.dao.ChatDao;
import com.branetix.biggleapp.dao.GroupDao;
import com.branetix.biggleapp.model.ChatItem;
import com.branetix.biggleapp.model.Contact;
import com.branetix.biggleapp.model.Product;
import com.branetix.biggleapp.utils.AppSharedPreference;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat screen and chat pushes, with another member acting from "their phone". */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Eko is never in the device contacts, so chat rows show this number as his sender name.
     */
    private static final String EKO = "+60173190051";

    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
    }

    /** A chat call made by a user with the given key, as their own phone would. */
    private static JsonObject call(String key, String path, String json) throws Exception {
        // setDoOutput makes HttpURLConnection send a POST. The key goes in Authorization, so the
        // backend treats the call as coming from that user.
        HttpURLConnection c = (HttpURLConnection) new URL(AppHost.backend.url() + "/dev/api/v1/chat/group/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", key);
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        // getInputStream throws on an error status, so a refused call fails the test instead of
        // returning a body.
        try (InputStream in = c.getInputStream()) {
            return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        }
    }

    /** Eko's group with the signed-in user added to it; returns its id. */
    private static String ekosGroup(String eko, String name, String me) throws Exception {
        // The create response carries the new id under data.groupId. The signed-in user, given as
        // a full number, is then added, and that sends them a push.
        String groupId = call(eko, "create", "{\"groupName\":\"" + name + "\"}").getAsJsonObject("data").get("groupId").getAsString();
        call(eko, "add-user", "{\"groupId\":\"" + groupId + "\",\"userId\":\"" + me + "\"}");
        return groupId;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String notice(NotificationManager manager) {
        // Every chat notice is read from notification id 1. The later asserts show each new one
        // replaces the last.
        Notification n = shadowOf(manager).getNotification(1);
        return shadowOf(n).getContentTitle() + ": " + shadowOf(n).getContentText();
    }

    @Test
    public void pushesAreStoredCountedAndNotified() throws Exception {
        Activity home = AppHost.signIn("Dina", "173190050");
        // The app's push token. deliverPushes uses it to pick the pushes addressed to this device.
        String me = FirebaseInstanceId.getInstance().getToken();
        // addUser returns Eko's key, which call() sends as Authorization.
        String eko = AppHost.backend.addUser("Eko", EKO, "fid-eko");
        AppHost.backend.addUser("Fara", "+60173190052", "fid-fara");
        shadowOf(home).clickMenuItem(R.id.menuChats);
        Activity groupsScreen = AppHost.follow(home);
        ListView groups = groupsScreen.findViewById(R.id.list_view);
        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);

        String groupId = ekosGroup(eko, "Trip", "+60173190050");
        // Exactly one push, being added to the group, is waiting. Handling it creates the local
        // group.
        assertEquals(1, AppHost.deliverPushes(me));
        assertEquals("Trip", GroupDao.getInstance(home).getByGroupId(groupId).getGroupName());
        assertEquals("Trip: Added you", notice(manager));
        // With Fara in the contacts map, the notice names her "Fara F" instead of her number.
        BaseActivity.contacts.put("+60173190052", new Contact("Fara F", "+60173190052", true));
        call(eko, "add-user", "{\"groupId\":\"" + groupId + "\",\"userId\":\"+60173190052\"}");
        AppHost.deliverPushes(me);
        assertEquals("Trip: Fara F added", notice(manager));
        call(eko, "send-message", "{\"groupId\":\"" + groupId + "\",\"message\":\"Hello\"}");
        AppHost.deliverPushes(me);
        assertEquals("Trip: Hello", notice(manager));
        View row = groups.getAdapter().getView(0, null, groups);
        assertEquals("Trip", text(row, R.id.chatgroup_name));
        // The three pushes so far, being added, Fara added and Hello, all count as unread.
        assertEquals("3", text(row, R.id.chat_unread_count));

        // With notifications off, Eko's "Quiet" and the user's own "Mine" are both still delivered
        // and stored. But the notice stays "Hello" and only one notification exists.
        AppSharedPreference.getInstance(home).setNotificationEnabled(false);
        call(eko, "send-message", "{\"groupId\":\"" + groupId + "\",\"message\":\"Quiet\"}");
        // The signed-in user's own key, as if sent from their other session. The push comes back
        // marked SELF and does not raise the unread count, which goes from 3 to 4 only for
        // "Quiet".
        call(AppSharedPreference.getInstance(home).getUserKey(), "send-message", "{\"groupId\":\"" + groupId + "\",\"message\":\"Mine\"}");
        assertEquals(2, AppHost.deliverPushes(me));
        assertEquals("Trip: Hello", notice(manager));
        assertEquals(1, shadowOf(manager).size());
        assertEquals(4, GroupDao.getInstance(home).getByGroupId(groupId).getUnReadMessagesCount());
        StringBuilder stored = new StringBuilder();
        for (ChatItem item : ChatDao.getInstance(home).getByGroupId(groupId)) {
            stored.append(item.getMessageType()).append('/').append(item.getUserType()).append('/').append(item.getMessage()).append(' ');
        }
        // Both USER_ADDED rows store the added number as their message. Only the user's own
        // message is SELF.
        assertEquals("USER_ADDED/OTHER/+60173190050 USER_ADDED/OTHER/+60173190052 MESSAGE/OTHER/Hello "
                + "MESSAGE/OTHER/Quiet MESSAGE/SELF/Mine ", stored.toString());
    }

    @Test
    public void chatShowsMessagesSendsTextAndAttachesProducts() throws Exception {
        Activity home = AppHost.signIn("Jaya", "173190060");
        String me = FirebaseInstanceId.getInstance().getToken();
        String eko = AppHost.backend.addUser("Eko", EKO, "fid-eko");
        String groupId = ekosGroup(eko, "Shop", "+60173190060");
        call(eko, "add-products", "{\"groupId\":\"" + groupId + "\",\"products\":[\"GB1001\",\"SS3001\",\"HN4004\"]}");
        // This message carries product fields, so Eko's row shows the product's name and price
        // under the text.
        call(eko, "send-message", "{\"groupId\":\"" + groupId + "\",\"message\":\"Look\",\"productId\":\"GB1001\","
                + "\"productName\":\"Voltra X5\",\"productPrice\":\"1299.00\",\"productBigglePrice\":\"1099.00\",\"productImage\":\"" + AppHost.backend.url() + "/images/GB1001-1.png\"}");
        AppHost.deliverPushes(me);
        shadowOf(home).clickMenuItem(R.id.menuChats);
        ListView groups = AppHost.follow(home).findViewById(R.id.list_view);
        groups.performItemClick(null, 0, 0);
        Activity chat = AppHost.follow(home);
        // Opening the chat sets the group's unread count back to zero.
        assertEquals(0, GroupDao.getInstance(chat).getByGroupId(groupId).getUnReadMessagesCount());

        ListView list = chat.findViewById(R.id.chat_list_view);
        assertEquals("Added you", text(list.getAdapter().getView(0, null, list), R.id.msg));
        View look = list.getAdapter().getView(1, null, list);
        // Eko's message uses the left-hand row type. The user's own message, checked below, uses
        // the right-hand type.
        assertEquals(ChatListAdapter.VIEW_TYPE_LEFT, list.getAdapter().getItemViewType(1));
        assertEquals(EKO + " Look Voltra X5 Price: 1299.00", text(look, R.id.user_name) + " " + text(look, R.id.msg)
                + " " + text(look, R.id.msg_pro_name1) + " " + text(look, R.id.msg_pro_price));

        EditText input = chat.findViewById(R.id.chat_edit_text1);
        input.setText("Hi all");
        // Pressing Enter sends the text, just as the send button does.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        AppHost.settle();
        assertEquals("", input.getText().toString());
        // The sent message only shows in the list once its push comes back.
        AppHost.deliverPushes(me);
        View mine = list.getAdapter().getView(2, null, list);
        assertEquals(ChatListAdapter.VIEW_TYPE_RIGHT, list.getAdapter().getItemViewType(2));
        assertEquals("You Hi all", text(mine, R.id.user_name) + " " + text(mine, R.id.msg));

        RecyclerView products = chat.findViewById(R.id.products_scroll);
        assertEquals(3, products.getAdapter().getItemCount());
        // the last one has no pictures and shows the placeholder
        RecyclerView.ViewHolder noPicture = products.getAdapter().createViewHolder(products, 0);
        products.getAdapter().bindViewHolder(noPicture, 2);
        assertEquals("Nimbus Ceramic Mug Set", text(noPicture.itemView, R.id.chatpro_name));
        // Tapping the first product's image opens the panel with that product's three images.
        layout(products).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.chatpro_image).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.product_images).getVisibility());
        RecyclerView images = chat.findViewById(R.id.images_scroll);
        assertEquals(3, images.getAdapter().getItemCount());
        View image = layout(images).findViewHolderForAdapterPosition(1).itemView;
        // Picking an image shows it as a preview to send. The remove button hides it, and it is
        // picked again before sending.
        image.performClick();
        View preview = chat.findViewById(R.id.img_referral_msg_layout);
        assertEquals(View.VISIBLE, preview.getVisibility());
        chat.findViewById(R.id.msg_pro_remove).performClick();
        assertEquals(View.INVISIBLE, preview.getVisibility());
        image.performClick();
        input.setText("This one");
        chat.findViewById(R.id.enter_chat1).performClick();
        AppHost.settle();
        List<String> requests = AppHost.backend.requests();
        String sent = requests.get(requests.size() - 1);
        Product first = ((ChatActivity) chat).products.get(0);
        // The image picked was at position 1. So the request must carry getImage2 of the first
        // product along with its id and the typed text.
        assertTrue(sent, sent.contains("\"message\":\"This one\"") && sent.contains("\"productId\":\"" + first.getProductId())
                && sent.contains("\"productImage\":\"" + first.getImage2()));
        // Sending clears the attached preview.
        assertEquals(View.INVISIBLE, preview.getVisibility());
        // nothing typed and nothing attached: the backend refuses and says why
        chat.findViewById(R.id.enter_chat1).performClick();
        AppHost.settle();
        assertEquals("Empty message", ShadowToast.getTextOfLatestToast());

        look.findViewById(R.id.show_product).performClick();
        AppHost.settle();
        Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), details.getComponent().getClassName());
        // The adapter's shared dataSet still holds the chat items, with GB1001 on the first.
        assertEquals("GB1001", ChatListAdapter.dataSet.get(0).getProductId());
        chat.findViewById(R.id.btn_add_product).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        shadowOf(chat).clickMenuItem(R.id.menuAddMember);
        Intent contacts = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ContactsActivity.class.getName(), contacts.getComponent().getClassName());
        // "Add member" passes the group's id and name on to the contacts screen.
        assertEquals(groupId + " Shop", contacts.getStringExtra("groupId") + " " + contacts.getStringExtra("groupName"));
    }

    /**
     * Measuring and laying the view out makes view holders for the first positions. Without it,
     * findViewHolderForAdapterPosition returns null.
     */
    private static RecyclerView layout(RecyclerView view) {
        view.measure(0, 0);
        view.layout(0, 0, 2000, 400);
        return view;
    }

    @Test
    public void rowsShowOwnOthersAndNoticesWithSenderNames() {
        Context app = RuntimeEnvironment.getApplication();
        // Rows compare each item's sender with this stored number to decide what is "You".
        AppSharedPreference.getInstance(app).setContactNumber("+60100");
        BaseActivity.contacts.put("+60200", new Contact("Lee", "+60200", true));
        ChatListAdapter adapter = new ChatListAdapter(Arrays.asList(
                item("MESSAGE", "+60100", "SELF", "mine"),
                item("message", "+60200", "OTHER", "hi"),
                item("PRODUCT_MESSAGE", "+60300", "other", "see"),
                item("USER_ADDED", "+60200", "OTHER", "+60100"),
                item("USER_ADDED", "+60300", "OTHER", "+60200"),
                item("USER_ADDED", "+60200", "OTHER", "+60300"),
                item("GROUP_RENAMED", "+60200", "OTHER", "New name")), app);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, null);
            shown.append(adapter.getItemViewType(i));
            // Notice rows have no user_name view, so only their text is added.
            if (row.findViewById(R.id.user_name) != null) {
                shown.append(' ').append(text(row, R.id.user_name));
            }
            shown.append(' ').append(text(row, R.id.msg)).append('|');
        }
        // Message type and user type match whatever their case: "message" and "other" give the
        // same rows as the uppercase forms.
        assertEquals("0 You mine|1 Lee hi|1 +60300 see|2 Added you|2 Lee|2 +60300 added|2 New name|", shown.toString());
    }

    private static ChatItem item(String type, String from, String userType, String message) {
        // Every item shares a date, status, group and attached product. Only type, sender, user
        // type and text differ.
        return new ChatItem(0, "Mon Jan 01 10:00:00 UTC 2024", "SEEN", "G1", message, type, from, userType,
                "P1", "Thing", "10", "9", AppHost.backend.url() + "/images/P1.png");
    }
}
