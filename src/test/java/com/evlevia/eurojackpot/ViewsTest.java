/*
 * Robolectric tests that check WebViewActivity and the app's custom views. The view tests render
 * each view into a bitmap and read its pixels. draw lays a view out at an exact size and paints it
 * into an ARGB bitmap, and topmost finds the first row with a bright green channel. The arc and
 * matrix tests compare those rows, and the frame-loop test counts invalidate calls across idle
 * steps from AppTestBase.
 */
package com.evlevia.eurojackpot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

/**
 * NATIVE mode makes Canvas really rasterize, so getPixel sees what draw painted instead of a blank
 * bitmap.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest extends AppTestBase {

    @Test
    public void webViewActivityFillsInTheNumbersOnceThePageHasLoaded() {
        Intent intent = new Intent(context(), WebViewActivity.class)
                .putExtra("main", new int[] {4, 6, 22, 26, 37}).putExtra("euro", new int[] {5, 7});
        Activity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("https://www.eurojackpot.de/Gewinnabfrage", shadow.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // The shadow loads no page, so the page-finished callback is fired by hand, and the script
        // it evaluates is then read back.
        shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
        String script = shadow.getLastEvaluatedJavascript();
        // This pins the order: main numbers come before euro numbers, and they fill inputs by
        // index until either list runs out.
        assertTrue(script, script.contains("var vals = [];vals = vals.concat([4,6,22,26,37]);vals = vals.concat([5,7]);"
                + "for(var i=0;i<vals.length && i<inputs.length;i++){ try { inputs[i].value = String(vals[i]);"));
    }

    /** Lays the view out at this size and draws it into a bitmap. */
    private static Bitmap draw(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The first row from the top with a bright green pixel (white text, green characters) between x0 and x1, or -1. */
    private static int topmost(Bitmap bitmap, int x0, int x1) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = x0; x < x1; x++) {
                // White text has green 255 while an unpainted transparent pixel reads 0, so 128
                // separates text from background.
                if (Color.green(bitmap.getPixel(x, y)) > 128) {
                    return y;
                }
            }
        }
        return -1;
    }

    @Test
    public void arcTextViewDrawsItsTextAlongAnUpperArc() {
        ArcTextView view = new ArcTextView(Robolectric.buildActivity(Activity.class).setup().get());
        view.setText("EUROJACKPOT GENERATOR");
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36);
        view.setTextColor(Color.WHITE);
        Bitmap bitmap = draw(view, 360, 600);
        // The range 160 to 200 straddles the centre 180 of the 360-wide view, while 0–100 and
        // 260–360 sample the two ends of the arc.
        int middle = topmost(bitmap, 160, 200);
        int left = topmost(bitmap, 0, 100);
        int right = topmost(bitmap, 260, 360);
        // the arc's top lies at y 100 (view centre 300 less the radius 200), its ends lower down
        assertTrue(middle + " " + left + " " + right, middle > 50 && middle < 100);
        // Both ends must lie more than 10 pixels below the middle, which separates a curve from
        // straight text.
        assertTrue(middle + " " + left + " " + right, left > middle + 10 && right > middle + 10);
    }

    @Test
    public void matrixViewsDrawCharactersOnceSizedAndKeepRedrawing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (View view : new View[] {new MatrixBackgroundView(activity), new MatrixRainView(activity, null)}) {
            activity.setContentView(view);
            idle(100);
            Bitmap bitmap = draw(view, 360, 400);
            // a character may first be drawn in a later frame
            for (int frame = 0; frame < 200 && topmost(bitmap, 0, 360) < 0; frame++) {
                view.draw(new Canvas(bitmap));
            }
            assertTrue(view.getClass().getSimpleName(), topmost(bitmap, 0, 360) >= 0);
            // Clearing the flag first means wasInvalidated below reflects only the next draw and
            // idle.
            shadowOf(view).clearWasInvalidated();
            view.draw(new Canvas(bitmap)); // each frame asks for the next one
            idle(100);
            assertTrue(view.getClass().getSimpleName(), shadowOf(view).wasInvalidated());
        }
    }

    @Test
    public void matrixBackgroundViewRunsOneFrameLoopAndStopsWhenDetached() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] frames = new int[1];
        MatrixBackgroundView view = new MatrixBackgroundView(activity) {
            @Override
            public void invalidate() {
                frames[0]++;
                super.invalidate();
            }
        };
        activity.setContentView(view);
        idle(100);
        draw(view, 360, 400);
        // A second size change must not start a second loop: two loops would give about 20
        // invalidations in 300 ms, above the bound of 15.
        draw(view, 400, 360);
        // The reset keeps invalidations from setup and the two draws out of the count.
        frames[0] = 0;
        for (int step = 0; step < 10; step++) {
            idle(30); // a frame each 30 ms
        }
        // One loop at 30 ms per frame gives about 10 calls over ten steps, and the range 5 to 15
        // allows for timing slack.
        assertTrue(frames[0] + " frames", frames[0] > 5 && frames[0] < 15);

        // Replacing the content view detaches this view, after which it must request no further
        // frames.
        activity.setContentView(new View(activity));
        frames[0] = 0;
        for (int step = 0; step < 10; step++) {
            idle(30);
        }
        assertEquals(0, frames[0]);
    }
}
