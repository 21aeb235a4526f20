// Stand-in for MPAndroidChart, which no registry reachable here serves: written from the calls
// of TabStatisticsFragment and FragmentTabStatisticsBinding only.
package com.github.mikephil.charting.components;

/** A chart's description; BarChart draws none, so its text changes nothing. */
public class Description {
    public void setText(String text) {}
}
