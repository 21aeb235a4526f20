/*
 * Drives the generator tab of MainActivity as a user does: picking a count and a model, drawing
 * rows, comparing saved rows with the latest real draw, the main menu, and the locked captain
 * button. Generated rows live in the "draw_history" preferences under all_draws; saveRows writes
 * them there before a start, and draw waits until the generator has written them. shownRows reads
 * the rows back from the cards in resultsContainer by parsing the ball texts, so both sides meet
 * in the same "m1,..,m5 | e1,e2" form.
 */
package com.evlevia.eurojackpot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;


import com.evlevia.eurojackpot.data.RealDrawRepository;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

public class GeneratorTabTest extends AppTestBase {

    private static SharedPreferences prefs(String name) {
        return context().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Saved rows as the generator stores them: [["m1,..,m5","e1,e2"], ...]. */
    private static void saveRows(String... rows) throws Exception {
        // Each row is split at " | " into a two-string array, so "1,2,3,4,5 | 1,2" becomes
        // ["1,2,3,4,5","1,2"].
        JSONArray all = new JSONArray();
        for (String row : rows) {
            String[] parts = row.split(" \\| ");
            all.put(new JSONArray(Arrays.asList(parts[0], parts[1])));
        }
        // commit writes synchronously, so the rows are on disk before the activity is started;
        // last_gen_count is set to the number of rows.
        prefs("draw_history").edit().putString("all_draws", all.toString())
                .putInt("last_gen_count", rows.length).putLong("last_gen_time", 1L).commit();
    }

    /** The rows shown: each card's seven balls as "m1,..,m5 | e1,e2". */
    private static List<String> shownRows(MainActivity activity) {
        // Only the first child of each card, which holds the seven ball texts, is read; the hits
        // text that follows is left out.
        LinearLayout results = activity.findViewById(R.id.resultsContainer);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < results.getChildCount(); i++) {
            List<Integer> n = new ArrayList<>();
            for (String s : texts(((ViewGroup) results.getChildAt(i)).getChildAt(0))) {
                // Ball texts are zero-padded, so "03" is parsed to 3, and the row is built from
                // the numbers.
                n.add(Integer.parseInt(s));
            }
            // The first five numbers are the main numbers and the rest the euro numbers: 03 07 10
            // 11 12 04 09 gives "3,7,10,11,12 | 4,9".
            rows.add(join(n.subList(0, 5)) + " | " + join(n.subList(5, n.size())));
        }
        return rows;
    }

    private static String join(List<Integer> numbers) {
        StringBuilder sb = new StringBuilder();
        for (int n : numbers) {
            // A comma is put before every number except the first.
            sb.append(sb.length() > 0 ? "," : "").append(n);
        }
        return sb.toString();
    }

    private static void assertValidRow(String row) {
        String[] parts = row.split(" \\| ");
        // Five main numbers from 1 to 50 and two euro numbers from 1 to 12.
        assertSortedUnique(row, parts[0], 5, 50);
        assertSortedUnique(row, parts[1], 2, 12);
    }

    private static void assertSortedUnique(String row, String csv, int count, int max) {
        String[] values = csv.split(",");
        assertEquals(row, count, values.length);
        for (int i = 0; i < count; i++) {
            int v = Integer.parseInt(values[i]);
            assertTrue(row, v >= 1 && v <= max);
            // Each value must exceed the one before, which rejects duplicates as well as unsorted
            // rows: in "3,3,..." the second 3 fails.
            assertTrue(row, i == 0 || Integer.parseInt(values[i - 1]) < v);
        }
    }

    private static void clickMenuItem(PopupMenu popup, int index) {
        // The shadow's listener is called with the chosen item just as a tap would call it, and
        // the idle runs what the handler posted.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(index));
        idle(100);
    }

    /** Picks the count and the model as a user does, presses Draw and waits until the rows are saved. */
    private static List<String> draw(MainActivity activity, int count, int model) throws Exception {
        ((Spinner) activity.findViewById(R.id.spinnerDrawCount)).setSelection(count - 1);
        // The model index is the position of the item in this menu; index 1 is the one whose label
        // is "Frequency".
        activity.findViewById(R.id.btnQuickPickMenu).performClick();
        clickMenuItem(ShadowPopupMenu.getLatestPopupMenu(), model);
        activity.findViewById(R.id.drawButton).performClick();
        waitUntil(() -> {
            String saved = prefs("draw_history").getString("all_draws", "[]");
            // "[]" is absent once the list holds rows, and splitting at "],[" gives one part per
            // row: three rows [[a,b],[c,d],[e,f]] give three parts.
            return !saved.contains("[]") && saved.split("\\],\\[").length == count;
        });
        // The idle lets the reveal finish its main-thread steps before the cards are read.
        idle(500);
        return shownRows(activity);
    }

