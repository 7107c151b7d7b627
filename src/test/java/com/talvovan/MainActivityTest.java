/*
 * Checks MainActivity against the shared ApiServer: the information page and its accept button,
 * the news-badge rule, drawer navigation and the back stack, surviving recreation, the rate link,
 * logout, and ads. Most tests open the screen through startMain, which waits for the request
 * MainActivity sends on start.
 */
package com.talvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.arne.online.R;
import com.google.android.gms.ads.AdView;
import com.helper.AppUtils;
import com.helper.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {

    @Test
    public void informationPageIsShownUntilAccepted() throws Exception {
        MainActivity main = startMain();
        WebView webView = main.findViewById(R.id.webview);
        // Robolectric records the HTML handed to the web view without rendering it, so the test
        // checks that data for Welcome.
        assertTrue(shadowOf(webView).getLastLoadData().data.contains("Welcome"));
        click(main, R.id.txtaccept);
        // Accepting hides the page but keeps its layout space, because it becomes INVISIBLE rather
        // than GONE.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.rlwebview).getVisibility());
    }

    @Test
    public void newsBadgeShowsOnlyForNewsLaterThanRegistration() throws Exception {
        MainActivity main = startMain();
        View badge = main.findViewById(R.id.img_viewnews);
        // With no stored dates, the badge stays GONE.
        assertEquals(View.GONE, badge.getVisibility());
        // A news date one second after registration shows the badge, while an equal date hides it,
        // so only strictly later news counts.
        Preferences.setString(main, AppUtils.KEY_REGISTRATION_TIME, "2026-12-01 10:00:00");
        Preferences.setString(main, AppUtils.KEY_NEWS_DATE, "2026-12-01 10:00:01");
        main.updateNewsBadge();
        assertEquals(View.VISIBLE, badge.getVisibility());
        Preferences.setString(main, AppUtils.KEY_NEWS_DATE, "2026-12-01 10:00:00");
        main.updateNewsBadge();
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void drawerItemsOpenTheirScreensAndBackPopsThem() throws Exception {
        MainActivity main = startMain();
        FragmentManager fragments = main.getSupportFragmentManager();
        // items and screens are parallel arrays: the drawer item at index i must open screens[i].
        int[] items = {R.id.lltask, R.id.llearning, R.id.llpaymentrecharge, R.id.llpaymenttransfer,
                R.id.llpaymenthistory, R.id.llnetwork, R.id.llnews, R.id.llinvite, R.id.llwhatsapp,
                R.id.llcontact, R.id.llhowtouse};
        Class<?>[] screens = {TaskFragment.class, EarningFragment.class, RechargeFragment.class,
                TransferFragment.class, PaymentHistoryFragment.class, NetworkFragment.class, NewsFragment.class,
                InviteFragment.class, WhatsappFragment.class, ContactFragment.class, HowToUseFragment.class};
        // These are the simple names, without the Fragment suffix, of the screens whose opening
        // must leave a back-stack entry named after the class on top. For the others, the top
        // entry must carry another name.
        String replaced = "Task Earning Recharge Transfer Network Contact";
        for (int i = 0; i < items.length; i++) {
            click(main, items[i]);
            // Fragment transactions commit asynchronously, so the looper is idled before the
            // fragment is looked up.
            shadowOf(Looper.getMainLooper()).idle();
            String name = screens[i].getName();
            // Each fragment is found by its class name, used as its tag, and must sit in
            // fl_replaceFrame.
            assertEquals(R.id.fl_replaceFrame, fragments.findFragmentByTag(name).getId());
            int entries = fragments.getBackStackEntryCount();
            // The class name doubles as the assertion message, so a failure names the screen.
            assertEquals(name, replaced.contains(screens[i].getSimpleName().replace("Fragment", "")),
                    fragments.getBackStackEntryAt(entries - 1).getName().equals(name));
        }
        // The home button must leave no back-stack entries without closing the activity.
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, fragments.getBackStackEntryCount());
        assertFalse(main.isFinishing());
        // With the stack empty, back closes MainActivity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void recreatedMainKeepsOneStartScreen() throws Exception {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        awaitResponse();
        screen.recreate();
        awaitResponse();
        // After recreate, the fragment manager restores its fragments, so exactly one fragment
        // must be present rather than a restored one plus a new start screen.
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void rateMeOpensTheMarketOrElseTheStorePage() throws Exception {
        MainActivity main = startMain();
        click(main, R.id.llrateme);
        // Robolectric does not yet check whether anything can handle the intent, so the first
        // click's market: link counts as started.
        assertEquals("market://details?id=com.arne.online", shadowOf(main).getNextStartedActivity().getDataString());
        // From here on, starting an intent that nothing resolves throws ActivityNotFoundException,
        // as on a device without a market app.
        shadowOf(app).checkActivities(true);
        Intent storePage = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=com.arne.online"));
        // Only the store page resolves, so the second click must fall back to it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(storePage, new ResolveInfo());
        click(main, R.id.llrateme);
        assertEquals(storePage.getDataString(), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void logoutLeavesOnlyOnATrueResult() throws Exception {
        Preferences.setBoolean(app, AppUtils.KEY_LOGGED_IN, true);
        MainActivity main = startMain();
        // A false Result shows the server's message and keeps the screen open.
        main.handleLogoutResponse("{\"Result\":false,\"ResponseMsg\":\"Try again\"}");
        assertEquals("Try again", toast());
        assertFalse(main.isFinishing());
        // A real logout through the server clears the logged-in flag, opens LoginActivity and
        // closes this screen.
        click(main, R.id.lllogout);
        awaitResponse();
        assertFalse(Preferences.getBoolean(app, AppUtils.KEY_LOGGED_IN, true));
        assertEquals(LoginActivity.class.getName(), nextActivity(main));
        assertTrue(main.isFinishing());
    }

    @Test
    public void bannerIsShownAndEveryThirdClickShowsANewInterstitial() throws Exception {
        MainActivity main = startMain();
        // The banner AdView must be the first child of lladview.
        assertTrue(((ViewGroup) main.findViewById(R.id.lladview)).getChildAt(0) instanceof AdView);
        for (int click = 1; click <= 6; click++) {
            click(main, R.id.txtaccept);
            // Integer division gives the expected toast count: clicks 1 and 2 give 0, clicks 3 to
            // 5 give 1, and click 6 gives 2. Each interstitial shown is expected to add one toast.
            assertEquals(click / 3, ShadowToast.shownToastCount());
        }
    }
}
