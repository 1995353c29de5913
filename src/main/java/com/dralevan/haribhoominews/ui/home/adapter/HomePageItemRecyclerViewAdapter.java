/*
 * Shows the stories of one Block as rows of a nested list. getItemViewType picks a layout code
 * from the block's type and machine name, the row position and each story's type.
 * onCreateViewHolder passes that code to GetViewByBlockType to build a holder, and
 * onBindViewHolder passes it with the row's story to BindViewHoldersWithView to fill that holder.
 * The block's story list alone drives the row count, the row types and the row data.
 */
package com.dralevan.haribhoominews.ui.home.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dralevan.haribhoominews.model.Block;
import com.dralevan.haribhoominews.model.Story;
import com.dralevan.haribhoominews.ui.home.BindViewHoldersWithView;
import com.dralevan.haribhoominews.ui.home.GetViewByBlockType;
import com.dralevan.haribhoominews.utils.AppConstants;

public class HomePageItemRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
 private final FragmentActivity activity;
    private Block mBlock;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;

    /**
     * The block supplies the row count and every row's data; the context and activity are only
     * forwarded to the helper classes when rows are created and bound.
     */
    public HomePageItemRecyclerViewAdapter(Context context, Block block, FragmentActivity activity) {
        mContext = context;
        mBlock = block;


        this.activity = activity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {



        // viewType is the code chosen by getItemViewType; the helper also receives the whole story
        // list and the block, not just one story.
        return GetViewByBlockType.getViewByBlockType(viewGroup,viewType,mBlock.getStory(),mOnItemClickListener,mContext,mBlock);

    }



    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {



        // Calling getItemViewType again gives binding the same layout code that creation used; the
        // cast requires every element of the story list to be a Story.
        BindViewHoldersWithView.setDataOnCard(getItemViewType(position),(Story) mBlock.getStory().get(position),holder, mContext,mBlock.getStory(), position, activity,mBlock);
    }



    @Override
    public int getItemCount() {
        // An empty story list yields zero rows, so no holder is created or bound for that block.
        return mBlock.getStory().size();
    }

    /**
     * The machine name checks run top to bottom and the first match wins. Position 0 often gets
     * its own lead layout. Within content or category blocks, a story of type custom_script
     * replaces the normal row layout with VIEW_TYPE_JIO_ADS or BLANK.
     */
    @Override
    public int getItemViewType(int position) {
        // Positions past the story list get PROGRESS_BAR; otherwise the block type picks one of
        // three branches: content or category, custom_script, or anything else.
        if(position<mBlock.getStory().size()) {
            //blocks of type content or category
            if(mBlock.getBlockType().equalsIgnoreCase("content") || mBlock.getBlockType().equalsIgnoreCase("category")) {
                // Example: a content block whose machine name matches BLOCK_TYPES[BREAKING_NEWS]
                // returns BLANK for every row, the first one included.
                if(mBlock.getBlockMachineName().equalsIgnoreCase(AppConstants.BLOCK_TYPES[AppConstants.BREAKING_NEWS])) {
                    return AppConstants.BLANK;
                } else if(mBlock.getBlockMachineName().equalsIgnoreCase(AppConstants.BLOCK_TYPES[AppConstants.LIVE_UPDATES])) {
                    return AppConstants.BLANK;
                } else if(mBlock.getBlockMachineName().equalsIgnoreCase(AppConstants.BLOCK_TYPES[AppConstants.WEB_NEWS])) {
                    return AppConstants.VIEW_TYPE_WEB_NEWS;
                } else if(mBlock.getBlockMachineName().equalsIgnoreCase(AppConstants.BLOCK_TYPES[1])) {
                    // The position test runs first, so row 0 gets VIEW_TYPE_SPOTLIGHT even when
                    // its story is custom_script.
                    if(position==0) {
                        return AppConstants.VIEW_TYPE_SPOTLIGHT;
                    } else if(((Story) mBlock.getStory().get(position)).getType().equalsIgnoreCase("custom_script")) {
                        return AppConstants.VIEW_TYPE_JIO_ADS;
                    }else {
                        return AppConstants.VIEW_TYPE_LIST_ITEM;
                    }
                } else if(mBlock.getBlockMachineName().equalsIgnoreCase(AppConstants.BLOCK_TYPES[AppConstants.VIDEOS])) {
                    // This branch has no lead layout: custom_script rows are BLANK and every other
                    // row, the first included, is a video.
                    if (((Story) mBlock.getStory().get(position)).getType().equalsIgnoreCase("custom_script")) {
                        return AppConstants.BLANK;
                    }else {
                        return AppConstants.VIEW_TYPE_VIDEO;
                    }
                } else if(mBlock.getBlockMachineName().equalsIgnoreCase(AppConstants.BLOCK_TYPES[7])) {
                    // Gives the same result as the default branch below: a card at row 0, then
                    // VIEW_TYPE_JIO_ADS for custom_script stories and list items otherwise.
                    if(position==0) {
                        return AppConstants.VIEW_TYPE_CARD_ITEM;
                    } else if(((Story) mBlock.getStory().get(position)).getType().equalsIgnoreCase("custom_script")) {
                        return AppConstants.VIEW_TYPE_JIO_ADS;
                    } else {
                        return AppConstants.VIEW_TYPE_LIST_ITEM;
                    }
                } else if(mBlock.getBlockMachineName().equalsIgnoreCase(AppConstants.BLOCK_TYPES[AppConstants.PHOTOS])) {
                    // Row 0 is a header; custom_script stories here become BLANK rather than an ad
                    // row.
                    if(position==0) {
                        return AppConstants.VIEW_TYPE_PHOTOS_HEADER;
                    } else if(((Story) mBlock.getStory().get(position)).getType().equalsIgnoreCase("custom_script")) {
                        return AppConstants.BLANK;
                    } else {
                        return AppConstants.VIEW_TYPE_PHOTOS_LIST;
                    }
                } else {//the default type
                    if(position==0) {
                        return AppConstants.VIEW_TYPE_CARD_ITEM;
                    } else if(((Story) mBlock.getStory().get(position)).getType().equalsIgnoreCase("custom_script")) {
                        return AppConstants.VIEW_TYPE_JIO_ADS;
                    }else {
                        return AppConstants.VIEW_TYPE_LIST_ITEM;
                    }
                }

            } else if(mBlock.getBlockType().equalsIgnoreCase("custom_script")) {
                // Rows of a custom_script block ignore position and story type, so every row in it
                // shares one layout chosen by the machine name.
                if(mBlock.getBlockMachineName().equalsIgnoreCase(AppConstants.BLOCK_TYPES[AppConstants.WEB_NEWS])) {
                    return AppConstants.VIEW_TYPE_WEB_NEWS;
                } else  if(mBlock.getBlockMachineName().equalsIgnoreCase(AppConstants.BLOCK_TYPES[AppConstants.STATIC_BANNER])) {
                    return AppConstants.VIEW_TYPE_STATIC_BANNER;
                } else {
                    return AppConstants.VIEW_TYPE_ADS;
                }
            } else {

                // Any other block type renders all of its rows with layout BLANK.
                return AppConstants.BLANK;

            }
        } else {
            return AppConstants.PROGRESS_BAR;
        }
    }
    public interface OnItemClickListener{

        public void onListItemClick(int position);
    }
}
