// Stand-in for MPAndroidChart, which no registry reachable here serves: written from the calls
// of TabStatisticsFragment and FragmentTabStatisticsBinding only.
package com.github.mikephil.charting.components;

/** A text BarChart draws in its bottom right corner; empty text draws nothing. */
public class Description {
    public String text = "";

    public void setText(String text) { this.text = text; }
}
