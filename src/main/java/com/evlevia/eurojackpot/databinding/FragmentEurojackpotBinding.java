package com.evlevia.eurojackpot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evlevia.eurojackpot.R;

/**
 * ViewBinding für das Layout {@code fragment_eurojackpot}.
 *
 * <p>
 * Sie stellt einen typsicheren Zugriff auf alle View‑IDs in
 * {@code fragment_eurojackpot.xml} bereit.
 * </p>
 */
public final class FragmentEurojackpotBinding implements ViewBinding {

    /** Root‑ScrollView des Hauptfragments. */
    @NonNull
    private final ScrollView rootView;

    // === Views aus dem Hauptlayout ===

    /** Container für die Buttons unten. */
    @NonNull
    public final LinearLayout bottomControls;

    /** Captain‑Byte‑Button. */
    @NonNull
    public final Button btnCaptainByte;

    /** Exit‑Button. */
    @NonNull
    public final Button btnExit;

    /** Info‑Button. */
    @NonNull
    public final Button btnInfo;

    /** Menü‑Button. */
    @NonNull
    public final ImageButton btnMenu;

    /** Quick‑Pick‑Menü‑Button. */
    @NonNull
    public final Button btnQuickPickMenu;

    /** Refresh‑Button. */
    @NonNull
    public final Button btnRefresh;

    /** Teilen‑Button. */
    @NonNull
    public final Button btnShare;

    /** Button zum Erzeugen einer neuen Ziehung. */
    @NonNull
    public final Button drawButton;

    /** Info‑Text zur letzten Generierung. */
    @NonNull
    public final TextView lastGenInfoText;

    /** Container für reale Ziehungen. */
    @NonNull
    public final LinearLayout realDrawContainer;

    /** Container für die Ergebnisse. */
    @NonNull
    public final LinearLayout resultsContainer;

    /** Root‑LinearLayout */
    @NonNull
    public final LinearLayout rootEurojackpot;

    /** rowCompareShare */
    @NonNull
    public final LinearLayout rowCompareShare;

    /** Zeile mit den Ziehungs‑Controls. */
    @NonNull
    public final LinearLayout rowDrawControl;

    /** Zeile mit Info‑ und Exit‑Button. */
    @NonNull
    public final LinearLayout rowInfoExit;

    /** Zeile für Quick‑Pick. */
    @NonNull
    public final LinearLayout rowQuickPick;

    /** Dropdown (Spinner) zur Auswahl der Anzahl der Ziehungen. */
    @NonNull
    public final Spinner spinnerDrawCount;

    /** Header‑Zeile oben. */
    @NonNull
    public final LinearLayout topHeaderRow;

    /** Status‑Label für den Datensatz. */
    @NonNull
    public final TextView tvDatasetStatus;

    /** Label über dem Spinner. */
    @NonNull
    public final TextView tvDrawLabel;

    /** Haupttitel im Header. */
    @NonNull
    public final TextView tvTitleGenerator;

