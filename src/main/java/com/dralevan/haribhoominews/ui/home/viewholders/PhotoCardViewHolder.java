/*
 * Row holder for a photo card whose tap always opens the photo gallery detail screen, whatever the
 * story's type. The handler reads the story at the current adapter position from the list passed
 * in. It sends that story's nid, plus the following story's nid when there is one.
 */
package com.dralevan.haribhoominews.ui.home.viewholders;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.dralevan.haribhoominews.R;
import com.dralevan.haribhoominews.databinding.CardItemPhotoBinding;
import com.dralevan.haribhoominews.model.Story;

import java.util.List;

public class PhotoCardViewHolder extends RecyclerView.ViewHolder {

    private CardItemPhotoBinding cardItemPhotoBinding;
    private final Context context;

    public PhotoCardViewHolder(CardItemPhotoBinding binding, List<Story> storyArrayList, Context mContext) {
        super(binding.getRoot());
        cardItemPhotoBinding = binding;
        context = mContext;


        cardItemPhotoBinding.getRoot().setOnClickListener(view -> {


            // The position is read at click time, so the nid matches the story that the recycled
            // holder is showing now.
            String nid = String.valueOf(storyArrayList.get(getAdapterPosition()).getNid());
            Bundle bundle = new Bundle();
            bundle.putString("nid", nid);
            Log.e("NID", nid);

            // The last row has no next story, so next_story_nid is left out of its bundle.
            if (getAdapterPosition() + 1 < storyArrayList.size()) {
                bundle.putString("next_story_nid", String.valueOf(storyArrayList.get(getAdapterPosition() + 1).getNid()));
            }
            Navigation.createNavigateOnClickListener(R.id.action_navigation_home_to_navigation_photo_gallery_detail, bundle).onClick(view);


        });


    }

    public CardItemPhotoBinding getBinding() {
        return cardItemPhotoBinding;
    }

}
