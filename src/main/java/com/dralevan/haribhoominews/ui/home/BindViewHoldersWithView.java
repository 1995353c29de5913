/*
 * Binds Story and Block data onto the home feed's RecyclerView view holders and wires up their
 * click and ad behaviour. setDataOnCard is the entry point: it routes on the view type to one
 * setter per layout. Each setter casts the holder to its concrete type and fills its binding from
 * the story's headline, summary, first image, first keyword tag and geography. Click helpers build
 * a Bundle of node ids and navigate through Navigation actions from the home destination. Embedded
 * HTML goes through setWebViewSetting and InsideWebViewClient, which turn link taps into in-app
 * navigation; the only shared state touched is the app language in AppController and shared
 * preferences.
 */
package com.dralevan.haribhoominews.ui.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.dralevan.haribhoominews.AppController;
import com.dralevan.haribhoominews.MainActivity;
import com.dralevan.haribhoominews.R;
import com.dralevan.haribhoominews.model.Block;
import com.dralevan.haribhoominews.model.Image;
import com.dralevan.haribhoominews.model.KeywordTag;
import com.dralevan.haribhoominews.model.Story;
import com.dralevan.haribhoominews.ui.home.viewholders.AdItemViewHolder;
import com.dralevan.haribhoominews.ui.home.viewholders.JioAdItemViewHolder;
import com.dralevan.haribhoominews.ui.home.viewholders.NewsCardItemViewHolder;
import com.dralevan.haribhoominews.ui.home.viewholders.NewsListItemViewHolder;
import com.dralevan.haribhoominews.ui.home.viewholders.PhotoCardViewHolder;
import com.dralevan.haribhoominews.ui.home.viewholders.PhotoListViewHolder;
import com.dralevan.haribhoominews.ui.home.viewholders.SpotLightViewHolder;
import com.dralevan.haribhoominews.ui.home.viewholders.StaticBannerViewHolder;
import com.dralevan.haribhoominews.ui.home.viewholders.VideoListViewHolder;
import com.dralevan.haribhoominews.ui.home.viewholders.WebViewHolder;
import com.dralevan.haribhoominews.utils.AppConstants;
import com.dralevan.haribhoominews.utils.CommonMethods;
import com.dralevan.haribhoominews.utils.ReadWriteFromSP;
import com.google.android.gms.ads.AdRequest;
import com.galsavik.jioads.adinterfaces.JioAdError;
import com.galsavik.jioads.adinterfaces.JioAdListener;
import com.galsavik.jioads.adinterfaces.JioAdView;
import com.galsavik.jioads.util.Constants;

import java.util.Collections;
import java.util.List;

/**
 * Holds only static binding helpers and keeps no state of its own.
 */
public class BindViewHoldersWithView {

    /**
     * Dispatches one row to the setter that matches viewType. The caller must pass a holder whose
     * class matches that type, since each setter casts it and a mismatch throws
     * ClassCastException. BLANK and any unmatched type leave the holder untouched, and the ad
     * types read the Block rather than the Story.
     */
    public static void setDataOnCard(int viewType, Story story, RecyclerView.ViewHolder viewHolder,
                                     Context context, List<Story> mBlockStory, int position, FragmentActivity fragmentActivity, Block block) {
        switch (viewType) {
            case AppConstants.VIEW_TYPE_SPOTLIGHT:
                setSpotLightData(viewHolder, story, context, fragmentActivity, mBlockStory, position);
                break;
            case AppConstants.VIEW_TYPE_LIST_ITEM:
                setListItemData(viewHolder, story, context, mBlockStory, position, fragmentActivity);
                break;
            case AppConstants.VIEW_TYPE_CARD_ITEM:
                setCardItemData(viewHolder, story, context, fragmentActivity, mBlockStory, position);
                break;
            case AppConstants.VIEW_TYPE_PHOTOS_HEADER:
                setPhotosHeaderItemData(viewHolder, story, context, fragmentActivity, mBlockStory, position);
                break;
            case AppConstants.VIEW_TYPE_PHOTOS_LIST:
                setPhotosListItemData(viewHolder, story, context, fragmentActivity, mBlockStory, position);
                break;
            case AppConstants.VIEW_TYPE_VIDEO:
                setVideoItemData(viewHolder, story, context, fragmentActivity, mBlockStory, position);
                break;
            case AppConstants.BLANK:
                break;
            case AppConstants.VIEW_TYPE_ADS:
                setAdsData(viewHolder, block);
                break;

            case AppConstants.VIEW_TYPE_JIO_ADS:
                setJioAdsData(viewHolder, block, context, fragmentActivity);
                break;
            case AppConstants.VIEW_TYPE_WEB_NEWS:
                setWebData(viewHolder, story);
                break;
            case AppConstants.VIEW_TYPE_STATIC_BANNER:
                setStaticBanner(viewHolder, story, fragmentActivity, context);
                break;
        }
    }

