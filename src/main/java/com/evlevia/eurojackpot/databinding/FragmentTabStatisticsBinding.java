package com.evlevia.eurojackpot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.BarChart;
import com.evlevia.eurojackpot.R;

/**
 * ViewBinding für das Layout {@code fragment_tab_statistics}.
 *
 * <p>
 * {@code fragment_tab_statistics} enthält:
 * </p>
 *
 * <ul>
 *     <li>ScrollView (Root)</li>
 *     <li>LinearLayout (statsRoot)</li>
 *     <li>TextView (tvStatsTitle)</li>
 *     <li>TextView (tvStatsLegend)</li>
 *     <li>TextView (tvMainTitle)</li>
 *     <li>BarChart (chartMain)</li>
 *     <li>TextView (tvEuroTitle)</li>
 *     <li>BarChart (chartEuro)</li>
 *     <li>TextView (tvStatsFooter)</li>
 * </ul>
 */
public final class FragmentTabStatisticsBinding implements ViewBinding {

    /** Root → ScrollView */
    @NonNull
    private final ScrollView rootView;

    /** Balkendiagramm für Hauptzahlen */
    @NonNull
    public final BarChart chartMain;

    /** Gesamter StatLayout‑Container */
    @NonNull
    public final LinearLayout statsRoot;

    /** Titel für Hauptzahlen‑Diagramm */
    @NonNull
    public final TextView tvMainTitle;

    /** Fußzeile */
    @NonNull
    public final TextView tvStatsFooter;

    /** Legende der Statistikansicht */
    @NonNull
    public final TextView tvStatsLegend;

    /** Haupttitel der Statistikansicht */
    @NonNull
    public final TextView tvStatsTitle;

    /** Balkendiagramm für Eurozahlen */
    @NonNull
    public final BarChart chartEuro;

    /** Titel für Eurozahlen‑Diagramm */
    @NonNull
    public final TextView tvEuroTitle;

    /**
     * Privater Konstruktor: nur mit den hier deklarierten Feldern.
     *
     * @param rootView    Root‑View (ScrollView)
     * @param chartEuro   {@link BarChart} für Eurozahlen
     * @param chartMain   {@link BarChart} für Hauptzahlen
     * @param statsRoot   Root‑Container
     * @param tvEuroTitle Titel über Eurozahlen‑Chart
     * @param tvMainTitle Titel über Hauptzahlen‑Chart
     * @param tvStatsFooter Footer‑Text
     * @param tvStatsLegend Legende
     * @param tvStatsTitle Haupttitel der Statistik‑Ansicht
     */
    private FragmentTabStatisticsBinding(@NonNull ScrollView rootView, @NonNull BarChart chartEuro, @NonNull BarChart chartMain,
                                         @NonNull LinearLayout statsRoot,
                                         @NonNull TextView tvEuroTitle, @NonNull TextView tvMainTitle,
                                         @NonNull TextView tvStatsFooter, @NonNull TextView tvStatsLegend, @NonNull TextView tvStatsTitle) {
        // Parameter order differs from field declaration order: chartEuro comes before chartMain
        // here. Two BarCharts and five TextViews share types, so a swapped argument in bind()
        // compiles but binds the wrong view.
        this.rootView = rootView;
        this.chartEuro = chartEuro;
        this.chartMain = chartMain;
        this.statsRoot = statsRoot;
        this.tvEuroTitle = tvEuroTitle;
        this.tvMainTitle = tvMainTitle;
        this.tvStatsFooter = tvStatsFooter;
        this.tvStatsLegend = tvStatsLegend;
        this.tvStatsTitle = tvStatsTitle;
    }

    /** {@inheritDoc} */
    @NonNull
    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflater ohne Parent ViewGroup.
     */
    @NonNull
    public static FragmentTabStatisticsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflater mit optionaler ViewGroup.
     */
    @NonNull
    public static FragmentTabStatisticsBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // parent only supplies layout params; inflating with attach true would return parent, not
        // the inflated root needed by bind().
        View root = inflater.inflate(R.layout.fragment_tab_statistics, parent, false);

        if (attachToParent) {
            // With attachToParent true, parent must be non-null, or addView throws
            // NullPointerException.
            parent.addView(root);
        }

        return bind(root);
    }

    /**
     * Bindet das vorhandene Layout.
     *
     * @param rootView das inflated View
     * @return gebundenes Binding‑Objekt
     */
    @NonNull
    public static FragmentTabStatisticsBinding bind(@NonNull View rootView) {

        // Checks run in alphabetical order and stop at the first missing view, which is the only
        // one reported.
        int id;

        // chartEuro
        id = R.id.chartEuro;
        // The generic lookup is cast to BarChart; a different view type under this id throws
        // ClassCastException instead of the missing-view exception.
        BarChart chartEuro = ViewBindings.findChildViewById(rootView, id);
        if (chartEuro == null) missing(rootView, id);

        // chartMain
        id = R.id.chartMain;
        BarChart chartMain = ViewBindings.findChildViewById(rootView, id);
        if (chartMain == null) missing(rootView, id);

        // statsRoot (der Container)
        id = R.id.statsRoot;
        // statsRoot is searched below the root, so it is never the ScrollView itself.
        LinearLayout statsRoot = ViewBindings.findChildViewById(rootView, id);
        if (statsRoot == null) missing(rootView, id);

        // tvEuroTitle
        id = R.id.tvEuroTitle;
        TextView tvEuroTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvEuroTitle == null) missing(rootView, id);

        // tvMainTitle
        id = R.id.tvMainTitle;
        TextView tvMainTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvMainTitle == null) missing(rootView, id);

        // tvStatsFooter
        id = R.id.tvStatsFooter;
        TextView tvStatsFooter = ViewBindings.findChildViewById(rootView, id);
        if (tvStatsFooter == null) missing(rootView, id);

        // tvStatsLegend
        id = R.id.tvStatsLegend;
        TextView tvStatsLegend = ViewBindings.findChildViewById(rootView, id);
        if (tvStatsLegend == null) missing(rootView, id);

        // tvStatsTitle
        id = R.id.tvStatsTitle;
        TextView tvStatsTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvStatsTitle == null) missing(rootView, id);

        // Throws ClassCastException if the root is not a ScrollView. Arguments follow the
        // constructor's parameter order, not the field order.
        return new FragmentTabStatisticsBinding(
                (ScrollView) rootView,
                chartEuro,
                chartMain,
                statsRoot,
                tvEuroTitle,
                tvMainTitle,
                tvStatsFooter,
                tvStatsLegend,
                tvStatsTitle
        );
    }

    /** Meldet eine fehlende View; wirft immer. */
    @NonNull
    private static NullPointerException missing(@NonNull View view, int id) {
        // Never returns normally, so each local is non-null once its check has passed.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
