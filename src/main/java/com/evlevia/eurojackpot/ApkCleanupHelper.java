/*
 * Deletes .apk files in the shared Downloads directory whose names contain this app's package
 * name, ignoring case. It returns quietly when the directory is missing or cannot be listed. Each
 * deletion result is logged, and any exception is caught and logged, so callers never see a
 * failure.
 */
package com.evlevia.eurojackpot;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class ApkCleanupHelper {

    public static void cleanupDownloadedApk(Context context) {
        try {
            File downloadDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS
            );

            if (downloadDir == null || !downloadDir.exists()) {
                return;
            }

            File[] files = downloadDir.listFiles();
            if (files == null) {
                return;
            }

            // Both sides are lower-cased, so "COM.EVLEVIA.EUROJACKPOT.APK" still matches the
            // package "com.evlevia.eurojackpot".
            String currentPackage = context.getPackageName().toLowerCase();

            for (File file : files) {
                String name = file.getName().toLowerCase();

                // NUR APKs deiner App
                if (name.endsWith(".apk") && name.contains(currentPackage)) {
                    // A failed delete is only logged and is not retried.
                    boolean deleted = file.delete();
                    Log.d("APK-CLEANUP", "Deleted APK: " + file.getName() + " success=" + deleted);
                }
            }

        } catch (Exception e) {
            Log.e("APK-CLEANUP", "Cleanup failed", e);
        }
    }
}
