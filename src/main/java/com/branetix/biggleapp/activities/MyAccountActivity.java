/*
 * Shows the signed-in user's profile from AppSharedPreference and runs a two-step phone number
 * change. Tapping the edit icon once unlocks the number field; tapping it again sends the new
 * number with the picked country, then shows the four-field PIN row. Each PIN field's watcher
 * moves focus to the next field and rebuilds codeString. The verify button sends codeString and
 * verificationId. Only a successful verify reply clears editPN, restores the icon, hides the PIN
 * row and saves the returned number details. Both network replies arrive through Retrofit
 * callbacks held in fields.
 */
package com.branetix.biggleapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branetix.biggleapp.R;
import com.branetix.biggleapp.api.APIService;
import com.branetix.biggleapp.model.Response;
import com.branetix.biggleapp.model.User;
import com.branetix.biggleapp.utils.AppSharedPreference;
import com.google.gson.Gson;
import com.hbb20.CountryCodePicker;

import retrofit2.Call;

public class MyAccountActivity extends BaseActivity {

    //VARIABLES
    private TextView name_tv, share_btn_tv, referralcode_tv, verify_bt;
    /**
     * Read-only except between the first and second tap of the edit icon.
     */
    private EditText phonenumber_et;
    private ImageView img_editPhoneNumber;
    /**
     * codeString holds the four PIN digits joined in field order; both strings go to the verify
     * call as they stand.
     */
    private String verificationId = "", codeString = "";
    private LinearLayout pinLayout;
    private EditText code_et_1,code_et_2,code_et_3,code_et_4;
    private CountryCodePicker ccp;
    /**
     * False means the number is locked and the icon is the edit pencil. True means the next tap of
     * the icon submits the number. Only a successful verify reply sets it back to false.
     */
    private boolean editPN = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        initBase("My Account");
        // Views must be found before listeners are attached and before loadData writes into them,
        // so this order matters.
        initUI();
        initListeners();
        loadAdapters();
        loadData();
    }

    //======== INITIALIZE UI ELEMENTS
    private void initUI() {

        name_tv = (TextView)findViewById(R.id.et_name);
        phonenumber_et = (EditText)findViewById(R.id.et_phonenumber);
        referralcode_tv = (TextView)findViewById(R.id.et_referral_code);
        share_btn_tv = (TextView)findViewById(R.id.txt_share_referral);
        ccp = (CountryCodePicker) findViewById(R.id.ccp);

        img_editPhoneNumber = (ImageView)findViewById(R.id.img_phonenumber_edit);
        pinLayout = (LinearLayout)findViewById(R.id.pin_layout);
        code_et_1 = (EditText) findViewById(R.id.et_first_code);
        code_et_2 = (EditText)findViewById(R.id.et_second_code);
        code_et_3 = (EditText)findViewById(R.id.et_third_code);
        code_et_4 = (EditText)findViewById(R.id.et_forth_code);
        verify_bt = (TextView)findViewById(R.id.btn_verify);
    }

    //======== INITIALIZE UI LISTENERS
    private void initListeners() {

        code_et_1.addTextChangedListener(codeET1Watcher);
        code_et_2.addTextChangedListener(codeET2Watcher);
        code_et_3.addTextChangedListener(codeET3Watcher);
        code_et_4.addTextChangedListener(codeET4Watcher);
        verify_bt.setOnClickListener(verifyBtnListner);
        img_editPhoneNumber.setOnClickListener(editPhoneNumberListener);
        share_btn_tv.setOnClickListener(shareListener);
    }

    //======== INITIALIZE UI ADAPTERS
    private void loadAdapters() {
    }

    //======== INITIALIZE DATA TO BE DISPLAYED
    private void loadData() {
        // Each value is read fresh from the shared preference store, so it shows whatever the last
        // successful verify saved.
        name_tv.setText(AppSharedPreference.getInstance(context).getName());
        phonenumber_et.setText(AppSharedPreference.getInstance(context).getPhoneNumber());
        // Locked until the edit icon's first tap enables it.
        phonenumber_et.setEnabled(false);

        // The picker is driven by a country name code, not a dialling prefix; the same kind of
        // code is sent back through getSelectedCountryNameCode.
        ccp.setDefaultCountryUsingNameCode(AppSharedPreference.getInstance(context).getCountryCode());
        ccp.resetToDefaultCountry();
        referralcode_tv.setText(AppSharedPreference.getInstance(context).getReferralCode());
    }

    //======== CODE_1 LISTENER
    private TextWatcher codeET1Watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the field itself rather than s, but both hold the same text here. Once a digit
            // is typed, focus jumps to field two. Clearing the field does nothing, so codeString
            // keeps its old value until another field gets text.
            String firstString = code_et_1.getText().toString();
            if(firstString != null && !firstString.isEmpty()) {
                code_et_2.requestFocus();
                updateCodeString();
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    //======== CODE_2 LISTENER
    private TextWatcher codeET2Watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Same pattern as field one: a non-empty field two moves focus to field three and
            // rebuilds the code.
            String secondString = code_et_2.getText().toString();
            if(secondString != null && !secondString.isEmpty()) {
                code_et_3.requestFocus();
                updateCodeString();
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    //======== CODE_3 LISTENER
    private TextWatcher codeET3Watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A non-empty field three moves focus to the last field and rebuilds the code.
            String thirdString = code_et_3.getText().toString();
            if(thirdString != null && !thirdString.isEmpty()) {
                code_et_4.requestFocus();
                updateCodeString();
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    //======== CODE_4 LISTENER
    private TextWatcher codeET4Watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Last field: there is nowhere to move focus, so it only rebuilds the code. Example:
            // 1, 2, 3, 4 typed in order gives codeString "1234".
            String fourthString = code_et_4.getText().toString();
            if(fourthString != null && !fourthString.isEmpty()) {
                updateCodeString();
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    //======== BUTTON CLICK LISTENER OF VERIFY BUTTON
    private View.OnClickListener verifyBtnListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The loader stays up until one of verifyCodeCallback's branches hides it. No length
            // check is made, so a partly filled PIN is sent as it is.
            showLoader(true);
            updateCodeString();
            APIService.getService(context).verifyChangeNumber(codeString,verificationId)
                    .enqueue(verifyCodeCallback);
        }
    };

    //======== BUTTON CALLBACK FOR VERIFY BUTTON
    retrofit2.Callback<Response> verifyCodeCallback = new retrofit2.Callback<Response>() {
        @Override
        public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
            Response result = response.body();
            // A null body (for example a non-2xx reply) is handled the same as a reply with
            // isSuccess false.
            if(result != null && result.isSuccess()) {
                editPN = false;
                img_editPhoneNumber.setImageDrawable(ContextCompat.getDrawable(context,
                        R.drawable.ic_edit));
                // INVISIBLE hides the PIN row but keeps its space in the layout.
                pinLayout.setVisibility(View.INVISIBLE);
                // The untyped data is turned back into JSON and parsed again as a User.
                Gson gson = new Gson();
                User user = gson.fromJson(gson.toJson(result.getData()), User.class);
                appSharedPreference.setLoggedIn(true);
                // Saving these makes the next loadData on this screen show the new number and
                // country.
                appSharedPreference.setPhoneNumber(user.getPhoneNumber());
                appSharedPreference.setCountryCode(user.getCountryCode());
                appSharedPreference.setContactNumber(user.getContactNumber());
            } else {
                // Shows the server's message when a body exists, otherwise a fixed fallback text.
                Toast.makeText(context, result != null ? result.getMessage() : "something went wrong", Toast.LENGTH_LONG).show();
            }
            // Runs after both branches, so the loader never stays on after a reply.
            showLoader(false);
        }

        @Override
        public void onFailure(Call<Response> call, Throwable t) {
            // A network or parse failure only shows a toast. editPN and the PIN row stay as they
            // are, so the user can tap verify again.
            Toast.makeText(context, "Error: " + t.getMessage(), Toast.LENGTH_LONG).show();
            showLoader(false);
        }
    };

    //======== CLICK LISTENER FOR PHONE NUMBER EDIT ICON - FOR EDITING PHONE NUMBER
    private View.OnClickListener editPhoneNumberListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Second tap (editPN true): lock the field, reveal the PIN row and submit the number.
            // editPN stays true, so every further tap submits again until a verify succeeds.
            if(editPN){
                phonenumber_et.setEnabled(false);
                String newNumber = phonenumber_et.getText().toString();
                // The PIN row is shown before the empty check, so it appears even when the toast
                // rejects an empty number.
                pinLayout.setVisibility(View.VISIBLE);
                if (newNumber!= null && !newNumber.isEmpty()){
                    // Sends the typed number, the picker's name code and a fixed platform string.
                    // The reply only reports errors; on success the user goes on to enter the PIN.
                    APIService.getService(context).changeNumber(newNumber, ccp.getSelectedCountryNameCode(), "ANDROID")
                            .enqueue(phoneNumberChangeCallback);
                }else {
                    Toast.makeText(context, "Please enter mandatory fields",Toast.LENGTH_SHORT).show();
                }

            }else {
                // First tap: unlock the field and swap the icon to a done mark, so the next tap
                // takes the branch above.
                editPN = true;
                phonenumber_et.setEnabled(true);
                img_editPhoneNumber.setImageDrawable(ContextCompat.getDrawable(context,
                        R.drawable.ic_done_black_24dp));
            }
        }
    };

    //======== CALLBACK FOR EDITING PHONE NUMBER
    retrofit2.Callback<Response> phoneNumberChangeCallback = new retrofit2.Callback<Response>() {
        @Override
        public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
            Response result = response.body();
            // The PIN row is already visible; success keeps the verification id for the verify
            // call, and failures are reported.
            if(result == null || !result.isSuccess()) {
                Toast.makeText(context, result != null ? result.getMessage() : "something went wrong",Toast.LENGTH_LONG).show();
            } else {
                verificationId = (String) result.getData();
            }
        }

        @Override
        public void onFailure(Call<Response> call, Throwable t) {
            Toast.makeText(context, "Error: " + t.getMessage(),Toast.LENGTH_LONG).show();

        }
    };

    //======== BUILD THE VERIFICATION CODE FROM THE FOUR CODE FIELDS
    private void updateCodeString() {
        // Joins the four fields in order. An empty field adds nothing, so the result can be
        // shorter than four characters.
        codeString = code_et_1.getText().toString()+code_et_2.getText().toString()+
                code_et_3.getText().toString()+ code_et_4.getText().toString();
    }

    //======== CLICK LISTENER FOR SHARE REFERRAL CODE BUTTON
    private View.OnClickListener shareListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A plain-text ACTION_SEND shown through the system chooser. The message body is a
            // fixed invite text followed by refCode.
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String refCode = AppSharedPreference.getInstance(context).getReferralCode();
            String shareBodyText = "Hi there, download Biggle app, to compare shops, " +
                    "chat over products together and get instant discount every time you buy! http://share.example/invite"
                    + "\nReferral code: " + refCode;
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Biggle Invitation");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
            context.startActivity(Intent.createChooser(sharingIntent, "Shearing Option"));
        }
    };

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // These set which toolbar actions show and whether home acts as back.
        // onOptionsItemSelected relies on backButtonEnabled being set here.
        enableWishlist(true);
        enableSearch(true);
        enableBackButton(true);
        return true;
    }
    //MENU HANDLER
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if(backButtonEnabled){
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
        // Returns true for every item, including ones not matched above, so unmatched items are
        // still reported as handled.
        return true;
    }

}
