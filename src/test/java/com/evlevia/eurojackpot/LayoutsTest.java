/*
 * Checks resources and view bindings against the layouts. Each resource name that resolves at run
 * time must carry the same ID as its field in R. Each binding must inflate with every bound view
 * present, and bind() must throw when a required view is gone, naming that view. Last,
 * TabEuroJackpotFragment must show the generator layout as its view.
 */
package com.evlevia.eurojackpot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import com.evlevia.eurojackpot.databinding.ActivityMainBinding;
import com.evlevia.eurojackpot.databinding.ActivityOpenerBinding;
import com.evlevia.eurojackpot.databinding.FragmentCurrentDrawBinding;
import com.evlevia.eurojackpot.databinding.FragmentEurojackpotBinding;
import com.evlevia.eurojackpot.databinding.FragmentTabHistoryBinding;
import com.evlevia.eurojackpot.databinding.FragmentTabStatisticsBinding;
import com.evlevia.eurojackpot.databinding.SpinnerDropdownItemBinding;
import com.evlevia.eurojackpot.databinding.SplashIntroBinding;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LayoutsTest extends AppTestBase {

    @Test
    public void resourceIdsAtRunTimeAreThoseOfRJava() throws Exception {
        Resources res = context().getResources();
        int defined = 0;
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field f : type.getDeclaredFields()) {
                // Style fields in R use '_' where the style's name uses '.', so the name is turned
                // back before the lookup.
                String name = type.getSimpleName().equals("style") ? f.getName().replace('_', '.') : f.getName();
                int id = res.getIdentifier(name, type.getSimpleName(), context().getPackageName());
                // getIdentifier returns 0 for names it cannot resolve; those fields are skipped
                // rather than failed.
                if (id != 0) {
                    assertEquals(type.getSimpleName() + "/" + name, f.getInt(null), id);
                    defined++;
                }
            }
        }
        // Requiring more than 100 matches keeps the test from passing with no IDs checked at all.
        assertTrue(defined > 100);
    }

    @Test
    public void eachBindingInflatesItsLayoutOrNamesTheMissingView() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LayoutInflater inflater = activity.getLayoutInflater();
        Class<?>[] bindings = {ActivityMainBinding.class, ActivityOpenerBinding.class,
                FragmentCurrentDrawBinding.class, FragmentEurojackpotBinding.class,
                FragmentTabHistoryBinding.class, FragmentTabStatisticsBinding.class,
                SpinnerDropdownItemBinding.class, SplashIntroBinding.class};
        for (Class<?> type : bindings) {
            // Each binding class has a static inflate(LayoutInflater), called here by reflection.
            ViewBinding binding = (ViewBinding) type.getMethod("inflate", LayoutInflater.class)
                    .invoke(null, inflater);
            View root = binding.getRoot();
            View firstBound = null;
            // The public instance fields are the bound views; static fields are skipped.
            for (Field f : type.getFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    View view = (View) f.get(binding);
                    assertNotNull(type.getSimpleName() + "." + f.getName(), view);
                    // The root is passed over, since removing it from a parent would not make
                    // bind() fail.
                    if (firstBound == null && view != root) {
                        firstBound = view;
                    }
                }
            }
            if (firstBound == null) {
                continue; // SpinnerDropdownItemBinding binds its root alone
            }
            ((ViewGroup) firstBound.getParent()).removeView(firstBound);
            try {
                type.getMethod("bind", View.class).invoke(null, root);
                fail(type.getSimpleName());
            } catch (InvocationTargetException e) {
                assertEquals("Missing required view with ID: "
                                + context().getResources().getResourceName(firstBound.getId()),
                        e.getCause().getMessage());
            }
        }
    }

    @Test
    public void tabEuroJackpotFragmentShowsTheGeneratorLayout() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TabEuroJackpotFragment fragment = new TabEuroJackpotFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        // bind() throws unless every view of the generator layout is there
        FragmentEurojackpotBinding binding = FragmentEurojackpotBinding.bind(fragment.requireView());
        // The fragment's root is the first child of the content view, so the generator layout is
        // what was added.
        assertSame(binding.getRoot(), ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals("Draw", binding.drawButton.getText().toString());
    }
}
