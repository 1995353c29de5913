/*
 * Binds the item_ad layout. inflate inflates it and, when asked, adds it to the parent. bind finds
 * the one required AdView child and either builds the binding or throws with that view's resource
 * name. getRoot returns the RelativeLayout root for the adapter or parent to place.
 */
package com.dralevan.haribhoominews.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dralevan.haribhoominews.R;

import com.google.android.gms.ads.AdView;

/**
 * Holds the banner ad view of item_ad.
 */
public final class ItemAdBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AdView adViewSection;

  private ItemAdBinding(@NonNull RelativeLayout rootView, @NonNull AdView adViewSection) {
    this.rootView = rootView;
    this.adViewSection = adViewSection;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; it gets the root only when attachToParent is true.
    View root = inflater.inflate(R.layout.item_ad, parent, false);
    // When attachToParent is true, parent must be non-null, or this throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAdBinding bind(@NonNull View rootView) {
    int id;
    // The first view not found in this order is the one reported.
    missingId: {
      id = R.id.adViewSection;
      AdView adViewSection = ViewBindings.findChildViewById(rootView, id);
      if (adViewSection == null) {
        break missingId;
      }

      // The cast requires the root view to be a RelativeLayout.
      return new ItemAdBinding((RelativeLayout) rootView, adViewSection);
    }
    // Reached only through the break, with id still naming adViewSection.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
