/*
 * Robolectric tests for the contacts screen. AddressBook is registered under the ContactsContract
 * authority, so the app's contact queries read its fixed people. The backend knows some of their
 * numbers, and ContactsActivity is started with the group intent the chat screen sends. The first
 * test checks which numbers reach the backend, row order and labels, adding a member, a reused
 * row, search, marking a favourite and the invite share. The second test checks
 * ContactListAdapter's order and case-insensitive filter directly.
 */
package com.branetix.biggleapp.activities;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.branetix.biggleapp.AppHost;
import com.branetix.biggleapp.R;
import com.branetix.biggleapp.adapters.ContactListAdapter;
import com.branetix.biggleapp.api.APIService;
import com.branetix.biggleapp.dao.ContactDao;
import com.branetix.biggleapp.model.Contact;
import com.branetix.biggleapp.model.GroupIdRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device's contacts, checked with the backend, to add to a chat group or invite. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /** The phone's address book: id, name and its numbers (none, one or more). */
    public static class AddressBook extends ContentProvider {
        /**
         * Each row is an id, a name, then zero or more numbers. Bob has two numbers and Dee has
         * none.
         */
        static final String[][] PEOPLE = {
                {"1", "Ann", "+60173190031"},
                {"2", "Bob", "0173190032", "0173190099"},
                {"3", "Cid", "+60173190033"},
                {"4", "Dee"}};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The app asks for two kinds of data: the contact list, and the phone numbers of one
            // contact, which use a path under /data/phones.
            boolean phones = uri.getPath().startsWith("/data/phones");
            MatrixCursor cursor = new MatrixCursor(phones
                    ? new String[]{Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER}
                    : new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            for (String[] person : PEOPLE) {
                if (!phones) {
                    // HAS_PHONE_NUMBER is 1 only when the person has a number after the name. So
                    // Dee gives 0.
                    cursor.addRow(new Object[]{person[0], person[1], person.length > 2 ? 1 : 0});
                } else if (person[0].equals(args[0])) {
                    for (int i = 2; i < person.length; i++) {
                        cursor.addRow(new Object[]{person[0], person[1], person[i]});
                    }
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The provider is read-only: it knows no types and changes nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
        // Registered after AppHost.setUp, so the screen's content-resolver queries reach
        // AddressBook.
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
    }

    private static String rows(ListView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Each row is the name, the action label, and "*" when the Contact in the row's tag is
            // a favourite.
            text.append(((TextView) row.findViewById(R.id.name)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.action)).getText())
                    .append(((Contact) row.getTag()).isFavoriteUser() ? "*" : "").append(", ");
        }
        return text.toString();
    }

    private static View row(ListView list, int position, int id) {
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    @Test
    public void contactsAreSyncedFlaggedSortedAndActedOn() throws Exception {
        // Ann and Bob are on the backend, Cid is not, and Dee has no number.
        AppHost.backend.addUser("Ann", "+60173190031", "fid-ann");
        AppHost.backend.addUser("Bob", "+60173190032", "fid-bob");
        Activity home = AppHost.signIn("Gina", "173190030");
        GroupIdRequest create = new GroupIdRequest();
        create.setGroupName("Friends");
        String groupId = (String) ((Map) APIService.getService(home).createChatGroup(create).execute().body().getData()).get("groupId");
        // Cid is stored in ContactDao before the screen opens. The rows below show him starred,
        // with Invite.
        ContactDao.getInstance(home).insert(new Contact("Cid", "+60173190033", false, true));
        // the intent ChatActivity's "add member" sends
        Intent intent = new Intent(home, ContactsActivity.class).putExtra("groupId", groupId).putExtra("groupName", "Friends");

        Activity contacts = AppHost.start(intent);
        String synced = AppHost.backend.requests().toString();
        // Only Bob's first number is sent, and Dee, who has no number, is skipped.
        assertTrue(synced.contains("0173190032") && !synced.contains("0173190099") && !synced.contains("Dee"));
        ListView list = contacts.findViewById(R.id.lstNames);
        // Favourites come first, then names. Numbers the backend knows get "Add"; the rest get
        // "Invite".
        assertEquals("Cid Invite*, Ann Add, Bob Add, ", rows(list));

        row(list, 1, R.id.action).performClick();
        AppHost.settle();
        // The toast text ends with a trailing space.
        assertEquals("User added ", ShadowToast.getTextOfLatestToast());
        contacts = AppHost.start(intent);
        list = contacts.findViewById(R.id.lstNames);
        // After reopening, Ann, who is now a member, shows "Added".
        assertEquals("Cid Invite*, Ann Added, Bob Add, ", rows(list));
        // Bob's row, scrolled away and reused for Ann: its button no longer adds Bob
        View reused = list.getAdapter().getView(2, null, list);
        int sent = AppHost.backend.requests().size();
        // Bob's row is passed back as convertView for Ann's position. Its button must not send any
        // request, since Ann is already added.
        list.getAdapter().getView(1, reused, list).findViewById(R.id.action).performClick();
        AppHost.settle();
        assertEquals(sent, AppHost.backend.requests().size());

        ((BaseActivity) contacts).search_edit_toolbar.setText("bO");
        assertEquals("Bob Add, ", rows(list));
        row(list, 0, R.id.pic).performClick();
        // The favourite is stored under the number as the address book holds it, without the
        // country prefix.
        assertTrue(ContactDao.getInstance(contacts).isFavoriteUser("0173190032"));
        ((BaseActivity) contacts).search_edit_toolbar.setText("");
        // Clearing the search brings back all three contacts.
        assertEquals(3, list.getCount());

        row(list, 0, R.id.action).performClick();
        // The invite is sent as a chooser that wraps an ACTION_SEND intent with the invite text.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hi there, download Biggle app"));
    }

    @Test
    public void favouritesComeFirstThenNamesAndSearchIgnoresCase() {
        List<Contact> people = new ArrayList<>(Arrays.asList(new Contact("Dan", "4", true),
                new Contact("Bea", "2", false, true), new Contact("Ann", "1", false),
                new Contact("Cal", "3", true, true)));
        ContactListAdapter adapter = new ContactListAdapter(people, RuntimeEnvironment.getApplication(), "G1");
        // Bea and Cal, built with the four-argument constructor, come first as favourites in name
        // order. Ann and Dan follow in name order.
        assertEquals("Bea Cal Ann Dan ", names(adapter));
        // "AN" keeps Ann and Dan, whose names contain "an" in any case.
        adapter.filter("AN");
        assertEquals("Ann Dan ", names(adapter));
        // An empty filter brings back the full list in its sorted order.
        adapter.filter("");
        assertEquals("Bea Cal Ann Dan ", names(adapter));
    }

    private static String names(ContactListAdapter adapter) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            text.append(((Contact) adapter.getItem(i)).getName()).append(' ');
        }
        return text.toString();
    }
}
