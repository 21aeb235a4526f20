/*
 * Runs the dataset update as a user meets it in MainActivity against StubServer: the status line
 * offers the update, a click downloads the files, and the status, the latest real draw and the
 * history tab then show the new data. Other tests cover a download that stalls, a distribution
 * marked for a tier the app refuses, and a start with no server. startWithOffer waits on both
 * background checks, the status text and the remote date noted by DatasetDistributionService,
 * because either can finish first.
 */
package com.evlevia.eurojackpot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.evlevia.eurojackpot.data.AppDataReader;
import com.evlevia.eurojackpot.data.DatasetDistributionService;
import com.evlevia.eurojackpot.data.DatasetManager;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DatasetUpdateTest extends AppTestBase {

    private static String status(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.tvDatasetStatus)).getText().toString();
    }

    private static String latestDrawTitle(MainActivity activity) {
        // The first text in the real-draw container is its title line, which carries the draw
        // date.
        return texts(activity.findViewById(R.id.realDrawContainer)).get(0);
    }

    /** Starts the app against the running stand-in and waits until both update checks answered. */
    private static MainActivity startWithOffer() throws Exception {
        MainActivity activity = startMain().get();
        waitUntil(() -> status(activity).endsWith("Update available — click here")
                && DatasetDistributionService.getLastRemoteDateMax().equals("2026-12-15"));
        Thread.sleep(200); // the distribution callback notes the tier right after the date
        return activity;
    }

    @Test
    public void anOfferedDatasetIsDownloadedAndShown() throws Exception {
        StubServer.start();
        MainActivity activity = startWithOffer();
        assertEquals("Updated to: 27.11.2026   •   Draws: 30\nStatus: Update available — click here", status(activity));

        // The click starts the download at once, so its toast can be asserted without idling.
        activity.findViewById(R.id.tvDatasetStatus).performClick();
        assertEquals("Dataset update started…", ShadowToast.getTextOfLatestToast());
        // Both the success toast and the "Current" status are awaited, since they are set
        // separately.
        waitUntil(() -> "Dataset successfully updated".equals(ShadowToast.getTextOfLatestToast())
                && status(activity).endsWith("Current"));
        // Each installed file must match the server's copy exactly, so none may be altered or cut
        // short.
        for (String name : new String[] {"meta_v1.json", "draws_v1.csv", "stats_v1.json"}) {
            assertEquals(name, Files.readString(StubServer.STUBS.resolve("dataset-server/" + name)),
                    Files.readString(new File(context().getFilesDir(), "appdata_v1/" + name).toPath()));
        }
        assertEquals("v8", DatasetManager.getInstance().getInstalledVersion(context()));
        assertEquals("Updated to: 15.12.2026   •   Draws: 35\nStatus: Current", status(activity));
        // The real-draw card reloads in the background, so its new date is waited for rather than
        // asserted.
        waitUntil(() -> latestDrawTitle(activity).equals("Latest real draw: 15.12.2026"));

        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(2).select();
        waitUntil(() -> activity.findViewById(R.id.historyContainer) != null
                && !texts(activity.findViewById(R.id.historyContainer)).isEmpty());
        assertEquals("Latest draw: 15.12.2026", texts(activity.findViewById(R.id.historyContainer)).get(0));
    }

    @Test
    public void aDownloadThatBreaksOffLeavesTheDatasetAsItWas() throws Exception {
        StubServer.start();
        // Marking the draws file as stalled makes its download fail after the meta download has
        // been offered.
        StubServer.stalled = "/dataset-server/draws_v1.csv";
        MainActivity activity = startWithOffer();
        activity.findViewById(R.id.tvDatasetStatus).performClick();
        waitUntil(() -> "Draws download failed".equals(ShadowToast.getTextOfLatestToast()));
        // A failed download must leave no draws file in appdata_v1, so the reader still finds the
        // 30 bundled draws.
        assertFalse(new File(context().getFilesDir(), "appdata_v1/draws_v1.csv").exists());
        assertEquals(30, new AppDataReader().readDraws(context()).size());
        // the next start offers the update again
        assertEquals("Updated to: 27.11.2026   •   Draws: 30\nStatus: Update available — click here",
                status(startWithOffer()));
    }

    @Test
    public void aFullDatasetIsRefused() throws Exception {
        // The served files are copied to a temporary root so only this test's copy of the
        // distribution is edited.
        Path root = temp.newFolder().toPath();
        Path server = Files.createDirectories(root.resolve("dataset-server"));
        try (Stream<Path> files = Files.list(StubServer.STUBS.resolve("dataset-server"))) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Files.copy(f, server.resolve(f.getFileName()));
            }
        }
        Path distribution = server.resolve("dataset_distribution.json");
        // Changing the tier from "preview" to "full" is what the app refuses to install.
        Files.writeString(distribution, Files.readString(distribution).replace("\"preview\"", "\"full\""));
        StubServer.start(root);

        MainActivity activity = startWithOffer();
        activity.findViewById(R.id.tvDatasetStatus).performClick();
        // The refusal comes before any download, so a fixed idle is enough instead of a wait.
        idle(500);
        assertEquals("This dataset requires the full version of the app.", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(context().getFilesDir(), "appdata_v1").exists());
        // meta_v1.json is never requested, showing that the tier is checked before any file is
        // fetched.
        assertFalse(StubServer.requests.contains("/dataset-server/meta_v1.json"));
    }

    @Test
    public void withoutTheServerTheBundledDatasetIsCurrent() throws Exception {
        // No StubServer is started, so the update check can only fall back to the bundled dataset.
        MainActivity activity = startMain().get();
        waitForRealDraw(activity);
        // The sleep lets the background check end and the idle then runs whatever it posted,
        // before the status is read.
        Thread.sleep(500);
        idle(500);
        assertEquals("Updated to: 27.11.2026   •   Draws: 30\nStatus: Current", status(activity));
        // Without an offer the status line has no click listener, so tapping it does nothing.
        assertFalse(activity.findViewById(R.id.tvDatasetStatus).hasOnClickListeners());
        assertEquals("Latest real draw: 27.11.2026", latestDrawTitle(activity));
    }
}
