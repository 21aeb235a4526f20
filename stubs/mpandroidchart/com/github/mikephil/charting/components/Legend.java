// Stand-in for MPAndroidChart, which no registry reachable here serves: written from the calls
// of TabStatisticsFragment and FragmentTabStatisticsBinding only.
package com.github.mikephil.charting.components;

/** A chart's legend; BarChart draws none, so enabling it changes nothing. */
public class Legend {
    public void setEnabled(boolean enabled) {}
}
