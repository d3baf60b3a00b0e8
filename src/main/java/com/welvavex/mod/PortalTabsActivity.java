/*
 * Hosts a two-page ViewPager of fragments under a tab strip, keeps strip and pager on the same
 * index, and forwards the activity lifecycle to Chartboost interstitials. onCreate starts and
 * configures Chartboost, reads an optional PromoAd from the launching Intent and binds the views
 * with ButterKnife. It then builds the toolbar, loading dialog and tabs, and registers a listener
 * on the shared AppApplication.adManager. When that ad closes, the cached fragment of the current
 * page is told to carry on, and activity results are forwarded to the current page when it is a
 * PortalModFragment. Exiting takes two back presses.
 */
package com.welvavex.mod;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError.CBClickError;
import com.chartboost.sdk.Model.CBError.CBImpressionError;
import com.welvavex.mod.adapters.TabFragmentAdapter;
import com.welvavex.mod.addons.AddonListFragment;
import com.welvavex.mod.addons.PortalModFragment;
import com.welvavex.mod.utils.AdStateListener;
import com.welvavex.mod.utils.PromoAd;

import it.neokree.materialtabs.MaterialTab;
import it.neokree.materialtabs.MaterialTabHost;
import it.neokree.materialtabs.MaterialTabListener;

import java.util.ArrayList;

/**
 * Acts as the listener of every tab created in setupTabs, which is how a tab tap reaches the
 * pager.
 */
public class PortalTabsActivity extends AppCompatActivity implements MaterialTabListener {

    /**
     * Assigned by ButterKnife.bind in onCreate through PortalTabsActivity_ViewBinding, so both
     * fields are null until then and setupTabs must run after the bind.
     */
    @BindView(R.id.tabHost)
    MaterialTabHost mTabHost;
    @BindView(R.id.pager)
    ViewPager mViewPager;
    private Toolbar toolbar;

    private SharedPreferences preferences;
    private TabFragmentAdapter tabsAdapter;
    private boolean resumeEnabled = true;
    private boolean adShown = false;
    /**
     * Set up in onCreate as not cancellable with the loading message, so once shown it stays until
     * code dismisses it.
     */
    public ProgressDialog loadingDialog;
    /**
     * Taken from the launching Intent under the R.string.current_ad key and handed to
     * TabFragmentAdapter; it is null when the Intent carries no such extra.
     */
    public PromoAd currentAd;

    /**
     * Selecting a tab moves the pager to the item index returned by tab.getPosition().
     */
    @Override
    public void onTabSelected(MaterialTab tab) {
        mViewPager.setCurrentItem(tab.getPosition());
    }

    public void setupToolbar(String title) {
        toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        // An empty built-in title leaves only the custom toolbar_title TextView showing the text
        // passed in.
        getSupportActionBar().setTitle("");
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
    }

    @Override
    public void onTabReselected(MaterialTab tab) {

    }

    @Override
    public void onTabUnselected(MaterialTab tab) {

    }