    @Test
    public void drawsTheRowsAndShowsThemAgainOnTheNextStart() throws Exception {
        ActivityController<MainActivity> controller = startMain();
        MainActivity activity = controller.get();
        List<String> rows = draw(activity, 3, 1);
        // Choosing model 1 renames the menu button to that model.
        assertEquals("Frequency", ((Button) activity.findViewById(R.id.btnQuickPickMenu)).getText().toString());
        assertEquals(3, rows.size());
        rows.forEach(GeneratorTabTest::assertValidRow);
        assertTrue(((TextView) activity.findViewById(R.id.lastGenInfoText)).getText().toString()
                .startsWith("Last generation: 3 rows on "));

        controller.pause().stop().destroy();
        // A new start after destroy shows the same rows again, read back from the preferences.
        assertEquals(rows, shownRows(startMain().get()));
    }

    @Test
    public void showsTheLatestDrawOfTheDataset() throws Exception {
        MainActivity activity = startMain().get();
        waitForRealDraw(activity);
        // The title comes first, then the five main and two euro balls, each as two digits.
        assertEquals(Arrays.asList("Latest real draw: 27.11.2026", "03", "07", "29", "41", "45", "04", "09"),
                texts(activity.findViewById(R.id.realDrawContainer)));
    }

    @Test
    public void leavingWhileTheRowsAreDrawnDoesNotCrash() throws Exception {
        ActivityController<MainActivity> controller = startMain();
        // The test passes if nothing throws: the draw is started and the activity destroyed while
        // the reveal is still running.
        controller.get().findViewById(R.id.drawButton).performClick();
        Thread.sleep(300); // the reveal's steps wait on the main thread
        controller.pause().stop().destroy();
        // The sleep and idle let the reveal's pending steps run against the destroyed activity.
        Thread.sleep(1000);
        idle(1000);
    }

    @Test
    public void everyModelYieldsValidRows() throws Exception {
        // a saved real history gives the weighted models their counts
        prefs("real_history").edit().putString("draws_json", "[[\"27.11.2026\",\"3,7,29,41,45\",\"4,9\"],"
                + "[\"24.11.2026\",\"6,20,26,35,44\",\"1,8\"],[\"20.11.2026\",\"6,37,43,46,48\",\"6,9\"]]").commit();
        MainActivity activity = startMain().get();
        // The three saved real draws reach the repository at start, giving the weighted models
        // their data.
        assertEquals(3, RealDrawRepository.getInstance().getLastThreeMonths().size());
        // Models 0 to 4 are each drawn with three rows.
        for (int model = 0; model < 5; model++) {
            for (String row : draw(activity, 3, model)) {
                assertValidRow(row);
            }
            // Clearing the saved rows makes draw wait for the new model's rows rather than find
            // the last model's three rows already there.
            prefs("draw_history").edit().clear().commit();
        }
    }

    @Test
    public void onlyTheLastFiveSavedRowsAreShown() throws Exception {
        // Seven rows are saved and only the last five appear, in the order they were saved.
        saveRows("1,2,3,4,5 | 1,2", "2,3,4,5,6 | 1,2", "3,4,5,6,7 | 1,2", "4,5,6,7,8 | 1,2",
                "5,6,7,8,9 | 1,2", "6,7,8,9,10 | 1,2", "7,8,9,10,11 | 1,2");
        assertEquals(Arrays.asList("3,4,5,6,7 | 1,2", "4,5,6,7,8 | 1,2", "5,6,7,8,9 | 1,2",
                "6,7,8,9,10 | 1,2", "7,8,9,10,11 | 1,2"), shownRows(startMain().get()));
    }

    @Test
    public void compareCountsTheHitsOfEachRowAndNamesTheBestRow() throws Exception {
        // the latest draw of the bundled dataset: 3 7 29 41 45 | 4 9
        saveRows("3,7,10,11,12 | 4,9", "3,7,11,12,29 | 1,2", "3,7,13,14,29 | 4,5");
        MainActivity activity = startMain().get();
        waitForRealDraw(activity);
        activity.findViewById(R.id.btnRefresh).performClick();
        // Row 3 is named best: it ties row 2 on three main hits and wins on the extra euro hit.
        assertEquals("Beste Reihe: 3 (3 / 5 Hauptzahlen, 1 / 2 Eurozahlen)", ShadowToast.getTextOfLatestToast());
        LinearLayout results = activity.findViewById(R.id.resultsContainer);
        assertEquals(Arrays.asList("03", "07", "10", "11", "12", "04", "09", "Hits: 2 / 2"), texts(results.getChildAt(0)));
        // Index 7 of a card's texts is the hits line after the seven balls.
        assertEquals("Hits: 3 / 0", texts(results.getChildAt(1)).get(7));
        assertEquals("Hits: 3 / 1", texts(results.getChildAt(2)).get(7));

        // hit balls blink, the others stay still
        ViewGroup balls = (ViewGroup) ((ViewGroup) results.getChildAt(2)).getChildAt(0);
        boolean[] moved = new boolean[7];
        // Forty samples 100 ms apart catch each blinking ball at least once with alpha below 1 or
        // scale above 1; a ball counts as moved if any sample does.
        for (int step = 0; step < 40; step++) {
            idle(100);
            for (int i = 0; i < 7; i++) {
                moved[i] |= balls.getChildAt(i).getAlpha() < 1f || balls.getChildAt(i).getScaleX() > 1f;
            }
        }
        for (int i = 0; i < 7; i++) {
            assertEquals("ball " + i, Arrays.asList(0, 1, 4, 5).contains(i), moved[i]);
        }
    }

