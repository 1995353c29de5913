/*
 * Lists city names in single-text rows and hands the tapped City to a listener supplied at
 * construction. Each holder finds its text view once and registers itself as that row's click
 * handler. A click looks up the city by the holder's current adapter position in the same list
 * used for binding.
 */
package com.dralevan.haribhoominews.ui.city;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralevan.haribhoominews.R;
import com.dralevan.haribhoominews.model.City;

import java.util.List;

public class CitiAdapter extends RecyclerView.Adapter<CitiAdapter.CitiViewHolder> {
    private List<City> mCityList;
    /**
     * One listener for the whole adapter. It gets every row's click.
     */
    RecyclerViewItemClickListener recyclerViewItemClickListener;
    public class CitiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView mTextView;
        public CitiViewHolder(View v) {
            super(v);
            mTextView = v.findViewById(R.id.lblListItem);
            // The holder is its own click handler, so no listener is created on each bind.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // The list is read at click time, so it must not shrink or reorder while rows are
            // shown.
            recyclerViewItemClickListener.clickOnItem(mCityList.get(getAdapterPosition()));

        }
    }
        public interface RecyclerViewItemClickListener {
            void clickOnItem(City city);
        }

        public CitiAdapter(List<City> myDataset, RecyclerViewItemClickListener listener) {
            mCityList = myDataset;
            this.recyclerViewItemClickListener = listener;
        }

        @Override
        public CitiViewHolder onCreateViewHolder(ViewGroup parent,
                                                               int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.child, parent, false);
            return new CitiViewHolder(v);
        }

        @Override
        public void onBindViewHolder(CitiViewHolder holder, int position) {
            // Only the name is shown. The whole City object goes to the listener on click.
            holder.mTextView.setText(mCityList.get(position).getName());
        }

        @Override
        public int getItemCount() {
            return mCityList.size();
        }
}