    /**
     * Privater Konstruktor, wird nur von {@link #bind(View)} verwendet.
     *
     * @param rootView              Root‑ScrollView des Hauptfragments
     * @param bottomControls        Bottom‑Controls Container
     * @param btnCaptainByte        Captain‑Byte‑Button
     * @param btnExit               Exit‑Button
     * @param btnInfo               Info‑Button
     * @param btnMenu               Menü‑Button
     * @param btnQuickPickMenu      Quick‑Pick‑Menü‑Button
     * @param btnRefresh            Refresh‑Button
     * @param btnShare              Teilen‑Button
     * @param drawButton            Button für neue Ziehung
     * @param lastGenInfoText       Info‑Text zur letzten Generierung
     * @param realDrawContainer     Container für reale Ziehungen
     * @param resultsContainer      Container für die Ergebnisse
     * @param rootEurojackpot       Root‑LinearLayout
     * @param rowCompareShare       rowCompareShare
     * @param rowDrawControl        Zeile mit den Ziehungs‑Controls
     * @param rowInfoExit           Zeile mit Info‑ und Exit‑Button.
     * @param rowQuickPick          rowQuickPick
     * @param spinnerDrawCount      Dropdown (Spinner) zur Auswahl der Anzahl der Ziehungen
     * @param topHeaderRow          topHeaderRow
     * @param tvDatasetStatus       Status‑Label für den Datensatz
     * @param tvDrawLabel           Label über dem Spinner
     * @param tvTitleGenerator      Haupttitel im Header
     */
    private FragmentEurojackpotBinding(@NonNull ScrollView rootView, @NonNull LinearLayout bottomControls,
                                       @NonNull Button btnCaptainByte, @NonNull Button btnExit,
                                       @NonNull Button btnInfo, @NonNull ImageButton btnMenu,
                                       @NonNull Button btnQuickPickMenu, @NonNull Button btnRefresh,
                                       @NonNull Button btnShare, @NonNull Button drawButton,
                                       @NonNull TextView lastGenInfoText, @NonNull LinearLayout realDrawContainer,
                                       @NonNull LinearLayout resultsContainer, @NonNull LinearLayout rootEurojackpot,
                                       @NonNull LinearLayout rowCompareShare, @NonNull LinearLayout rowDrawControl,
                                       @NonNull LinearLayout rowInfoExit, @NonNull LinearLayout rowQuickPick,
                                       @NonNull Spinner spinnerDrawCount, @NonNull LinearLayout topHeaderRow,
            @NonNull TextView tvDatasetStatus, @NonNull TextView tvDrawLabel, @NonNull TextView tvTitleGenerator) {
        // Only bind() calls this. Many parameters share a type (LinearLayout, Button, TextView),
        // so swapping two arguments of the same type compiles but binds the wrong field. The
        // argument order in bind() must follow this parameter list.
        this.rootView = rootView;
        this.bottomControls = bottomControls;
        this.btnCaptainByte = btnCaptainByte;
        this.btnExit = btnExit;
        this.btnInfo = btnInfo;
        this.btnMenu = btnMenu;
        this.btnQuickPickMenu = btnQuickPickMenu;
        this.btnRefresh = btnRefresh;
        this.btnShare = btnShare;
        this.drawButton = drawButton;
        this.lastGenInfoText = lastGenInfoText;
        this.realDrawContainer = realDrawContainer;
        this.resultsContainer = resultsContainer;
        this.rootEurojackpot = rootEurojackpot;
        this.rowCompareShare = rowCompareShare;
        this.rowDrawControl = rowDrawControl;
        this.rowInfoExit = rowInfoExit;
        this.rowQuickPick = rowQuickPick;
        this.spinnerDrawCount = spinnerDrawCount;
        this.topHeaderRow = topHeaderRow;
        this.tvDatasetStatus = tvDatasetStatus;
        this.tvDrawLabel = tvDrawLabel;
        this.tvTitleGenerator = tvTitleGenerator;
    }

    /**
     * {@inheritDoc}
     *
     * <p>
     * Liefert den Root‑ScrollView der {@code fragment_eurojackpot.xml}.
     * </p>
     */
    @NonNull
    @Override
    public ScrollView getRoot() {
        // This is the ScrollView. rootEurojackpot is a separate LinearLayout found inside it.
        return rootView;
    }

