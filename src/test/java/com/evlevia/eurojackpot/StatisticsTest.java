/*
 * Checks the Statistics tab's two bar charts and its footer against the draw history that
 * RealDrawRepository backfills from the results page on StubServer. drawn reads back what a chart
 * painted through Robolectric's ShadowCanvas. expected rebuilds the same top numbers and bar
 * colours from the CSV under stubs/dataset-server. Other tests cover the empty case with no
 * server, merging saved preferences with scraped draws, and parsing the page's ordinal dates up to
 * the prize heading. The repository is a singleton, so the restart test clears its instance to
 * force a fresh load.
 */
package com.evlevia.eurojackpot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.evlevia.eurojackpot.data.RealDrawRepository;
import com.evlevia.eurojackpot.model.DrawResult;
import com.google.android.material.tabs.TabLayout;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;

public class StatisticsTest extends AppTestBase {

    /** What a chart draws: its x labels in order and the colour of each bar. */
    private static List<String> drawn(View chart) {
        // createBitmap throws for a zero width or height, which is one reason showStatistics waits
        // for a laid-out chart.
        Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        List<String> out = new ArrayList<>();
        float bottom = 0;
        // The x labels are the texts on the lowest baseline, the largest y. A first pass finds
        // that baseline and a second pass collects its texts, so texts drawn higher up are
        // excluded.
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            bottom = Math.max(bottom, shadow.getDrawnTextEvent(i).y);
        }
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            if (shadow.getDrawnTextEvent(i).y == bottom) {
                out.add(shadow.getDrawnTextEvent(i).text);
            }
        }
        // Bar colours follow the labels in the same list, so a single equality check covers both
        // order and colouring.
        for (int i = 0; i < shadow.getRectPaintHistoryCount(); i++) {
            out.add(Integer.toHexString(shadow.getDrawnRect(i).paint.getColor()));
        }
        return out;
    }

    private static MainActivity showStatistics(MainActivity activity) throws InterruptedException {
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // The chart exists only after the pager builds the page and has a width only after layout;
        // drawing earlier would fail.
        waitUntil(() -> activity.findViewById(R.id.chartMain) != null
                && activity.findViewById(R.id.chartMain).getWidth() > 0);
        return activity;
    }

    /** The top numbers of the newest 24 draws (the page's), in the stand-in's own data, as drawn. */
    private static List<String> expected(int from, int count, int max, int top) throws Exception {
        // Row 0 is a header; subList(1, 25) takes the next 24 rows, matching the 24 draws the
        // repository keeps.
        List<String> lines = Files.readAllLines(StubServer.STUBS.resolve("dataset-server/draws_v1.csv"));
        int[] counts = new int[max + 1];
        for (String line : lines.subList(1, 25)) {
            String[] p = line.split(";");
            // Callers pass columns 1 to 5 for main numbers and columns 6 to 7 for euro numbers.
            for (int i = from; i < from + count; i++) {
                counts[Integer.parseInt(p[i])]++;
            }
        }
        List<Integer> numbers = new ArrayList<>();
        for (int n = 1; n <= max; n++) {
            numbers.add(n);
        }
        // Higher count first; equal counts put the smaller number first.
        numbers.sort((a, b) -> counts[a] != counts[b] ? counts[b] - counts[a] : a - b);
        numbers = numbers.subList(0, top);
        int high = counts[numbers.get(0)];
        int low = counts[numbers.get(top - 1)];
        List<String> out = new ArrayList<>();
        for (int n : numbers) {
            out.add(String.valueOf(n));
        }
        for (int n : numbers) {
            // Position of a count between the lowest and highest of the top list: with high 6 and
            // low 3, a count of 4 gives 0.333…, which is not below 0.33, so yellow. If all counts
            // are equal, 0/0 is NaN, every comparison is false, and every bar is red.
            float relative = (float) (counts[n] - low) / (high - low);
            out.add(Integer.toHexString(relative < 0.33f ? Color.BLUE : relative < 0.66f ? Color.YELLOW : Color.RED));
        }
        return out;
    }

    private static String footer(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.tvStatsFooter)).getText().toString();
    }

    @Test
    public void chartsTheMostFrequentNumbersOfTheBackfilledHistory() throws Exception {
        StubServer.start();
        ActivityController<MainActivity> first = startMain();
        waitUntil(() -> RealDrawRepository.getInstance().getLastThreeMonths().size() == 24);
        MainActivity activity = showStatistics(first.get());
        // Top 10 of the main numbers 1 to 50, and top 5 of the euro numbers 1 to 12.
        List<String> main = expected(1, 5, 50, 10);
        List<String> euro = expected(6, 2, 12, 5);
        assertEquals(main, drawn(activity.findViewById(R.id.chartMain)));
        assertEquals(euro, drawn(activity.findViewById(R.id.chartEuro)));
        assertTrue(footer(activity), footer(activity).startsWith("Demo Preview • "));
        assertTrue(footer(activity), footer(activity).contains("EuroJackpotLab Dataset v7 • Updated to 2026-11-27"));

        // the next start reads the saved history and leaves the page alone
        first.pause().stop().destroy();
        // Clearing here means the check below sees only what the second start requested.
        StubServer.requests.clear();
        // Dropping the singleton makes the second start build a new repository, which must take
        // the history from saved storage rather than from memory.
        setStatic(RealDrawRepository.class, "INSTANCE", null);
        activity = showStatistics(startMain().get());
        assertEquals(main, drawn(activity.findViewById(R.id.chartMain)));
        assertFalse(StubServer.requests.contains("/results-page/results.html"));
    }

    @Test
    public void withoutTheResultsPageThereIsNoData() throws Exception {
        MainActivity activity = startMain().get();
        // This test starts no stub server, so the fetches fail; the pause gives them time to
        // finish failing before the tab is read.
        Thread.sleep(500);
        showStatistics(activity);
        assertEquals("No draw history yet: no statistics", footer(activity));
        // Empty lists mean the chart painted no label and no bar.
        assertEquals(new ArrayList<String>(), drawn(activity.findViewById(R.id.chartMain)));
        assertEquals(new ArrayList<String>(), drawn(activity.findViewById(R.id.chartEuro)));
    }

    private static List<String> history() {
        List<String> out = new ArrayList<>();
        for (DrawResult d : RealDrawRepository.getInstance().getLastThreeMonths()) {
            out.add(d.getDrawDate() + " " + d.getMainNumbers() + d.getEuroNumbers());
        }
        return out;
    }

    @Test
    public void theBackfillMergesSavedAndScrapedDrawsByDateNewestFirst() throws Exception {
        // Seeds saved history as JSON arrays of date, comma-separated main numbers and
        // comma-separated euro numbers; commit writes synchronously, so the data is there before
        // startMain reads it.
        context().getSharedPreferences("real_history", Context.MODE_PRIVATE).edit().putString("draws_json",
                "[[\"15.12.2026\",\"1,2,3,4,5\",\"1,2\"],[\"09.12.2026\",\"10,20,30,40,50\",\"3,4\"],"
                        + "[\"02.01.2026\",\"1,2,3,4,5\",\"1,2\"]]").commit();
        StubServer.start();
        startMain();
        waitUntil(() -> RealDrawRepository.getInstance().getLastThreeMonths().size() == 24);
        List<String> history = history();
        // The saved entry for this date has other numbers, but the scraped entry replaces it.
        assertEquals("15.12.2026 [4, 6, 22, 26, 37][5, 7]", history.get(0)); // the page's numbers win
        assertEquals("11.12.2026", history.get(1).substring(0, 10));
        // A saved date the page lacks is kept and slotted between scraped dates.
        assertEquals("09.12.2026 [10, 20, 30, 40, 50][3, 4]", history.get(2));
        assertEquals("08.12.2026", history.get(3).substring(0, 10));
        // the page's newest 24 and the saved 9 December: the oldest of them and the saved 2 January drop out
        assertEquals("29.09.2026", history.get(23).substring(0, 10));
    }

    @Test
    public void theBackfillReadsEachDateFormAndStopsAtThePrizeHeading() throws Exception {
        Path root = temp.newFolder().toPath();
        Files.createDirectories(root.resolve("results-page"));
        StringBuilder page = new StringBuilder("<html><body><h2>Latest Result</h2>");
        // Dates in weekday, ordinal day, month name and year form, using all four suffixes; each
        // comes out as day.month.year.
        for (String date : Arrays.asList("Friday 4th December 2026", "Tuesday 1st December 2026",
                "Tuesday 3rd November 2026", "Friday 2nd October 2026")) {
            page.append("<div><p>").append(date).append("</p><ul><li>1</li><li>12</li><li>23</li>"
                    + "<li>34</li><li>45</li><li>6</li><li>7</li></ul></div>");
        }
        // This draw is newer than all the others but is missing from the expected history, so
        // parsing stops at the prize heading.
        page.append("<h2>Prize Breakdown</h2><div><p>Friday 11th December 2026</p><ul><li>1</li><li>2</li>"
                + "<li>3</li><li>4</li><li>5</li><li>6</li><li>7</li></ul></div></body></html>");
        Files.writeString(root.resolve("results-page/results.html"), page.toString());
        StubServer.start(root);
        startMain();
        // Waits only for a non-empty history, because this page gives four draws, not 24.
        waitUntil(() -> !RealDrawRepository.getInstance().getLastThreeMonths().isEmpty());
        assertEquals(Arrays.asList("04.12.2026 [1, 12, 23, 34, 45][6, 7]", "01.12.2026 [1, 12, 23, 34, 45][6, 7]",
                "03.11.2026 [1, 12, 23, 34, 45][6, 7]", "02.10.2026 [1, 12, 23, 34, 45][6, 7]"), history());
    }
}
