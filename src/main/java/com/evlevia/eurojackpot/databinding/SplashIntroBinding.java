/*
 * Binds the splash_intro layout, a LinearLayout root, to typed references for its title and four
 * text lines. Both inflate overloads end in bind, which can also be called on an existing view.
 * bind looks up each child by ID and builds the binding only when all five are found.
 */
package com.evlevia.eurojackpot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evlevia.eurojackpot.R;

public final class SplashIntroBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textLine1;

  @NonNull
  public final TextView textLine2;

  @NonNull
  public final TextView textLine3;

  @NonNull
  public final TextView textLine4;

  @NonNull
  public final TextView textTitle;

  private SplashIntroBinding(@NonNull LinearLayout rootView, @NonNull TextView textLine1,
      @NonNull TextView textLine2, @NonNull TextView textLine3, @NonNull TextView textLine4,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.textLine1 = textLine1;
    this.textLine2 = textLine2;
    this.textLine3 = textLine3;
    this.textLine4 = textLine4;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashIntroBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SplashIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached so that the layout root comes back rather than the
    // parent. Attaching is done separately below, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.splash_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashIntroBinding bind(@NonNull View rootView) {
    // On the first missing child view, id holds its ID for the error message.
    int id;
    // Each lookup breaks out of this labelled block on a missing view with id still set, so only a
    // complete set reaches the return.
    missingId: {
      id = R.id.textLine1;
      TextView textLine1 = ViewBindings.findChildViewById(rootView, id);
      if (textLine1 == null) {
        break missingId;
      }

      id = R.id.textLine2;
      TextView textLine2 = ViewBindings.findChildViewById(rootView, id);
      if (textLine2 == null) {
        break missingId;
      }

      id = R.id.textLine3;
      TextView textLine3 = ViewBindings.findChildViewById(rootView, id);
      if (textLine3 == null) {
        break missingId;
      }

      id = R.id.textLine4;
      TextView textLine4 = ViewBindings.findChildViewById(rootView, id);
      if (textLine4 == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // The cast requires the root view to be a LinearLayout; any other type throws
      // ClassCastException.
      return new SplashIntroBinding((LinearLayout) rootView, textLine1, textLine2, textLine3,
          textLine4, textTitle);
    }
    // Turns the numeric ID into its resource name so the error names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
