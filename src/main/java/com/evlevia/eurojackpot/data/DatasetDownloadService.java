/*
 * Downloads one URL on a new thread into the app's files directory under appdata_v1, the folder
 * AppDataReader checks before its assets. The body is streamed into a .part file, which is renamed
 * to the target name only after the whole body is written, and the .part file is deleted on any
 * failure. The result is posted to the main thread through a Handler, and a null callback is
 * allowed. AppDataCache is not touched, so rows already cached stay in place until it is cleared.
 */
package com.evlevia.eurojackpot.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DatasetDownloadService {

    private static final String TAG = "DATASET_DL";

    public interface DownloadCallback {
        void onSuccess(File file);
        void onError(Exception e);
    }

    public void downloadFile(
            Context ctx,
            String urlString,
            String targetFileName,
            DownloadCallback callback
    ) {

        new Thread(() -> {

            HttpURLConnection connection = null;
            File partFile = null;

            try {

                URL url = new URL(urlString);
                connection = (HttpURLConnection) url.openConnection();
                // Caching is turned off and no-cache headers are sent so that an intermediate
                // cache does not return an older copy of the file.
                connection.setUseCaches(false);
                connection.setRequestProperty("Cache-Control", "no-cache");
                connection.setRequestProperty("Pragma", "no-cache");
                connection.setConnectTimeout(4000);
                connection.setReadTimeout(4000);
                connection.connect();

                int responseCode = connection.getResponseCode();
                // Any status other than 200 counts as a failure, and it is raised before any file
                // is created.
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    throw new Exception("HTTP error: " + responseCode);
                }

                InputStream inputStream = connection.getInputStream();

                File targetFolder = new File(ctx.getFilesDir(), "appdata_v1");
                if (!targetFolder.exists()) {
                    targetFolder.mkdirs();
                }

                File targetFile = new File(targetFolder, targetFileName);
                // Written beside the target and moved over it only when complete.
                partFile = new File(targetFolder, targetFileName + ".part");

                // inputStream is listed as a resource so that it is closed together with the
                // output stream when the copy ends or fails.
                try (inputStream; FileOutputStream outputStream = new FileOutputStream(partFile)) {
                    byte[] buffer = new byte[4096];
                    int bytesRead;

                    while ((bytesRead = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, bytesRead);
                    }

                    outputStream.flush();
                }

                // If the rename fails, the exception path deletes the .part file and reports the
                // failure through onError.
                if (!partFile.renameTo(targetFile)) {
                    throw new Exception("Could not replace " + targetFile);
                }

                new Handler(Looper.getMainLooper()).post(() -> {
                    if (callback != null) {
                        callback.onSuccess(targetFile);
                    }
                });

            } catch (Exception e) {

                Log.e(TAG, "Download failed", e);
                if (partFile != null) {
                    partFile.delete();
                }

                new Handler(Looper.getMainLooper()).post(() -> {
                    if (callback != null) {
                        callback.onError(e);
                    }
                });

            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }

        }).start();
    }
}
