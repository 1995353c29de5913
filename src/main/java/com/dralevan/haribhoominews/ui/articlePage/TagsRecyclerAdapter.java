/*
 * Shows keyword tags as a list of text rows and, when a row is tapped, opens a web view screen on
 * that tag's path joined to a fixed host prefix. Each row is inflated from its view binding in
 * onCreateViewHolder, and onBindViewHolder only sets the tag name. The click listener is set once
 * in the holder constructor and finds the tag through the holder's current adapter position, so
 * recycled rows need no new listener. Tags with a null or empty url do nothing when tapped.
 */
package com.dralevan.haribhoominews.ui.articlePage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dralevan.haribhoominews.databinding.ItemTagBinding;
import com.dralevan.haribhoominews.model.KeywordTag;
import com.dralevan.haribhoominews.ui.WebViewActivity;

import java.util.List;

public class TagsRecyclerAdapter extends RecyclerView.Adapter<TagsRecyclerAdapter.TagsViewHolder> {

    private Context mContext;
    /**
     * Read both when rows are bound and when they are clicked, so it must still hold the tag a row
     * shows.
     */
    private List<KeywordTag> mKeyWordTag;

    public TagsRecyclerAdapter(Context mContext, List<KeywordTag> mKeyWordTag) {
        this.mContext = mContext;
        this.mKeyWordTag = mKeyWordTag;
    }

    @NonNull
    @Override
    public TagsRecyclerAdapter.TagsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        ItemTagBinding binding = ItemTagBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new TagsViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull TagsRecyclerAdapter.TagsViewHolder holder, int position) {
        KeywordTag keywordTag = mKeyWordTag.get(position);
        holder.itemTagBinding.textView.setText(keywordTag.getName());

    }

    @Override
    public int getItemCount() {
        return mKeyWordTag.size();
    }


    public class TagsViewHolder extends RecyclerView.ViewHolder {

        private ItemTagBinding itemTagBinding;

        public TagsViewHolder(ItemTagBinding itemTagBinding) {
            super(itemTagBinding.getRoot());
            this.itemTagBinding = itemTagBinding;
            itemTagBinding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives -1 (NO_POSITION) while the holder is not tied to an
                    // item, for example during a removal, and the click is then skipped.
                    if (getAdapterPosition() > -1) {
                        String url = mKeyWordTag.get(getAdapterPosition()).getUrl();
                        // TextUtils.isEmpty is true for both null and "", so neither case opens a
                        // screen.
                        if (!TextUtils.isEmpty(url)) {
                            Intent intent = new Intent(mContext, WebViewActivity.class);
                            intent.putExtra("url", "https://dailynews.example" + mKeyWordTag.get(getAdapterPosition()).getUrl());
                            mContext.startActivity(intent);

                        }

                    }
                }
            });


        }
    }
}
