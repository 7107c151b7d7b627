/*
 * End-to-end account tests in which the real activities run under Robolectric against
 * AppTestBase's local ApiServer. Each request travels over HTTP on ApiRequest's worker thread, and
 * awaitResponse waits for its dialog to close. The tests cover launch routing, login, registration
 * with its form checks, OTP checking and resend, the delayed reCAPTCHA check and SMS filtering.
 * The server keeps its users for the whole class, so each test uses its own mobile number.
 * register creates users by calling the server directly, skipping the UI.
 */
package com.talvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.arne.online.R;
import com.google.firebase.iid.FirebaseInstanceId;
import com.helper.AppUtils;
import com.helper.Preferences;

import java.util.HexFormat;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class AccountTest extends AppTestBase {

    @Test
    public void launcherShowsLoginWhenLoggedOutAndMainWhenLoggedIn() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest's launcher must be LoginActivity.
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertTrue(login.findViewById(R.id.txtlogin).isShown());
        // With the flag set, a second LoginActivity finishes in onCreate and starts MainActivity;
        // Robolectric records that start instead of running the screen.
        Preferences.setBoolean(app, AppUtils.KEY_LOGGED_IN, true);
        login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), nextActivity(login));
    }

    @Test
    public void loginOpensMainWithTheUsersNameAndMobile() throws Exception {
        // The user is created on the server directly, so only the login goes through the UI.
        register("9000000001");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.etext_mobilenumber, "9000000001");
        type(login, R.id.password, "secret");
        click(login, R.id.txtlogin);
        awaitResponse();
        assertEquals(MainActivity.class.getName(), nextActivity(login));
        // nextActivity only reads the recorded intent, so MainActivity is started separately to
        // check that it shows the stored name and mobile.
        MainActivity main = startMain();
        assertEquals("Ann", text(main, R.id.txtusername));
        assertEquals("9000000001", text(main, R.id.txtmobileno));
    }

    @Test
    public void loginShowsWhatIsMissingOrTheServersRefusal() throws Exception {
        register("9000000002");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // The checks run in order, mobile first and then password. Neither sends a request, which
        // the missing dialog confirms.
        click(login, R.id.txtlogin);
        assertEquals("Mobile Number are required", toast());
        type(login, R.id.etext_mobilenumber, "9000000002");
        click(login, R.id.txtlogin);
        assertEquals("Password are required", toast());
        assertNull(ShadowDialog.getLatestDialog());
        type(login, R.id.password, "wrong");
        // A wrong password reaches the server, and its refusal message appears as a toast.
        click(login, R.id.txtlogin);
        awaitResponse();
        assertEquals("Wrong mobile number or password", toast());
        // Nothing is expected to listen on port 1, so the connection fails and ApiRequest shows
        // its own message. The @Before method resets the address for the next test.
        AppUtils.API_BASE_URL = "http://localhost:1/";
        click(login, R.id.txtlogin);
        awaitResponse();
        assertEquals("Could not reach the server", toast());
        // Neither failure closes the screen.
        assertFalse(login.isFinishing());
    }

    /**
     * Fills every registration field with valid values, except the mobile number, which the caller
     * chooses.
     */
    private RegistrationActivity fillRegistration(String mobile) {
        RegistrationActivity form = Robolectric.setupActivity(RegistrationActivity.class);
        type(form, R.id.etext_fname, "Ann");
        type(form, R.id.emilid, "ann@example.com");
        type(form, R.id.etext_mobilenumber, mobile);
        type(form, R.id.password, "secret");
        type(form, R.id.confirmpassword, "secret");
        return form;
    }

    @Test
    public void refreshedTokenIsStoredAndRegistrationSendsItThenOpensOtpScreen() throws Exception {
        // Starting the service with the token-refresh action must store the current token under
        // KEY_DEVICE_ID.
        Robolectric.buildService(MyFirebaseInstanceIDService.class,
                new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, Preferences.getString(app, AppUtils.KEY_DEVICE_ID, ""));
        RegistrationActivity form = fillRegistration("9000000003");
        click(form, R.id.txtregistration);
        awaitResponse();
        // lastForm holds the form of the server's latest request, here the registration.
        assertEquals(token, server.lastForm.get("device_id"));
        assertEquals(Otpverification.class.getName(), nextActivity(form));
        // Registration alone stores the user and sets the logged-in flag, before any OTP check.
        assertEquals("Ann", Preferences.getString(app, AppUtils.KEY_USER_NAME, ""));
        assertEquals("9000000003", Preferences.getString(app, AppUtils.KEY_USER_MOBILE, ""));
        assertTrue(Preferences.getBoolean(app, AppUtils.KEY_LOGGED_IN, false));
    }

    @Test
    public void registrationReportsTheFirstFailingCheckAndTheServersRefusal() throws Exception {
        // The form starts with three bad fields: a nine-digit mobile, an email without @ and an
        // unmatched confirmation. Fixing one per click shows that the checks run email, mobile
        // length, then password match, and stop at the first failure.
        RegistrationActivity form = fillRegistration("900000000");
        type(form, R.id.emilid, "ann.example.com");
        type(form, R.id.confirmpassword, "other");
        click(form, R.id.txtregistration);
        assertEquals("Enter Correct email ids", toast());
        type(form, R.id.emilid, "ann@example.com");
        click(form, R.id.txtregistration);
        assertEquals("Mobile number must be 10 digit", toast());
        type(form, R.id.etext_mobilenumber, "9000000004");
        click(form, R.id.txtregistration);
        assertEquals("Password and Confirm Password are doesn't matched", toast());
        // None of the failed checks sent a request.
        assertNull(ShadowDialog.getLatestDialog());
        // The number is now taken on the server, so the otherwise valid form is refused by the
        // server.
        register("9000000004");
        type(form, R.id.confirmpassword, "secret");
        click(form, R.id.txtregistration);
        awaitResponse();
        assertEquals("This mobile number is already registered", toast());
        // The name field drops an inserted text that is a run of the listed symbols, not one holding them.
        type(form, R.id.etext_fname, "@");
        assertEquals("", text(form, R.id.etext_fname));
        type(form, R.id.etext_fname, "a@b");
        assertEquals("a@b", text(form, R.id.etext_fname));
    }

    /** The OTP screen as registration leaves it, for a user the server has registered. */
    private Otpverification openOtpScreen(String mobile) throws Exception {
        // The server's user id and the mobile are stored under the same keys LoginActivity uses.
        // The registration also leaves that number's SMS in smsOutbox.
        JSONObject user = register(mobile);
        Preferences.setString(app, AppUtils.KEY_USER_ID, user.getString("user_id"));
        Preferences.setString(app, AppUtils.KEY_USER_MOBILE, mobile);
        return Robolectric.setupActivity(Otpverification.class);
    }

    @Test
    public void otpVerificationChecksTheCode() throws Exception {
        Otpverification otp = openOtpScreen("9000000005");
        // An empty code is refused without a request.
        click(otp, R.id.txtcontinue);
        assertEquals("Please enter otp code", toast());
        // A wrong code is sent to the server; its refusal returns the user to LoginActivity with
        // the account left unverified.
        type(otp, R.id.otpcode, "1");
        click(otp, R.id.txtcontinue);
        awaitResponse();
        assertEquals(LoginActivity.class.getName(), nextActivity(otp));
        assertFalse(Preferences.getBoolean(app, AppUtils.KEY_ACCOUNT_VERIFIED, false));
        otp = Robolectric.setupActivity(Otpverification.class);
        // The real code is what follows the fixed prefix in the SMS the server stored for this
        // number.
        type(otp, R.id.otpcode, server.smsOutbox.get("9000000005").replace("Your OTP is ", ""));
        click(otp, R.id.txtcontinue);
        awaitResponse();
        assertEquals(MainActivity.class.getName(), nextActivity(otp));
        assertTrue(Preferences.getBoolean(app, AppUtils.KEY_ACCOUNT_VERIFIED, false));
    }

    @Test
    public void resendMakesTheServerSendANewCode() throws Exception {
        Otpverification otp = openOtpScreen("9000000006");
        String firstSms = server.smsOutbox.get("9000000006");
        // Resend makes the server replace that number's stored SMS, so a different text shows that
        // a new code was sent.
        click(otp, R.id.txtresend);
        awaitResponse();
        assertEquals("Otp Send Successfully", toast());
        assertNotEquals(firstSms, server.smsOutbox.get("9000000006"));
    }

    @Test
    public void recaptchaTokenIsSentFiveSecondsAfterConnecting() throws Exception {
        // A screen destroyed before its five-second delay must not send the check: no dialog
        // appears after the delay.
        Robolectric.buildActivity(Otpverification.class).setup().destroy();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull("a closed screen sent its check", ShadowDialog.getLatestDialog());
        Otpverification otp = openOtpScreen("9000000007");
        // The looper clock reaches 4900 ms with no request sent yet, then 5000 ms, when the
        // request and its dialog start.
        ShadowLooper.idleMainLooper(4900, TimeUnit.MILLISECONDS);
        assertNull(ShadowDialog.getLatestDialog());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        awaitResponse();
        // A non-empty response field shows that a reCAPTCHA token was sent; a passing check then
        // verifies the account and opens MainActivity without a typed code.
        assertFalse(server.lastForm.get("response").isEmpty());
        assertEquals(MainActivity.class.getName(), nextActivity(otp));
        assertTrue(Preferences.getBoolean(app, AppUtils.KEY_ACCOUNT_VERIFIED, false));
    }

    /**
     * Delivers one raw PDU, given as hex, in the pdus extra the way an SMS_RECEIVED broadcast
     * carries it. It then idles the main looper so the receiver runs.
     */
    private void receiveSms(String pdu) {
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", new Object[]{HexFormat.of().parseHex(pdu)});
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onlySmsFromTravelSendersIsStored() {
        // The first message is not stored, so the empty default remains; the second is stored with
        // its full text.
        receiveSms("00040B915155214365F700006221160100000005C8329BFD06");
        assertEquals("", Preferences.getString(app, AppUtils.KEY_SMS_MESSAGE, ""));
        receiveSms("00040BD05469D05A640200006221160100000012D9775D0E7A52A1A0F41C1493CD68351B");
        assertEquals("Your OTP is 123456", Preferences.getString(app, AppUtils.KEY_SMS_MESSAGE, ""));
    }
}
