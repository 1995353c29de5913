/*
 * Binds the item_static_banner layout, a LinearLayout root holding one ImageView with id
 * iv_lang_banner, exposed as ivLangBanner. inflate creates the tree, attaches it only on request,
 * and passes it to bind. bind throws with the id's name when the image is missing.
 */
package com.dralevan.haribhoominews.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dralevan.haribhoominews.R;

public final class ItemStaticBannerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivLangBanner;

  private ItemStaticBannerBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivLangBanner) {
    this.rootView = rootView;
    this.ivLangBanner = ivLangBanner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStaticBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStaticBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null, because addView is called on it directly.
    View root = inflater.inflate(R.layout.item_static_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStaticBannerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The layout id uses underscores while the field uses camel case, so the lookup must use
      // iv_lang_banner.
      id = R.id.iv_lang_banner;
      ImageView ivLangBanner = ViewBindings.findChildViewById(rootView, id);
      if (ivLangBanner == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout.
      return new ItemStaticBannerBinding((LinearLayout) rootView, ivLangBanner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
