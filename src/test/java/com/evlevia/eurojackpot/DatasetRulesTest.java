/*
 * Checks DatasetManager's update rules, source modes and status texts, AppDataReader's handling of
 * a downloaded file, and AppDataCache answering callers that overlap. download() writes into
 * appdata_v1 under the app's files dir, and loadMeta is run again after each write so the next
 * assertion sees the new metadata. Because resetApp nulls the manager's static instance before
 * each test, a source mode or metadata loaded in one test does not leak into the next. One test
 * gives the shadowed ConnectivityManager an internet capability to move AUTO mode from the bundled
 * file to the server.
 */
package com.evlevia.eurojackpot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.evlevia.eurojackpot.data.AppDataCache;
import com.evlevia.eurojackpot.data.AppDataReader;
import com.evlevia.eurojackpot.data.DatasetManager;
import com.evlevia.eurojackpot.data.DatasetManager.DatasetSourceMode;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkCapabilities;

public class DatasetRulesTest extends AppTestBase {

    /** The dataset manager after loading the bundled metadata (v7, up to 2026-11-27, 30 draws). */
    private static DatasetManager manager() {
        DatasetManager manager = DatasetManager.getInstance();
        // loadMeta has to run before any version question; the later tests show it prefers a
        // meta_v1.json in appdata_v1 over the bundled one.
        manager.loadMeta(context());
        return manager;
    }

    /** A file as a dataset download leaves it in the app's storage. */
    private static void download(String name, String text) throws Exception {
        File file = new File(context().getFilesDir(), "appdata_v1/" + name);
        // A fresh test has no appdata_v1 directory, and Files.writeString does not create parent
        // directories, so the write would fail without this.
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }

    /**
     * The version argument is spliced in as raw JSON including its trailing comma, so "" leaves
     * datasetVersion out: meta("\"datasetVersion\":7,", "2026-11-20", 30) gives
     * {"datasetVersion":7,"dateMax":"2026-11-20","drawCount":30}.
     */
    private static String meta(String version, String dateMax, int drawCount) {
        return "{" + version + "\"dateMax\":\"" + dateMax + "\",\"drawCount\":" + drawCount + "}";
    }

    @Test
    public void anUpdateIsAnotherVersionANewerDateOrMoreDraws() throws Exception {
        DatasetManager manager = manager();
        manager.setSourceMode(DatasetSourceMode.LOCAL);
        assertEquals("v7", manager.getAvailableVersion(context())); // also notes 2026-11-27 and 30 draws
        // "7", "v7" and "V7" all count as the installed version, and "unknown", a blank and null
        // never count as an update.
        for (String same : new String[] {"7", "v7", "V7", "unknown", " ", null}) {
            assertFalse(same, manager.isUpdateAvailable(same));
        }
        assertTrue(manager.isUpdateAvailable("8"));

        download("meta_v1.json", meta("", "2026-11-27", 30)); // the local version unknown
        manager.loadMeta(context());
        // With no local version known, even a different remote version is not reported as an
        // update.
        assertFalse(manager.isUpdateAvailable("v8"));
        download("meta_v1.json", meta("\"datasetVersion\":7,", "2026-11-20", 30));
        manager.loadMeta(context());
        // Same version but an older local dateMax (2026-11-20 against the remote's) still counts
        // as an update.
        assertTrue(manager.isUpdateAvailable("v7"));
        download("meta_v1.json", meta("\"datasetVersion\":7,", "2026-11-27", 29));
        manager.loadMeta(context());
        // Same version and date, but 29 local draws instead of 30, also counts as an update.
        assertTrue(manager.isUpdateAvailable("v7"));
    }

