/*
 * Turns a RecyclerView view type into a new view holder for the home feed. Each recognised type
 * inflates its own layout binding into the parent and wraps it in a matching holder. Every holder
 * is given the same story list and context. A view type that no case matches returns null, so the
 * adapter that calls this must only report the types handled here.
 */
package com.dralevan.haribhoominews.ui.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dralevan.haribhoominews.databinding.CardItemPhotoBinding;
import com.dralevan.haribhoominews.databinding.CardNewsItemBinding;
import com.dralevan.haribhoominews.databinding.ItemAdBinding;
import com.dralevan.haribhoominews.databinding.ItemJioAdBinding;
import com.dralevan.haribhoominews.databinding.ItemProgressBarBinding;
import com.dralevan.haribhoominews.databinding.ItemSpotlightHeaderBinding;
import com.dralevan.haribhoominews.databinding.ItemStaticBannerBinding;
import com.dralevan.haribhoominews.databinding.ItemWebNewsBinding;
import com.dralevan.haribhoominews.databinding.ListItemBlankBinding;
import com.dralevan.haribhoominews.databinding.ListItemPhotoBinding;
import com.dralevan.haribhoominews.databinding.ListItemVideoBinding;
import com.dralevan.haribhoominews.databinding.NewsListItemBinding;
import com.dralevan.haribhoominews.model.Block;
import com.dralevan.haribhoominews.model.Story;
import com.dralevan.haribhoominews.ui.home.adapter.HomePageItemRecyclerViewAdapter;
import com.dralevan.haribhoominews.ui.home.viewholders.AdItemViewHolder;
import com.dralevan.haribhoominews.ui.home.viewholders.BlankListViewHolder;
import com.dralevan.haribhoominews.ui.home.viewholders.JioAdItemViewHolder;
import com.dralevan.haribhoominews.ui.home.viewholders.NewsCardItemViewHolder;
import com.dralevan.haribhoominews.ui.home.viewholders.NewsListItemViewHolder;
import com.dralevan.haribhoominews.ui.home.viewholders.PhotoCardViewHolder;
import com.dralevan.haribhoominews.ui.home.viewholders.PhotoListViewHolder;
import com.dralevan.haribhoominews.ui.home.viewholders.ProgressBarViewHolder;
import com.dralevan.haribhoominews.ui.home.viewholders.SpotLightViewHolder;
import com.dralevan.haribhoominews.ui.home.viewholders.StaticBannerViewHolder;
import com.dralevan.haribhoominews.ui.home.viewholders.VideoListViewHolder;
import com.dralevan.haribhoominews.ui.home.viewholders.WebViewHolder;

import com.dralevan.haribhoominews.utils.AppConstants;

import java.util.List;

/**
 * Holds only a static factory, so callers use it without creating an instance.
 */
public class GetViewByBlockType {

    /**
     * Called from an adapter's holder-creation step with the type reported for a position. Every
     * case follows one pattern: inflate the binding, build the holder with homeStoryList and
     * mContext, then break.
     */
    public static RecyclerView.ViewHolder getViewByBlockType(@NonNull ViewGroup parent, int viewType, List<Story> homeStoryList, HomePageItemRecyclerViewAdapter.OnItemClickListener itemClickListener, Context mContext, Block currentBlock){
        // Stays null unless one of the cases below assigns it.
        RecyclerView.ViewHolder holder = null;
        // Case labels must be distinct compile-time constants, so every AppConstants value used
        // here is a fixed int, and the adapter must return exactly these values for its items.
        switch (viewType) {
            case AppConstants.VIEW_TYPE_SPOTLIGHT:
                // The inflater comes from parent.getContext() so the row takes the RecyclerView's
                // theme. attachToParent is false because RecyclerView adds the holder's view
                // itself when it lays it out.
                ItemSpotlightHeaderBinding itemSpotlightHeaderBinding = ItemSpotlightHeaderBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                holder = new SpotLightViewHolder(itemSpotlightHeaderBinding, homeStoryList, mContext);
                break;

            case AppConstants.VIEW_TYPE_LIST_ITEM:
                NewsListItemBinding newsListItemBinding = NewsListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                holder = new NewsListItemViewHolder(newsListItemBinding, homeStoryList, mContext);
                break;

            case AppConstants.VIEW_TYPE_VIDEO:
                ListItemVideoBinding videoListItemBinding = ListItemVideoBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                holder = new VideoListViewHolder(videoListItemBinding, homeStoryList, mContext);
                break;

            // The photo list layout, as opposed to the photo header case further down, which uses
            // the card photo layout with a different holder.
            case AppConstants.VIEW_TYPE_PHOTOS_LIST:
                ListItemPhotoBinding listItemPhotoBinding = ListItemPhotoBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                holder = new PhotoListViewHolder(listItemPhotoBinding, homeStoryList, mContext);
                break;

            case AppConstants.VIEW_TYPE_CARD_ITEM:
                CardNewsItemBinding cardNewsItemBinding = CardNewsItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                holder = new NewsCardItemViewHolder(cardNewsItemBinding, homeStoryList, mContext);
                break;

            case AppConstants.VIEW_TYPE_ADS:
                ItemAdBinding adsItemBinding = ItemAdBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                holder = new AdItemViewHolder(adsItemBinding, homeStoryList, mContext);
                break;

            // PROGRESS_BAR and BLANK lack the VIEW_TYPE_ prefix but share this switch, so the
            // compiler still requires their values to differ from every other label.
            case AppConstants.PROGRESS_BAR:
                ItemProgressBarBinding itemProgressBarBinding = ItemProgressBarBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                holder = new ProgressBarViewHolder(itemProgressBarBinding, homeStoryList, mContext);
                break;

            case AppConstants.BLANK:
                ListItemBlankBinding listItemBlankBinding = ListItemBlankBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                holder = new BlankListViewHolder(listItemBlankBinding, homeStoryList, mContext);
                break;

            // The photo header type uses the card photo layout and PhotoCardViewHolder, not the
            // list photo layout.
            case AppConstants.VIEW_TYPE_PHOTOS_HEADER:
                CardItemPhotoBinding cardItemPhotoBinding = CardItemPhotoBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                holder = new PhotoCardViewHolder(cardItemPhotoBinding, homeStoryList, mContext);
                break;

            case AppConstants.VIEW_TYPE_WEB_NEWS:
                ItemWebNewsBinding itemWebNewsBinding = ItemWebNewsBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                holder = new WebViewHolder(itemWebNewsBinding, homeStoryList, mContext);
                break;

            case AppConstants.VIEW_TYPE_STATIC_BANNER:
                ItemStaticBannerBinding itemStaticBannerBinding = ItemStaticBannerBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                holder = new StaticBannerViewHolder(itemStaticBannerBinding, homeStoryList, mContext);
                break;

            // This is the last case and there is no default, so any other viewType reaches the
            // return with holder still null.
            case AppConstants.VIEW_TYPE_JIO_ADS:
                ItemJioAdBinding itemJioAdBinding = ItemJioAdBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                holder = new JioAdItemViewHolder(itemJioAdBinding, homeStoryList, mContext);
                break;
        }

        return holder;
    }

}
