/*
 * Downloads an archive over HTTP into memory and extracts it into a folder while a dialog shows
 * progress. download() starts an asynchronous GET. Its handler inflates the dialog on start, moves
 * the progress bar as bytes arrive and, on success, hands the whole body to an AsyncTask that
 * writes each zip entry below extractDir. That task then deletes archivePath, dismisses the dialog
 * and reports either success with the caller's result code or failure. The context set by
 * download() and the title view set by the handler are shared outer fields that the task and the
 * dismiss helper read later.
 */
package com.welvavex.mod.utils;

import cz.msebera.android.httpclient.Header;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.welvavex.mod.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ResourcePackDownloader {

    private static String logTag = "DownloadResourcePacks";

    private TextView titleView;

    private Button cancelButton;

    Context context;

    /**
     * Overwritten by each unzip task's constructor with that task's extractDir, so it holds the
     * value of the most recently created task.
     */
    String baseDir;

    /**
     * Content types passed to the binary response handler as the ones it accepts.
     */
    String[] mimeTypes = { "application/octet-stream",
            "application/zip",
            "text/html; charset=ISO-8859-1",
            "image/png",
            "image/jpeg",
            "image/bmp",
            "application/pdf",
            "text/html; charset=UTF-8",
            "image/png;charset=UTF-8"};

    /**
     * The dialog passed in must not be null, since it is made non-cancelable at once. extractDir
     * is joined to entry names by plain concatenation, so it needs a trailing separator.
     */
    public void download(Context context, String url, Dialog dialog, DownloadCallback callback, String archivePath, String extractDir, int resultCode) {
        dialog.setCancelable(false);
        this.context = context;

        // A new client is created for each download, so downloads share no client state.
        com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
        client.get(url, new DownloadResponseHandler(mimeTypes, extractDir, archivePath, callback, dialog, resultCode));

    }

    /**
     * Dismisses only while the dialog is showing. For an Activity context, it also requires that
     * the activity is not finishing, and from API 17 that it is not destroyed. Any other context
     * dismisses directly. With no context given, it falls back to the dialog's own base context.
     */
    private void dismissDialogSafely(Dialog dialog, Context context) {
        if(dialog != null) {
            if (dialog.isShowing()) {
                if (context == null)
                    context = ((ContextWrapper) dialog.getContext()).getBaseContext();

                // Check if the context is given one and a
                // context of existing activity.
                if (context instanceof Activity) {
                    // Api >= 17 check whether it has not been destroyed already.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (!((Activity) context).isFinishing() &&
                                !((Activity) context).isDestroyed()) {
                            dismiss(dialog);

                        }

                    } else { // For Api < 17 check only for not finishing.
                        if (!((Activity) context).isFinishing()) {
                            dismiss(dialog);
                        }
                    }
                } else { // Dismiss if anyhow given context is not a activity context.
                    dismiss(dialog);
                }
            }
        }
    }

    /**
     * Deletes a writable file, or a readable and writable directory depth-first; anything else,
     * including a missing path, is left alone. A child that cannot be deleted leaves its directory
     * non-empty, so the final delete of that directory does nothing.
     */
    public static void deleteRecursively(String dir) {
        File file = new File(dir);

        // Must be file, and be able to write (we can't change a ro file
        // anyway).
        if (file.isFile() && file.canWrite()) {

            file.delete();
        } else if (file.isDirectory() && file.canRead()
                && file.canWrite()) {

            String[] children = file.list();
            // children is null when listing fails. In that case nothing inside is touched, but the
            // final delete of the directory is still tried.
            if (children != null && children.length == 0) {

                file.delete();
                return;
            } else if (children != null && children.length > 0) {

                for (int i = 0; i < children.length; i++) {
                    File child = new File(file.getAbsolutePath() + "/"
                            + children[i]);
                    if (child.isDirectory()) {

                        // Subdirectories recurse through the same permission checks, while child
                        // files are deleted without them.
                        deleteRecursively(child.getAbsolutePath());

                    } else if (child.isFile()) {

                        child.delete();
                    }
                }
            }

            if (!file.exists()) {
                return;
            }

            file.delete();
        } else {
            return;
        }
    }

    // create directory if needed
    private void createDirectory(String name) {
        File dir = new File(baseDir + name);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
    }

    /**
     * Extracts in-memory archive bytes into extractDir, then deletes archivePath; returns true
     * only if the archive had entries and no IOException occurred.
     */
    public class ResourcePackUnzipTask extends AsyncTask<Void, Integer, Boolean> {
        private byte[] data;
        private String extractDir;
        private String archivePath;

        DownloadCallback callback;

        NumberProgressBar progressBar;

        Dialog dialog;

        int resultCode;

        /**
         * Also overwrites the outer baseDir, which createDirectory() reads for directory entries.
         */
        private ResourcePackUnzipTask(byte[] data, String extractDir, String archivePath, DownloadCallback callback, NumberProgressBar progressBar, Dialog dialog, int resultCode){
            this.extractDir = extractDir;
            this.archivePath = archivePath;
            this.callback = callback;
            this.progressBar = progressBar;
            this.dialog = dialog;
            this.data = data;
            this.resultCode = resultCode;

            baseDir = extractDir;
        }

        protected Boolean doInBackground(Void... urls) {
            // total is the byte size of the whole archive body; each entry's progress is its own
            // decompressed byte count measured against it.
            int count = data.length;
            long total = count;
            int entries = 0;
            try {
                // open the downloaded archive

                ZipInputStream inputStream = new ZipInputStream(new ByteArrayInputStream(data));

                ZipEntry zipEntry;

                // while there are entries I process them
                while ((zipEntry = inputStream.getNextEntry()) != null) {
                    entries++;

                    // reject entries that would escape the target directory
                    if (("/" + zipEntry.getName().replace('\\', '/') + "/").contains("/../")) {
                        throw new IOException("Invalid zip entry: " + zipEntry.getName());
                    }

                    // testout stages each chunk and is reset after writing, so the file receives
                    // exactly len bytes per read.
                    ByteArrayOutputStream testout = new ByteArrayOutputStream();

                    byte[] buffer = new byte[1024];

                    if (!zipEntry.isDirectory()) {
                        // Archives need not list a file's folders, so they are made first.
                        new File(extractDir+zipEntry.getName()).getParentFile().mkdirs();
                        FileOutputStream fileoutputstream=new FileOutputStream(extractDir+zipEntry.getName());

                        int len = 0;
                        int temp_total = 0;
                        try {
                            // read returns -1 at the end of the current entry, not the end of the
                            // archive, so each file gets only its own bytes.
                            while ((len = inputStream.read(buffer)) != -1) {
                                testout.write(buffer,0,len);
                                fileoutputstream.write(testout.toByteArray());
                                testout.reset();
                                temp_total += len;
                                // For example, two full reads against an 8192-byte archive give
                                // 2048 / 8192 * 100 = 25. temp_total restarts at zero for each entry.
                                publishProgress((int) (((double)temp_total / (double)total) * 100));
                            }
                        } finally {
                            // Closing in finally releases the file even when a read fails; the
                            // IOException still reaches the outer catch.
                            fileoutputstream.close();
                        }

                    } else {
                        // Directory entries go through createDirectory(), which builds the path
                        // from the outer baseDir rather than this task's extractDir.
                        createDirectory(zipEntry.getName());
                    }

                    inputStream.closeEntry();
                }

                inputStream.close();
                // A body that is no zip archive, such as an HTML page, has no entries.
                if (entries == 0) return false;

                // Extraction reads only the in-memory bytes. archivePath is deleted only on this
                // success path, and a missing path is ignored.
                deleteRecursively(archivePath);


                return true;

            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }

        }

        /**
         * titleView is the outer field set when the handler inflated the dialog, and it stays null
         * if onStart never ran.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            if (titleView != null) {
                titleView.setText("Applying...");
            }
            if (progressBar != null) {
                progressBar.setProgress(0);
            }
        }
        /**
         * Runs on the main thread with the percentage published from doInBackground.
         */
        protected void onProgressUpdate(Integer... progress) {
            progressBar.setProgress(progress[0]);
        }
        /**
         * Both outcomes dismiss the dialog through the guarded helper before notifying, using the
         * context stored by download().
         */
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (result) {
                dismissDialogSafely(dialog, context);
                if(callback != null) {
                    callback.onSuccess(resultCode);
                }
            }
            else {
                dismissDialogSafely(dialog, context);
                if(callback != null) {
                    callback.onFailure();
                }
            }
        }

    }

    /**
     * Receives the whole response body as bytes, drives the dialog and its progress bar, and
     * starts extraction on success.
     */
    class DownloadResponseHandler extends com.loopj.android.http.BinaryHttpResponseHandler {

        final DownloadCallback callback;

        Dialog dialog;

        final String archivePath;

        private String extractDir;

        /**
         * Stays null until onStart() builds the dialog view; the unzip task receives whatever value it
         * holds when it is created.
         */
        private NumberProgressBar progressBar;

        int resultCode;

        DownloadResponseHandler(String[] mimeTypes, String extractDir, String archivePath, DownloadCallback callback, Dialog dialog, int resultCode) {
            super(mimeTypes);
            this.resultCode = resultCode;
            this.archivePath = archivePath;
            this.extractDir = extractDir;
            this.callback = callback;
            this.dialog = dialog;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Extraction runs in an AsyncTask, so writing files happens off the main thread.
            new ResourcePackUnzipTask(responseBody, extractDir, archivePath, callback, progressBar, dialog, resultCode).execute();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // A failed request notifies the callback directly and never starts extraction;
            // callback must not be null here.
            callback.onFailure();
            Log.e("onfailure", error.toString());
        }

        @Override
        public void onProgress(long bytesWritten, long totalSize) {
            // Gives the percentage of the body received; for example, 512 of 2048 bytes gives 0.25
            // * 100 = 25.
            int progress = (int) (((double)bytesWritten / (double)totalSize) * 100);
            progressBar.setProgress(progress);
            Log.e("progress = ", bytesWritten + " / " + totalSize + " , " + progress + " %");
            super.onProgress(bytesWritten, totalSize);
        }

        @Override
        public void onStart() {
            // Inflating needs the context stored by download(), which is set before the request
            // starts.
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_addon_download, null);
            if(dialog == null) {
                dialog = new Dialog(context, R.style.custom_dialog_style);
            }
            dialog.setContentView(view);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            // The dialog spans 90% of screen width and 25% of screen height; for example, a 1080 x
            // 1920 screen gives 972 x 480.
            lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.90);
            lp.height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.25);
            dialog.getWindow().setAttributes(lp);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            // This assignment is what makes progressBar non-null for onProgress and for the unzip
            // task created later.
            progressBar = (NumberProgressBar) view.findViewById(R.id.number_progress_bar);
            progressBar.setProgress(0);
            progressBar.setMax(100);

            titleView = (TextView) view.findViewById(R.id.d_title);
            cancelButton = (Button) view.findViewById(R.id.btn_d_cancel);
            // The cancel button asks the library to cancel the request, which leads to onCancel.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendCancelMessage();
                }
            });

            // The cast requires context to be an Activity. The dialog is shown only while that
            // activity is not finishing and the dialog is not already showing.
            if (!(((Activity)context).isFinishing()) && !dialog.isShowing()) {
                dialog.show();
            }

            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onCancel() {
            // Cancelling dismisses the dialog but does not call the callback.
            super.onCancel();
            dismissDialogSafely(dialog, context);
        }

    }

    /**
     * Any exception from dismissing is caught and ignored, so callers need no guard of their own.
     */
    public void dismiss(Dialog dialog) {
        try {
            dialog.dismiss();
        } catch (final Exception e) {
            // Do nothing.
        }
    }
}
