/*
 * Holds the view binding for one web-news row in a RecyclerView, so callers can reach that row's
 * views through getBinding.
 */
package com.dralevan.haribhoominews.ui.home.viewholders;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.dralevan.haribhoominews.databinding.ItemWebNewsBinding;
import com.dralevan.haribhoominews.model.Story;

import java.util.List;

public class WebViewHolder extends RecyclerView.ViewHolder {
    private ItemWebNewsBinding itemWebNewsBinding;

    public WebViewHolder(ItemWebNewsBinding itemWebNewsBinding, List<Story> storyArrayList, Context context) {
        // RecyclerView.ViewHolder needs the inflated root view of the row.
        super(itemWebNewsBinding.getRoot());
        this.itemWebNewsBinding = itemWebNewsBinding;
    }

    public ItemWebNewsBinding getBinding() {
        return itemWebNewsBinding;
    }
}
