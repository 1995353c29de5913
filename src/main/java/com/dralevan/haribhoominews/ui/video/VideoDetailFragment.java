/*
 * Shows one video story whose id arrives as the "nid" fragment argument: onCreateView reads the
 * id, onViewCreated sets up the toolbar, bookmark icon, footer ad and related-story list, then
 * requests the story's details. GenericPresenter calls back getResponse, which parses the JSON
 * into videoDetailPojo and chooses an embedded player: YouTube when the first video URL contains
 * "youtube", otherwise Dailymotion. It then fills the headline, the HTML body in a WebView, the
 * formatted date and the related stories. The bookmark and share menu actions depend on
 * videoDetailPojo having been set by that callback, and the Dailymotion player is kept in a field
 * so the lifecycle callbacks can pause it.
 */
package com.dralevan.haribhoominews.ui.video;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dralevan.haribhoominews.AppController;
import com.dralevan.haribhoominews.MainActivity;
import com.dralevan.haribhoominews.R;
import com.dralevan.haribhoominews.databinding.ActivityVideoDetailBinding;
import com.dralevan.haribhoominews.model.VideoDetailPojo;
import com.dralevan.haribhoominews.presenter.GenericPresenter;
import com.dralevan.haribhoominews.presenter.GenericViewInterface;
import com.dralevan.haribhoominews.ui.articlePage.RelatedStoriesRecyclerAdapter;
import com.dralevan.haribhoominews.utils.AnalyticsTrackingHelper;
import com.dralevan.haribhoominews.utils.CommonMethods;
import com.dralevan.haribhoominews.utils.SocialMediaUtil;
import com.dralevan.haribhoominews.volley.CustomJsonRequest;
import com.dailymotion.android.player.sdk.PlayerWebView;
import com.google.android.gms.ads.AdRequest;
import com.google.gson.Gson;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VideoDetailFragment extends Fragment implements View.OnClickListener, GenericViewInterface, Toolbar.OnMenuItemClickListener {

    /**
     * Parsed story details; null until getResponse succeeds, so the menu handlers check it before
     * use.
     */
    private VideoDetailPojo videoDetailPojo;
    private ActivityVideoDetailBinding binding;
    /**
     * Story id taken from the "nid" argument; it keys both the request URL and the bookmark rows,
     * and stays null if no arguments were passed.
     */
    private String nid;
    /**
     * Assigned only in the non-YouTube branch of getResponse, so it stays null for YouTube videos
     * and the pause calls skip it.
     */
    private PlayerWebView playerWebView;

    public VideoDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = ActivityVideoDetailBinding.inflate(inflater, container, false);
        View root = binding.getRoot();
        if (getArguments() != null) {
            // Read here in onCreateView so it is set before onViewCreated uses it for the bookmark
            // check and the request.
            nid = getArguments().getString("nid");
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.toolbar.inflateMenu(R.menu.home_video_detail);
        binding.toolbar.setOnMenuItemClickListener(this);
        binding.rvRelatedStory.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.ivBack.setOnClickListener(this);

        AdRequest adRequest = new AdRequest.Builder().build();
        binding.adViewFooter.loadAd(adRequest);

        // The icon shows the stored bookmark state before any details load, since only nid is
        // needed for the lookup.
        if (AppController.dbAdapter.CheckForExistance(nid)) {
            binding.toolbar.getMenu().findItem(R.id.action_bookmark).setIcon(R.drawable.ic_bookmark_active);
        } else {
            binding.toolbar.getMenu().findItem(R.id.action_bookmark).setIcon(R.drawable.ic_bookmark);
        }
        ((MainActivity) getActivity()).binding.adLayout.setVisibility(View.GONE);

        getVideoDetailData(nid);
    }

 @Override
    public void onResume() {
        super.onResume();
        AnalyticsTrackingHelper.trackPageView(getActivity(), AnalyticsTrackingHelper.Video_Detail);
    }


    /**
     * Builds the detail URL from nid and hands it to a new GenericPresenter, which reports back
     * through getResponse or onError on this fragment.
     */
    private void getVideoDetailData(String nid) {
        String videoOverviewUrl = "";
        if (AppController.isIsEnglish()) {
            videoOverviewUrl = "https://news.example/appnews?nid=" + nid + "&lang=en";
        } else {
            videoOverviewUrl = "https://news.example/appnews?nid=" + nid + "&lang=en";
        }


        Log.e("Story Detail URL", videoOverviewUrl);
        GenericPresenter genericPresenter = new GenericPresenter(getActivity(), this);
        genericPresenter.getResponse(CustomJsonRequest.GET, videoOverviewUrl, videoOverviewUrl, null, null, null, true, true);
    }

    @Override
    public void onClick(View view) {
        // ivBack is the only view registered with this listener, so other ids fall through.
        switch (view.getId()) {
            case R.id.ivBack:
                Navigation.findNavController(view).navigateUp();
                break;
        }
    }

    @Override
    public void onError(String response) {

    }

    @Override
    public void getResponse(JSONObject response, String requestUrl) {
        // A null response leaves the screen empty apart from the toolbar and ad.
        if (response != null) {
            videoDetailPojo = new Gson().fromJson(response.toString(), VideoDetailPojo.class);
            LayoutInflater layoutInflater = getLayoutInflater();

            // YouTube is chosen only when the video has at least one image entry and its first URL
            // contains "youtube"; every other case takes the Dailymotion branch, which reads
            // getDailyMotionVideo instead.
            if(videoDetailPojo.getVideo()!=null &&  videoDetailPojo.getVideo().getImages()!=null && videoDetailPojo.getVideo().getImages().size()>0 && videoDetailPojo.getVideo().getImages().get(0).getVideoUrl().contains("youtube")){
                AnalyticsTrackingHelper.trackPageView(getActivity(), "Video_Detail, Headline:"+videoDetailPojo.getEnglishHeadline());

                View youTubePlayerLayout = layoutInflater.inflate(R.layout.layout_youtube_player, binding.frameLayoutVideoContainer, false);
                YouTubePlayerView youTubePlayerView = youTubePlayerLayout.findViewById(R.id.youtube_player_fragment);
                // Registering the player view as an observer lets it receive this fragment's
                // lifecycle events.
                getLifecycle().addObserver(youTubePlayerView);

                // Each call to getResponse adds another child to the container.
                binding.frameLayoutVideoContainer.addView(youTubePlayerLayout);

                binding.tvVideoHeadline.setText(videoDetailPojo.getEnglishHeadline());
                setWebViewSetting(binding.wvBody, videoDetailPojo.getEnglishDescription());
                binding.tvLastUpdated.setText(CommonMethods.getFormattedDate(videoDetailPojo.getUpdatedDtm(), "yyyy/MM/dd HH:mm:ss", "dd MMM yyyy hh:mm a"));

                // The video is loaded only once the player reports ready, starting at 0 seconds,
                // with the id taken as the last path segment of the first video URL.
                youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
                    @Override
                    public void onReady(YouTubePlayer youTubePlayer) {
                        super.onReady(youTubePlayer);
                        String videoId = getVideoId(videoDetailPojo.getVideo().getImages().get(0).getVideoUrl());
                        youTubePlayer.loadVideo(videoId, 0);
                    }
                });
            }else {
                AnalyticsTrackingHelper.trackPageView(getActivity(), "Video_Detail, Headline:"+videoDetailPojo.getEnglishHeadline());

                // The "video" parameter carries the id cut from the first Dailymotion URL, using
                // the same last-segment rule as the YouTube branch.
                Map<String, String> queryParams = new HashMap();
                queryParams.put(
                        "video",
                        getVideoId(videoDetailPojo.getDailyMotionVideo().getImages().get(0).getVideoUrl())
                );


                View dailyMotionPlayerLayout = layoutInflater.inflate(R.layout.layout_dailymotion_video, binding.frameLayoutVideoContainer, false);

                playerWebView = dailyMotionPlayerLayout.findViewById(R.id.playerDailyMotion);
                playerWebView.load(queryParams);

                binding.frameLayoutVideoContainer.addView(dailyMotionPlayerLayout);

                binding.tvVideoHeadline.setText(videoDetailPojo.getEnglishHeadline());
                setWebViewSetting(binding.wvBody, videoDetailPojo.getEnglishDescription());
                binding.tvLastUpdated.setText(CommonMethods.getFormattedDate(videoDetailPojo.getUpdatedDtm(), "yyyy/MM/dd HH:mm:ss", "dd MMM yyyy hh:mm a"));

            }


            // The related links and this fragment are passed to the adapter once, after either
            // player branch has run.
            RelatedStoriesRecyclerAdapter relatedStoriesRecyclerAdapter = new RelatedStoriesRecyclerAdapter(getActivity(), videoDetailPojo.getRelatedLinks(), this);
            binding.rvRelatedStory.setAdapter(relatedStoriesRecyclerAdapter);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausing happens in onPause, onStop and onDestroy; each call is guarded because the
        // YouTube path never sets playerWebView.
        if (playerWebView != null)
            playerWebView.pause();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (playerWebView != null)
            playerWebView.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (playerWebView != null)
            playerWebView.pause();
    }


    public static String getVideoId(String videoUrl) {
        String[] parts = videoUrl.split("/");
        return parts[parts.length - 1];
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_bookmark:
                // The stored state is checked on every tap rather than the current icon, so the
                // toggle follows the database. A video is stored only once its details have loaded.
                if (!(AppController.dbAdapter.CheckForExistance(nid))) {
                    // Bookmarking needs the loaded details; a tap before getResponse succeeds does
                    // nothing.
                    if (videoDetailPojo == null)
                        break;
                    item.setIcon(R.drawable.ic_bookmark_active);
                    // The row stores the headline, type, update time, English summary and URL,
                    // plus the first image's getHs4 value, or null when there are no images.
                    AppController.dbAdapter.insertRowStory(nid, videoDetailPojo.getEnglishHeadline(), videoDetailPojo.getType(), videoDetailPojo.getUpdatedDtm(), videoDetailPojo.getSummary().getEn(), videoDetailPojo.getUrl(), videoDetailPojo.getImages().size() > 0 ? videoDetailPojo.getImages().get(0).getHs4() : null);
                } else {
                    // Removing a bookmark needs only nid, so it works even before the details
                    // load.
                    AppController.dbAdapter.deleteRow(nid);
                    item.setIcon(R.drawable.ic_bookmark);
                }
                break;

            case R.id.action_share:
                if (videoDetailPojo != null) {
                    SocialMediaUtil.shareStory(getActivity(), videoDetailPojo.getEnglishHeadline(), videoDetailPojo.getUrl());
                }
                break;
            default:

                break;
        }
        return false;
    }

    public class InsideWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links in the description open through an ACTION_VIEW intent in another app;
            // returning true stops the WebView loading them itself, and a link tapped while the
            // fragment is detached is dropped.
            if (getActivity() != null)
                getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }
    }

    /**
     * Loads the story body into the given WebView with JavaScript on and its own link handling,
     * after rewriting parts of the HTML.
     */
    private void setWebViewSetting(WebView webView, String bodyText) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.setWebViewClient(new InsideWebViewClient());

        if (bodyText.contains("src=\"//datawrapper")) {
            bodyText = bodyText.replaceAll("src=\"//datawrapper", "src=\"http://datawrapper");
        }
        // Every U+201D right double quotation mark is removed from the body.
        if (bodyText.contains("\u201d")) {
            bodyText = bodyText.replaceAll("\u201d", "");
        }

        if (bodyText.contains("width=")) {
            bodyText = bodyText.replaceAll("width=", "width=\"100%\"");
        }

        // Bodies mentioning instagram.com load with that site as base URL so its relative embed
        // references resolve there; all others get an empty base.
        if (bodyText.contains("instagram.com")) {
            webView.loadDataWithBaseURL("https://instagram.com", bodyText, "text/html", "utf-8", null);
        } else {
            webView.loadDataWithBaseURL("", bodyText, "text/html", "utf-8", null);
        }

        webView.setFocusableInTouchMode(false);
        webView.setLongClickable(false);

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only move events are consumed, so the WebView does not scroll on its own while
                // taps still reach it and its links.
                return (event.getAction() == MotionEvent.ACTION_MOVE);

            }
        });

        // Block the text selection popup
        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                return true;
            }
        });
    }


}
