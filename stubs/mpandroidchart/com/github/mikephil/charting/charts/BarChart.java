// Stand-in for MPAndroidChart, which no registry reachable here serves: written from the calls
// of TabStatisticsFragment and FragmentTabStatisticsBinding only.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/**
 * A static bar chart: one bar per entry at its x position, as high as its y value against the
 * highest one, in the data set's colours, the value above each bar and the x axis label (from
 * the axis value formatter) below it. It has no touch handling, legend, description or grid
 * background, so the settings for those change nothing.
 */
public class BarChart extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private BarData data;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    /** Removes the data: the chart draws nothing until it gets new data. */
    public void clear() {
        data = null;
        invalidate();
    }

    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public Legend getLegend() { return legend; }
    public void setDescription(Description description) {}
    public void setDrawGridBackground(boolean draw) {}
    public void setDrawBarShadow(boolean draw) {}
    public void setPinchZoom(boolean enabled) {}
    public void setScaleEnabled(boolean enabled) {}
    public void setDoubleTapToZoomEnabled(boolean enabled) {}

    private float sp(float value) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.dataSet.entries.isEmpty()) {
            return;
        }
        BarDataSet set = data.dataSet;
        float label = sp(12);
        float top = set.valueTextSize > 0 ? sp(set.valueTextSize) * 1.4f : 0;
        float bottom = getHeight() - (xAxis.enabled ? label * 1.6f : 0);
        float chartHeight = Math.max(bottom - top, 1);

        float max = axisLeft.axisMinimum + 1;
        float slots = 1;
        for (BarEntry e : set.entries) {
            max = Math.max(max, e.y);
            slots = Math.max(slots, e.x + 1);
        }
        float slot = getWidth() / slots;

        paint.setStyle(Paint.Style.FILL);
        if (axisLeft.enabled && axisLeft.drawGridLines) {
            paint.setColor(axisLeft.gridColor);
            for (int i = 0; i <= 4; i++) {
                float y = bottom - chartHeight * i / 4f;
                canvas.drawLine(0, y, getWidth(), y, paint);
            }
        }
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < set.entries.size(); i++) {
            BarEntry e = set.entries.get(i);
            float center = slot * (e.x + 0.5f);
            float barTop = bottom - chartHeight
                    * (e.y - axisLeft.axisMinimum) / (max - axisLeft.axisMinimum);
            paint.setColor(set.getColor(i));
            canvas.drawRect(center - slot * 0.35f, barTop, center + slot * 0.35f, bottom, paint);

            if (set.valueTextSize > 0) {
                paint.setColor(set.valueTextColor);
                paint.setTextSize(sp(set.valueTextSize));
                canvas.drawText(String.valueOf((int) e.y), center,
                        barTop - sp(set.valueTextSize) * 0.3f, paint);
            }
            if (xAxis.enabled && xAxis.valueFormatter != null) {
                paint.setColor(xAxis.textColor);
                paint.setTextSize(label);
                canvas.drawText(xAxis.valueFormatter.getAxisLabel(e.x, xAxis), center,
                        bottom + label * 1.2f, paint);
            }
        }
    }
}
