package com.evlevia.eurojackpot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.evlevia.eurojackpot.R;

/**
 * ViewBinding für das Layout {@code activity_main}.
 *
 * <p>
 * Dieses View‑Objekt hält alle UI‑Elemente, die in
 * {@code activity_main.xml} definiert wurden. Durch die Kapselung in einem
 * Binding wird der Zugriff auf die Views typsicher und null‑sicher.
 * </p>
 */
public final class ActivityMainBinding implements ViewBinding {

    /** Root‑Layout‑Element (LinearLayout). */
    @NonNull
    private final LinearLayout rootView;

    /** TabLayout für die Navigation zwischen den Fragmenten. */
    @NonNull
    public final TabLayout tabLayout;

    /** ViewPager2 für Swipe‑Navigation zwischen Fragmenten. */
    @NonNull
    public final ViewPager2 viewPager;

    /**
     * Interner Konstruktor – wird nur von {@link #bind(View)} verwendet.
     *
     * @param rootView  Root‑View des Layouts
     * @param tabLayout TabLayout‑Komponente
     * @param viewPager ViewPager2‑Komponente
     */
    private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull TabLayout tabLayout,
            @NonNull ViewPager2 viewPager) {
        // Only bind() calls this, and only after every lookup succeeded, so all three fields are
        // non-null.
        this.rootView = rootView;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    /**
     * {@inheritDoc}
     *
     * <p>
     * Gibt das Root‑Layout zurück, das dem {@code activity_main}‑XML entspricht.
     * </p>
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflater ohne Parent ViewGroup.
     *
     * @param inflater LayoutInflater
     * @return neues ActivityMainBinding
     */
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflater mit optionalem Parent ViewGroup.
     *
     * @param inflater LayoutInflater
     * @param parent   Optionale ViewGroup, in die das Layout eingefügt werden kann
     * @param attachToParent Ob das Layout direkt in parent eingefügt werden soll
     * @return neues ActivityMainBinding
     */
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent is passed so the root's layout params come from it, but attach is false: inflate
        // with attach true returns parent, not the inflated root that bind() needs.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            // With attachToParent true, parent must be non-null, or addView throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bindet ein existierendes View an dieses Binding.
     *
     * <p>
     * Wird verwendet, wenn das Layout bereits inflated wurde und man die Views
     * typsicher referenzieren möchte.
     * </p>
     *
     * @param rootView View, das dem {@code activity_main}‑Layout entspricht
     * @return gebundenes ActivityMainBinding
     * @throws NullPointerException falls ein erforderliches View fehlt
     */
    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // Alle Views sind Pflicht; die zuletzt gesuchte ID wird bei Fehlen gemeldet
        int id;

        // Each failed lookup breaks out with id still holding that view's id; success returns from
        // inside, so reaching the code below always means a missing view.
        missingId: {
            id = R.id.tabLayout;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.viewPager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // Throws ClassCastException if the given root is not a LinearLayout.
            return new ActivityMainBinding((LinearLayout) rootView, tabLayout, viewPager);
        }

        // Example: tabLayout found, viewPager not, so id is R.id.viewPager and the message names
        // "com.evlevia.eurojackpot:id/viewPager".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
