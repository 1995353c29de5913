/*
 * Wraps an inflated ad layout as a RecyclerView row and exposes its binding through getBinding, so
 * binding code can fill the ad views.
 */
package com.dralevan.haribhoominews.ui.home.viewholders;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.dralevan.haribhoominews.databinding.ItemAdBinding;
import com.dralevan.haribhoominews.model.Story;

import java.util.List;

public class AdItemViewHolder extends RecyclerView.ViewHolder {

    private ItemAdBinding itemAdBinding;

    public AdItemViewHolder(ItemAdBinding binding, List<Story> storyArrayList, Context mContext) {
        // The binding's root becomes the row's itemView.
        super(binding.getRoot());

        itemAdBinding= binding;


    }

    public ItemAdBinding getBinding() {
        return itemAdBinding;
    }

}