    /**
     * Fills a spotlight card, and a null story leaves the holder as it was. The summary is read
     * without a null check, so stories bound here must carry one.
     */
    public static void setSpotLightData(RecyclerView.ViewHolder viewHolder, Story item, Context context, FragmentActivity fragmentActivity, List<Story> mBlockStory, int position) {
        if (item == null) return;
        SpotLightViewHolder itemViewHolder = (SpotLightViewHolder) viewHolder;
        itemViewHolder.getBinding().tvHeadline.setText(Html.fromHtml(item.getEnglishHeadline()));
        itemViewHolder.getBinding().tvBody.setText(Html.fromHtml(item.getSummary().getEn()));

        // The credits text and its divider view are toggled together in both branches because a
        // recycled holder keeps whatever visibility the previous row gave it.
        if (item.getImages() != null && item.getImages().size() > 0 && !TextUtils.isEmpty(item.getImages().get(0).getDesc())) {
            itemViewHolder.getBinding().tvImageCredits.setVisibility(View.VISIBLE);
            itemViewHolder.getBinding().viewImgCredits.setVisibility(View.VISIBLE);
            itemViewHolder.getBinding().tvImageCredits.setText(item.getImages().get(0).getDesc());
        } else {
            itemViewHolder.getBinding().tvImageCredits.setVisibility(View.GONE);
            itemViewHolder.getBinding().viewImgCredits.setVisibility(View.GONE);
        }

        if (item.getImages() != null && item.getImages().size() > 0 && !TextUtils.isEmpty(item.getImages().get(0).getDesc())) {
            itemViewHolder.getBinding().tvImageCaption.setVisibility(View.GONE);
            itemViewHolder.getBinding().tvImageCaption.setText(item.getImages().get(0).getDesc());
        } else {
            itemViewHolder.getBinding().tvImageCaption.setVisibility(View.GONE);
        }
        // The header uses the first image's hs2 rendition, and no image is set when the list is
        // null or empty.
        if (item.getImages() != null && item.getImages().size() > 0) {
            itemViewHolder.getBinding().ivHeader.setImageURI(item.getImages().get(0).getHs2());
        }
    }

