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
 * {@link ViewBinding} für das Layout {@code fragment_current_draw.xml}.
 *
 * <ul>
 *   <li>Der Ergebnis-Container ist als {@link #resultsContainer} erreichbar</li>
 *   <li>Der Fließtext ist als {@link #txtCurrentDraw} erreichbar</li>
 * </ul>
 */
public final class FragmentCurrentDrawBinding implements ViewBinding {

    /**
     * Root View der {@code fragment_current_draw.xml} (ScrollView).
     */
    @NonNull
    private final ScrollView rootView;

    /**
     * Container für die Ergebnisse.
     */
    @NonNull
    public final LinearLayout resultsContainer;

    /**
     * Fließtext zur aktuellen Ziehung.
     */
    @NonNull
    public final TextView txtCurrentDraw;

    /**
     * Privater Konstruktor, wird von {@link #bind(View)} verwendet.
     */
    private FragmentCurrentDrawBinding(
            @NonNull ScrollView rootView,
            @NonNull LinearLayout resultsContainer,
            @NonNull TextView txtCurrentDraw
    ) {
        // Only bind() calls this, after both lookups succeeded.
        this.rootView = rootView;
        this.resultsContainer = resultsContainer;
        this.txtCurrentDraw = txtCurrentDraw;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflate ohne parent (nur ein View, nicht an View-Hierarchie gebunden).
     *
     * @param inflater LayoutInflater
     * @return neues FragmentCurrentDrawBinding
     */
    @NonNull
    public static FragmentCurrentDrawBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate aus {@code fragment_current_draw.xml} mit optionalem parent.
     *
     * @param inflater      LayoutInflater
     * @param parent        optionales Parent ViewGroup
     * @param attachToRoot  wenn true wird das Layout direkt an parent angehängt
     * @return neues FragmentCurrentDrawBinding
     */
    @NonNull
    public static FragmentCurrentDrawBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToRoot
    ) {
        // parent only supplies layout params; inflating with attach true would return parent, not
        // the inflated root needed by bind().
        View root = inflater.inflate(R.layout.fragment_current_draw, parent, false);
        if (attachToRoot) {
            // With attachToRoot true, parent must be non-null, or addView throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bindet das gesamte View-Objekt der {@code fragment_current_draw.xml}.
     *
     * @param view gefüllte View-Hierarchie (Ergebnis von {@code inflater.inflate(...)}).
     * @return neues FragmentCurrentDrawBinding
     * @throws NullPointerException wenn eine erforderliche View fehlt.
     */
    @NonNull
    public static FragmentCurrentDrawBinding bind(@NonNull View view) {
        int id;

        // resultsContainer is checked first; if both views are absent, only resultsContainer is
        // reported.
        id = R.id.resultsContainer;
        LinearLayout resultsContainer = ViewBindings.findChildViewById(view, id);
        if (resultsContainer == null) {
            // Example message: "Missing required view with ID:
            // com.evlevia.eurojackpot:id/resultsContainer".
            String missingId = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }

        id = R.id.txtCurrentDraw;
        TextView txtCurrentDraw = ViewBindings.findChildViewById(view, id);
        if (txtCurrentDraw == null) {
            String missingId = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }

        // Throws ClassCastException if the root is not a ScrollView.
        return new FragmentCurrentDrawBinding(
                (ScrollView) view,
                resultsContainer,
                txtCurrentDraw
        );
    }
}
