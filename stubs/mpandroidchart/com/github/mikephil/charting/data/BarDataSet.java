// Stand-in for MPAndroidChart, which no registry reachable here serves: written from the calls
// of TabStatisticsFragment and FragmentTabStatisticsBinding only.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Bars (their label is not drawn); bar i takes colour i, the colours repeating when there are
 * fewer. Value text sizes are in sp.
 */
public class BarDataSet {
    public final List<BarEntry> entries;
    public List<Integer> colors = new ArrayList<>();
    public int valueTextColor = Color.BLACK;
    public float valueTextSize = 12f;

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = new ArrayList<>(entries);
        colors.add(Color.GRAY);
    }

    public void setColors(List<Integer> colors) { this.colors = new ArrayList<>(colors); }
    public void setValueTextColor(int color) { this.valueTextColor = color; }
    public void setValueTextSize(float size) { this.valueTextSize = size; }

    public int getColor(int index) { return colors.get(index % colors.size()); }
}
