/*
 * Row holder for a news list item that opens a detail screen when tapped. The click handler looks
 * up the tapped story in the list passed at construction and bundles its nid, plus the following
 * story's nid when there is one. The story's type then selects the navigation action.
 */
package com.dralevan.haribhoominews.ui.home.viewholders;

import android.content.Context;
import android.os.Bundle;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.dralevan.haribhoominews.R;
import com.dralevan.haribhoominews.databinding.NewsListItemBinding;
import com.dralevan.haribhoominews.model.Story;

import java.util.List;

public class NewsListItemViewHolder extends RecyclerView.ViewHolder {

    private NewsListItemBinding newsListitemBinding;
    private final Context context;

    public NewsListItemViewHolder(NewsListItemBinding binding, List<Story> storyArrayList, Context mContext) {
        super(binding.getRoot());
        newsListitemBinding = binding;
        context = mContext;



        // The listener is attached once and resolves the position only when clicked, so recycling
        // the holder never leaves it pointing at an old story.
        newsListitemBinding.getRoot().setOnClickListener(
                (view) -> {
                    Bundle bundle=new Bundle();
                    bundle.putString("nid",String.valueOf(storyArrayList.get(getAdapterPosition()).getNid()));
                    // Example: with three stories, row 2 gets no next_story_nid since 3 is not
                    // less than 3, and row 1 gets the nid of story 2.
                    if(getAdapterPosition()+1<storyArrayList.size()){
                        bundle.putString("next_story_nid",String.valueOf(storyArrayList.get(getAdapterPosition()+1).getNid()));
                    }
                    // photo_gallery, videos and web_stories go to dedicated screens; news and
                    // every other type fall through to story detail. A null type would throw here.
                    switch (storyArrayList.get(getAbsoluteAdapterPosition()).getType()) {

                        case "photo_gallery":
                            Navigation.createNavigateOnClickListener(R.id.action_navigation_home_to_navigation_photo_gallery_detail,bundle).onClick(view);
                            break;
                        case "videos":
                            Navigation.createNavigateOnClickListener(R.id.action_navigation_home_to_navigation_video_gallery_detail,bundle).onClick(view);
                            break;
                        case "news":
                            Navigation.createNavigateOnClickListener(R.id.action_navigation_home_to_navigation_story_detail,bundle).onClick(view);
                            break;
                        case "web_stories":
                            // Only this case adds the story url, which the web view screen
                            // receives.
                            bundle.putString("url",storyArrayList.get(getAbsoluteAdapterPosition()).getUrl());
                            Navigation.createNavigateOnClickListener(R.id.action_navigation_home_to_navigation_webView_fragment,bundle).onClick(view);
                            break;
                        default:
                            Navigation.createNavigateOnClickListener(R.id.action_navigation_home_to_navigation_story_detail,bundle).onClick(view);
                            break;
                    }

                });



    }

    public NewsListItemBinding getBinding() {
        return newsListitemBinding;
    }

}
