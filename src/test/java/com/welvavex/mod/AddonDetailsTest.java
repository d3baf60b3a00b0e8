/*
 * Robolectric tests of PortalAddonsDetailsActivity and its install. Each test opens the screen
 * with a PackInfo in the intent, clicks the install button, then checks dialogs, toasts, started
 * intents and the files unpacked under the external games folder. The WebHost rule serves archives
 * from root, so the zip helper can overwrite what the app downloads and entry can read what it
 * should have unpacked. setUp installs the game package and calls TestEnv.rated, and the rating
 * test clears the default preferences before it uses the prompt.
 */
package com.welvavex.mod;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.welvavex.mod.utils.AddonItem;
import com.welvavex.mod.utils.PackInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/** The pack details screen and its install. */
@RunWith(RobolectricTestRunner.class)
public class AddonDetailsTest {
    /**
     * The game package the install looks for; setUp installs it, and one test removes it to reach
     * the store dialog.
     */
    private static final String GAME = "com.mojang.minecraftpe";
    /**
     * Base of every archive URL here; entry and zip map it to the mods.example folder under the
     * web host's root.
     */
    private static final String MODS = "https://mods.example/";
    @Rule
    public TestEnv.WebHost web = new TestEnv.WebHost(true);
    private Path root;
    private PortalAddonsDetailsActivity details;

    @Before
    public void setUp() throws Exception {
        TestEnv.reset();
        // Archives are served from this path: entry reads them and zip overwrites them before a
        // test opens the screen.
        root = web.root();
        TestEnv.install(GAME);
        TestEnv.rated();
    }

    /** The packs as assets/addons/otheraddons.json gives them. */
    private static PackInfo pack(String title, String type, String bp, String info, String... rp) {
        // Every pack gets the same two pages, so GEL's chooser has two rows and page 1 is the
        // orange one with colour #EF6C00.
        ArrayList<AddonItem> pages = new ArrayList<>();
        pages.add(new AddonItem("<b>Blue</b> Gel", "#1E88E5"));
        pages.add(new AddonItem("<b>Orange</b> Gel", "#EF6C00"));
        // The icon argument is 0 and the last string is empty for every pack; the rp URLs become a
        // mutable list.
        return new PackInfo(title, type, 0, bp, new ArrayList<>(Arrays.asList(rp)), info, pages, "");
    }

    /**
     * One behavior and one resource pack, so a single install reports twice and shows two launch
     * dialogs.
     */
    private static final PackInfo PORTAL = pack("Portal Blocks", "addon", MODS + "Addons/portal_blocks_bp.zip", "portal_blocks.html",
            MODS + "Addons/portal_blocks_rp.zip");
    /**
     * Two resource packs make install open a chooser instead of downloading both.
     */
    private static final PackInfo GEL = pack("Gel Colours", "addon", MODS + "Addons/gel_bp.zip", "gel_colours.html",
            MODS + "Addons/gel_blue_rp.zip", MODS + "Addons/gel_orange_rp.zip");
    /**
     * A resource pack URL of "0" leaves no resource_packs folder at all, as the behavior-only test
     * checks.
     */
    private static final PackInfo TURRET = pack("Turret Guards", "addon", MODS + "Addons/turret_guards_bp.zip", "turret_guards.html", "0");
    /**
     * A map passes "0" as its behavior pack; its one archive unpacks under minecraftWorlds.
     */
    private static final PackInfo MAP = pack("Test Chamber", "map", "0", "test_chamber.html", MODS + "Maps/test_chamber.zip");

    private void open(PackInfo pack) {
        // The pack travels as a Parcelable extra under the key in R.string.model_key, the same key
        // the list uses when it opens details.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PortalAddonsDetailsActivity.class)
                .putExtra(RuntimeEnvironment.getApplication().getString(R.string.model_key), pack);
        // setup drives the activity to resumed, so its views can be found and clicked at once.
        details = Robolectric.buildActivity(PortalAddonsDetailsActivity.class, intent).setup().get();
    }

    private void install() {
        details.findViewById(R.id.btn_install).performClick();
    }

