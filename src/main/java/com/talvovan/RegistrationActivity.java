/*
 * Validates a sign-up form and posts it to user_master/user_registration with request code 2, and
 * every reply is handled as a registration reply. On ResponseCode "200", it stores the profile
 * fields from ResultData and sets the registered and logged-in flags. It also records the
 * registration time, which MainActivity's news badge compares against, marks the account
 * unverified and moves on to the OTP screen. Otherwise it shows the server message and stays on
 * the form.
 */
package com.talvovan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.arne.online.R;
import com.helper.ApiRequest;
import com.helper.AppUtils;
import com.helper.Preferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends AppCompatActivity implements ApiRequest.ResponseListener {
    private EditText nameField;
    private EditText mobileField;
    private EditText passwordField;
    private EditText emailField;
    private EditText referralField;
    private EditText confirmPasswordField;
    private TextView loginLink;
    private TextView registerButton;

    /**
     * Formats the current time with the device's default time zone and locale, in the same pattern
     * that MainActivity.updateNewsBadge parses.
     */
    public static String currentTimestamp() {
        final Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formattedDate = df.format(c.getTime());
        return formattedDate;
    }

    /**
     * Success is judged only by ResponseCode being "200"; any other code shows the server message.
     * If a profile key is missing from ResultData, getString throws and the exception is logged;
     * preferences written before that point stay set, and the screen does not advance.
     */
    public void handleRegisterResponse(String response) {
        try {
            JSONObject rootobj = new JSONObject(response);
            if (rootobj.getString("ResponseCode").equals("200")) {
                JSONObject loginDataObj = rootobj.getJSONObject("ResultData");
                Preferences.setString(this, AppUtils.KEY_USER_ID, loginDataObj.getString(AppUtils.KEY_USER_ID));
                Preferences.setString(this, AppUtils.KEY_USER_NAME, loginDataObj.getString(AppUtils.KEY_USER_NAME));
                Preferences.setString(this, AppUtils.KEY_USER_MOBILE, loginDataObj.getString(AppUtils.KEY_USER_MOBILE));
                Preferences.setString(this, AppUtils.KEY_USER_EMAIL, loginDataObj.getString(AppUtils.KEY_USER_EMAIL));
                Preferences.setString(this, AppUtils.KEY_REFERRAL_CODE, loginDataObj.getString(AppUtils.KEY_REFERRAL_CODE));
                Preferences.setBoolean(this, AppUtils.KEY_REGISTERED, true);
                Preferences.setBoolean(this, AppUtils.KEY_LOGGED_IN, true);
                // This is the device clock at the time of the reply.
                Preferences.setString(this, AppUtils.KEY_REGISTRATION_TIME, currentTimestamp());
                Preferences.setBoolean(this, AppUtils.KEY_ACCOUNT_VERIFIED, false);


                startActivity(new Intent(RegistrationActivity.this, Otpverification.class));
                finish();
            } else {
                Toast.makeText(RegistrationActivity.this, rootobj.getString("ResponseMsg"), Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The request code is not checked.
     */
    @Override
    public void onResponse(int requestCode, String response) {
        handleRegisterResponse(response);
    }

    /**
     * Tests the whole inserted text, not the start..end slice. Typing "#" gives source "#", which
     * is in the list, so returning "" drops it; pasting "ab#" is not a substring of the list, so
     * it is kept. Returning null accepts the input unchanged.
     */
    private static InputFilter symbolFilter = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source != null && "@#$%^&*()-_=+/`~.?,<>!".contains("" + source)) {
                return "";
            }
            return null;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_activity);
        nameField = (EditText) findViewById(R.id.etext_fname);
        emailField = (EditText) findViewById(R.id.emilid);
        mobileField = (EditText) findViewById(R.id.etext_mobilenumber);
        passwordField = (EditText) findViewById(R.id.password);
        confirmPasswordField = (EditText) findViewById(R.id.confirmpassword);
        referralField = (EditText) findViewById(R.id.referalcode);
        loginLink = (TextView) findViewById(R.id.txtlogin);
        registerButton = (TextView) findViewById(R.id.txtregistration);
        registerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String userName = nameField.getText().toString();
                String mobileNumber = mobileField.getText().toString();
                String password = passwordField.getText().toString();
                String confirmassword = confirmPasswordField.getText().toString();
                String emailid = emailField.getText().toString();
                String referralcode = referralField.getText().toString();
                // Checks stop at the first failure, and each shows one toast. The mobile check
                // counts characters only, so any ten characters pass here.
                if (userName.equals("")) {
                    Toast.makeText(RegistrationActivity.this, "Username are required", Toast.LENGTH_SHORT).show();
                } else if (emailid.equals("")) {
                    Toast.makeText(RegistrationActivity.this, "Email id are required", Toast.LENGTH_SHORT).show();
                } else if (AppUtils.isInvalidEmail(emailid)) {
                    Toast.makeText(RegistrationActivity.this, "Enter Correct email ids", Toast.LENGTH_SHORT).show();
                } else if (mobileNumber.equals("")) {
                    Toast.makeText(RegistrationActivity.this, "Mobile Number are required", Toast.LENGTH_SHORT).show();
                } else if (mobileNumber.length() != 10) {
                    Toast.makeText(RegistrationActivity.this, "Mobile number must be 10 digit", Toast.LENGTH_SHORT).show();
                } else if (password.equals("")) {
                    Toast.makeText(RegistrationActivity.this, "Password are required", Toast.LENGTH_SHORT).show();
                } else if (confirmassword.equals("")) {
                    Toast.makeText(RegistrationActivity.this, "Confirm Password are required", Toast.LENGTH_SHORT).show();
                } else if (!password.equals(confirmassword)) {
                    Toast.makeText(RegistrationActivity.this, "Password and Confirm Password are doesn't matched", Toast.LENGTH_SHORT).show();
                } else {
                    // The reply comes back through onResponse to handleRegisterResponse.
                    ApiRequest request = new ApiRequest(2, RegistrationActivity.this, true);
                    final Map<String, String> params = new HashMap<>();
                    params.put("mobile", mobileNumber);
                    params.put("firstname", userName);
                    params.put("password", password);
                    params.put("user_imei", AppUtils.DEVICE_IMEI);
                    params.put("user_email", emailid);
                    params.put("referral_code", referralcode);
                    // The device id is the token stored by MyFirebaseInstanceIDService, or empty
                    // if none has been stored yet.
                    params.put("device_id", Preferences.getString(RegistrationActivity.this, AppUtils.KEY_DEVICE_ID, ""));
                    params.put("device_type", "1");
                    request.send("user_master/user_registration", params, RegistrationActivity.this);
                }
            }
        });

        // Only the name field gets the symbol filter.
        nameField.setFilters(new
                InputFilter[]{symbolFilter});

        loginLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent goLogin = new Intent(RegistrationActivity.this, LoginActivity.class);
                startActivity(goLogin);
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            this.onBackPressed();
        }

        return true;

    }
}
