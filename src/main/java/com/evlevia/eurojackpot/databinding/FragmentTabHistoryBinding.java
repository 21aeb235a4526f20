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

import com.evlevia.eurojackpot.R;

/**
 * ViewBinding für das Layout {@code fragment_tab_history}.
 *
 * <p>
 * {@code fragment_tab_history} enthält:
 * </p>
 *
 * <ul>
 *     <li>ScrollView (Root)</li>
 *     <li>LinearLayout (historyRoot)</li>
 *     <li>TextView (tvHistoryTitle)</li>
 *     <li>LinearLayout (historyContainer)</li>
 *     <li>TextView (historyText)</li>
 * </ul>
 */
public final class FragmentTabHistoryBinding implements ViewBinding {

    /** Root‑Layout des Fragments {@code fragment_tab_history} → ScrollView */
    @NonNull
    private final ScrollView rootView;

    /** Container der History‑Einträge */
    @NonNull
    public final LinearLayout historyContainer;

    /** Layout‑Container der History → LinearLayout */
    @NonNull
    public final LinearLayout historyRoot;

    /** Textfeld mit dem History‑Text */
    @NonNull
    public final TextView historyText;

    /** Titel der History‑Ansicht */
    @NonNull
    public final TextView tvHistoryTitle;

    /**
     * Privater Konstruktor – nur über {@link #bind(View)} oder {@link #inflate(LayoutInflater, ViewGroup, boolean)}.
     */
    private FragmentTabHistoryBinding(
            @NonNull ScrollView rootView,
            @NonNull LinearLayout historyContainer,
            @NonNull LinearLayout historyRoot,
            @NonNull TextView historyText,
            @NonNull TextView tvHistoryTitle
    ) {
        // Only bind() calls this, after all four lookups succeeded.
        this.rootView = rootView;
        this.historyContainer = historyContainer;
        this.historyRoot = historyRoot;
        this.historyText = historyText;
        this.tvHistoryTitle = tvHistoryTitle;
    }

    /** {@inheritDoc} */
    @NonNull
    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflate ohne Parent.
     */
    @NonNull
    public static FragmentTabHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate mit optionaler Parent ViewGroup.
     */
    @NonNull
    public static FragmentTabHistoryBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // parent only supplies layout params; inflating with attach true would return parent, not
        // the inflated root.
        View root = inflater.inflate(R.layout.fragment_tab_history, parent, false);

        if (attachToParent) {
            // With attachToParent true, parent must be non-null, or addView throws
            // NullPointerException.
            parent.addView(root);
        }

        return bind(root);
    }

    /**
     * Bindet das bereits inflated View.
     */
    @NonNull
    public static FragmentTabHistoryBinding bind(@NonNull View rootView) {

        // Each check throws inside missing(). The order historyContainer, historyRoot,
        // historyText, tvHistoryTitle decides which id is reported when several are absent.
        int id;

        // historyContainer
        id = R.id.historyContainer;
        LinearLayout historyContainer = ViewBindings.findChildViewById(rootView, id);
        if (historyContainer == null) missing(rootView, id);

        // historyRoot
        id = R.id.historyRoot;
        // historyRoot is found below the root, so it is a different view from the ScrollView
        // returned by getRoot().
        LinearLayout historyRoot = ViewBindings.findChildViewById(rootView, id);
        if (historyRoot == null) missing(rootView, id);

        // historyText
        id = R.id.historyText;
        TextView historyText = ViewBindings.findChildViewById(rootView, id);
        if (historyText == null) missing(rootView, id);

        // tvHistoryTitle
        id = R.id.tvHistoryTitle;
        TextView tvHistoryTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvHistoryTitle == null) missing(rootView, id);

        // Throws ClassCastException if the root is not a ScrollView.
        return new FragmentTabHistoryBinding(
                (ScrollView) rootView,
                historyContainer,
                historyRoot,
                historyText,
                tvHistoryTitle
        );
    }

    /** Meldet eine fehlende View; wirft immer. */
    @NonNull
    private static NullPointerException missing(@NonNull View view, int id) {
        // Never returns normally, so callers can ignore the declared return value.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }

}
