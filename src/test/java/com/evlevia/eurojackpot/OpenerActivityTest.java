/*
 * Builds OpenerActivity, checks the intro's title, subtitle, Skip label and the font file of the
 * Skip button, then clicks Skip. It expects a MainActivity intent and the opener finishing. After
 * the controller destroys the activity, it takes the title paint's shader and runs the clock on,
 * expecting the very same object, so the shine animation must not outlive the activity.
 */
package com.evlevia.eurojackpot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Shader;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class OpenerActivityTest extends AppTestBase {

    @Test
    public void showsTheIntroAndSkipOpensTheMainScreen() {
        ActivityController<OpenerActivity> controller = Robolectric.buildActivity(OpenerActivity.class).setup();
        OpenerActivity opener = controller.get();
        // Gives the intro's delayed setup and first animation frames time to run before the views
        // are read.
        idle(1000);
        TextView title = opener.findViewById(R.id.mainTitleTextView);
        TextView subtitle = opener.findViewById(R.id.subtitleTextView);
        Button skip = opener.findViewById(R.id.button_skip);
        assertEquals("EuroJackpot Random Generator", title.getText().toString());
        assertEquals("and\nsamplecoder's crazy software", subtitle.getText().toString());
        assertEquals("Skip", skip.getText().toString());
        // Robolectric's shadow typeface records the asset path it was created from, which is why
        // the family name is a font file path.
        assertEquals("fonts/gta_font.otf",
                shadowOf(skip.getTypeface()).getFontDescription().getFamilyName());

        skip.performClick();
        // Returns the intent the opener passed to startActivity; Robolectric records it without
        // launching MainActivity.
        Intent next = shadowOf(opener).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(opener.isFinishing());

        // once the intro is gone, the shine on its title stops
        idle(1000);
        // The shader is read only after destroy, so any later replacement could only come from an
        // animation still running.
        controller.pause().stop().destroy();
        Shader shine = title.getPaint().getShader();
        idle(6000);
        // assertSame compares identity, so a fresh shader set on any later frame fails even if it
        // looks the same.
        assertSame(shine, title.getPaint().getShader());
    }
}
