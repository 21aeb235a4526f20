/*
 * Counts how often each main number (1 to 50) and euro number (1 to 12) appears in the
 * repository's recent draws, and shows the ten most frequent main numbers and the five most
 * frequent euro numbers as two bar charts. onCreateView binds the views, styles both charts with
 * setupChart, then calls buildStatistics. buildStatistics tallies and ranks the numbers, passes
 * each list to setupMainChart or setupEuroChart, and writes a footer from dataset metadata. Bars
 * are colored by how their count compares with the other bars shown in the same chart.
 */
package com.evlevia.eurojackpot;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.evlevia.eurojackpot.data.DatasetManager;
import com.evlevia.eurojackpot.data.RealDrawRepository;
import com.evlevia.eurojackpot.model.DrawResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TabStatisticsFragment extends Fragment {

    /**
     * Both charts are found in onCreateView; buildStatistics and the chart setup methods use them
     * without null checks.
     */
    private BarChart chartMain;
    private BarChart chartEuro;

    private TextView tvMainTitle;
    private TextView tvEuroTitle;

    private TextView tvStatsFooter;

    private TextView tvStatsTitle;

    /**
     * Pairs a drawn number with how many times it appeared; lists of these are what get sorted and
     * trimmed.
     */
    private static class NumberFrequency {
        final int number;
        final int count;

        NumberFrequency(int number, int count) {
            this.number = number;
            this.count = count;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(
                R.layout.fragment_tab_statistics,
                container,
                false
        );

        tvStatsTitle = view.findViewById(R.id.tvStatsTitle);

        tvMainTitle = view.findViewById(R.id.tvMainTitle);
        tvEuroTitle = view.findViewById(R.id.tvEuroTitle);

        tvStatsFooter = view.findViewById(R.id.tvStatsFooter);

        if (tvStatsTitle != null) {
            tvStatsTitle.setText("Statistics Preview");
        }


        chartMain = view.findViewById(R.id.chartMain);
        chartEuro = view.findViewById(R.id.chartEuro);

        // setupChart returns early on a null chart, so a layout without a chart gets no styling.
        setupChart(chartMain);
        setupChart(chartEuro);

        // Statistics are rebuilt synchronously each time the view is created, from whatever the
        // repository holds at that moment.
        buildStatistics();

        return view;
    }

    /**
     * Applies the styling both charts share: zoom and scaling off, legend hidden, description
     * blanked with empty text, a bottom x axis without grid lines, a left axis starting at zero
     * and no right axis.
     */
    private void setupChart(BarChart chart) {
        if (chart == null) return;

        chart.setDrawGridBackground(false);
        chart.setDrawBarShadow(false);
        chart.setPinchZoom(false);
        chart.setScaleEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);

        chart.getLegend().setEnabled(false);

        Description desc = new Description();
        desc.setText("");
        chart.setDescription(desc);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);

        xAxis.setTextColor(Color.WHITE);
        // Granularity 1 keeps axis labels on whole bar indices; the label formatters cast the
        // value to int, so fractional positions such as 0.5 would repeat the label of bar 0.
        xAxis.setGranularity(1f);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawGridLines(true);
        // An alpha of 80 out of 255 gives faint white grid lines.
        leftAxis.setGridColor(Color.argb(80, 255, 255, 255));

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);
    }

    private void buildStatistics() {
        RealDrawRepository repo = RealDrawRepository.getInstance();

        List<DrawResult> draws = repo.getLastThreeMonths();

        // With no draws, the footer shows the no-data text and both charts are cleared, so no
        // older data stays visible.
        if (draws == null || draws.isEmpty()) {
            tvStatsFooter.setText(getString(R.string.stats_footer_no_data));
            chartMain.clear();
            chartEuro.clear();
            return;
        }

        // Sizes 51 and 13 let each number index its own slot directly; slot 0 is never used.
        int[] mainCounts = new int[51];
        int[] euroCounts = new int[13];

        int drawsUsed = 0;

        for (DrawResult draw : draws) {
            // A draw missing either list is skipped entirely and not counted in drawsUsed.
            if (draw.getMainNumbers() == null || draw.getEuroNumbers() == null) {
                continue;
            }

            drawsUsed++;

            for (int number : draw.getMainNumbers()) {
                // Out-of-range numbers are ignored, but their draw still counts as used.
                if (number >= 1 && number <= 50) {
                    mainCounts[number]++;
                }
            }

            for (int number : draw.getEuroNumbers()) {
                if (number >= 1 && number <= 12) {
                    euroCounts[number]++;
                }
            }
        }

        // This covers the case where every draw was skipped for missing numbers.
        if (drawsUsed == 0) {
            tvStatsFooter.setText(getString(R.string.stats_footer_no_data));
            chartMain.clear();
            chartEuro.clear();
            return;
        }

        List<NumberFrequency> mainFrequency = new ArrayList<>();
        // Only numbers drawn at least once are listed, so the charts can show fewer than ten or
        // five bars.
        for (int n = 1; n <= 50; n++) {
            if (mainCounts[n] > 0) {
                mainFrequency.add(new NumberFrequency(n, mainCounts[n]));
            }
        }

        // Highest count first; ties go to the lower number, so if 7 and 23 each appear 4 times, 7
        // ranks above 23.
        Collections.sort(mainFrequency, (a, b) -> {
            int diff = Integer.compare(b.count, a.count);
            if (diff != 0) {
                return diff;
            }
            return Integer.compare(a.number, b.number);
        });

        // The subList view is copied into a new list so the trimmed result does not depend on the
        // untrimmed one.
        if (mainFrequency.size() > 10) {
            mainFrequency = new ArrayList<>(mainFrequency.subList(0, 10));
        }

        List<NumberFrequency> euroFrequency = new ArrayList<>();
        for (int n = 1; n <= 12; n++) {
            if (euroCounts[n] > 0) {
                euroFrequency.add(new NumberFrequency(n, euroCounts[n]));
            }
        }

        Collections.sort(euroFrequency, (a, b) -> {
            int diff = Integer.compare(b.count, a.count);
            if (diff != 0) {
                return diff;
            }
            return Integer.compare(a.number, b.number);
        });

        if (euroFrequency.size() > 5) {
            euroFrequency = new ArrayList<>(euroFrequency.subList(0, 5));
        }

        setupMainChart(mainFrequency);
        setupEuroChart(euroFrequency);

        DatasetManager datasets = DatasetManager.getInstance();

        // The status text comes from the dataset manager and depends on the version it reports as
        // available.
        String updateStatus = datasets.getUpdateStatusText(
                requireContext(),
                datasets.getAvailableVersion(requireContext())
        );

        String footer =
                getString(R.string.stats_header_hint) +
                        "\n\n" +
                        datasets.getDatasetLabel() +
                        " • Updated to " +
                        datasets.getDateMax() +
                        " • " +
                        updateStatus;

        footer = "Demo Preview • " + footer;

        tvStatsFooter.setText(footer);
    }

    /**
     * Each bar sits at its rank index (0, 1, 2 and so on), not at its number. The labels list maps
     * each index back to the number, so the order of the sorted input becomes the left-to-right
     * bar order.
     */
    private void setupMainChart(List<NumberFrequency> list) {
        if (list.isEmpty()) {
            chartMain.clear();
            return;
        }

        List<BarEntry> entries = new ArrayList<>();
        List<String> labels = new ArrayList<>();

        List<Integer> colors = new ArrayList<>();

        // Minimum and maximum are taken only over the bars shown, so colors compare the top ten
        // with each other, not with all fifty numbers.
        int minCount = Integer.MAX_VALUE;
        int maxCount = Integer.MIN_VALUE;

        for (NumberFrequency nf : list) {
            minCount = Math.min(minCount, nf.count);
            maxCount = Math.max(maxCount, nf.count);
        }

        for (int i = 0; i < list.size(); i++) {
            NumberFrequency nf = list.get(i);

            entries.add(new BarEntry(i, nf.count));
            labels.add(String.valueOf(nf.number));

            int color = getHeatColorForFrequency(nf.count, minCount, maxCount);
            colors.add(color);
        }

        BarDataSet set = new BarDataSet(
                entries,
                getString(R.string.stats_main_title)
        );

        set.setValueTextColor(Color.WHITE);
        set.setValueTextSize(12f);
        set.setColors(colors);

        BarData data = new BarData(set);
        chartMain.setData(data);

        XAxis xAxis = chartMain.getXAxis();
        // One label per bar, so each drawn number appears under its bar.
        xAxis.setLabelCount(labels.size());

        // Casting truncates the axis value to a bar index. Positions outside the bar range get an
        // empty label instead of an exception.
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                int index = (int) value;

                if (index >= 0 && index < labels.size()) {
                    return labels.get(index);
                }

                return "";
            }
        });

        // Forces a redraw so the new data set appears.
        chartMain.invalidate();
    }

    /**
     * Builds the euro chart the same way as the main chart, with the euro title and granularity
     * set again on its x axis.
     */
    private void setupEuroChart(List<NumberFrequency> list) {
        if (list.isEmpty()) {
            chartEuro.clear();
            return;
        }

        List<BarEntry> entries = new ArrayList<>();
        List<String> labels = new ArrayList<>();

        List<Integer> colors = new ArrayList<>();

        int minCount = Integer.MAX_VALUE;
        int maxCount = Integer.MIN_VALUE;

        for (NumberFrequency nf : list) {
            minCount = Math.min(minCount, nf.count);
            maxCount = Math.max(maxCount, nf.count);
        }

        for (int i = 0; i < list.size(); i++) {
            NumberFrequency nf = list.get(i);

            entries.add(new BarEntry(i, nf.count));
            labels.add(String.valueOf(nf.number));

            int color = getHeatColorForFrequency(nf.count, minCount, maxCount);
            colors.add(color);
        }

        BarDataSet set = new BarDataSet(
                entries,
                getString(R.string.stats_euro_title)
        );

        set.setValueTextColor(Color.WHITE);
        set.setValueTextSize(12f);
        set.setColors(colors);

        BarData data = new BarData(set);
        chartEuro.setData(data);

        XAxis xAxis = chartEuro.getXAxis();
        xAxis.setLabelCount(labels.size());
        xAxis.setGranularity(1f);

        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                int index = (int) value;

                if (index >= 0 && index < labels.size()) {
                    return labels.get(index);
                }

                return "";
            }
        });

        chartEuro.invalidate();
    }

    /**
     * Maps a count to a color band by its position between the smallest and largest count shown.
     * For example, with min 3 and max 9, count 4 gives 1/6 ≈ 0.17 (blue), count 5 gives 2/6 ≈ 0.33
     * (yellow, since it is not below 0.33), and count 9 gives 1.0 (red).
     */
    private int getHeatColorForFrequency(int count, int minCount, int maxCount) {
        // When all counts are equal, the range is zero; returning cyan here avoids dividing by
        // zero and gives every bar the same color.
        if (maxCount <= minCount) {
            return Color.CYAN;
        }

        float relative =
                (float) (count - minCount) / (maxCount - minCount);

        if (relative < 0.33f) {
            return Color.BLUE;
        }

        if (relative < 0.66f) {
            return Color.YELLOW;
        }

        return Color.RED;
    }
}
