/*
 * Keeps the installed dataset's metadata and compares it with an "available" dataset description
 * to decide whether an update exists. loadMeta fills the local fields through AppDataReader and
 * stores the version in SharedPreferences. The available description comes either from a bundled
 * asset or from an HTTP request. Only the asset read sets availableDateMax and availableDrawCount,
 * which isUpdateAvailable compares along with the version. Version strings go through
 * normalizeVersionValue, so "7", "V7" and "v7" compare equal. checkAvailableVersionAsync does the
 * lookups on a background thread and posts the result to the main thread.
 */
package com.evlevia.eurojackpot.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evlevia.eurojackpot.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import org.json.JSONObject;

public class DatasetManager {

    private static final String TAG = "DATASET";
    /**
     * Holds only the last checked version; the installed version is kept in a separate
     * "dataset_meta" preferences file.
     */
    private static final String PREFS = "dataset_prefs";
    private static final String KEY_VERSION = "dataset_version";
    private static final String KEY_LAST_CHECKED_VERSION = "last_checked_version";

    /** Base address of the dataset server; the JVM system property eurojackpot.dataset.url sets it. */
    public static final String DATASET_BASE_URL = System.getProperty(
            "eurojackpot.dataset.url", "http://10.0.2.2:5172/downloads/eurojackpot-generator/");

    /**
     * Built once when the class loads, so changing the system property afterwards does not change
     * this URL.
     */
    private static final String REMOTE_META_URL = DATASET_BASE_URL + "meta_available.json";

    private static DatasetManager instance;

    // lokaler Stand
    private String datasetVersion = "unknown";
    /**
     * Compared with the available values in isUpdateAvailable. An empty dateMax turns off the date
     * check, but a count of 0 still counts as an update against any positive available count.
     */
    private int drawCount = 0;
    private String generatedAt = "";
    private String dateMax = "";

    // verfügbarer Remote-Stand
    private String availableDateMax = "";
    /**
     * Written only by getAvailableVersionLocal, so a remote lookup leaves the previous values in
     * place.
     */
    private int availableDrawCount = 0;

    private DatasetManager() {}

    public static DatasetManager getInstance() {
        if (instance == null) {
            instance = new DatasetManager();
        }
        return instance;
    }

    // --------------------------------------------------
    // ENUM
    // --------------------------------------------------
    public enum DatasetSourceMode {
        LOCAL,
        REMOTE,
        AUTO
    }

    // --------------------------------------------------
    // CALLBACK
    // --------------------------------------------------
    public interface VersionCallback {
        void onResult(String availableVersion, boolean loadedFromRemote);
    }

    // --------------------------------------------------
    // LOKALER META-STAND
    // --------------------------------------------------
    private void saveInstalledVersion(Context context) {
        if (context == null || datasetVersion == null) return;

        SharedPreferences prefs =
                context.getSharedPreferences("dataset_meta", Context.MODE_PRIVATE);

        prefs.edit()
                .putString("installed_dataset_version", datasetVersion)
                .apply();
    }

    private String loadInstalledVersion(Context context) {
        if (context == null) return null;

        SharedPreferences prefs =
                context.getSharedPreferences("dataset_meta", Context.MODE_PRIVATE);

        return prefs.getString("installed_dataset_version", null);
    }

    /**
     * Copies the metadata read by AppDataReader into the fields and stores the version. An
     * exception is only logged; if the read fails, the fields keep their earlier values.
     */
    public void loadMeta(Context context) {
        try {
            AppDataReader reader = new AppDataReader();
            AppDataReader.MetaInfo meta = reader.readMeta(context);

            this.datasetVersion = meta.datasetVersion;
            this.drawCount = meta.drawCount;
            this.generatedAt = meta.generatedAt;
            this.dateMax = meta.dateMax;

            Log.d(TAG,
                    "version=" + datasetVersion +
                            ", draws=" + drawCount +
                            ", generatedAt=" + generatedAt +
                            ", dateMax=" + dateMax);

            // The raw, unnormalized version is stored, so getInstalledVersion can return it on a
            // later run before loadMeta has been called again.
            saveInstalledVersion(context);

        } catch (Exception e) {
            Log.e(TAG, "Failed to load dataset meta", e);
        }
    }

    /**
     * Falls back to "unknown" when no version has been stored yet or the context is null.
     */
    public String getInstalledVersion(Context context) {
        String installed = loadInstalledVersion(context);
        return installed != null ? installed : "unknown";
    }

