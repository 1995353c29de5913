/*
 * Gives typed access to the 14 child views of the activity_video_detail layout, whose root is a
 * RelativeLayout. Both inflate overloads inflate the layout and route its root into bind. bind
 * resolves each child by id, one after another, and builds the immutable binding only when every
 * lookup succeeds. Otherwise it throws a NullPointerException naming the first id it could not
 * find. The child views include an AdView from the Google Mobile Ads library and a WebView, and
 * both are required just like the rest.
 */
package com.dralevan.haribhoominews.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dralevan.haribhoominews.R;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Instances exist only through bind, so each public view field is non-null and belongs to the
 * hierarchy returned by getRoot.
 */
public final class ActivityVideoDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout adLayout;

  /**
   * The AdView must be present in the layout; bind gives it no special treatment and fails on its
   * absence like any other view.
   */
  @NonNull
  public final AdView adViewFooter;

  @NonNull
  public final FrameLayout frameLayoutVideoContainer;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final AppBarLayout layoutAppBar;

  @NonNull
  public final NestedScrollView nestedScroll;

  @NonNull
  public final RecyclerView rvRelatedStory;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvLastUpdated;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvVideoBody;

  @NonNull
  public final TextView tvVideoHeadline;

  @NonNull
  public final TextView tvVideoViews;

  @NonNull
  public final WebView wvBody;

  /**
   * Receives views that bind has already checked, in the same order as the lookups, and only
   * stores them.
   */
  private ActivityVideoDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout adLayout, @NonNull AdView adViewFooter,
      @NonNull FrameLayout frameLayoutVideoContainer, @NonNull ImageView ivBack,
      @NonNull AppBarLayout layoutAppBar, @NonNull NestedScrollView nestedScroll,
      @NonNull RecyclerView rvRelatedStory, @NonNull Toolbar toolbar,
      @NonNull TextView tvLastUpdated, @NonNull TextView tvLocation, @NonNull TextView tvVideoBody,
      @NonNull TextView tvVideoHeadline, @NonNull TextView tvVideoViews, @NonNull WebView wvBody) {
    this.rootView = rootView;
    this.adLayout = adLayout;
    this.adViewFooter = adViewFooter;
    this.frameLayoutVideoContainer = frameLayoutVideoContainer;
    this.ivBack = ivBack;
    this.layoutAppBar = layoutAppBar;
    this.nestedScroll = nestedScroll;
    this.rvRelatedStory = rvRelatedStory;
    this.toolbar = toolbar;
    this.tvLastUpdated = tvLastUpdated;
    this.tvLocation = tvLocation;
    this.tvVideoBody = tvVideoBody;
    this.tvVideoHeadline = tvVideoHeadline;
    this.tvVideoViews = tvVideoViews;
    this.wvBody = wvBody;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is inflated with no container LayoutParams; the caller decides
    // where it goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout's root, which bind
    // casts. The optional parent only provides LayoutParams, and attaching happens afterwards if
    // asked.
    View root = inflater.inflate(R.layout.activity_video_detail, parent, false);
    // A true attachToParent with a null parent cannot be satisfied, so the parent must be given in
    // that case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The labeled block lets every failed lookup jump to one shared error path. id always holds
    // the id of the lookup that just ran. Example: if rvRelatedStory is missing, the six lookups
    // before it succeed, the break leaves id as R.id.rvRelatedStory, and that name goes into the
    // exception.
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

      id = R.id.frameLayoutVideoContainer;
      FrameLayout frameLayoutVideoContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameLayoutVideoContainer == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.layoutAppBar;
      AppBarLayout layoutAppBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutAppBar == null) {
        break missingId;
      }

      id = R.id.nestedScroll;
      NestedScrollView nestedScroll = ViewBindings.findChildViewById(rootView, id);
      if (nestedScroll == null) {
        break missingId;
      }

      id = R.id.rvRelatedStory;
      RecyclerView rvRelatedStory = ViewBindings.findChildViewById(rootView, id);
      if (rvRelatedStory == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvLastUpdated;
      TextView tvLastUpdated = ViewBindings.findChildViewById(rootView, id);
      if (tvLastUpdated == null) {
        break missingId;
      }

      id = R.id.tvLocation;
      TextView tvLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvLocation == null) {
        break missingId;
      }

      id = R.id.tvVideoBody;
      TextView tvVideoBody = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoBody == null) {
        break missingId;
      }

      id = R.id.tvVideoHeadline;
      TextView tvVideoHeadline = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoHeadline == null) {
        break missingId;
      }

      id = R.id.tvVideoViews;
      TextView tvVideoViews = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoViews == null) {
        break missingId;
      }

      id = R.id.wvBody;
      WebView wvBody = ViewBindings.findChildViewById(rootView, id);
      if (wvBody == null) {
        break missingId;
      }

      // The cast demands that the layout root be a RelativeLayout; a different root class throws
      // ClassCastException.
      return new ActivityVideoDetailBinding((RelativeLayout) rootView, adLayout, adViewFooter,
          frameLayoutVideoContainer, ivBack, layoutAppBar, nestedScroll, rvRelatedStory, toolbar,
          tvLastUpdated, tvLocation, tvVideoBody, tvVideoHeadline, tvVideoViews, wvBody);
    }
    // The resource name, not the raw integer, goes into the message so the missing view can be
    // identified.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