    /** Waits for the launch dialog that follows a successful install and returns its message. */
    private String launchDialogMessage() throws Exception {
        // The install works off the main thread, so the dialog is polled for rather than checked
        // once.
        TestEnv.waitFor(() -> launchDialog() != null);
        return ((TextView) launchDialog().findViewById(R.id.do_desc)).getText().toString();
    }

    private static Dialog launchDialog() {
        // Picks the launch dialog by its do_title view and skips closed ones, so a dialog closed
        // with Later is not found again.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.do_title) != null) return d;
        }
        return null;
    }

    /** The user closes the launch dialog with Later. */
    private static void later() {
        launchDialog().findViewById(R.id.do_btn_negatvie).performClick();
    }

    private static File games(String path) {
        // Paths are relative to com.mojang under external storage, e.g.
        // games("behavior_packs/gel_bp") for an unpacked behavior pack.
        return TestEnv.external("games/com.mojang/" + path);
    }

    private byte[] entry(String zip, String name) throws Exception {
        // Reads the served archive itself, so the expected bytes come from the very file the app
        // downloaded.
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(root.resolve("mods.example/" + zip)))) {
            for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
                if (e.getName().equals(name)) return in.readAllBytes();
            }
        }
        // Failing with the entry's name shows at once which expected entry the sample archive
        // lacks.
        throw new AssertionError(name);
    }

    @Test
    public void detailsShowThePacksTitleAndAssetPage() {
        open(PORTAL);
        assertEquals("Portal Blocks", ((TextView) details.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("file:///android_asset/addons/portal_blocks.html", shadowOf((WebView) details.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void packInfoKeepsItsFieldsThroughAParcel() {
        PackInfo pack = pack("Gel Colours", "addon", "bp", "gel_colours.html", "one", "two");
        // A non-zero index checks that the field survives, since pack builds with 0.
        pack.setIndex(7);
        Parcel parcel = Parcel.obtain();
        pack.writeToParcel(parcel, 0);
        // The read must start from 0; without rewinding, createFromParcel would begin after the
        // written data.
        parcel.setDataPosition(0);
        PackInfo copy = PackInfo.CREATOR.createFromParcel(parcel);
        // Shows how the fields come back: type through getAuthor, bp through getFolder, info
        // through getImageUrl, the empty string through getLicense, rp URLs through getTags.
        assertEquals(Arrays.asList("Gel Colours", "addon", "bp", "gel_colours.html", "", 7, Arrays.asList("one", "two")),
                Arrays.asList(copy.getTitle(), copy.getAuthor(), copy.getFolder(), copy.getImageUrl(), copy.getLicense(), copy.getIndex(), copy.getTags()));
        // The nested AddonItem list keeps its order, so page 1 is still the orange one.
        assertEquals("#EF6C00", copy.getPages().get(1).getColor());
        assertEquals("<b>Orange</b> Gel", copy.getPages().get(1).getText());
    }

    @Test
    public void installWithoutTheGameOffersItsStorePage() {
        // Without the game package, install stops at the error dialog and downloads nothing.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(GAME);
        open(PORTAL);
        install();
        AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(details.getString(R.string.app_mcpe_error), shadowOf(message).getMessage().toString());
        // The neutral button opens the store; idling the main looper lets the click's intent be
        // started before the test reads it.
        message.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + GAME + "&hl=en", TestEnv.started(details).getDataString());
    }

    @Test
    public void addonUnpacksItsBehaviorAndResourcePacksThenOffersToOpenTheGame() throws Exception {
        open(PORTAL);
        install();
        assertEquals(details.getString(R.string.d_myapps2_message), launchDialogMessage());
        // The first dialog shown is the download progress, found by its number_progress_bar.
        assertNotNull(ShadowDialog.getShownDialogs().get(0).findViewById(R.id.number_progress_bar));
        // Each of the two packs reports when it is unpacked, and a launch dialog follows each.
        TestEnv.waitFor(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.do_title) != null).count() == 2);
        // Comparing bytes with the archive entry shows each file is written unchanged, under the
        // folder named in the entry path.
        File bp = games("behavior_packs/portal_blocks_bp/manifest.json");
        assertArrayEquals(entry("Addons/portal_blocks_bp.zip", "portal_blocks_bp/manifest.json"), Files.readAllBytes(bp.toPath()));
        assertArrayEquals(entry("Addons/portal_blocks_rp.zip", "portal_blocks_rp/pack_icon.png"),
                Files.readAllBytes(games("resource_packs/portal_blocks_rp/pack_icon.png").toPath()));

        // The positive button starts the game through its launcher intent.
        launchDialog().findViewById(R.id.do_btn_positive).performClick();
        Intent game = TestEnv.started(details);
        assertEquals(GAME, game.getComponent().getPackageName());
        assertTrue(game.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void chooserRowDownloadsThatResourcePack() throws Exception {
        open(GEL);
        install();
        // With two resource packs the latest dialog is the chooser, not a download.
        Dialog chooser = ShadowDialog.getLatestDialog();
        RecyclerView rows = chooser.findViewById(R.id.dialoglist);
        // Idling lets the chooser's list lay out its rows before holders are looked up by
        // position.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rows.getAdapter().getItemCount());
        RecyclerView.ViewHolder orange = rows.findViewHolderForAdapterPosition(1);
        // The label "<b>Orange</b> Gel" shows as "Orange Gel", so the row renders its text as
        // HTML.
        assertEquals("Orange Gel", ((TextView) orange.itemView.findViewById(R.id.name)).getText().toString());
        // The card colour is the page's colour string parsed, here #EF6C00.
        assertEquals(Color.parseColor("#EF6C00"), ((CardView) orange.itemView.findViewById(R.id.card_resource)).getCardBackgroundColor().getDefaultColor());

        orange.itemView.performClick();
        // Choosing a row closes the chooser before the download starts.
        assertFalse(chooser.isShowing());
        launchDialogMessage();
        TestEnv.waitFor(() -> games("behavior_packs/gel_bp/manifest.json").exists());
        assertTrue(games("resource_packs/gel_orange_rp/manifest.json").exists());
        // Only the chosen resource pack is fetched; the blue one never appears.
        assertFalse(games("resource_packs/gel_blue_rp").exists());
    }

    @Test
    public void behaviorOnlyAddonAndMapUnpackIntoTheirFolders() throws Exception {
        open(TURRET);
        install();
        launchDialogMessage();
        assertTrue(games("behavior_packs/turret_guards_bp/manifest.json").exists());
        // The "0" resource pack fetches nothing, so not even the parent folder is made.
        assertFalse(games("resource_packs").exists());
        // Closing with Later keeps this dialog from being taken for the map's one.
        later();

        open(MAP);
        install();
        // A map's message is d_myapps_message formatted with an empty string.
        assertEquals(String.format(details.getString(R.string.d_myapps_message), ""), launchDialogMessage());
        assertTrue(games("minecraftWorlds/test_chamber/levelname.txt").exists());
    }

    @Test
    public void onlyTheStorageAnswerLetsTheInstallDownload() throws Exception {
        open(TURRET);
        // Results are matched to permissions by index, so storage is the second entry in each
        // result array.
        String[] asked = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Request code 112 with storage denied shows the toast even though location is granted.
        details.onRequestPermissionsResult(112, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("Permission is Required to DownloadMap.Enable Permission and restart App...!", ShadowToast.getTextOfLatestToast());
        // Storage granted with location denied is enough: the install that follows reaches its
        // launch dialog.
        details.onRequestPermissionsResult(112, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        install();
        launchDialogMessage();
    }

    @Test
    public void failedDownloadShowsAnError() throws Exception {
        // With the archive gone the download fails.
        Files.delete(root.resolve("mods.example/Maps/test_chamber.zip"));
        open(MAP);
        install();
        TestEnv.waitFor(() -> "Error. Retry!".equals(ShadowToast.getTextOfLatestToast()));
        // The button is enabled again after the failure so the user can retry.
        assertTrue(details.findViewById(R.id.btn_install).isEnabled());
    }

    private void zip(String path, String... names) throws Exception {
        // Each file entry holds its own name as content; a name ending in "/" is a folder entry
        // and gets no data.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(root.resolve("mods.example/" + path).toFile()))) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                if (!name.endsWith("/")) out.write(name.getBytes("UTF-8"));
                out.closeEntry();
            }
        }
    }

    @Test
    public void archivesWithoutFolderEntriesUnpackIntoNewFolders() throws Exception {
        // These archives hold only file entries, so the unpacker must create parents such as
        // textures itself.
        zip("Addons/portal_blocks_bp.zip", "portal_blocks_bp/manifest.json");
        zip("Addons/portal_blocks_rp.zip", "portal_blocks_rp/textures/pack_icon.png");
        zip("Maps/test_chamber.zip", "test_chamber/db/CURRENT");
        open(PORTAL);
        install();
        TestEnv.waitFor(() -> games("behavior_packs/portal_blocks_bp/manifest.json").exists()
                && games("resource_packs/portal_blocks_rp/textures/pack_icon.png").exists());
        open(MAP);
        install();
        TestEnv.waitFor(() -> games("minecraftWorlds/test_chamber/db/CURRENT").exists());
    }

    @Test
    public void entriesOutsideTheFolderAreSkippedOrRefused() throws Exception {
        // The bp archive starts with an entry that climbs out with "../"; the rp one climbs out
        // through its own folder with "../../".
        zip("Addons/portal_blocks_bp.zip", "../bp_escape.txt", "portal_blocks_bp/", "portal_blocks_bp/manifest.json");
        zip("Addons/portal_blocks_rp.zip", "portal_blocks_rp/", "portal_blocks_rp/../../rp_escape.txt");
        zip("Maps/test_chamber.zip", "../map_escape.txt", "test_chamber/", "test_chamber/levelname.txt");
        open(PORTAL);
        install();
        // The resource pack unpacker refuses the whole archive; the pack unpacker skips the entry.
        TestEnv.waitFor(() -> "Error. Retry!".equals(ShadowToast.getTextOfLatestToast()));
        // The bp still unpacks, since its bad entry is skipped rather than failing the archive.
        TestEnv.waitFor(() -> games("behavior_packs/portal_blocks_bp/manifest.json").exists());
        // Neither escaping entry is written beside the packs.
        assertFalse(games("bp_escape.txt").exists());
        assertFalse(games("rp_escape.txt").exists());
        // The behavior pack still reports its own success.
        launchDialogMessage();
        later();

        open(MAP);
        install();
        launchDialogMessage();
        assertTrue(games("minecraftWorlds/test_chamber/levelname.txt").exists());
        assertFalse(games("map_escape.txt").exists());
    }

    @Test
    public void installAsksForARatingOnEveryFourthActionElseShowsTheInterstitialFirst() throws Exception {
        // Clearing the default preferences undoes what setUp marked, so the rating prompt can
        // show.
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().apply();
        // 1 turns the rating prompt on.
        AppApplication.reviewSwitch = 1;
        open(TURRET);
        install();
        // The prompt's title reads "Install Addon?".
        assertEquals("Install Addon?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();

        // Cancelling counts as an action: the interstitial shows and the install starts when it closes.
        assertEquals(1, AppApplication.actionCount);
        shadowOf(Looper.getMainLooper()).idle();
        install();
        // Action 2 is not a fourth one, so the interstitial shows instead; afterwards the manager
        // holds no loaded ad, and the install still goes through.
        assertEquals(2, AppApplication.actionCount);
        assertFalse(AppApplication.adManager.isLoaded());
        launchDialogMessage();
        assertTrue(games("behavior_packs/turret_guards_bp/manifest.json").exists());

        // With the count set to 4 the next install asks for a rating again; its cancel button
        // opens this app's store page.
        AppApplication.actionCount = 4;
        install();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonCancel).performClick();
        assertEquals("market://details?id=com.welvavex.mod", TestEnv.started(details).getDataString());
    }
}
