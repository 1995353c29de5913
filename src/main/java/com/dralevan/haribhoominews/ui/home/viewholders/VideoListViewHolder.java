/*
 * Wraps a video list row and opens the video gallery detail screen from home when the row is
 * tapped. The click listener takes the story at the holder's current adapter position from the
 * list given at construction. It sends that story's nid, as a string, in the navigation Bundle.
 * getBinding exposes the stored binding for filling the row's views.
 */
package com.dralevan.haribhoominews.ui.home.viewholders;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.dralevan.haribhoominews.R;
import com.dralevan.haribhoominews.databinding.ListItemVideoBinding;
import com.dralevan.haribhoominews.model.Story;

import java.util.List;

public class VideoListViewHolder extends RecyclerView.ViewHolder {

    private ListItemVideoBinding listItemVideoBinding;
    private final List<Story> mStoryList;
    private final Context context;

    public VideoListViewHolder(ListItemVideoBinding listItemVideoBinding, List<Story> storyArrayList, Context context) {
        super(listItemVideoBinding.getRoot());
        this.listItemVideoBinding = listItemVideoBinding;
        this.mStoryList = storyArrayList;
        this.context = context;

        listItemVideoBinding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is read at tap time, so it must still match the adapter's positions
                // when the user taps.
                Story story = storyArrayList.get(getAdapterPosition());
                String nid = String.valueOf(story.getNid());
                Bundle bundle = new Bundle();
                // Only the nid is sent, with no next-story key, and every story type goes to the
                // video screen regardless of its type field.
                bundle.putString("nid", nid);
                Navigation.createNavigateOnClickListener(R.id.action_navigation_home_to_navigation_video_gallery_detail, bundle).onClick(view);
            }
        });
    }

    public ListItemVideoBinding getBinding() {
        return listItemVideoBinding;
    }
}