    /**
     * The value is normalized before it is stored, so "12" is saved as "v12".
     */
    public void saveLastCheckedVersion(Context context, String availableVersion) {
        context
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_LAST_CHECKED_VERSION, normalizeVersionValue(availableVersion))
                .apply();
    }

    public String getLastCheckedVersion(Context context) {
        return context
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_LAST_CHECKED_VERSION, "unknown");
    }

    /**
     * Any one of three independent signals means an update: a different version, a later dateMax
     * or a higher draw count. Example: local "v12" and available "12" both normalize to "v12", so
     * the versions match. An available drawCount of 610 against a local 600 still returns true.
     */
    public boolean isUpdateAvailable(String available) {

        String local = normalizeVersionValue(datasetVersion);
        String remote = normalizeVersionValue(available);

        // If either side is unknown, versions are not compared at all, so a failed lookup never
        // reports a version difference.
        boolean versionDifference =
                !isUnknown(local) &&
                        !isUnknown(remote) &&
                        !local.equalsIgnoreCase(remote);

        boolean remoteDateIsNewer =
                isRemoteDateNewer(availableDateMax, dateMax);

        boolean drawCountIncreased =
                availableDrawCount > drawCount;

        return versionDifference || remoteDateIsNewer || drawCountIncreased;
    }

    /**
     * Expects ISO dates such as "2024-05-10". A blank or unparsable date on either side returns
     * false, so a bad date never signals an update.
     */
    private boolean isRemoteDateNewer(String remoteDate, String localDate) {
        try {
            if (remoteDate == null || localDate == null ||
                    remoteDate.trim().isEmpty() ||
                    localDate.trim().isEmpty()) {
                return false;
            }

            LocalDate remote = LocalDate.parse(remoteDate.trim());
            LocalDate local = LocalDate.parse(localDate.trim());

            return remote.isAfter(local);

        } catch (Exception e) {
            return false;
        }
    }

    public String getDatasetLabel() {
        if (isUnknown(datasetVersion)) {
            return "EuroJackpotLab Dataset";
        }
        return "EuroJackpotLab Dataset " + datasetVersion;
    }

    public String getDatasetVersion() {
        return datasetVersion;
    }

    /**
     * Unlike getDatasetVersion, this returns the normalized form.
     */
    public String getInstalledDatasetVersion() {
        return normalizeVersionValue(datasetVersion);
    }

    public int getDrawCount() {
        return drawCount;
    }

    public String getGeneratedAt() {
        return generatedAt;
    }

    public String getDateMax() {
        return dateMax;
    }

    // --------------------------------------------------
    // SOURCE
    // --------------------------------------------------
    private DatasetSourceMode sourceMode = DatasetSourceMode.AUTO;

    /**
     * Read by both getAvailableVersion and checkAvailableVersionAsync.
     */
    public void setSourceMode(DatasetSourceMode mode) {
        this.sourceMode = mode;
    }

    public DatasetSourceMode getSourceMode() {
        return sourceMode;
    }

    // --------------------------------------------------
    // REMOTE / LOCAL AVAILABLE VERSION
    // --------------------------------------------------
    public String getAvailableVersion(Context context) {

        // In AUTO mode the remote lookup is used only if an internet-capable network is active. A
        // failed remote lookup here returns "unknown" and does not fall back to the asset.
        switch (sourceMode) {
            case LOCAL:
                return getAvailableVersionLocal(context);

            case REMOTE:
                return getAvailableVersionRemote(context);

            case AUTO:
            default:
                if (isNetworkAvailable(context)) {
                    return getAvailableVersionRemote(context);
                }
                return getAvailableVersionLocal(context);
        }
    }

    private String getAvailableVersionLocal(Context context) {
        try {
            InputStream is = context.getAssets().open("appdata_v1/meta_available.json");

            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();

            String json = new String(buffer, StandardCharsets.UTF_8);
            JSONObject obj = new JSONObject(json);

            // These fields are shared state that isUpdateAvailable reads later.
            availableDateMax = obj.optString("dateMax", "");
            availableDrawCount = obj.optInt("drawCount", 0);

            Log.d(TAG, "Remote dateMax: " + availableDateMax);
            Log.d(TAG, "Remote drawCount: " + availableDrawCount);

            // opt returns the raw JSON value, so a numeric 12 becomes "v12".
            return normalizeVersionValue(obj.opt("datasetVersion"));

        } catch (Exception e) {
            Log.e(TAG, "Failed to load available dataset version", e);
            // If the failure happens before the fields are set, availableDateMax and
            // availableDrawCount keep their previous values.
            return "unknown";
        }
    }

    /**
     * Fetches meta_available.json from the server and returns only its normalized version. A
     * non-200 response or any exception yields "unknown".
     */
    private String getAvailableVersionRemote(Context context) {
        HttpURLConnection connection = null;

        try {
            URL url = new URL(REMOTE_META_URL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            // Turning off the cache and sending no-cache headers makes the request fetch a fresh
            // copy rather than a stored response.
            connection.setUseCaches(false);
            connection.setRequestProperty("Cache-Control", "no-cache");
            connection.setRequestProperty("Pragma", "no-cache");
            // Timeouts of two seconds each, so an unreachable server fails fast.
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(2000);
            connection.connect();

            int responseCode = connection.getResponseCode();

            if (responseCode != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "Remote dataset version check failed: HTTP " + responseCode);
                return "unknown";
            }

            InputStream is = connection.getInputStream();
            ByteArrayOutputStream output = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int len;

            while ((len = is.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }

            is.close();

            String json = output.toString(StandardCharsets.UTF_8.name());
            JSONObject obj = new JSONObject(json);

            String detectedVersion =
                    normalizeVersionValue(obj.opt("datasetVersion"));

            Log.d(TAG, "Remote dataset version: " + detectedVersion);

            return detectedVersion;

        } catch (Exception e) {
            Log.w(TAG, "Remote dataset version unavailable", e);
            return "unknown";
        } finally {
            // Runs on every path, including the early return after a non-200 response.
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Calls back with the version and whether the server supplied it. The remote flag is true only
     * when the server returned a known version. A null callback is ignored.
     */
    public void checkAvailableVersionAsync(Context context, VersionCallback callback) {

        new Thread(() -> {

            String version;
            boolean remote = false;

            try {

                // Both REMOTE and AUTO try the network directly here, without the
                // isNetworkAvailable check.
                if (sourceMode == DatasetSourceMode.REMOTE ||
                        sourceMode == DatasetSourceMode.AUTO) {

                    version = getAvailableVersionRemote(context);
                    remote = !isUnknown(version);

                    // Falling back to the asset also refreshes availableDateMax and
                    // availableDrawCount.
                    if (isUnknown(version)) {
                        version = getAvailableVersionLocal(context);
                        remote = false;
                    }

                } else {
                    version = getAvailableVersionLocal(context);
                }

            } catch (Exception e) {
                version = getAvailableVersionLocal(context);
                remote = false;
            }

            String finalVersion = normalizeVersionValue(version);
            // Effectively final copies are needed so the posted lambda can capture them.
            boolean finalRemote = remote;

            // Posts to the main looper so the callback can update UI views.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (callback != null) {
                    callback.onResult(finalVersion, finalRemote);
                }
            });

        }).start();
    }

    public String getUpdateStatusText(Context context, String available) {

        if (isUpdateAvailable(available)) {
            return context.getString(R.string.dataset_status_update_available);
        }

        return context.getString(R.string.dataset_status_up_to_date);
    }

    /**
     * Gives three outcomes: update available; up to date when the server confirmed it; otherwise
     * local ready.
     */
    public String getRemoteStatusText(Context context,
                                      String available,
                                      boolean detectedFromServer) {

        if (isUpdateAvailable(available)) {
            return context.getString(R.string.dataset_status_update_available);
        }

        if (detectedFromServer) {
            return context.getString(R.string.dataset_status_up_to_date);
        }

        return context.getString(R.string.dataset_status_local_ready);
    }

    /**
     * True only when the active network reports the INTERNET capability. A null manager, a missing
     * network or any exception gives false.
     */
    private boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cm == null) return false;

            NetworkCapabilities caps =
                    cm.getNetworkCapabilities(cm.getActiveNetwork());

            return caps != null &&
                    caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Turns null or blank into "unknown", prefixes all-digit values with "v" and lowercases
     * "V"-prefixed digits. Example: " V7 " becomes "v7" and "7" becomes "v7"; other strings are
     * only trimmed.
     */
    private String normalizeVersionValue(Object rawValue) {

        if (rawValue == null) return "unknown";

        String value = String.valueOf(rawValue).trim();

        if (value.isEmpty()) return "unknown";

        if (value.matches("^\\d+$")) {
            return "v" + value;
        }

        if (value.matches("^[vV]\\d+$")) {
            return value.toLowerCase();
        }

        return value;
    }

    /**
     * Treats null, blank or any casing of "unknown" as unknown.
     */
    private boolean isUnknown(String value) {
        return value == null ||
                value.trim().isEmpty() ||
                "unknown".equalsIgnoreCase(value.trim());
    }
}
