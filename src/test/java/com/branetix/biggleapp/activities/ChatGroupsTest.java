/*
 * Robolectric tests that drive the chat-groups and wishlist screens as a signed-in user would.
 * Each test starts screens from a menu item or a click, then reaches the started screen through
 * AppHost.follow, and checks views, GroupDao and ProductDao rows and the backend's request log.
 * Groups are made through the add-group dialog, so name checks, storage and the list refresh all
 * happen from user actions. One test hands a push over on a separate thread and checks that the
 * list changes only once the main looper runs. Another checks ChatGroupListAdapter's newest-first
 * order with no activity at all.
 */
package com.branetix.biggleapp.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.branetix.biggleapp.AppHost;
import com.branetix.biggleapp.R;
import com.branetix.biggleapp.adapters.ChatGroupListAdapter;
import com.branetix.biggleapp.api.APIService;
import com.branetix.biggleapp.dao.GroupDao;
import com.branetix.biggleapp.dao.ProductDao;
import com.branetix.biggleapp.model.ChatGroup;
import com.branetix.biggleapp.model.Hit;
import com.branetix.biggleapp.model.Product;
import com.branetix.biggleapp.model.ProductDetailsRequest;
import com.branetix.biggleapp.services.BiggleFirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat groups, and the wishlist side of picking products for a chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupsTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, including the adapter-only one, so AppHost.backend and the app's
        // state are set up before any test body reads them.
        AppHost.setUp();
    }

    /** Home's chats menu, as a signed-in user opens it. */
    private static Activity openFromHome(Activity home, int menuItem) throws Exception {
        // The shadow runs the screen's menu handling. AppHost.follow is then given the screen that
        // started the intent, and it returns the screen that intent opens.
        shadowOf(home).clickMenuItem(menuItem);
        return AppHost.follow(home);
    }

    private static void createGroup(Activity groups, String name) throws Exception {
        groups.findViewById(R.id.btn_add_chat_group).performClick();
        // ShadowDialog hands back the dialog the add button just showed. No window lookup is
        // needed to reach its input field and buttons.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.userInputDialog)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work started by the positive button finish, so callers can check the DAO, the
        // list and the request log straight after.
        AppHost.settle();
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter inflate and bind a fresh row. What the test reads
        // therefore does not depend on rows laid out on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void createGroupListsItAndTapOpensChat() throws Exception {
        Activity groups = openFromHome(AppHost.signIn("Hana", "173190010"), R.id.menuChats);
        ListView list = groups.findViewById(R.id.list_view);
        // With no groups stored, the empty prompt shows and the list is hidden.
        assertEquals(View.VISIBLE, groups.findViewById(R.id.promt_on_empty).getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        // An empty name is refused with a toast, and the named group is created after it.
        createGroup(groups, "");
        assertEquals("Please give the group a name", ShadowToast.getTextOfLatestToast());
        createGroup(groups, "Trip");
        ChatGroup stored = GroupDao.getInstance(groups).getAll().get(0);
        assertEquals("Trip", stored.getGroupName());
        assertEquals(View.GONE, groups.findViewById(R.id.promt_on_empty).getVisibility());
        assertEquals(1, list.getCount());
        View row = row(list, 0);
        assertEquals("Trip", text(row, R.id.chatgroup_name));
        // A new group starts with no products, and its creator is its only member.
        assertEquals("Products: 0, Members: 1", text(row, R.id.pro_mem_count));
        // The unread badge stays hidden while the group has no unread messages.
        assertEquals(View.GONE, row.findViewById(R.id.chat_unread_count).getVisibility());

        list.performItemClick(row, 0, 0);
        Activity chat = AppHost.follow(groups);
        assertTrue(chat instanceof ChatActivity);
        assertEquals("Trip", ((ChatActivity) chat).getSupportActionBar().getTitle());
        // Log entries read method, path, then JSON body. Opening the chat requests the group's
        // users with the stored group's id.
        assertTrue(AppHost.backend.requests().toString().contains("chat/group/users {\"groupId\":\"" + stored.getGroupId()));
    }

    /**
     * A push handed over on the messaging service's thread changes the list only on the screen's
     * own thread; each row then stands for the group it shows.
     */
    @Test
    public void pushFromServiceThreadUpdatesListOnScreenThread() throws Exception {
        Activity groups = openFromHome(AppHost.signIn("Lina", "173190012"), R.id.menuChats);
        createGroup(groups, "Trip");
        ListView list = groups.findViewById(R.id.list_view);
        // The second group goes straight into GroupDao, dated a minute ahead, so the adapter only
        // shows it after a reload.
        GroupDao.getInstance(groups).insert(new ChatGroup(0, new Date(System.currentTimeMillis() + 60000).toString(),
                "G2", "Gifts", "ACTIVE", 1, 0, 1));
        Thread service = new Thread(new Runnable() {
            @Override
            public void run() {
                // A plain thread calls the service's static notifier with a null message, as the
                // messaging service's worker thread would.
                BiggleFirebaseMessagingService.messageNotiifier.updatedUI(null);
            }
        });
        service.start();
        service.join();
        // Right after join, the ListView's own count still equals its adapter's count. So the
        // background call posted the change instead of changing the adapter's data on that thread.
        assertEquals(list.getCount(), list.getAdapter().getCount());
        // Idling the main looper runs the posted refresh. Only after this does the list hold both
        // groups.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getCount());
        for (int i = 0; i < 2; i++) {
            // Each row's shown name matches the item at the same position, so rows and items stay
            // in step after the refresh.
            assertEquals(text(row(list, i), R.id.chatgroup_name), ((ChatGroup) list.getItemAtPosition(i)).getGroupName());
        }
    }

    @Test
    public void wishlistPicksProductsAndSendsThemToANewGroup() throws Exception {
        Activity home = AppHost.signIn("Iman", "173190011");
        ProductDetailsRequest request = new ProductDetailsRequest();
        request.setProductIds(new String[]{"GB1001", "UT2001"});
        // Both products come from the backend through the app's own API client. Each hit's source
        // is stored, so the wishlist screen lists them.
        for (Hit hit : APIService.getService(home).getProducts(request).execute().body().getHits().getHits()) {
            ProductDao.getInstance(home).insert(hit.get_source(), true);
        }
        Activity wishlist = openFromHome(home, R.id.menuWishList);
        GridView grid = wishlist.findViewById(R.id.results);
        View strip = wishlist.findViewById(R.id.selected_products_layout);
        RecyclerView selected = wishlist.findViewById(R.id.selected_products);
        assertEquals(2, grid.getCount());
        // The selected-products strip stays invisible until a product is picked.
        assertEquals(View.INVISIBLE, strip.getVisibility());
        for (int i = 0; i < 2; i++) {
            // Clicking a product's chat button picks it. Both grid items are picked, first 0, then
            // 1.
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.product_chat).performClick();
        }
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(2, selected.getAdapter().getItemCount());

        // the strip adds at its start: the first row is the product picked last
        Product last = (Product) grid.getAdapter().getItem(1);
        // A RecyclerView makes no view holders until it is measured and laid out. Without this,
        // findViewHolderForAdapterPosition returns null.
        selected.measure(0, 0);
        selected.layout(0, 0, 1000, 300);
        selected.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.selpro_remove).performClick();
        assertEquals(1, selected.getAdapter().getItemCount());
        // The grid holds the same Product object, so removing it from the strip also clears its
        // chat-selected flag there.
        assertFalse(last.isChatSelected());

        wishlist.findViewById(R.id.add_to_chatgroup).performClick();
        // peek reads the started intent without taking it off the queue, so the screen can still
        // be opened from it.
        Intent attach = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Product kept = (Product) grid.getAdapter().getItem(0);
        Activity groups = AppHost.follow(wishlist);
        assertTrue(groups instanceof ChatGroupsActivity);
        // Only the product still picked is carried in the "products" extra.
        assertEquals(1, attach.getExtras().getParcelableArrayList("products").size());

        createGroup(groups, "Picks");
        String groupId = GroupDao.getInstance(groups).getAll().get(0).getGroupId();
        List<String> requests = AppHost.backend.requests();
        // Creating a group from this screen posts add-products with just the kept product's id.
        assertTrue(requests.contains("POST /dev/api/v1/chat/group/add-products {\"groupId\":\"" + groupId
                + "\",\"products\":[\"" + kept.getProductId() + "\"]}"));
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The app then opens the chat for the group it just made.
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(groupId, chat.getStringExtra("groupId"));
    }

    @Test
    public void groupsAreListedNewestFirst() {
        List<ChatGroup> groups = new ArrayList<>(Arrays.asList(
                new ChatGroup(1, "Tue Jan 09 10:00:00 UTC 2024", "G1", "Old", "ACTIVE", 1, 0, 0),
                new ChatGroup(2, "Sat Mar 02 08:00:00 UTC 2024", "G2", "New", "ACTIVE", 1, 0, 3),
                new ChatGroup(3, "Fri Feb 16 23:00:00 UTC 2024", "G3", "Mid", "ACTIVE", 1, 0, 0)));
        // The three groups are passed in Jan, Mar, Feb order. The assertions show the constructor
        // puts them newest first.
        ChatGroupListAdapter adapter = new ChatGroupListAdapter(groups, RuntimeEnvironment.getApplication());
        assertEquals("New", adapter.getItem(0).getGroupName());
        assertEquals("Mid", adapter.getItem(1).getGroupName());
        assertEquals("Old", adapter.getItem(2).getGroupName());
        // The group appended at the end is dated 09:00 on the same day as "New" at 08:00. After
        // notifyDataSetChanged it sits at index 0, so the list is re-sorted.
        adapter.getItems().add(new ChatGroup(4, "Sat Mar 02 09:00:00 UTC 2024", "G4", "Newest", "ACTIVE", 1, 0, 0));
        adapter.notifyDataSetChanged();
        assertEquals("Newest", adapter.getItems().get(0).getGroupName());
    }
}
