/*
 * Feeds a RecyclerView of section stories: the story at position 0 gets the card layout and every
 * later story the list layout, chosen in getItemViewType and matched by the casts in
 * onBindViewHolder. Each bind fills the headline, image, summary and reformatted time, and sets
 * the bookmark icon from a lookup in AppController.dbAdapter. It then wires three click handlers:
 * the listener passed in for the row, onShareClick for the share icon and onBookmarkClick for the
 * bookmark icon. The adapter holds its own copy of the stories, which updateData replaces while
 * reporting only the added tail as inserted.
 */
package com.dralevan.haribhoominews.ui.menu;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.dralevan.haribhoominews.AppController;
import com.dralevan.haribhoominews.R;
import com.dralevan.haribhoominews.databinding.SectionCardItemBinding;
import com.dralevan.haribhoominews.databinding.SectionListItemBinding;
import com.dralevan.haribhoominews.model.Story;
import com.dralevan.haribhoominews.utils.CommonMethods;
import com.dralevan.haribhoominews.utils.SocialMediaUtil;

import java.util.ArrayList;
import java.util.List;

public class SectionRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Context handed to SocialMediaUtil.shareStory and to the bookmark handler on each bind.
     */
    private Context mContext;
    /**
     * The adapter's own copy of the stories; it is only ever replaced as a whole, by updateData,
     * never changed in place.
     */
    private List<Story> mStoryList;
    /**
     * Called on every bind with the row view, story id, whole list and position; the adapter sets
     * no row click listener of its own.
     */
    private OnItemClickListener onItemClickListener;

    public SectionRecyclerViewAdapter(Context context, List<Story> storyArrayList, OnItemClickListener listener) {
        this.mContext = context;

        // A copy: the screens keep adding pages to their own list and hand it in again to updateData.
        mStoryList = new ArrayList<>(storyArrayList);

        onItemClickListener = listener;
    }

    public class SectionListViewHolder extends RecyclerView.ViewHolder {
        private SectionListItemBinding sectionRecyclerviewItemBinding;

        public SectionListViewHolder(SectionListItemBinding binding) {
            super(binding.getRoot());
            this.sectionRecyclerviewItemBinding = binding;
        }
    }

    public class SectionCardViewHolder extends RecyclerView.ViewHolder {
        private SectionCardItemBinding sectionRecyclerviewItemBinding;

        public SectionCardViewHolder(SectionCardItemBinding binding) {
            super(binding.getRoot());
            this.sectionRecyclerviewItemBinding = binding;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 is returned only for position 0, so only the top story gets the card layout;
        // attachToParent is false because RecyclerView attaches the view itself.
        if (viewType == 1) {
            return new SectionCardViewHolder(SectionCardItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        } else {
            return new SectionListViewHolder(SectionListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Story story = mStoryList.get(position);
        // Branches on position rather than holder class; this matches getItemViewType, which maps
        // only position 0 to the card type, so the cast below holds.
        if (position == 0) {
            SectionCardViewHolder cardViewHolder = (SectionCardViewHolder) holder;


            cardViewHolder.sectionRecyclerviewItemBinding.tvHeadline.setText(story.getEnglishHeadline());
            // An image is set only when the story has at least one; the card uses the first
            // image's getHs2 value.
            if (story.getImages().size() > 0) {
                cardViewHolder.sectionRecyclerviewItemBinding.ivHeader.setImageURI(story.getImages().get(0).getHs2());
            }

            cardViewHolder.sectionRecyclerviewItemBinding.tvBody.setText(story.getSummary().getEn());
            // Converts the 24-hour "yyyy/MM/dd HH:mm:ss" input into day, short month name, year
            // and a 12-hour time with an AM/PM marker.
            cardViewHolder.sectionRecyclerviewItemBinding.tvTimeStamp.setText(CommonMethods.getFormattedDate(story.getUpdatedDtm(), "yyyy/MM/dd HH:mm:ss", "dd MMM yyyy hh:mm a"));

            //Check existance of story id in db
            if (AppController.dbAdapter.CheckForExistance(String.valueOf(story.getNid()))) {
                // The icon shows whether the story id is stored at bind time; onBookmarkClick
                // checks the table again on each tap.
                cardViewHolder.sectionRecyclerviewItemBinding.ivBookmark.setImageResource(R.drawable.ic_bookmark_active);
            } else {
                cardViewHolder.sectionRecyclerviewItemBinding.ivBookmark.setImageResource(R.drawable.ic_bookmark);
            }

            // Same arguments as the static onItemClick below: the view, story id, whole list and
            // position.
            onItemClickListener.onItemClick(cardViewHolder.itemView, story.getNid(), mStoryList, position);
            // Share and bookmark listeners are set again on every bind, replacing those left from
            // the holder's previous position.
            onShareClick(cardViewHolder.sectionRecyclerviewItemBinding.ivShare, mContext, mStoryList, position);
            onBookmarkClick(cardViewHolder.sectionRecyclerviewItemBinding.ivBookmark, mContext, story);
        } else {
            SectionListViewHolder listViewHolder = (SectionListViewHolder) holder;

            listViewHolder.sectionRecyclerviewItemBinding.tvHeadline.setText(story.getEnglishHeadline());
            if (story.getImages().size() > 0) {
                // List rows use the first image's getHs4 value, the same one stored when the story
                // is bookmarked.
                listViewHolder.sectionRecyclerviewItemBinding.ivHeader.setImageURI(story.getImages().get(0).getHs4());
            }

            listViewHolder.sectionRecyclerviewItemBinding.tvBody.setText(story.getSummary().getEn());
            listViewHolder.sectionRecyclerviewItemBinding.tvTimeStamp.setText(CommonMethods.getFormattedDate(story.getUpdatedDtm(), "yyyy/MM/dd HH:mm:ss", "dd MMM yyyy hh:mm a"));

            //Check existance of story id in db
            if (AppController.dbAdapter.CheckForExistance(String.valueOf(story.getNid()))) {
                listViewHolder.sectionRecyclerviewItemBinding.ivBookmark.setImageResource(R.drawable.ic_bookmark_active);
            } else {
                listViewHolder.sectionRecyclerviewItemBinding.ivBookmark.setImageResource(R.drawable.ic_bookmark);
            }

            // Same wiring as the card branch, so a recycled holder gets listeners for its new
            // position.
            onItemClickListener.onItemClick(listViewHolder.itemView, story.getNid(), mStoryList, position);
            onShareClick(listViewHolder.sectionRecyclerviewItemBinding.ivShare, mContext, mStoryList, position);
            onBookmarkClick(listViewHolder.sectionRecyclerviewItemBinding.ivBookmark, mContext, story);
        }
    }

    @Override
    public int getItemCount() {
        return mStoryList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first item is type 1 (card); every other position is type 2 (list).
        if (position == 0)
            return 1;
        else
            return 2;
    }

    /**
     * on item click listener
     */
    public static void onItemClick(final View itemView, final Long nId, final List<Story> mBlockStory, final int position) {
        // The bundle is built inside the click, so nothing is computed until the row is tapped.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                //story id need to pass story detail page
                bundle.putString("nid", String.valueOf(nId));
                // The next story id is added only when one exists: with 5 stories, position 3
                // passes the nid at 4, while position 4 gives 5 < 5, false, so the last story
                // carries no next_story_nid.
                if (position + 1 < mBlockStory.size())
                    bundle.putString("next_story_nid", String.valueOf(mBlockStory.get(position + 1).getNid()));

                // Runs the Navigation listener at once with the tapped view, moving from the
                // section screen to story detail with the bundle.
                Navigation.createNavigateOnClickListener(R.id.action_navigation_section_fragment_to_navigation_story_detail, bundle).onClick(v);
            }
        });
    }

    /**
     * on share click listener
     */
    public void onShareClick(final View view, final Context context, final List<Story> mBlockStory, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads from the list captured at bind time; a later updateData swaps mStoryList
                // for a new copy, so this button still shares the story it was bound to.
                SocialMediaUtil.shareStory(context, mBlockStory.get(position).getEnglishHeadline(), mBlockStory.get(position).getUrl());
            }
        });
    }

    /**
     * on bookmark click listener
     */
    public void onBookmarkClick(View view, Context context, Story story) {

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = String.valueOf(story.getNid());
                // The stored state is checked at tap time, so each tap flips the bookmark even if
                // the icon drawn at bind time is out of date.
                if (!AppController.dbAdapter.CheckForExistance(id)) {
                    ((ImageView) v).setImageResource(R.drawable.ic_bookmark_active);
                    // Stores the id as a string with headline, type, update time, English summary,
                    // url and the first image's getHs4 value, or null when there are no images.
                    AppController.dbAdapter.insertRowStory(id, story.getEnglishHeadline(),
                            story.getType(),
                            story.getUpdatedDtm(),
                            story.getSummary().getEn(),
                            story.getUrl(),
                            story.getImages().size() > 0 ? story.getImages().get(0).getHs4() : null);
                } else {
                    // A tap on a bookmarked story deletes its row and restores the plain icon.
                    AppController.dbAdapter.deleteRow(id);
                    ((ImageView) v).setImageResource(R.drawable.ic_bookmark);
                }
            }
        });

    }

    public void updateData(List<Story> mStories) {
        // Expects the new list to begin with the items already shown and announces only the tail:
        // with 10 old and 25 new stories, items 10 to 24 are reported as inserted.
        int lastPosition = mStoryList.size();
        // Copied again, so later additions to the caller's list reach the adapter only through the
        // next updateData call.
        mStoryList = new ArrayList<>(mStories);
        notifyItemRangeInserted(lastPosition, mStoryList.size() - lastPosition);

    }
}
