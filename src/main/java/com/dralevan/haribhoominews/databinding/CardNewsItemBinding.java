/*
 * Gives typed access to card_news_item: a dot image, the header image and four text views under a
 * LinearLayout root. Either inflate overload creates the layout and forwards the root to bind, and
 * bind can also wrap a tree inflated elsewhere. bind resolves the six ids one after another and
 * builds the binding only if every lookup succeeds, so every public field is non-null on any
 * instance that exists.
 */
package com.dralevan.haribhoominews.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dralevan.haribhoominews.R;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Typed references to the six views of card_news_item, the lead card of a news block.
 */
public final class CardNewsItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivDot;

  @NonNull
  public final SimpleDraweeView ivHeader;

  @NonNull
  public final TextView tvBody;

  @NonNull
  public final TextView tvCityName;

  @NonNull
  public final TextView tvHeadline;

  @NonNull
  public final TextView tvTimeStamp;

  private CardNewsItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivDot, @NonNull SimpleDraweeView ivHeader, @NonNull TextView tvBody, @NonNull TextView tvCityName, @NonNull TextView tvHeadline, @NonNull TextView tvTimeStamp) {
    this.rootView = rootView;
    this.ivDot = ivDot;
    this.ivHeader = ivHeader;
    this.tvBody = tvBody;
    this.tvCityName = tvCityName;
    this.tvHeadline = tvHeadline;
    this.tvTimeStamp = tvTimeStamp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardNewsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardNewsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; it gets the root only when attachToParent is true.
    View root = inflater.inflate(R.layout.card_news_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardNewsItemBinding bind(@NonNull View rootView) {
    int id;
    // The first view not found in this order is the one reported.
    missingId: {
      id = R.id.ivDot;
      ImageView ivDot = ViewBindings.findChildViewById(rootView, id);
      if (ivDot == null) {
        break missingId;
      }

      id = R.id.ivHeader;
      SimpleDraweeView ivHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivHeader == null) {
        break missingId;
      }

      id = R.id.tvBody;
      TextView tvBody = ViewBindings.findChildViewById(rootView, id);
      if (tvBody == null) {
        break missingId;
      }

      id = R.id.tvCityName;
      TextView tvCityName = ViewBindings.findChildViewById(rootView, id);
      if (tvCityName == null) {
        break missingId;
      }

      id = R.id.tvHeadline;
      TextView tvHeadline = ViewBindings.findChildViewById(rootView, id);
      if (tvHeadline == null) {
        break missingId;
      }

      id = R.id.tvTimeStamp;
      TextView tvTimeStamp = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeStamp == null) {
        break missingId;
      }

      // The constructor is reached only here, after all six lookups returned views; a root that is
      // not a LinearLayout makes the cast throw instead.
      return new CardNewsItemBinding((LinearLayout) rootView, ivDot, ivHeader, tvBody, tvCityName, tvHeadline, tvTimeStamp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Raised as a NullPointerException although nothing was dereferenced, so a missing view
    // reaches callers as that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
