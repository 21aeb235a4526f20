// Stand-in for MPAndroidChart, which no registry reachable here serves: written from the calls
// of TabStatisticsFragment and FragmentTabStatisticsBinding only.
package com.github.mikephil.charting.components;

/** The category axis; BarChart draws its labels below the bars. */
public class XAxis extends AxisBase {
    public enum XAxisPosition { BOTTOM }

    /** BOTTOM is the only position there is. */
    public void setPosition(XAxisPosition position) {}
}
