/*
 * Shows bookmarked stories with the first one as a large card and the rest as compact rows, each
 * with open, share and un-bookmark actions. getItemViewType gives 1 for position 0 and 2
 * otherwise. onCreateViewHolder inflates the matching binding, and onBindViewHolder casts on the
 * same position test, so these three must stay in step. Removing a bookmark deletes it from the
 * local store and then from the list passed in, which is changed in place. The open and share
 * listeners use the position and story current when the row is bound.
 */
package com.dralevan.haribhoominews.ui.bookmark;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.dralevan.haribhoominews.AppController;
import com.dralevan.haribhoominews.R;
import com.dralevan.haribhoominews.databinding.SectionCardItemBinding;
import com.dralevan.haribhoominews.databinding.SectionListItemBinding;
import com.dralevan.haribhoominews.model.Story;
import com.dralevan.haribhoominews.utils.AnalyticsTrackingHelper;
import com.dralevan.haribhoominews.utils.CommonMethods;
import com.dralevan.haribhoominews.utils.SocialMediaUtil;

import java.util.List;

public class BookmarkRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private final List<Story> mStoryList;

    public BookmarkRecyclerViewAdapter(Context mContext, List<Story> mStoryList) {
        this.mContext = mContext;
        this.mStoryList = mStoryList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            SectionCardItemBinding binding = SectionCardItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new SectionCardViewHolder(binding);
        } else {
            SectionListItemBinding binding = SectionListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new SectionListViewHolder(binding);

        }


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // One story per position. Below, the image comes from the first entry of getImages(), so
        // each story needs at least one image.
        Story story = mStoryList.get(position);

        // Position 0 always gets view type 1, so the holder here is the card one and the cast
        // holds.
        if (position == 0) {
            SectionCardViewHolder holder = (SectionCardViewHolder) viewHolder;
            holder.sectionRecyclerviewItemBinding.tvHeadline.setText(story.getEnglishHeadline());
            // The card uses the hs2 image of the first picture. The compact rows use hs4.
            holder.sectionRecyclerviewItemBinding.ivHeader.setImageURI(story.getImages().get(0).getHs2());
            holder.sectionRecyclerviewItemBinding.tvBody.setText(story.getSummary().getEn());
            // Reparses the stored update time from the "yyyy/MM/dd HH:mm:ss" pattern and shows it
            // as "dd MMM yyyy hh:mm a", a day, short month, year and 12-hour time.
            holder.sectionRecyclerviewItemBinding.tvTimeStamp.setText(CommonMethods.getFormattedDate(story.getUpdatedDtm(), "yyyy/MM/dd HH:mm:ss", "dd MMM yyyy hh:mm a"));

            // Every story in this list is bookmarked, so the filled icon is shown without checking
            // the store.
            holder.sectionRecyclerviewItemBinding.ivBookmark.setImageResource(R.drawable.ic_bookmark_active);
            // Item clicks capture the position at bind time; a removal rebinds the rows after it.
            onItemClick(holder.itemView, story.getNid(), mStoryList, position);
            // delete Item from local db
            holder.sectionRecyclerviewItemBinding.ivBookmark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delete from the store first, then from the backing list, then notify so the
                    // row animates out. The row's story is looked up now, as the bound position
                    // is stale until the rows are rebound after an earlier removal.
                    int index = mStoryList.indexOf(story);
                    if (index >= 0) {
                        // In the shown code, only the card row records a removal event. Compact
                        // rows delete without tracking.
                        AnalyticsTrackingHelper.trackEvent(mContext, AnalyticsTrackingHelper.Bookmark, AnalyticsTrackingHelper.Bookmark_Removed, AnalyticsTrackingHelper.Bookmark);

                        // The store row is keyed by the story's nid as a string.
                        AppController.dbAdapter.deleteRow(String.valueOf(story.getNid()));
                        mStoryList.remove(index);
                        notifyItemRemoved(index);
                        notifyItemRangeChanged(index, mStoryList.size());

                    }
                }
            });
            // Share is wired on the share icon, not on the whole row, which opens the story.
            onShareClick(holder.sectionRecyclerviewItemBinding.ivShare, mContext, mStoryList, position);

        } else {
            SectionListViewHolder holder = (SectionListViewHolder) viewHolder;
            holder.sectionRecyclerviewItemBinding.tvHeadline.setText(story.getEnglishHeadline());
            holder.sectionRecyclerviewItemBinding.ivHeader.setImageURI(story.getImages().get(0).getHs4());
            holder.sectionRecyclerviewItemBinding.tvBody.setText(story.getSummary().getEn());
            holder.sectionRecyclerviewItemBinding.tvTimeStamp.setText(CommonMethods.getFormattedDate(story.getUpdatedDtm(), "yyyy/MM/dd HH:mm:ss", "dd MMM yyyy hh:mm a"));

            holder.sectionRecyclerviewItemBinding.ivBookmark.setImageResource(R.drawable.ic_bookmark_active);
            onItemClick(holder.itemView, story.getNid(), mStoryList, position);
            holder.sectionRecyclerviewItemBinding.ivBookmark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // indexOf finds the row's story wherever it now sits. A second tap after the
                    // story is gone gives -1 and returns.
                    int index = mStoryList.indexOf(story);
                    if (index < 0)
                        return;
                    AppController.dbAdapter.deleteRow(String.valueOf(story.getNid()));
                    mStoryList.remove(index);
                    notifyItemRemoved(index);
                    // With 4 stories left after removing index 1, rows from 1 onward are rebound,
                    // so their captured positions and next-story links are brought up to date.
                    notifyItemRangeChanged(index, mStoryList.size());
                }
            });
            onShareClick(holder.sectionRecyclerviewItemBinding.ivShare, mContext, mStoryList, position);
        }

    }

    @Override
    public int getItemCount() {
        return mStoryList.size();
    }


    /**
     * Static, so it uses only what it is passed. nId and position are fixed when the row is bound,
     * but the list is the live one and is read at click time.
     */
    public static void onItemClick(View itemView, Long nId, List<Story> mBlockStory, int position) {


        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("nid", String.valueOf(nId));
                // The next story is the list neighbour after this position. With 3 stories,
                // position 1 sends the nid at index 2, while position 2 sends no next_story_nid
                // because 3 < 3 is false.
                if ((position + 1) < mBlockStory.size()) {
                    bundle.putString("next_story_nid", String.valueOf(mBlockStory.get(position + 1).getNid()));

                }

                // Every bookmarked story opens in the story detail screen, whatever its type.
                Navigation.createNavigateOnClickListener(R.id.navigation_story_detail, bundle).onClick(v);


            }
        });
    }

    /**
     * Shares the headline and url of the story at the bound position, taken when it is bound.
     */
    public void onShareClick(View itemView, Context context, List<Story> mBlockStory, int position) {
        Story story = mBlockStory.get(position);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The event is recorded before the share is started with the captured story's
                // headline and url.
                AnalyticsTrackingHelper.trackEvent(context, AnalyticsTrackingHelper.Share, AnalyticsTrackingHelper.Bookmark_Share_Click, AnalyticsTrackingHelper.Share);
                SocialMediaUtil.shareStory(context, story.getEnglishHeadline(), story.getUrl());

            }
        });
    }


    /**
     * onCreateViewHolder treats every value other than 1 as a compact row, so 2 is only a label.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        } else {
            return 2;
        }

    }


    /**
     * Holds the card binding so that binding can reach its views without lookups.
     */
    public class SectionCardViewHolder extends RecyclerView.ViewHolder {


        private SectionCardItemBinding sectionRecyclerviewItemBinding;

        public SectionCardViewHolder(SectionCardItemBinding itemBinding) {
            super(itemBinding.getRoot());
            this.sectionRecyclerviewItemBinding = itemBinding;
        }
    }

    /**
     * Same role as the card holder, for the compact row binding.
     */
    public class SectionListViewHolder extends RecyclerView.ViewHolder {


        private SectionListItemBinding sectionRecyclerviewItemBinding;

        public SectionListViewHolder(SectionListItemBinding itemBinding) {
            super(itemBinding.getRoot());
            this.sectionRecyclerviewItemBinding = itemBinding;
        }
    }


}
