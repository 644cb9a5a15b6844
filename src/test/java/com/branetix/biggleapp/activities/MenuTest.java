/*
 * Robolectric tests for the notification settings switch, the navigation drawer and the toolbar
 * menus of several screens. Screens are reached by starting them directly with intent() and
 * AppHost.start, or through the signed-out home() and AppHost.signIn. Most checks tap an item and
 * then read the next started intent with started(), so each tap's intent must be consumed before
 * the next tap. Routing depends on sign-in: signed out, Wishlist, Chats and the account item on
 * home lead to SignInActivity; signed in, they open their own screens.
 */
package com.branetix.biggleapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.widget.Switch;

import com.branetix.biggleapp.AppHost;
import com.branetix.biggleapp.R;
import com.branetix.biggleapp.utils.AppSharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.branetix.biggleapp.activities.ProductDetailTest.home;
import static com.branetix.biggleapp.activities.ProductDetailTest.openLink;
import static com.branetix.biggleapp.activities.ProductDetailTest.started;
import static com.branetix.biggleapp.activities.ProductDetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notification settings, the drawer and the toolbar menus. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
    }

    /** Taps a toolbar item and returns the screen it opens. */
    static Activity menu(Activity screen, int id) throws Exception {
        ((BaseActivity) screen).toolbar.getMenu().performIdentifierAction(id, 0);
        // performIdentifierAction runs the item's handler as a tap would, and AppHost.follow
        // returns the screen that the resulting intent opens.
        return AppHost.follow(screen);
    }

    /** The screen a toolbar item asks for, by its class name, or null. */
    private static String route(Activity screen, int id) {
        ((BaseActivity) screen).toolbar.getMenu().performIdentifierAction(id, 0);
        // started() returns null when the tap starts nothing. The intent is taken off
        // Robolectric's queue, so the next route call sees only its own.
        Intent next = started();
        // For com.branetix.biggleapp.activities.SearchActivity the short class name is
        // ".activities.SearchActivity", and removing ".activities." leaves "SearchActivity", the
        // form the tests compare against.
        return next == null ? null : next.getComponent().getShortClassName().replace(".activities.", "");
    }

    /** The titles of the toolbar items the screen shows. */
    private static List<String> shown(Activity screen) {
        Menu menu = ((BaseActivity) screen).toolbar.getMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            // Only visible items are listed, in menu order, so the result reads like "[Search,
            // Wishlist, Chats]" when printed with toString().
            if (menu.getItem(i).isVisible()) {
                titles.add(menu.getItem(i).getTitle().toString());
            }
        }
        return titles;
    }

    private static Intent intent(Class<? extends Activity> screen) {
        // An explicit intent for the given screen class, built on the application context so it
        // can be used outside any activity.
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void notificationSwitchIsStoredAndLabelled() throws Exception {
        Activity settings = AppHost.start(intent(NotificationSettingsActivity.class));
        Switch toggle = settings.findViewById(R.id.notification_toggle);
        // A fresh setup starts with notifications on.
        assertTrue(toggle.isChecked());
        assertEquals("Notification enabled", text(settings.getWindow().getDecorView(), R.id.txt_noti_info));
        toggle.performClick();
        // The click writes the new state to AppSharedPreference at once, not only to the switch.
        assertFalse(AppSharedPreference.getInstance(settings).isNotificationEnabled());
        assertEquals("Notification disabled", text(settings.getWindow().getDecorView(), R.id.txt_noti_info));

        // A second instance must read the stored false value on creation. This shows the state
        // persists beyond the first screen's views.
        settings = AppHost.start(intent(NotificationSettingsActivity.class));
        assertFalse(((Switch) settings.findViewById(R.id.notification_toggle)).isChecked());
        assertEquals("Notification disabled", text(settings.getWindow().getDecorView(), R.id.txt_noti_info));
    }

    @Test
    public void drawerItemsRoute() throws Exception {
        Activity home = home();
        Menu drawer = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        // Signed out, the account item shows a toast and sends the user to sign in.
        drawer.performIdentifierAction(R.id.nav_account, 0);
        assertEquals("Please signup to see your account details", ShadowToast.getTextOfLatestToast());
        assertEquals(SignInActivity.class.getName(), started().getComponent().getClassName());
        drawer.performIdentifierAction(R.id.nav_shops, 0);
        assertEquals(ShopsActivity.class.getName(), started().getComponent().getClassName());

        drawer.performIdentifierAction(R.id.nav_invite, 0);
        // Invite wraps an ACTION_SEND in a chooser, so the plain-text share intent is inside
        // EXTRA_INTENT.
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("download"));

        // links and urls are parallel arrays: item links[i] must open urls[i] with ACTION_VIEW.
        int[] links = {R.id.nav_rate, R.id.nav_like, R.id.nav_contact};
        String[] urls = {"https://play.google.com/store/apps/details?id=com.branetix.biggleapp",
                "https://www.facebook.com/dealoraapp/", "http://dealora.example/contact"};
        for (int i = 0; i < links.length; i++) {
            drawer.performIdentifierAction(links[i], 0);
            Intent view = started();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(urls[i], view.getDataString());
        }

        // The same drawer item, on a signed-in home, opens the account screen instead of sign in.
        home = AppHost.signIn("Kamal", "177000006");
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_account, 0);
        assertEquals(MyAccountActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void toolbarMenusRouteAsCoded() throws Exception {
        Activity home = home();
        assertEquals("[Search, Wishlist, Chats]", shown(home).toString());
        assertEquals("SearchActivity", route(home, R.id.menuSearch));
        // Signed out, Wishlist and Chats on home both route to sign in.
        assertEquals("SignInActivity", route(home, R.id.menuWishList));
        assertEquals("SignInActivity", route(home, R.id.menuChats));

        Activity detail = openLink(home, "type=true&item=SS3001");
        // The product details screen shows no toolbar items. Its up button, android.R.id.home,
        // must still finish it.
        assertEquals("[]", shown(detail).toString());
        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertTrue(detail.isFinishing());

        // Each row pairs a screen class with the titles of its visible toolbar items, in order.
        Object[][] screens = {
                {WishlistActivity.class, "[Search, Chats]"},
                {ShopsActivity.class, "[Search, Wishlist]"},
                {NotificationSettingsActivity.class, "[Search, Wishlist]"},
                {MyAccountActivity.class, "[Search, Wishlist]"},
                {ChatGroupsActivity.class, "[Search, New Group, Wishlist]"},
                {SearchActivity.class, "[Merchants]"},
                {ContactsActivity.class, "[]"}};
        for (Object[] screen : screens) {
            // The cast is unchecked because the table cells are plain Objects.
            @SuppressWarnings("unchecked")
            Activity activity = AppHost.start(intent((Class<? extends Activity>) screen[0]));
            assertEquals(activity.toString(), screen[1], shown(activity).toString());
            // Routes are checked only for the items a screen actually shows. For these directly
            // started, signed-out screens, Wishlist and Chats open their own screens, unlike on
            // signed-out home.
            if (shown(activity).contains("Search")) {
                assertEquals("SearchActivity", route(activity, R.id.menuSearch));
            }
            if (shown(activity).contains("Wishlist")) {
                assertEquals("WishlistActivity", route(activity, R.id.menuWishList));
            }
            if (shown(activity).contains("Chats")) {
                assertEquals("ChatGroupsActivity", route(activity, R.id.menuChats));
            }
            shadowOf(activity).clickMenuItem(android.R.id.home);
            assertTrue(activity.toString(), activity.isFinishing());
        }

        home = AppHost.signIn("Lina", "177000007");
        assertEquals("WishlistActivity", route(home, R.id.menuWishList));
        assertEquals("ChatGroupsActivity", route(home, R.id.menuChats));
    }
}
