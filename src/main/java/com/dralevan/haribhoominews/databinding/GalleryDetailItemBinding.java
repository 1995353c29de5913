/*
 * Gives typed access to gallery_detail_item, one row of a photo gallery: the header image, a share
 * icon and five text views for courtesy, description, headline, image position and total count.
 * inflate creates the row and passes it to bind, which can also wrap a row inflated by other code.
 * bind resolves the seven ids in a fixed order and builds the binding only when all are present.
 * On a miss it throws a NullPointerException with that id's resource name, so the public fields
 * are never null on a built instance.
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
 * Holds the views of gallery_detail_item, one image row of a photo gallery, under a LinearLayout
 * root.
 */
public final class GalleryDetailItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SimpleDraweeView ivHeader;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final TextView tvCourtesy;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvHeadline;

  @NonNull
  public final TextView tvImageCount;

  @NonNull
  public final TextView tvImageTotalCount;

  private GalleryDetailItemBinding(@NonNull LinearLayout rootView,
      @NonNull SimpleDraweeView ivHeader, @NonNull ImageView ivShare, @NonNull TextView tvCourtesy,
      @NonNull TextView tvDescription, @NonNull TextView tvHeadline, @NonNull TextView tvImageCount,
      @NonNull TextView tvImageTotalCount) {
    this.rootView = rootView;
    this.ivHeader = ivHeader;
    this.ivShare = ivShare;
    this.tvCourtesy = tvCourtesy;
    this.tvDescription = tvDescription;
    this.tvHeadline = tvHeadline;
    this.tvImageCount = tvImageCount;
    this.tvImageTotalCount = tvImageTotalCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleryDetailItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleryDetailItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the parent can lend layout params; attaching, when asked,
    // happens next and needs a non-null parent.
    View root = inflater.inflate(R.layout.gallery_detail_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleryDetailItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ivHeader;
      SimpleDraweeView ivHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivHeader == null) {
        break missingId;
      }

      id = R.id.ivShare;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.tvCourtesy;
      TextView tvCourtesy = ViewBindings.findChildViewById(rootView, id);
      if (tvCourtesy == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvHeadline;
      TextView tvHeadline = ViewBindings.findChildViewById(rootView, id);
      if (tvHeadline == null) {
        break missingId;
      }

      id = R.id.tvImageCount;
      TextView tvImageCount = ViewBindings.findChildViewById(rootView, id);
      if (tvImageCount == null) {
        break missingId;
      }

      id = R.id.tvImageTotalCount;
      TextView tvImageTotalCount = ViewBindings.findChildViewById(rootView, id);
      if (tvImageTotalCount == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeeded; the root must be a LinearLayout or the
      // cast throws ClassCastException.
      return new GalleryDetailItemBinding((LinearLayout) rootView, ivHeader, ivShare, tvCourtesy,
          tvDescription, tvHeadline, tvImageCount, tvImageTotalCount);
    }
    // Turns the id of the failed lookup into its full resource name, so the exception shows which
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