    /**
     * Inflater ohne Parent.
     *
     * @param inflater LayoutInflater
     * @return neues FragmentEurojackpotBinding
     */
    @NonNull
    public static FragmentEurojackpotBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflater mit optionalem Parent.
     *
     * @param inflater     LayoutInflater
     * @param parent       optionale ViewGroup
     * @param attachToRoot ob das Root‑View direkt an {@code parent} angehängt werden soll
     * @return neues FragmentEurojackpotBinding
     */
    @NonNull
    public static FragmentEurojackpotBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToRoot) {
        // parent only supplies layout params; inflating with attach true would return parent
        // instead of the inflated root that bind() needs.
        final View view = inflater.inflate(R.layout.fragment_eurojackpot, parent, false);
        if (attachToRoot) {
            // With attachToRoot true, parent must be non-null, or addView throws
            // NullPointerException.
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Bindet ein existierendes View an dieses Binding.
     *
     * <p>
     * Erwartet, dass die übergebene View mit {@code fragment_eurojackpot.xml}
     * kompatibel ist (alle IDs sind vorhanden, sonst {@link NullPointerException}).
     * </p>
     *
     * @param view View, das zum Hauptlayout gehört
     * @return gebundenes FragmentEurojackpotBinding
     * @throws NullPointerException wenn ein erforderliches View im Layout fehlt
     */
    @NonNull
    public static FragmentEurojackpotBinding bind(@NonNull View view) {
        // id is reassigned before each lookup, so the exception names exactly the view that
        // failed. Checks run in field order and stop at the first gap.
        int id;

        // === Erforderliche Views binden und Missing‑Id‑Behandlung ===

        id = R.id.bottomControls;
        // findChildViewById searches only descendants of view, never view itself. Its generic
        // result is cast to the declared type, so a widget of another type under this id throws
        // ClassCastException here, not the missing-view exception.
        final LinearLayout bottomControls = ViewBindings.findChildViewById(view, id);
        if (bottomControls == null) {
            // missingId only builds the exception. The throw here ends bind(), so later lookups
            // never run.
            throw missingId(view, id);
        }

        id = R.id.btnCaptainByte;
        final Button btnCaptainByte = ViewBindings.findChildViewById(view, id);
        if (btnCaptainByte == null) {
            throw missingId(view, id);
        }

        id = R.id.btnExit;
        final Button btnExit = ViewBindings.findChildViewById(view, id);
        if (btnExit == null) {
            throw missingId(view, id);
        }

        id = R.id.btnInfo;
        final Button btnInfo = ViewBindings.findChildViewById(view, id);
        if (btnInfo == null) {
            throw missingId(view, id);
        }

        id = R.id.btnMenu;
        // btnMenu is an ImageButton, unlike the other buttons; a plain Button under this id fails
        // the cast.
        final ImageButton btnMenu = ViewBindings.findChildViewById(view, id);
        if (btnMenu == null) {
            throw missingId(view, id);
        }

        id = R.id.btnQuickPickMenu;
        final Button btnQuickPickMenu = ViewBindings.findChildViewById(view, id);
        if (btnQuickPickMenu == null) {
            throw missingId(view, id);
        }

        id = R.id.btnRefresh;
        final Button btnRefresh = ViewBindings.findChildViewById(view, id);
        if (btnRefresh == null) {
            throw missingId(view, id);
        }

        id = R.id.btnShare;
        final Button btnShare = ViewBindings.findChildViewById(view, id);
        if (btnShare == null) {
            throw missingId(view, id);
        }

        id = R.id.drawButton;
        final Button drawButton = ViewBindings.findChildViewById(view, id);
        if (drawButton == null) {
            throw missingId(view, id);
        }

        id = R.id.lastGenInfoText;
        final TextView lastGenInfoText = ViewBindings.findChildViewById(view, id);
        if (lastGenInfoText == null) {
            throw missingId(view, id);
        }

        id = R.id.realDrawContainer;
        final LinearLayout realDrawContainer = ViewBindings.findChildViewById(view, id);
        if (realDrawContainer == null) {
            throw missingId(view, id);
        }

        id = R.id.resultsContainer;
        final LinearLayout resultsContainer = ViewBindings.findChildViewById(view, id);
        if (resultsContainer == null) {
            throw missingId(view, id);
        }

        id = R.id.rootEurojackpot;
        // Found among descendants, so this LinearLayout is never the root ScrollView, even if the
        // root carried the same id.
        final LinearLayout rootEurojackpot = ViewBindings.findChildViewById(view, id);
        if (rootEurojackpot == null) {
            throw missingId(view, id);
        }

        id = R.id.rowCompareShare;
        final LinearLayout rowCompareShare = ViewBindings.findChildViewById(view, id);
        if (rowCompareShare == null) {
            throw missingId(view, id);
        }

        id = R.id.rowDrawControl;
        final LinearLayout rowDrawControl = ViewBindings.findChildViewById(view, id);
        if (rowDrawControl == null) {
            throw missingId(view, id);
        }

        id = R.id.rowInfoExit;
        final LinearLayout rowInfoExit = ViewBindings.findChildViewById(view, id);
        if (rowInfoExit == null) {
            throw missingId(view, id);
        }

        id = R.id.rowQuickPick;
        final LinearLayout rowQuickPick = ViewBindings.findChildViewById(view, id);
        if (rowQuickPick == null) {
            throw missingId(view, id);
        }

        id = R.id.spinnerDrawCount;
        final Spinner spinnerDrawCount = ViewBindings.findChildViewById(view, id);
        if (spinnerDrawCount == null) {
            throw missingId(view, id);
        }

        id = R.id.topHeaderRow;
        final LinearLayout topHeaderRow = ViewBindings.findChildViewById(view, id);
        if (topHeaderRow == null) {
            throw missingId(view, id);
        }

        id = R.id.tvDatasetStatus;
        final TextView tvDatasetStatus = ViewBindings.findChildViewById(view, id);
        if (tvDatasetStatus == null) {
            throw missingId(view, id);
        }

        id = R.id.tvDrawLabel;
        final TextView tvDrawLabel = ViewBindings.findChildViewById(view, id);
        if (tvDrawLabel == null) {
            throw missingId(view, id);
        }

        id = R.id.tvTitleGenerator;
        final TextView tvTitleGenerator = ViewBindings.findChildViewById(view, id);
        if (tvTitleGenerator == null) {
            throw missingId(view, id);
        }

        // Erfolgreich alle Pflicht‑Views erkannt → Binding bauen
        return new FragmentEurojackpotBinding((ScrollView) view, bottomControls, btnCaptainByte, btnExit, btnInfo, btnMenu, btnQuickPickMenu, btnRefresh, btnShare, drawButton,
                lastGenInfoText, realDrawContainer, resultsContainer, rootEurojackpot,
                rowCompareShare, rowDrawControl, rowInfoExit, rowQuickPick,
                spinnerDrawCount, topHeaderRow, tvDatasetStatus, tvDrawLabel, tvTitleGenerator);
    }

    /**
     * Hilfsmethode, um eine sinnvolle {@link NullPointerException}
     * bei fehlendem View zu erzeugen.
     */
    @NonNull
    private static NullPointerException missingId(@NonNull View rootView, int missingId) {
        // getResourceName yields "package:type/entry", e.g. "Missing required view with ID:
        // com.evlevia.eurojackpot:id/btnShare".
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(missingId));
    }
}
