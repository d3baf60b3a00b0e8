/*
 * Exercises the mod tab of PortalTabsActivity through its buttons. Each test clicks a view inside
 * the PortalModFragment's layout, then reads the latest dialog, the intent the screen started, or
 * AppApplication's static counters. Whether an interstitial or rating prompt comes before a
 * button's action depends on the default-preference flag "rating" (true when unset), reviewSwitch
 * and actionCount, so tests call TestEnv.rated() or set those statics first. The stubbed
 * interstitial reports its close only when the main looper is idled, which is why several tests
 * idle between a click and the check. The web host holds sample data, which the download test
 * reads.
 */
package com.welvavex.mod;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.welvavex.mod.addons.PortalModFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

/** The mod tab of the tabs screen. */
@RunWith(RobolectricTestRunner.class)
public class ModTabTest {
    /**
     * Package of the launcher the import hands the mod to; it also appears in the store link
     * offered when the launcher is missing.
     */
    private static final String LAUNCHER = "net.zhuoweizhang.mcpelauncher";
    @Rule
    public TestEnv.WebHost web = new TestEnv.WebHost(true);
    private Path root;
    private PortalTabsActivity tabs;
    private View mod;

    @Before
    public void setUp() throws Exception {
        TestEnv.reset();
        root = web.root();
        tabs = Robolectric.buildActivity(PortalTabsActivity.class).setup().get();
        // Idling runs work posted during setup, such as the interstitial's load, so an ad is ready
        // when the tests click.
        shadowOf(Looper.getMainLooper()).idle();
        // The tab's view comes from whichever fragment is a PortalModFragment; if none is, mod
        // stays null and every click fails.
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f instanceof PortalModFragment) mod = f.getView();
        }
    }

    private void click(int id) {
        mod.findViewById(id).performClick();
    }

    /**
     * Reads from the dialog shown last, so it only finds views after the click that opened that
     * dialog.
     */
    private static <T extends View> T inDialog(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /**
     * Unset defaults to true, meaning not rated; rating through the store link writes false.
     */
    private boolean ratingPrefStillTrue() {
        return PreferenceManager.getDefaultSharedPreferences(tabs).getBoolean("rating", true);
    }

    @Test
    public void infoOpensTheHelpScreenDirectlyOrWhenTheInterstitialCloses() {
        click(R.id.btn_info);
        // Not rated and an ad is loaded: the interstitial comes first.
        assertNull(TestEnv.peekStarted(tabs));
        // Showing the interstitial counts as one action, before the help screen opens.
        assertEquals(1, AppApplication.actionCount);
        // Runs the posted onAdClosed, whose handler starts the help screen.
        shadowOf(Looper.getMainLooper()).idle();
        Intent info = TestEnv.started(tabs);
        assertEquals(PortalInfoActivity.class.getName(), info.getComponent().getClassName());

        // Once rated, the same button starts the help screen at once.
        TestEnv.rated();
        click(R.id.btn_info);
        assertEquals(PortalInfoActivity.class.getName(), TestEnv.started(tabs).getComponent().getClassName());
        // Built from the first intent, so the help text is checked as the button opened it.
        PortalInfoActivity help = Robolectric.buildActivity(PortalInfoActivity.class, info).setup().get();
        assertTrue(((TextView) help.findViewById(R.id.txt_overview)).getText().toString().startsWith("All Item IDs"));
        assertTrue(((TextView) help.findViewById(R.id.txt_customui)).getText().toString().startsWith("Guns"));
    }

    @Test
    public void instructionsShowTheImportStepsAndNote() {
        click(R.id.btn_instructions);
        Intent intent = TestEnv.started(tabs);
        assertEquals(InstructionsActivity.class.getName(), intent.getComponent().getClassName());
        InstructionsActivity screen = Robolectric.buildActivity(InstructionsActivity.class, intent).setup().get();
        assertEquals(AppConstants.importSteps, ((TextView) screen.findViewById(R.id.txt_import_steps)).getText().toString());
        assertEquals(AppConstants.importNote, ((TextView) screen.findViewById(R.id.txt_import_note)).getText().toString());
    }

    @Test
    public void ratingPromptComesOnEveryFourthActionAndRatingEndsPromptsAndAds() {
        // Without the switch at 1 no rating prompt would show.
        AppApplication.reviewSwitch = 1;
        click(R.id.btn_import_mod);
        // The first click, at actionCount 0, brings the prompt instead of the import.
        Dialog rating = ShadowDialog.getLatestDialog();
        assertEquals("Install Map?", ((TextView) inDialog(R.id.title)).getText().toString());
        // Cancel only closes it.
        inDialog(R.id.dialogButtonOK).performClick();
        assertFalse(rating.isShowing());
        assertNull(TestEnv.peekStarted(tabs));
        // The app is still unrated, so prompts keep coming.
        assertTrue(ratingPrefStillTrue());

        // Cancelling counts as an action: the interstitial instead of the prompt.
        assertEquals(1, AppApplication.actionCount);
        click(R.id.btn_import_mod);
        // No new dialog appeared: the latest is still the closed prompt, because the interstitial
        // showed instead.
        assertEquals(rating, ShadowDialog.getLatestDialog());
        assertEquals(2, AppApplication.actionCount);
        // Lets the interstitial close before the next click.
        shadowOf(Looper.getMainLooper()).idle();

        // Setting the count to 4 makes the next click a prompt again, as at 0.
        AppApplication.actionCount = 4;
        click(R.id.btn_import_mod);
        // dialogButtonCancel is the button that rates: it opens the store page and clears the
        // flag.
        inDialog(R.id.dialogButtonCancel).performClick();
        assertEquals("market://details?id=com.welvavex.mod", TestEnv.started(tabs).getDataString());
        assertFalse(ratingPrefStillTrue());

        // Rated: neither prompt nor ad; the import goes straight to the launcher check.
        click(R.id.btn_import_mod);
        // Rated clicks no longer count, so actionCount stays at 4.
        assertEquals(4, AppApplication.actionCount);
        assertEquals("Install BlockLauncher first then Retry! ", ((TextView) inDialog(R.id.txt_dialogmsg)).getText().toString());

        // "Rate Us" rates directly.
        PreferenceManager.getDefaultSharedPreferences(tabs).edit().putBoolean("rating", true).apply();
        click(R.id.imgbtn_rateus);
        assertEquals("market://details?id=com.welvavex.mod", TestEnv.started(tabs).getDataString());
        assertFalse(ratingPrefStillTrue());
    }

    @Test
    public void importWithoutALaunchableLauncherOffersItsStorePage() {
        TestEnv.rated();
        // Installed without a launchable activity still counts as missing.
        PackageInfo bare = new PackageInfo();
        bare.packageName = LAUNCHER;
        bare.applicationInfo = new ApplicationInfo();
        bare.applicationInfo.packageName = LAUNCHER;
        // Unlike TestEnv.install, no activity with a MAIN/LAUNCHER filter is added, so the
        // launcher cannot be started.
        shadowOf(tabs.getPackageManager()).installPackage(bare);

        click(R.id.btn_import_mod);
        TextView button = inDialog(R.id.btn_dialog);
        assertEquals("GO", button.getText().toString());
        button.performClick();
        // The store link asks for the English listing with hl=en.
        assertEquals("market://details?id=" + LAUNCHER + "&hl=en", TestEnv.started(tabs).getDataString());
    }

    @Test
    public void importWithoutReadPermissionAsksToGrantIt() {
        TestEnv.rated();
        // The launcher is present, so the missing permission is the first check to fail.
        TestEnv.install(LAUNCHER);
        click(R.id.btn_import_mod);
        assertEquals("Grant write permission to downlaod Mod", ((TextView) inDialog(R.id.txt_dialogmsg)).getText().toString());
        inDialog(R.id.btn_dialog).performClick();
        // The grant button requests read and write storage together.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(tabs).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void importDownloadsTheModAfterTheInterstitialAndHandsItToTheLauncher() throws Exception {
        TestEnv.install(LAUNCHER);
        // Only read permission is granted, and that is enough for the download to go ahead here.
        shadowOf(tabs.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The download folder must exist beforehand; mkdirs returning true also shows it was
        // absent.
        assertTrue(TestEnv.external("Download").mkdirs());

        click(R.id.btn_import_mod);
        // The app is not rated, so the interstitial goes first and no progress dialog shows yet.
        assertNull(ShadowDialog.getLatestDialog());
        // The progress dialog follows the interstitial's posted close, which waitFor's idling
        // runs.
        TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertNotNull(inDialog(R.id.number_progress_bar));
        // The download runs off the main thread, so waitFor polls until the hand-over intent
        // appears.
        TestEnv.waitFor(() -> TestEnv.peekStarted(tabs) != null);
        Intent handOver = TestEnv.started(tabs);
        File saved = TestEnv.external("Download/PortalMod.modpkg");
        assertEquals("net.zhuoweizhang.mcpelauncher.action.IMPORT_SCRIPT", handOver.getAction());
        assertEquals(saved.getAbsolutePath(), handOver.getDataString());
        assertEquals("text/plain", handOver.getType());
        // The saved file matches the served sample byte for byte.
        assertArrayEquals(Files.readAllBytes(root.resolve("mods.example/Mods/PortalMod.modpkg")), Files.readAllBytes(saved.toPath()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The host answers 404: an error, and nothing is handed over.
        Files.delete(root.resolve("mods.example/Mods/PortalMod.modpkg"));
        // Rated, so the second click starts the download directly with no interstitial.
        TestEnv.rated();
        click(R.id.btn_import_mod);
        // A 404 from the host ends in this toast.
        TestEnv.waitFor(() -> "Error. Retry!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(TestEnv.peekStarted(tabs));
    }

    @Test
    public void moreAppsOpensTheStoreSearchOrAsksForWifiOffline() {
        click(R.id.imgbtn_more_apps);
        Intent store = TestEnv.started(tabs);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("market://search?q="));

        // Dropping the active network switches the button to the WiFi dialog.
        shadowOf((ConnectivityManager) tabs.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(R.id.imgbtn_more_apps);
        assertEquals("Turn WiFi ON and Retry", ((TextView) inDialog(R.id.txt_dialogmsg)).getText().toString());
        inDialog(R.id.btn_dialog).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, TestEnv.started(tabs).getAction());
    }
}
