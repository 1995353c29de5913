/*
 * Row holder for a news card that opens a detail screen when tapped. The click handler reads the
 * story at the holder's current position from the list given at construction. It puts that story's
 * nid, and the next story's nid when one exists, into a Bundle, then picks a navigation action by
 * the story's type.
 */
package com.dralevan.haribhoominews.ui.home.viewholders;

import android.content.Context;
import android.os.Bundle;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.dralevan.haribhoominews.R;
import com.dralevan.haribhoominews.databinding.CardNewsItemBinding;
import com.dralevan.haribhoominews.model.Story;

import java.util.List;

public class NewsCardItemViewHolder extends RecyclerView.ViewHolder {

    private CardNewsItemBinding cardNewsItemBinding;
    private final Context context;

    public NewsCardItemViewHolder(CardNewsItemBinding binding, List<Story> storyArrayList, Context mContext) {
        super(binding.getRoot());
        cardNewsItemBinding = binding;
        context = mContext;

        // The listener is set once per holder and reads positions at click time, so a recycled
        // holder opens whichever story it is currently showing.
        cardNewsItemBinding.getRoot().setOnClickListener(
                (view) -> {
                    Bundle bundle=new Bundle();
                    bundle.putString("nid",String.valueOf(storyArrayList.get(getAdapterPosition()).getNid()));
                    // Example: in a five-story list, tapping row 4 adds no next_story_nid because
                    // 5 is not less than 5, while row 3 adds the nid of story 4.
                    if(getAdapterPosition()+1<storyArrayList.size()){
                        bundle.putString("next_story_nid",String.valueOf(storyArrayList.get(getAdapterPosition()+1).getNid()));
                    }
                    // photo_gallery, videos and web_stories each open their own screen; news and
                    // any unlisted type open story detail. A null type would throw from the string
                    // switch.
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
                            // Only web stories also carry their url, for the web view screen.
                            bundle.putString("url",storyArrayList.get(getAbsoluteAdapterPosition()).getUrl());
                            Navigation.createNavigateOnClickListener(R.id.action_navigation_home_to_navigation_webView_fragment,bundle).onClick(view);
                            break;
                        default:
                            Navigation.createNavigateOnClickListener(R.id.action_navigation_home_to_navigation_story_detail,bundle).onClick(view);
                            break;
                    }

                });



    }

    public CardNewsItemBinding getBinding() {
        return cardNewsItemBinding;
    }

}
