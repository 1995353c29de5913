/*
 * Inflates or wraps card_item_photo and returns typed references to its header image and two text
 * views. inflate builds the view tree and passes its root to bind. bind looks up each view by id
 * in a fixed order and builds the binding only when all three are found; otherwise it throws a
 * NullPointerException naming the first missing id. Callers read the public fields directly and
 * place getRoot on screen.
 */
package com.dralevan.haribhoominews.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dralevan.haribhoominews.R;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Typed references to the three views of card_item_photo, the lead card of the photo block.
 */
public final class CardItemPhotoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SimpleDraweeView ivHeader;

  @NonNull
  public final TextView tvHeadline;

  @NonNull
  public final TextView tvImageCaption;

  private CardItemPhotoBinding(@NonNull LinearLayout rootView, @NonNull SimpleDraweeView ivHeader, @NonNull TextView tvHeadline, @NonNull TextView tvImageCaption) {
    this.rootView = rootView;
    this.ivHeader = ivHeader;
    this.tvHeadline = tvHeadline;
    this.tvImageCaption = tvImageCaption;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardItemPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardItemPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; it gets the root only when attachToParent is true.
    View root = inflater.inflate(R.layout.card_item_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardItemPhotoBinding bind(@NonNull View rootView) {
    int id;
    // The first view not found in this order is the one reported.
    missingId: {
      id = R.id.ivHeader;
      SimpleDraweeView ivHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivHeader == null) {
        break missingId;
      }

      id = R.id.tvHeadline;
      TextView tvHeadline = ViewBindings.findChildViewById(rootView, id);
      if (tvHeadline == null) {
        break missingId;
      }

      id = R.id.tvImageCaption;
      TextView tvImageCaption = ViewBindings.findChildViewById(rootView, id);
      if (tvImageCaption == null) {
        break missingId;
      }

      return new CardItemPhotoBinding((LinearLayout) rootView, ivHeader, tvHeadline, tvImageCaption);
    }
    // Reached only through a break, with id still holding the lookup that failed; getResourceName
    // turns it into the full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
