/*
 * Fetches a small JSON descriptor of the published dataset over HTTP on a new thread and reports
 * its fields through a Callback. It stores dateMax in a static field only after all three required
 * fields have parsed, and getLastRemoteDateMax returns that field; until then the getter returns
 * an empty string. Both callback methods run on the worker thread, not the main thread.
 */
package com.evlevia.eurojackpot.data;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class DatasetDistributionService {

    private static final String TAG = "DatasetDistribution";

    private static final String DISTRIBUTION_URL =
            DatasetManager.DATASET_BASE_URL + "dataset_distribution.json";

    /**
     * letzter bekannter remote dateMax
     */
    private static String lastRemoteDateMax = "";

    public interface Callback {
        void onSuccess(
                int datasetVersion,
                String datasetTier,
                String dateMax,
                String generatedAt
        );

        void onError(Exception e);
    }

    public static String getLastRemoteDateMax() {
        return lastRemoteDateMax;
    }

    /**
     * Führt einen leichten HTTP-Check aus, ob ein neuerer Dataset-Stand
     * veröffentlicht wurde.
     *
     * Erwartet wird dataset_distribution.json mit den Feldern
     * datasetVersion, datasetTier (optional), generatedAt und dateMax.
     */
    public static void fetchLatestDatasetInfo(Callback callback) {

        new Thread(() -> {
            try {
                URL url = new URL(DISTRIBUTION_URL);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);

                StringBuilder response = new StringBuilder();
                // An HTTP error status makes getInputStream throw an IOException, so the request
                // ends in onError instead of being parsed.
                try (BufferedReader reader =
                        new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Lines are joined without separators, which does not affect JSON parsing
                        // because newlines are only whitespace there.
                        response.append(line);
                    }
                } finally {
                    conn.disconnect();
                }

                JSONObject json = new JSONObject(response.toString());

                // getInt and getString throw a JSONException when a key is missing, so
                // datasetVersion, dateMax and generatedAt are required; only datasetTier falls
                // back to "unknown".
                int datasetVersion = json.getInt("datasetVersion");
                String datasetTier = json.optString("datasetTier", "unknown");
                String dateMax = json.getString("dateMax");
                String generatedAt = json.getString("generatedAt");

                lastRemoteDateMax = dateMax;

                callback.onSuccess(datasetVersion, datasetTier, dateMax, generatedAt);

            } catch (Exception e) {
                Log.e(TAG, "Dataset distribution fetch failed", e);
                callback.onError(e);
            }
        }).start();
    }
}
