/*
 * A fragment that shows a menu for one game mod, with buttons for info, instructions, mod import,
 * more apps and rating. An import click passes through a rating prompt or an interstitial ad, then
 * handleImportClick checks for the launcher package, checkDownloadPermissions checks network and
 * storage permission, and downloadMod saves the file to the Download folder through
 * ScriptInstaller. The stored "rating" preference decides whether ads and rating prompts run, and
 * rateApp sets it to false. When an ad is shown, pendingPortalInfo and the static
 * downloadRequested flag keep the deferred step, which resumePendingAction later continues.
 */
package com.welvavex.mod.addons;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavex.mod.AppApplication;
import com.welvavex.mod.AppConstants;
import com.welvavex.mod.InstructionsActivity;
import com.welvavex.mod.PortalInfoActivity;
import com.welvavex.mod.R;
import com.welvavex.mod.utils.DownloadCallback;
import com.welvavex.mod.utils.InterstitialAdManager;
import com.welvavex.mod.utils.ScriptInstaller;

public class PortalModFragment extends Fragment implements Animation.AnimationListener {
    private static int clickCount;
    private static boolean ratingEnabled = true;
    private TextView noteView;
    private Button infoButton, instructionsButton, importModButton, importTextureButton, moreAppsButton, rateUsButton;
    private RelativeLayout overlayLayout;
    private Animation fadeInAnimation, fadeOutAnimation;
    private Typeface fontTypeface;
    private SharedPreferences prefs;
    private Context context;
    private Dialog progressDialog;
    private static boolean storageReady = true;
    /**
     * Static, so every instance of this fragment shares it. The import buttons set it and
     * handleImportClick clears it, so one click leads to at most one permission and download
     * check.
     */
    private static boolean downloadRequested = false;
    private static String pendingText;
    private String defaultFileName;
    private String firstArg;
    private LinearLayout mainLayout;
    private String secondArg;
    private static boolean permissionAsked = false;
    private static boolean wifiRetryRequested = false;
    String[] options = new String[]{
            "one",
            "two"};
    private Activity activity;
    /**
     * True for the mod button and false for the texture button. checkDownloadPermissions starts a
     * download only when this is true.
     */
    private boolean downloadMod = false;
    private boolean idleFlag = false;
    private SharedPreferences defaultPrefs;
    private long lastClickTime = 0;
    private String extraText = "";
    private static boolean wifiAlertShown = false;
    private String modName;
    private boolean readyFlag = true;
    private boolean launcherInstalled;
    private int pendingState = 0;
    private boolean shownFlag = false;
    private boolean loadedFlag = false;
    private boolean handledFlag = false;
    /**
     * Set when an ad is shown from the info button, so resumePendingAction opens the info screen
     * instead of rerunning the import path.
     */
    private boolean pendingPortalInfo = false;
    /**
     * Filled in onCreate with the last path segment of the mod URL, and used as the file name
     * under the Download folder.
     */
    private String modFileName = "";
    private boolean showRatingDialog = true;

