/*
 * Keeps one process-wide copy of the draw rows read by AppDataReader and reads them on a
 * background thread, with at most one read running at a time. loadOnce queues each caller's
 * Callback, and the first caller starts the read; when it ends, every queued callback gets either
 * the rows or the exception. The class lock guards all shared fields, and clear resets the state
 * so the next loadOnce reads the files again.
 */
package com.evlevia.eurojackpot.data;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppDataCache {

    private static final String TAG = "APPDATA_CACHE";

    /**
     * Replaced on each load or clear and never changed in place, so a list returned earlier by
     * getDraws keeps its contents.
     */
    private static List<AppDataReader.DrawRow> cachedDraws = new ArrayList<>();
    private static boolean loaded = false;
    private static boolean loading = false;
    private static final List<Callback> waiting = new ArrayList<>();

    public static synchronized boolean isLoaded() {
        return loaded;
    }

    public static synchronized List<AppDataReader.DrawRow> getDraws() {
        return Collections.unmodifiableList(cachedDraws);
    }

    /**
     * Index 0 is the first data row of the CSV; the cache does not sort the rows.
     */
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
                // When the data is already loaded, the callback runs at once on the calling
                // thread, not on the loader thread.
                callback.onLoaded(getDraws());
                return;
            }
            waiting.add(callback);
            // A read is already running, and this queued callback will receive its result.
            if (loading) {
                return;
            }
            loading = true;
        }

        new Thread(() -> {
            List<Callback> callbacks;
            try {
                List<AppDataReader.DrawRow> rows =
                        new AppDataReader().readDraws(ctx.getApplicationContext());

                synchronized (AppDataCache.class) {
                    cachedDraws = new ArrayList<>(rows);
                    loaded = true;
                    loading = false;
                    // The callbacks are copied and then run after the lock is released, so the
                    // lock is not held while they run.
                    callbacks = new ArrayList<>(waiting);
                    waiting.clear();
                }

                Log.d(TAG, "Draws cached: " + rows.size());
                for (Callback c : callbacks) c.onLoaded(getDraws());

            } catch (Exception e) {
                synchronized (AppDataCache.class) {
                    loading = false;
                    callbacks = new ArrayList<>(waiting);
                    waiting.clear();
                }
                Log.e(TAG, "Cache load failed", e);
                for (Callback c : callbacks) c.onError(e);
            }
        }).start();
    }

    public static synchronized void clear() {
        cachedDraws = new ArrayList<>();
        loaded = false;
        loading = false;
    }
}
