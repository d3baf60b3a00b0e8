/*
 * Drives SplashActivity under Robolectric against a web host that serves files written into a
 * per-test temporary folder. Each test checks what the launch leaves behind: the static review
 * switch and ads flag on AppApplication, the saved rotation index in default shared preferences,
 * and the PromoAd passed to PortalTabsActivity. Tests write the JSON they need with serveApps or
 * TestEnv.write before calling launch, because the splash requests those files as it starts. The
 * offline case instead removes the active network and checks the WiFi dialog.
 */
package com.welvavex.mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.welvavex.mod.utils.PromoAd;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Path;

/** The launch, from SplashActivity. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Built with false, the host starts empty, so any path that was never written answers 404,
     * which the failed-fetch test relies on.
     */
    @Rule
    public TestEnv.WebHost web = new TestEnv.WebHost(false);
    private Path root;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // AppApplication's statics outlive a single test, so they are cleared before each one.
        TestEnv.reset();
        root = web.root();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // com.example.installed is on the device in every test, which is why the promo scan skips
        // that entry.
        TestEnv.install("com.example.installed");
    }

    /**
     * Builds one MyApps.json entry whose name, image file and description all derive from id;
     * app("com.example.one", 1), for example, gives desc "about com.example.one", which the first
     * test reads back.
     */
    private static String app(String id, int enabled) {
        return "{\"id\":\"" + id + "\",\"name\":\"" + id + "\",\"image_url\":\"https://cdn.example/Ads/Images/" + id
                + ".png\",\"value\":1,\"desc\":\"about " + id + "\",\"enabled\":" + enabled + "}";
    }

    /**
     * The entries become one JSON array in the given order, and their positions are the indexes
     * the saved current_ad value refers to.
     */
    private void serveApps(String... apps) throws Exception {
        TestEnv.write(root, "cdn.example/Ads/NativeCrossContent/MyApps.json", "[" + String.join(",", apps) + "]");
    }

    /** Launches the splash and returns the screen it opens. */
    private Intent launch() throws Exception {
        // setup() takes the splash to resumed, but its fetch finishes later, so the result is
        // awaited rather than read at once.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestEnv.waitFor(() -> TestEnv.peekStarted(splash) != null);
        // started consumes the intent, so a second launch in the same test sees only its own.
        Intent next = TestEnv.started(splash);
        assertEquals(PortalTabsActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Null when the splash found no usable entry and put no extra.
     */
    private static String promo(Intent tabs) {
        PromoAd ad = tabs.getParcelableExtra("current_ad");
        return ad == null ? null : ad.getPackageName();
    }

    @Test
    public void onlineLaunchSetsSwitchAndFlagAndPicksThePromoAtTheSavedIndex() throws Exception {
        // Only the com.welvavex.mod entry has value 1, and the switch ends at 1.
        TestEnv.write(root, "cdn.example/Config/AppReviewSwitch.json",
                "[{\"id\":\"com.example.one\",\"value\":0},{\"id\":\"com.welvavex.mod\",\"value\":1}]");
        serveApps(app("com.welvavex.mod", 1), app("com.example.installed", 1), app("com.example.one", 1), app("com.example.two", 1));
        // Saved index 1 points at com.example.installed, with index 0 this app and indexes 2 and 3
        // usable.
        prefs.edit().putInt("current_ad", 1).apply();

        Intent tabs = launch();
        // The switch comes from a separate request that can finish after the tabs open, so it is
        // awaited on its own.
        TestEnv.waitFor(() -> AppApplication.reviewSwitch == 1);

        // adsEnabled follows the enabled field of the app's own entry: 1 here and 0 in the next
        // test.
        assertEquals(1, AppApplication.getInstance().adsEnabled);
        // Index 1 is installed, so the scan moves on to index 2 and saves 3 for the next launch.
        assertEquals("com.example.one", promo(tabs));
        assertEquals(3, prefs.getInt("current_ad", -1));
        assertEquals("about com.example.one", ((PromoAd) tabs.getParcelableExtra("current_ad")).getDescription());

        // Second launch: from the saved 3 the scan takes com.example.two at once and saves 4.
        assertEquals("com.example.two", promo(launch()));
        assertEquals(4, prefs.getInt("current_ad", -1));
    }

    @Test
    public void promoRotationWrapsOnceAndResetsWhenNothingIsUsable() throws Exception {
        serveApps(app("com.welvavex.mod", 0), app("com.example.one", 1), app("com.example.installed", 1));
        // The saved index reaches the end: the scan restarts at the first entry and skips this package.
        prefs.edit().putInt("current_ad", 3).apply();
        assertEquals("com.example.one", promo(launch()));
        // The saved value is the index after the one chosen, here 1 + 1 = 2.
        assertEquals(2, prefs.getInt("current_ad", -1));
        assertEquals(0, AppApplication.getInstance().adsEnabled);

        // Past the last usable entry the scan wraps once.
        assertEquals("com.example.one", promo(launch()));

        serveApps(app("com.welvavex.mod", 1), app("com.example.installed", 1));
        // With only this app and an installed one, nothing is usable: no promo, and the saved
        // index drops to 0.
        assertNull(promo(launch()));
        assertEquals(0, prefs.getInt("current_ad", -1));
    }

    @Test
    public void failedOrMalformedFetchStillOpensTheTabs() throws Exception {
        // Nothing served: both requests answer 404.
        assertNull(promo(launch()));

        // One entry without an id spoils the whole list, so even the valid second entry gives no
        // promo.
        serveApps("{\"name\":\"no id\"}", app("com.example.one", 1));
        assertNull(promo(launch()));
    }

    @Test
    public void offlineLaunchAsksForWifi() {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network, the splash must neither fetch nor open the tabs.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Turn WiFi ON and Retry", shadowOf(dialog).getMessage().toString());
        // Only the dialog shows; no screen has been started yet.
        assertNull(TestEnv.peekStarted(splash));
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Lets the click's posted work run before the started intent is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, TestEnv.started(splash).getAction());
        // Choosing WiFi also dismisses the dialog.
        assertFalse(dialog.isShowing());
    }
}
