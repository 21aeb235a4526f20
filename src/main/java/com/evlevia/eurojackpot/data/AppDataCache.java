package com.evlevia.eurojackpot.data;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppDataCache {

    private static final String TAG = "APPDATA_CACHE";

    private static List<AppDataReader.DrawRow> cachedDraws = new ArrayList<>();
    private static boolean loaded = false;
    private static boolean loading = false;

    public static synchronized boolean isLoaded() {
        return loaded;
    }

    public static synchronized List<AppDataReader.DrawRow> getDraws() {
        return Collections.unmodifiableList(cachedDraws);
    }

    public static synchronized AppDataReader.DrawRow getLatestDraw() {
        if (cachedDraws == null || cachedDraws.isEmpty()) {
            return null;
        }
        return cachedDraws.get(0);
    }

    public interface Callback {
        void onLoaded(List<AppDataReader.DrawRow> draws);
        void onError(Exception e);
    }

    public static void loadOnce(Context ctx, Callback callback) {
        synchronized (AppDataCache.class) {
            if (loaded) {
                callback.onLoaded(getDraws());
                return;
            }
            if (loading) {
                return;
            }
            loading = true;
        }

        new Thread(() -> {
            try {
                List<AppDataReader.DrawRow> rows =
                        new AppDataReader().readDraws(ctx.getApplicationContext());

                synchronized (AppDataCache.class) {
                    cachedDraws = new ArrayList<>(rows);
                    loaded = true;
                    loading = false;
                }

                Log.d(TAG, "Draws cached: " + rows.size());
                callback.onLoaded(getDraws());

            } catch (Exception e) {
                synchronized (AppDataCache.class) {
                    loading = false;
                }
                Log.e(TAG, "Cache load failed", e);
                callback.onError(e);
            }
        }).start();
    }

    public static synchronized void clear() {
        cachedDraws.clear();
        loaded = false;
        loading = false;
    }
}
