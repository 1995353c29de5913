/*
 * Lists related stories below an article or video detail page and routes a tap to the matching
 * detail screen. Each row shows a headline, a thumbnail from the first image when there is one,
 * and a divider except on the last row. A click reads the tapped item's id and type, passes the id
 * as "nid", and picks a navigation action from the type and from whether the host fragment is a
 * StoryDetailFragment.
 */
package com.dralevan.haribhoominews.ui.articlePage;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.dralevan.haribhoominews.R;
import com.dralevan.haribhoominews.databinding.ItemRelatedStoryBinding;
import com.dralevan.haribhoominews.model.RelatedLink;

import java.util.List;

public class RelatedStoriesRecyclerAdapter extends RecyclerView.Adapter<RelatedStoriesRecyclerAdapter.RelatedStoriesViewHolder> {

    /**
     * The list is held by reference, and clicks read it at tap time, so it must not change without
     * notifying the adapter.
     */
    private List<RelatedLink> mRelatedStoriesList;
    private Context mContext;
    /**
     * Used only to decide which navigation action to take, since each host has its own set of
     * actions.
     */
    private final Fragment fragment;

    public RelatedStoriesRecyclerAdapter(Context context, List<RelatedLink> mRelatedStoriesList, Fragment fragment) {
        this.mContext = context;
        this.mRelatedStoriesList = mRelatedStoriesList;
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public RelatedStoriesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is inflated against the parent for its layout params but not attached, because
        // RecyclerView attaches it itself.
        return new RelatedStoriesViewHolder(ItemRelatedStoryBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull RelatedStoriesViewHolder holder, int position) {
        RelatedLink currentItem = mRelatedStoriesList.get(position);
        holder.itemRelatedStoryBinding.txtViewNewsHeadline.setText(currentItem.getTitle());
        // Only the first image's getHs4 value is used, and a null or empty image list skips the
        // thumbnail.
        if (currentItem.getImages()!=null && currentItem.getImages().size()>0) holder.itemRelatedStoryBinding.imgViewThumbnailStory.setImageURI(currentItem.getImages().get(0).getHs4());
        //Adding divider to recyclerview item but removing last item divider to have a clear UI
        if(position == mRelatedStoriesList.size()-1){
            // Both branches set visibility explicitly because holders are recycled; with 3 items,
            // position 2 hides the divider and positions 0 and 1 show it.
            holder.itemRelatedStoryBinding.viewDivider.setVisibility(View.GONE);
        }else{
            holder.itemRelatedStoryBinding.viewDivider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mRelatedStoriesList.size();
    }

    /**
     * An inner class, so the click handler can reach mRelatedStoriesList and fragment.
     */
    public class RelatedStoriesViewHolder extends RecyclerView.ViewHolder {

        private ItemRelatedStoryBinding itemRelatedStoryBinding;

        public RelatedStoriesViewHolder(ItemRelatedStoryBinding itemRelatedStoryBinding) {

            super(itemRelatedStoryBinding.getRoot());
            this.itemRelatedStoryBinding = itemRelatedStoryBinding;

            // The listener is attached once per holder and looks up the item by getAdapterPosition
            // at click time, so a recycled holder opens whatever it currently shows.
            itemRelatedStoryBinding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    long id = mRelatedStoriesList.get(getAdapterPosition()).getId();
                    Bundle bundle = new Bundle();
                    // The id is sent as a string under "nid"; for example, id 42 becomes "42".
                    bundle.putString("nid", String.valueOf(id));
                    // Only "videos", "news" and "photo_gallery" navigate, and any other type does
                    // nothing on tap.
                    switch (mRelatedStoriesList.get(getAdapterPosition()).getType()) {
                        case "videos":
                            // Any host that is not a StoryDetailFragment uses the
                            // video_gallery_detail actions. For example, a "news" item tapped on a
                            // story page takes the story_detail-to-story_detail action.
                            if(fragment instanceof StoryDetailFragment){
                                // Builds the navigate listener and fires it at once, so navigation
                                // runs through the clicked view's NavController.
                                Navigation.createNavigateOnClickListener(R.id.action_navigation_story_detail_to_navigation_video_gallery_detail, bundle).onClick(view);
                            }else{
                                Navigation.createNavigateOnClickListener(R.id.action_navigation_video_gallery_detail_to_navigation_video_gallery_detail, bundle).onClick(view);
                            }
                            break;
                        case "news":
                            if(fragment instanceof StoryDetailFragment){
                                Navigation.createNavigateOnClickListener(R.id.action_navigation_story_detail_to_navigation_story_detail, bundle).onClick(view);
                            }else{
                                Navigation.createNavigateOnClickListener(R.id.action_navigation_video_gallery_detail_to_navigation_story_detail, bundle).onClick(view);
                            }

                            break;
                        case "photo_gallery":
                            if(fragment instanceof StoryDetailFragment){
                                Navigation.createNavigateOnClickListener(R.id.action_navigation_story_detail_to_navigation_photo_gallery_detail, bundle).onClick(view);
                            }else{
                                Navigation.createNavigateOnClickListener(R.id.action_navigation_video_gallery_detail_to_navigation_photo_gallery_detail, bundle).onClick(view);
                            }

                            break;
                    }
                }
            });
        }
    }
}
