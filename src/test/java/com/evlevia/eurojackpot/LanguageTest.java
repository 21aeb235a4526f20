/*
 * Checks that a language picked from the main menu is saved under app_language in app_settings and
 * that activities come up in it. The third menu item opens a list of 24 languages; picking one
 * saves its code and recreates MainActivity, which the first test waits out. The second test sets
 * the saved language directly and then starts both activities with the default locale put back to
 * English.
 */
package com.evlevia.eurojackpot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

public class LanguageTest extends AppTestBase {

    private static String savedLanguage() {
        return context().getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                .getString("app_language", null);
    }

    @Test
    public void aChosenLanguageIsSavedAndTheScreenComesBackInIt() throws Exception {
        ActivityController<MainActivity> controller = startMain();
        MainActivity activity = controller.get();
        activity.findViewById(R.id.btnMenu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The third item of the main menu opens the language list.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(2));
        idle(100);
        ListView languages = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(24, languages.getAdapter().getCount());
        assertEquals("Deutsch", languages.getAdapter().getItem(0));
        assertEquals("Malti", languages.getAdapter().getItem(23));

        // The first entry, "Deutsch", is saved as "de".
        shadowOf(languages).performItemClick(0);
        try {
            idle(500);
        } catch (NullPointerException e) {
            // The app asks for recreate() twice. Android runs one relaunch for both; Robolectric
            // runs the second inside the first, which then fails once the second has finished.
            assertEquals("windowFocusChanged", e.getStackTrace()[1].getMethodName());
        }
        // A second idle lets the relaunch settle after the failed first one.
        idle(500);
        assertEquals("de", savedLanguage());
        // The controller now holds the recreated activity, so its texts show the new language.
        MainActivity recreated = controller.get();
        assertEquals("Aktuelle Ziehung",
                String.valueOf(((TabLayout) recreated.findViewById(R.id.tabLayout)).getTabAt(0).getText()));
        assertEquals("Ziehen", ((Button) recreated.findViewById(R.id.drawButton)).getText().toString());
    }

    @Test
    public void theSavedLanguageIsAppliedByEveryActivity() {
        // Only the saved choice can now turn the screens German, because the default locale is
        // English again.
        LocaleHelper.setLocale(context(), "de");
        Locale.setDefault(Locale.ENGLISH); // as at a new start: the device's language again
        assertEquals("de", LocaleHelper.getLanguage(context()));

        OpenerActivity opener = Robolectric.buildActivity(OpenerActivity.class).setup().get();
        // OpenerActivity uses the saved language as well, not only MainActivity.
        assertEquals("Überspringen", ((TextView) opener.findViewById(R.id.button_skip)).getText().toString());
        MainActivity main = startMain().get();
        assertEquals("Statistik",
                String.valueOf(((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).getText()));
    }
}
