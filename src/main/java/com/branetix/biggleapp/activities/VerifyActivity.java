/*
 * Checks the code typed on the verify screen for the number handed over by SignInActivity, and
 * finishes the login. The user fields are seeded from the intent extras. Four single-box inputs
 * feed codeString through text watchers, while a countdown shows the time left and then reveals
 * the resend link. Verifying sends the contact number, the code and the Firebase token. On success
 * the returned token and the user details are written to appSharedPreference, and only then is
 * getMe called. Its reply overwrites the stored profile and starts MainActivity in a fresh task,
 * so the order is: verify, store, getMe, main.
 */
package com.branetix.biggleapp.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.branetix.biggleapp.R;
import com.branetix.biggleapp.api.APIService;
import com.branetix.biggleapp.model.Contact;
import com.branetix.biggleapp.model.Response;
import com.branetix.biggleapp.model.Token;
import com.branetix.biggleapp.model.User;
import com.branetix.biggleapp.model.VerifyRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import retrofit2.Call;

public class VerifyActivity extends BaseActivity {


    public static List<Contact> contacts = null;
    /**
     * A non-cancelable progress dialog, shown on each verify click and dismissed when the verify
     * call completes.
     */
    SweetAlertDialog pDialog;
    InputMethodManager imm;
    private EditText code_et_1, code_et_2, code_et_3, code_et_4;
    /**
     * The four box contents joined together; this is what is sent as the code.
     */
    private String codeString = "";
    private TextView timer_tv, resend_tv;
    private Button verify_bt;
    /**
     * Holds the identity carried over from sign-in, plus the Firebase token added at click time,
     * for building requests and filling preferences.
     */
    private User user = new User();
    private CountDownTimer countDownTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);
        initBase(getString(R.string.activity_verifyactivity));
        Bundle bundle = getIntent().getExtras();
        // Without extras every user field stays unset, and the verify and resend requests then
        // carry no contact number.
        if (bundle != null) {
            user.setContactNumber(bundle.getString("verificationId"));
            user.setPhoneNumber(bundle.getString("phoneNumber"));
            user.setCountryCode(bundle.getString("countryCode"));
            user.setName(bundle.getString("name"));
        }

        initUI();
        initListeners();
        loadAdapters();
        loadData();
    }

    @Override
    protected void onDestroy() {
        countDownTimer.cancel();
        super.onDestroy();
    }


    private void initUI() {
        code_et_1 = (EditText) findViewById(R.id.et_first_code);
        code_et_2 = (EditText) findViewById(R.id.et_second_code);
        code_et_3 = (EditText) findViewById(R.id.et_third_code);
        code_et_4 = (EditText) findViewById(R.id.et_forth_code);
        verify_bt = (Button) findViewById(R.id.btn_verify);
        resend_tv = (TextView) findViewById(R.id.txt_resend);
        timer_tv = (TextView) findViewById(R.id.txt_timer);
        // Focuses the first box so typing can start at once; the watchers then move focus forward
        // box by box.
        code_et_1.requestFocus();
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Built once here and reused for every verify attempt, so show and dismiss calls on it can
        // repeat.
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
    }

    private void initListeners() {
        code_et_1.addTextChangedListener(codeET1Watcher);
        code_et_2.addTextChangedListener(codeET2Watcher);
        code_et_3.addTextChangedListener(codeET3Watcher);
        code_et_4.addTextChangedListener(codeET4Watcher);
        verify_bt.setOnClickListener(verifyBtnListner);
        resend_tv.setOnClickListener(resendTVListner);
    }


    private void loadAdapters() {

    }

    private void loadData() {

        timer_tv.setVisibility(View.VISIBLE);
        // Counts down 150000 ms, about two and a half minutes, with a tick every 1000 ms.
        countDownTimer = new CountDownTimer(150000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Shows whole minutes and leftover seconds without zero padding; for example,
                // 125000 ms gives 125000/60000 = 2 and (125000%60000)/1000 = 5, shown as "2 : 5".
                timer_tv.setText(millisUntilFinished / 60000 + " : " + (millisUntilFinished % 60000) / 1000);
            }

            // The resend link is made visible only when the countdown ends.
            public void onFinish() {
                timer_tv.setVisibility(View.GONE);
                resend_tv.setVisibility(View.VISIBLE);
            }

        }.start();
    }


    private TextWatcher codeET1Watcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Reacts only when the box has content, then moves focus to the next box and rebuilds the
        // code; clearing a box does not trigger a rebuild.
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String value = code_et_1.getText().toString();
            if (value != null && !value.isEmpty()) {
                code_et_2.requestFocus();
                updateCodeString();
            }
        }
    };

    private TextWatcher codeET2Watcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String value = code_et_2.getText().toString();
            if (value != null && !value.isEmpty()) {
                code_et_3.requestFocus();
                updateCodeString();
            }
        }
    };

    private TextWatcher codeET3Watcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String value = code_et_3.getText().toString();
            if (value != null && !value.isEmpty()) {
                code_et_4.requestFocus();
                updateCodeString();
            }
        }
    };

    private TextWatcher codeET4Watcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // The last box has no next box, so it hides the soft keyboard using the toolbar search
        // field's window token, which belongs to this same window.
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String value = code_et_4.getText().toString();
            if (value != null && !value.isEmpty()) {
                imm.hideSoftInputFromWindow(search_edit_toolbar.getWindowToken(), 0);
                updateCodeString();
            }
        }
    };


    private View.OnClickListener verifyBtnListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pDialog.show();
            updateCodeString();
            // The Firebase token is read at click time and kept on user, so the same value goes
            // into the request and, on success, into preferences.
            user.setFirebaseId(FirebaseInstanceId.getInstance().getToken());

            VerifyRequest verifyRequest = new VerifyRequest();
            verifyRequest.setContactNumber(user.getContactNumber());
            verifyRequest.setCode(codeString);
            verifyRequest.setFirebaseId(user.getFirebaseId());

            // The progress dialog shown above is dismissed by both paths of verifyCodeCallback.
            APIService.getService(context).verifyCode(verifyRequest).enqueue(verifyCodeCallback);
        }
    };

    private View.OnClickListener resendTVListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A resend needs only the contact number; the code boxes and codeString are left as
            // they are.
            VerifyRequest verifyRequest = new VerifyRequest();
            verifyRequest.setContactNumber(user.getContactNumber());
            APIService.getService(context).verifyCodeResend(verifyRequest).enqueue(resendCodeCallback);
        }
    };


    retrofit2.Callback<Response> resendCodeCallback = new retrofit2.Callback<Response>() {
        @Override
        public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
            Response data = response.body();
            // Success only shows a toast; the countdown and the resend link's visibility do not
            // change.
            if (data != null && data.isSuccess()) {
                Toast.makeText(context, "Sms sent ", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, data != null ? data.getMessage() : "something went wrong", Toast.LENGTH_LONG).show();
            }
            showLoader(false);
        }

        @Override
        public void onFailure(Call<Response> call, Throwable t) {
            Toast.makeText(context, "Error: " + t.getMessage(), Toast.LENGTH_LONG).show();
            showLoader(false);
        }
    };


    retrofit2.Callback<Response> verifyCodeCallback = new retrofit2.Callback<Response>() {
        @Override
        public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
            Response data = response.body();
            if (data != null && data.isSuccess()) {
                // Turns the untyped payload back into JSON and parses it as a Token, which yields
                // a typed object whatever map type getData holds.
                Gson gson = new Gson();
                String obJString = gson.toJson(data.getData());
                Token token = gson.fromJson(obJString, new TypeToken<Token>() {
                }.getType());
                // These preferences are written before getMe is enqueued, so the request follows a
                // stored login; getMe then overwrites most of the same keys with server values.
                appSharedPreference.setLoggedIn(true);
                appSharedPreference.setUserKey(token.getIdToken());
                appSharedPreference.setPhoneNumber(user.getPhoneNumber());
                appSharedPreference.setName(user.getName());
                appSharedPreference.setFirebaseUserId(user.getFirebaseId());
                // The user id and the contact number both get the combined international number
                // built in SignInActivity.
                appSharedPreference.setUserId(user.getContactNumber());
                appSharedPreference.setCountryCode(user.getCountryCode());
                appSharedPreference.setContactNumber(user.getContactNumber());
                APIService.getService(context).getMe().enqueue(getMeCallback);
            } else {
                Toast.makeText(context, data != null ? data.getMessage() : "something went wrong", Toast.LENGTH_LONG).show();
            }
            // Both are dismissed as soon as verify completes, so getMe runs with no progress
            // dialog showing.
            showLoader(false);
            pDialog.dismiss();
        }

        @Override
        public void onFailure(Call<Response> call, Throwable t) {
            Toast.makeText(context, "Error: " + t.getMessage(), Toast.LENGTH_LONG).show();
            showLoader(false);
            pDialog.dismiss();
        }
    };


    /**
     * Second step of login: pulls the server's profile, stores it, and opens the main screen.
     */
    retrofit2.Callback<Response> getMeCallback = new retrofit2.Callback<Response>() {
        @Override
        public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
            Response data = response.body();
            if (data != null && data.isSuccess()) {
                Gson gson = new Gson();
                String obJString = gson.toJson(data.getData());
                // This local user shadows the field, so from here the values come from the server
                // reply, not from the sign-in extras.
                User user = gson.fromJson(obJString, new TypeToken<User>() {
                }.getType());
                appSharedPreference.setPhoneNumber(user.getPhoneNumber());
                appSharedPreference.setName(user.getName());
                // The referral code is stored only from this reply; the verify step never sets it.
                appSharedPreference.setReferralCode(user.getReferralCode());
                appSharedPreference.setFirebaseUserId(user.getFirebaseId());
                appSharedPreference.setUserId(user.getContactNumber());
                appSharedPreference.setCountryCode(user.getCountryCode());
                appSharedPreference.setContactNumber(user.getContactNumber());
                Intent mainIntent = new Intent(VerifyActivity.this.context, MainActivity.class);
                // CLEAR_TASK with NEW_TASK clears the whole back stack, so Back from the main
                // screen does not return to sign-in or verify.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mainIntent);
                VerifyActivity.this.finish();

            } else {
                Toast.makeText(context, data != null ? data.getMessage() : "something went wrong", Toast.LENGTH_LONG).show();
            }
            showLoader(false);
            pDialog.dismiss();
        }

        @Override
        public void onFailure(Call<Response> call, Throwable t) {
            Toast.makeText(context, "Error: " + t.getMessage(), Toast.LENGTH_LONG).show();
            showLoader(false);
            pDialog.dismiss();
        }
    };


    /**
     * Joins the four boxes in order; for example, "1", "2" and two empty boxes give "12". A partly
     * filled code can therefore be sent.
     */
    private void updateCodeString() {
        codeString = code_et_1.getText().toString() + code_et_2.getText().toString() + code_et_3.getText().toString() + code_et_4.getText().toString();
    }

}
