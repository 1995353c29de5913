/*
 * Builds the home list of sections, where each row is one Block shown as a header, a nested list
 * of its stories and a "More" footer. onBindViewHolder sets the nested list's orientation and
 * gives it a new HomePageItemRecyclerViewAdapter for that block. It adds a touch listener that
 * controls parent interception for sideways lists, then shows or hides the header and footer from
 * the block's machine name and type. Footer taps go to the OnMoreNewsClickListener with the
 * block's section URL and English title.
 */
package com.dralevan.haribhoominews.ui.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralevan.haribhoominews.databinding.HomeRecyclerviewItemBinding;
import com.dralevan.haribhoominews.model.Block;
import com.dralevan.haribhoominews.utils.AppConstants;
import com.dralevan.haribhoominews.utils.OnMoreNewsClickListener;

import java.util.List;

public class HomePageSectionFragmentRecyclerViewAdapter extends RecyclerView.Adapter<HomePageSectionFragmentRecyclerViewAdapter.NewsSectionViewHolder>{

    private Context mContext;
    private List<Block> mBlocksList;
    private FragmentActivity activity;
    private OnMoreNewsClickListener onMoreNewsClickListener;

    /**
     * The context builds layout managers and inner adapters, and the activity is handed to each
     * inner adapter. The listener receives footer taps, and the list is kept as given, so changes
     * to it need adapter notifications.
     */
    public HomePageSectionFragmentRecyclerViewAdapter(Context context, List<Block> blocksList, FragmentActivity activity,OnMoreNewsClickListener onMoreNewsClickListener){

        mContext = context;
        mBlocksList = blocksList;
        this.activity = activity;
        this.onMoreNewsClickListener=onMoreNewsClickListener;
    }

