/*
 * Lets the user install a pack described by a PackInfo passed in the launching Intent: a details
 * page loads from the app's assets into a WebView, and one install button drives the whole flow. A
 * click first runs rating and interstitial-ad checks. The install itself, in startInstall, then
 * checks for the target game, network and storage permission before choosing a map download, a
 * single addon download or a list to pick from. Downloads report to DownloadHandler, which may
 * open a launch dialog for the game. State is shared through fields, including the static
 * permissionGranted flag, the "rating" preference and the app-wide AppApplication.adManager and
 * actionCount.
 */
package com.welvavex.mod;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavex.mod.adapters.HtmlCardAdapter;
import com.welvavex.mod.utils.AddonItem;
import com.welvavex.mod.utils.AdStateListener;
import com.welvavex.mod.utils.CustomWebViewClient;
import com.welvavex.mod.utils.InterstitialAdManager;
import com.welvavex.mod.utils.ItemClickSupport;
import com.welvavex.mod.utils.PackDownloader;
import com.welvavex.mod.utils.PackInfo;
import com.welvavex.mod.utils.ResourcePackDownloader;
import com.welvavex.mod.utils.WorldInstaller;

import java.util.ArrayList;
import java.util.List;

public class PortalAddonsDetailsActivity extends AppCompatActivity {
    /**
     * Default shared preferences; the only key read or written here is the boolean "rating", which
     * is true until rateApp stores false.
     */
    private SharedPreferences prefs;
    private boolean enabled = true;
    private boolean loading = false;
    /**
     * Read and cleared by the ad-closed listeners: when true, closing an ad opens the game instead
     * of calling startInstall.
     */
    private boolean launching = false;
    private boolean waiting = false;
    private int selectedIndex = 0;
    private boolean dismissed = true;
    private Handler handler;
    private WebView webView;
    private PackInfo addon;
    private Button retryButton, installButton;
    /**
     * The last path segment of a URL, filled in onCreate and downloadAddon, and used to build the
     * local file path under the Download folder.
     */
    private String mapFileName, addonFileName, addonFolderName;
    private Toolbar toolbar;
    /**
     * Replaced by every createDialog call; the downloaders get whichever instance is current when
     * they are called.
     */
    private Dialog dialog;
    private RecyclerView dialogList;
    /**
     * Static, so it lasts across instances in the same process. It starts true, so on API 23 and
     * up the first install skips the permission check until a denied request sets it to false.
     */
    private static boolean permissionGranted = true;
    private StaggeredGridLayoutManager layoutManager;
    /**
     * True only between onResume and onStop or onDestroy; showLaunchDialog uses it to choose
     * between showing a dialog and showing a toast.
     */
    private boolean resumed = false;

