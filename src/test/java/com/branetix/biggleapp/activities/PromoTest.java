/*
 * Drives the promo flow through Robolectric with a signed-in user and the host's fake backend. A
 * product page's Get Promo button fetches a code and opens the note screen. While a code is
 * unanswered, asking for another product's code shows a prompt about the pending one instead.
 * Answering the prompt posts a status and clears the pending code, after which a new code can be
 * fetched. Each test signs in under its own phone number and takes request counts as marks, so
 * each check covers only one step's traffic.
 */
package com.branetix.biggleapp.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.branetix.biggleapp.AppHost;
import com.branetix.biggleapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.branetix.biggleapp.activities.ProductDetailTest.openLink;
import static com.branetix.biggleapp.activities.ProductDetailTest.page;
import static com.branetix.biggleapp.activities.ProductDetailTest.requests;
import static com.branetix.biggleapp.activities.ProductDetailTest.sent;
import static com.branetix.biggleapp.activities.ProductDetailTest.started;
import static com.branetix.biggleapp.activities.ProductDetailTest.text;
import static com.branetix.biggleapp.activities.ProductDetailTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Promo codes, the promo note and the promo prompt. */
@RunWith(RobolectricTestRunner.class)
public class PromoTest {

    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
    }

    /** Taps "Get Promo" on the page on screen and returns the screen that is then shown. */
    private static Activity getPromo(Activity detail) throws Exception {
        page(detail).findViewById(R.id.get_promo).performClick();
        // Settling lets the tap's requests and their answers finish before following. When the
        // prompt shows instead of a new screen, the tests expect the same page back.
        AppHost.settle();
        return AppHost.follow(detail);
    }

    private static PopupWindow prompt() {
        // The application shadow records popup windows; this returns the latest one, or null when
        // none was ever shown, which the home test relies on.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Answers the promo prompt on screen. */
    private static void answer(int id) throws Exception {
        // Asserting the prompt is showing first keeps a dismissed popup from being answered by
        // mistake.
        assertTrue(prompt().isShowing());
        prompt().getContentView().findViewById(id).performClick();
        AppHost.settle();
    }

    /**
     * Width of the picture an ImageView shows once Picasso has delivered it (its batches wait 200
     * ms of the clock); the backend's pictures are 160 px wide, the placeholder 48.
     */
    private static int pictureWidth(ImageView view) throws Exception {
        // Each round advances the clock 250 ms, just past one batch wait, and then settles. After
        // ten rounds (2.5 s of clock) it stops, so a picture that never arrives fails with the
        // placeholder width rather than looping forever.
        for (int i = 0; i < 10 && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() != 160; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            AppHost.settle();
        }
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void promoCodeNoteAndGoToMerchant() throws Exception {
        Activity home = AppHost.signIn("Farah", "177000002");
        Activity detail = openLink(home, "type=true&item=SS3001");
        // requests() is the count of requests so far, so checks that start from mark see only what
        // Get Promo sends.
        int mark = requests();
        Activity note = getPromo(detail);
        assertTrue(note instanceof PromoNoteActivity);
        // The first fetch both creates the code and loads that merchant's note.
        sent(mark, "product/promo/get-promo", "{\"productId\":\"SS3001\",\"merchantId\":\"103\",\"promoBased\":\"PRODUCT\",\"promoType\":\"PERCENT\"}");
        sent(mark, "product/promo/promo-note", "{\"merchantId\":\"103\"}");
        View screen = note.getWindow().getDecorView();
        String code = text(screen, R.id.promocode);
        // The code begins with the same two letters as the product id, then six capitals or
        // digits.
        assertTrue(code, code.matches("SS-[A-Z0-9]{6}"));
        assertTrue(shadowOf((WebView) note.findViewById(R.id.promo_note_note)).getLastLoadDataWithBaseURL().data
                .startsWith("<h3>Using your code at Stride Sports</h3>"));
        assertEquals(160, pictureWidth((ImageView) note.findViewById(R.id.promo_note_img)));

        // the code goes to the clipboard and the product page opens
        note.findViewById(R.id.goto_merchant).performClick();
        // Going to the merchant copies the code first, so the clipboard already holds it when the
        // store page opens.
        ClipboardManager clipboard = (ClipboardManager) note.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Intent store = started();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://stridesports.example/p/SS3001", store.getDataString());

        // the same product again shows its note without a new code
        mark = requests();
        // While the code is unanswered, Get Promo reopens the note with the same code and sends no
        // get-promo request.
        note = getPromo(detail);
        assertEquals(code, text(note.getWindow().getDecorView(), R.id.promocode));
        assertFalse(AppHost.backend.requests().subList(mark, requests()).toString().contains("get-promo"));

        // another product while this one is pending: the prompt asks about it first
        Activity other = openLink(home, "type=true&item=GB1002");
        // A different product with a code pending starts no screen. Instead the prompt lists the
        // pending product with its prices and code.
        assertSame(other, getPromo(other));
        String asked = texts(prompt().getContentView());
        assertTrue(asked, asked.contains("Stride Sports|Stride Air Running Shoes|RM 349.00 279.00 Biggle: RM 259.00|Promo Code : " + code + "|"));
        mark = requests();
        // Used posts status 1, shows the thank-you toast and closes the prompt.
        answer(R.id.promo_prompt_used_id);
        sent(mark, "product/promo/promo-status", "{\"status\":1}");
        assertEquals("Thank You", ShadowToast.getTextOfLatestToast());
        assertFalse(prompt().isShowing());
        // answered: the other product now gets its own code
        note = getPromo(other);
        assertTrue(text(note.getWindow().getDecorView(), R.id.promocode).matches("GB-[A-Z0-9]{6}"));
    }

    @Test
    public void overTheDailyLimitWarns() throws Exception {
        Activity home = AppHost.signIn("Hana", "177000003");
        Activity first = openLink(home, "type=true&item=SS3001");
        Activity second = openLink(home, "type=true&item=GB1002");
        int mark = requests();
        // Trace of the daily count: code 1 for the first product is answered not working; code 2
        // for the second is answered changed mind; code 3 for the first again is answered used.
        // That leaves a fourth request to be refused.
        assertTrue(getPromo(first) instanceof PromoNoteActivity);
        assertSame(second, getPromo(second));
        answer(R.id.promo_prompt_not_working);
        assertEquals("Sorry for the inconvenience. Please try new promo code", ShadowToast.getTextOfLatestToast());
        assertTrue(getPromo(second) instanceof PromoNoteActivity);
        assertSame(first, getPromo(first));
        answer(R.id.promo_prompt_change_mind);
        assertEquals("Thank You", ShadowToast.getTextOfLatestToast());
        // Not working posts status 3 and changed mind posts status 2.
        sent(mark, "product/promo/promo-status", "{\"status\":3}");
        sent(mark, "product/promo/promo-status", "{\"status\":2}");
        assertTrue(getPromo(first) instanceof PromoNoteActivity);
        assertSame(second, getPromo(second));
        answer(R.id.promo_prompt_used_id);

        // a fourth code today: the backend refuses and a warning shows, no note
        assertSame(second, getPromo(second));
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertTrue(texts(warning.getWindow().getDecorView()).contains(
                "Promo Limit|You have had 3 promo codes today. Please come back tomorrow.|"));
    }

    @Test
    public void homeAsksAboutPendingPromoAfterThreeSeconds() throws Exception {
        Activity home = AppHost.signIn("Iman", "177000004");
        getPromo(openLink(home, "type=true&item=SS3001"));
        Intent homeIntent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // left within the three seconds: nothing is shown on the closed screen
        Robolectric.buildActivity(MainActivity.class, homeIntent).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(null, prompt());

        // Polls in 100 ms steps, for up to five seconds of clock, until the prompt appears, then
        // checks that at least three seconds passed.
        long opened = SystemClock.uptimeMillis();
        AppHost.start(homeIntent);
        while (prompt() == null && SystemClock.uptimeMillis() < opened + 5000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(SystemClock.uptimeMillis() - opened >= 3000);
        assertTrue(texts(prompt().getContentView()).contains("Stride Air Running Shoes"));
        int mark = requests();
        answer(R.id.promo_prompt_change_mind);
        sent(mark, "product/promo/promo-status", "{\"status\":2}");
        assertEquals("Thank You", ShadowToast.getTextOfLatestToast());

        // cleared: home no longer asks
        PopupWindow answered = prompt();
        AppHost.start(homeIntent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertSame(answered, prompt());
    }
}
