/*
 * Binds the activty_choose_language layout, whose root is a RelativeLayout holding six TextViews,
 * to typed fields. inflate turns the layout into views and passes the root to bind. bind looks up
 * each TextView by id in declaration order and builds the binding only once all six are found.
 * Otherwise it throws NullPointerException with the first missing id's resource name. The fields
 * are final and set once, so the binding stays fixed to the hierarchy it came from.
 */
package com.dralevan.haribhoominews.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dralevan.haribhoominews.R;

public final class ActivtyChooseLanguageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvEnglish;

  @NonNull
  public final TextView tvNext;

  @NonNull
  public final TextView tvOdia;

  @NonNull
  public final TextView tvSkip;

  @NonNull
  public final TextView tvWelcome;

  /**
   * Private, so a binding exists only after bind has found all six TextViews.
   */
  private ActivtyChooseLanguageBinding(@NonNull RelativeLayout rootView, @NonNull TextView tvDesc,
      @NonNull TextView tvEnglish, @NonNull TextView tvNext, @NonNull TextView tvOdia,
      @NonNull TextView tvSkip, @NonNull TextView tvWelcome) {
    this.rootView = rootView;
    this.tvDesc = tvDesc;
    this.tvEnglish = tvEnglish;
    this.tvNext = tvNext;
    this.tvOdia = tvOdia;
    this.tvSkip = tvSkip;
    this.tvWelcome = tvWelcome;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivtyChooseLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivtyChooseLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout's root for bind to cast; a parent,
    // if given, supplies only LayoutParams until the manual add below.
    View root = inflater.inflate(R.layout.activty_choose_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivtyChooseLanguageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The labeled block shares one error path among six lookups. For example, if tvOdia is
    // missing, tvDesc, tvEnglish and tvNext are found, the break leaves id as R.id.tvOdia, and
    // that name is reported.
    missingId: {
      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvEnglish;
      TextView tvEnglish = ViewBindings.findChildViewById(rootView, id);
      if (tvEnglish == null) {
        break missingId;
      }

      id = R.id.tvNext;
      TextView tvNext = ViewBindings.findChildViewById(rootView, id);
      if (tvNext == null) {
        break missingId;
      }

      id = R.id.tvOdia;
      TextView tvOdia = ViewBindings.findChildViewById(rootView, id);
      if (tvOdia == null) {
        break missingId;
      }

      id = R.id.tvSkip;
      TextView tvSkip = ViewBindings.findChildViewById(rootView, id);
      if (tvSkip == null) {
        break missingId;
      }

      id = R.id.tvWelcome;
      TextView tvWelcome = ViewBindings.findChildViewById(rootView, id);
      if (tvWelcome == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a RelativeLayout; another root class throws
      // ClassCastException here.
      return new ActivtyChooseLanguageBinding((RelativeLayout) rootView, tvDesc, tvEnglish, tvNext,
          tvOdia, tvSkip, tvWelcome);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
