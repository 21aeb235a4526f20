/*
 * Draws the view's text along a curved path instead of the usual straight line. The arc is rebuilt
 * from the current width and height on every draw. init only seeds the paint. onDraw reloads the
 * current text color and size each time, so changes made through the normal TextView setters
 * appear on the next draw. onDraw does not call the superclass, so only the arc text is painted
 * there.
 */
package com.evlevia.eurojackpot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ArcTextView extends AppCompatTextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path arcPath = new Path();

    public ArcTextView(Context context) {
        super(context);
        init();
    }

    public ArcTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ArcTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setColor(Color.parseColor("#FFA500")); // Orange
        paint.setTextSize(getTextSize()); // Standardschriftgröße übernehmen
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        // The radius is larger than half the width, so the circle is wider than the view. For a
        // width of 360 the radius is 200 and the diameter is 400, centred on the view's centre.
        float arcRadius = width / 1.8f;

        arcPath.reset();
        // Android measures angles clockwise from three o'clock with y pointing down. So 200° to
        // 340° is the upper part of the circle, symmetric around 270° (straight up), and the text
        // bows upward.
        arcPath.addArc(
                width / 2f - arcRadius,
                height / 2f - arcRadius,
                width / 2f + arcRadius,
                height / 2f + arcRadius,
                200, // Anfangswinkel
                140  // Sweep-Winkel
        );


        // Textfarbe je nach Theme (hier dynamisch mit aktueller Farbe)
        paint.setColor(getCurrentTextColor());
        paint.setTextSize(getTextSize());

        canvas.drawTextOnPath(getText().toString(), arcPath, 0, 0, paint);
    }
}