    @NonNull
    @Override
    public NewsSectionViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        // Every section uses the same row layout, so each per-block difference must be set again
        // on bind, because rows are recycled between blocks.
        return new NewsSectionViewHolder(
                HomeRecyclerviewItemBinding.inflate(
                        LayoutInflater.from(viewGroup.getContext()),
                        viewGroup,
                        false
                )
        );
    }

    @Override
    public void onBindViewHolder(@NonNull NewsSectionViewHolder holder, int position) {

        // Blocks whose machine name is BLOCK_TYPES[VIDEOS] scroll sideways, and all others stack
        // vertically. The footer logic below also treats this name specially.
        if(mBlocksList.get(position).getBlockMachineName().equalsIgnoreCase(AppConstants.BLOCK_TYPES[AppConstants.VIDEOS])) {
            holder.homeRecyclerviewItemBinding.rvNewsSection.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false));
        } else {
            holder.homeRecyclerviewItemBinding.rvNewsSection.setLayoutManager(new LinearLayoutManager(mContext));
        }

        // A new inner adapter is made on each bind, so a recycled row shows only the stories of
        // the block now at this position.
        holder.homeRecyclerviewItemBinding.rvNewsSection.setAdapter(new HomePageItemRecyclerViewAdapter(mContext,mBlocksList.get(position),activity));
        // When the nested list scrolls horizontally, a touch-down asks a distant ancestor to stop
        // intercepting, so a sideways drag stays with the inner list; for vertical lists,
        // interception is handed back to that ancestor.
        holder.homeRecyclerviewItemBinding.rvNewsSection.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                final int action = e.getAction();

                if (rv.getLayoutManager().canScrollHorizontally()) {
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            // The view five parents above the nested list is the one addressed, so
                            // this call depends on that exact depth of view nesting.
                            rv.getParent().getParent().getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
                            break;
                        case MotionEvent.ACTION_UP:
                            // Do not intercept touch events. Let the child handle them.

                            break;
                    }
                } else {
                    rv.getParent().getParent().getParent().getParent().getParent().requestDisallowInterceptTouchEvent(false);
                }

                // Returning false never consumes the event, so the nested list still scrolls and
                // delivers item taps itself.
                return false;

            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        // Header and footer show only for blocks outside BLOCK_TYPES[BREAKING_NEWS], [1], [LIVE_UPDATES] and [WEB_NEWS] and
        // outside the custom_script block type.
        if(!mBlocksList.get(position).getBlockMachineName().equalsIgnoreCase(AppConstants.BLOCK_TYPES[AppConstants.BREAKING_NEWS]) && !mBlocksList.get(position).getBlockMachineName().equalsIgnoreCase(AppConstants.BLOCK_TYPES[1]) &&
                !mBlocksList.get(position).getBlockType().equalsIgnoreCase("custom_script") && !mBlocksList.get(position).getBlockMachineName().equalsIgnoreCase(AppConstants.BLOCK_TYPES[AppConstants.WEB_NEWS]) && !mBlocksList.get(position).getBlockMachineName().equalsIgnoreCase(AppConstants.BLOCK_TYPES[AppConstants.LIVE_UPDATES])) {

            // Video blocks keep the header but lose the footer, so they get no "More" link.
            if (mBlocksList.get(position).getBlockMachineName().equalsIgnoreCase(AppConstants.BLOCK_TYPES[AppConstants.VIDEOS])) {
                holder.homeRecyclerviewItemBinding.llFooter.setVisibility(View.GONE);
            } else {
                holder.homeRecyclerviewItemBinding.llFooter.setVisibility(View.VISIBLE);
            }
            holder.homeRecyclerviewItemBinding.llHeader.setVisibility(View.VISIBLE);

            holder.homeRecyclerviewItemBinding.tvBlockName.setText(mBlocksList.get(position).getEngTitle().toUpperCase());
            // Example: the title "Sports" gives "More Sports News", while "World News" gives "More
            // World News" with no doubled word; the check matches only these two spellings, so
            // "NEWS" still gets the suffix.
            if (mBlocksList.get(position).getEngTitle().contains("News") || mBlocksList.get(position).getEngTitle().contains("news")) {
                holder.homeRecyclerviewItemBinding.tvMoreNews.setText("More " + mBlocksList.get(position).getEngTitle());

            } else {
                holder.homeRecyclerviewItemBinding.tvMoreNews.setText("More " + mBlocksList.get(position).getEngTitle() + " News");
            }


            // set a click listener on the see more layout
            holder.homeRecyclerviewItemBinding.llFooter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null or empty section URL makes the first tap hide the footer instead of
                    // navigating.
                    if (mBlocksList.get(position).getSectionUrl() != null && !TextUtils.isEmpty(mBlocksList.get(position).getSectionUrl())) {

                        holder.homeRecyclerviewItemBinding.llFooter.setVisibility(View.VISIBLE);
                        onMoreNewsClickListener.onMoreNewsSectionClick(mBlocksList.get(position).getSectionUrl(), view, mBlocksList.get(position).getEngTitle());
                    } else {

                        holder.homeRecyclerviewItemBinding.llFooter.setVisibility(View.GONE);
                    }
                }
            });
        } else {

            // Both views are hidden explicitly because this holder may have been recycled from a
            // section that showed them.
            holder.homeRecyclerviewItemBinding.llHeader.setVisibility(View.GONE);
            holder.homeRecyclerviewItemBinding.llFooter.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mBlocksList.size();
    }

    /**
     * Keeps the generated binding so bind can reach the header, footer, texts and nested list
     * directly.
     */
    public class NewsSectionViewHolder extends RecyclerView.ViewHolder{

        private HomeRecyclerviewItemBinding homeRecyclerviewItemBinding;

        public NewsSectionViewHolder(HomeRecyclerviewItemBinding homeRecyclerviewItemBinding) {
            super(homeRecyclerviewItemBinding.getRoot());
            this.homeRecyclerviewItemBinding = homeRecyclerviewItemBinding;
        }
    }

    public interface OnItemClickListener{

        public void onListItemClick(int position);


    }
}