    @Test
    public void leavingTheScreenStopsTheBlinkingAndTheTitleColours() throws Exception {
        saveRows("3,7,10,11,12 | 4,9");
        ActivityController<MainActivity> controller = startMain();
        MainActivity activity = controller.get();
        waitForRealDraw(activity);
        activity.findViewById(R.id.btnRefresh).performClick();
        // The ball and the title are taken before destroy, so their last state can be watched
        // afterwards.
        ViewGroup card = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.resultsContainer)).getChildAt(0);
        View ball = ((ViewGroup) card.getChildAt(0)).getChildAt(0);
        TextView title = activity.findViewById(R.id.tvTitleGenerator);
        controller.pause().stop().destroy();
        // Any change of alpha, scale or title colour during the following idles would show an
        // animation still running after destroy.
        String before = ball.getAlpha() + " " + ball.getScaleX() + " " + title.getCurrentTextColor();
        for (int step = 0; step < 10; step++) {
            idle(50);
            assertEquals(before, ball.getAlpha() + " " + ball.getScaleX() + " " + title.getCurrentTextColor());
        }
    }

    @Test
    public void compareAndShareTellWhatIsMissing() throws Exception {
        MainActivity activity = startMain().get();
        waitForRealDraw(activity);
        activity.findViewById(R.id.btnRefresh).performClick();
        // With no saved rows, compare and share (menu item 1) both answer with the same toast.
        assertEquals("No generated rows yet", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btnMenu).performClick();
        clickMenuItem(ShadowPopupMenu.getLatestPopupMenu(), 1);
        assertEquals("No generated rows yet", ShadowToast.getTextOfLatestToast());

        // a dataset without draws: no real draw to compare with
        File draws = new File(context().getFilesDir(), "appdata_v1/draws_v1.csv");
        // A draws file holding only its header gives a dataset with no draws at all.
        draws.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(draws)) {
            out.write("drawDate;m1;m2;m3;m4;m5;e1;e2\n");
        }
        // resetApp clears the cache and singletons so the next start reads this empty file instead
        // of the draws already loaded.
        resetApp();
        saveRows("1,2,3,4,5 | 1,2");
        activity = startMain().get();
        // The sleep lets the background load end and the idle runs what it posted, before compare
        // is pressed.
        Thread.sleep(500);
        idle(500);
        activity.findViewById(R.id.btnRefresh).performClick();
        assertEquals("No real draw available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mainMenuShowsInfoSharesTheRowsAndExits() throws Exception {
        saveRows("1,2,3,4,5 | 1,2", "10,20,30,40,50 | 11,12");
        MainActivity activity = startMain().get();
        activity.findViewById(R.id.btnMenu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            titles.add(popup.getMenu().getItem(i).getTitle().toString());
        }
        // The test reaches items by these positions: 0 info, 1 share, 3 exit.
        assertEquals(Arrays.asList("Info", "Share", "Language", "Exit"), titles);

        clickMenuItem(popup, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String info = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(info, info.contains("Ensemble – picks the best-scored row of all models"));
        assertTrue(info, info.contains("Dataset:\nEuroJackpotLab Dataset v7\nUpdated to: 27.11.2026\nDraws: 30\nStatus: "));
        dialog.dismiss();

        clickMenuItem(popup, 1);
        // Share starts a chooser whose EXTRA_INTENT is the ACTION_SEND holding the text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The text lists every saved row numbered from 1, with the euro numbers after "Euro:".
        assertEquals("My EuroJackpot rows\n\nModel: Random\n\nRows: 2\n\n"
                        + "Row 1: 1,2,3,4,5 | Euro: 1,2\nRow 2: 10,20,30,40,50 | Euro: 11,12\n\n"
                        + "Made with EuroJackpot Generator",
                send.getStringExtra(Intent.EXTRA_TEXT));

        clickMenuItem(popup, 3);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void captainByteStaysLockedButCountsItsPresses() throws Exception {
        MainActivity activity = startMain().get();
        View captain = activity.findViewById(R.id.btnCaptainByte);
        // Two presses give two counted uses in captain_stats but no generated rows.
        captain.performClick();
        captain.performClick();
        idle(100);
        assertEquals("Cpt.Byte number generation is available in the full version.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, prefs("captain_stats").getInt("captain_uses", 0));
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.resultsContainer)).getChildCount());
        // the flag over the content: the counter next to the skull placeholder
        FrameLayout content = activity.findViewById(android.R.id.content);
        // The flag is the last view added over the activity's content, with the skull drawable on
        // its left.
        TextView flag = (TextView) content.getChildAt(content.getChildCount() - 1);
        assertEquals("Cpt. Byte rows belong to the full version.\nCpt. Byte presses: 2", flag.getText().toString());
        assertEquals(R.drawable.ic_skull_bones,
                shadowOf(flag.getCompoundDrawables()[0]).getCreatedFromResId());
    }
}
