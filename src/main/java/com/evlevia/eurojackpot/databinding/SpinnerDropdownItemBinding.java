package com.evlevia.eurojackpot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evlevia.eurojackpot.R;

/**
 * {@link ViewBinding} für das Layout {@code spinner_dropdown_item.xml}.
 * <p>
 * Es ist ein einfaches Layout bestehend aus einem einzigen
 * {@link TextView} als Root.
 * </p>
 */
public final class SpinnerDropdownItemBinding implements ViewBinding {

    // ------------------------------------------------------------------------
    // Referenzen
    // ------------------------------------------------------------------------

    /**
     * Root View der {@code spinner_dropdown_item.xml} – ein einfaches {@link TextView}.
     */
    @NonNull
    private final TextView rootView;

    /**
     * Privater Konstruktor – wird nur von {@link #bind(View)} verwendet.
     *
     * @param rootView Root‑{@link TextView} des Layouts
     */
    private SpinnerDropdownItemBinding(@NonNull TextView rootView) {
        // Only bind() calls this; the root TextView is the only view held.
        this.rootView = rootView;
    }

    // ------------------------------------------------------------------------
    // Öffentliche Methoden
    // ------------------------------------------------------------------------

    /**
     * Liefert das Root‑Element dieses Bindings.
     *
     * @return die Root‑View ({@link TextView})
     */
    @NonNull
    @Override
    public TextView getRoot() {
        return rootView;
    }

    /**
     * Factory‑Methode – inflated nur das Layout, ohne Parent.
     *
     * @param inflater LayoutInflater
     * @return neues Binding‑Objekt
     */
    @NonNull
    public static SpinnerDropdownItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Factory‑Methode – inflated das Layout optional in eine ViewGroup.
     *
     * @param inflater    LayoutInflater
     * @param parent      Optionale ViewGroup, in die das Layout eingefügt werden soll
     * @param attachToRoot ob das View direkt in {@code parent} eingefügt werden soll
     * @return neues Binding‑Objekt
     */
    @NonNull
    public static SpinnerDropdownItemBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToRoot
    ) {
        // No child lookups follow, because the layout consists of the root TextView alone.
        View root = inflater.inflate(
                R.layout.spinner_dropdown_item,
                parent,
                false
        );

        if (attachToRoot) {
            // With attachToRoot true, parent must be non-null, or addView throws
            // NullPointerException.
            parent.addView(root);
        }

        return bind(root);
    }

    /**
     * Bindet ein bereits inflated View an dieses Binding.
     *
     * @param rootView zu bindende View
     * @return neues Binding‑Objekt
     */
    @NonNull
    public static SpinnerDropdownItemBinding bind(@NonNull View rootView) {
        // @NonNull is not enforced at runtime, and casting null does not throw, so without this
        // check a binding with a null root would be created.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the given root is not a TextView.
        return new SpinnerDropdownItemBinding((TextView) rootView);
    }

}
