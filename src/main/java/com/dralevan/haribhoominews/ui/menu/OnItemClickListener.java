/*
 * Callback through which an adapter hands its host a row view, the story id, the list and the
 * position.
 */
package com.dralevan.haribhoominews.ui.menu;

import android.view.View;

import com.dralevan.haribhoominews.model.Story;

import java.util.List;

/**
 * @Description This interface is used to handle click callback
 */

public interface OnItemClickListener {
    void onItemClick(View itemView, Long nid, List<Story> mStoryList, int position);
}
