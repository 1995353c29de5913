/*
 * Gives typed access to the views of the photo_gallery_detail_header layout, a LinearLayout root
 * with an image view, a share image and five text views. Both inflate overloads create the tree
 * from that layout and pass it to bind, which is also usable on an existing tree. bind looks the
 * seven children up in a fixed order, throws as soon as one is absent, and otherwise builds an
 * instance whose fields are set once and never reassigned.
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

public final class PhotoGalleryDetailHeaderBinding implements ViewBinding {
  /**
   * Private, and returned by getRoot typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SimpleDraweeView ivHeader;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvHeadline;

  @NonNull
  public final TextView tvImageCount;

  @NonNull
  public final TextView tvImageTotalCount;

  @NonNull
  public final TextView tvTimeStamp;

  private PhotoGalleryDetailHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull SimpleDraweeView ivHeader, @NonNull ImageView ivShare,
      @NonNull TextView tvDescription, @NonNull TextView tvHeadline, @NonNull TextView tvImageCount,
      @NonNull TextView tvImageTotalCount, @NonNull TextView tvTimeStamp) {
    this.rootView = rootView;
    this.ivHeader = ivHeader;
    this.ivShare = ivShare;
    this.tvDescription = tvDescription;
    this.tvHeadline = tvHeadline;
    this.tvImageCount = tvImageCount;
    this.tvImageTotalCount = tvImageTotalCount;
    this.tvTimeStamp = tvTimeStamp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoGalleryDetailHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached: with no parent the root has no layout params from a container until one
    // adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotoGalleryDetailHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets parent supply layout params; the explicit
    // addView below is the only attach step and runs only when attachToParent is true, which then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.photo_gallery_detail_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoGalleryDetailHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step records the id before searching, so breaking out leaves the id of the first absent
    // view; if tvImageCount is missing, ivHeader through tvHeadline were found, id holds
    // R.id.tvImageCount, and tvImageTotalCount and tvTimeStamp are not looked up.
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

      id = R.id.tvTimeStamp;
      TextView tvTimeStamp = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeStamp == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the root must be a LinearLayout or the cast
      // throws ClassCastException.
      return new PhotoGalleryDetailHeaderBinding((LinearLayout) rootView, ivHeader, ivShare,
          tvDescription, tvHeadline, tvImageCount, tvImageTotalCount, tvTimeStamp);
    }
    // The numeric id is turned into its resource name so the exception message identifies which
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
