/*
 * Gives BLANK rows a holder backed by the blank list-item layout; it keeps no binding, so nothing
 * is bound into it afterwards.
 */
package com.dralevan.haribhoominews.ui.home.viewholders;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.dralevan.haribhoominews.databinding.ListItemBlankBinding;
import com.dralevan.haribhoominews.model.Story;

import java.util.List;

public class BlankListViewHolder extends RecyclerView.ViewHolder {

    public BlankListViewHolder(ListItemBlankBinding binding, List<Story> storyArrayList, Context mContext) {
        super(binding.getRoot());

    }

}
