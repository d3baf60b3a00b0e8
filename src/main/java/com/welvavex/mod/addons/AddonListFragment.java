/*
 * Shows a list of addon packs read from a bundled JSON asset. onCreateView shows a spinner and
 * starts AddonLoadTask, which parses the asset into PackInfo entries in the background and records
 * each distinct pack type. onPostExecute then calls populateList, which may insert one promo ad,
 * picks an adapter and wires up clicks. A pack click goes through a rating prompt or an
 * interstitial ad before openDetails starts the details screen. The click handler, the ad timer
 * and openDetailsAfterAd share the items and selectedPosition fields.
 */
package com.welvavex.mod.addons;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.welvavex.mod.AddonInstructionsActivity;
import com.welvavex.mod.AppApplication;
import com.welvavex.mod.PortalAddonsDetailsActivity;
import com.welvavex.mod.R;
import com.welvavex.mod.adapters.AdAdapter;
import com.welvavex.mod.adapters.MixedListAdapter;
import com.welvavex.mod.utils.AddonItem;
import com.welvavex.mod.utils.InterstitialAdManager;
import com.welvavex.mod.utils.ItemClickSupport;
import com.welvavex.mod.utils.PackInfo;
import com.welvavex.mod.utils.PromoAd;
import com.welvavex.mod.utils.ui.SafeStateRecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddonListFragment extends Fragment {
    /**
     * Hidden until populateList runs, so a half-filled list is never shown.
     */
    SafeStateRecyclerView addonList;
    private String firstParam;
    private String secondParam;

    private ProgressBar progressBar;
    private ProgressDialog progressDialog;
    /**
     * Set in onCreate, which runs before onCreateView, so the ProgressDialog built there already
     * has a context.
     */
    private Context context;
    private SharedPreferences prefs;
    private CountDownTimer adTimer;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    private StaggeredGridLayoutManager layoutManager;
    /**
     * Holds PackInfo entries plus at most one PromoAd, in adapter order. Click positions index
     * straight into this list.
     */
    ArrayList<Object> items;
    Parcelable listState;

    private Button instructionsButton;
    /**
     * Distinct pack types in the order they are first met. It is never cleared, so types from an
     * earlier load still count.
     */
    private ArrayList<String> types = new ArrayList<>();

    /**
     * Stays -1 until the first click. openDetails reads the entry at this index, so it must only
     * run after a pack has been clicked.
     */
    private int selectedPosition = -1;
    private PromoAd adData = null;
    private boolean ratingPending = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_addon, container, false);
        addonList = view.findViewById(R.id.rv_addon);
        instructionsButton = view.findViewById(R.id.btn_instructions);
        // This dialog is only shown by startAdTimer, while it waits for the interstitial.
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.loading));
        instructionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AddonInstructionsActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        // The list stays hidden and the spinner visible until the background parse finishes and
        // populateList swaps them.
        addonList.setVisibility(View.INVISIBLE);
        progressBar = view.findViewById(R.id.progress_bar_addon);
        progressBar.setVisibility(View.VISIBLE);
        loadAddons();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional. Without them adData stays null, and populateList then inserts no
        // promo.
        if (getArguments() != null) {
            firstParam = getArguments().getString("param1");
            secondParam = getArguments().getString("param2");
            adData =  getArguments().getParcelable("adData");
        }
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        context = getContext();
    }

    /**
     * A fresh list is assigned before the task starts. The task appends to it off the main thread,
     * and populateList reads it only after onPostExecute.
     */
    public void loadAddons() {
        items = new ArrayList<>();
        new AddonLoadTask().execute(new String[]{"addons/otheraddons.json"});
    }

    public void populateList() {
        // Needs all three checks: ads switched on app-wide, promo data supplied, and the promo's
        // enabled flag equal to "1" (any case).
        if (AppApplication.getInstance().adsEnabled == 1 && adData != null && adData.getEnabled().equalsIgnoreCase("1")) {
            // Inserted at index 2, or at the end of a shorter list. Every later entry shifts down
            // one, so click positions count the promo ad.
            items.add(Math.min(2, items.size()), adData);
        }
        progressBar.setVisibility(View.GONE);
        addonList.setVisibility(View.VISIBLE);
        layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        addonList.setHasFixedSize(true);
        // A single vertical column. The staggered manager built above is never attached.
        addonList.setLayoutManager(new LinearLayoutManager(getContext()));
        // With two or more types, for example "a" and "b", the sectioned adapter is used and gets
        // sticky headers, which needs the cast to the headers interface to succeed. With one type,
        // or none, a flat AdAdapter is used.
        if (types.size() > 1) {
            adapter = new MixedListAdapter(items, getContext(), "s");
            addonList.addItemDecoration(new StickyRecyclerHeadersDecoration((StickyRecyclerHeadersAdapter) adapter));
        } else {
            adapter = new AdAdapter(getContext(), items);
        }
        addonList.setAdapter(adapter);
        ItemClickSupport.attach(addonList).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, int position, View view) {
                // Recorded before any branching, so openDetails, the timer's finish and
                // openDetailsAfterAd all read the same entry.
                selectedPosition = position;
                // Trace for a pack click: with actionCount 8, reviewSwitch 1 and no stored rating,
                // the rating dialog opens. With actionCount 5 and no stored rating, the ad path
                // runs. Once "rating" is stored false, every pack click opens the details at once.
                if (items.get(position) instanceof PackInfo) {
                    // Every fourth click asks for a rating while the rating is still wanted
                    if (AppApplication.actionCount % 4 == 0 && AppApplication.reviewSwitch == 1) {
                        if (shouldShowRating()) {
                            showInfoDialog(getContext(), "Install Addon?", "Please Rate this App to remove Ads.");
                        } else {
                            openDetails();
                        }
                    } else if (shouldShowRating()) {
                        if (AppApplication.adManager.isLoaded()) {
                            // The details are not opened on this path. openDetailsAfterAd opens
                            // them later from selectedPosition when it is called.
                            AppApplication.adManager.show();
                        } else {
                            // A new load starts only when the manager reports no load state. The
                            // timer starts either way, so the details still open if the ad never
                            // arrives.
                            if (!AppApplication.adManager.isLoaded() && AppApplication.adManager.loadState == InterstitialAdManager.AdLoadState.NOTHING && !AppApplication.adManager.isLoaded()) {
                                AppApplication.adManager.loadAd();
                            }
                            startAdTimer();
                        }
                    } else {
                        openDetails();
                    }
                } else if (items.get(position) instanceof PromoAd) {
                    // A promo entry reacts only when the click lands on its install view. Other
                    // clicks on it do nothing.
                    if (view.getId() == R.id.tv_install) {
                        openMarketPage(((PromoAd) items.get(position)).getPackageName());
                    }
                }
            }
        });
    }

    /**
     * shouldShowRating reads this same key with a default of true. Storing false turns off both
     * the rating prompt and the ad gate for pack clicks.
     */
    public void saveRating(boolean shouldShow) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("rating", shouldShow);
        editor.apply();
    }

    /**
     * The title is the game-error title only when the button text equals the install string. An
     * "OK" button also opens Wi-Fi settings before dismissing, and every shown caller passes "OK".
     */
    public void showErrorDialog(String msg, final String button) {
        AlertDialog alert = new AlertDialog.Builder(getContext()).create();
        alert.setMessage(msg);
        alert.setTitle(getString(button.equalsIgnoreCase(getString(R.string.install)) ? R.string.app_mcpe_error_title : R.string.app_error));
        alert.setButton(DialogInterface.BUTTON_NEUTRAL, button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (button.equalsIgnoreCase("OK")) startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                dialog.dismiss();
            }
        });
        alert.show();

    }

    /**
     * Builds a custom dialog from the rating_d layout. One button leads to the rating page when
     * online, the other dismisses.
     */
    public void showInfoDialog(Context mActivity, String dialogTitle, String dialogMessage) {
        final Dialog promotionDialog = new Dialog(mActivity);
        promotionDialog.setContentView(R.layout.rating_d);
        TextView title = promotionDialog.findViewById(R.id.title);
        TextView desc = promotionDialog.findViewById(R.id.desc);
        final Button okBtn = promotionDialog.findViewById(R.id.dialogButtonCancel);
        Button cancelBtn = promotionDialog.findViewById(R.id.dialogButtonOK);
        // The view found as dialogButtonOK gets the cancel label and the dismiss handler. The view
        // found as dialogButtonCancel drives the rating action.
        cancelBtn.setText(getString(R.string.cancel));
        title.setText(dialogTitle);
        desc.setText(dialogMessage);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offline, the prompt closes and the Wi-Fi error dialog takes its place, and no
                // preference is changed.
                if (isNetworkConnected()) {
                    promotionDialog.dismiss();
                    openRatingPage();
                } else {
                    promotionDialog.dismiss();
                    showErrorDialog("Turn WiFi ON and Retry", "OK");
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promotionDialog.dismiss();
                // The stored "rating" preference stays true, so the prompt comes back on a later
                // fourth action.
                ratingPending = false;
                // Moves the counter off the multiple of four, for example from 8 to 9, so the next
                // pack click goes to the ad path instead of the prompt.
                AppApplication.actionCount++;
            }
        });
        promotionDialog.show();
    }

    /**
     * The false flag is saved before the store opens, so later clicks skip both the prompt and ads
     * whether or not the user rates. The network is checked again here because the method is
     * public.
     */
    public void openRatingPage() {
        if (isNetworkConnected()) {
            saveRating(false);
            Intent rateapp = new Intent(Intent.ACTION_VIEW);
            rateapp.setData(Uri.parse("market://details?id=" + context.getPackageName()));
            startActivity(rateapp);
        } else {
            showErrorDialog("Turn WiFi ON and Retry", "OK");
        }
    }

    /**
     * The timer lasts 2010 ms with a 2000 ms interval. That gives one empty onTick at the start
     * and onFinish about 2.01 s later, while a non-cancelable spinner blocks the screen.
     */
    public void startAdTimer() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        // Give the interstitial a moment before opening the details
        adTimer = new CountDownTimer(2010, 2000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                // If the ad has loaded when the wait ends, it is shown instead of the
                // details. Otherwise the details open at once.
                if (AppApplication.adManager.isLoaded()) {
                    adTimer.cancel();
                    AppApplication.adManager.show();
                } else {
                    openDetails();
                }
            }
        };
        adTimer.start();
    }

    /**
     * Returns false when the system service is missing or there is no active network. Otherwise
     * the network must be both connected and available.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = null;
        if (cm != null) ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected() && ni.isAvailable();
    }

    /**
     * Defaults to true, so a fresh install shows prompts and ads until saveRating(false) is
     * called.
     */
    public boolean shouldShowRating() {
        return prefs.getBoolean("rating", true);
    }

    /**
     * Passes the selected PackInfo under the key held in R.string.model_key. The cast assumes
     * selectedPosition points at a pack, not at the promo entry, which holds because only the pack
     * branch and its timer lead here.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void openDetails() {
        Intent detailsIntent = new Intent(getActivity(), PortalAddonsDetailsActivity.class);
        detailsIntent.putExtra(getString(R.string.model_key),
                (PackInfo) items.get(selectedPosition));
        startActivity(detailsIntent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Public entry that reopens the details for the last clicked pack, using the stored
     * selectedPosition.
     */
    public void openDetailsAfterAd() {
        openDetails();
    }

    /**
     * Opens the store page for the given package. Offline, it shows the same Wi-Fi error dialog
     * instead.
     */
    public void openMarketPage(String packName) {
        if (isNetworkConnected()) {
            Intent detailsIntent = new Intent(Intent.ACTION_VIEW);
            detailsIntent.setData(Uri.parse("market://details?id=" + packName));
            startActivity(detailsIntent);
        } else {
            showErrorDialog("Turn WiFi ON and Retry", "OK");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The list state goes into a field, not into outState, so it can only be restored while this
     * same fragment instance is reused.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        listState = addonList.onSaveInstanceState();
    }

    /**
     * listState is null until onSaveInstanceState has run at least once.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        addonList.onRestoreInstanceState(listState);
    }

    /**
     * Raw-typed task. doInBackground parses the asset off the main thread, and onPostExecute calls
     * populateList back on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    class AddonLoadTask extends AsyncTask {

        /**
         * Every listed key is required on each object. A missing key throws a JSONException that
         * is caught outside the loop, so packs parsed before the failure stay in items and the
         * rest are dropped. populateList still runs, because the method returns null either way.
         */
        protected String parseAddons(String... args) {
            try {
                JSONArray jsonArray = new JSONArray(com.welvavex.mod.AssetLoader.loadJson(args[0], context));
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        ArrayList<String> rpUrl = new ArrayList<>();
                        JSONArray rpUrlArray = jsonObject.getJSONArray("url_rp");
                        for (int idx = 0; idx < rpUrlArray.length(); idx++) {
                            rpUrl.add(rpUrlArray.getString(idx));
                        }
                        ArrayList<AddonItem> addonItems = new ArrayList<>();
                        JSONArray tagNames = jsonObject.getJSONArray("rp_names");
                        for (int idx = 0; idx < tagNames.length(); idx++) {
                            addonItems.add(new AddonItem(tagNames.getJSONObject(idx).getString("name"),
                                    tagNames.getJSONObject(idx).getString("color")));
                        }
                        // The first occurrence of each type string adds it once. Three packs typed
                        // "a", "b", "a" leave types as ["a", "b"].
                        if (!types.contains(jsonObject.getString("type"))) {
                            types.add(jsonObject.getString("type"));
                        }
                        PackInfo info = new PackInfo(jsonObject.getString("name"),
                                jsonObject.getString("type"),
                                getResources().getIdentifier(jsonObject.getString("icon"), "drawable", context.getPackageName()),
                                jsonObject.getString("url_bp"),
                                rpUrl,
                                jsonObject.getString("info_file"),
                                addonItems,
                                jsonObject.getString("extra_guide"));
                        // An icon_other of "0" (any case) stores 0. Any other value is resolved to
                        // a drawable id the same way as the main icon.
                        if (jsonObject.getString("icon_other").equalsIgnoreCase("0")) {
                            info.setIndex(0);
                        } else {
                            info.setIndex(getResources().getIdentifier(jsonObject.getString("icon_other"), "drawable", context.getPackageName()));
                        }

                        items.add(info);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * The result is ignored. Filling the list depends only on items, which the background step
         * has already filled.
         */
        protected void onAddonsLoaded(String result) {
            populateList();
        }

        /**
         * Logs only the first value under the tag ANDRO_ASYNC.
         */
        protected void logProgress(String... progress) {
            Log.d("ANDRO_ASYNC", progress[0]);
        }


        @Override
        protected Object doInBackground(Object[] objects) {
            // The cast works because loadAddons passes a String[] as the whole varargs array, so
            // objects is that String[] itself.
            return parseAddons((String[]) objects);
        }


        @Override
        protected void onPostExecute(Object s) {
            onAddonsLoaded((String) s);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            logProgress((String[]) values);
        }
    }

}
