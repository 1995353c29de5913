/*
 * Lists a gallery's related links, each showing its title and its first image as a thumbnail. Each
 * holder registers a click listener once, when it is created. At click time the listener reads the
 * current adapter position, packs that link's id as "nid", and picks a navigation action from the
 * link's type. Dividers separate the rows, except after the last one.
 */
package com.dralevan.haribhoominews.ui.photogallery;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.dralevan.haribhoominews.R;
import com.dralevan.haribhoominews.databinding.ItemRelatedGalleryItemBinding;
import com.dralevan.haribhoominews.model.RelatedLink;

import java.util.List;

public class RelatedStoriesGalleryRecyclerAdapter extends RecyclerView.Adapter<RelatedStoriesGalleryRecyclerAdapter.RelatedStoriesViewHolder> {
    private Context mContext;

    private final Fragment fragment;

    /**
     * Backs both the row count and the click lookups, so it must not be null.
     */
    private List<RelatedLink> mRelatedStoriesList;

    public RelatedStoriesGalleryRecyclerAdapter(Context mContext, List<RelatedLink> relatedStoriesList, Fragment fragment) {
        this.mContext = mContext;
        this.mRelatedStoriesList = relatedStoriesList;
        this.fragment = fragment;
    }

    @Override
    public RelatedStoriesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RelatedStoriesViewHolder(ItemRelatedGalleryItemBinding.inflate(LayoutInflater.from(parent.getContext()),
                parent, false));
    }

    @Override
    public void onBindViewHolder(RelatedStoriesViewHolder holder, int position) {
        // Rows are read by position from the list given at construction.
        RelatedLink relatedLink = mRelatedStoriesList.get(position);
        holder.itemRelatedStoryBinding.txtViewNewsHeadline.setText(relatedLink.getTitle());
        // The thumbnail is set only when the link has at least one image; otherwise the image view
        // is not touched.
        if (relatedLink.getImages()!=null && relatedLink.getImages().size()>0) {
            holder.itemRelatedStoryBinding.imgViewThumbnailStory.setImageURI(relatedLink.getImages().get(0).getHs4());
        }

        // With 3 links, positions 0 and 1 show a divider and position 2 hides it. Both branches
        // run because holders are recycled.
        if (position == mRelatedStoriesList.size() - 1) {
            holder.itemRelatedStoryBinding.viewDivider.setVisibility(View.GONE);
        } else {
            holder.itemRelatedStoryBinding.viewDivider.setVisibility(View.VISIBLE);

        }
    }


    @Override
    public int getItemCount() {
        return mRelatedStoriesList.size();
    }


    public class RelatedStoriesViewHolder extends RecyclerView.ViewHolder {
        private ItemRelatedGalleryItemBinding itemRelatedStoryBinding;

        public RelatedStoriesViewHolder(ItemRelatedGalleryItemBinding itemRelatedStoryBinding) {
            super(itemRelatedStoryBinding.getRoot());
            this.itemRelatedStoryBinding = itemRelatedStoryBinding;
            // Registered once per holder; getAdapterPosition is read on each click, so a recycled
            // holder opens the link it is showing now.
            itemRelatedStoryBinding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long nid = mRelatedStoriesList.get(getAdapterPosition()).getId();
                    Bundle bundle = new Bundle();
                    // The long id is stored as a String because PhotoGalleryFragment reads "nid"
                    // with getString.
                    bundle.putString("nid", String.valueOf(nid));
                    String type = mRelatedStoriesList.get(getAdapterPosition()).getType();
                    // Chooses the destination from the link's type string.
                    switch (type) {
                        case "photo_gallery":
                            // A related gallery opens another gallery-detail screen on top of this
                            // one, with the new id.
                            Navigation.createNavigateOnClickListener(R.id.action_navigation_photo_gallery_detail_to_navigation_photo_gallery_detail, bundle).onClick(v);
                            break;
                        case "videos":
                            Navigation.createNavigateOnClickListener(R.id.action_navigation_photo_gallery_detail_to_navigation_video_gallery_detail, bundle).onClick(v);
                            break;
                        // "news" and any unknown type both fall through to the story-detail
                        // screen.
                        case "news":
                        default:
                            Navigation.createNavigateOnClickListener(R.id.action_navigation_photo_gallery_detail_to_navigation_story_detail, bundle).onClick(v);
                            break;
                    }


                }
            });
        }
    }
}
