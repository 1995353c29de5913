/*
 * Binds the item_spotlight_header layout: a ConstraintLayout root with a header image, headline,
 * body text, image caption, image credit label and a credits view. inflate builds the tree and
 * hands it to bind. bind resolves the six children by id in order and throws at the first one
 * missing, naming it. A returned binding therefore holds all seven views non-null.
 */
package com.dralevan.haribhoominews.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dralevan.haribhoominews.R;
import com.facebook.drawee.view.SimpleDraweeView;

public final class ItemSpotlightHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SimpleDraweeView ivHeader;

  @NonNull
  public final TextView tvBody;

  @NonNull
  public final TextView tvHeadline;

  @NonNull
  public final TextView tvImageCaption;

  @NonNull
  public final TextView tvImageCredits;

  @NonNull
  public final View viewImgCredits;

  private ItemSpotlightHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull SimpleDraweeView ivHeader, @NonNull TextView tvBody, @NonNull TextView tvHeadline,
      @NonNull TextView tvImageCaption, @NonNull TextView tvImageCredits,
      @NonNull View viewImgCredits) {
    this.rootView = rootView;
    this.ivHeader = ivHeader;
    this.tvBody = tvBody;
    this.tvHeadline = tvHeadline;
    this.tvImageCaption = tvImageCaption;
    this.tvImageCredits = tvImageCredits;
    this.viewImgCredits = viewImgCredits;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpotlightHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpotlightHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only to derive layout params. Adding to parent is left to the flag, so the
    // same bind path runs whether or not the view is attached.
    View root = inflater.inflate(R.layout.item_spotlight_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpotlightHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The labeled block sends every failed lookup to a single throw, and id always holds the
    // lookup that just ran. So if ivHeader and tvBody are found but tvHeadline is missing, the
    // message names tvHeadline.
    missingId: {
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

      id = R.id.tvImageCredits;
      TextView tvImageCredits = ViewBindings.findChildViewById(rootView, id);
      if (tvImageCredits == null) {
        break missingId;
      }

      id = R.id.viewImgCredits;
      View viewImgCredits = ViewBindings.findChildViewById(rootView, id);
      if (viewImgCredits == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ConstraintLayout, even when all
      // the children were found.
      return new ItemSpotlightHeaderBinding((ConstraintLayout) rootView, ivHeader, tvBody,
          tvHeadline, tvImageCaption, tvImageCredits, viewImgCredits);
    }
    // getResourceName gives the full name, for example package:id/tvImageCredits, so the message
    // points at the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
