/*
 * Gives typed access to the views of the section_list_item_new layout, a LinearLayout root with
 * bookmark and share images, an image view, an inner LinearLayout named ivLayout and three text
 * views. The inflate overloads build the tree from that layout and delegate to bind, which can
 * also be used on a tree inflated elsewhere. bind resolves every child by id in a fixed order,
 * throws a NullPointerException naming the first that is absent, and otherwise returns an instance
 * whose fields never change.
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

public final class SectionListItemNewBinding implements ViewBinding {
  /**
   * Private root, exposed by getRoot typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBookmark;

  @NonNull
  public final SimpleDraweeView ivHeader;

  @NonNull
  public final LinearLayout ivLayout;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final TextView tvBody;

  @NonNull
  public final TextView tvHeadline;

  @NonNull
  public final TextView tvTimeStamp;

  private SectionListItemNewBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBookmark,
      @NonNull SimpleDraweeView ivHeader, @NonNull LinearLayout ivLayout,
      @NonNull ImageView ivShare, @NonNull TextView tvBody, @NonNull TextView tvHeadline,
      @NonNull TextView tvTimeStamp) {
    this.rootView = rootView;
    this.ivBookmark = ivBookmark;
    this.ivHeader = ivHeader;
    this.ivLayout = ivLayout;
    this.ivShare = ivShare;
    this.tvBody = tvBody;
    this.tvHeadline = tvHeadline;
    this.tvTimeStamp = tvTimeStamp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionListItemNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attach, so the root has no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SectionListItemNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given for layout params only; attaching is done separately below when
    // attachToParent is true, so that case needs a non-null parent.
    View root = inflater.inflate(R.layout.section_list_item_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SectionListItemNewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step stores its id before searching, so the break leaves the first absent view's id; if
    // tvBody is missing, the first four views were found, id is R.id.tvBody, and tvHeadline and
    // tvTimeStamp are skipped.
    missingId: {
      id = R.id.ivBookmark;
      ImageView ivBookmark = ViewBindings.findChildViewById(rootView, id);
      if (ivBookmark == null) {
        break missingId;
      }

      id = R.id.ivHeader;
      SimpleDraweeView ivHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivHeader == null) {
        break missingId;
      }

      id = R.id.ivLayout;
      LinearLayout ivLayout = ViewBindings.findChildViewById(rootView, id);
      if (ivLayout == null) {
        break missingId;
      }

      id = R.id.ivShare;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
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

      id = R.id.tvTimeStamp;
      TextView tvTimeStamp = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeStamp == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type throws ClassCastException on this
      // cast even when every child is present.
      return new SectionListItemNewBinding((LinearLayout) rootView, ivBookmark, ivHeader, ivLayout,
          ivShare, tvBody, tvHeadline, tvTimeStamp);
    }
    // Converts the int id to its resource name so the message tells which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
