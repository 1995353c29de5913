/*
 * Binds the activity_story_detail layout, whose root is a RelativeLayout, to typed fields for
 * twenty-eight child views. These include image views, two RecyclerViews, two TBLClassicUnit views
 * and a WebView. inflate turns R.layout.activity_story_detail into a view tree and hands its root
 * to bind, which finds each child by id in a fixed order. bind calls the private constructor only
 * when every lookup succeeds, so a returned binding never holds a null field. The first id that
 * cannot be found stops the search and is reported in a NullPointerException.
 */
package com.dralevan.haribhoominews.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dralevan.haribhoominews.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.taboola.android.TBLClassicUnit;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ActivityStoryDetailBinding implements ViewBinding {
  /**
   * Root of the whole tree, returned by getRoot. bind casts it to RelativeLayout only in its final
   * return, so a root of the wrong class fails with ClassCastException after all twenty-eight
   * lookups have succeeded.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout adLayout;

  @NonNull
  public final ImageView imageFilterView;

  @NonNull
  public final CircleImageView ivAuthorDp;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final SimpleDraweeView ivHeader;

  @NonNull
  public final ImageView ivNextStoryButton;

  @NonNull
  public final SimpleDraweeView ivNextStoryThumb;

  @NonNull
  public final AppBarLayout layoutAppBar;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final RelativeLayout rlNextStory;

  @NonNull
  public final RecyclerView rvRelatedStory;

  @NonNull
  public final RecyclerView rvTags;

  /**
   * taboolaView and taboolaViewMid share the type TBLClassicUnit and differ only by id
   * (taboola_view and taboola_view_mid). Swapping those ids in the layout would swap these two
   * fields without any error from bind.
   */
  @NonNull
  public final TBLClassicUnit taboolaView;

  @NonNull
  public final TBLClassicUnit taboolaViewMid;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvArticleDate;

  @NonNull
  public final TextView tvCityName;

  @NonNull
  public final TextView tvCredits;

  @NonNull
  public final TextView tvHeadline;

  @NonNull
  public final TextView tvImageCaption;

  @NonNull
  public final TextView tvImageCredits;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvNextStoryHeadLine;

  @NonNull
  public final TextView tvNextStoryTitle;

  @NonNull
  public final TextView tvSummary;

  @NonNull
  public final TextView tvTimeStamp;

  @NonNull
  public final TextView tvYouMayAlsoLikeTitle;

  /**
   * wvBody is the last view bind looks up. A layout lacking only this WebView still runs all
   * twenty-seven earlier lookups before failing.
   */
  @NonNull
  public final WebView wvBody;

  /**
   * Takes the root plus the twenty-eight children in the same order as the fields. Because it is
   * private, bind is the only way to build an instance.
   */
  private ActivityStoryDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout adLayout, @NonNull ImageView imageFilterView,
      @NonNull CircleImageView ivAuthorDp, @NonNull ImageView ivBack,
      @NonNull SimpleDraweeView ivHeader, @NonNull ImageView ivNextStoryButton,
      @NonNull SimpleDraweeView ivNextStoryThumb, @NonNull AppBarLayout layoutAppBar,
      @NonNull LinearLayout linearLayout, @NonNull RelativeLayout rlNextStory,
      @NonNull RecyclerView rvRelatedStory, @NonNull RecyclerView rvTags,
      @NonNull TBLClassicUnit taboolaView, @NonNull TBLClassicUnit taboolaViewMid,
      @NonNull Toolbar toolbar, @NonNull TextView tvArticleDate, @NonNull TextView tvCityName,
      @NonNull TextView tvCredits, @NonNull TextView tvHeadline, @NonNull TextView tvImageCaption,
      @NonNull TextView tvImageCredits, @NonNull TextView tvLocation,
      @NonNull TextView tvNextStoryHeadLine, @NonNull TextView tvNextStoryTitle,
      @NonNull TextView tvSummary, @NonNull TextView tvTimeStamp,
      @NonNull TextView tvYouMayAlsoLikeTitle, @NonNull WebView wvBody) {
    this.rootView = rootView;
    this.adLayout = adLayout;
    this.imageFilterView = imageFilterView;
    this.ivAuthorDp = ivAuthorDp;
    this.ivBack = ivBack;
    this.ivHeader = ivHeader;
    this.ivNextStoryButton = ivNextStoryButton;
    this.ivNextStoryThumb = ivNextStoryThumb;
    this.layoutAppBar = layoutAppBar;
    this.linearLayout = linearLayout;
    this.rlNextStory = rlNextStory;
    this.rvRelatedStory = rvRelatedStory;
    this.rvTags = rvTags;
    this.taboolaView = taboolaView;
    this.taboolaViewMid = taboolaViewMid;
    this.toolbar = toolbar;
    this.tvArticleDate = tvArticleDate;
    this.tvCityName = tvCityName;
    this.tvCredits = tvCredits;
    this.tvHeadline = tvHeadline;
    this.tvImageCaption = tvImageCaption;
    this.tvImageCredits = tvImageCredits;
    this.tvLocation = tvLocation;
    this.tvNextStoryHeadLine = tvNextStoryHeadLine;
    this.tvNextStoryTitle = tvNextStoryTitle;
    this.tvSummary = tvSummary;
    this.tvTimeStamp = tvTimeStamp;
    this.tvYouMayAlsoLikeTitle = tvYouMayAlsoLikeTitle;
    this.wvBody = wvBody;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStoryDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is inflated without parent layout params and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStoryDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root parent's layout params, yet the
    // call returns the root rather than parent. Attachment happens separately below.
    View root = inflater.inflate(R.layout.activity_story_detail, parent, false);
    // addView is called on parent directly, so attachToParent set to true requires a non-null
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStoryDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    // Every break out of this labeled block skips the return at its end and reaches the exception
    // below. At that point id still holds the resource id of the lookup that failed.
    missingId: {
      id = R.id.adLayout;
      // findChildViewById returns null for an absent id, and that is the only case these checks
      // catch. The result's type comes from the assignment, so a view of another class at the id
      // throws ClassCastException here instead.
      RelativeLayout adLayout = ViewBindings.findChildViewById(rootView, id);
      if (adLayout == null) {
        break missingId;
      }

      id = R.id.imageFilterView;
      ImageView imageFilterView = ViewBindings.findChildViewById(rootView, id);
      if (imageFilterView == null) {
        break missingId;
      }

      id = R.id.ivAuthorDp;
      // CircleImageView and SimpleDraweeView come from outside libraries. The layout must place
      // these classes, or subclasses of them, at these ids for the assignments to succeed.
      CircleImageView ivAuthorDp = ViewBindings.findChildViewById(rootView, id);
      if (ivAuthorDp == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivHeader;
      SimpleDraweeView ivHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivHeader == null) {
        break missingId;
      }

      id = R.id.ivNextStoryButton;
      ImageView ivNextStoryButton = ViewBindings.findChildViewById(rootView, id);
      if (ivNextStoryButton == null) {
        break missingId;
      }

      id = R.id.ivNextStoryThumb;
      SimpleDraweeView ivNextStoryThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivNextStoryThumb == null) {
        break missingId;
      }

      id = R.id.layoutAppBar;
      AppBarLayout layoutAppBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutAppBar == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.rlNextStory;
      RelativeLayout rlNextStory = ViewBindings.findChildViewById(rootView, id);
      if (rlNextStory == null) {
        break missingId;
      }

      id = R.id.rvRelatedStory;
      RecyclerView rvRelatedStory = ViewBindings.findChildViewById(rootView, id);
      if (rvRelatedStory == null) {
        break missingId;
      }

      id = R.id.rvTags;
      RecyclerView rvTags = ViewBindings.findChildViewById(rootView, id);
      if (rvTags == null) {
        break missingId;
      }

      // The resource entry uses underscores, so a missing view here is reported as taboola_view
      // rather than by its field name.
      id = R.id.taboola_view;
      TBLClassicUnit taboolaView = ViewBindings.findChildViewById(rootView, id);
      if (taboolaView == null) {
        break missingId;
      }

      id = R.id.taboola_view_mid;
      TBLClassicUnit taboolaViewMid = ViewBindings.findChildViewById(rootView, id);
      if (taboolaViewMid == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvArticleDate;
      TextView tvArticleDate = ViewBindings.findChildViewById(rootView, id);
      if (tvArticleDate == null) {
        break missingId;
      }

      id = R.id.tvCityName;
      TextView tvCityName = ViewBindings.findChildViewById(rootView, id);
      if (tvCityName == null) {
        break missingId;
      }

      id = R.id.tvCredits;
      TextView tvCredits = ViewBindings.findChildViewById(rootView, id);
      if (tvCredits == null) {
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

      id = R.id.tvLocation;
      TextView tvLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvLocation == null) {
        break missingId;
      }

      id = R.id.tvNextStoryHeadLine;
      TextView tvNextStoryHeadLine = ViewBindings.findChildViewById(rootView, id);
      if (tvNextStoryHeadLine == null) {
        break missingId;
      }

      id = R.id.tvNextStoryTitle;
      TextView tvNextStoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNextStoryTitle == null) {
        break missingId;
      }

      id = R.id.tvSummary;
      TextView tvSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvSummary == null) {
        break missingId;
      }

      id = R.id.tvTimeStamp;
      TextView tvTimeStamp = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeStamp == null) {
        break missingId;
      }

      id = R.id.tvYouMayAlsoLikeTitle;
      TextView tvYouMayAlsoLikeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvYouMayAlsoLikeTitle == null) {
        break missingId;
      }

      id = R.id.wvBody;
      WebView wvBody = ViewBindings.findChildViewById(rootView, id);
      if (wvBody == null) {
        break missingId;
      }

      // Reached only after all twenty-eight checks pass. Because the checks run in this order, if
      // both ivBack and tvSummary were missing, only ivBack, the fourth check, would appear in the
      // message.
      return new ActivityStoryDetailBinding((RelativeLayout) rootView, adLayout, imageFilterView,
          ivAuthorDp, ivBack, ivHeader, ivNextStoryButton, ivNextStoryThumb, layoutAppBar,
          linearLayout, rlNextStory, rvRelatedStory, rvTags, taboolaView, taboolaViewMid, toolbar,
          tvArticleDate, tvCityName, tvCredits, tvHeadline, tvImageCaption, tvImageCredits,
          tvLocation, tvNextStoryHeadLine, tvNextStoryTitle, tvSummary, tvTimeStamp,
          tvYouMayAlsoLikeTitle, wvBody);
    }
    // getResourceName gives the full name, e.g. "com.dralevan.haribhoominews:id/wvBody", for the first
    // view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    // For example, with tvCredits absent the eighteenth check breaks while id equals
    // R.id.tvCredits, so the message is the fixed prefix followed by a name ending in
    // id/tvCredits.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
