/*
 * Drives sign-in through Robolectric. The sign-in screen takes a name and a local phone number and
 * moves to the verify screen, whose four one-character boxes take the code the fake backend
 * issued. A correct code stores the session in shared preferences, fetches the profile and opens
 * home as a new task. Empty fields, a wrong code or an unreachable backend keep the user on their
 * current screen and show a toast.
 */
package com.branetix.biggleapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.branetix.biggleapp.AppHost;
import com.branetix.biggleapp.R;
import com.branetix.biggleapp.utils.AppSharedPreference;
import com.branetix.biggleapp.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign in with name and phone, then verify the code the backend sent. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * The four code boxes in entry order; type puts one character into each.
     */
    private static final int[] BOXES = {R.id.et_first_code, R.id.et_second_code, R.id.et_third_code, R.id.et_forth_code};

    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
    }

    private Activity signInScreen(String name, String phone) throws Exception {
        // Fills both fields and taps sign in, then settles so the code request and the start of
        // the next screen are done before returning.
        Activity signIn = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class));
        ((EditText) signIn.findViewById(R.id.et_name)).setText(name);
        ((EditText) signIn.findViewById(R.id.et_phonenumber)).setText(phone);
        signIn.findViewById(R.id.bt_signin).performClick();
        AppHost.settle();
        return signIn;
    }

    private static void type(Activity verify, String code) {
        for (int i = 0; i < BOXES.length; i++) {
            ((EditText) verify.findViewById(BOXES[i])).setText(code.substring(i, i + 1));
        }
        verify.findViewById(R.id.btn_verify).performClick();
    }

    @Test
    public void signInSendsCodeThenVerifyStoresTokenAndOpensHome() throws Exception {
        Activity signIn = signInScreen("Aina", "173190001");
        assertTrue(signIn.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // The typed number gets the +60 prefix and is passed on as the verification id.
        assertEquals("+60173190001", next.getStringExtra("verificationId"));
        Activity verify = AppHost.follow(signIn);
        assertTrue(verify instanceof VerifyActivity);

        TextView timer = verify.findViewById(R.id.txt_timer);
        View resend = verify.findViewById(R.id.txt_resend);
        assertEquals(View.GONE, resend.getVisibility());
        // Ten seconds in, the countdown reads two minutes and some seconds. By 151 seconds it has
        // ended: the timer is hidden and resend appears.
        shadowOf(verify.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(timer.getText().toString(), timer.getText().toString().startsWith("2 : "));
        shadowOf(verify.getMainLooper()).idleFor(Duration.ofSeconds(141));
        assertEquals(View.GONE, timer.getVisibility());
        assertEquals(View.VISIBLE, resend.getVisibility());
        resend.performClick();
        AppHost.settle();
        assertEquals("Sms sent ", ShadowToast.getTextOfLatestToast());

        // The fake backend keeps the last code it sent to each number.
        type(verify, AppHost.backend.lastCode("+60173190001"));
        AppHost.settle();
        AppSharedPreference prefs = AppSharedPreference.getInstance(verify);
        assertTrue(prefs.isLoggedIn());
        assertFalse(prefs.getUserKey().isEmpty());
        assertEquals("+60173190001", prefs.getContactNumber());
        // The referral code is expected to start with the name in capitals, and the country to be
        // MY.
        assertTrue(prefs.getReferralCode().startsWith("AINA"));
        assertEquals("MY", prefs.getCountryCode());
        assertTrue(verify.isFinishing());
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The flags must match exactly; clearing the task drops sign-in and verify from the back
        // stack.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());
        List<String> requests = AppHost.backend.requests();
        // The profile fetch is the last request sent.
        assertTrue(requests.get(requests.size() - 1).startsWith("GET /dev/api/v1/user/me"));
    }

    @Test
    public void emptyFieldsAreRefusedAndWrongCodeShowsBackendMessage() throws Exception {
        int before = AppHost.backend.requests().size();
        Activity signIn = signInScreen("", "173190002");
        assertEquals("Please enter mandatory fields", ShadowToast.getTextOfLatestToast());
        // Resetting the toasts means the next check passes only if the second attempt shows its
        // own toast.
        ShadowToast.reset();
        signIn = signInScreen("Badri", "");
        assertEquals("Please enter mandatory fields", ShadowToast.getTextOfLatestToast());
        assertFalse(signIn.isFinishing());
        // Neither refused attempt reached the backend.
        assertEquals(before, AppHost.backend.requests().size());

        Activity verify = AppHost.follow(signInScreen("Badri", "173190002"));
        String right = AppHost.backend.lastCode("+60173190002");
        // Picks a four-digit code that is sure to be wrong: 1111 when the right one is 0000,
        // otherwise 0000.
        type(verify, right.equals("0000") ? "1111" : "0000");
        AppHost.settle();
        assertEquals("Wrong verification code", ShadowToast.getTextOfLatestToast());
        assertFalse(AppSharedPreference.getInstance(verify).isLoggedIn());
        assertFalse(verify.isFinishing());

        // the right code, then the profile can't be fetched: the error shows
        type(verify, right);
        // Set after the verify tap but before settling, so the profile request that follows goes
        // to a port where nothing listens and its error is toasted.
        Constants.BIGGLE_BASE_URL = "http://127.0.0.1:1/";
        AppHost.settle();
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Error: "));
        assertFalse(verify.isFinishing());
    }
}
