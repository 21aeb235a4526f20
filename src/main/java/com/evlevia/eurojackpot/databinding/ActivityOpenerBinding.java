package com.evlevia.eurojackpot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evlevia.eurojackpot.R;

/**
 * ViewBinding für das Layout {@code activity_opener}.
 *
 * <p>Sie stellt die View‑Hierarchie
 * der {@code activity_opener.xml} typsicher bereit.</p>
 *
 * <p>Das Layout enthält:</p>
 * <ul>
 *     <li>LinearLayout → Root</li>
 *     <li>Haupttitel (TextView)</li>
 *     <li>Logo (ImageView)</li>
 *     <li>Subtext (TextView)</li>
 *     <li>Skip‑Button (Button)</li>
 * </ul>
 */
public final class ActivityOpenerBinding implements ViewBinding {

    /** Root‑Layout → LinearLayout */
    @NonNull @Override
    public LinearLayout getRoot() {
        // Returns the same object that is stored in openerRoot.
        return rootView;
    }

    /** Referenz auf das Root‑LinearLayout */
    @NonNull
    private final LinearLayout rootView;

    /** Skip‑Button */
    @NonNull
    public final Button buttonSkip;

    /** Haupttitel */
    @NonNull
    public final TextView mainTitleTextView;

    /** Logo des Openers */
    @NonNull
    public final ImageView openerLogoView;

    /** Root LinearLayout */
    @NonNull
    public final LinearLayout openerRoot;

    /** Untertitel */
    @NonNull
    public final TextView subtitleTextView;

    // ------------------------------------------------------------------
    // Privater Konstruktor
    // ------------------------------------------------------------------

    private ActivityOpenerBinding(
            @NonNull LinearLayout rootView,
            @NonNull Button buttonSkip,
            @NonNull TextView mainTitleTextView,
            @NonNull ImageView openerLogoView,
            @NonNull LinearLayout openerRoot,
            @NonNull TextView subtitleTextView
    ) {
        // Only bind() calls this; rootView and openerRoot receive the same LinearLayout.
        this.rootView = rootView;
        this.buttonSkip = buttonSkip;
        this.mainTitleTextView = mainTitleTextView;
        this.openerLogoView = openerLogoView;
        this.openerRoot = openerRoot;
        this.subtitleTextView = subtitleTextView;
    }

    // ------------------------------------------------------------------
    // Inflate
    // ------------------------------------------------------------------

    /**
     * Inflate ohne ViewGroup.
     *
     * @param inflater LayoutInflater
     * @return neues ActivityOpenerBinding
     */
    @NonNull
    public static ActivityOpenerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate mit ViewGroup.
     *
     * @param inflater LayoutInflater
     * @param root     optionale ViewGroup
     * @param attach   ob das View direkt an root angehängt werden soll
     * @return neues ActivityOpenerBinding
     */
    @NonNull
    public static ActivityOpenerBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup root,
            boolean attach
    ) {
        // parent only supplies layout params; inflating with attach true would return parent
        // instead of the inflated root.
        View view = inflater.inflate(R.layout.activity_opener, root, false);
        if (attach) {
            // With attach true, root must be non-null, or addView throws NullPointerException.
            root.addView(view);
        }
        return bind(view);
    }

    // ------------------------------------------------------------------
    // Bind
    // ------------------------------------------------------------------

    /**
     * Bindet ein vorhandenes View-Objekt an dieses ViewBinding.
     *
     * @param rootView View‑Hierarchie des Layouts
     * @return gebundenes ActivityOpenerBinding
     * @throws NullPointerException wenn erforderliche Views fehlen
     */
    @NonNull
    public static ActivityOpenerBinding bind(@NonNull View rootView) {

        // Every missing view throws inside missing(), so checks stop at the first gap; with
        // several views absent, button_skip is reported before the others.
        int id;

        // buttonSkip erforderlich
        id = R.id.button_skip;
        Button buttonSkip = ViewBindings.findChildViewById(rootView, id);
        if (buttonSkip == null) missing(rootView, id);

        // mainTitleTextView
        id = R.id.mainTitleTextView;
        TextView titleView = ViewBindings.findChildViewById(rootView, id);
        if (titleView == null) missing(rootView, id);

        // openerLogoView
        id = R.id.openerLogoView;
        ImageView logo = ViewBindings.findChildViewById(rootView, id);
        if (logo == null) missing(rootView, id);

        // openerRoot = rootView selbst
        LinearLayout openerRoot = (LinearLayout) rootView;

        // subtitleTextView
        id = R.id.subtitleTextView;
        TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
        if (subtitleView == null) missing(rootView, id);

        // openerRoot is the root itself, not looked up by id: findChildViewById searches only
        // below the root. The cast above throws ClassCastException if the root is not a
        // LinearLayout.
        return new ActivityOpenerBinding(
                openerRoot,
                buttonSkip,
                titleView,
                logo,
                openerRoot,
                subtitleView
        );
    }

    /**
     * Hilfsmethode für fehlende Views; wirft immer.
     */
    @NonNull
    private static NullPointerException missing(@NonNull View view, int id) {
        // Never returns normally. Code after an "if (x == null) missing(...)" line therefore only
        // runs with x non-null.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
