/*
 * Shows a paged list of video stories and opens the chosen one. onViewCreated resets the list and
 * first-call flag, loads the footer ad, attaches an endless-scroll listener and requests page 0;
 * each later page is requested as the base URL plus an offset of page times 10. getResponse
 * appends every successful page to the shared storyList: the first response creates the adapter,
 * and later ones pass the grown list to updateData. onItemClick attaches a click listener that
 * navigates by story type with the item's nid and the next item's nid.
 */
package com.dralevan.haribhoominews.ui.videos;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dralevan.haribhoominews.R;
import com.dralevan.haribhoominews.databinding.FragmentVideosBinding;
import com.dralevan.haribhoominews.model.SectionPojo;
import com.dralevan.haribhoominews.model.Story;
import com.dralevan.haribhoominews.presenter.GenericPresenter;
import com.dralevan.haribhoominews.presenter.GenericViewInterface;
import com.dralevan.haribhoominews.ui.menu.OnItemClickListener;
import com.dralevan.haribhoominews.ui.menu.SectionRecyclerViewAdapter;
import com.dralevan.haribhoominews.utils.AnalyticsTrackingHelper;
import com.dralevan.haribhoominews.utils.CommonMethods;
import com.dralevan.haribhoominews.utils.EndlessRecyclerViewScrollListener;
import com.dralevan.haribhoominews.volley.CustomJsonRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VideosFragment extends Fragment implements GenericViewInterface, OnItemClickListener {
    private FragmentVideosBinding binding;
    private String baseVideosUrl = CommonMethods.getBaseUrl() + "/videos/app";
    private SectionRecyclerViewAdapter sectionRecyclerViewAdapter;
    private List<Story> storyList = new ArrayList<>();
    /**
     * pageOffset is the item count per page used to build offsets; pageNo only sets the page of
     * the first request.
     */
    private int pageOffset = 10, pageNo = 0;
    private LinearLayoutManager linearLayoutManager;
    /**
     * True until the first adapter is built; it is reset in onViewCreated so a recreated view gets
     * a fresh adapter for its new RecyclerView.
     */
    private boolean isFirstcall;

    public VideosFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = FragmentVideosBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // storyList is a field and lives as long as the fragment instance, so it is cleared to
        // avoid duplicating stories when the view is recreated.
        storyList.clear();
        isFirstcall = true;
        linearLayoutManager = new LinearLayoutManager(getActivity());
        binding.rvVideosList.setLayoutManager(linearLayoutManager);
        AdRequest adRequest = new AdRequest.Builder().build();
        binding.adViewFooter.loadAd(adRequest);


        binding.rvVideosList.addOnScrollListener(new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // The page number comes from the scroll listener and is turned into an offset by
                // getVideosData.
                getVideosData(baseVideosUrl, page);
            }
        });

        getVideosData(baseVideosUrl, pageNo);

    }


@Override
    public void onResume() {
        super.onResume();
        AnalyticsTrackingHelper.trackPageView(getActivity(), AnalyticsTrackingHelper.Videos);
    }


    private void getVideosData(String baseVideosUrl, int page) {
        String videosUrl = "";
        // Page 0 uses the bare base URL; page 2, for example, requests base + "/20".
        if (page > 0) {
            videosUrl = baseVideosUrl + "/" + (page * pageOffset);
        } else {
            videosUrl = baseVideosUrl;
        }
        Log.e("video Data URL", videosUrl);
        GenericPresenter genericPresenter = new GenericPresenter(getActivity(), this);
        // Only page 1 passes true as the final flag; every other page, including 0, passes false.
        if (page == 1) {
            genericPresenter.getResponse(CustomJsonRequest.GET, videosUrl, videosUrl, null, null, null, true, true);
        } else {
            genericPresenter.getResponse(CustomJsonRequest.GET, videosUrl, videosUrl, null, null, null, true, false);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }


    @Override
    public void onError(String response) {

    }

    @Override
    public void getResponse(JSONObject response, String requestUrl) {
        if (response != null) {
            SectionPojo sectionPojo = new Gson().fromJson(response.toString(), SectionPojo.class);
            // A response whose status is false adds nothing and leaves the list unchanged.
            if (sectionPojo.isStatus()) {
                storyList.addAll(sectionPojo.getData().getStorylist());

                if (sectionRecyclerViewAdapter != null && !isFirstcall) {
                    // The update is posted to the RecyclerView's queue, so it runs after any
                    // layout or scroll pass in progress, during which adapter changes are not
                    // allowed.
                    binding.rvVideosList.post(new Runnable() {
                        @Override
                        public void run() {
                            sectionRecyclerViewAdapter.updateData(storyList);
                        }
                    });
                } else {
                    isFirstcall = false;
                    sectionRecyclerViewAdapter = new SectionRecyclerViewAdapter(getActivity(), storyList, this);
                    binding.rvVideosList.setAdapter(sectionRecyclerViewAdapter);
                }
            }
        }
    }


    @Override
    public void onItemClick(View view, Long nid, List<Story> storyList, int position) {
        // Only a listener is attached here, so navigation happens on a later tap of this view.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();


                bundle.putString("nid", String.valueOf(nid));
                // The next story's id is added only when a following item exists, so the last item
                // is opened without it.
                if (position + 1 < storyList.size()) {
                    bundle.putString("next_story_nid", String.valueOf(storyList.get(position + 1).getNid()));
                }
                String storyCategory = storyList.get(position).getType();
                // "photo_gallery" and "videos" open their own detail screens; "news" and any other
                // type open the story detail screen.
                switch (storyCategory) {
                    case "photo_gallery":
                        Navigation.createNavigateOnClickListener(R.id.action_navigation_videos_to_navigation_photo_gallery_detail, bundle).onClick(view);

                        break;
                    case "videos":
                        Navigation.createNavigateOnClickListener(R.id.action_navigation_videos_to_navigation_video_gallery_detail, bundle).onClick(view);

                        break;
                    case "news":
                        Navigation.createNavigateOnClickListener(R.id.action_navigation_videos_to_navigation_story_detail, bundle).onClick(view);

                        break;
                    default:
                        Navigation.createNavigateOnClickListener(R.id.action_navigation_videos_to_navigation_story_detail, bundle).onClick(view);

                        break;
                }
            }
        });
    }
}
