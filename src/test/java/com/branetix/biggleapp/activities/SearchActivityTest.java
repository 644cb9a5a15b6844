/*
 * Exercises the search screen end to end. A home screen reached by skipping the intro opens search
 * from its menu, queries are submitted with Enter, and the results, the merchants panel and the
 * picked-products strip are read back from their views. Helpers find cells by their text and read
 * only laid-out children, so assertions cover what is on screen rather than whole adapters.
 * Backend traffic is checked through the fake backend's request log, whose entries start with
 * method and path and are matched by the search prefix and the from offset in the JSON body.
 */
package com.branetix.biggleapp.activities;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.branetix.biggleapp.AppHost;
import com.branetix.biggleapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The search screen, opened from the home screen's search menu item, on a phone tall
 * enough to show a few rows of results.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SearchActivityTest {

    /**
     * The trailing space ends the path, so only this exact endpoint matches and not a longer path
     * with the same start.
     */
    private static final String SEARCH = "POST /dev/api/v1/product/search ";

    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
    }

    /**
     * A query and Enter show the results of all merchants; tapping a chat icon while signed
     * out offers to sign in; with no merchant selected Enter only shows a toast.
     */
    @Test
    public void enterSearchesTheSelectedMerchants() throws Exception {
        SearchActivity search = open(home());
        GridView grid = search.findViewById(R.id.results);
        // a product without pictures shows its placeholder
        enter(search, "Mug");
        assertEquals(Arrays.asList("Nimbus Ceramic Mug Set"), texts(grid, R.id.product_name));
        enter(search, "Kairo");
        // Three cells from three merchants; the lists are sorted because the merged order of
        // results is not asserted.
        assertEquals(Arrays.asList("Kairo Buds Pro Wireless Earbuds", "Kairo Buds Pro Wireless Earbuds",
                "Kairo Power Blender 1.5L"), sorted(texts(grid, R.id.product_name)));
        assertEquals(Arrays.asList("Gadget Bay", "HomeNest", "Stride Sports"), sorted(texts(grid, R.id.product_merchant)));
        // Submitting a search hides the merchants panel, and the menu toggle shows it again.
        assertEquals(View.INVISIBLE, search.findViewById(R.id.merchants_layout).getVisibility());
        toggleMerchants(search);
        assertEquals(View.VISIBLE, search.findViewById(R.id.merchants_layout).getVisibility());

        // While signed out, a chat tap shows the sign-in snackbar and picks nothing, so the strip
        // stays hidden.
        grid.getChildAt(0).findViewById(R.id.product_chat).performClick();
        AppHost.settle();
        assertEquals("Please sign in to perform this action",
                ((TextView) search.findViewById(R.id.snackbar_text)).getText().toString());
        assertEquals(View.INVISIBLE, search.findViewById(R.id.selected_products_layout).getVisibility());

        search.findViewById(R.id.deselectAll).performClick();
        // With no merchant ticked, Enter is refused before any request goes out: the log size is
        // unchanged and the previous three results stay on screen.
        int sent = AppHost.backend.requests().size();
        enter(search, "Kettle");
        assertEquals("Select atleat one merchant", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, AppHost.backend.requests().size());
        assertEquals(3, grid.getChildCount());
    }

    /**
     * The merchants menu item shows and toggles the panel; select all / deselect all; ticks
     * choose the merchants searched, and the last one can't be unticked.
     */
    @Test
    public void merchantsPanelChoosesTheMerchants() throws Exception {
        SearchActivity search = open(home());
        View panel = search.findViewById(R.id.merchants_layout);
        // The panel is open when search first shows, and each menu tap flips it.
        assertTrue(search.toolbar.getMenu().findItem(R.id.menuMerchants).isVisible());
        assertEquals(View.VISIBLE, panel.getVisibility());
        toggleMerchants(search);
        assertEquals(View.INVISIBLE, panel.getVisibility());
        toggleMerchants(search);
        assertEquals(View.VISIBLE, panel.getVisibility());

        GridView merchants = search.findViewById(R.id.merchants);
        List<String> all = Arrays.asList("Gadget Bay", "Urban Threads", "Stride Sports", "HomeNest");
        assertEquals(all, texts(merchants, R.id.merchant_title));
        // All four merchants start ticked, in the order the backend lists them.
        assertEquals(all, ticked(merchants));
        search.findViewById(R.id.deselectAll).performClick();
        AppHost.settle();
        assertEquals(Arrays.asList(), ticked(merchants));
        search.findViewById(R.id.selectAll).performClick();
        AppHost.settle();
        assertEquals(all, ticked(merchants));

        // Either the picture or the tick toggles a merchant. The second and third merchants are
        // unticked, and the fourth is unticked and then ticked again, leaving the first and
        // fourth.
        search.findViewById(R.id.selectAll).performClick();
        AppHost.settle();
        merchant(merchants, "Urban Threads").findViewById(R.id.merchant_image).performClick();
        merchant(merchants, "Stride Sports").findViewById(R.id.merchant_select).performClick();
        merchant(merchants, "HomeNest").findViewById(R.id.merchant_select).performClick();
        merchant(merchants, "HomeNest").findViewById(R.id.merchant_image).performClick();
        assertEquals(Arrays.asList("Gadget Bay", "HomeNest"), ticked(merchants));
        merchant(merchants, "HomeNest").findViewById(R.id.merchant_image).performClick();
        // Unticking the only merchant left is refused with a toast, and it stays ticked.
        merchant(merchants, "Gadget Bay").findViewById(R.id.merchant_select).performClick();
        assertEquals("Atleast one merchant need to be set", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Gadget Bay"), ticked(merchants));

        enter(search, "Kairo");
        GridView grid = search.findViewById(R.id.results);
        // The search now goes to that one merchant alone.
        assertEquals(Arrays.asList("Gadget Bay"), texts(grid, R.id.product_merchant));
    }

    /** Scrolling near the end of the results asks for the next page, once per page. */
    @Test
    public void scrollingNearTheEndLoadsTheNextPage() throws Exception {
        SearchActivity search = open(home());
        GridView grid = search.findViewById(R.id.results);
        int start = AppHost.backend.requests().size();
        // Flinging before any search asks for nothing, since there are no results to page through.
        fling(grid);
        assertEquals(0, pagesAsked(start).size());

        enter(search, "Lumo");
        List<String> shown = texts(grid, R.id.product_name);
        assertEquals(3, shown.size());
        int before = AppHost.backend.requests().size();
        fling(grid);
        List<String> pages = pagesAsked(before);
        // Later pages step by 20: the first extra page has from 20 and size 20, the next from 40,
        // and each repeats the same name match.
        assertTrue(pages.toString(), !pages.isEmpty() && pages.get(0).contains("\"from\":20,\"size\":20"));
        for (int i = 0; i < pages.size(); i++) {
            assertTrue(pages.get(i), pages.get(i).contains("\"from\":" + 20 * (i + 1) + ",")
                    && pages.get(i).contains("\"match\":{\"name\":\"Lumo\"}"));
        }
        // The extra pages add no cells, so the three shown stay as they were.
        assertEquals(shown, texts(grid, R.id.product_name));

        // a new search, scrolled while its answer is on the way, is asked for once
        before = AppHost.backend.requests().size();
        EditText field = search.findViewById(R.id.tb_search_edit);
        field.setText("Kairo");
        // Only key-down is sent and nothing is settled, so the fling lands while the first page is
        // on the way. The count below must find exactly one request with from 0.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        fling(grid);
        int firstPages = 0;
        for (String request : AppHost.backend.requests().subList(before, AppHost.backend.requests().size())) {
            firstPages += request.startsWith(SEARCH) && request.contains("\"from\":0,") ? 1 : 0;
        }
        assertEquals(1, firstPages);
        assertEquals(3, grid.getCount());
    }

    /**
     * Search side: signed in, chat icons pick products into the bottom strip; they leave it
     * from the strip or from the grid; "add to chat group" hands the strip to chat groups, whose new
     * group then gets exactly those products.
     */
    @Test
    public void pickedProductsGoToChatGroups() throws Exception {
        SearchActivity search = open(AppHost.signIn("Badri", "198765432"));
        enter(search, "Lumo");
        GridView grid = search.findViewById(R.id.results);
        View strip = search.findViewById(R.id.selected_products_layout);
        RecyclerView picked = search.findViewById(R.id.selected_products);
        assertEquals(View.INVISIBLE, strip.getVisibility());

        chat(grid, "Lumo Yoga Mat 6mm").performClick();
        chat(grid, "Lumo LED Desk Lamp").performClick();
        chat(grid, "Lumo Packable Rain Jacket").performClick();
        AppHost.settle();
        assertEquals(View.VISIBLE, strip.getVisibility());
        // The strip lists the newest pick first.
        assertEquals(Arrays.asList("Lumo Packable Rain Jacket", "Lumo LED Desk Lamp", "Lumo Yoga Mat 6mm"),
                texts(picked, R.id.selpro_name));
        // A picked product's grid icon uses the selected drawable.
        assertEquals(R.drawable.ic_chat_selected, icon(chat(grid, "Lumo Yoga Mat 6mm")));

        // Child 2 of the strip is the oldest pick, the yoga mat. Removing it there and tapping the
        // jacket's grid icon again both unpick, so only the lamp remains and both icons revert.
        picked.getChildAt(2).findViewById(R.id.selpro_remove).performClick();
        chat(grid, "Lumo Packable Rain Jacket").performClick();
        AppHost.settle();
        assertEquals(Arrays.asList("Lumo LED Desk Lamp"), texts(picked, R.id.selpro_name));
        assertEquals(R.drawable.ic_chat_light, icon(chat(grid, "Lumo Yoga Mat 6mm")));
        assertEquals(R.drawable.ic_chat_light, icon(chat(grid, "Lumo Packable Rain Jacket")));

        // The strip is handed to chat groups. Creating a group there sends an add-products request
        // with the strip's products.
        search.findViewById(R.id.add_to_chatgroup).performClick();
        Activity groups = AppHost.follow(search);
        assertEquals(ChatGroupsActivity.class, groups.getClass());
        groups.findViewById(R.id.btn_add_chat_group).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.userInputDialog)).setText("Lights");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        String added = null;
        // Keeps the last add-products request, which is the one the new group sent.
        for (String request : AppHost.backend.requests()) {
            added = request.startsWith("POST /dev/api/v1/chat/group/add-products ") ? request : added;
        }
        // A single product id is sent, matching the one product left in the strip.
        assertTrue(added, added.contains("\"products\":[\"HN4003\"]"));
    }

    private static Activity home() throws Exception {
        // On a fresh run, launch shows the intro, and skipping it leads home.
        Activity intro = AppHost.launch();
        intro.findViewById(R.id.skip).performClick();
        return AppHost.follow(intro);
    }

    /** The home screen's search menu item. */
    private static SearchActivity open(Activity home) throws Exception {
        ((BaseActivity) home).toolbar.getMenu().performIdentifierAction(R.id.menuSearch, 0);
        return (SearchActivity) AppHost.follow(home);
    }

    private static void enter(SearchActivity search, String query) throws Exception {
        EditText field = search.findViewById(R.id.tb_search_edit);
        field.setText(query);
        // Both key-down and key-up are dispatched, then the host settles so the results are bound
        // before they are read.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        AppHost.settle();
    }

    private static void toggleMerchants(SearchActivity search) {
        search.toolbar.getMenu().performIdentifierAction(R.id.menuMerchants, 0);
        // Advances the main looper two seconds so that work the toggle posts with a delay has run
        // before visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void fling(GridView grid) throws Exception {
        // A fling of 4000 px/s scrolls toward the end. Settling, then two seconds of clock, then
        // settling again let the scroll, any page request and its answer complete.
        grid.fling(4000);
        AppHost.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppHost.settle();
    }

    /** The search requests for a page after the first, received since request number from. */
    private static List<String> pagesAsked(int from) {
        List<String> pages = new ArrayList<>();
        List<String> requests = AppHost.backend.requests();
        for (String request : requests.subList(from, requests.size())) {
            // The first page has from 0; any other offset is a later page.
            if (request.startsWith(SEARCH) && !request.contains("\"from\":0,")) {
                pages.add(request);
            }
        }
        return pages;
    }

    private static List<String> texts(ViewGroup list, int id) {
        List<String> texts = new ArrayList<>();
        // Only laid-out children are read, so the tall-phone qualifier decides how many cells are
        // seen. The result can be fewer than the adapter count.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static List<String> sorted(List<String> list) {
        // Sorts in place and returns the same list.
        Collections.sort(list);
        return list;
    }

    private static List<String> ticked(GridView merchants) {
        List<String> ticked = new ArrayList<>();
        for (String name : texts(merchants, R.id.merchant_title)) {
            // A merchant counts as ticked when its tick view is visible.
            if (merchant(merchants, name).findViewById(R.id.merchant_select).getVisibility() == View.VISIBLE) {
                ticked.add(name);
            }
        }
        return ticked;
    }

    private static View merchant(GridView merchants, String name) {
        for (int i = 0; i < merchants.getChildCount(); i++) {
            View cell = merchants.getChildAt(i);
            if (((TextView) cell.findViewById(R.id.merchant_title)).getText().toString().equals(name)) {
                return cell;
            }
        }
        // A missing cell fails the test and names the merchant asked for.
        throw new AssertionError("no merchant " + name);
    }

    private static ImageButton chat(GridView grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (((TextView) cell.findViewById(R.id.product_name)).getText().toString().equals(name)) {
                return cell.findViewById(R.id.product_chat);
            }
        }
        throw new AssertionError("no product " + name);
    }

    private static int icon(ImageButton button) {
        // The resource id the button's drawable was loaded from, which tells which chat icon is
        // shown.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }
}
