/*
 * Fetches the latest EuroJackpot draw over HTTP and reports it through a callback. loadLatestDraw
 * enqueues an asynchronous OkHttp request, and the response handler reads the JSON body, takes the
 * first entry of its "results" array and pulls all digit runs out of its number string with
 * parseNumbers. The first five numbers become the main numbers and the next two the Euro numbers.
 * Every failure (network, HTTP status, JSON shape, too few numbers) ends in onError instead. Both
 * outcomes are delivered on OkHttp's background thread, not the UI thread.
 */
package com.evlevia.eurojackpot;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RealDrawService {

    /**
     * Read once when the class loads; the system property "eurojackpot.lottery.url" overrides the
     * built-in endpoint.
     */
    private static final String URL = System.getProperty(
            "eurojackpot.lottery.url", "https://apis.is/lottery/eurojackpot");

    public interface ResultCallback {
        void onSuccess(List<Integer> mainNumbers, List<Integer> euroNumbers, String drawDate);
        void onError(Exception e);
    }

    /**
     * One client per service instance, shared by all calls made through it.
     */
    private final OkHttpClient client = new OkHttpClient();

    /**
     * Returns at once; a null callback is allowed and simply discards the result.
     */
    public void loadLatestDraw(final ResultCallback callback) {
        Request request = new Request.Builder().url(URL).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // A non-2xx reply closes the body unread and reports an IOException such as "HTTP
                // 503".
                if (!response.isSuccessful()) {
                    response.close();
                    if (callback != null) {
                        callback.onError(new IOException("HTTP " + response.code()));
                    }
                    return;
                }

                String json = response.body().string();

                try {
                    JSONObject root = new JSONObject(json);
                    JSONArray results = root.getJSONArray("results");

                    // An empty array is turned into a JSONException so it reaches onError through
                    // the catch below; index 0 is taken as the latest draw.
                    if (results.length() == 0) {
                        throw new JSONException("No results");
                    }

                    JSONObject latest = results.getJSONObject(0);

                    // A missing date yields an empty string rather than an error.
                    String drawDate = latest.optString("date", "");

                    String lottoString;
                    // "lotto" wins when both fields are present.
                    if (latest.has("lotto")) {
                        lottoString = latest.getString("lotto");
                    } else if (latest.has("numbers")) {
                        lottoString = latest.getString("numbers");
                    } else {
                        throw new JSONException("No numbers field found");
                    }

                    List<Integer> allNumbers = parseNumbers(lottoString);

                    // Extra numbers beyond the seventh are ignored.
                    if (allNumbers.size() < 7) {
                        throw new JSONException("Not enough numbers in response");
                    }

                    // First five are the main numbers, the next two the Euro numbers
                    List<Integer> mainNumbers = new ArrayList<>(allNumbers.subList(0, 5));
                    List<Integer> euroNumbers = new ArrayList<>(allNumbers.subList(5, 7));

                    if (callback != null) {
                        callback.onSuccess(mainNumbers, euroNumbers, drawDate);
                    }

                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                }
            }
        });
    }

    /**
     * Any non-digit character ends a number, so "5, 12 23-34 45 (2 8)" gives [5, 12, 23, 34, 45,
     * 2, 8] and no value can be negative.
     */
    private List<Integer> parseNumbers(String text) {
        List<Integer> numbers = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            if (Character.isDigit(c)) {
                sb.append(c);
            } else {
                if (sb.length() > 0) {
                    int value = Integer.parseInt(sb.toString());
                    numbers.add(value);
                    sb.setLength(0);
                }
            }
        }

        // Flushes a number that runs to the end of the text, which has no separator after it.
        if (sb.length() > 0) {
            int value = Integer.parseInt(sb.toString());
            numbers.add(value);
        }

        return numbers;
    }
}
