/*
 * Keeps one on/off notification setting in AppSharedPreference, with a label that states the
 * current choice. loadData copies the stored flag into the switch after the change listener is
 * attached. Each later toggle writes the new value straight back to the store and updates the
 * label.
 */
package com.branetix.biggleapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.branetix.biggleapp.R;

//NOTIFICATION SETTING ACTIVITY
public class NotificationSettingsActivity extends BaseActivity {

//    VARIABLES
    private Switch noti_switch;
    /**
     * Shows the setting in words next to the switch.
     */
    private TextView info_tv;

    //ON CREATE FUNCTION
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_settings);
        initBase("Notification Settings");
        initUI();
        // The listener is attached before loadData. If setChecked in loadData changes the switch
        // state, the listener fires and writes the same stored value back.
        initListeners();
        loadAdapters();
        loadData();
    }
    //======== INITIALIZE UI ELEMENTS
    private void initUI() {
        info_tv = (TextView)findViewById(R.id.txt_noti_info);
        noti_switch =(Switch)findViewById(R.id.notification_toggle);

    }

    //======== INITIALIZE UI LISTENERS
    private void initListeners() {
        noti_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Saved on every toggle, with no confirm step, so the store always matches the
                // switch.
                appSharedPreference.setNotificationEnabled(b);
                if (b) {
                    info_tv.setText("Notification enabled");
                } else {
                    info_tv.setText("Notification disabled");
                }
            }
        });

    }

    //======== INITIALIZE UI ADAPTERS
    private void loadAdapters() {
    }

    //======== INITIALIZE DATA TO BE DISPLAYED
    private void loadData() {
        boolean isChecked;
        isChecked = appSharedPreference.isNotificationEnabled();
        // The change listener only fires when this actually changes the state. The explicit label
        // update below covers the case where the stored value equals the switch's default.
        noti_switch.setChecked(isChecked);

        if (isChecked) {
            info_tv.setText("Notification enabled");
        } else {
            info_tv.setText("Notification disabled");
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        enableWishlist(true);
        enableSearch(true);
        enableBackButton(true);
        return true;
    }
    //MENU HANDLER
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Search and wishlist open their screens; home goes back only when enabled in
        // onPrepareOptionsMenu.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (backButtonEnabled) {
                    onBackPressed();
                }
                break;
            case R.id.menuSearch:
                Intent searchIntent = new Intent(context, SearchActivity.class);
                startActivity(searchIntent);
                break;
            case R.id.menuWishList:
                Intent mainIntent = new Intent(context, WishlistActivity.class);
                startActivity(mainIntent);
                break;

        }
        // Returns true for all items, handled or not.
        return true;
    }

}
