/*
 * Shows the bookmarked stories kept in the app's local store as a vertical list, with a back
 * control that goes up one step in navigation. onCreateView inflates the binding. onViewCreated
 * then sets the layout manager, wires the back click and loads the rows, in that order, so the
 * list has its layout manager before any adapter is attached. A page view is tracked on every
 * resume.
 */
package com.dralevan.haribhoominews.ui.bookmark;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dralevan.haribhoominews.AppController;
import com.dralevan.haribhoominews.R;
import com.dralevan.haribhoominews.databinding.LayoutBookmarkBinding;
import com.dralevan.haribhoominews.model.Story;
import com.dralevan.haribhoominews.utils.AnalyticsTrackingHelper;

import java.util.ArrayList;

public class BookmarkFragment extends Fragment implements View.OnClickListener {


    private LayoutBookmarkBinding binding;
    public BookmarkFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = LayoutBookmarkBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.rvBookmarkList.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.rlBackLayout.setOnClickListener(this);
        setBookmarkData();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on each return to this screen as well as on first show, so each visit is counted.
        AnalyticsTrackingHelper.trackPageView(getActivity(), AnalyticsTrackingHelper.Bookmark);
    }

    /**
     * Reads the store once. With zero rows no adapter is attached and the list stays blank. With
     * rows, the fetched list goes to a new adapter, which edits that list when bookmarks are
     * removed.
     */
    public void setBookmarkData() {

        if (AppController.dbAdapter.getCount() > 0) {
            ArrayList<Story> stories = AppController.dbAdapter.getBookmarkedData();
            binding.rvBookmarkList.setAdapter(new BookmarkRecyclerViewAdapter(getActivity(), stories));

        }

    }

    @Override
    public void onClick(View v) {
        // Only the back layout is handled. Clicks from other views fall through and do nothing.
        switch (v.getId()) {
            case R.id.rlBackLayout:
                Navigation.findNavController(v).navigateUp();
                break;
        }
    }
}
