/*
 * Draws a rain of random 0s and 1s. drops holds each column's position in rows of the 26 px text
 * size. Each onDraw fills the canvas with black at alpha 40 out of 255. It then draws one
 * character per column in a randomly chosen colour, advances every column by a random step and
 * immediately schedules the next draw. onSizeChanged must run first, because it creates drops.
 */
package com.evlevia.eurojackpot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class MatrixRainView extends View {

    private final Paint paint = new Paint();
    private final Random random = new Random();

    private float[] drops;
    private int width, height;

    private final int textSize = 26;
    private final String symbols = "01"; // spielerische Matrix-Zeichen

    private final int[] colors = {
            Color.rgb(0, 255, 100),   // leuchtendes Grün
            Color.rgb(80, 200, 255)    // leuchtendes Blau
    };

    public MatrixRainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.MONOSPACE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        width = w;
        height = h;

        int columns = width / textSize;
        drops = new float[columns];

        for (int i = 0; i < columns; i++) {
            // A pixel start height is turned into rows. For example, 520 px becomes row 20.
            drops[i] = random.nextInt(height) / (float) textSize;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        canvas.drawColor(Color.argb(40, 0, 0, 0));

        for (int i = 0; i < drops.length; i++) {

            paint.setColor(colors[random.nextInt(colors.length)]);

            char c = symbols.charAt(random.nextInt(symbols.length()));

            canvas.drawText(String.valueOf(c),
                    i * textSize,
                    drops[i] * textSize,
                    paint);

            // Each frame a column moves between 0.9 and 2.4 rows.
            drops[i] += 0.9f + random.nextFloat() * 1.5f; // verschiedene Geschwindigkeiten

            // Once below the bottom, a column returns to the top with only a 2.5% chance per
            // frame, so columns rejoin at uneven times.
            if (drops[i] * textSize > height && random.nextFloat() > 0.975f) {
                drops[i] = 0;
            }
        }

        // A 1 ms delay asks for the next frame almost at once, so the view redraws continuously
        // while it is shown.
        postInvalidateDelayed(1);
    }

}