    @Test
    public void theAvailableVersionFollowsTheSourceMode() throws Exception {
        DatasetManager manager = manager();
        // REMOTE asks the server only, so with none running the answer is "unknown" rather than
        // the bundled v7.
        manager.setSourceMode(DatasetSourceMode.REMOTE);
        assertEquals("unknown", manager.getAvailableVersion(context())); // no server
        StubServer.start();
        assertEquals("v8", manager.getAvailableVersion(context()));
        manager.setSourceMode(DatasetSourceMode.LOCAL);
        assertEquals("v7", manager.getAvailableVersion(context()));
        manager.setSourceMode(DatasetSourceMode.AUTO);
        assertEquals("v7", manager.getAvailableVersion(context())); // no network: the bundled file
        ConnectivityManager connectivity = context().getSystemService(ConnectivityManager.class);
        // The default active network lacks the internet capability; adding it makes AUTO mode
        // answer the server's v8 instead of the bundled v7.
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
        assertEquals("v8", manager.getAvailableVersion(context()));
    }

    @Test
    public void theAsyncCheckFallsBackToTheBundledFile() throws Exception {
        DatasetManager manager = manager();
        manager.setSourceMode(DatasetSourceMode.REMOTE);
        // The one-element array and the latch carry the callback's result out of whichever thread
        // it runs on.
        String[] result = new String[1];
        CountDownLatch done = new CountDownLatch(1);
        manager.checkAvailableVersionAsync(context(), (version, fromRemote) -> {
            result[0] = version + " " + fromRemote;
            done.countDown();
        });
        // waitUntil keeps idling the main looper while it waits, so the callback arrives whether
        // it runs on a background thread or is posted to the main thread.
        waitUntil(() -> done.getCount() == 0);
        assertEquals("v7 false", result[0]);

        // The text depends on both arguments: a newer version means an update, and the same
        // version reads "Up to date" only when it came from the server.
        assertEquals("Update available", manager.getRemoteStatusText(context(), "v8", false));
        assertEquals("Up to date", manager.getRemoteStatusText(context(), "v7", true));
        assertEquals("Bundled dataset ready", manager.getRemoteStatusText(context(), "v7", false));
    }

    @Test
    public void theReaderTakesADownloadedFileFirstAndSkipsMalformedLines() throws Exception {
        AppDataReader reader = new AppDataReader();
        assertEquals(30, reader.readDraws(context()).size());
        // Besides the header the file holds a valid row, a blank line, a row with six numbers, a
        // row with eight numbers and a valid row wrapped in spaces.
        download("draws_v1.csv", "drawDate;m1;m2;m3;m4;m5;e1;e2\n2026-12-15;4;6;22;26;37;5;7\n\n"
                + "2026-12-11;1;2;3;4;5;6\n2026-12-08;1;2;3;4;5;6;7;8\n  2026-12-04;9;14;20;33;48;2;11  \n");
        List<AppDataReader.DrawRow> rows = reader.readDraws(context());
        // Only the two well-formed rows survive; the blank, short and long lines are dropped, and
        // the padded last line is trimmed so it parses, giving e2 = 11.
        assertEquals(2, rows.size());
        assertEquals("2026-12-15", rows.get(0).drawDate);
        assertEquals(11, rows.get(1).e2);
        download("meta_v1.json", meta("\"datasetVersion\":\"V8\",", "2026-12-15", 35));
        AppDataReader.MetaInfo meta = reader.readMeta(context());
        // The version is read from a string here and lower-cased, "V8" becoming "v8".
        assertEquals("v8 2026-12-15 35", meta.datasetVersion + " " + meta.dateMax + " " + meta.drawCount);
    }

    @Test
    public void aCallerWhileTheCacheLoadsIsAnsweredToo() throws Exception {
        // The count of two requires both calls to reach onLoaded, the second being made while the
        // first load is still running.
        CountDownLatch answered = new CountDownLatch(2);
        AppDataCache.Callback callback = new AppDataCache.Callback() {
            @Override
            public void onLoaded(List<AppDataReader.DrawRow> draws) {
                answered.countDown();
            }

            @Override
            public void onError(Exception e) {
            }
        };
        AppDataCache.loadOnce(context(), callback);
        AppDataCache.loadOnce(context(), callback);
        assertTrue(answered.await(5, TimeUnit.SECONDS));
    }
}
