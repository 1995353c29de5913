/*
 * Wraps a spotlight header row and turns a tap on it into navigation from the home screen to a
 * detail screen. The click listener reads the tapped story from the list given at construction,
 * using the holder's adapter position at the moment of the tap. It packs that story's nid into a
 * Bundle, and also the next story's nid when there is one. It then picks the destination from the
 * story's type. getBinding returns the stored binding so the row's views can be reached.
 */
package com.dralevan.haribhoominews.ui.home.viewholders;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.dralevan.haribhoominews.R;
import com.dralevan.haribhoominews.databinding.ItemSpotlightHeaderBinding;
import com.dralevan.haribhoominews.model.Story;

import java.util.List;

public class SpotLightViewHolder extends RecyclerView.ViewHolder {
    private ItemSpotlightHeaderBinding spotlightHeaderBinding;
    private final Context context;


    public SpotLightViewHolder(ItemSpotlightHeaderBinding spotlightHeaderBinding, List<Story> storyArrayList, Context context) {
        super(spotlightHeaderBinding.getRoot());
        this.spotlightHeaderBinding = spotlightHeaderBinding;
        this.context = context;

        spotlightHeaderBinding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, so the list must still line up with
                // the adapter's items at that moment.
                Story story = storyArrayList.get(getAdapterPosition());
                long nid = story.getNid();
                Bundle bundle = new Bundle();
                bundle.putString("nid", String.valueOf(nid));
                // The next nid is added only when a following item exists: at position 4 of a
                // 5-item list, 4 + 1 is not below 5, so the key is left out.
                if (getAdapterPosition() + 1 < storyArrayList.size())
                    bundle.putString("next_story_nid", String.valueOf(storyArrayList.get(getAdapterPosition() + 1).getNid()));

                // Any type other than the three named ones falls back to the story detail screen,
                // the same as "news"; a null type would throw in a string switch.
                switch (storyArrayList.get(getAdapterPosition()).getType()) {
                    case "news":
                        Navigation.createNavigateOnClickListener(R.id.action_navigation_home_to_navigation_story_detail, bundle).onClick(v);
                        break;
                    case "videos":
                        Navigation.createNavigateOnClickListener(R.id.action_navigation_home_to_navigation_video_gallery_detail, bundle).onClick(v);
                        break;
                    case "photo_gallery":
                        Navigation.createNavigateOnClickListener(R.id.action_navigation_home_to_navigation_photo_gallery_detail, bundle).onClick(v);
                        break;
                    case "web_stories":
                        // Web stories also pass the story's url under "url", alongside the nid
                        // keys.
                        bundle.putString("url", storyArrayList.get(getAbsoluteAdapterPosition()).getUrl());
                        Navigation.createNavigateOnClickListener(R.id.action_navigation_home_to_navigation_webView_fragment, bundle).onClick(v);
                        break;
                    default:
                        Navigation.createNavigateOnClickListener(R.id.action_navigation_home_to_navigation_story_detail, bundle).onClick(v);
                        break;
                }
            }
        });
    }


    public ItemSpotlightHeaderBinding getBinding() {
        return spotlightHeaderBinding;
    }
}
