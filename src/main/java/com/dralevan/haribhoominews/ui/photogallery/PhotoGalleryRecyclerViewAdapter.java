/*
 * Draws one row per gallery image, all read from one GalleryPojo. getItemViewType marks position 0
 * as type 0 and every other position as type 1. onCreateViewHolder inflates the header or item
 * binding to match, and onBindViewHolder branches on the holder's class. The header row therefore
 * shows the first image, with the headline, summary, timestamp and total count. Each later row
 * shows its own image's title, description, index and optional courtesy line.
 */
package com.dralevan.haribhoominews.ui.photogallery;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dralevan.haribhoominews.databinding.GalleryDetailItemBinding;
import com.dralevan.haribhoominews.databinding.PhotoGalleryDetailHeaderBinding;
import com.dralevan.haribhoominews.model.GalleryPojo;
import com.dralevan.haribhoominews.utils.CommonMethods;
import com.dralevan.haribhoominews.utils.SocialMediaUtil;

/**
 * {@link RecyclerView.Adapter} that shows a gallery's header followed by its images.
 */
public class PhotoGalleryRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used only as the context handed to the share helper.
     */
    private final Context mContext;
    /**
     * Single data source for the item count and for every bound row.
     */
    private final GalleryPojo mGalleryPojo;

    public PhotoGalleryRecyclerViewAdapter(Context context, GalleryPojo galleryPojo) {
        mContext = context;
        mGalleryPojo = galleryPojo;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, so 0 means position 0 only.
        if (viewType == 0) {
            return new PhotoHeaderItemViewHolder(PhotoGalleryDetailHeaderBinding.inflate(LayoutInflater.from(parent.getContext()),
                    parent, false));
        } else {
            return new PhotoListItemViewHolder(GalleryDetailItemBinding.inflate(LayoutInflater.from(parent.getContext()),
                    parent, false));
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof PhotoHeaderItemViewHolder) {
            PhotoHeaderItemViewHolder photoHeaderItemViewHolder = ((PhotoHeaderItemViewHolder) holder);
            photoHeaderItemViewHolder.photoGalleryDetailHeaderBinding.tvHeadline.setText(mGalleryPojo.getEnglishHeadline());
            photoHeaderItemViewHolder.photoGalleryDetailHeaderBinding.tvDescription.setText(mGalleryPojo.getSummary().getEn());
            // Fixed at "1" because the header is always the first position.
            photoHeaderItemViewHolder.photoGalleryDetailHeaderBinding.tvImageCount.setText("1");
            // With 5 images the header reads "1" and "/5".
            photoHeaderItemViewHolder.photoGalleryDetailHeaderBinding.tvImageTotalCount.setText("/" + mGalleryPojo.getImages().size());
            // position is always 0 in this branch, so this is the first image.
            photoHeaderItemViewHolder.photoGalleryDetailHeaderBinding.ivHeader.setImageURI(mGalleryPojo.getImages().get(position).getHs2());
            // Converts the server's 24-hour "yyyy/MM/dd HH:mm:ss" timestamp into a day, short
            // month name, year and 12-hour time with an AM/PM marker.
            photoHeaderItemViewHolder.photoGalleryDetailHeaderBinding.tvTimeStamp.setText(CommonMethods.getFormattedDate(mGalleryPojo.getUpdatedDtm(),"yyyy/MM/dd HH:mm:ss", "dd MMM yyyy hh:mm a"));
            // Sharing sends the whole gallery's headline and URL, not the single image.
            photoHeaderItemViewHolder.photoGalleryDetailHeaderBinding.ivShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SocialMediaUtil.shareStory(mContext,mGalleryPojo.getEnglishHeadline(), mGalleryPojo.getUrl());
                }
            });
        } else if (holder instanceof PhotoListItemViewHolder) {
            PhotoListItemViewHolder photoListItemViewHolder = ((PhotoListItemViewHolder) holder);
            // Adapter position maps straight to the image index, so row 2 shows images[2].
            photoListItemViewHolder.galleryDetailItemBinding.ivHeader.setImageURI(mGalleryPojo.getImages().get(position).getHs2());
            photoListItemViewHolder.galleryDetailItemBinding.tvHeadline.setText(mGalleryPojo.getImages().get(position).getTitle());
            photoListItemViewHolder.galleryDetailItemBinding.tvDescription.setText(mGalleryPojo.getImages().get(position).getDesc());
            // Shows the index counting from 1: with 5 images, position 3 reads "4" next to "/5".
            if (position<mGalleryPojo.getImages().size()) {
                photoListItemViewHolder.galleryDetailItemBinding.tvImageCount.setText(position + 1 + "");
            }
            photoListItemViewHolder.galleryDetailItemBinding.tvImageTotalCount.setText("/" + mGalleryPojo.getImages().size());
            // Visibility is set in both branches because recycled holders may still carry the
            // previous row's state.
            if (!TextUtils.isEmpty(mGalleryPojo.getImages().get(position).getCourtesy())) {
                photoListItemViewHolder.galleryDetailItemBinding.tvCourtesy.setVisibility(View.VISIBLE);
                photoListItemViewHolder.galleryDetailItemBinding.tvCourtesy.setText("Courtesy : " + mGalleryPojo.getImages().get(position).getCourtesy());
            } else {
                photoListItemViewHolder.galleryDetailItemBinding.tvCourtesy.setVisibility(View.GONE);
            }
            photoListItemViewHolder.galleryDetailItemBinding.ivShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same share payload as the header, whichever image row is tapped.
                    SocialMediaUtil.shareStory(mContext,mGalleryPojo.getEnglishHeadline(), mGalleryPojo.getUrl());

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The header takes the first image's slot instead of adding a row, so an empty image list
        // gives no rows at all, not even a header.
        return mGalleryPojo.getImages().size();
    }


    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    public class PhotoHeaderItemViewHolder extends RecyclerView.ViewHolder {
        private final PhotoGalleryDetailHeaderBinding photoGalleryDetailHeaderBinding;

        public PhotoHeaderItemViewHolder(PhotoGalleryDetailHeaderBinding photoGalleryDetailHeaderBinding) {
            super(photoGalleryDetailHeaderBinding.getRoot());
            this.photoGalleryDetailHeaderBinding = photoGalleryDetailHeaderBinding;
        }

    }

    public class PhotoListItemViewHolder extends RecyclerView.ViewHolder {

        private final GalleryDetailItemBinding galleryDetailItemBinding;

        public PhotoListItemViewHolder(GalleryDetailItemBinding galleryListItemBinding) {
            super(galleryListItemBinding.getRoot());
            this.galleryDetailItemBinding = galleryListItemBinding;
        }
    }
}
