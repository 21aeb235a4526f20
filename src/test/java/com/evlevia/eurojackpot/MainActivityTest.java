/*
 * Runs MainActivity under Robolectric through startMain and checks three things: the three tab
 * labels and the text of the info dialog, which APK files launching the activity deletes from
 * Downloads, and the five newest dataset draws on the History tab. Each test starts its own
 * activity. The history test polls with waitUntil because its cards appear only after the tab is
 * selected.
 */
package com.evlevia.eurojackpot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTestBase {

    @Test
    public void showsThreeTabsAndTheInfoDialog() {
        MainActivity activity = startMain().get();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Current draw", String.valueOf(tabs.getTabAt(0).getText()));
        assertEquals("Statistics", String.valueOf(tabs.getTabAt(1).getText()));
        assertEquals("History", String.valueOf(tabs.getTabAt(2).getText()));

        // RoboMenu lets onCreateOptionsMenu fill a menu without a real action bar, so the info
        // item can be found by id and passed straight to onOptionsItemSelected.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        MenuItem info = menu.findItem(R.id.action_info);
        assertTrue(activity.onOptionsItemSelected(info));
        // Lets queued main-thread work run so the dialog is showing before ShadowDialog is asked
        // for the latest one.
        idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // Only a prefix is matched with contains, so whatever follows "Status: " may vary between
        // runs; the message is also the failure text, so a mismatch prints it.
        assertTrue(message, message.contains("Dataset:\nEuroJackpotLab Dataset v7\n"
                + "Updated to: 2026-11-27\nDraws: 30\nStatus: "));
    }

    @Test
    public void deletesOnlyThisAppsDownloadedApks() throws Exception {
        // mkdirs is needed because createNewFile fails when the parent folder is missing.
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        // Mixed case and an upper-case extension mean the deletion must match the package name and
        // ".apk" without regard to case. The other two files check that another package's APK and
        // a non-APK file named after this package both stay.
        File apk = new File(downloads, "Com.Evlevia.EuroJackpot-1.2.APK");
        File otherApk = new File(downloads, "org.example.app.apk");
        File notes = new File(downloads, "com.evlevia.eurojackpot-notes.txt");
        for (File f : Arrays.asList(apk, otherApk, notes)) {
            // createNewFile returns false for an existing file, so this also proves none of the
            // three was left over.
            assertTrue(f.createNewFile());
        }
        // The assertions follow with no waiting, so the deletion must be finished by the time
        // startMain returns.
        startMain();
        assertFalse(apk.exists());
        assertTrue(otherApk.exists() && notes.exists());
    }

    @Test
    public void historyTabShowsTheFiveNewestDrawsOfTheDataset() throws Exception {
        MainActivity activity = startMain().get();
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(2).select();
        // The container exists only once the pager has built the History page, and it is filled
        // later, so both conditions are polled; checking the id alone would race the card loading.
        waitUntil(() -> activity.findViewById(R.id.historyContainer) != null
                && ((LinearLayout) activity.findViewById(R.id.historyContainer)).getChildCount() > 0);
        LinearLayout cards = activity.findViewById(R.id.historyContainer);
        assertEquals(5, cards.getChildCount());
        List<String> first = texts(cards.getChildAt(0));
        // The first card's texts are its header followed by five main and two euro numbers, each
        // padded to two digits.
        assertEquals(Arrays.asList("Latest draw: 27.11.2026", "03", "07", "29", "41", "45", "04", "09"), first);
        // The other cards start with the bare date, without the first card's prefix; child 4 is
        // the fifth and oldest card shown.
        assertEquals("24.11.2026", texts(cards.getChildAt(1)).get(0));
        assertEquals("13.11.2026", texts(cards.getChildAt(4)).get(0));
        assertEquals("The newest draws of the dataset",
                ((TextView) activity.findViewById(R.id.historyText)).getText().toString());
    }
}
