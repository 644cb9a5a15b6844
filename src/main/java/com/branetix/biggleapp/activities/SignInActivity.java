/*
 * Collects a name and a phone number with a country picker, then asks the backend to start sign-in
 * by sending a verification code. A click on the sign-in button builds a SignInRequest and refuses
 * to send it if the name or phone is empty. Otherwise it shows the loader and enqueues the call
 * asynchronously. On success signInCallback passes the entered details and a combined
 * international number to VerifyActivity and closes this screen. Any failure shows a toast and
 * hides the loader again.
 */
package com.branetix.biggleapp.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.branetix.biggleapp.R;
import com.branetix.biggleapp.api.APIService;
import com.branetix.biggleapp.model.Response;
import com.branetix.biggleapp.model.SignInRequest;
import com.hbb20.CountryCodePicker;

import retrofit2.Call;

public class SignInActivity extends BaseActivity {

    private Button signin_bt;
    private EditText name_et, phonenumber_et, referralcode_et;
    private TextView agree_pp_signup;
    private CountryCodePicker ccp;


    /**
     * initUI must run before initListeners, because the listeners are attached to views that
     * initUI looks up; swapping the two would dereference null fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        initBase(getString(R.string.activity_signinactivity));
        enableBackButton(true);
        initUI();
        initListeners();
        loadAdapters();
        loadData();
    }

    private void initUI() {
        name_et = (EditText) findViewById(R.id.et_name);
        phonenumber_et = (EditText) findViewById(R.id.et_phonenumber);
        referralcode_et = (EditText) findViewById(R.id.et_referral_code);
        signin_bt = (Button) findViewById(R.id.bt_signin);
        agree_pp_signup = (TextView) findViewById(R.id.agree_pp_signup);
        ccp = (CountryCodePicker) findViewById(R.id.ccp);
        // Preselects the country by its name code "my", so the dial code used later in the
        // verification id has a value even if the user never opens the picker.
        ccp.setDefaultCountryUsingNameCode("my");
        ccp.resetToDefaultCountry();
    }

    private void initListeners() {
        signin_bt.setOnClickListener(signListener);
        agree_pp_signup.setOnClickListener(termsBtnListener);
    }


    private void loadAdapters() {
    }

    private void loadData() {
    }


    /**
     * Hands the terms page to whatever app handles ACTION_VIEW for a web URI, usually a browser,
     * so this activity stays on the back stack.
     */
    private View.OnClickListener termsBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String url = "https://shop.example/terms";
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        }
    };

    /**
     * The request is built first and validated afterwards, so validation reads the same strings
     * that would be sent.
     */
    private View.OnClickListener signListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            SignInRequest signInRequest = new SignInRequest();
            signInRequest.setName(name_et.getText().toString());
            signInRequest.setPhoneNumber(phonenumber_et.getText().toString());
            signInRequest.setCountryCode(ccp.getSelectedCountryNameCode());
            signInRequest.setDeviceType("ANDROID");
            signInRequest.setReferralCode(referralcode_et.getText().toString());
            // A blank name or blank phone number stops here with a short toast, and no network
            // call is made.
            if (signInRequest.getPhoneNumber() == null || signInRequest.getPhoneNumber().isEmpty() ||
                    signInRequest.getName() == null || signInRequest.getName().isEmpty()) {
                Toast.makeText(context, "Please enter mandatory fields", Toast.LENGTH_SHORT).show();
            } else {
                // The loader is shown before enqueueing, and both callback paths hide it, so every
                // request ends with the loader turned off.
                showLoader(true);
                APIService.getService(context).signIn(signInRequest).enqueue(signInCallback);

            }
        }
    };


    /**
     * Runs on the main thread once the call completes, so it can touch views directly.
     */
    private retrofit2.Callback<Response> signInCallback = new retrofit2.Callback<Response>() {
        @Override
        public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
            // Retrofit gives a null body for non-2xx responses, which lands in the generic
            // "something went wrong" branch.
            Response data = response.body();
            if (data != null && data.isSuccess()) {
                Bundle in = new Bundle();
                // The fields are read again here, at response time, so the bundle holds whatever
                // the views contain when the reply arrives.
                in.putString("name", name_et.getText().toString());
                in.putString("phoneNumber", phonenumber_et.getText().toString());
                in.putString("countryCode", ccp.getSelectedCountryNameCode());

                // Builds "+", then the picker's dial code, then the typed number; for example,
                // dial code 60 and phone 123456 give "+60123456". VerifyActivity uses this as the
                // contact number for verifying.
                in.putString("verificationId", "+" + ccp.getSelectedCountryCode() + phonenumber_et.getText().toString());
                Intent intent = new Intent(SignInActivity.this, VerifyActivity.class);
                intent.putExtras(in);
                startActivity(intent);
                // Finishing removes sign-in from the back stack, so Back on the verify screen
                // leaves the flow instead of returning here.
                finish();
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

}
