package com.evlevia.eurojackpot;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlevia.eurojackpot.data.AppDataCache;
import com.evlevia.eurojackpot.data.DatasetDistributionService;
import com.evlevia.eurojackpot.data.DatasetManager;
import com.evlevia.eurojackpot.data.RealDrawRepository;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Starts the app as a user does and waits for its background work. The app's singletons live as
 * long as the test class loader, so each test starts them afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** For a test's own copy of a stand-in's files. */
    @Rule
    public final TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void resetApp() throws Exception {
        // The title pulse of the generator tab restarts itself forever: frames run only while a
        // test moves the clock on.
        ShadowChoreographer.setPaused(true);
        AppDataCache.clear();
        setStatic(DatasetManager.class, "instance", null);
        setStatic(RealDrawRepository.class, "INSTANCE", null);
        setStatic(DatasetDistributionService.class, "lastRemoteDateMax", "");
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static ActivityController<MainActivity> startMain() {
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        idle(500);
        return controller;
    }

    /** Waits until the generator tab shows the latest real draw. */
    static void waitForRealDraw(MainActivity activity) throws InterruptedException {
        waitUntil(() -> ((ViewGroup) activity.findViewById(R.id.realDrawContainer)).getChildCount() > 0);
    }

    /** Runs the main looper for this many milliseconds of its clock. */
    static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets background threads and the main looper run until the condition holds (at most 20 s). */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle(50);
        }
    }

    /** The texts of all TextViews below root, in layout order. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root instanceof TextView) {
            out.add(String.valueOf(((TextView) root).getText()));
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }
}
