// Stand-in for MPAndroidChart, which no registry reachable here serves: written from the calls
// of TabStatisticsFragment and FragmentTabStatisticsBinding only.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** Settings of one chart axis, read by BarChart when it draws. */
public class AxisBase {
    public boolean enabled = true;
    public boolean drawGridLines = true;
    public int textColor = Color.BLACK;
    public int gridColor = Color.GRAY;
    public float axisMinimum = 0f;
    public ValueFormatter valueFormatter;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public void setDrawGridLines(boolean draw) { this.drawGridLines = draw; }
    public void setTextColor(int color) { this.textColor = color; }
    public void setGridColor(int color) { this.gridColor = color; }
    /** Labels are drawn at whole positions only, so the step is always 1. */
    public void setGranularity(float granularity) {}
    public void setAxisMinimum(float min) { this.axisMinimum = min; }
    /** Each bar gets its label, so the count asked for changes nothing here. */
    public void setLabelCount(int count) {}
    public void setValueFormatter(ValueFormatter formatter) { this.valueFormatter = formatter; }
}
