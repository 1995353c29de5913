/*
 * Wraps the views of the photo_gallery_detail_layout screen: a RelativeLayout root containing an
 * ad container, an AdView, a back button image and three RecyclerViews. inflate creates the tree
 * from the layout resource and passes it to bind, while bind alone can wrap a tree that already
 * exists. bind resolves every child by id, throws a NullPointerException naming the first absent
 * one, and otherwise returns an instance whose public final fields callers use directly.
 */
package com.dralevan.haribhoominews.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dralevan.haribhoominews.R;
import com.google.android.gms.ads.AdView;

public final class PhotoGalleryDetailLayoutBinding implements ViewBinding {
  /**
   * Private root, reached through getRoot as a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout adLayout;

  @NonNull
  public final AdView adViewFooter;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RecyclerView rvNextPhotoGallery;

  @NonNull
  public final RecyclerView rvPhotoGallery;

  @NonNull
  public final RecyclerView rvRelatedStory;

  private PhotoGalleryDetailLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout adLayout, @NonNull AdView adViewFooter, @NonNull ImageView ivBack,
      @NonNull RecyclerView rvNextPhotoGallery, @NonNull RecyclerView rvPhotoGallery,
      @NonNull RecyclerView rvRelatedStory) {
    this.rootView = rootView;
    this.adLayout = adLayout;
    this.adViewFooter = adViewFooter;
    this.ivBack = ivBack;
    this.rvNextPhotoGallery = rvNextPhotoGallery;
    this.rvPhotoGallery = rvPhotoGallery;
    this.rvRelatedStory = rvRelatedStory;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoGalleryDetailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the tree with no parent and leaves it unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotoGalleryDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params; because attach is false here, the addView below is
    // what attaches, and it dereferences parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.photo_gallery_detail_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoGalleryDetailLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The id variable is updated before each lookup, so on a break it names the missing view; if
    // rvPhotoGallery is absent, adLayout through rvNextPhotoGallery were found, id is
    // R.id.rvPhotoGallery, and rvRelatedStory is never searched.
    missingId: {
      id = R.id.adLayout;
      RelativeLayout adLayout = ViewBindings.findChildViewById(rootView, id);
      if (adLayout == null) {
        break missingId;
      }

      id = R.id.adViewFooter;
      AdView adViewFooter = ViewBindings.findChildViewById(rootView, id);
      if (adViewFooter == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.rvNextPhotoGallery;
      RecyclerView rvNextPhotoGallery = ViewBindings.findChildViewById(rootView, id);
      if (rvNextPhotoGallery == null) {
        break missingId;
      }

      id = R.id.rvPhotoGallery;
      RecyclerView rvPhotoGallery = ViewBindings.findChildViewById(rootView, id);
      if (rvPhotoGallery == null) {
        break missingId;
      }

      id = R.id.rvRelatedStory;
      RecyclerView rvRelatedStory = ViewBindings.findChildViewById(rootView, id);
      if (rvRelatedStory == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; a root of another type fails this cast with
      // ClassCastException after all lookups pass.
      return new PhotoGalleryDetailLayoutBinding((RelativeLayout) rootView, adLayout, adViewFooter,
          ivBack, rvNextPhotoGallery, rvPhotoGallery, rvRelatedStory);
    }
    // Converts the int id to its resource name so the thrown message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
