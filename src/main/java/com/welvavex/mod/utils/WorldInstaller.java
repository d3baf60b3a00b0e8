/*
 * Downloads a zipped world over HTTP behind a progress dialog, unpacks it into the minecraftWorlds
 * folder on external storage, then reports the stored request code. download starts the request.
 * The handler sets up the dialog and progress bar in onStart and shows download progress in
 * onProgress. It calls extractWorld directly in onSuccess, which reuses the same bar for unpacking
 * progress. folder is instance state set by extractWorld and read by ensureDir, and context is
 * cast to Activity when the dialog is hidden.
 */
package com.welvavex.mod.utils;

import cz.msebera.android.httpclient.Header;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.welvavex.mod.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class WorldInstaller {
    String folder;
    Context context;
    /**
     * Kept by download and reported through onSuccess; a later download on this instance replaces
     * it.
     */
    int requestCode;

    public WorldInstaller(Context ctx) {
        context = ctx;
        // Allowed Content-Type values for the response handler; any other type ends in onFailure.
        contentTypes = new String[]{"application/octet-stream", "application/zip", "text/html; charset=ISO-8859-1", "image/png", "image/jpeg",
                "image/bmp", "application/pdf", "text/html; charset=UTF-8", "image/png;charset=UTF-8"};
    }

    private void ensureDir(String name) {
        File folder = new File(this.folder + name);
        if (!folder.isDirectory())
            folder.mkdirs();
    }

    /**
     * Extracts into destPath. On success it hides d and reports onSuccess with the stored
     * requestCode. On IOException, or an archive without entries, it hides d and reports
     * onFailure. Any other Throwable reports onFailure and returns false.
     */
    private boolean extractWorld(byte[] byteZIP, String destPath, String packName, DownloadCallback callback, NumberProgressBar progress, Dialog d) {
        folder = destPath;
        // progress must be the bar built in onStart; a null one throws before the try, and no
        // callback is made.
        progress.setProgress(0);


        try {
            byte[] buffer = new byte[1024];
            ZipEntry ze;
            // read restarts at 0 for each entry and counts uncompressed bytes, while length is the
            // compressed archive size, so the bar restarts for every file: 512 bytes read against
            // a 2048-byte archive shows 25.
            int size, read, entries = 0;
            long length = byteZIP.length;

            ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(byteZIP));

            while ((ze = zip.getNextEntry()) != null) {
                entries++;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                read = 0;

                if (!ze.isDirectory()) {
                    // Entries resolving outside folder are skipped and still counted in entries.
                    if (!isInsideDir(folder, ze.getName())) {
                        zip.closeEntry();
                        continue;
                    }
                    // Archives need not list a file's folders, so they are made first.
                    new File(folder + ze.getName()).getParentFile().mkdirs();
                    FileOutputStream fout = new FileOutputStream(folder + ze.getName());

                    try {
                        // Each chunk is written through baos and then reset, so nothing is written
                        // twice.
                        while ((size = zip.read(buffer)) != -1) {
                            baos.write(buffer, 0, size);
                            fout.write(baos.toByteArray());
                            baos.reset();
                            read += size;
                            double progresss = ((double) read / (double) length) * 100;
                            progress.setProgress((int) progresss);
                        }
                    } finally {
                        fout.close();
                    }

                } else if (isInsideDir(folder, ze.getName())) {
                    ensureDir(ze.getName());
                }

                zip.closeEntry();
            }
            zip.close();
            // A body that is no zip archive, such as an HTML page, has no entries.
            if (entries == 0) throw new IOException("No archive entries");
            // hide keeps the dialog object for onFinish, which hides and cancels it again.
            if (!((Activity) context).isFinishing() && d.isShowing()) {
                d.hide();
            }
            // Only reached after every entry was read without an IOException.
            callback.onSuccess(requestCode);

        } // try
        catch (IOException ie) {
            if (!((Activity) context).isFinishing() && d.isShowing()) {
                d.hide();
            }
            callback.onFailure();

            ie.printStackTrace();
            return false;

        } catch (Throwable t) {
            // Other errors report onFailure without touching the dialog.
            callback.onFailure();
            return false;
        }
        return true;
    }

    // Keeps archive entries from being written outside the target directory.
    private boolean isInsideDir(String dir, String name) throws IOException {
        // folder must end with a separator because dir + name is plain concatenation: dir "/w/"
        // with name "../x" resolves to "/x", which lacks the "/w/" prefix, so the entry is
        // skipped.
        String base = new File(dir).getCanonicalPath();
        String target = new File(dir + name).getCanonicalPath();
        return target.startsWith(base + File.separator);
    }

    /**
     * forDeletion travels to the handler as packName; dialog must be non-null because
     * setCancelable is called on it first.
     */
    public void download(String url, Dialog dialog, DownloadCallback callback, String forDeletion, int requestCode) {
        dialog.setCancelable(false);
        this.requestCode = requestCode;
        com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
        // 15000 ms connection and response timeout.
        client.setTimeout(15000);

        client.get(url, new WorldDownloadHandler(contentTypes, forDeletion, callback, dialog));
    }

    String[] contentTypes;

    class WorldDownloadHandler extends com.loopj.android.http.BinaryHttpResponseHandler {
        final String packName;
        final DownloadCallback callback;

        WorldDownloadHandler(String[] allowedContentTypes, String packName, DownloadCallback callback, Dialog d) {
            super(allowedContentTypes);
            this.packName = packName;
            this.callback = callback;
            dialog = d;

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
            // The destination ends with a slash, as isInsideDir and ensureDir need for their
            // string concatenation.
            extractWorld(bytes, Environment.getExternalStorageDirectory().getAbsolutePath() + "/games/com.mojang/minecraftWorlds/", packName, callback, progressBar, dialog);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
            // dialog is non-null here because download already called setCancelable on it.
            dialog.cancel();

            callback.onFailure();
            Log.e("onfailure", throwable.toString());
        }

        private NumberProgressBar progressBar;
        Dialog dialog;

        @Override
        public void onProgress(long bytesWritten, long totalSize) {

            // progressBar is assigned only in onStart(), so onStart() must have run first. With
            // bytesWritten = 512 and totalSize = 2048 this sets 25. If totalSize is 0, the double
            // division gives NaN or infinity, and the int cast turns that into 0 or Integer.MAX_VALUE.
            progressBar.setProgress((int) ((double) bytesWritten / (double) totalSize * 100));

            super.onProgress(bytesWritten, totalSize);
        }

        @Override
        public void onStart() {

            LayoutInflater factory = LayoutInflater.from(context);
            final View dialogView = factory.inflate(R.layout.dialog_addon_download, null);
            if (dialog == null)
                dialog = new Dialog(context, R.style.custom_dialog_style);

            dialog.setContentView(dialogView);

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(dialog.getWindow().getAttributes());
            params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9);
            // 90 % of width and 15 % of height: a 1080 by 1920 screen gives 972 by 288 pixels.
            params.height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.15);
            dialog.getWindow().setAttributes(params);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            progressBar = (NumberProgressBar) dialogView.findViewById(R.id.number_progress_bar);
            progressBar.setProgress(0);
            progressBar.setMax(100);
            // Shown without the Activity check that extractWorld uses when hiding.
            dialog.show();

            super.onStart();
        }

        @Override
        public void onFinish() {
            // Hides and cancels the dialog after the request, printing any exception instead of
            // throwing.
            super.onFinish();
            try {
                if (dialog != null) {
                    dialog.hide();
                    dialog.cancel();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
