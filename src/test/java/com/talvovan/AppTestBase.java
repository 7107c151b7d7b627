/*
 * Shared setup for the app's Robolectric tests. One ApiServer runs per test class, and before
 * every test the app's static base URL is pointed at it. The helpers drive activities by view id
 * and read back toasts and started intents. awaitResponse bridges ApiRequest's real worker thread
 * and Robolectric's paused main looper.
 */
package com.talvovan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.helper.AppUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.ApiServer;

/** Runs the app against the replacement API server of stubs/ on a free port of this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static ApiServer server;
    final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 asks for a free port, which port() then reports.
        server = new ApiServer(0);
    }

    @Before
    public void pointAppAtServer() {
        // The URL is reset before each test because some tests change this static, such as the
        // unreachable-server check.
        AppUtils.API_BASE_URL = "http://localhost:" + server.port() + "/";
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the request in flight, shown by its progress dialog, is answered. */
    static void awaitResponse() throws InterruptedException {
        // Callers must first start a request that shows a progress dialog. If that dialog is
        // already closed, this returns at once.
        Dialog progress = ShadowDialog.getLatestDialog();
        // Every 10 ms the main looper is idled so the posted result can run and dismiss the
        // dialog. The wait gives up after 1000 rounds, about ten seconds.
        for (int i = 0; progress.isShowing(); i++) {
            assertTrue("no answer from the server", i < 1000);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Registers a user on the server, as another phone would, and returns its ResultData. */
    static JSONObject register(String mobile) throws Exception {
        Map<String, String> form = new HashMap<>();
        String[] fields = {"mobile", mobile, "firstname", "Ann", "password", "secret", "user_email", "ann@example.com",
                "referral_code", "", "user_imei", "", "device_id", "", "device_type", "1"};
        for (int i = 0; i < fields.length; i += 2)
            form.put(fields[i], fields[i + 1]);
        // The server's answer method is called directly, without ApiRequest or the app.
        return new JSONObject(server.answer("user_master/user_registration", form)).getJSONObject("ResultData");
    }

    static MainActivity startMain() throws InterruptedException {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // MainActivity sends a request when it starts, so its answer is awaited before the screen
        // is checked.
        awaitResponse();
        return main;
    }

    static String nextActivity(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next start
        // in turn.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    static String toast() {
        // Returns the text of the latest toast in the current test.
        return ShadowToast.getTextOfLatestToast();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int id) {
        // performClick runs the click listener at once, on the test thread.
        activity.findViewById(id).performClick();
    }
}
