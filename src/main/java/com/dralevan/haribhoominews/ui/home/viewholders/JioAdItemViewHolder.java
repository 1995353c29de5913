/*
 * Holds an inflated ItemJioAdBinding as a RecyclerView row and returns it from getBinding, so
 * binding code can reach its views after creation.
 */
package com.dralevan.haribhoominews.ui.home.viewholders;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.dralevan.haribhoominews.databinding.ItemJioAdBinding;
import com.dralevan.haribhoominews.model.Story;

import java.util.List;

public class JioAdItemViewHolder extends RecyclerView.ViewHolder {

    private ItemJioAdBinding itemJioAdBinding;

    public JioAdItemViewHolder(ItemJioAdBinding binding, List<Story> storyArrayList, Context mContext) {
        // The binding root becomes itemView, and the stored binding is the holder's only state.
        super(binding.getRoot());

        itemJioAdBinding= binding;


    }

    public ItemJioAdBinding getBinding() {
        return itemJioAdBinding;
    }

}