    /**
     * Called from onCreateView after initViews, because every button used here is looked up there
     * and is null before that.
     */
    private void setupListeners() {
        animateView(this.noteView);
        this.infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the rating preference is still true, the info click goes through the ad
                // flow first.
                if (PortalModFragment.this.shouldShowRating()) {
                    if (AppApplication.adManager.isLoaded()) {
                        // The info screen is not opened now. The flag lets resumePendingAction
                        // open it after the ad.
                        PortalModFragment.this.pendingPortalInfo = true;
                        AppApplication.actionCount++;
                        AppApplication.adManager.show();
                        return;
                    }
                    // Starts a new load only when nothing is loaded or loading, so repeated clicks
                    // don't stack requests. The screen then opens without waiting for the ad.
                    if (AppApplication.adManager.loadState == InterstitialAdManager.AdLoadState.NOTHING && !AppApplication.adManager.isLoading()) {
                        AppApplication.adManager.loadAd();
                    }
                    PortalModFragment.this.startActivity(new Intent(PortalModFragment.this.getContext(), PortalInfoActivity.class));
                    // getActivity() returns null once the fragment is detached, so the transition
                    // override is skipped in that case.
                    if (PortalModFragment.this.getActivity() == null) {
                        return;
                    }
                } else {
                    PortalModFragment.this.startActivity(new Intent(PortalModFragment.this.getContext(), PortalInfoActivity.class));
                    if (PortalModFragment.this.getActivity() == null) {
                        return;
                    }
                }
                PortalModFragment.this.getActivity().overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
            }
        });
        this.instructionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PortalModFragment.this.startActivity(new Intent(PortalModFragment.this.getContext(), InstructionsActivity.class));
                if (PortalModFragment.this.getActivity() != null) {
                    PortalModFragment.this.getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                }
            }
        });
        this.importModButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before any branch, so a deferred import still finds
                // downloadRequested true when resumePendingAction calls handleImportClick.
                PortalModFragment.downloadRequested = true;
                PortalModFragment.this.downloadMod = true;
                // Ask for a rating on every fourth action while the rating lock is on
                if (!(AppApplication.actionCount % 4 != 0 || AppApplication.reviewSwitch != 1 || !PortalModFragment.this.shouldShowRating())) {
                    PortalModFragment.this.showRatingDialog(PortalModFragment.this.context, "Install Map?", "Please Rate this App to unlock this Map");
                } else if (PortalModFragment.this.shouldShowRating()) {
                    // If an ad is ready, it is shown and the import is deferred. pendingPortalInfo
                    // is false on this path, so resumePendingAction falls through to
                    // handleImportClick.
                    if (AppApplication.adManager.isLoaded()) {
                        AppApplication.actionCount++;
                        AppApplication.adManager.show();
                        return;
                    }
                    if (AppApplication.adManager.loadState == InterstitialAdManager.AdLoadState.NOTHING && !AppApplication.adManager.isLoading()) {
                        AppApplication.adManager.loadAd();
                    }
                    // No ad is ready, so the import continues at once instead of blocking the
                    // user.
                    PortalModFragment.this.handleImportClick();
                } else {
                    // Once the rating has been given, the preference is false and imports skip
                    // both ads and prompts.
                    PortalModFragment.this.handleImportClick();
                }
            }
        });
        this.importTextureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With downloadMod false, checkDownloadPermissions still runs its network and
                // permission checks but returns without downloading.
                PortalModFragment.this.downloadMod = false;
                PortalModFragment.downloadRequested = true;
                // Same gate as the import button: true only when actionCount is a multiple of 4,
                // reviewSwitch is 1 and the rating preference is still true. Counts 0, 4 and 8
                // prompt; 1 to 3 do not.
                if (!(AppApplication.actionCount % 4 != 0 || AppApplication.reviewSwitch != 1 || !PortalModFragment.this.shouldShowRating())) {
                    PortalModFragment.this.showRatingDialog(PortalModFragment.this.getContext(), "Install Map?", "Please Rate this App to unlock this Map");
                } else if (PortalModFragment.this.shouldShowRating()) {
                    if (AppApplication.adManager.isLoaded()) {
                        AppApplication.actionCount++;
                        AppApplication.adManager.show();
                        return;
                    }
                    if (AppApplication.adManager.loadState == InterstitialAdManager.AdLoadState.NOTHING && !AppApplication.adManager.isLoading()) {
                        AppApplication.adManager.loadAd();
                    }
                    PortalModFragment.this.handleImportClick();
                } else {
                    PortalModFragment.this.handleImportClick();
                }
            }
        });
        this.moreAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store search opens only when a network is up. Otherwise an info dialog with
                // an "OK" button appears, and that button opens Wi-Fi settings.
                if (PortalModFragment.this.isNetworkAvailable()) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse("market://search?q=pub:ExampleDeveloper"));
                    PortalModFragment.this.startActivity(intent);
                    return;
                }
                PortalModFragment.this.showInfoDialog("Turn WiFi ON and Retry", "OK");
                PortalModFragment.wifiRetryRequested = true;
            }
        });
        this.rateUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PortalModFragment.this.rateApp();
            }
        });
    }

    /**
     * The launcher package must be installed. If it isn't, a dialog with a "GO" button offers its
     * store page. downloadRequested is cleared before the check, so a second call with no new
     * click does nothing.
     */
    private void handleImportClick() {
        if (isLauncherInstalled()) {
            if (downloadRequested) {
                downloadRequested = false;
                checkDownloadPermissions();
            }
        } else {
            showInfoDialog("Install BlockLauncher first then Retry! ", "GO");
        }
    }

    /**
     * Creates a new dialog on each call, and downloadMod calls this again so each download gets a
     * fresh one. It relies on the context field that onCreate sets.
     */
    private void createProgressDialog() {
        this.progressDialog = new Dialog(this.context, R.style.custom_dialog_style);
    }

    /**
     * Returns false when the package has no launch intent. Otherwise it confirms that at least one
     * activity resolves that intent with MATCH_DEFAULT_ONLY.
     */
    private boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
        if (launchIntent == null) {
            return false;
        }
        if (packageManager.queryIntentActivities(launchIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Resolves every view, applies the asset font and sets visibility. It must run before
     * setupListeners, which attaches handlers to these buttons.
     */
    private void initViews(View view) {
        context = getContext();
        this.fontTypeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/Minecraftia.ttf");
        this.defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        // This changes the gravity of the host activity's whole window, not just this fragment's
        // layout.
        getActivity().getWindow().setGravity(Gravity.BOTTOM);
        this.activity = getActivity();
        this.noteView = (TextView) view.findViewById(R.id.mod_note);
        this.importModButton = (Button) view.findViewById(R.id.btn_import_mod);
        this.importTextureButton = (Button) view.findViewById(R.id.btn_import_texture);
        // GONE, so this button takes no space and its handler can't be reached from the
        // layout.
        this.importTextureButton.setVisibility(View.GONE);
        this.infoButton = (Button) view.findViewById(R.id.btn_info);
        this.instructionsButton = (Button) view.findViewById(R.id.btn_instructions);
        this.moreAppsButton = (Button) view.findViewById(R.id.imgbtn_more_apps);
        this.rateUsButton = (Button) view.findViewById(R.id.imgbtn_rateus);
        this.mainLayout = (LinearLayout) view.findViewById(R.id.mainlayout);
        // Forces the main layout visible in case the layout file inflates it as INVISIBLE.
        if (this.mainLayout.getVisibility() == View.INVISIBLE) {
            this.mainLayout.setVisibility(View.VISIBLE);
        }
        this.importModButton.setTypeface(fontTypeface);
        this.infoButton.setTypeface(fontTypeface);
        this.instructionsButton.setTypeface(fontTypeface);
        this.moreAppsButton.setTypeface(fontTypeface);
        this.rateUsButton.setTypeface(fontTypeface);
        this.importTextureButton.setTypeface(fontTypeface);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View inflatedView = layoutInflater.inflate(R.layout.fragment_portal_mod, viewGroup, false);
        // The order matters: the progress dialog, then the views, then the listeners that depend
        // on those views.
        createProgressDialog();
        initViews(inflatedView);
        setupListeners();
        return inflatedView;
    }

    /**
     * Restores full opacity on any result. The "vehiclemod" preference is written only when the
     * result is OK and pendingState is 1, and that path returns before the toast check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.mainLayout.setAlpha(1f);
        if (resultCode == Activity.RESULT_OK && this.pendingState == 1) {
            this.pendingState = 0;
            SharedPreferences.Editor editor = this.defaultPrefs.edit();
            editor.putString("vehiclemod", "NOT");
            editor.apply();
            return;
        }
        // This toast depends only on the request code, so it also appears for cancelled results.
        if (requestCode == AppConstants.count) {
            showToast("Already Installed");
        }
    }

    /**
     * The rate handler is bound to the view with id dialogButtonCancel and the cancel handler to
     * dialogButtonOK. Only the cancel button's text is set here, from the cancel string resource.
     */
    public void showRatingDialog(Context context, String title, String message) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.rating_d);
        TextView titleView = (TextView) dialog.findViewById(R.id.title);
        TextView messageView = (TextView) dialog.findViewById(R.id.desc);
        Button rateButton = (Button) dialog.findViewById(R.id.dialogButtonCancel);
        Button cancelButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
        cancelButton.setText(getString(R.string.cancel));
        titleView.setText(title);
        messageView.setText(message);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When online, rateApp sets the rating preference to false, which turns off future
                // prompts and ads. When offline, the dialog closes and a Wi-Fi alert with "OK" is
                // shown.
                if (PortalModFragment.this.isNetworkAvailable()) {
                    dialog.dismiss();
                    PortalModFragment.this.rateApp();
                    return;
                }
                dialog.dismiss();
                PortalModFragment.this.showWifiAlert("Turn WiFi ON and Retry", "OK");
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The stored "rating" preference keeps its value, so shouldShowRating still
                // returns true and the prompt comes back on a later fourth action.
                PortalModFragment.this.showRatingDialog = false;
                // This moves the counter off a multiple of four, so the next import click skips
                // the prompt. For example, 4 becomes 5, and the prompt returns only at 8.
                AppApplication.actionCount++;
            }
        });
        dialog.show();
    }

    /**
     * The arguments are optional, and both stay null when none were supplied.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.firstArg = getArguments().getString("param1");
            this.secondArg = getArguments().getString("param2");
        }
        String url = "https://mods.example/Mods/PortalMod.modpkg";
        // Keeps the text after the last slash, so the URL gives "PortalMod.modpkg".
        this.modFileName = url.substring(url.lastIndexOf("/") + 1, url.length());
        this.modName = "".substring("".lastIndexOf("/") + 1, "".length());
        // Takes the file name from the sounds URL in the same way, keeping the text after its last
        // slash.
        this.defaultFileName = AppConstants.soundsUrl.substring(AppConstants.soundsUrl.lastIndexOf("/") + 1, AppConstants.soundsUrl.length());
        this.context = getContext();
        // This holds the same default preferences as defaultPrefs. This one is used for the
        // "rating" flag.
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Asks for storage access as soon as the view exists, so a later download is less likely
        // to stop at the permission dialog.
        requestStoragePermission();
    }

    /**
     * The title is the launcher error string when the button text matches the install string, and
     * the general error string otherwise. An "OK" button opens Wi-Fi settings before the alert
     * closes.
     */
    public void showWifiAlert(final String message, final String button) {
        int resId;
        AlertDialog alert = new AlertDialog.Builder(getContext()).create();
        alert.setMessage(message);
        if (button.equalsIgnoreCase(getString(R.string.install))) {
            resId = R.string.app_mcpe_error_title;
        } else {
            resId = R.string.app_error;
        }
        alert.setTitle(getString(resId));
        alert.setButton(AlertDialog.BUTTON_NEUTRAL, button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (button.equalsIgnoreCase("OK")) {
                    PortalModFragment.this.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
                dialog.dismiss();
            }
        });
        alert.show();
    }

    /**
     * apply() writes to disk in the background, but the in-memory preferences change at once, so
     * shouldShowRating sees the new value straight away.
     */
    public void saveRating(boolean shouldShow) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putBoolean("rating", shouldShow);
        edit.apply();
    }

    /**
     * Offline, nothing is saved and only the Wi-Fi alert appears. Online, the lock is cleared
     * before the store details page for this app's package opens.
     */
    public void rateApp() {
        if (isNetworkAvailable()) {
            saveRating(false);
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse("market://details?id=" + this.context.getPackageName()));
            startActivity(intent);
            return;
        }
        showWifiAlert("Turn WiFi ON and Retry", "OK");
    }

    /**
     * Returns true only when there is an active network that is both connected and available. A
     * missing ConnectivityManager counts as offline.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        if (activeNetwork != null && activeNetwork.isConnected() && activeNetwork.isAvailable()) {
            return true;
        }
        return false;
    }

    /**
     * Requests read and write storage together, with request code 5. It runs only when the
     * activity is alive, read access is missing and no rationale is due, which covers both the
     * first request and a request after a permanent denial.
     */
    public void requestStoragePermission() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing() && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
        }
    }

    /**
     * Checks run in order: network, then read permission, then the downloadMod flag. The dialog
     * button text picks the follow-up action, so "Grant" asks for permission again and "OK" opens
     * Wi-Fi settings.
     */
    public void checkDownloadPermissions() {
        String message;
        String buttonText;
        if (isNetworkAvailable()) {
            if (ContextCompat.checkSelfPermission(this.context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                if (this.downloadMod) {
                    downloadMod();
                    return;
                }
                return;
            }
            message = "Grant write permission to downlaod Mod";
            buttonText = "Grant";
        } else {
            message = "Turn WiFi ON and Retry";
            buttonText = "OK";
        }
        showInfoDialog(message, buttonText);
    }

    /**
     * Asks the package manager again on each call and stores the latest answer in
     * launcherInstalled.
     */
    public boolean isLauncherInstalled() {
        this.launcherInstalled = isPackageInstalled(getContext(), "net.zhuoweizhang.mcpelauncher");
        return this.launcherInstalled;
    }

    /**
     * The info flag is checked and cleared first. Without it, the import path runs, and that path
     * acts only if downloadRequested is still set.
     */
    public void resumePendingAction() {
        if (this.pendingPortalInfo) {
            this.pendingPortalInfo = false;
            startActivity(new Intent(getContext(), PortalInfoActivity.class));
            getActivity().overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
            return;
        }
        handleImportClick();
    }

    /**
     * Creates a new progress dialog for this download. The file goes to the external storage
     * Download folder under modFileName, and failures go to ErrorToastListener.
     */
    public void downloadMod() {
        createProgressDialog();
        String modUrl = "https://mods.example/Mods/PortalMod.modpkg";
        if (modUrl == null || modUrl.equalsIgnoreCase("")) {
            Toast.makeText(getContext(), "Error! Retry...!", Toast.LENGTH_SHORT).show();
            return;
        }
        ScriptInstaller scriptInstaller = new ScriptInstaller(getActivity());
        scriptInstaller.download(modUrl, this.progressDialog, new ErrorToastListener(), Environment.getExternalStorageDirectory().toString() + "/Download/" + modFileName, 0);
    }

    /**
     * Loads the animation resource again on every call. setupListeners uses it on the note view.
     */
    public void animateView(View view) {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.myanimation);
        view.startAnimation(animation);
    }

    public void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The button text also chooses the action, compared without regard to case: "GO" opens the
     * launcher's store page, "OK" opens Wi-Fi settings, "Grant" requests permission, and any other
     * text just closes the dialog.
     */
    public void showInfoDialog(String message, final String button) {
        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.dialog_layout);
        TextView txtmsg = (TextView) dialog.findViewById(R.id.txt_dialogmsg);
        Button btnclose = (Button) dialog.findViewById(R.id.btn_dialog);
        txtmsg.setTypeface(this.fontTypeface);
        txtmsg.setText(message);
        btnclose.setTypeface(this.fontTypeface);
        btnclose.setText(button);
        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (button.equalsIgnoreCase("GO")) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse("market://details?id=net.zhuoweizhang.mcpelauncher&hl=en"));
                    PortalModFragment.this.startActivity(intent);
                } else if (button.equalsIgnoreCase("OK")) {
                    PortalModFragment.this.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                } else if (button.equalsIgnoreCase("Grant")) {
                    PortalModFragment.this.requestStoragePermission();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Defaults to true, so on a fresh install the rating prompt and ads are active until rateApp
     * stores false.
     */
    public boolean shouldShowRating() {
        return this.prefs.getBoolean("rating", true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (animation.equals(this.fadeInAnimation)) {
            return;
        }
        if (animation.equals(this.fadeOutAnimation)) {
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * A fade-in shows the overlay and a fade-out hides it, and any other animation is ignored.
     */
    @Override
    public void onAnimationStart(Animation animation) {
        if (animation.equals(this.fadeInAnimation)) {
            this.overlayLayout.setVisibility(View.VISIBLE);
        } else if (animation.equals(this.fadeOutAnimation)) {
            this.overlayLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * An inner class that reads the fragment's context field when a callback runs. Success does
     * nothing, and failure shows a short toast.
     */
    class ErrorToastListener implements DownloadCallback {
        @Override
        public void onSuccess(int size) {

        }

        @Override
        public void onFailure() {
            // The toast is skipped when the fragment has no context.
            if (context != null) {
                Toast.makeText(context, "Error. Retry!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
