/*
 * Login screen and the app's launcher. On creation it records the device's ANDROID_ID for later
 * requests, and when a login is already stored it forwards to MainActivity without ever showing
 * its layout. Otherwise the login button checks the two fields and POSTs mobile and password with
 * request code 1. ApiRequest then calls onResponse on the main thread, which parses the JSON and,
 * on success, stores the user fields and the logged-in flag. The registration link opens
 * RegistrationActivity and closes this screen.
 */
package com.talvovan;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.arne.online.R;
import com.helper.ApiRequest;
import com.helper.AppUtils;
import com.helper.Preferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements ApiRequest.ResponseListener {
    private EditText mobileField;
    private EditText passwordField;

    /**
     * Reads the same answer as RegistrationActivity.handleRegisterResponse: on ResponseCode "200"
     * each ResultData field is stored under its own key and MainActivity opens.
     */
    public void handleLoginResponse(String response) {
        try {
            JSONObject rootobj = new JSONObject(response);
            // Any other code shows the server's ResponseMsg and leaves the user on this screen.
            if (rootobj.getString("ResponseCode").equals("200")) {
                JSONObject loginDataObj = rootobj.getJSONObject("ResultData");
                // Each key is both the ResultData field name and the preference key. getString
                // throws on a missing field, so one absent field stops the loop: the earlier
                // fields stay stored and the user is not marked as logged in.
                for (String key : new String[]{AppUtils.KEY_USER_ID, AppUtils.KEY_USER_NAME,
                        AppUtils.KEY_USER_MOBILE, AppUtils.KEY_USER_EMAIL, AppUtils.KEY_REFERRAL_CODE})
                    Preferences.setString(this, key, loginDataObj.getString(key));
                // The flag is written only after every field has been stored.
                Preferences.setBoolean(this, AppUtils.KEY_LOGGED_IN, true);
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                // Finishing this screen means back from MainActivity does not return to the login
                // form.
                finish();
            } else {
                Toast.makeText(LoginActivity.this, rootobj.getString("ResponseMsg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // A malformed answer is only logged; no message is shown and the screen stays open.
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(int requestCode, String response) {
        // requestCode is ignored because this screen only sends request 1.
        handleLoginResponse(response);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // When ANDROID_ID is null, DEVICE_IMEI keeps its previous value, which is the empty string
        // at first.
        if (androidId != null)
            AppUtils.DEVICE_IMEI = androidId;
        // This check runs before setContentView, so a logged-in user never sees the login layout.
        // The return skips the view setup for the finishing activity.
        if (Preferences.getBoolean(this, AppUtils.KEY_LOGGED_IN, false)) {
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.login_activity);
        mobileField = (EditText) findViewById(R.id.etext_mobilenumber);
        passwordField = (EditText) findViewById(R.id.password);
        findViewById(R.id.txtlogin).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String mobileNumber = mobileField.getText().toString();
                String password = passwordField.getText().toString();
                // Only empty fields are refused here; the mobile number's length is not checked.
                if (mobileNumber.equals("")) {
                    Toast.makeText(LoginActivity.this, "Mobile Number are required", Toast.LENGTH_SHORT).show();
                } else if (password.equals("")) {
                    Toast.makeText(LoginActivity.this, "Password are required", Toast.LENGTH_SHORT).show();
                } else {
                    // Passing true makes ApiRequest show a progress dialog until the answer or the
                    // failure message arrives.
                    ApiRequest request = new ApiRequest(1, LoginActivity.this, true);
                    final Map<String, String> params = new HashMap<>();
                    params.put("mobile", mobileNumber);
                    params.put("password", password);
                    request.send("user_master/user_login", params, LoginActivity.this);
                }
            }
        });
        findViewById(R.id.txtregistration).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegistrationActivity.class));
                // This screen finishes, so back from registration does not return here.
                finish();
            }
        });
    }
}
