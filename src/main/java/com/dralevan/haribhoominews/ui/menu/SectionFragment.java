/*
 * Shows a paged list of stories for one section, named by the "title" and "href" fragment
 * arguments. getSectionData builds a page URL from href, adding an offset of pageOffset times the
 * page number, and sends it through GenericPresenter. An EndlessRecyclerViewScrollListener
 * supplies page numbers as the user nears the end. getResponse appends each page to storyList. The
 * first response after the view is created builds the adapter, and later ones post updateData.
 * Rows call onItemClick so a tap opens the detail screen that matches the story's type.
 */
package com.dralevan.haribhoominews.ui.menu;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dralevan.haribhoominews.R;
import com.dralevan.haribhoominews.databinding.LayoutSectionFragmentBinding;
import com.dralevan.haribhoominews.model.SectionPojo;
import com.dralevan.haribhoominews.model.Story;
import com.dralevan.haribhoominews.presenter.GenericPresenter;
import com.dralevan.haribhoominews.presenter.GenericViewInterface;
import com.dralevan.haribhoominews.utils.AnalyticsTrackingHelper;
import com.dralevan.haribhoominews.utils.CommonMethods;
import com.dralevan.haribhoominews.utils.EndlessRecyclerViewScrollListener;
import com.dralevan.haribhoominews.volley.CustomJsonRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * This class is used for displaying the whole list of section based on category
 */

public class SectionFragment extends Fragment implements GenericViewInterface, View.OnClickListener, OnItemClickListener {

    private String title, href;
    private List<Story> storyList = new ArrayList<>();
    private SectionRecyclerViewAdapter sectionRecyclerViewAdapter;
    /**
     * Items per page, used only to work out offsets: page 3 gives "/30".
     */
    private int pageOffset = 10;
    /**
     * Stays 0, so the first request always loads the unpaged URL.
     */
    private int pageNo = 0;
    private LayoutSectionFragmentBinding binding;
    /**
     * Forces a new adapter on the first response after view creation, because the adapter field
     * can survive from an earlier view of this same fragment.
     */
    private boolean isFirstcall;
    private LinearLayoutManager linearLayoutManager;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        binding = LayoutSectionFragmentBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString("title");
            href = getArguments().getString("href");

        }
        // Fragment fields outlive a view rebuilt from the back stack, so clearing here stops the
        // first page being added twice.
        storyList.clear();
        isFirstcall = true;
        linearLayoutManager = new LinearLayoutManager(getActivity());
        binding.rvSectionList.setLayoutManager(linearLayoutManager);
        binding.tvSectionName.setText(title);
        binding.rlBackLayout.setOnClickListener(this);

        binding.rvSectionList.addOnScrollListener(new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Each page number the listener supplies becomes an offset request appended to the
                // same list.
                getSectionData(page);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        binding.adViewFooter.loadAd(adRequest);
        getSectionData(pageNo);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTrackingHelper.trackPageView(getActivity(), "Category :" + title);
    }


    /**
     * This method is used to get section data from API
     *
     * @param page
     */

    private void getSectionData(int page) {
        String urlPath;
        // href may be relative or already absolute; a relative "/india" at page 2 becomes the base
        // URL plus "/india/20", and page 0 adds no suffix.
        if (!href.contains(CommonMethods.getBaseUrl())) {
            if (page == 0)
                urlPath = CommonMethods.getBaseUrl() + href;
            else
                urlPath = (CommonMethods.getBaseUrl() + href) + "/" + (pageOffset * page);
        } else {
            if (page == 0)
                urlPath = href;
            else
                urlPath = (href + "/") + (pageOffset * page);
        }
        Log.e("Section URL", urlPath);
        GenericPresenter mPresenter = new GenericPresenter(getActivity(), this);
        // Only page 1 passes true as the final flag; all other pages pass false.
        if (page == 1)
            mPresenter.getResponse(CustomJsonRequest.GET, urlPath, urlPath, null, null, null, true, true);
        else
            mPresenter.getResponse(CustomJsonRequest.GET, urlPath, urlPath, null, null, null, true, false);
    }

    /**
     * Call back response from the server
     *
     * @param response
     * @param tag
     */
    @Override
    public void getResponse(JSONObject response, String tag) {
        if (response != null) {
            SectionPojo sectionPojo = new Gson().fromJson(response.toString(), SectionPojo.class);
            // Responses whose status is false add nothing and leave the list unchanged.
            if (sectionPojo.isStatus()) {
                // The adapter gets this same list, so appended stories build up page by page.
                storyList.addAll(sectionPojo.getData().getStorylist());
                if (sectionRecyclerViewAdapter == null || isFirstcall) {
                    Log.e("Section", "adapter init");
                    isFirstcall = false;
                    sectionRecyclerViewAdapter = new SectionRecyclerViewAdapter(getActivity(), storyList, this);
                    binding.rvSectionList.setAdapter(sectionRecyclerViewAdapter);
                } else {
                    // Posted to the list's queue so the adapter update runs after any scroll or
                    // layout pass in progress.
                    binding.rvSectionList.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("Section", "adapter notify");
                            sectionRecyclerViewAdapter.updateData(storyList);
                        }
                    });
                }
            }
        }

    }

    /**
     * This method is used to handle the error response which we get from server
     *
     * @param error
     */
    @Override
    public void onError(String error) {
        Log.e("Error", error);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBackLayout:
                // Pops back to the previous destination, normally the menu.
                Navigation.findNavController(v).navigateUp();
                break;
        }
    }


    /**
     * To get the callback
     *
     * @param itemView
     * @param nid
     * @param mStoryList
     * @param position
     */

    @Override
    public void onItemClick(View itemView, Long nid, List<Story> mStoryList, int position) {
        // This only binds a tap handler to the row; navigation happens on a later tap, not on this
        // call.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("nid", String.valueOf(nid));
                // Added only when a following story exists: in a list of 5, position 4 gets no
                // next id.
                if (position + 1 < mStoryList.size())
                    bundle.putString("next_story_nid", String.valueOf(mStoryList.get(position + 1).getNid()));
                // Types other than "photo_gallery" and "videos", including "news", open the story
                // detail screen.
                switch (mStoryList.get(position).getType()) {
                    case "news":
                        Navigation.createNavigateOnClickListener(R.id.action_navigation_section_fragment_to_navigation_story_detail, bundle).onClick(v);
                        break;
                    case "photo_gallery":
                        Navigation.createNavigateOnClickListener(R.id.action_navigation_section_fragment_to_navigation_photo_gallery_detail, bundle).onClick(v);
                        break;
                    case "videos":
                        Navigation.createNavigateOnClickListener(R.id.action_navigation_section_fragment_to_navigation_video_gallery_detail, bundle).onClick(v);
                        break;
                    default:
                        Navigation.createNavigateOnClickListener(R.id.action_navigation_section_fragment_to_navigation_story_detail, bundle).onClick(v);
                        break;
                }
            }
        });
    }
}