    public void setupTabs() {
        // onActivityResult and the adManager listener both reach fragments through this adapter's
        // getCachedFragment, so it has to exist before either can fire.
        tabsAdapter = new TabFragmentAdapter(getSupportFragmentManager(), getTabTitles(), currentAd);
        mViewPager.setAdapter(tabsAdapter);
        ViewPager.SimpleOnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swipes move the tab strip here, while onTabSelected covers the other direction.
                mTabHost.setSelectedNavigationItem(position);
            }
        };

        mViewPager.setOnPageChangeListener(listener);

        // Adds one tab per adapter page in title order, so tab i matches pager position i; the two
        // titles from getTabTitles give tabs 0 and 1.
        for (int i = 0; i < tabsAdapter.getCount(); i++) {
            mTabHost.addTab(mTabHost.newTab().setText(tabsAdapter.getPageTitle(i)).setTabListener(this));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // getCachedFragment can return null for a page not yet created; instanceof is false for
        // null, so the result is then dropped. Only the page visible at that moment gets it.
        if (tabsAdapter.getCachedFragment(mViewPager.getCurrentItem()) instanceof PortalModFragment) {
            ((PortalModFragment) tabsAdapter.getCachedFragment(mViewPager.getCurrentItem())).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Exits only on a second press within 2000 ms of the previous one. Example: a press at 10000
     * ms shows the toast. A press at 11500 exits because 12000 > 11500, while one at 12500 would
     * toast again. When Chartboost.onBackPressed() returns true, the press is consumed and the
     * timestamp stays unchanged.
     */
    @Override
    public void onBackPressed() {
        if (Chartboost.onBackPressed()) return;
        if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            Toast.makeText(getBaseContext(), "Press once again to exit!", Toast.LENGTH_SHORT).show();
        }
        // Updated on both branches, so each press that only shows the toast opens a new 2000 ms
        // window.
        lastBackPressTime = System.currentTimeMillis();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView or Android throws an
        // AndroidRuntimeException; the fullscreen flag hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_addon_info);

        Chartboost.startWithAppId(this, "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE");
        configureChartboost();
        // Read before setupTabs so the adapter is built with this ad.
        currentAd = getIntent().getParcelableExtra(getString(R.string.current_ad));

        Chartboost.setDelegate(chartboostListener);


        Chartboost.setLoggingLevel(CBLogging.Level.ALL);
        // Pairs with the onStart, onResume, onPause, onStop and onDestroy forwards below, each
        // made after the matching super call.
        Chartboost.onCreate(this);

        // Starts loading the Default interstitial; once something is cached, didCacheInterstitial
        // shows it.
        Chartboost.cacheInterstitial("Default");


        // Must come before setupTabs, which uses mViewPager and mTabHost.
        ButterKnife.bind(this);
        setupToolbar("MCPE Addons");
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setIndeterminate(false);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage(getString(R.string.loading));
        setupTabs();
        // onRestart calls this again, so the listener is registered anew each time the activity
        // returns from the stopped state.
        refreshCurrentTab();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are inflated, so the options menu stays empty.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Chartboost.onDestroy(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // For android.R.id.home the screen closes with a slide animation; super is still called
        // afterwards for every item.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();
        Chartboost.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        refreshCurrentTab();
    }

    @Override
    public void onResume() {
        super.onResume();
        Chartboost.onResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Chartboost.onStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Chartboost.onStop(this);
    }

    private final String logTag = "ChartboostSample";
    /**
     * Static, so the last press time is kept across instances of this activity in one process,
     * while defaultShowCount starts at zero per instance.
     */
    private static long lastBackPressTime = 0;

    /**
     * Per-instance counter, so the "Default" call in didCacheInterstitial() fires at most once per
     * activity instance.
     */
    private int defaultShowCount = 0;

    // Intentionally empty hook for ad events
    private void onAdEvent(String ad) {
    }

    /**
     * Installed in onCreate by Chartboost.setDelegate; most callbacks only log through logMessage,
     * and every should method returns true, so no request or display is refused.
     */
    private ChartboostDelegate chartboostListener = new ChartboostDelegate() {

        @Override
        public void didInitialize() {
            logMessage("Chartboost SDK is initialized and ready!");
        }

        @Override
        public boolean shouldRequestInterstitial(String s) {
            logMessage("Should request interstitial at " + s + "?");

            return true;
        }

        @Override
        public boolean shouldDisplayInterstitial(String s) {
            logMessage("Should display interstitial at " + s + "?");

            return true;
        }

        @Override
        public void didCacheInterstitial(String s) {
            logMessage("Interstitial cached at " + s);
            onAdEvent(s);
            // Any cached location can trigger the single showInterstitial("Default") call, not only
            // "Default" itself.
            if (Chartboost.hasInterstitial(s)) {
                if (defaultShowCount == 0) {
                    // Incremented before showing, so any later cache event on this instance finds
                    // 1 and shows nothing.
                    defaultShowCount++;
                    Chartboost.showInterstitial("Default");

                }
            }
        }

        @Override
        public void willDisplayInterstitial(String s) {
            logMessage("Will display interstitial at " + s);


        }

        @Override
        public void didDismissInterstitial(String s) {
            logMessage("Interstitial dismissed at " + s);


        }

        @Override
        public void didCloseInterstitial(String s) {
            logMessage("Interstitial closed at " + s);


        }

        @Override
        public void didClickInterstitial(String s) {
            logMessage("Interstitial clicked at " + s);


        }

        @Override
        public void didFailToRecordClick(String s, CBClickError error) {
            logMessage("Failed to record click "
                    + (s != null ? s :
                    "null")
                    + ", error: " + error.name());

        }

        @Override
        public void didFailToLoadInterstitial(String s, CBImpressionError error) {
            logMessage("Interstitial failed to load at " + s
                    + " with error: " + error.name());
            onAdEvent(s);

        }

        @Override
        public void didDisplayInterstitial(String s) {
            logMessage("Interstitial displayed at " + s);
            onAdEvent(s);


        }

        @Override
        public boolean shouldDisplayRewardedVideo(String location) {
            logMessage("Should display rewarded video at " + location + "?");

            return true;
        }

        @Override
        public void didCacheRewardedVideo(String location) {
            logMessage("Did cache rewarded video " + location);
            onAdEvent(location);

        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBImpressionError error) {
            logMessage("Rewarded Video failed to load at " + location
                    + " with error: " + error.name());
            onAdEvent(location);

        }

        @Override
        public void didDismissRewardedVideo(String location) {
            logMessage("Rewarded video dismissed at " + location);


        }

        @Override
        public void didCloseRewardedVideo(String location) {
            logMessage("Rewarded video closed at " + location);


        }

        @Override
        public void didClickRewardedVideo(String location) {
            logMessage("Rewarded video clicked at " + location);


        }

        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            logMessage("Rewarded video completed at " + location
                    + "for reward: " + reward);
        }

        @Override
        public void didDisplayRewardedVideo(String location) {
            logMessage("Rewarded video displayed at " + location);
            onAdEvent(location);

        }

        @Override
        public void willDisplayVideo(String location) {
            logMessage("Will display video at " + location);

        }

        @Override
        public void didCacheInPlay(String location) {
            logMessage("In Play loaded at " + location);
            onAdEvent(location);
        }

        @Override
        public void didFailToLoadInPlay(String location, CBImpressionError error) {
            logMessage("In play failed to load at " + location
                    + ", with error: " + error);
            onAdEvent(location);
        }
    };

    private void configureChartboost() {
        // Called right after startWithAppId: ads are cached automatically, interstitials may be
        // requested in the first session and video content is prefetched.
        Chartboost.setAutoCacheAds(true);
        Chartboost.setShouldRequestInterstitialsInFirstSession(true);
        Chartboost.setShouldPrefetchVideoContent(true);
    }

    public void logMessage(String message) {
        // Every delegate message passes through here at info level under logTag.
        Log.i(logTag, message);

    }

    // Registers the ad callback that refreshes the current tab
    private void refreshCurrentTab() {

        // adManager is a static on AppApplication; this listener reaches this activity's pager and
        // adapter and acts on whatever page is current when the ad closes.
        AppApplication.adManager.setListener(new AdStateListener() {
            @Override
            public void onAdClosed() {
                // Read at close time, not at registration, so a tab selected while the ad was open
                // is the one notified.
                int currentTabindex = mViewPager.getCurrentItem();
                Fragment currentFragment = tabsAdapter.getCachedFragment(currentTabindex);
                // Null when the page has no cached fragment yet, and fragments of other types fall
                // through both checks; in either case nothing is resumed.
                if (currentFragment != null) {
                    if (currentFragment instanceof AddonListFragment) {
                        ((AddonListFragment) currentFragment).openDetailsAfterAd();
                    } else if (currentFragment instanceof PortalModFragment) {
                        ((PortalModFragment) currentFragment).resumePendingAction();
                    }
                }
            }

            @Override
            public void onAdLoaded() {

            }
        });

    }


    /**
     * List order sets tab and page positions: index 0 is the mod tab and index 1 the other tab.
     */
    private ArrayList<String> getTabTitles() {
        ArrayList<String> titles = new ArrayList<String>();
        titles.add(getString(R.string.tab_mod));
        titles.add(getString(R.string.tab_other));
        return titles;
    }
}
