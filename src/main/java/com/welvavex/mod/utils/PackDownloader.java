/*
 * Downloads a zip archive over HTTP, unpacks it into a given folder, then deletes a second path
 * and reports success with the caller's request code. download hands the URL to an async client
 * whose handler receives the whole body as bytes and passes it to extractZip. extractZip writes
 * each entry that isInsideDir accepts and creates folders through ensureDir, which reads the
 * extractDir field set at the start of each extraction.
 */
package com.welvavex.mod.utils;

import cz.msebera.android.httpclient.Header;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class PackDownloader {

    private static String logTag = "DownloadResourcePacks";

    String extractDir;

    /**
     * forDeletion is deleted only after a successful extraction; requestCode is handed back
     * unchanged through onSuccess.
     */
    public void download(String url, DownloadCallback callback, String forDeletion, String extractTo, int requestCode) {
        com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
        client.get(url, new PackDownloadHandler(contentTypes, extractTo, forDeletion, callback, requestCode));
    }

    /**
     * Deletes a writable file, or a readable and writable directory after its contents; a file
     * that cannot be written, or a missing path, is left alone with no error.
     */
    public static void deleteRecursively(String pathname) {
        File f = new File(pathname);
        if (f.isFile()) {
            if (f.canWrite()) {
                f.delete();
                return;
            }
        }
        if (!f.isDirectory() || !f.canRead() || !f.canWrite()) return;
        String[] list = f.list();
        // An empty directory is removed directly; if list is null, both branches are skipped and
        // only the final delete runs.
        if (list != null && list.length == 0) {
            f.delete();
            return;
        }
        if (list != null && list.length > 0) {
            for (String s : list) {
                File currentFile = new File(f.getAbsolutePath() + "/" + s);
                if (currentFile.isDirectory()) {
                    // Subdirectories go through the same checks, so one that fails them stays, and
                    // the final delete of this directory then returns false because it is not
                    // empty.
                    deleteRecursively(currentFile.getAbsolutePath());
                } else if (currentFile.isFile()) {
                    currentFile.delete();
                }
            }
        }
        if (!f.exists()) return;
        f.delete();
    }

    /**
     * The response handler accepts only bodies whose Content-Type matches an entry here; other
     * types end in onFailure.
     */
    String[] contentTypes = new String[]{"application/octet-stream", "application/zip", "text/html; charset=ISO-8859-1", "image/png", "image/jpeg",
            "image/bmp", "application/pdf", "text/html; charset=UTF-8", "image/png;charset=UTF-8"};

    class PackDownloadHandler extends com.loopj.android.http.BinaryHttpResponseHandler {
        final DownloadCallback callback;
        final String cleanupPath;
        int requestCode;

        PackDownloadHandler(String[] textContenTypes, String extractToPath, String cleanUpPath, DownloadCallback callback, int requestCode) {
            super(textContenTypes);
            this.requestCode = requestCode;
            cleanupPath = cleanUpPath;
            targetDir = extractToPath;
            this.callback = callback;
        }

        private String targetDir;

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
            extractZip(bytes, targetDir, cleanupPath, callback, requestCode);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
            callback.onFailure();
            Log.e("onfailure", throwable.toString());
        }

        @Override
        public void onProgress(long bytesWritten, long totalSize) {
            super.onProgress(bytesWritten, totalSize);
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }
    }


    /**
     * Unpacks every entry under destPath and skips entries that resolve outside it. cleanupDir is
     * deleted and onSuccess reported only after the whole archive was read. An IOException, an
     * archive without entries or any other error reports onFailure instead. The result is always
     * false.
     */
    private boolean extractZip(byte[] byteZIP, String destPath, String cleanupDir, DownloadCallback callback, int requestCode) {
        extractDir = destPath;
        try {
            ZipEntry ze;
            // entries also counts directory entries and entries skipped by isInsideDir.
            int size, entries = 0;
            byte[] buffer = new byte[1024];
            ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(byteZIP));
            while ((ze = zip.getNextEntry()) != null) {
                entries++;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                if (!ze.isDirectory()) {
                    // An entry that resolves outside the target is skipped without failing the
                    // whole archive.
                    if (!isInsideDir(extractDir, ze.getName())) {
                        zip.closeEntry();
                        continue;
                    }
                    // Archives need not list a file's folders, so they are made first.
                    new File(extractDir + ze.getName()).getParentFile().mkdirs();
                    FileOutputStream fout = new FileOutputStream(extractDir + ze.getName());
                    try {
                        // Each chunk goes through baos and is written at once; reset empties baos
                        // so earlier chunks are not written again.
                        while ((size = zip.read(buffer)) != -1) {
                            baos.write(buffer, 0, size);
                            fout.write(baos.toByteArray());
                            baos.reset();
                        }
                    } finally {
                        fout.close();
                    }
                } else if (isInsideDir(extractDir, ze.getName())) {
                    // Directory entries only create folders.
                    ensureDir(ze.getName());
                }
                zip.closeEntry();
            }
            zip.close();
            // A body that is no zip archive, such as an HTML page, has no entries.
            if (entries == 0) throw new IOException("No archive entries");
            // Only reached after every entry was read, so the old content is removed once the new
            // content is in place.
            deleteRecursively(cleanupDir);
            callback.onSuccess(requestCode);
        } catch (IOException ie) {
            callback.onFailure();
            ie.printStackTrace();
        } catch (Throwable t) {
            callback.onFailure();
        }
        return false;
    }

    // Keeps archive entries from being written outside the target directory.
    private boolean isInsideDir(String dir, String name) throws IOException {
        // dir must end with a separator, since dir + name is plain string concatenation: dir
        // "/data/p/" with name "../x" gives "/data/x", which fails the prefix check, and dir
        // "/data/p" with name "x" gives "/data/px", which fails it too.
        String base = new File(dir).getCanonicalPath();
        String target = new File(dir + name).getCanonicalPath();
        return target.startsWith(base + File.separator);
    }

    private void ensureDir(String name) {
        File folder = new File(extractDir + name);

        if (!folder.isDirectory())
            folder.mkdirs();
    }
}
