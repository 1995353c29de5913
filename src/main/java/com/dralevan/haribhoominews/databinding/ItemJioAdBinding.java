/*
 * Binds the item_jio_ad layout and exposes its RelativeLayout root and the FrameLayout with id
 * placeholder. Both inflate overloads end in bind. bind looks up placeholder once and throws if it
 * is absent, so every instance holds non-null views.
 */
package com.dralevan.haribhoominews.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dralevan.haribhoominews.R;

public final class ItemJioAdBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout placeholder;

  private ItemJioAdBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout placeholder) {
    this.rootView = rootView;
    this.placeholder = placeholder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemJioAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemJioAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater take layout params from parent without attaching
    // the view. Attaching, if requested, happens on the next line, so a true flag needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_jio_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemJioAdBinding bind(@NonNull View rootView) {
    FrameLayout placeholder = ViewBindings.findChildViewById(rootView, R.id.placeholder);
    // The message ends with the full resource name, in the form package:id/placeholder.
    if (placeholder == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
          rootView.getResources().getResourceName(R.id.placeholder)));
    }

    return new ItemJioAdBinding((RelativeLayout) rootView, placeholder);
  }
}
