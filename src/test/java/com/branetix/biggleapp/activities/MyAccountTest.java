/*
 * Tests the account screen for a user who has signed in. It checks the profile fields, then
 * changes the phone number with a four-digit PIN and shares the referral code. A number change
 * takes several steps. Tapping the edit icon first enables the number field; a second tap with
 * empty text shows a toast; a tap with a number submits it to the backend and shows the PIN row. A
 * wrong PIN keeps the stored number, while the backend's code stores the new one. The pin helper
 * fills the four code boxes and settles, so the backend's reply is handled before anything is
 * asserted.
 */
package com.branetix.biggleapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.branetix.biggleapp.AppHost;
import com.branetix.biggleapp.R;
import com.branetix.biggleapp.utils.AppSharedPreference;
import com.hbb20.CountryCodePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account screen, a number change verified by PIN, and sharing the referral. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountTest {

    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
    }

    private static void pin(Activity account, String code) throws Exception {
        int[] boxes = {R.id.et_first_code, R.id.et_second_code, R.id.et_third_code, R.id.et_forth_code};
        // Box i takes character i of code, so code must hold at least four characters or substring
        // throws.
        for (int i = 0; i < boxes.length; i++) {
            ((EditText) account.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
        account.findViewById(R.id.btn_verify).performClick();
        // Settling lets the verification reply arrive before the caller reads toasts or
        // preferences.
        AppHost.settle();
    }

    @Test
    public void showsProfileChangesNumberByPinAndSharesReferral() throws Exception {
        MainActivity home = (MainActivity) AppHost.signIn("Kiki", "173190070");
        // The drawer listener is called directly with the account item, not through a tap on the
        // menu.
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_account));
        Activity account = AppHost.follow(home);
        AppSharedPreference prefs = AppSharedPreference.getInstance(account);
        EditText number = account.findViewById(R.id.et_phonenumber);
        assertEquals("Kiki", ((TextView) account.findViewById(R.id.et_name)).getText().toString());
        assertEquals("173190070", number.getText().toString());
        // The national number is signed in without prefix; the picker shows MY and the stored
        // contact number carries +60.
        assertEquals("MY", ((CountryCodePicker) account.findViewById(R.id.ccp)).getSelectedCountryNameCode());
        String referral = ((TextView) account.findViewById(R.id.et_referral_code)).getText().toString();
        // The referral code begins with the upper-cased name and must equal the one kept in
        // preferences.
        assertTrue(referral.startsWith("KIKI"));
        assertEquals(prefs.getReferralCode(), referral);
        assertFalse(number.isEnabled());

        View edit = account.findViewById(R.id.img_phonenumber_edit);
        View pinRow = account.findViewById(R.id.pin_layout);
        // The same icon both enables editing and, on later taps, submits the number.
        edit.performClick();
        assertTrue(number.isEnabled());
        number.setText("");
        edit.performClick();
        assertEquals("Please enter mandatory fields", ShadowToast.getTextOfLatestToast());
        number.setText("173190071");
        edit.performClick();
        AppHost.settle();
        assertFalse(number.isEnabled());
        assertEquals(View.VISIBLE, pinRow.getVisibility());
        List<String> requests = AppHost.backend.requests();
        // The last backend request must be the form-encoded changeNumber call carrying the new
        // number, the country code and the platform.
        assertEquals("POST /api/mobile/v1/secure/user/changeNumber number=173190071&countryCode=MY&type=ANDROID",
                requests.get(requests.size() - 1));

        String code = AppHost.backend.lastCode("+60173190071");
        // The wrong code is "1111" when the real one is "0000" and "0000" otherwise, so it always
        // differs from the issued code.
        pin(account, code.equals("0000") ? "1111" : "0000");
        assertEquals("Wrong verification code", ShadowToast.getTextOfLatestToast());
        // After a wrong PIN the stored contact stays the old number and the PIN row stays visible
        // for another try.
        assertEquals("+60173190070", prefs.getContactNumber());
        assertEquals(View.VISIBLE, pinRow.getVisibility());
        pin(account, code);
        assertEquals(View.INVISIBLE, pinRow.getVisibility());
        assertEquals("+60173190071", prefs.getContactNumber());
        // After the right PIN the full number with prefix and the bare national number are both
        // stored.
        assertEquals("173190071", prefs.getPhoneNumber());

        account.findViewById(R.id.txt_share_referral).performClick();
        // Sharing goes through a chooser; the ACTION_SEND intent sits in its EXTRA_INTENT.
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Biggle Invitation", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("Referral code: " + referral));
    }
}
