/*
 * Runs the app's main screen: a toolbar with a navigation drawer whose rows swap fragments into
 * the fl_replaceFrame container, a banner ad, an interstitial ad and a web view that shows an
 * information text fetched at start. Drawer clicks go through onClick, which either replaces the
 * current fragment and records a back-stack entry or clears the stack and adds one on top. Server
 * calls go through ApiRequest, and replies come back to onResponse, which routes them by request
 * code: 20 for the information text, 30 for logout. Back and the toolbar home button share
 * handleBackPress.
 */
package com.talvovan;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.arne.online.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.helper.ApiRequest;
import com.helper.AppUtils;
import com.helper.Preferences;
import com.utils.AdUnits;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, ApiRequest.ResponseListener {
    public FrameLayout contentFrame;
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private InterstitialAd interstitialAd;
    private WebView webView;
    private RelativeLayout webViewContainer;
    /**
     * Badge on the news row; updateNewsBadge decides whether it shows, and tapping the news row
     * hides it.
     */
    private ImageView newsBadge;

    /**
     * Shows the badge only when the stored news time is strictly later than the stored
     * registration time; both strings use the pattern that RegistrationActivity.currentTimestamp
     * writes. With no registration time stored, the badge is hidden. Equal times also hide it,
     * because compareTo returns 0.
     */
    public void updateNewsBadge() {
        if (!Preferences.getString(this, AppUtils.KEY_REGISTRATION_TIME, "").equals("")) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date newsDate = sdf.parse(Preferences.getString(this, AppUtils.KEY_NEWS_DATE, ""));
                Date registrationDate = sdf.parse(Preferences.getString(this, AppUtils.KEY_REGISTRATION_TIME, ""));
                if (newsDate.compareTo(registrationDate) > 0)
                    newsBadge.setVisibility(View.VISIBLE);
                else
                    newsBadge.setVisibility(View.GONE);
            } catch (ParseException e) {
                // A missing or malformed news time makes parse throw; the exception is only
                // logged, and the badge keeps whatever visibility it had.
                e.printStackTrace();
            }
        } else {
            newsBadge.setVisibility(View.GONE);
        }

    }

    /**
     * Clears the back stack, then adds the fragment over whatever is in the container, tagged with
     * its class name and with no back-stack entry, so a later Back press does not undo this add by
     * itself.
     */
    public void addFragment(Fragment fragment) {
        clearBackStack();
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(
                        R.anim.slide_in,
                        R.anim.slide_out,
                        R.anim.back_slide_in,
                        R.anim.back_slide_out).add(R.id.fl_replaceFrame, fragment, fragment.getClass().getName())
                .commit();
    }

    /**
     * Needs toolbar to be assigned first, because the toggle is bound to it; onCreate keeps that
     * order. The three overrides only call super and change no behaviour.
     */
    public void setupDrawer(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
        drawerToggle = new ActionBarDrawerToggle(this,
                drawerLayout, toolbar, R.string.open, R.string.close) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }
        };
        this.drawerLayout.addDrawerListener(drawerToggle);
        // syncState is posted so it runs after the drawer view has been laid out, letting the
        // toggle icon match the drawer's open or closed state.
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
    }

    /**
     * Expects a reply shaped as {"ResultData": {"info_description": ...}} and loads that HTML into
     * the web view; a reply missing either key is logged and leaves the web view unchanged.
     */
    public void showDescription(String infoDescription) {
        try {
            JSONObject rootObject = new JSONObject(infoDescription);
            JSONObject dataObject = rootObject.getJSONObject("ResultData");
            webView.loadData(dataObject.getString("info_description"), "text/html; charset=utf-8", "UTF-8");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes each ApiRequest reply by the code given when the request was built; codes other than
     * 20 and 30 are ignored.
     */
    @Override
    public void onResponse(int requestCode, String response) {
        if (requestCode == 20)
            showDescription(response);
        else if (requestCode == 30)
            handleLogoutResponse(response);
    }

    /**
     * Sends an empty parameter map; the reply arrives in onResponse with code 20 and ends in
     * showDescription.
     */
    public void fetchUserInfo() {
        ApiRequest request = new ApiRequest(20, this, true);
        Map<String, String> params = new HashMap<>();
        request.send("user_master/getInformation", params, this);
    }

    /**
     * Unlike addFragment, this swaps out the container's fragments and records a back-stack entry
     * named after the class, so Back pops it and brings the previous content back.
     */
    public void replaceFragment(Fragment fragment) {
        clearBackStack();
        FragmentManager fragManger = getSupportFragmentManager();
        FragmentTransaction fragTransaction = fragManger.beginTransaction();
        fragTransaction.setCustomAnimations(R.anim.slide_in,
                R.anim.slide_out,
                R.anim.back_slide_in,
                R.anim.back_slide_out).replace(R.id.fl_replaceFrame, fragment, fragment.getClass().getName()).addToBackStack(fragment.getClass().getName()).commit();
    }

    /**
     * The Result flag must be a JSON boolean here. On true, the logged-in flag is cleared before
     * LoginActivity opens and this activity finishes; on false, only the server message is shown
     * and the user stays signed in.
     */
    public void handleLogoutResponse(String response) {

        try {
            JSONObject rootobj = new JSONObject(response);
            if (rootobj.getBoolean("Result")) {
                Toast.makeText(getApplicationContext(), rootobj.getString("ResponseMsg"), Toast.LENGTH_LONG).show();

                Preferences.setBoolean(getApplicationContext(), AppUtils.KEY_LOGGED_IN, false);
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(getApplicationContext(), rootobj.getString("ResponseMsg"), Toast.LENGTH_LONG).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing on an empty stack. Otherwise, starting at position 1, each pass pops by id,
     * inclusively, the entry at position i and everything above it, so the entry at position 0 is
     * never the target of a pop.
     */
    public void clearBackStack() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count > 0) {
            for (int i = 1; i < count; i++) {
                FragmentManager.BackStackEntry backEntry = getSupportFragmentManager()
                        .getBackStackEntryAt(i);
                getSupportFragmentManager().popBackStack(backEntry.getId(),
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
    }

    /**
     * The reply is handled in onResponse under code 30, which leads to handleLogoutResponse.
     */
    public void logout() {
        Map<String, String> hmPostData = new HashMap<>();
        ApiRequest request = new ApiRequest(30, this, true);
        request.send("user_master/user_logout", hmPostData, getApplicationContext());


    }

    /**
     * Called once at start and again from the interstitial listener each time an ad closes, so a
     * fresh ad is requested after every display.
     */
    private void loadInterstitial() {
        final AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Does nothing when no ad has finished loading, so a click that reaches the threshold can pass
     * without an ad.
     */
    private void showInterstitial() {
        if (interstitialAd.isLoaded())
            interstitialAd.show();

    }

    /**
     * Pops only the top back-stack entry; with an empty stack, the activity finishes.
     */
    private void handleBackPress() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

/**
 * Counts every click routed to onClick, whatever the view, and triggers the interstitial on every
 * third one.
 */
private int clickCount=0;
    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id) {
            // INVISIBLE hides the web view panel but keeps its space in the layout.
            case R.id.txtaccept:
                webViewContainer.setVisibility(View.INVISIBLE);

                break;
            // Rows that use replaceFragment get a back-stack entry; rows that use addFragment
            // place the new fragment over the current one with none.
            case R.id.lltask:

                drawerLayout.closeDrawers();
                replaceFragment(new TaskFragment());
                break;
            case R.id.llearning:
                drawerLayout.closeDrawers();
                replaceFragment(new EarningFragment());
                break;
            case R.id.llpaymentrecharge:

                drawerLayout.closeDrawers();
                replaceFragment(new RechargeFragment());
                break;
            case R.id.llpaymenttransfer:

                drawerLayout.closeDrawers();
                replaceFragment(new TransferFragment());
                break;
            case R.id.llpaymenthistory:

                drawerLayout.closeDrawers();
                addFragment(new PaymentHistoryFragment());
                break;
            case R.id.llnetwork:

                drawerLayout.closeDrawers();
                replaceFragment(new NetworkFragment());
                break;
            case R.id.llnews:

                drawerLayout.closeDrawers();
                // Hides the badge right away; it is not evaluated again until updateNewsBadge next
                // runs.
                newsBadge.setVisibility(View.GONE);
                addFragment(new NewsFragment());
                break;
            case R.id.llinvite:

                drawerLayout.closeDrawers();
                addFragment(new InviteFragment());
                break;
            case R.id.llwhatsapp:

                drawerLayout.closeDrawers();
                addFragment(new WhatsappFragment());
                break;
            case R.id.llrateme:
                // Opens the store listing in the store app through the market scheme; if no app
                // handles that, the fallback below opens the same listing in a browser. The drawer
                // is left open here and for logout.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }

                break;
            case R.id.llcontact:

                drawerLayout.closeDrawers();
                replaceFragment(new ContactFragment());
                break;
            case R.id.llhowtouse:

                drawerLayout.closeDrawers();
                addFragment(new HowToUseFragment());
                break;
            case R.id.lllogout:
                logout();
                break;
        }
        // Runs after every click, including views with no matching case. For example, clicks one
        // and two only count up; the third calls showInterstitial and resets the count to 0
        // whether or not an ad was shown.
        clickCount++;
        if (clickCount == 3) {
            showInterstitial();
            clickCount = 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Order matters here: toolbar is assigned before setupDrawer, which binds the toggle to
        // it, and newsBadge is found before updateNewsBadge reads it.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        contentFrame = (FrameLayout) findViewById(R.id.fl_replaceFrame);
        setupDrawer((DrawerLayout) findViewById(R.id.my_drawer_layout));
        newsBadge = (ImageView) findViewById(R.id.img_viewnews);
        updateNewsBadge();
        LinearLayout layadview = (LinearLayout) findViewById(R.id.lladview);

        LinearLayout layouttask = (LinearLayout) findViewById(R.id.lltask);
        LinearLayout layoutlearning = (LinearLayout) findViewById(R.id.llearning);
        LinearLayout layoutpaymentrecharge = (LinearLayout) findViewById(R.id.llpaymentrecharge);
        LinearLayout layoutnews = (LinearLayout) findViewById(R.id.llnews);
        LinearLayout layoutwhatsapps = (LinearLayout) findViewById(R.id.llwhatsapp);
        LinearLayout layoutrateme = (LinearLayout) findViewById(R.id.llrateme);
        LinearLayout layoutnetwork = (LinearLayout) findViewById(R.id.llnetwork);
        LinearLayout layoutlogout = (LinearLayout) findViewById(R.id.lllogout);
        LinearLayout layoutinvite = (LinearLayout) findViewById(R.id.llinvite);
        LinearLayout layoutcontact = (LinearLayout) findViewById(R.id.llcontact);
        LinearLayout layouthowtouse = (LinearLayout) findViewById(R.id.llhowtouse);
        LinearLayout layoutpaymenttransfer = (LinearLayout) findViewById(R.id.llpaymenttransfer);
        LinearLayout layoutpaymenthistory = (LinearLayout) findViewById(R.id.llpaymenthistory);
        webViewContainer = (RelativeLayout) findViewById(R.id.rlwebview);
        TextView txtaccept = (TextView) findViewById(R.id.txtaccept);
        TextView txtmobileno = (TextView) findViewById(R.id.txtmobileno);
        final TextView txtusername = (TextView) findViewById(R.id.txtusername);
        // webView must be set before fetchUserInfo runs below, because that reply is loaded into
        // this view.
        webView = (WebView) findViewById(R.id.webview);
        // The first fragment is added without a back-stack entry, so Back from it finishes the
        // activity. A recreated activity gets its fragments back from the saved state.
        if (savedInstanceState == null)
            addFragment(new TaskFragment());


        layouttask.setOnClickListener(this);
        layoutlearning.setOnClickListener(this);
        layoutpaymentrecharge.setOnClickListener(this);
        layoutrateme.setOnClickListener(this);
        layoutnetwork.setOnClickListener(this);
        layoutlogout.setOnClickListener(this);
        layoutinvite.setOnClickListener(this);
        layoutcontact.setOnClickListener(this);
        layouthowtouse.setOnClickListener(this);
        txtaccept.setOnClickListener(this);
        layoutpaymenttransfer.setOnClickListener(this);
        layoutpaymenthistory.setOnClickListener(this);
        layoutnews.setOnClickListener(this);
        layoutwhatsapps.setOnClickListener(this);

        // The banner is built in code and appears only once it is added to lladview below.
        AdView mAdView = new AdView(getApplicationContext());

        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(AdUnits.BANNER_ID);

        AdRequest adRequest = new AdRequest.Builder().build();


        mAdView.loadAd(adRequest);


        // Every callback is empty, so load failures pass silently.
        mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdOpened() {

            }
        });


        layadview.addView(mAdView);
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(AdUnits.INTERSTITIAL_ID);
        // Reloading on close keeps an ad ready for the next third click.
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                loadInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
            }
        });

        // Name and mobile come from stored preferences and show as empty text when nothing is
        // stored.
        txtmobileno.setText(Preferences.getString(getApplicationContext(), AppUtils.KEY_USER_MOBILE, ""));
        txtusername.setText(Preferences.getString(getApplicationContext(), AppUtils.KEY_USER_NAME, ""));
        // Both calls run last, after every view and the interstitial's ad unit ID are set.
        fetchUserInfo();
        loadInterstitial();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                handleBackPress();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
