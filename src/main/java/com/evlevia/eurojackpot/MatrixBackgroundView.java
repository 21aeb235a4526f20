/*
 * Paints an animated backdrop of random letters and digits falling down columns. onSizeChanged
 * derives the column count from the 28 px text size, gives each column a random start height and
 * starts a handler loop that invalidates every 30 ms. Each onDraw clears to black, draws one
 * character per column, moves it down and counts the frame. Re-attaching restarts the loop only
 * once the view has been sized, and detaching stops it.
 */
package com.evlevia.eurojackpot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.Random;

public class MatrixBackgroundView extends View {

    private final Paint paintBlue = new Paint();
    private final Paint paintGreen = new Paint();
    private int width, height;
    private int columnCount;
    private float[] yPositions;
    private final Random random = new Random();
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the view.
     */
    private final Handler handler = new Handler();
    /**
     * Counts drawn frames. onDraw uses it to swap the column colours every five frames.
     */
    private int frameCount = 0;

    public MatrixBackgroundView(Context context) {
        super(context);
        init();
    }

    public MatrixBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paintBlue.setColor(0xFF00FFFF);
        paintBlue.setStyle(Paint.Style.FILL);
        paintBlue.setTextSize(28f);
        paintBlue.setTypeface(Typeface.MONOSPACE);
        paintBlue.setAlpha(180);
        paintBlue.setAntiAlias(true);

        paintGreen.setColor(0xFF00FF00);
        paintGreen.setStyle(Paint.Style.FILL);
        paintGreen.setTextSize(28f);
        paintGreen.setTypeface(Typeface.MONOSPACE);
        paintGreen.setAlpha(180);
        paintGreen.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        width = w;
        height = h;
        int textSize = (int) paintBlue.getTextSize();
        // The columns are one text size wide. A width of 1080 px gives 1080 / 28 = 38 columns, and
        // each start height lies in [0, height).
        columnCount = width / textSize;
        yPositions = new float[columnCount];
        for (int i = 0; i < columnCount; i++) {
            yPositions[i] = random.nextInt(height);
        }

        // startAnimation first clears pending callbacks, so repeated size changes still leave a
        // single loop running.
        startAnimation();
    }

    /**
     * The first frame comes after 60 ms, then the runnable reposts itself every 30 ms. A restart
     * replaces the running loop, and detaching from the window stops it.
     */
    private void startAnimation() {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                invalidate();
                handler.postDelayed(this, 30);
            }
        }, 60);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A null yPositions means the view has never been sized, so the loop waits for
        // onSizeChanged to start it.
        if (yPositions != null) startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.BLACK);

        for (int i = 0; i < columnCount; i++) {
            float x = i * paintBlue.getTextSize();
            float y = yPositions[i];

            // Adjacent columns get different colours, and the pattern swaps every five frames. In
            // frames 0–4 column 0 is blue and column 1 green. In frames 5–9 they are reversed.
            Paint currentPaint = ((frameCount / 5 + i) % 2 == 0) ? paintBlue : paintGreen;
            char c = getRandomMatrixChar();
            canvas.drawText(String.valueOf(c), x, y, currentPaint);
            // Each frame moves a column down by one text size, 28 px.
            yPositions[i] += currentPaint.getTextSize();
            // A column restarts somewhere from 0 to 299 px above the top once it passes the
            // bottom. It also restarts on a 2% chance per frame, which keeps the columns
            // staggered.
            if (yPositions[i] > height || random.nextFloat() < 0.02f) {
                yPositions[i] = -random.nextInt(300);
            }
        }

        frameCount++;
    }

    private char getRandomMatrixChar() {
        // Thirty-six possible characters: the ten digits and the uppercase Latin letters.
        String characters = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        return characters.charAt(random.nextInt(characters.length()));
    }
}
