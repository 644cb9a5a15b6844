package com.branetix.biggleapp.activities;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.branetix.biggleapp.AppHost;
import com.branetix.biggleapp.R;
import com.branetix.biggleapp.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The trend page on the home screen, its product links and its search links. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** A product link of the trend page: its url and the product name shown under it. */
    private static final Pattern PRODUCT_LINK =
            Pattern.compile("href=\"([^\"]*type=true&item=[^\"]*)\"><img[^>]*><div>([^<]*)</div>");
    private static final Pattern SEARCH_LINK = Pattern.compile("href=\"([^\"]*type=false&item=([^\"]*))\"");

    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
    }

    /** Signed in, the home screen shows the backend's trend page and the user in the drawer. */
    @Test
    public void homeShowsTrendPageAndSignedInUser() throws Exception {
        Activity home = AppHost.signIn("Aina", "123456789");
        assertEquals(MainActivity.class, home.getClass());

        String page = page(home);
        assertTrue(page, page.contains("Top deals"));
        assertTrue(page, PRODUCT_LINK.matcher(page).find());
        assertTrue(page, SEARCH_LINK.matcher(page).find());
        assertTrue(AppHost.backend.requests().contains("GET /dev/api/v1/mobile-trendpage"));

        View header = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Aina", ((TextView) header.findViewById(R.id.header_username)).getText().toString());
        assertEquals("+60123456789", ((TextView) header.findViewById(R.id.header_referral)).getText().toString());
    }

    /**
     * A product link of the page (through the WebViewClient), then another one (through the
     * page's JavaScript interface), each opens the details of its own product.
     */
    @Test
    public void productLinksOpenTheirOwnProduct() throws Exception {
        MainActivity home = home();
        WebView webView = home.findViewById(R.id.webView1);
        Matcher link = PRODUCT_LINK.matcher(page(home));
        assertTrue(link.find());
        String firstUrl = link.group(1);
        String firstName = link.group(2);
        assertTrue(link.find());
        String secondId = link.group(1).substring(link.group(1).lastIndexOf('=') + 1);
        String secondName = link.group(2);

        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, firstUrl));
        AppHost.settle();
        Activity details = AppHost.follow(home);
        assertEquals(ProductDetailActivity.class, details.getClass());
        assertTrue(AppHost.describe(details), AppHost.describe(details).contains(firstName));
        details.onBackPressed();

        biggle(webView).load(true, secondId);
        AppHost.settle();
        details = AppHost.follow(home);
        assertEquals(ProductDetailActivity.class, details.getClass());
        String shown = AppHost.describe(details);
        assertTrue(shown, shown.contains(secondName));
        assertFalse(shown, shown.contains(firstName));
    }

    /** A search link opens Search with the link's words as a hidden query and shows results. */
    @Test
    public void searchLinkOpensSearchWithHiddenQuery() throws Exception {
        MainActivity home = home();
        WebView webView = home.findViewById(R.id.webView1);
        Matcher link = SEARCH_LINK.matcher(page(home));
        String url = null;
        while (link.find() && url == null) {
            url = link.group(2).equals("Running_Shoes") ? link.group(1) : null;
        }
        assertNotNull(url);

        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        Activity search = AppHost.follow(home);
        assertEquals(SearchActivity.class, search.getClass());
        assertEquals("", ((EditText) search.findViewById(R.id.tb_search_edit)).getText().toString());
        String sent = lastSearch();
        assertTrue(sent, sent.contains("\"name\":\"Running Shoes\"") || sent.contains("\"name\":\"Shoes Running\""));

        GridView grid = search.findViewById(R.id.results);
        assertEquals(3, grid.getAdapter().getCount());
        assertFalse(names(grid).isEmpty());
        for (String name : names(grid)) {
            assertTrue(name, name.endsWith("Running Shoes"));
        }
    }

    /**
     * MainActivity's link parsing: a search link of more than three words searches three of them;
     * the page's JavaScript search call searches all its words; a product link while the backend
     * can't be reached shows an error and opens nothing.
     */
    @Test
    public void linkParsingBranches() throws Exception {
        MainActivity home = home();
        WebView webView = home.findViewById(R.id.webView1);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                AppHost.backend.url() + "/trend?type=false&item=Kairo_Buds_Pro_Wireless_Earbuds");
        AppHost.follow(home);
        String words = lastSearch().replaceAll(".*\"match\":\\{\"name\":\"([^\"]*)\".*", "$1");
        List<String> picked = Arrays.asList(words.split(" "));
        assertEquals(words, 3, new HashSet<>(picked).size());
        assertTrue(words, Arrays.asList("Kairo", "Buds", "Pro", "Wireless", "Earbuds").containsAll(picked));

        biggle(webView).load(false, "Glass_Electric_Kettle");
        Activity search = AppHost.follow(home);
        assertTrue(lastSearch().contains("\"match\":{\"name\":\"Glass Electric Kettle\"}"));
        assertEquals(Arrays.asList("Nimbus Glass Electric Kettle"), names(search.findViewById(R.id.results)));

        // a link without the two parameters opens nothing
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, AppHost.backend.url() + "/about?type=true"));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        Constants.BIGGLE_BASE_URL = "http://127.0.0.1:1/";
        biggle(webView).load(true, "GB1001");
        AppHost.settle();
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Error: "));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Home reached as on a first start: launcher, intro skipped. */
    private MainActivity home() throws Exception {
        Activity intro = AppHost.launch();
        intro.findViewById(R.id.skip).performClick();
        return (MainActivity) AppHost.follow(intro);
    }

    /** The page's JavaScript bridge, as the page calls it ("Biggle.load(type, item)"). */
    private static MainActivity.WebViewJavaScriptInterface biggle(WebView webView) {
        return (MainActivity.WebViewJavaScriptInterface) shadowOf(webView).getJavascriptInterface("Biggle");
    }

    private static String page(Activity home) {
        ShadowWebView.LoadDataWithBaseURL loaded =
                shadowOf((WebView) home.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL();
        return loaded == null ? "" : loaded.data;
    }

    private static String lastSearch() {
        String last = null;
        for (String request : AppHost.backend.requests()) {
            if (request.startsWith("POST /dev/api/v1/product/search ")) {
                last = request;
            }
        }
        return String.valueOf(last);
    }

    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.product_name)).getText().toString());
        }
        return names;
    }
}
