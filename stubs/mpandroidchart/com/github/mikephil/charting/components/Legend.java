// Stand-in for MPAndroidChart, which no registry reachable here serves: written from the calls
// of TabStatisticsFragment and FragmentTabStatisticsBinding only.
package com.github.mikephil.charting.components;

/** When enabled, BarChart draws the data set's label above the bars. */
public class Legend {
    public boolean enabled = true;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