    /**
     * Returns true only on API 23 and up with write storage already granted; below API 23 it
     * returns false without changing the flag. When not granted, it either shows a rationale
     * dialog whose button makes the request, or requests at once, and the result arrives in
     * onRequestPermissionsResult. No caller here uses the return value.
     */
    private boolean checkStoragePermission(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    android.support.v7.app.AlertDialog.Builder b = new android.support.v7.app.AlertDialog.Builder(context);
                    b.setCancelable(true);
                    b.setTitle("Permission necessary");
                    b.setMessage("Permission to access the SD-CARD is required for this app to Download Map. Please grant permission...!");
                    b.setPositiveButton(R.string.grant, new DialogInterface.OnClickListener() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        public void onClick(DialogInterface dialog, int which) {
                            // Two permissions are requested in this order;
                            // onRequestPermissionsResult reads result index 1, so write storage
                            // must stay second.
                            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 112);
                        }
                    });
                    b.create().show();
                } else {
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 112);
                }
                return false;
            } else {
                permissionGranted = true;
                return true;
            }

        } else {
            return false;
        }
    }

    private void downloadAddon(int index) {
        String url = addon.getTags().get(index);
        addonFileName = url.substring((url.lastIndexOf("/") + 1), url.length());
        ResourcePackDownloader resourcePackDownloader;
        // With the "0" marker only the folder URL is fetched, into destinationb. Otherwise the
        // folder goes to destinationb through PackDownloader and the tag URL to destinationr, with
        // a DownloadHandler for each.
        if (url.equalsIgnoreCase("0")) {
            createDialog();
            resourcePackDownloader = new ResourcePackDownloader();
            resourcePackDownloader.download(this, addon.getFolder(), dialog, new DownloadHandler(), Environment.getExternalStorageDirectory().toString() + "/Download/" + addonFolderName, Environment.getExternalStorageDirectory().toString() + getString(R.string.app_file_destinationb),1);
        } else {
            new PackDownloader().download(addon.getFolder(), new DownloadHandler(), Environment.getExternalStorageDirectory().toString() + "/Download/" + addonFolderName, Environment.getExternalStorageDirectory().toString() + getString(R.string.app_file_destinationb),1);

            // A new dialog is made before each ResourcePackDownloader call, so each call gets its
            // own instance.
            createDialog();
            resourcePackDownloader = new ResourcePackDownloader();
            resourcePackDownloader.download(this, addon.getTags().get(index), dialog, new DownloadHandler(), Environment.getExternalStorageDirectory().toString() + "/Download/" + addonFileName, Environment.getExternalStorageDirectory().toString() + getString(R.string.app_file_destinationr),1);
        }
    }

    /**
     * Always downloads tag 0, and saves it under the mapFileName worked out from that same tag in
     * onCreate. The trailing 0 matches showLaunchDialog's map message branch when it comes back as
     * the success index.
     */
    private void downloadMap() {
        if (addon != null) {
            WorldInstaller worldInstaller = new WorldInstaller(this);
            worldInstaller.download(addon.getTags().get(0), dialog, new DownloadHandler(), Environment.getExternalStorageDirectory().toString() + "/Download/" + mapFileName,0);
        } else {
            Toast.makeText(PortalAddonsDetailsActivity.this, "Error! Retry...!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Decides what a click triggers: the rating prompt, an ad, or a direct call to startInstall.
     * Once rating is stored as false, both the prompt and the ad branch are skipped and every
     * click installs at once.
     */
    private void setupInstallButton() {
        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    // The rating prompt replaces the install when the counter is a multiple of 4
                    // (0, 4, 8, ...), reviewSwitch is 1 and rateApp has never run. shouldShowRating()
                    // stays true until rateApp stores false.
                    if (AppApplication.actionCount % 4 == 0 && AppApplication.reviewSwitch == 1 && shouldShowRating()) {
                        showRatingDialog(PortalAddonsDetailsActivity.this, "Install Addon?", "Please Rate this App to remove Ads.");
                        return;
                    } else if (shouldShowRating()) {
                        // While an ad is loaded, the counter is bumped, show() is called and the
                        // install is not started here. It is left to the onAdClosed listener set
                        // in onCreate and onRestart, which calls startInstall.
                        if(AppApplication.adManager.isLoaded()){
                            AppApplication.actionCount++;
                            AppApplication.adManager.show();
                            return;
                        }else if(AppApplication.adManager.loadState == InterstitialAdManager.AdLoadState.NOTHING && !AppApplication.adManager.isLoaded()){
                            AppApplication.adManager.loadAd();
                        }
                    }
                    // Reached when ratings are off, when no ad was loaded, or after starting a
                    // load.
                    startInstall();
                } else {
                    showMessage(getString(R.string.app_network_error_msg), "OK");
                }
            }
        });
    }

    /**
     * An author of "addon" (any case) means an addon pack; any other author is treated as a map.
     * When the network check fails the flow falls through to the net_msg alert with the "OK"
     * label, which showMessage turns into a Wi-Fi settings button. If the game is missing, the
     * "install" label is used, which opens the store page.
     */
    private void startInstall() {
        String message;
        String title;
        if (isMinecraftInstalled()) {
            if (addon == null) {
                return;
            }
            if (addon.getAuthor().equalsIgnoreCase("addon")) {
                // With more than one tag the user must choose. List positions go straight to
                // downloadAddon as tag indexes.
                if (addon.getTags().size() > 1) {
                    showAddonList(PortalAddonsDetailsActivity.this);
                    return;
                }
                if (isNetworkAvailable()) {

                    // This tests the cached static flag, not the live permission, so a grant made
                    // later in system settings is only seen after checkStoragePermission or a
                    // permission result sets the flag.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !permissionGranted) {
                        checkStoragePermission(PortalAddonsDetailsActivity.this);
                        return;
                    } else {
                        downloadAddon(0);
                        return;
                    }
                }
            } else {
                if (isNetworkAvailable()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !permissionGranted) {
                        checkStoragePermission(PortalAddonsDetailsActivity.this);
                        return;
                    } else {
                        downloadMap();
                        return;
                    }
                }
            }
            message = getString(R.string.net_msg);
            title = "OK";
        } else {
            message = getString(R.string.app_mcpe_error);
            title = getString(R.string.install);
        }
        showMessage(message, title);
    }

    /**
     * Uses the custom_dialog_style theme; nothing else is set up here, and the downloaders receive
     * the bare dialog.
     */
    private void createDialog() {
        dialog = new Dialog(PortalAddonsDetailsActivity.this, R.style.custom_dialog_style);
    }


    /**
     * Items come from addon.getPages(), while a click index is used as a tag index in
     * downloadAddon, so pages and tags must line up by position. The item listener checks network
     * before game install, which is the reverse of the order in startInstall, so both failures
     * show the network message when both apply.
     */
    public void showAddonList(Context context) {
        final Dialog addonDialog = new Dialog(context);
        List<AddonItem> list = new ArrayList<>();
        addonDialog.setCancelable(true);
        addonDialog.setCanceledOnTouchOutside(true);
        addonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        addonDialog.setContentView(R.layout.ly_dialog);
        if (addonDialog.getWindow() != null) {
            addonDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        if (addon != null) {
            list.addAll(addon.getPages());
        }
        dialogList = (RecyclerView) addonDialog.findViewById(R.id.dialoglist);
        // A one-column vertical staggered grid, which acts as a plain vertical list.
        layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        dialogList.setHasFixedSize(true);
        dialogList.setLayoutManager(layoutManager);
        HtmlCardAdapter adp = new HtmlCardAdapter(list, this);
        dialogList.setAdapter(adp);
        ItemClickSupport.attach(dialogList).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View v) {
                addonDialog.dismiss();
                String message;
                String title;
                if (isNetworkAvailable()) {
                    if (isMinecraftInstalled()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !permissionGranted) {
                            checkStoragePermission(PortalAddonsDetailsActivity.this);
                            return;
                        } else {
                            downloadAddon(position);
                            return;
                        }
                    } else {
                        message = getString(R.string.app_mcpe_error);
                        title = getString(R.string.install);
                    }
                } else {
                    message = getString(R.string.net_msg);
                    title = "OK";
                }
                showMessage(message, title);

            }
        });
        addonDialog.show();
    }

    /**
     * The view with id dialogButtonCancel works as the rate button. The one with id dialogButtonOK
     * is relabelled with R.string.cancel and closes the prompt.
     */
    public void showRatingDialog(final Context context, String title, String desc) {
        final Dialog ratingDialog = new Dialog(context);
        ratingDialog.setContentView(R.layout.rating_d);
        TextView tv_title = (TextView) ratingDialog.findViewById(R.id.title);
        TextView tv_description = (TextView) ratingDialog.findViewById(R.id.desc);
        Button activate = (Button) ratingDialog.findViewById(R.id.dialogButtonCancel);
        Button cancel = (Button) ratingDialog.findViewById(R.id.dialogButtonOK);
        cancel.setText(getString(R.string.cancel));
        tv_title.setText(title);
        tv_description.setText(desc);
        activate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkAvailable()) {
                    ratingDialog.dismiss();
                    rateApp();
                } else {
                    ratingDialog.dismiss();
                    showMessage("Turn WiFi ON and Retry", "OK");
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ratingDialog.dismiss();
                dismissed = false;
                // Moving the counter off a multiple of 4 sends the next install click to the ad
                // branch instead of this prompt. For example, 4 becomes 5 and 5 % 4 = 1.
                AppApplication.actionCount++;
            }
        });
        ratingDialog.show();

    }

    /**
     * Called only when addon is non-null. The action bar title is emptied so that only the custom
     * toolbar_title view shows the text.
     */
    public void setupToolbar(String title) {
        toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }
        TextView titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        titleView.setText(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * The button label also picks the behaviour. A label equal to R.string.install gives the
     * app_mcpe_error_title header and opens the store page. "OK" (any case) gives the app_error
     * header and opens Wi-Fi settings. Any other label gets the app_error header and only closes
     * the dialog.
     */
    public void showMessage(final String message, final String title) {
        AlertDialog alert = new AlertDialog.Builder(PortalAddonsDetailsActivity.this).create();
        alert.setMessage(message);
        alert.setTitle(getString(title.equalsIgnoreCase(getString(R.string.install)) ? R.string.app_mcpe_error_title : R.string.app_error));
        alert.setButton(AlertDialog.BUTTON_NEUTRAL, title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                if (title.equalsIgnoreCase(getString(R.string.install))) {
                    openMinecraftMarket();
                } else if (title.equalsIgnoreCase("OK")) {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
                dialog.dismiss();
            }
        });
        alert.show();
    }

    /**
     * apply() writes in the background; the in-memory value is updated at once, so a
     * shouldShowRating call right after sees the new value.
     */
    public void setRating(boolean shouldShow) {
        final SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean("rating", shouldShow);
        prefsEditor.apply();
    }

    /**
     * Index 0 gives d_myapps_message, formatted with ": " plus the download URL, or with an empty
     * string when there is no URL. Any other index gives d_myapps2_message. A non-zero
     * addon.getIndex() is used as a drawable resource ID for the license image, and an empty
     * license string is replaced by di_txt_note.
     */
    public void showLaunchDialog(int index) {
        String message;
        if (index == 0) {
            if (addon != null && addon.getDownloadUrl() != null) {
                message = String.format(getString(R.string.d_myapps_message), ": " + addon.getDownloadUrl());
            } else {
                message = String.format(getString(R.string.d_myapps_message), "");
            }
        } else {
            message = getString(R.string.d_myapps2_message);
        }

        if (!isFinishing()) {
            final Dialog launchDialog = new Dialog(this);
            launchDialog.setCancelable(true);
            launchDialog.setCanceledOnTouchOutside(false);
            launchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            launchDialog.setContentView(R.layout.open_app_d);
            launchDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView tv_title = (TextView) launchDialog.findViewById(R.id.do_title);
            TextView tv_desc = (TextView) launchDialog.findViewById(R.id.do_desc);
            TextView tv_note = (TextView) launchDialog.findViewById(R.id.do_note);
            ImageView iv_license = (ImageView) launchDialog.findViewById(R.id.do_img);
            TextView tv_sublicense = (TextView) launchDialog.findViewById(R.id.do_desc_other);
            Button btn_dialog_ok = (Button) launchDialog.findViewById(R.id.do_btn_positive);
            Button btn_dialog_exit = (Button) launchDialog.findViewById(R.id.do_btn_negatvie);

            tv_title.setText(getString(R.string.d_launch_title));
            tv_desc.setText(message);
            if (addon != null && addon.getIndex() != 0) {
                tv_sublicense.setText(addon.getLicense().equalsIgnoreCase("") ? getString(R.string.di_txt_note) : addon.getLicense());
                iv_license.setBackgroundResource(addon.getIndex());
                tv_sublicense.setVisibility(View.VISIBLE);
                iv_license.setVisibility(View.VISIBLE);
            }
            tv_note.setText(getString(R.string.mcpe_should_installed));
            tv_note.setVisibility(View.VISIBLE);
            btn_dialog_ok.setText(getString(R.string.d_launch_btn_ok));
            btn_dialog_exit.setText(getString(R.string.d_launch_later));
            btn_dialog_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button is enabled again, whether or not the game can be launched.
                    installButton.setEnabled(true);
                    launching = true;
                    launchDialog.dismiss();
                    launching = false;
                    if (isMinecraftInstalled()) {
                        Intent mIntent = getPackageManager().getLaunchIntentForPackage("com.mojang.minecraftpe");
                        if (mIntent != null) {
                            startActivity(mIntent.addCategory(Intent.CATEGORY_LAUNCHER));
                        }
                    } else {
                        Toast.makeText(PortalAddonsDetailsActivity.this, "Install Minecraft PE", Toast.LENGTH_LONG).show();
                    }
                }
            });
            btn_dialog_exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchDialog.dismiss();
                }
            });
            // A dialog is shown only while the activity is resumed. Otherwise, or if the window
            // token is no longer valid and BadTokenException is thrown, the same toast message is
            // shown instead.
            try {
                if (resumed){
                    launchDialog.show();
                }else{
                    Toast.makeText(this,"Addon has been Added. see Guide to activate it",Toast.LENGTH_LONG).show();
                }
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
                Toast.makeText(this,"Addon has been Added. see Guide to activate it",Toast.LENGTH_LONG).show();
            }
        }else{
            Toast.makeText(this,"Addon has been Added. see Guide to activate it",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Defaults to true, so a fresh install shows the rating prompt and ads until rateApp runs.
     */
    public boolean shouldShowRating() {
        return prefs.getBoolean("rating", true);
    }

    public void rateApp() {
        if (isNetworkAvailable()){
            // False is stored before the store opens, so the prompt and the ad branch stop even if
            // the user backs out without rating.
            setRating(false);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + PortalAddonsDetailsActivity.this.getPackageName()));
            startActivity(intent);
        }else{
            showMessage("Turn WiFi ON and Retry", "OK");
        }
    }

    /**
     * Uses the active NetworkInfo and needs it to be both connected and available. A missing
     * ConnectivityManager or no active network gives false.
     */
    public boolean isNetworkAvailable() {
        boolean isNetworkAvailable = false;
        ConnectivityManager cn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cn != null) {
            NetworkInfo nf = cn.getActiveNetworkInfo();
            if (nf != null && nf.isConnected() && nf.isAvailable()) {
                isNetworkAvailable = true;
            }

        }
        return isNetworkAvailable;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The same slide animation as the toolbar home button, so both ways back look alike.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.move_left_in, R.anim.move_right_out);
    }


    /**
     * addon may be null if the extra is missing. Every later use is guarded, and both the toolbar
     * title and the file names are skipped in that case.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portal_addons_details);
        addon = (PackInfo) getIntent().getParcelableExtra(getString(R.string.model_key));
        if (addon != null) {
            setupToolbar(addon.getTitle());
        }
        createDialog();
        handler = new Handler();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (addon != null) {
            // Both names take the text after the last slash, as in downloadAddon; mapFileName
            // always comes from tag 0.
            mapFileName = addon.getTags().get(0).substring((addon.getTags().get(0).lastIndexOf("/") + 1), addon.getTags().get(0).length());
            addonFolderName = addon.getFolder().substring((addon.getFolder().lastIndexOf("/") + 1), addon.getFolder().length());
        }
        installButton = (Button) findViewById(R.id.btn_install);
        final PackInfo pack = addon;
        // Sets the listener on the app-wide ad manager. A closed ad either launches the game or
        // resumes the install that setupInstallButton deferred. onRestart sets an identical
        // listener again.
        AppApplication.adManager.setListener(new AdStateListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {
                if(launching){
                    launching = false;
                    Intent mIntent = getPackageManager().getLaunchIntentForPackage("com.mojang.minecraftpe");
                    if (mIntent != null) {
                        startActivity(mIntent.addCategory(Intent.CATEGORY_LAUNCHER));
                    }
                }else{
                    startInstall();
                }
            }
        });
        setupWebView();
        setupInstallButton();
        // Asks for storage permission as soon as the screen opens, so the flag is usually settled
        // before the first install click.
        checkStoragePermission(this);
    }

    /**
     * Returns true without inflating anything, so the menu has no items; the home button is still
     * handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onDestroy() {
        resumed = false;
        super.onDestroy();
    }

    /**
     * Only the home (up) arrow is handled: it finishes with the back animation, and the item is
     * still passed to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.move_left_in, R.anim.move_right_out);
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onPause() {
        // Pauses the WebView along with the activity; onResume resumes it.
        webView.onPause();
        super.onPause();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 112: {
                // Result index 1 is WRITE_EXTERNAL_STORAGE, the second permission in the request
                // array. An empty result, given when the request is interrupted, counts as denied.
                if (grantResults.length != 0 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    permissionGranted = true;
                } else {
                    permissionGranted = false;
                    Toast.makeText(this, "Permission is Required to DownloadMap.Enable Permission and restart App...!", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Sets the same ad-closed handling as onCreate again whenever the activity returns from
        // being stopped.
        AppApplication.adManager.setListener(new AdStateListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {
                if(launching){
                    launching = false;
                    Intent mIntent = getPackageManager().getLaunchIntentForPackage("com.mojang.minecraftpe");
                    if (mIntent != null) {
                        startActivity(mIntent.addCategory(Intent.CATEGORY_LAUNCHER));
                    }
                }else{
                    startInstall();
                }
            }
        });
    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        // Set before super so that a download callback arriving during resume already sees the
        // activity as resumed.
        resumed = true;
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onStop() {
        // Cleared on stop so that a launch dialog for a finished download turns into a toast while
        // the screen is not visible.
        resumed = false;
        super.onStop();
    }

    /**
     * Counts the package as installed only when sourceDir equals publicSourceDir. A missing
     * package throws NameNotFoundException, which gives false.
     */
    public boolean isMinecraftInstalled() {
        PackageManager pm = getPackageManager();
        boolean isInstalled;
        try {
            ApplicationInfo info = pm.getApplicationInfo("com.mojang.minecraftpe", 0);
            isInstalled = info.sourceDir.equalsIgnoreCase(info.publicSourceDir);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            isInstalled = false;
        }
        return isInstalled;
    }

    public void openMinecraftMarket() {
        if (isNetworkAvailable()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.mojang.minecraftpe&hl=en"));
            startActivity(intent);
        } else {
            showMessage(getString(R.string.net_msg), "OK");
        }
    }

    /**
     * Loads the details page from the app's assets, at addons/<imageUrl>, with JavaScript, DOM
     * storage and database storage on and the app cache in the private "cache" directory. Any
     * exception during setup is only printed.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void setupWebView() {
        try {
            webView = (WebView) findViewById(R.id.webView);
            final WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // The only method exposed to page scripts is toString, which returns the name the
            // object is registered under.
            webView.addJavascriptInterface(new JsBridge(), "injectedObject");
            webView.setBackgroundColor(Color.TRANSPARENT);
            final ProgressBar webProgress = getProgressBar();
            webSettings.setDatabaseEnabled(true);
            String databasePath = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
            webSettings.setAppCachePath(databasePath);
            webSettings.setAllowFileAccess(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            if (addon != null) {
                webView.loadUrl("file:///android_asset/addons/" + addon.getImageUrl());
            }
            // The progress bar and retry button are handed to CustomWebViewClient, which handles
            // page loading.
            webView.setWebViewClient(new CustomWebViewClient(this, webView, webProgress, retryButton));
            webView.setWebChromeClient(new ChromeClient());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the page-load progress bar each time it is called; nothing caches it.
     */
    public ProgressBar getProgressBar() {
        return (ProgressBar) findViewById(R.id.site_progress);
    }

    /**
     * Adds nothing to WebChromeClient, so page events get the default behaviour.
     */
    class ChromeClient extends WebChromeClient {
    }

    /**
     * Gets the result of each download started here. Both outcomes enable the install button
     * again. Success opens the launch dialog only when the game is installed and passes on the
     * index that selects the message.
     */
    class DownloadHandler implements com.welvavex.mod.utils.DownloadCallback {
        @Override
        public void onFailure() {
            installButton.setEnabled(true);
            Toast.makeText(getApplicationContext(), "Error. Retry!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(int index) {
            installButton.setEnabled(true);
            if (isMinecraftInstalled()) {
                showLaunchDialog(index);
            }
        }
    }

    /**
     * Registered as "injectedObject" in setupWebView.
     */
    class JsBridge {
        @JavascriptInterface
        @Override
        public String toString() {
            return "injectedObject";
        }
    }

}
