/*
 * Checks PortalTabsActivity itself. It covers the title and two-tab bar kept in step with the
 * ViewPager, the Chartboost interstitial shown at start, and the two-second back-press exit
 * window. It also covers the interstitial that comes before an addon's details open. The ad
 * classes here are stubs whose showing and isLoaded state the tests read directly, and their
 * callbacks run only when the main looper is idled.
 */
package com.welvavex.mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chartboost.sdk.Chartboost;
import com.welvavex.mod.utils.PackInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The tabs screen. */
@RunWith(RobolectricTestRunner.class)
public class TabsScreenTest {
    private PortalTabsActivity tabs;

    @Before
    public void setUp() throws Exception {
        TestEnv.reset();
        tabs = Robolectric.buildActivity(PortalTabsActivity.class).setup().get();
        // Runs the Chartboost cache callback posted during setup, after which the Default
        // interstitial is showing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabBarAndPagerStayInStep() {
        assertEquals("MCPE Addons", ((TextView) tabs.findViewById(R.id.toolbar_title)).getText().toString());
        ViewGroup tabHost = tabs.findViewById(R.id.tabHost);
        ViewPager pager = tabs.findViewById(R.id.pager);
        assertEquals(2, tabHost.getChildCount());
        assertEquals(tabs.getString(R.string.tab_mod), ((TextView) tabHost.getChildAt(0)).getText().toString());
        assertEquals(tabs.getString(R.string.tab_other), ((TextView) tabHost.getChildAt(1)).getText().toString());

        // Selection flows both ways: a tab click moves the pager, and moving the pager reselects
        // the tab.
        tabHost.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertTrue(tabHost.getChildAt(0).isSelected());
        assertFalse(tabHost.getChildAt(1).isSelected());
    }

    @Test
    public void defaultInterstitialShowsOnceAndBackPressClosesItThenExitsOnSecondPressWithin2s() throws Exception {
        assertEquals("Default", Chartboost.showing);
        // The first press only closes the interstitial.
        tabs.onBackPressed();
        assertNull(Chartboost.showing);
        // No toast yet, because the press was spent on the interstitial.
        assertNull(ShadowToast.getTextOfLatestToast());

        // This press opens the 2 s window and shows the toast.
        tabs.onBackPressed();
        assertEquals("Press once again to exit!", ShadowToast.getTextOfLatestToast());
        // The window is 2 s of wall-clock time.
        Thread.sleep(2100);
        // Outside the window this press opens a new window instead of exiting, so a second toast
        // shows.
        tabs.onBackPressed();
        assertFalse(tabs.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());

        // Within the window the activity finishes without another toast.
        tabs.onBackPressed();
        assertTrue(tabs.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        // Cached again later, the interstitial is not shown a second time.
        Chartboost.cacheInterstitial("Default");
        shadowOf(Looper.getMainLooper()).idle();
        // showing stays null after the posted cache callback runs.
        assertNull(Chartboost.showing);
    }

    @Test
    public void closedInterstitialResumesTheAddonListsChosenPack() throws Exception {
        ((ViewGroup) tabs.findViewById(R.id.tabHost)).getChildAt(1).performClick();
        RecyclerView list = tabs.findViewById(R.id.rv_addon);
        // The list fills from a background load, so the test waits for an adapter with a row at
        // position 1.
        TestEnv.waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(1) != null);
        assertTrue(AppApplication.adManager.isLoaded());

        // Clicking row 1 shows the loaded interstitial, which clears isLoaded.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The interstitial shows first; the details open when it closes.
        assertFalse(AppApplication.adManager.isLoaded());
        assertNull(TestEnv.peekStarted(tabs));
        // Runs onAdClosed, whose handler opens the details for the row clicked earlier.
        shadowOf(Looper.getMainLooper()).idle();
        // The pack comes as a parcelable extra keyed by the model_key string resource.
        PackInfo pack = TestEnv.started(tabs).getParcelableExtra(tabs.getString(R.string.model_key));
        assertEquals("Gel Colours", pack.getTitle());
    }
}
