/*
 * Holds a progress bar row: the constructor only hands the binding's root view to the base holder
 * and keeps nothing else.
 */
package com.dralevan.haribhoominews.ui.home.viewholders;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.dralevan.haribhoominews.databinding.ItemProgressBarBinding;
import com.dralevan.haribhoominews.model.Story;

import java.util.List;

public class ProgressBarViewHolder extends RecyclerView.ViewHolder {
    public ProgressBarViewHolder(ItemProgressBarBinding binding, List<Story> storyArrayList, Context context) {
        super(binding.getRoot());
    }
}
