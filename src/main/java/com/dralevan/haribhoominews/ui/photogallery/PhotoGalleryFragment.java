/*
 * Shows one photo gallery, picked by the "nid" fragment argument. onCreateView inflates the
 * binding and reads the id. onViewCreated gives the three lists their layout managers and starts
 * the request. GenericPresenter later calls back into getResponse, which parses the JSON with Gson
 * into a GalleryPojo. It then attaches the image adapter and the related-links adapter. The back
 * icon pops the navigation stack.
 */
package com.dralevan.haribhoominews.ui.photogallery;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dralevan.haribhoominews.AppController;
import com.dralevan.haribhoominews.R;
import com.dralevan.haribhoominews.databinding.PhotoGalleryDetailLayoutBinding;
import com.dralevan.haribhoominews.model.GalleryPojo;
import com.dralevan.haribhoominews.presenter.GenericPresenter;
import com.dralevan.haribhoominews.presenter.GenericViewInterface;
import com.dralevan.haribhoominews.utils.AnalyticsTrackingHelper;
import com.dralevan.haribhoominews.volley.CustomJsonRequest;
import com.google.gson.Gson;

import org.json.JSONObject;

public class PhotoGalleryFragment extends Fragment implements GenericViewInterface, View.OnClickListener {
    /**
     * Stays null when the fragment has no arguments; onViewCreated still passes it to
     * getGalleryData.
     */
    private String nId;
    /**
     * Kept for the whole view lifetime because getResponse, which runs later, reaches the
     * RecyclerViews through it.
     */
    private PhotoGalleryDetailLayoutBinding binding;

    public PhotoGalleryFragment() {
    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = PhotoGalleryDetailLayoutBinding.inflate(inflater, container, false);
        RelativeLayout root = binding.getRoot();

        if (getArguments() != null) {
            nId = getArguments().getString("nid");
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each RecyclerView needs a layout manager before it can show items.
        binding.rvPhotoGallery.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.rvRelatedStory.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.rvNextPhotoGallery.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.ivBack.setOnClickListener(this);
        // The request starts only after the layout managers are set, so the adapters attached in
        // getResponse go onto lists that are ready.
        getGalleryData(nId);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Logs a generic page view on every resume; a second event with the headline is sent once
        // the data arrives.
        AnalyticsTrackingHelper.trackPageView(getActivity(),
                AnalyticsTrackingHelper.Photo_Gallery);
    }


    /**
     * Builds the request URL by appending the id and a language query to a fixed endpoint, then
     * hands it to a presenter.
     */
    public void getGalleryData(String nid) {
        String url;
        if (AppController.isIsEnglish()) {
            url = "https://news.example/appnews?nid=" + nid + "&lang=en";
        } else {
            url = "https://news.example/appnews?nid=" + nid + "&lang=en";
        }
        Log.e("Story Detail URL",url);
        // The presenter gets this fragment as its GenericViewInterface, so results come back
        // through getResponse or onError.
        GenericPresenter presenter = new GenericPresenter(getActivity(), this);
        presenter.getResponse(CustomJsonRequest.GET, url, url, null, null, null, false, true);

    }

    @Override
    public void getResponse(JSONObject response, String requestUrl) {
        // A null response, or JSON that parses to null, leaves the lists empty.
        if (response != null) {
            Gson gson = new Gson();
            GalleryPojo galleryPojo = gson.fromJson(response.toString(), GalleryPojo.class);
            if (galleryPojo != null) {
                AnalyticsTrackingHelper.trackPageView(getActivity(),
                        "Photo_Gallery, Headline:" + galleryPojo.getEnglishHeadline());
                PhotoGalleryRecyclerViewAdapter adapter =
                        new PhotoGalleryRecyclerViewAdapter(getActivity(), galleryPojo);
                binding.rvPhotoGallery.setAdapter(adapter);
                // Related links get their own adapter; its rows handle their own clicks and
                // navigation.
                RelatedStoriesGalleryRecyclerAdapter relatedStoriesAdapter = new RelatedStoriesGalleryRecyclerAdapter(getActivity(), galleryPojo.getRelatedLinks(),PhotoGalleryFragment.this);
                binding.rvRelatedStory.setAdapter(relatedStoriesAdapter);
            }
        }
    }

    @Override
    public void onError(String message) {
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener.
        if (v.getId() == R.id.ivBack) {
            Navigation.findNavController(v).navigateUp();
        }
    }
}
