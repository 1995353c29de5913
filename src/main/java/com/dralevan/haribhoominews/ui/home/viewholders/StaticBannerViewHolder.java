/*
 * Holds a static banner row with no click handling, keeping its binding so the row's views can be
 * reached through getBinding.
 */
package com.dralevan.haribhoominews.ui.home.viewholders;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.dralevan.haribhoominews.databinding.ItemStaticBannerBinding;
import com.dralevan.haribhoominews.model.Story;

import java.util.List;

public class StaticBannerViewHolder extends RecyclerView.ViewHolder {

    private ItemStaticBannerBinding itemStaticBannerBinding;

    public StaticBannerViewHolder(ItemStaticBannerBinding binding, List<Story> storyArrayList, Context context) {
        super(binding.getRoot());
        this.itemStaticBannerBinding = binding;
    }

    /**
     * Returns the binding passed to the constructor, which is never replaced afterwards.
     */
    public ItemStaticBannerBinding getBinding() {
        return itemStaticBannerBinding;
    }
}
