/*
 * Verifies a newly registered account by two routes that both send a request with code 27: the
 * user types the OTP and presses continue, or, once the SafetyNet client connects, a delayed
 * reCAPTCHA check sends its token. Both replies reach verifyOtpResponse, which either marks the
 * account verified and opens MainActivity or returns to LoginActivity. Resending the code uses
 * code 28. onDestroy cancels the pending delayed check and disconnects the client.
 */
package com.talvovan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.arne.online.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.helper.ApiRequest;
import com.helper.AppUtils;
import com.helper.Preferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Otpverification extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, ApiRequest.ResponseListener {
    /**
     * Built and connected in onCreate and disconnected in onDestroy; its onConnected callback
     * starts the reCAPTCHA step.
     */
    private GoogleApiClient apiClient;
    /**
     * Holds the delayed reCAPTCHA start so that onDestroy can cancel it.
     */
    private final Handler handler = new Handler();
    EditText otpField;

    /**
     * Needs apiClient connected, so it runs only from onConnected's delayed task. A successful,
     * non-empty token is sent with the stored user id and mobile under code 27. A failed or null
     * status, or an empty token, sends the user back to LoginActivity.
     */
    public void verifyWithRecaptcha() {
        SafetyNet.SafetyNetApi.verifyWithRecaptcha(apiClient, AppUtils.RECAPTCHA_SITE_KEY)
                .setResultCallback(new ResultCallback<SafetyNetApi.RecaptchaTokenResult>() {
                    @Override
                    public void onResult(SafetyNetApi.RecaptchaTokenResult result) {
                        Status status = result.getStatus();

                        if (status != null && status.isSuccess()) {
                            if (!result.getTokenResult().isEmpty()) {
                                ApiRequest request = new ApiRequest(27, Otpverification.this, true);
                                final Map<String, String> parms = new HashMap<>();
                                parms.put("user_id", Preferences.getString(getApplicationContext(), AppUtils.KEY_USER_ID, ""));
                                parms.put("response", result.getTokenResult());
                                parms.put("user_mobile", Preferences.getString(getApplicationContext(), AppUtils.KEY_USER_MOBILE, ""));
                                request.send("user_master/verified_account", parms, Otpverification.this);
                            } else {
                                Toast.makeText(getApplicationContext(), "result.getTokenResult().isEmpty()", Toast.LENGTH_LONG).show();
                                startActivity(new Intent(Otpverification.this, LoginActivity.class));
                                finish();
                            }
                        } else {
                            Log.e("MY_APP_TAG", "Error occurred when communicating with the reCAPTCHA service.");
                            Toast.makeText(getApplicationContext(), "when communicating with the reCAPTCHA service.", Toast.LENGTH_LONG).show();
                            startActivity(new Intent(Otpverification.this, LoginActivity.class));
                            finish();
                        }
                    }
                });
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Waits 5000 ms after the client connects before the request starts, unless the screen is
        // destroyed first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                verifyWithRecaptcha();
            }
        }, 5000);

    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Show a message when the connection has been interrupted
        String message = "onConnectionSuspended: " + String.valueOf(cause);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }


    @Override
    public void onConnectionFailed(ConnectionResult result) {
        String message = "onConnectionFailed():\n" + result.getErrorMessage();
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * getString turns a JSON boolean true into "true", so Result may be either a boolean or a
     * string. Success marks the account verified and opens MainActivity; any other value returns
     * to LoginActivity. The server message is shown after either branch; if it is absent, the
     * JSONException is logged after navigation has already started.
     */
    public void verifyOtpResponse(String response) {
        Log.e("otpverfy", response);
        try {
            JSONObject rootobj = new JSONObject(response);
            if (rootobj.getString("Result").equals("true")) {
                Toast.makeText(getApplicationContext(), "Account Verified successfully", Toast.LENGTH_LONG).show();
                Preferences.setBoolean(Otpverification.this, AppUtils.KEY_ACCOUNT_VERIFIED, true);
                startActivity(new Intent(this, MainActivity.class));
                finish();
            } else {
                startActivity(new Intent(Otpverification.this, LoginActivity.class));
                finish();
            }
            Toast.makeText(getApplicationContext(), rootobj.getString("ResponseMsg"), Toast.LENGTH_LONG).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(int requestCode, String response) {
        if (requestCode == 27)
            verifyOtpResponse(response);
        else if (requestCode == 28)
            showOtpSent(response);
    }

    /**
     * Ignores the reply's content and shows a fixed message.
     */
    public void showOtpSent(String response) {


        Toast.makeText(getApplicationContext(), "Otp Send Successfully", Toast.LENGTH_LONG).show();


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otpverification);


        TextView txtresend = (TextView) findViewById(R.id.txtresend);
        otpField = (EditText) findViewById(R.id.otpcode);
        Button continuebn = (Button) findViewById(R.id.txtcontinue);
        continuebn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty field only shows a prompt; any non-empty text is sent as typed, with no
                // length or digit check.
                if (!otpField.getText().toString().equals("")) {
                    ApiRequest request = new ApiRequest(27, Otpverification.this, true);
                    final Map<String, String> parms = new HashMap<>();
                    parms.put("user_otp", otpField.getText().toString());
                    parms.put("user_mobile", Preferences.getString(getApplicationContext(), AppUtils.KEY_USER_MOBILE, ""));
                    request.send("user/verified_otp", parms, Otpverification.this);
                } else {
                    AppUtils.showMessage(Otpverification.this, "Please enter otp code");
                }
            }
        });
        // Resending uses code 28, whose reply only leads to showOtpSent.
        txtresend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ApiRequest request = new ApiRequest(28, Otpverification.this, true);
                final Map<String, String> parms = new HashMap<>();
                parms.put("user_mobile", Preferences.getString(getApplicationContext(), AppUtils.KEY_USER_MOBILE, ""));
                request.send("user/resend_otp", parms, Otpverification.this);
            }
        });
        // Connection results come back to this activity through the two callback interfaces it
        // implements.
        apiClient = new GoogleApiClient.Builder(this)
                .addApi(SafetyNet.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        apiClient.connect();


    }

    @Override
    protected void onDestroy() {
        // Removing all callbacks cancels a pending verifyWithRecaptcha, so it cannot run against a
        // disconnected client after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        apiClient.disconnect();
        super.onDestroy();
    }


}
