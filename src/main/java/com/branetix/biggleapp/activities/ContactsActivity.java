/*
 * Lists the phone's contacts that have a number, checked against the server and against one chat
 * group, so the user can search them. loadContacts starts a background task, only when logged in,
 * that reads the first number of each contact and posts the list to the server. contactsCallback
 * rebuilds the shared contacts map from the server's reply, marks favourites from ContactDao, then
 * asks for the group's users. getUsersCallback flags group members, sorts the contacts and hands
 * them to the adapter, and the toolbar search field filters that adapter as the user types.
 */
package com.branetix.biggleapp.activities;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.branetix.biggleapp.R;
import com.branetix.biggleapp.adapters.ContactListAdapter;
import com.branetix.biggleapp.api.APIService;
import com.branetix.biggleapp.dao.ContactDao;
import com.branetix.biggleapp.model.Contact;
import com.branetix.biggleapp.model.ContactsList;
import com.branetix.biggleapp.model.GroupIdRequest;
import com.branetix.biggleapp.model.Response;
import com.branetix.biggleapp.model.User;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

public class ContactsActivity extends BaseActivity {
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 100;
    private ContactListAdapter adapter;
    private ListView lstNames;
    private String groupId;
    private List<User> chatGroupUsers;
    private String groupName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        // groupId selects the chat group whose members are flagged, and it is also passed to the
        // adapter.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            groupId = b.getString("groupId");
            groupName = b.getString("groupName");
        }
        // An empty title, then hideToolbarTitle at the end of onCreate, leaves the toolbar for the
        // back button and the search field.
        initBase("");
        enableBackButton(true);
        enableSearchEdit(true);

        initUI();
        initListeners();
        loadAdapters();
        loadData();
        hideToolbarTitle(true);
    }

    private void initUI() {
        lstNames = findViewById(R.id.lstNames);
    }

    private void initListeners() {
        search_edit_toolbar.setHint("search contact");
        search_edit_toolbar.addTextChangedListener(textWatcher);
    }

    private void loadAdapters() {
        // The adapter starts with whatever is in the shared contacts map right now; the sorted
        // server list replaces it later through resetContacts.
        adapter = new ContactListAdapter(new ArrayList<>(contacts.values()), ContactsActivity.this, groupId);
        lstNames.setAdapter(adapter);
    }

    private void loadData() {
        loadContacts();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                if (backButtonEnabled)
                    onBackPressed();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Does nothing when the user is not logged in, so the list then keeps only its initial
     * content.
     */
    public void loadContacts(){
       if(appSharedPreference.isLoggedIn()){
        LoadContactsTask lct = new LoadContactsTask();
        lct.execute();
       }
    }

    /**
     * Reads the first phone number of every device contact and sends the list to the server.
     */
    private class LoadContactsTask extends AsyncTask<String, Void,Void> {

        @Override
        protected Void doInBackground(String... strings) {
            // A new map on every run, so contacts from an earlier load do not linger.
            contacts = new HashMap<>();
            ContentResolver cr = getContentResolver();
            Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI,
                    null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    // HAS_PHONE_NUMBER comes back as a string, so it is parsed before the
                    // contact's phone rows are queried.
                    if (Integer.parseInt(cursor.getString(cursor.getColumnIndex(
                            ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                        Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID+" = ?",new String[]{ id }, null);
                        while (pCur.moveToNext()) {
                            String contactNumber = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            String name = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                            Contact con = new Contact(name, contactNumber, false, false);
                            // Keyed by phone number, so two contacts sharing a number collapse
                            // into whichever was read last.
                            contacts.put(con.getPhoneNumber(), con);
                            // The break keeps only the first phone row of each contact, for
                            // example only the mobile of a contact with mobile and work numbers.
                            break;
                        }
                        pCur.close();
                    }
                } while (cursor.moveToNext());
            }

            cursor.close();

            ContactsList conList = new ContactsList();
            conList.setContacts(new ArrayList<Contact>(contacts.values()));
            // The request is only queued here; the reply arrives later in contactsCallback, after
            // the task has already returned.
            APIService.getService(context).contacts(conList).enqueue(contactsCallback);
            return null;
        }
    }

    public Callback<Response> contactsCallback = new Callback<Response>() {
        @Override
        public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
            Response result = response.body();
            if (result != null && result.isSuccess()) {
                Gson gson = new Gson();
                String json = gson.toJson(result.getData());
                List<Contact> items = gson.fromJson(json, new TypeToken<List<Contact>>() {
                }.getType());
                // The server's list replaces the local map; each contact keeps its favourite mark
                // when ContactDao lists its number as a favourite user.
                contacts = new HashMap<>();
                for(Contact con: items){
                    if(ContactDao.getInstance(context).isFavoriteUser(con.getPhoneNumber())) {
                        con.setFavoriteUser(true);
                    }
                    contacts.put(con.getPhoneNumber(), con);
                }
                GroupIdRequest gId = new GroupIdRequest();
                gId.setGroupId(groupId);
                // Chained call: the group's members are fetched only after the contacts reply
                // succeeds, because getUsersCallback needs the rebuilt map.
                APIService.getService(context).getFirebaseUsers(gId).enqueue(ContactsActivity.this.getUsersCallback);
            } else {
                Toast.makeText(context, result != null ? result.getMessage() : "something went wrong", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(Call<Response> call, Throwable t) {
            Toast.makeText(context, "Error: " + t.getMessage(), Toast.LENGTH_LONG).show();
        }
    };

    private Callback<Response> getUsersCallback = new Callback<Response>() {
        @Override
        public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
            Response result = response.body();
            if (result != null && result.isSuccess()) {
                Gson gson = new Gson();
                String json = gson.toJson(result.getData());
                chatGroupUsers = gson.fromJson(json, new TypeToken<List<User>>() {
                }.getType());
                List<Contact> _data = new ArrayList<Contact>(contacts.values());
                for(User gu : chatGroupUsers){

                    // Members are matched by using their user id as a phone-number key, so a
                    // member is flagged only when its id equals a contact's number.
                    Contact con = contacts.get(gu.getUserId());

                    if(con!=null)
                        con.setCurrentGroupUser(true);

                }

                // The list is refilled from the map after the flags are set, so the copy made
                // earlier is not what gets sorted.
                _data.clear();
                _data.addAll(contacts.values());
                // Collections.sort is stable, so the last of these four sorts has the highest
                // priority: isExist, then isCurrentGroupUser, then isFavoriteUser, then name.
                // Boolean.compare puts false before true; for example a contact the server does
                // not know comes before one it does, whatever their names.
                Collections.sort(_data, new Comparator<Contact>() {
                    @Override
                    public int compare(Contact v1, Contact v2) {
                        return v1.getName().compareTo(v2.getName());
                    }
                });
                Collections.sort(_data, new Comparator<Contact>() {
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public int compare(Contact v1, Contact v2) {
                        return Boolean.compare(v1.isFavoriteUser(), v2.isFavoriteUser());
                    }
                });
                Collections.sort(_data, new Comparator<Contact>() {
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public int compare(Contact v1, Contact v2) {
                        return Boolean.compare(v1.isCurrentGroupUser(), v2.isCurrentGroupUser());
                    }
                });

                Collections.sort(_data, new Comparator<Contact>() {
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public int compare(Contact v1, Contact v2) {
                        return Boolean.compare(v1.isExist(), v2.isExist());
                    }
                });

                // The sorted list is the only thing the adapter receives; the search filter then
                // works on it.
                adapter.resetContacts(_data);
            } else {
                Toast.makeText(context, result != null ? result.getMessage() : "something went wrong", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(Call<Response> call, Throwable t) {
            Toast.makeText(context, "Error: " + t.getMessage(), Toast.LENGTH_LONG).show();
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            // Filters the adapter on every keystroke using the full current text of the toolbar
            // field, not only the changed part.
            adapter.filter(search_edit_toolbar.getText().toString());
        }
    };
}
