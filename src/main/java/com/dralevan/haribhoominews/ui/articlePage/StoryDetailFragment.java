/*
 * Shows one news story and lets the reader share it, bookmark it and have it read aloud. When the
 * view is created it fetches the story JSON for the "nid" argument. getResponse fills the
 * headline, image, dates, WebView body, related and tag lists and Taboola units from that
 * response. If a "next_story_nid" argument was given, getResponse then requests that story through
 * the same callback and fills the next-story card. The toolbar's read-aloud item builds a
 * TextToSpeech engine only when first tapped and hands it to startSpeech, and onStop and onPause
 * release that engine again. A progress dialog is shown as soon as the view is created, and
 * getResponse or onError dismisses it.
 */
package com.dralevan.haribhoominews.ui.articlePage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dralevan.haribhoominews.AppController;
import com.dralevan.haribhoominews.R;
import com.dralevan.haribhoominews.databinding.ActivityStoryDetailBinding;
import com.dralevan.haribhoominews.model.StoryDetailPojo;
import com.dralevan.haribhoominews.presenter.GenericPresenter;
import com.dralevan.haribhoominews.presenter.GenericViewInterface;
import com.dralevan.haribhoominews.utils.AnalyticsTrackingHelper;
import com.dralevan.haribhoominews.utils.CommonMethods;
import com.dralevan.haribhoominews.utils.SocialMediaUtil;
import com.dralevan.haribhoominews.volley.CustomJsonRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.google.android.gms.ads.AdRequest;
import com.google.gson.Gson;
import com.taboola.android.TBLClassicPage;
import com.taboola.android.Taboola;
import com.taboola.android.listeners.TBLClassicListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class StoryDetailFragment extends Fragment implements GenericViewInterface, View.OnClickListener, Toolbar.OnMenuItemClickListener {

    /**
     * Story id from the "nid" argument. It is used for the main request and as the bookmark key in
     * the local database.
     */
    private String nId;
    /**
     * Stays empty unless a "next_story_nid" argument is given, and an empty value hides the
     * next-story card.
     */
    private String nextStoryNid = "";
    /**
     * Request tags passed to GenericPresenter and returned as the identifier in getResponse, which
     * uses them to tell the two responses apart.
     */
    private static final String NEXT_STORY = "next_story";
    private static final String MAIN_STORY = "main_story";
    private ProgressDialog mProgressDialog;
    private ActivityStoryDetailBinding binding;
    /**
     * Raw JSON of the main story, set only when the main response arrives. The bookmark action
     * treats a non-empty value as proof that the main story has loaded.
     */
    private String storyJson;
    private StoryDetailPojo storyDetailPojo;
    private StoryDetailPojo mainStoryPojo;
    /**
     * Article text split into paragraphs when the main story loads, together with its length and a
     * position counter.
     */
    private String[] paragraphList;
    private int paragraphCount = 0;
    private int paragraphListLength = 0;
    private TextToSpeech textToSpeech;
    /**
     * Static, so it is shared by every instance of this fragment. It holds the nid of the story
     * most recently passed to startSpeech, and a tap while speech plays compares against it to
     * decide between stopping and restarting.
     */
    private static String previousUtterenceId;
    private Fragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Options-menu flag. The visible actions, though, come from the binding's toolbar menu
        // inflated in onViewCreated.
        setHasOptionsMenu(true);
        fragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ActivityStoryDetailBinding.inflate(inflater, container, false);
        View view = binding.getRoot();
        // The dialog cannot be cancelled, so it blocks the screen until a response or an error
        // arrives.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage("Please wait!");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        // "nid" is read unconditionally when arguments exist, but "next_story_nid" replaces the
        // empty default only when it is present.
        if (getArguments() != null) {
            nId = getArguments().getString("nid");
            if (getArguments().getString("next_story_nid") != null)
                nextStoryNid = getArguments().getString("next_story_nid");
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.toolbar.inflateMenu(R.menu.home_article_detail);
        binding.toolbar.setOnMenuItemClickListener(this);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Read aloud is offered only in the English mode of AppController.
        if (!AppController.isIsEnglish()) {
            binding.toolbar.getMenu().findItem(R.id.action_tts).setVisible(false);
        } else {
            binding.toolbar.getMenu().findItem(R.id.action_tts).setVisible(true);
        }
        binding.rvRelatedStory.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.ivBack.setOnClickListener(this);
        // Only the main story is requested here. The next story is requested later from
        // getResponse, so the main response always arrives first.
        getStoryDetailData(nId, MAIN_STORY);

        // Starts the bookmark icon from the database state for this nid, so the toggle in
        // onMenuItemClick begins in step with it.
        if (AppController.dbAdapter.CheckForExistance(nId)) {
            binding.toolbar.getMenu().findItem(R.id.action_bookmark).setIcon(R.drawable.ic_bookmark_active);
        } else {
            binding.toolbar.getMenu().findItem(R.id.action_bookmark).setIcon(R.drawable.ic_bookmark);
        }
        AppController.getInstance().setDeeplinkAlive(false);

    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTrackingHelper.trackPageView(getActivity(), AnalyticsTrackingHelper.Story_Detail);

    }

    @Override
    public void onStop() {
        // The engine is stopped and released whenever the fragment stops, pauses or is destroyed;
        // the next tap on read aloud makes a new one.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
            textToSpeech = null;
        }
        super.onStop();
    }

    private void getStoryDetailData(String nId, String tag) {
        // The device's light or dark setting goes into the request as the mode parameter, so the
        // portal returns content for the matching theme.
        String mode = getDeviceDarkMode();
        String mUrl;
        if (AppController.isIsEnglish())
            mUrl = "https://news-portal.example/appnews?nid=" + nId + "&lang=" + "en" + "&mode="+ mode;
        else
            mUrl = "https://news-portal.example/appnews?nid=" + nId + "&lang=" + "en" + "&mode="+ mode;

        Log.e("Story Detail URL", mUrl);
        // The tag comes back as the identifier in getResponse, which routes the parsed story to
        // the main layout or to the next-story card.
        new GenericPresenter(getActivity(), this).getResponse(CustomJsonRequest.GET, tag, mUrl, null, null, null, true,false);
    }

    @Override
    public void getResponse(JSONObject jsonObject, String identifier) {

        if (null != jsonObject) {
            // One callback serves both requests. This field is overwritten by whichever response
            // arrives last, so after the next-story response it holds the next story.
            // mainStoryPojo keeps the main story for sharing, bookmarking and speech.
            storyDetailPojo = new Gson().fromJson(jsonObject.toString(), StoryDetailPojo.class);
            // If Gson produces no object, the method returns before reaching dismiss, so the
            // progress dialog stays up.
            if (null == storyDetailPojo)
                return;
            else {
                // Main-story branch. The first image, the summary and the author are read without
                // checks, so a main response is expected to carry them.
                if (identifier.equalsIgnoreCase(MAIN_STORY)) {
                    AnalyticsTrackingHelper.trackPageView(getActivity(), "Story_Detail , Headline" + storyDetailPojo.getEnglishHeadline());
                    storyJson = jsonObject.toString();
                    mainStoryPojo = storyDetailPojo;
                    binding.tvHeadline.setText(Html.fromHtml(storyDetailPojo.getEnglishHeadline()));
                    binding.tvSummary.setText(Html.fromHtml(storyDetailPojo.getSummary().getEn()));
                    binding.ivHeader.setImageURI(storyDetailPojo.getImages().get(0).getHs2());
                    binding.tvImageCaption.setText(Html.fromHtml(storyDetailPojo.getImages().get(0).getDesc()));
                    if (!TextUtils.isEmpty(storyDetailPojo.getImages().get(0).getCourtesy())) {
                        binding.tvImageCredits.setVisibility(View.VISIBLE);
                        binding.tvImageCredits.setText("Courtesy : " + storyDetailPojo.getImages().get(0).getCourtesy());
                    } else {
                        binding.tvImageCredits.setVisibility(View.GONE);
                    }
                    // Dates arrive as "yyyy/MM/dd HH:mm:ss" and are shown as "MMM dd, yyyy hh:mm
                    // a".
                    binding.tvArticleDate.setText("Updated : "+CommonMethods.getFormattedDate(storyDetailPojo.getUpdatedDtm(), "yyyy/MM/dd HH:mm:ss", "MMM dd, yyyy hh:mm a"));
                    // The last geography entry is taken as the location and capitalised. For
                    // example, ["india", "delhi"] becomes "Delhi, Published: …".
                    if (storyDetailPojo.getGeography() != null && storyDetailPojo.getGeography().size() > 0)
                        binding.tvLocation.setText(capitalizeString(storyDetailPojo.getGeography().get(storyDetailPojo.getGeography().size() - 1))+ ", Published: " + CommonMethods.getFormattedDate(storyDetailPojo.getPublishDtm(), "yyyy/MM/dd HH:mm:ss", "MMM dd, yyyy hh:mm a"));
                    else
                        binding.tvLocation.setText("Published: " + CommonMethods.getFormattedDate(storyDetailPojo.getPublishDtm(), "yyyy/MM/dd HH:mm:ss", "MMM dd, yyyy hh:mm a"));

                    if (!TextUtils.isEmpty(storyDetailPojo.getUser().getAuthor().getImagePath()))
                        Glide.with(getActivity())
                                .load(storyDetailPojo.getUser().getAuthor().getImagePath())
                                .apply(new RequestOptions())
                                .into(new DrawableImageViewTarget(binding.ivAuthorDp));

                    binding.tvCredits.setText("By: " + storyDetailPojo.getUser().getAuthor().getName());
                    // The next-story request starts only after the main story is shown. Its
                    // response overwrites storyDetailPojo, and mainStoryPojo keeps the main story.
                    if (!TextUtils.isEmpty(nextStoryNid)) {
                        binding.tvNextStoryTitle.setVisibility(View.VISIBLE);
                        binding.rlNextStory.setVisibility(View.VISIBLE);
                        getStoryDetailData(nextStoryNid, NEXT_STORY);
                    } else {
                        binding.tvNextStoryTitle.setVisibility(View.GONE);
                        binding.rlNextStory.setVisibility(View.GONE);
                    }

                    // The WebView gets the raw HTML description. The plain-text copy below is
                    // split on blank lines into paragraphs.
                    setWebViewSetting(binding.wvBody, mainStoryPojo.getEnglishDescription());

                    String articleDescription = Html.fromHtml(mainStoryPojo.getEnglishDescription()).toString();
                    paragraphList = articleDescription.split("\n\n");
                    paragraphListLength = paragraphList.length;
                    RelatedStoriesRecyclerAdapter relatedStoriesRecyclerAdapter = new RelatedStoriesRecyclerAdapter(getActivity(), storyDetailPojo.getRelatedLinks(), this);
                    binding.rvRelatedStory.setAdapter(relatedStoriesRecyclerAdapter);

                    String pageUrl = mainStoryPojo.getUrl();
                    // One Taboola page is keyed to the article URL, and both recommendation units
                    // below are added to it before their content is fetched.
                    TBLClassicPage page = Taboola.getClassicPage(pageUrl, "article");

                    TBLClassicListener listener = new TBLClassicListener() {
                        @Override
                        public boolean onItemClick(String placement, String itemId, String clickUrl, boolean isOrganic, String organicType) {

                            return super.onItemClick(placement, itemId, clickUrl, isOrganic, organicType);

                        }
                    };
                    page.addUnitToPage(binding.taboolaView, "Below Article Thumbnails Unit", "alternating-thumbnails-h", 1, listener);
                    page.addUnitToPage(binding.taboolaViewMid, "Mid Article Thumbnails", "rec-reel-3n4-a", 1, listener);

                    binding.rvTags.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                    TagsRecyclerAdapter tagsRecyclerAdapter = new TagsRecyclerAdapter(getActivity(), mainStoryPojo.getKeywordTags());
                    binding.rvTags.setAdapter(tagsRecyclerAdapter);

                    binding.taboolaView.fetchContent();
                    binding.taboolaViewMid.fetchContent();

                } else {
                    // Next-story branch. The thumbnail uses the hs4 image size, and unlike the
                    // main story the image list is checked before use.
                    if (storyDetailPojo.getImages() != null && storyDetailPojo.getImages().size() > 0)
                        binding.ivNextStoryThumb.setImageURI(storyDetailPojo.getImages().get(0).getHs4());

                    binding.tvNextStoryHeadLine.setText(storyDetailPojo.getEnglishHeadline());
                    if (storyDetailPojo.getGeography() != null && storyDetailPojo.getGeography().size() > 0) {
                        binding.tvCityName.setVisibility(View.VISIBLE);
                        binding.imageFilterView.setVisibility(View.VISIBLE);
                        // The city is the last geography entry, shown without capitalisation.
                        binding.tvCityName.setText(storyDetailPojo.getGeography().get(storyDetailPojo.getGeography().size() - 1));
                    }else {
                        binding.tvCityName.setVisibility(View.GONE);
                        binding.imageFilterView.setVisibility(View.GONE);
                    }
                    binding.tvTimeStamp.setText(CommonMethods.getFormattedDate(storyDetailPojo.getUpdatedDtm(), "yyyy/MM/dd HH:mm:ss", "MMM dd, yyyy hh:mm a"));

                    binding.rlNextStory.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle outBundle = new Bundle();
                            outBundle.putString("nid", nextStoryNid);
                            // The type is read from storyDetailPojo when the card is tapped, and
                            // that field holds the next story by then. "videos" and
                            // "photo_gallery" open their own detail screens, while "news" and any
                            // other type open this screen again with the new nid.
                            switch (storyDetailPojo.getType()) {
                                case "news":
                                    Navigation.createNavigateOnClickListener(R.id.action_navigation_story_detail_to_navigation_story_detail, outBundle).onClick(view);
                                    break;
                                case "videos":
                                    Navigation.createNavigateOnClickListener(R.id.action_navigation_story_detail_to_navigation_video_gallery_detail, outBundle).onClick(view);
                                    break;
                                case "photo_gallery":
                                    Navigation.createNavigateOnClickListener(R.id.action_navigation_story_detail_to_navigation_photo_gallery_detail, outBundle).onClick(view);
                                    break;
                                default:
                                    Navigation.createNavigateOnClickListener(R.id.action_navigation_story_detail_to_navigation_story_detail, outBundle).onClick(view);
                                    break;
                            }
                        }
                    });

                }
                // Both responses reach this dismiss. The main response dismisses the dialog, and
                // the next-story response dismisses it again.
                mProgressDialog.dismiss();
            }
        }else {
            mProgressDialog.dismiss();
        }
    }
    /**
     * Upper-cases only the first character: "delhi" becomes "Delhi". A blank or whitespace-only
     * string gives "". A string with a leading space comes back unchanged, because its first
     * character is that space.
     */
    private String capitalizeString(String capString){
        if(!capString.trim().equals("")) {
            return capString.substring(0,1).toUpperCase() + capString.substring(1);
        }else {
            return "";
        }
    }

    @Override
    public void onError(String errorResponse) {
        // Failed requests only close the dialog, so the views keep their layout defaults.
        mProgressDialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        // The back arrow is the only view registered with this listener.
        switch (view.getId()) {
            case R.id.ivBack:
               Navigation.findNavController(view).navigateUp();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_share:
                if (mainStoryPojo != null)
                    SocialMediaUtil.shareStory(getActivity(), mainStoryPojo.getEnglishHeadline(), mainStoryPojo.getUrl());
                break;
            case R.id.action_bookmark:
                // The bookmark toggles on whether the database has a row for this nid. Adding a
                // bookmark swaps the icon to active and inserts a row. Removing one deletes the
                // row and restores the plain icon.
                if (!AppController.dbAdapter.CheckForExistance(nId)) {
                    item.setIcon(R.drawable.ic_bookmark_active);
                    // A row is inserted only after the main story has loaded, because it is built
                    // from mainStoryPojo and its first image.
                    if (!TextUtils.isEmpty(storyJson))
                        AppController.dbAdapter.insertRowStory(nId, mainStoryPojo.getEnglishHeadline(), mainStoryPojo.getType(), mainStoryPojo.getUpdatedDtm(), mainStoryPojo.getSummary().getEn(), mainStoryPojo.getUrl(), mainStoryPojo.getImages().get(0).getHs4());
                } else {
                    AppController.dbAdapter.deleteRow(nId);
                    item.setIcon(R.drawable.ic_bookmark);
                }
                break;
            case R.id.action_tts:
                // Nothing is read until the main story has loaded.
                if (mainStoryPojo == null)
                    break;
                // First tap: there is no engine yet, so one is created and speech starts from its
                // init callback. Later taps reuse the engine until onPause or onStop releases it.
                if (textToSpeech == null) {
                    if (mProgressDialog != null && !mProgressDialog.isShowing())
                        mProgressDialog.show();
                    // Engine initialisation is asynchronous. Speech starts only from this
                    // callback, and the progress dialog stays up until onStart or onError
                    // dismisses it, or the engine fails to start.
                    textToSpeech = new TextToSpeech(getActivity(), status -> {
                        if (status == TextToSpeech.SUCCESS) {
                            // The first engine is set to Hindi (India), while the later branches
                            // below use English (India). The result is only logged, and
                            // startSpeech is called either way.
                            int result = textToSpeech.setLanguage(new Locale("hi", "IN"));
                            float speed = 0.8f;
                            textToSpeech.setSpeechRate(speed);
                            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                Log.e("TextToSpeech", "The Language is not supported!");
                            } else {
                                Log.i("TextToSpeech", "Language Supported.");
                            }
                            // The menu item is passed in so the listener in startSpeech can switch
                            // its icon between active and idle.
                            startSpeech(getActivity(), binding.toolbar.getMenu().findItem(R.id.action_tts), getActivity(), mainStoryPojo, textToSpeech, mProgressDialog);
                        } else {
                            mProgressDialog.dismiss();
                            Toast.makeText(getActivity(), getString(R.string.generic_error), Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // A tap while speaking stops playback. Playback restarts only if the stored
                    // utterance id differs from this story's nid, so on the same story the tap
                    // works as a stop button.
                    if (textToSpeech.isSpeaking()) {
                        textToSpeech.stop();
                        if (!previousUtterenceId.equals(String.valueOf(mainStoryPojo.getNid()))) {
                            int result = textToSpeech.setLanguage(new Locale("en", "IN"));
                            float speed = 0.8f;
                            textToSpeech.setSpeechRate(speed);
                            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                Log.e("TextToSpeech", "The Language is not supported!");
                            } else {
                                Log.i("TextToSpeech", "Language Supported.");
                            }
                            startSpeech(getActivity(), binding.toolbar.getMenu().findItem(R.id.action_tts), getActivity(), mainStoryPojo, textToSpeech, mProgressDialog);
                        }
                    } else {
                        // The engine is idle, so the whole story is spoken again from the headline
                        // with the English (India) locale.
                        int result = textToSpeech.setLanguage(new Locale("en", "IN"));
                        float speed = 0.8f;
                        textToSpeech.setSpeechRate(speed);
                        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            Log.e("TextToSpeech", "The Language is not supported!");
                        } else {
                            Log.i("TextToSpeech", "Language Supported.");
                        }
                        startSpeech(getActivity(), binding.toolbar.getMenu().findItem(R.id.action_tts), getActivity(), mainStoryPojo, textToSpeech, mProgressDialog);
                    }
                }

                break;
            default:
                break;
        }
        // Returning false reports the menu click as not handled to the Toolbar.
        return false;

    }



    @Override
    public void onPause() {
        // Releasing the engine here and nulling the field means the next read-aloud tap goes
        // through the create path again.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
            textToSpeech = null;
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        super.onDestroy();
    }

    private void setWebViewSetting(WebView wv_body, String articleDescription) {
        // JavaScript is enabled so embedded scripts in the article HTML, such as chart or social
        // embeds, can run.
        wv_body.getSettings().setJavaScriptEnabled(true);
        wv_body.getSettings().setUseWideViewPort(false);
        wv_body.setWebViewClient(new InsideWebViewClient());
        // A null description leaves the WebView empty but still applies the touch settings below.
        if (articleDescription != null) {
            // Protocol-relative datawrapper sources have no scheme to inherit from the base URL
            // used here, so they get an explicit http prefix.
            if (articleDescription.contains("src=\"//datawrapper"))
                articleDescription = articleDescription.replaceAll("src=\"//datawrapper", "src=\"http://datawrapper");
            // Removes every right double quotation mark character from the HTML before it is
            // loaded.
            articleDescription = articleDescription.replaceAll("”", "");
            // Inserts "100%" in quotes right after every "width=" in the HTML, so it is applied to
            // all width attributes in the text.
            if (articleDescription.contains("width="))
                articleDescription = articleDescription.replaceAll("width=", "width=\"100%\"");
            // HTML that mentions instagram.com is loaded with an Instagram base URL, and other
            // HTML is loaded with an empty base.
            if (articleDescription.contains("instagram.com"))
                wv_body.loadDataWithBaseURL("https://instagram.com", articleDescription, "text/html", "utf-8", null);
            else
                wv_body.loadDataWithBaseURL("", articleDescription, "text/html", "utf-8", null);
        }
        wv_body.setFocusableInTouchMode(false);
        wv_body.setLongClickable(false);
        wv_body.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Drag events are consumed before the WebView sees them, so the WebView does not
                // scroll or pan on its own. Taps, which have no move events, still reach it.
                if (event.getAction() == MotionEvent.ACTION_MOVE)
                    return true;
                else
                    return false;
            }
        });
        wv_body.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                // consume long presses so the body text cannot be selected
                return true;
            }
        });

    }

    /**
     * Intercepts every link tap in the article body so nothing navigates inside the body WebView
     * itself.
     */
    public class InsideWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("WebView Link", url);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            try {
                // The text after the last '-' is taken as a story id. "…/city-news-12345" gives
                // "12345" and opens another story detail. "…/about" has no '-', so the whole URL
                // is tested, fails, and opens the web view screen.
                String nid = url.substring(url.lastIndexOf("-") + 1);
                if (isInteger(nid)) {
                    bundle.putString("nid", nid);
                    Navigation.findNavController(view).navigate(R.id.action_navigation_story_detail_to_navigation_story_detail, bundle);
                } else {
                    Navigation.findNavController(view).navigate(R.id.action_navigation_story_detail_to_navigation_webView_fragment, bundle);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Navigation.findNavController(view).navigate(R.id.action_navigation_story_detail_to_navigation_webView_fragment, bundle);
            }
            // Returning true cancels the load in this WebView, because the navigation above has
            // already handled the link.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, final String url) {
        }
    }

    /**
     * Integer.parseInt sets the range. An id above 2147483647 or one with a trailing '/' returns
     * false and is routed to the web view screen. A null value also returns false.
     */
    public static boolean isInteger(String value) {
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException | NullPointerException exception) {
            return false;
        }
    }

    /**
     * Static, so it takes everything it needs as arguments. It re-registers the progress listener,
     * records the utterance id and queues the headline and plain-text body.
     */
    public static void startSpeech(Context context, MenuItem ttsMenuItem, Activity activity, StoryDetailPojo pojo, TextToSpeech textToSpeech, ProgressDialog mProgressDialog) {
        // TextToSpeech calls these methods off the main thread, so every UI change is posted
        // through runOnUiThread.
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String s) {
                Log.i("TextToSpeech", "On Start");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mProgressDialog != null && mProgressDialog.isShowing())
                            mProgressDialog.dismiss();
                        ttsMenuItem.setIcon(R.drawable.ic_tts_active);
                    }
                });
            }

            @Override
            public void onStop(String utteranceId, boolean interrupted) {
                Log.i("TextToSpeech", "On Stop");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ttsMenuItem.setIcon(R.drawable.ic_tts);
                    }
                });
            }

            @Override
            public void onDone(String s) {
                Log.i("TextToSpeech", "On Done");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ttsMenuItem.setIcon(R.drawable.ic_tts);
                    }
                });
            }

            @Override
            public void onError(String s) {
                Log.i("TextToSpeech", "On Error");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mProgressDialog != null && mProgressDialog.isShowing())
                            mProgressDialog.dismiss();
                        Toast.makeText(context, activity.getString(R.string.generic_error), Toast.LENGTH_SHORT).show();
                        ttsMenuItem.setIcon(R.drawable.ic_tts);
                    }
                });
            }
        });
        // The utterance id is the story's nid. The static copy lets a later tap, even from another
        // instance of this fragment, tell whether this story is the one playing.
        previousUtterenceId = String.valueOf(pojo.getNid());
        Bundle params = new Bundle();
        params.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, previousUtterenceId);

        // The headline ends with ". " and a blank line so it is spoken as its own sentence before
        // the body.
        StringBuilder sb = new StringBuilder(pojo.getEnglishHeadline() + ".\n\n");
        // Html.fromHtml runs twice. The first pass turns entity-escaped markup such as &lt;p&gt;
        // into literal tags, and the second pass strips those tags to plain text.
        String summary = Html.fromHtml(pojo.getEnglishDescription()).toString();
        summary = Html.fromHtml(summary).toString();
        sb.append(summary);
        // Text of this length or more is split. 3900 stays under the per-call input limit of
        // TextToSpeech.speak.
        int TTS_MAX_LIMIT = 3900;
        if (sb.length() >= TTS_MAX_LIMIT) {
            // split long text into chunks at spaces and queue them one after another
            int totalLength = sb.length();
            List<String> stringList = new ArrayList<>();
            // Chunk count is the length divided by the limit, rounded up: 9000 characters gives
            // 9000/3900 = 2, plus 1 for the remainder, so 3.
            int numberOfIterations = (totalLength / TTS_MAX_LIMIT) + ((totalLength % TTS_MAX_LIMIT == 0) ? 0 : 1);
            // Each chunk ends at the first space at or after 3900 characters past its start, so no
            // word is cut in two. With no such space, the chunk runs to the end of the text.
            int endIndex = sb.indexOf(" ", TTS_MAX_LIMIT);
            if (endIndex == -1)
                endIndex = totalLength;
            int startIndex = 0;
            // Tracing 9000 characters with spaces at 3905 and 7810: the chunks are [0, 3905),
            // [3905, 7810) and [7810, 9000). The last one ends at 9000 because 7810 + 3900 passes
            // the end.
            for (int i = 1; i <= numberOfIterations; i++) {
                stringList.add(sb.substring(startIndex, endIndex));
                startIndex = endIndex;
                int nextIndex = endIndex + TTS_MAX_LIMIT;
                if (nextIndex < totalLength)
                    endIndex = sb.indexOf(" ", nextIndex);
                else
                    endIndex = totalLength;
                if (endIndex == -1)
                    endIndex = totalLength;
            }

            for (int j = 0; j < stringList.size(); j++) {
                // The chunks use QUEUE_ADD, so they play in order after one another under the same
                // utterance id, and the listener callbacks run for each chunk. A rejected chunk
                // shows a toast, and the loop goes on to queue the rest.
                if (textToSpeech.speak(stringList.get(j), TextToSpeech.QUEUE_ADD, params, previousUtterenceId) == TextToSpeech.ERROR) {
                    Toast.makeText(context, activity.getString(R.string.generic_error), Toast.LENGTH_SHORT).show();
                }
            }

        }else {
            // Short text uses QUEUE_FLUSH, which drops anything still queued before speaking.
            if (textToSpeech.speak(sb.toString(), TextToSpeech.QUEUE_FLUSH, params, previousUtterenceId) == TextToSpeech.ERROR) {
                Toast.makeText(context, activity.getString(R.string.generic_error), Toast.LENGTH_SHORT).show();
            }
        }


    }

    public String getDeviceDarkMode() {
        // Only the night bits of uiMode are kept. It needs an attached context, because
        // getContext() is read on each request.
        int nightModeFlags = getContext().getResources().getConfiguration().uiMode &
                Configuration.UI_MODE_NIGHT_MASK;
        switch (nightModeFlags) {

            // "dark" is returned only for an explicit night setting. The day setting, an undefined
            // setting and any other value give "white".
            case Configuration.UI_MODE_NIGHT_YES:
                return "dark";

            case Configuration.UI_MODE_NIGHT_NO:
                return "white";

            case Configuration.UI_MODE_NIGHT_UNDEFINED:
                return "white";
        }
        return "white";
    }

}
