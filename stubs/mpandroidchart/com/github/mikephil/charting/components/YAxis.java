// Stand-in for MPAndroidChart, which no registry reachable here serves: written from the calls
// of TabStatisticsFragment and FragmentTabStatisticsBinding only.
package com.github.mikephil.charting.components;

/** The value axis; when drawn, its grid lines mark the value steps. */
public class YAxis extends AxisBase {
}
