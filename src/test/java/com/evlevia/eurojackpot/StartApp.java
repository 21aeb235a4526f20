package com.evlevia.eurojackpot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import com.evlevia.eurojackpot.data.RealDrawRepository;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): serves the stand-ins of stubs/ on loopback, launches the manifest's
 * launcher activity under Robolectric, presses Skip, opens the three tabs of the main screen and
 * saves a PNG of each screen under target/screens/. Not part of the test run (its name doesn't end
 * in Test): mvn -q test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class StartApp extends AppTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        StubServer.start();
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity intro = Robolectric.buildActivity(launcher, launch).setup().get();
        idle(1500);
        save(intro, "1-intro.png");

        intro.findViewById(R.id.button_skip).performClick();
        Intent next = shadowOf(intro).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // the statistics need the history backfill from the results page
        waitUntil(() -> RealDrawRepository.getInstance().getLastThreeMonths().size() == 24);
        // the latest draw is the results page's newest, its seven balls faded in
        waitForRealDraw(main);
        ViewGroup realDraw = main.findViewById(R.id.realDrawContainer);
        waitUntil(() -> drawShown((ViewGroup) realDraw.getChildAt(0)));
        idle(3000);
        save(main, "2-current-draw.png");
        showTab(main, 1, R.id.statsRoot);
        save(main, "3-statistics.png");
        showTab(main, 2, R.id.historyRoot);
        save(main, "4-history.png");
    }

    /** The draw's block holds the title of 15.12.2026 and a row of seven balls at full alpha. */
    private static boolean drawShown(ViewGroup block) {
        if (!texts(block).get(0).contains("15.12.2026")) {
            return false;
        }
        ViewGroup row = (ViewGroup) block.getChildAt(1);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i).getAlpha() < 1f) {
                return false;
            }
        }
        return row.getChildCount() == 7;
    }

    /** Taps the tab and waits until its page has scrolled in. */
    private static void showTab(MainActivity main, int tab, int pageRootId) throws InterruptedException {
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(tab).select();
        ViewPager2 pager = main.findViewById(R.id.viewPager);
        waitUntil(() -> pager.getScrollState() == ViewPager2.SCROLL_STATE_IDLE
                && main.findViewById(pageRootId) != null && main.findViewById(pageRootId).isShown());
        idle(1500);
    }

    private static void save(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // A view animation (the intro's fade) starts at the first frame that draws it and reads
        // the frame time that ViewRootImpl sets before drawing: set it the same way, draw, let the
        // clock run and draw again.
        Field attachInfoField = View.class.getDeclaredField("mAttachInfo");
        attachInfoField.setAccessible(true);
        Object attachInfo = attachInfoField.get(decor);
        Field drawingTime = attachInfo.getClass().getDeclaredField("mDrawingTime");
        drawingTime.setAccessible(true);
        for (int frame = 0; frame < 2; frame++) {
            drawingTime.setLong(attachInfo, SystemClock.uptimeMillis());
            decor.draw(new Canvas(bitmap));
            idle(1000);
        }
        File file = new File("target/screens", name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getAbsolutePath());
    }
}
