/*
 * Downloads a script file over HTTP while a progress dialog is shown, writes it to a given path,
 * then asks another app to import it through an implicit intent. download starts an async request.
 * Its handler builds and shows the dialog in onStart, drives the progress bar in onProgress and
 * posts writeScript to the main thread on success. Dialogs are closed through dismissIfAlive,
 * which skips dialogs whose Activity is finishing or destroyed. onStart and onFailure cast context
 * to Activity, so an Activity is expected as the context.
 */
package com.welvavex.mod.utils;

import cz.msebera.android.httpclient.Header;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.welvavex.mod.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScriptInstaller {

    int requestCode;

    Context context;

    /**
     * Allowed Content-Type values; a response with any other type ends in onFailure.
     */
    String[] contentTypes;


    private void dismissIfAlive(Dialog dialog, Context context) {
        if (dialog != null && dialog.isShowing()) {
            if (context == null) {
                // get the Context object that was used to create the dialog
                context = ((ContextWrapper) dialog.getContext()).getBaseContext();
            }

            // if the Context used here was an activity AND it hasn't been finished or destroyed
            // then dismiss it
            if (context instanceof Activity) {
                // Api >=17
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                        dismissDialog(dialog);
                    }
                } else {
                    // Api < 17. Unfortunately cannot check for isDestroyed()
                    if (!((Activity) context).isFinishing()) {
                        dismissDialog(dialog);
                    }
                }
            } else
                // if the Context used wasn't an Activity, then dismiss it too
                dismissDialog(dialog);
        }
    }

    /**
     * Writes the whole body in one call, closes the dialog, and starts the import only if the file
     * exists afterwards.
     */
    private void writeScript(byte[] content, String path, DownloadCallback callback, NumberProgressBar progress, Dialog d) {
        try {
            // Creates or overwrites the file; a missing parent folder raises IOException, which
            // reports onFailure.
            FileOutputStream fout = new FileOutputStream(path);
            File file = new File(path);
            try {
                fout.write(content);
            } finally {
                fout.close();
            }

            dismissIfAlive(d,context);

            if (file.exists()) {

                try {
                    Intent intent = new Intent();
                    intent.setAction("net.zhuoweizhang.mcpelauncher.action.IMPORT_SCRIPT");
                    intent.addCategory("android.intent.category.DEFAULT");
                    // The absolute path is parsed as a Uri with no scheme, typed as plain text.
                    intent.setDataAndType(Uri.parse(file.getAbsolutePath()), "text/plain");
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    dismissIfAlive(d,context);
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            dismissIfAlive(d,context);
            if (callback != null) callback.onFailure();
        }

    }

    public ScriptInstaller(Context ctx) {
        context = ctx;
        contentTypes = new String[]{"application/zip", "application/x-javascript", "text/html; charset=ISO-8859-1", "image/png", "image/jpeg",
                "image/bmp", "application/pdf", "text/html; charset=UTF-8", "image/png;charset=UTF-8"};
    }


    /**
     * Any exception from dismiss is swallowed, so closing never throws to the caller.
     */
    public void dismissDialog(Dialog dialog) {
        try {
            dialog.dismiss();
        } catch (Exception e) {

        }
    }

    /**
     * dialog must not be null, since setCancelable is called on it before the request; requestCode
     * is kept on the installer, so a later download replaces it.
     */
    public void download(String url, Dialog dialog, DownloadCallback callback, String path, int requestCode) {
        dialog.setCancelable(false);
        this.requestCode = requestCode;
        com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
        // 15000 ms timeout for the connection and the response.
        client.setTimeout(15000);
        client.get(url, new ScriptDownloadHandler(contentTypes, path, callback, dialog));
    }

    class ScriptDownloadHandler extends com.loopj.android.http.BinaryHttpResponseHandler {
        final String scriptPath;
        final DownloadCallback callback;

        ScriptDownloadHandler(String[] allowedContentTypes, String path, DownloadCallback callback, Dialog d) {
            super(allowedContentTypes);
            this.scriptPath = path;
            this.callback = callback;
            dialog = d;

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, final byte[] bytes) {
            // onSuccess only posts the write to the main looper, so the file is written and the
            // dialog touched on the UI thread after this callback returns.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    writeScript(bytes, scriptPath, callback, progressBar, dialog);
                }
            });
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
            // Requires context to be an Activity and dialog to be non-null, either passed to
            // download or built in onStart().
            if (!((Activity) context).isFinishing() && dialog.isShowing()) {
                dialog.cancel();
            }
            if (callback != null)
                callback.onFailure();

            Log.e("onfailure", throwable.toString());
        }

        private NumberProgressBar progressBar;
        Dialog dialog;

        @Override
        public void onProgress(long bytesWritten, long totalSize) {

            // progressBar is assigned only in onStart(). With bytesWritten = 300 and totalSize = 1200
            // this sets 25.
            progressBar.setProgress((int) ((double) bytesWritten / (double) totalSize * 100));

            super.onProgress(bytesWritten, totalSize);
        }

        @Override
        public void onStart() {

            // Re-inflates the layout into the dialog passed to download, or into a new styled
            // dialog when none was given.
            LayoutInflater factory = LayoutInflater.from(context);
            final View dialogView = factory.inflate(R.layout.dialog_addon_download, null);
            if (dialog == null)
                dialog = new Dialog(context, R.style.custom_dialog_style);

            dialog.setContentView(dialogView);

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(dialog.getWindow().getAttributes());
            // 90 % of screen width and 25 % of height: on a 1080 by 1920 screen that is 972 by 480
            // pixels.
            params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9);
            params.height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.25);
            dialog.getWindow().setAttributes(params);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            progressBar = (NumberProgressBar) dialogView.findViewById(R.id.number_progress_bar);
            progressBar.setProgress(0);
            progressBar.setMax(100);
            // The button sends the handler's cancel message, which arrives in onCancel.
            cancelButton = (Button) dialogView.findViewById(R.id.btn_d_cancel);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendCancelMessage();

                }
            });

            // Shown only while the Activity is alive and the dialog is not already showing.
            if (!((Activity) context).isFinishing() && !dialog.isShowing())
                dialog.show();

            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Because onSuccess only posts writeScript, the dialog may already be closed here by
            // the time the write runs; dismissIfAlive checks isShowing, so the later call in
            // writeScript then does nothing.
            dismissIfAlive(dialog,context);
        }



        @Override
        public void onCancel() {
            super.onCancel();
            // Closes the dialog through the same guarded path as onFinish().
            dismissIfAlive(dialog,context);
        }
    }

    private Button cancelButton;

}
