/*
 * Splash screen that checks connectivity and then loads remote configuration before opening the
 * tab screen. With a network, it shows the progress bar and queues two Volley JSON requests at
 * once. One request sets AppApplication.reviewSwitch. The other picks the next promo ad in
 * rotation and saves its position in default SharedPreferences. Only the ad request's callbacks,
 * on success, parse error or network error, hide the progress bar and call openTabs, so the screen
 * moves on without waiting for the review-switch request. With no network, a dialog offers WiFi
 * settings and the activity stays where it is.
 */
package com.welvavex.mod;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.welvavex.mod.utils.PromoAd;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends android.support.v7.app.AppCompatActivity {


    private ProgressBar progressBar;
    private SharedPreferences prefs;
    /**
     * Position in the remote ad list where the search starts; onCreate reads it from preferences
     * and loadAds advances it.
     */
    private int adIndex;
    /**
     * Stays null unless loadAds finds an ad to promote; openTabs passes it on only when set.
     */
    private PromoAd selectedAd;
    private static ArrayList<PromoAd> ads;
    private String status;
    /**
     * Lets the ad scan go back to the first entry at most once, so the loop ends even when no
     * entry qualifies.
     */
    private int wrapped = 0;

    /**
     * Looks for the entry whose id matches this app's package name, ignoring case, and stores its
     * integer value. If no entry matches, reviewSwitch keeps its previous value; parse errors are
     * only printed.
     */
    private void loadReviewSwitch() {

        JsonArrayRequest dataRequest = new
                JsonArrayRequest("https://cdn.example/Config/AppReviewSwitch.json", new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                try {
                    status = "";
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject app = (JSONObject) response.get(i);
                        if (app.getString("id").equalsIgnoreCase(getPackageName())) {
                            AppApplication.reviewSwitch = app.getInt("value");
                        }

                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
                 public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Volley", "Error: " + error.getMessage());
            }
        });

        // A 20 second timeout, zero retries and a backoff multiplier of 1, so a slow or failed
        // request fails once and stays failed.
        dataRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(20000, 0, 1.0F));
        AppApplication.getInstance().addToRequestQueue(dataRequest);

    }


    /**
     * The first loop sets adsEnabled from this app's own entry. The second loop advances adIndex
     * past this app and any installed package, and stops at the first other entry. Example with
     * [own, A installed, B] and a stored index of 0: i=0 is skipped as our own, i=1 is skipped as
     * installed, and i=2 selects B and stores 3.
     */
    private void loadAds() {
        ads = new ArrayList<>();
        JsonArrayRequest dataRequest = new
                JsonArrayRequest("https://cdn.example/Ads/NativeCrossContent/MyApps.json", new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                try {
                    // A stored index equal to the list length means the last entry was shown last
                    // time, so the rotation restarts at the top. From the example, 3 becomes 0.
                    if (adIndex == response.length()) {
                        adIndex = 0;
                    }
                    status = "";
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject app = (JSONObject) response.get(i);
                        if (app.getString("id").equalsIgnoreCase(getPackageName())) {
                            AppApplication.getInstance().adsEnabled = app.getInt("enabled");
                        }

                    }
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject ad = (JSONObject) response.get(i);
                        if (i == adIndex) {
                            if (!ad.getString("id").equalsIgnoreCase(getPackageName())) {
                                if (isInstalled(ad.getString("id"))) {
                                    adIndex++;
                                }else{
                                    selectedAd = new PromoAd(ad.getString("id"), ad.getString("name"), ad.getString("image_url"), String.valueOf(ad.getInt("value")), ad.getString("desc"));
                                    prefs.edit().putInt(getString(R.string.current_ad), adIndex + 1).apply();
                                    break;
                                }
                            } else {
                                adIndex++;
                            }
                        }
                        // The index ran past the end without a pick, which also covers a stored
                        // index larger than a list that has shrunk. The scan then restarts once
                        // from entry 0.
                        if (adIndex >= response.length()) {
                            if (wrapped == 0) {
                                wrapped = 1;
                                adIndex = 0;
                                // the loop increment brings the scan back to the first entry
                                i = -1;
                            }
                        }
                    }

                    // No entry qualified, or the list was empty, so the next launch starts from
                    // the first entry.
                    if(selectedAd == null){
                        prefs.edit().putInt(getString(R.string.current_ad), 0).apply();
                    }
                    // The success path and both failure paths end in hideProgress followed by
                    // openTabs, so the splash leaves once this request settles.
                    hideProgress();
                    openTabs();

                } catch (JSONException ex) {
                    ex.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Error: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    hideProgress();
                    openTabs();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Volley", "Error: " + error.getMessage());
                hideProgress();
                openTabs();
            }
        });

        dataRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(20000, 0, 1.0F));
        AppApplication.getInstance().addToRequestQueue(dataRequest);
    }

    /**
     * Shows one neutral button labelled with the given text. The title is the MCPE error title
     * only when that text equals the install string. Only an "OK" button, compared ignoring case,
     * opens WiFi settings before the dialog is dismissed.
     */
    public void showDialog(String text, final String button) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(SplashActivity.this);

        AlertDialog alertDialog = builder.create();
        alertDialog.setMessage(text);
        int title = (button.equalsIgnoreCase(getString(R.string.install))) ? R.string.app_mcpe_error_title : R.string.app_error;
        alertDialog.setTitle(getString(title));

        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (button.equalsIgnoreCase("OK")) {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
                dialog.dismiss();
            }
        });
        alertDialog.show();

    }

    /**
     * A package that is not installed throws NameNotFoundException, which is caught and reported
     * as false.
     */
    public boolean isInstalled(final String packageName) {
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(packageName, 0);
            // true only when the APK is installed with identical private and public source paths
            return ai.sourceDir.equalsIgnoreCase(ai.publicSourceDir);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The isShown check keeps repeated calls from showing the bar again; isShown is false whenever
     * the view or one of its parents is hidden.
     */
    public void showProgress() {
        if (!progressBar.isShown()) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.bringToFront();
            progressBar.setEnabled(true);
        }
    }

    public void hideProgress() {
        if (progressBar.isShown()) {
            progressBar.setEnabled(false);
            progressBar.setVisibility(View.GONE);

        }
    }


    /**
     * Needs an active network that is both connected and available; a null active network counts
     * as offline.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.isAvailable();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        // The preferences and the stored ad index must be read before loadAds, because its
        // callback reads and writes both.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        adIndex = prefs.getInt(getString(R.string.current_ad), 0);
        progressBar = (ProgressBar) findViewById(R.id.pgbr);
        progressBar.setIndeterminate(false);
        if (isNetworkAvailable()) {
            showProgress();
            loadReviewSwitch();
            loadAds();
        } else {
            showDialog("Turn WiFi ON and Retry", "OK");
        }
    }

    /**
     * The ad is attached under the current_ad key only when one was selected, so the receiver must
     * handle a missing extra. finish takes the splash off the back stack, so Back from the tabs
     * does not return here.
     */
    public void openTabs() {
        Intent tabIntent = new Intent(SplashActivity.this, PortalTabsActivity.class);
        if (selectedAd != null) {
            tabIntent.putExtra(getString(R.string.current_ad), selectedAd);
        }
        startActivity(tabIntent);
        finish();
    }
}
