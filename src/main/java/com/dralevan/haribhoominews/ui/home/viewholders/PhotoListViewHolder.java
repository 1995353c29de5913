/*
 * Row holder for a photo list item that, when tapped, always opens the photo gallery detail screen
 * regardless of story type. It reads the tapped story from the list given at construction and
 * bundles its nid, and the next story's nid if one follows.
 */
package com.dralevan.haribhoominews.ui.home.viewholders;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.dralevan.haribhoominews.R;
import com.dralevan.haribhoominews.databinding.ListItemPhotoBinding;
import com.dralevan.haribhoominews.model.Story;

import java.util.List;

public class PhotoListViewHolder extends RecyclerView.ViewHolder {

    private ListItemPhotoBinding listItemPhotoBinding;
    private final Context context;

    public PhotoListViewHolder(ListItemPhotoBinding binding, List<Story> storyArrayList, Context mContext) {
        super(binding.getRoot());
        listItemPhotoBinding = binding;
        context = mContext;


        listItemPhotoBinding.getRoot().setOnClickListener(view -> {


                    // Reading the position inside the click handler keeps the nid in step with
                    // whatever story a recycled holder currently shows.
                    String nid = String.valueOf(storyArrayList.get(getAdapterPosition()).getNid());
                    Bundle bundle = new Bundle();
                    bundle.putString("nid", nid);
                    Log.e("NID", nid);

                    // Example: in a four-item list, row 3 carries no next_story_nid, while row 2
                    // carries the nid of story 3.
                    if (getAdapterPosition() + 1 < storyArrayList.size()) {
                        bundle.putString("next_story_nid", String.valueOf(storyArrayList.get(getAdapterPosition() + 1).getNid()));
                    }
                      Navigation.createNavigateOnClickListener(R.id.action_navigation_home_to_navigation_photo_gallery_detail, bundle).onClick(view);


                }

        );


    }

    public ListItemPhotoBinding getBinding() {
        return listItemPhotoBinding;
    }

}
