/*
 * Holds app-wide constants, two mutable statics that every screen and test reads, a short-toast
 * helper and an email check.
 */
package com.helper;

import android.content.Context;
import android.util.Patterns;
import android.widget.Toast;

public class AppUtils {
    /** The API server's base address; by default the replacement server of stubs/ on this machine. */
    public static String API_BASE_URL = "http://localhost:8080/";

    // The user keys are both the preference keys and the JSON field names of the server's ResultData.
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_USER_NAME = "user_name";
    public static final String KEY_USER_MOBILE = "user_mobile";
    public static final String KEY_USER_EMAIL = "user_email";
    public static final String KEY_REFERRAL_CODE = "referral_code";
    public static final String KEY_REGISTRATION_TIME = "registration_time";
    /**
     * KEY_NEWS_DATE and KEY_REGISTRATION_TIME hold date-time strings that MainActivity compares to
     * decide whether the news badge shows.
     */
    public static final String KEY_NEWS_DATE = "news_date";
    /**
     * LoginActivity reads KEY_LOGGED_IN on start to decide whether to go straight to MainActivity.
     */
    public static final String KEY_LOGGED_IN = "logged_in";
    public static final String KEY_REGISTERED = "registered";
    public static final String KEY_ACCOUNT_VERIFIED = "account_verified";
    public static final String KEY_DEVICE_ID = "device_id";
    public static final String KEY_SMS_MESSAGE = "sms_message";

    /** The app's reCAPTCHA site key, registered for its package name. */
    public static final String RECAPTCHA_SITE_KEY = "app-recaptcha-site-key";

    /** The device identity sent as user_imei; LoginActivity fills it from Settings.Secure.ANDROID_ID. */
    public static String DEVICE_IMEI = "";

    /**
     * The tests read back the text of the latest toast, so messages shown here can be checked.
     */
    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns true when the whole string fails Android's EMAIL_ADDRESS pattern; matches() needs
     * the entire text to fit, so trailing extra text fails too.
     */
    public static boolean isInvalidEmail(String email) {
        return !Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