    /**
     * Fills a list row. Keyword tags must be non-null because size() is called on them directly.
     */
    public static void setListItemData(RecyclerView.ViewHolder viewHolder, Story item, Context context, List<Story> mBlockStory, int position, FragmentActivity fragmentActivity) {
        NewsListItemViewHolder newsListItemViewHolder = (NewsListItemViewHolder) viewHolder;
        newsListItemViewHolder.getBinding().tvHeadline.setText(Html.fromHtml(item.getEnglishHeadline()));

        if (item.getKeywordTags().size() > 0) {
            // The prefix "Name / " becomes the clickable tag. Concatenating it with the parsed
            // summary turns the result into a plain String, so only the span added by createLink
            // styles this text.
            String tagText = item.getKeywordTags().get(0).getName() + " / ";
            String news = tagText + Html.fromHtml(item.getSummary().getEn());

            // The span covers the prefix: tag "Sports" gives "Sports / ", which runs from index 0
            // to 9 of the body. Tapping it opens the section screen with the tag's url as href and
            // its name as title.
            BindViewHoldersWithView.createLink(newsListItemViewHolder.getBinding().tvBody, news, item.getKeywordTags().get(0).getName() + " / ", new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    Bundle bundle = new Bundle();
                    bundle.putString("href", item.getKeywordTags().get(0).getUrl());
                    bundle.putString("title", item.getKeywordTags().get(0).getName());
                    Navigation.createNavigateOnClickListener(R.id.action_navigation_home_to_navigation_section_fragment, bundle)
                            .onClick(textView);

                }

                // Draws the tag in tagColor with the bold font and no underline, replacing the
                // default link look.
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ContextCompat.getColor(fragmentActivity, R.color.tagColor));
                    ds.setTypeface(ResourcesCompat.getFont(context, R.font.open_sans_bold));
                    ds.setUnderlineText(false);
                }
            });
        } else {
            newsListItemViewHolder.getBinding().tvBody.setText(Html.fromHtml(item.getSummary().getEn()));
        }

        // Shows the hs4 thumbnail only when a non-empty one exists; otherwise the image view is
        // removed from the layout.
        if (item.getImages() != null && item.getImages().size() > 0 && !TextUtils.isEmpty(item.getImages().get(0).getHs4())) {
            newsListItemViewHolder.getBinding().ivStory.setVisibility(View.VISIBLE);
            newsListItemViewHolder.getBinding().ivStory.setImageURI(item.getImages().get(0).getHs4());
        } else {
            newsListItemViewHolder.getBinding().ivStory.setVisibility(View.GONE);
        }

        // The last geography entry is shown, so ["State", "City"] displays "City". The dot
        // separator is shown or hidden together with the city.
        if (item.getGeography() != null && item.getGeography().size() > 0) {
            newsListItemViewHolder.getBinding().tvCityName.setVisibility(View.VISIBLE);
            newsListItemViewHolder.getBinding().ivDot.setVisibility(View.VISIBLE);
            newsListItemViewHolder.getBinding().tvCityName.setText(item.getGeography().get(item.getGeography().size() - 1));
        } else {
            newsListItemViewHolder.getBinding().tvCityName.setVisibility(View.GONE);
            newsListItemViewHolder.getBinding().ivDot.setVisibility(View.GONE);
        }

        // Converts the update timestamp from "yyyy/MM/dd HH:mm:ss" to a month-name form with a
        // 12-hour clock; parsing is done by CommonMethods.
        newsListItemViewHolder.getBinding().tvTimeStamp.setText(CommonMethods.getFormattedDate(item.getUpdatedDtm(), "yyyy/MM/dd HH:mm:ss", "MMM dd, yyyy hh:mm a"));

        // Hides the divider under the final story of the block, such as position 4 in a list of 5,
        // and shows it on every other row.
        if (position == mBlockStory.size() - 1) {
            newsListItemViewHolder.getBinding().viewDivider.setVisibility(View.GONE);
        } else {
            newsListItemViewHolder.getBinding().viewDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills a card row. Unlike the list row, it guards against a missing summary and has no tag
     * link or divider logic, and its timestamp puts the day before the month name.
     */
    public static void setCardItemData(RecyclerView.ViewHolder viewHolder, Story item, Context context, FragmentActivity fragmentActivity, List<Story> mBlockStory, int position) {
        NewsCardItemViewHolder itemViewHolder = (NewsCardItemViewHolder) viewHolder;
        itemViewHolder.getBinding().tvHeadline.setText(Html.fromHtml(item.getEnglishHeadline()));
        if (item.getSummary() != null) {
            itemViewHolder.getBinding().tvBody.setText(Html.fromHtml(item.getSummary().getEn()));
        }
        if (item.getImages() != null && item.getImages().size() > 0) {
            itemViewHolder.getBinding().ivHeader.setImageURI(item.getImages().get(0).getHs2());
        }
        itemViewHolder.getBinding().tvTimeStamp.setText(CommonMethods.getFormattedDate(item.getUpdatedDtm(), "yyyy/MM/dd HH:mm:ss", "dd MMM yyyy hh:mm a"));

        // Uses the same last-entry geography rule as the list row.
        if (item.getGeography() != null && item.getGeography().size() > 0) {
            itemViewHolder.getBinding().tvCityName.setVisibility(View.VISIBLE);
            itemViewHolder.getBinding().ivDot.setVisibility(View.VISIBLE);
            itemViewHolder.getBinding().tvCityName.setText(item.getGeography().get(item.getGeography().size() - 1));
        } else {
            itemViewHolder.getBinding().tvCityName.setVisibility(View.GONE);
            itemViewHolder.getBinding().ivDot.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the photo header. It reads the first image without checks, so the story must have a
     * non-empty image list.
     */
    public static void setPhotosHeaderItemData(RecyclerView.ViewHolder viewHolder, Story item, Context context, FragmentActivity fragmentActivity, List<Story> mBlockStory, int position) {
        PhotoCardViewHolder itemViewHolder = (PhotoCardViewHolder) viewHolder;
        itemViewHolder.getBinding().tvHeadline.setText(Html.fromHtml(item.getEnglishHeadline()));
        itemViewHolder.getBinding().ivHeader.setImageURI(item.getImages().get(0).getHs4());

        // Courtesy text, when present, becomes the caption; otherwise the caption is hidden so a
        // recycled value does not show.
        if (!TextUtils.isEmpty(item.getImages().get(0).getCourtesy())) {
            itemViewHolder.getBinding().tvImageCaption.setVisibility(View.VISIBLE);
            itemViewHolder.getBinding().tvImageCaption.setText(item.getImages().get(0).getCourtesy());
        } else {
            itemViewHolder.getBinding().tvImageCaption.setVisibility(View.GONE);
        }
    }

    /**
     * Photo list rows show only the headline and the first image's hs4, with the same non-empty
     * image precondition.
     */
    public static void setPhotosListItemData(RecyclerView.ViewHolder viewHolder, Story item, Context context, FragmentActivity fragmentActivity, List<Story> mBlockStory, int position) {
        PhotoListViewHolder itemViewHolder = (PhotoListViewHolder) viewHolder;
        itemViewHolder.getBinding().tvHeadline.setText(Html.fromHtml(item.getEnglishHeadline()));
        itemViewHolder.getBinding().ivHeader.setImageURI(item.getImages().get(0).getHs4());
    }

    /**
     * Builds a fresh default AdRequest on every bind, so each rebind of the holder asks the
     * section's ad view for a new ad.
     */
    public static void setAdsData(RecyclerView.ViewHolder viewHolder, Block item) {
        AdItemViewHolder itemViewHolder = (AdItemViewHolder) viewHolder;
        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad in the background.
        itemViewHolder.getBinding().adViewSection.loadAd(adRequest);
    }

    /**
     * Creates a new dynamic display ad view on every bind. The steps run in order: attach the
     * listener and size, then cacheAd. Once the SDK reports the ad prepared, the view is placed
     * into the placeholder and loadAd shows it. On failure the placeholder is hidden so the row
     * takes no space.
     */
    public static void setJioAdsData(RecyclerView.ViewHolder viewHolder, Block item, Context context, FragmentActivity fragmentActivity) {
        JioAdItemViewHolder adItemViewHolder = (JioAdItemViewHolder) viewHolder;
        JioAdView jioAdViewDynamicDisplay = new JioAdView(context, "YOUR_JIO_AD_SPOT_ID", JioAdView.AD_TYPE.DYNAMIC_DISPLAY);

        jioAdViewDynamicDisplay.setAdListener(new JioAdListener() {
            @Override
            public void onAdFailedToLoad(JioAdView adView, JioAdError adError) {
                Log.e("Jio Ad", "Ad failed :" + adError.getErrorTitle());
                adItemViewHolder.getBinding().placeholder.setVisibility(View.GONE);
            }

            @Override
            public void onAdPrepared(JioAdView adView) {
                Log.e("Jio Ad", "Ad prepared");
                // Clearing the placeholder first means a rebound holder shows one ad view rather
                // than one for every earlier bind.
                adItemViewHolder.getBinding().placeholder.removeAllViews();
                adItemViewHolder.getBinding().placeholder.addView(jioAdViewDynamicDisplay);
                jioAdViewDynamicDisplay.loadAd();
            }

            @Override
            public void onAdClosed(JioAdView adView, boolean isOnUserClick, boolean isTerminateBySDK) {
                Log.e("Jio Ad", "Ad closed");
            }

            @Override
            public void onAdRender(JioAdView adView) {
                Log.e("Jio Ad", "Ad rendered");
            }

            @Override
            public void onAdMediaEnd(JioAdView adView) {
                Log.e("Jio Ad", "Ad media end");
            }
        });
        // Size and listener are set before cacheAd so the request and its callbacks see them. Only
        // the 300x250 size is requested.
        jioAdViewDynamicDisplay.setDisplayAdSize(Collections.singletonList(Constants.DynamicDisplaySize.SIZE_300x250));
        jioAdViewDynamicDisplay.cacheAd();
    }

    /**
     * Renders the story's raw web content in the holder's WebView through setWebViewSetting.
     */
    public static void setWebData(RecyclerView.ViewHolder viewHolder, Story item) {
        WebViewHolder itemViewHolder = (WebViewHolder) viewHolder;
        setWebViewSetting(itemViewHolder.getBinding().webView, item.getWebContent());
    }

    /**
     * The banner image depends on the current language flag, but a tap always switches the app to
     * English.
     */
    public static void setStaticBanner(RecyclerView.ViewHolder viewHolder, Story item, FragmentActivity fragmentActivity, Context context) {
        StaticBannerViewHolder itemViewHolder = (StaticBannerViewHolder) viewHolder;
        if (AppController.isIsEnglish()) {
            itemViewHolder.getBinding().ivLangBanner.setImageResource(R.drawable.odia_to_english);
        } else {
            itemViewHolder.getBinding().ivLangBanner.setImageResource(R.drawable.eng_to_odia);
        }
        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locale, stored preference and AppController flags are all updated before
                // startActivity, so the new MainActivity starts with English already in place.
                // Finishing the current activity drops the old-language screen.
                Intent intent = new Intent(fragmentActivity, MainActivity.class);
                CommonMethods.setNewLocale(fragmentActivity, "en");
                ReadWriteFromSP.writeToSP(fragmentActivity, "app_lang", "english");
                AppController.setAppLanguage("english");
                AppController.setIsEnglish(true);

                context.startActivity(intent);
                fragmentActivity.finish();
            }
        });
    }

    /**
     * Fills a video row. Keyword tags must be non-null here as well.
     */
    public static void setVideoItemData(RecyclerView.ViewHolder viewHolder, Story item, Context context, FragmentActivity fragmentActivity, List<Story> mBlockStory, int position) {
        VideoListViewHolder itemViewHolder = (VideoListViewHolder) viewHolder;
        itemViewHolder.getBinding().tvHeadline.setText(Html.fromHtml(item.getEnglishHeadline()));

        if (item.getKeywordTags().size() > 0) {
            String tagText = item.getKeywordTags().get(0).getName() + " / ";
            itemViewHolder.getBinding().tvHeadlineTag.setVisibility(View.VISIBLE);
            itemViewHolder.getBinding().tvHeadlineTag.setText(tagText);
        } else {
            // INVISIBLE keeps the tag's space in the layout, unlike GONE, so rows without tags
            // keep the same geometry.
            itemViewHolder.getBinding().tvHeadlineTag.setVisibility(View.INVISIBLE);
        }

        // The tag opens the section screen with the first tag's url and name, the same destination
        // as the list row's tag span.
        itemViewHolder.getBinding().tvHeadlineTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("href", item.getKeywordTags().get(0).getUrl());
                bundle.putString("title", item.getKeywordTags().get(0).getName());
                Navigation.createNavigateOnClickListener(R.id.action_navigation_home_to_navigation_section_fragment, bundle)
                        .onClick(v);
            }
        });

        // The thumbnail is set only when an hs4 URL exists.
        if (item.getImages() != null && item.getImages().size() > 0 && item.getImages().get(0).getHs4() != null) {
            itemViewHolder.getBinding().ivVideoThumb.setImageURI(item.getImages().get(0).getHs4());
        }
    }

    /**
     * Installs the story-open click on a row view. The view must be a TextView because onClick
     * casts it.
     */
    public static void onItemClick(FragmentActivity fragmentActivity, View itemView, Long nid,
                                   List<Story> mBlockStory, int position, String keywordTags) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appends " / " so the view's text can be compared with keywordTags, which carries
                // the same suffix as the tag prefix. A case-insensitive match means the tap was on
                // the tag, and no story is opened.
                String clickedString = ((TextView) v).getText() + " / ";
                if (!clickedString.equalsIgnoreCase(keywordTags)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("nid", String.valueOf(nid));
                    // Passes the following story's nid only when one exists: position 2 of 5 sends
                    // the nid at index 3, while position 4 sends none.
                    if (position + 1 < mBlockStory.size()) {
                        bundle.putString("next_story_nid", String.valueOf(mBlockStory.get(position + 1).getNid()));
                    }
                    Navigation.createNavigateOnClickListener(R.id.action_navigation_home_to_navigation_story_detail, bundle)
                            .onClick(v);
                }
            }
        });
    }

    /**
     * Opens the video gallery detail for nid. No neighbouring story id is passed.
     */
    public static void onVideoItemClick(Context context, View itemView, Long nid) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("nid", String.valueOf(nid));
                Navigation.createNavigateOnClickListener(R.id.action_navigation_home_to_navigation_video_gallery_detail, bundle)
                        .onClick(v);
            }
        });
    }

    /**
     * Opens the photo gallery detail, using the same next-story rule as onItemClick.
     */
    public static void onPhotoItemClick(Context context, View itemView, Long nid, List<Story> mBlockStory, int position) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("nid", String.valueOf(nid));
                Log.e("NID", String.valueOf(nid));
                if (position + 1 < mBlockStory.size()) {
                    bundle.putString("next_story_nid", String.valueOf(mBlockStory.get(position + 1).getNid()));
                }
                Navigation.createNavigateOnClickListener(R.id.action_navigation_home_to_navigation_photo_gallery_detail, bundle)
                        .onClick(v);
            }
        });
    }

    /**
     * Applies the span to a text and makes it tappable. LinkMovementMethod is what lets the
     * ClickableSpan receive touches at all.
     */
    public static void createLink(TextView textView, String news, String textToFind, ClickableSpan spanner) {
        SpannableString ss = new SpannableString(news);
        // indexOf returns -1 when textToFind is absent, and setSpan rejects a negative start.
        int startIndex = news.indexOf(textToFind);
        // The span ends after the last occurrence, so a text that repeats textToFind gets one span
        // covering everything from the first occurrence to the end of the last.
        int stopIndex = news.lastIndexOf(textToFind) + textToFind.length();
        // INCLUSIVE_EXCLUSIVE means text inserted at the span's start joins it, while text added
        // at its end does not.
        ss.setSpan(spanner, startIndex, stopIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Prepares the WebView and loads the HTML string with JavaScript enabled. All link taps are
     * handled by InsideWebViewClient.
     */
    public static void setWebViewSetting(WebView webView, String html) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(false);

        webView.setWebViewClient(new InsideWebViewClient());
        String htmlData = html;
        // Scheme-less datawrapper sources are rewritten with an explicit http scheme instead of
        // depending on the base URL.
        if (html.contains("src=\"//datawrapper")) {
            htmlData = html.replaceAll("src=\"//datawrapper", "src=\"http://datawrapper");
        }

        // Strips every right double quotation mark (U+201D) from the markup.
        htmlData = htmlData.replaceAll("\u201d", "");

        if (htmlData.contains("width=")) {
            htmlData = htmlData.replaceAll("width=", "width=\"100%\"");
        }

        // Markup that mentions instagram.com is loaded with the instagram origin as its base URL,
        // so its relative references resolve there. Other content is loaded without that base.
        if (htmlData.contains("instagram.com")) {
            webView.loadDataWithBaseURL("https://instagram.com", htmlData, "text/html", "utf-8", null);
        } else {
            webView.loadDataWithBaseURL("", htmlData, "text/html", "utf-8", null);
        }

        // Disabling focus-in-touch and long clicks, together with the listeners below, keeps the
        // WebView from taking focus, selecting text or scrolling by drag. Taps still reach it
        // because non-move events return false.
        webView.setFocusableInTouchMode(false);
        webView.setLongClickable(false);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consume move events so the WebView does not scroll by itself
                if(event.getAction() == MotionEvent.ACTION_MOVE){
                    return true;
                }
                return false;
            }
        });
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so no selection or context menu appears.
                return true;
            }
        });
    }

    /**
     * Routes link taps in embedded HTML into the app's navigation graph instead of loading them in
     * the WebView. The actions it uses start from the story-detail destination, so it relies on
     * its WebView being shown there.
     */
    public static class InsideWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Only defers to the default behaviour.
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        /**
         * The URL always goes into the bundle, and the part after the last hyphen decides the
         * target. ".../some-title-12345" yields "12345" and reopens story detail with that nid. A
         * URL with no hyphen yields the whole URL, which is not an integer, so the in-app web view
         * opens instead.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Log.e("WebView Link", url);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            try {
                String nid = url.substring(url.lastIndexOf("-") + 1);
                if (isInteger(nid)) {
                    bundle.putString("nid", nid);
                    Navigation.findNavController(view).navigate(R.id.action_navigation_story_detail_to_navigation_story_detail, bundle);
                } else {
                    Navigation.findNavController(view).navigate(R.id.action_navigation_story_detail_to_navigation_webView_fragment, bundle);
                }
            } catch (Exception e) {
                // Any exception while picking the target falls back to the web view screen with
                // the same bundle.
                e.printStackTrace();
                Navigation.findNavController(view).navigate(R.id.action_navigation_story_detail_to_navigation_webView_fragment, bundle);
            }
            // Returning true tells the WebView the app has handled the link, so the WebView never
            // loads it itself.
            return true;
        }
    }

    /**
     * Returns true only when str parses as a 32-bit int: "12345" passes, while "", "12a" or a
     * number above 2147483647 fails. Null input is caught as well.
     */
    public static boolean isInteger(String str) {
        try {
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
    }
}
