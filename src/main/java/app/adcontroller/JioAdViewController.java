/*
 * Runs one ad from request to close. requestAd asks AdLoader, whose callback hands the selected
 * answer to onAdSelected. That reads JIO_DATA for the campaign, ad id and trackers and moves the
 * state to PREPARED, for VAST only after onVastParsed. showAd then picks the renderer by ad type
 * and answer: web view, native layout, interstitial activity or video player. AdLoader fills the
 * shared header map in place, and adConfig and the renderers call back here for tracking and
 * frequency counts. release sets a flag that later answers check, so a released controller ignores
 * them.
 */
package app.adcontroller;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import ad.nativeview.ImageElement;
import ad.nativeview.NativeAdListener;
import ads.listeners.AdEventListener;
import ads.listeners.AdViewController;
import ads.parser.NativeAdParser;
import ads.request.AdRequestModel;
import ads.request.HttpRequestSender;
import ads.request.MediaDownloader;
import adsdk.NativeAdHandler;
import app.interstitial.InterstitialAdView;
import app.media.util.AdUtils;
import app.media.util.Logger;
import app.targeting.AdLoader;
import app.webview.JioWebViewController;
import app.webview.WebViewControllerHolder;
import cache.CompanionCacheEntry;
import com.evvolin.vidgyorlivemidroll.R;
import com.galsavik.jioads.adinterfaces.CompanionRotationTask;
import com.galsavik.jioads.adinterfaces.JioAdError;
import com.galsavik.jioads.adinterfaces.JioAdView;
import com.galsavik.jioads.adinterfaces.JioAds;
import com.galsavik.jioads.util.Constants;
import kotlin.jvm.internal.Ref;
import parser.VastParserTask;
import player.InstreamVideoView;
import player.VastVideoView;
import player.VideoPlayer;
import vast3.MediaFileSelector;

/**
 * Drives one ad of an ad spot: asks the ad server through AdLoader, keeps the answer's headers and
 * markup, renders the markup in the spot's view through JioWebViewController and fires the ad's
 * trackers. Its AdViewController (getAdConfig) reports to the app's listener.
 * <p>
 * The JIO_DATA header describes the ad: {"pod":{"cmps":{campaignId:{"ads":{adId:{event:[urls]}}}}}},
 * event being "i" (impression), "c" (click) or "cv" (creative view).
 */
public class JioAdViewController {

    private final JioAdView adView;
    private final Context context;
    private final DefaultAdViewController adConfig;
    /**
     * Built once from the context and ad spot id; every tracker url and renderer gets it.
     */
    private final String sessionId;
    /**
     * The same map instance is handed to AdLoader, which fills it. It is empty until the answer
     * arrives and is read by getResponseHeader and adConfig's headers.
     */
    private final HashMap<Constants.ResponseHeaderKeys, String> responseHeaders = new HashMap<>();
    /**
     * The server's answer: HTML markup, native JSON or VAST. It is set only once JIO_DATA has been
     * read, and showAd requires it to be non-null.
     */
    private String adMarkup;
    private String adId;
    private String campaignId;
    /**
     * The JIO_DATA entry of the ad, mapping event names to arrays of tracker urls; it is null when
     * the header names no ad.
     */
    private JSONObject adTrackers;
    private JioWebViewController webView;
    /**
     * Set by release and never cleared. requestAd, onAdSelected and onVastParsed do nothing after
     * it.
     */
    private boolean released;
    private boolean requested;
    private NativeAdHandler nativeAd;
    private NativeAdListener nativeAdListener;
    /**
     * Makes the native impression report happen at most once.
     */
    private boolean nativeAdSeen;
    /**
     * Non-null marks a VAST answer, which steers showAd to the video paths and isAdTypeSupported
     * to true for native spots.
     */
    private VastAdController vastController;
    private VastVideoRenderer renderer;
    private VideoPlayer player;
    private final VideoAdState adStateHolder = new VideoAdState();
    /**
     * Index of the pod ad now playing, changed by playTrack and onTrackProgress.
     */
    private int track;
    /**
     * Whether the current track's skip control has been set up; every track change resets it.
     */
    private boolean skipArmed;
    private InterstitialAdView interstitial;
    private Timer companionTimer;
    private List<CompanionCacheEntry> companions;
    /**
     * Passed to CompanionRotationTask. onCompanionShown takes element - 1 as the companion just
     * shown, so 0 means none yet.
     */
    private final Ref.IntRef companionIndex = new Ref.IntRef();

    public JioAdViewController(JioAdView adView) {
        this.adView = adView;
        this.context = adView.getContext();
        // Read once here, so a later change of the view's spot id doesn't change the session id.
        this.sessionId = AdUtils.INSTANCE.getCcbString(context, adView.getAdSpotId());
        this.adConfig = new DefaultAdViewController(adView, this);
    }

    public AdViewController getAdConfig() {
        return adConfig;
    }

    public String getAdUrl() {
        return Constants.AD_REQUEST_URL;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getAppPackageName() {
        return adView.getPackageName();
    }

    public String getVastAdId() {
        return adId;
    }

    /** The campaign of the ad (the shown one when adId is null). */
    public String getClickId(String adId) {
        // Example: with ad "a1" shown under campaign "c9", null or "a1" gives "c9", and "a2" gives
        // null.
        return adId == null || adId.equals(this.adId) ? campaignId : null;
    }

    /** Whether streamed media files are preferred to progressive ones; progressive ones are. */
    public boolean isPriorityStreaming() {
        return false;
    }

    public Object getVastController() {
        return vastController;
    }

    public String getResponseHeader(Constants.ResponseHeaderKeys key) {
        return responseHeaders.get(key);
    }

    public Integer getIntResponseHeader(Constants.ResponseHeaderKeys key) {
        String value = responseHeaders.get(key);
        try {
            // Trims before parsing; a missing or non-numeric value gives null. For example, " 5 "
            // gives 5, and "5s" gives null.
            return value == null ? null : Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public AdRequestModel buildAdRequest() {
        // The advertising and subscriber ids come from adConfig, so a setUid made before this call
        // puts the UID into the request.
        return new AdRequestModel(context, adView.getAdSpotId(), null, null, null, false, getAppPackageName(),
                adView.getMetaData(), adConfig.getAdvertisingId(), adConfig.getSubscriberId(), 0, null,
                adView.isUsingVolley(), adView.getAdType(), adView.getPublisherSetDynamicDisplaySize(), 1, false, null);
    }

    public void requestAd() {
        // Once per controller: the UID fetch can report its end twice (its answer and its timer), and a
        // controller that a later cacheAd replaced while it waited asks for nothing.
        if (released || requested) {
            return;
        }
        // Set before the checks, so a request that fails here is not retried on this controller.
        requested = true;
        if (TextUtils.isEmpty(adView.getAdSpotId()) || adView.getAdType() == null) {
            fail(JioAdError.JioAdErrorType.ERROR_MANDATORY_PARAM_MISSING, "Ad spot id or ad type is missing");
            return;
        }
        // The state moves to REQUESTED before loading starts, so a failure later moves it from
        // REQUESTED to FAILED.
        adConfig.setAdState(JioAdView.AdState.REQUESTED);
        VastAdController loader = new VastAdController();
        loader.setContext(context);
        loader.setAdView(adView);
        loader.setAdViewController(adConfig);
        loader.setStartTime(System.currentTimeMillis());
        // The callback gets the same map through a Ref, so headers written through it land in
        // responseHeaders.
        Ref.ObjectRef<HashMap<Constants.ResponseHeaderKeys, String>> headers = new Ref.ObjectRef<>();
        headers.element = responseHeaders;
        AdLoader.INSTANCE.loadAd(context, adView.getAdType(), adView.getAdSpotId(), null, loader.getStartTime(),
                responseHeaders, getAdUrl(), adView.getAdType() == JioAdView.AD_TYPE.INTERSTITIAL,
                loader.new AdLoadCallback(adView.getAdSpotId(), adView.getAdSpotId(), headers),
                buildAdRequest(), getAppPackageName(), 0, adView.isCustomAd());
    }

    /** The ad VastAdController's AdLoadCallback selected (production or backup), with its controller. */
    public void onAdSelected(VastAdController controller, String ad) {
        // An answer that arrives after release is dropped without any report.
        if (released) {
            return;
        }
        // An empty or null answer is reported as no fill.
        if (TextUtils.isEmpty(ad)) {
            fail(JioAdError.JioAdErrorType.ERROR_NOFILL, "No ad for ad spot " + adView.getAdSpotId());
            return;
        }
        try {
            // JIO_DATA is read before the ad is kept, so an unreadable header fails the whole ad.
            // A missing header is accepted and leaves the campaign, ad id and trackers null.
            readAdData(getResponseHeader(Constants.ResponseHeaderKeys.JIO_DATA));
        } catch (Exception e) {
            fail(JioAdError.JioAdErrorType.ERROR_PARSING, "JIO_DATA header unreadable: " + e.getMessage());
            return;
        }
        adMarkup = ad;
        if (adView.getAdListener() != null) {
            // onAdReceived fires for every ad type before any preparation.
            adView.getAdListener().onAdReceived(adView);
        }
        // INSTREAM_VIDEO spots always take the VAST path unless they are custom, while
        // interstitials take it only when the answer contains "<VAST". For example, an HTML
        // interstitial answer goes on to PREPARED below.
        if ((adView.getAdType() == JioAdView.AD_TYPE.INSTREAM_VIDEO && !adView.isCustomAd())
                || (adView.getAdType() == JioAdView.AD_TYPE.INTERSTITIAL && ad.contains("<VAST"))) {
            // A video ad stays REQUESTED while its VAST is read: a player taking it over at RECEIVED would
            // find nothing to play yet.
            prepareVideoAd(controller, ad);
            return;
        }
        // Markup and native JSON need no further preparation, so the state passes through RECEIVED
        // straight to PREPARED.
        adConfig.setAdState(JioAdView.AdState.RECEIVED);
        adConfig.setAdState(JioAdView.AdState.PREPARED);
        // A custom ad's answer goes to the view's preparePod; the app hears onAdPrepared here only
        // for other ads.
        if (adView.isCustomAd()) {
            adView.preparePod(ad);
        } else if (adView.getAdListener() != null) {
            adView.getAdListener().onAdPrepared(adView);
        }
    }

    private void readAdData(String jioData) throws Exception {
        if (TextUtils.isEmpty(jioData)) {
            return;
        }
        JSONObject root = new JSONObject(jioData);
        // Takes "pod", or else the fallback "fbk" object, so {"fbk":{"cmps":{...}}} is used when
        // pod is absent. A "pod" that is not an object throws, and the ad fails.
        JSONObject pod = root.has("pod") ? root.getJSONObject("pod") : root.optJSONObject("fbk");
        JSONObject campaigns = pod == null ? null : pod.optJSONObject("cmps");
        // Only the first campaign key and its first ad key are taken, in the order the JSON
        // iterator yields them.
        if (campaigns == null || !campaigns.keys().hasNext()) {
            return;
        }
        campaignId = campaigns.keys().next();
        JSONObject ads = campaigns.getJSONObject(campaignId).optJSONObject("ads");
        // A campaign without ads still sets campaignId but leaves adId and adTrackers unchanged.
        if (ads != null && ads.keys().hasNext()) {
            adId = ads.keys().next();
            adTrackers = ads.getJSONObject(adId);
        }
    }

    private void fail(JioAdError.JioAdErrorType type, String description) {
        JioAdError error = JioAdError.create(type);
        error.setErrorDescription(description);
        // Every failure is reported under requestAd, whichever step failed; adConfig moves the
        // state to FAILED and tells the app.
        adConfig.onAdError(error, false, null, adId, "requestAd", "JioAdViewController");
    }

    /** Renders the prepared markup in the spot's view; onAdRender follows once the page is loaded. */
    public void showAd() {
        // The view's state, which adConfig mirrors, must be PREPARED. A second call after STARTED
        // only logs and returns.
        if (adView.getAdState() != JioAdView.AdState.PREPARED || adMarkup == null) {
            Logger.logError(adView.getAdSpotId() + ": loadAd called before the ad is prepared");
            return;
        }
        // The checks run in this order: interstitial without VAST, interstitial with VAST, native
        // without VAST, any other VAST, then plain markup in a web view.
        if (adView.getAdType() == JioAdView.AD_TYPE.INTERSTITIAL && vastController == null) {
            showInterstitialAd();
            return;
        }
        if (adView.getAdType() == JioAdView.AD_TYPE.INTERSTITIAL) {
            showVideoInterstitial();
            return;
        }
        if (adView.getAdType() == JioAdView.AD_TYPE.CUSTOM_NATIVE && vastController == null) {
            showNativeAd();
            return;
        }
        if (vastController != null) {
            showVideoAd();
            return;
        }
        webView = new JioWebViewController(context, adConfig, false);
        webView.setAdView(adView);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The spot is cleared first, so the views of an earlier ad don't stay under the new one.
        adView.removeAllViews();
        adView.addView(webView, params);
        webView.loadAd(adMarkup, new JioWebViewController.CompanionAdListener() {
            @Override
            public void onAdLoaded() {
                // The impression fires only after the page has loaded, and sendImpression drops
                // repeats for the same adId.
                adConfig.setAdState(JioAdView.AdState.STARTED);
                adConfig.sendImpression(adId);
                if (adView.getAdListener() != null) {
                    adView.getAdListener().onAdRender(adView);
                }
            }

            @Override
            public void onAdError(String error) {
                fail(JioAdError.JioAdErrorType.ERROR_RENDITION_ERROR, error);
            }
        });
    }

    /** Removes the shown ad from the view and reports onAdClosed. */
    public void closeAd() {
        // A playing video closes through the renderer's back press and returns here, before any
        // state change or onAdClosed.
        if (renderer != null) {
            renderer.performBackPress();
            renderer = null;
            return;
        }
        // Captured before release nulls webView, so onAdClosed goes out only when a web view ad
        // was on screen.
        boolean shown = webView != null;
        release();
        adConfig.setAdState(JioAdView.AdState.CLOSED);
        if (shown && adView.getAdListener() != null) {
            adView.getAdListener().onAdClosed(adView, false, false);
        }
    }

    public void release() {
        // The flag is set first, so answers arriving after this point are ignored.
        released = true;
        if (companionTimer != null) {
            // A cancelled Timer cannot be restarted; startCompanions makes a new one.
            companionTimer.cancel();
        }
        if (renderer != null) {
            renderer.cleanUp();
        }
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    /** Fires the ad's trackers of one event ("i", "c", "cv"). */
    public void fireTracking(String sessionId, String event) {
        // No trackers, or no urls for the event, fires nothing. For example, trackers
        // {"i":["u1","u2"]} with event "i" send two requests.
        JSONArray urls = adTrackers == null ? null : adTrackers.optJSONArray(event);
        if (urls == null) {
            return;
        }
        for (int i = 0; i < urls.length(); i++) {
            // Each url goes through buildTrackingUrl with the spot's ids, metadata and campaign;
            // the last flag is true only for click events.
            String url = AdUtils.INSTANCE.buildTrackingUrl(context, urls.optString(i), adView.getAdSpotId(), sessionId,
                    adConfig.getAdvertisingId(), adConfig.getSubscriberId(), adView.getMetaData(), null,
                    adView.getAdType(), null, 1, false, getAppPackageName(), campaignId, adView, "c".equals(event));
            Logger.logDebug(adView.getAdSpotId() + ": firing " + event + " tracker " + url);
            // Sent as a background call with no listener, so the result is not read here.
            new HttpRequestSender(context).sendRequest(0, url, null, AdUtils.INSTANCE.getRequestHeaders(context), 0,
                    null, adView.isUsingVolley(), true);
        }
    }

    public void fireCompanionTracking() {
        fireTracking(sessionId, "cv");
    }

    public String getFcapKey() {
        return adId;
    }

    /** Counts a shown ("i") or clicked ("c") ad under its frequency-capping key. */
    public void addFcapCount(String fcapKey, String event) {
        // getFcapKey is the ad id, so nothing is counted before JIO_DATA or the VAST answer
        // supplies one.
        if (fcapKey == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("fcap_pref", Context.MODE_PRIVATE);
        String key = fcapKey + "_" + event;
        // Example: fcapKey "a1" with event "c" adds one to the fcap_pref entry "a1_c", starting
        // from 0. apply writes to disk in the background.
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }

    public List<Constants.DynamicDisplaySize> getDynamicDisplaySizes() {
        return adView.getPublisherSetDynamicDisplaySize();
    }

    // Native ads (CUSTOM_NATIVE): the answer is the native JSON NativeAdParser reads; NativeAdHandler
    // tracks and handles clicks on the app's native layout.

    /** The raw answer of the ad server for the prepared ad (markup or JSON). */
    public String getAdResponse() {
        return adMarkup;
    }

    public void setNativeAdListener(NativeAdListener listener) {
        nativeAdListener = listener;
    }

    /** A native ad from mediation registers its views through a registrar; this SDK's own ads don't. */
    public boolean isPrismDummy() {
        return false;
    }

    public ViewRegistrar getViewRegistrar() {
        return null;
    }

    public interface ViewRegistrar {
        void registerViews(ViewGroup container, View view, List<View> clickViews);
    }

    /** The remote key that clicks a native ad on a set-top box; none on other devices. */
    public Integer getKeyCode() {
        return null;
    }

    public NativeAdHandler getNativeAd() {
        return nativeAd;
    }

    /**
     * Fills the app's native layout, the view the app placed in the JioAdView, by its tags
     * (NativeViewIds: NativeTitle, NativeDescription, NativeCTA, JioSponsored, and for the icon and the
     * image NativeIconLayout and NativeCustomImageLayout or NativeMediaLayout) and registers it for clicks
     * and tracking.
     */
    private void showNativeAd() {
        // The answer is parsed here, at show time, so answer text that isn't JSON throws out of
        // showAd.
        NativeAdParser parser = new NativeAdParser(adMarkup);
        nativeAd = new NativeAdHandler(context, parser, adView.getAdSpotId(), sessionId, adConfig.getAdvertisingId(),
                adConfig.getSubscriberId(), adView.getMetaData(), this);
        nativeAd.setAdView(adView);
        if (nativeAdListener != null) {
            // The listener gets the parser before any view is filled.
            nativeAdListener.onAdParsed(parser);
        }
        NativeAdHandler.NativeViewIds.Companion ids = NativeAdHandler.NativeViewIds.Companion;
        // setText skips tags the layout lacks and assets that are null, so the layout keeps its
        // own text for those.
        setText(ids.getNativeTitle(), parser.getHeadline());
        setText(ids.getNativeDescription(), parser.getSubtitle());
        setText(ids.getNativeCta(), parser.getCtaText());
        setText(ids.getSponsoredLabel(), parser.getSponsorLabel());
        Map<String, ImageElement> images = new HashMap<>();
        addImage(images, ids.getNativeIconLayout(), parser.getLogoUrl());
        // The main image goes to NativeCustomImageLayout when the layout has that tag, and
        // otherwise to NativeMediaLayout.
        addImage(images, adView.findViewWithTag(ids.getNativeCustomImageLayout()) != null
                ? ids.getNativeCustomImageLayout() : ids.getNativeMediaLayout(), parser.getImageUrl());
        loadImages(images);
        // The first child is taken as the app's layout; an empty spot registers itself.
        View layout = adView.getChildCount() > 0 ? adView.getChildAt(0) : adView;
        nativeAd.registerNativeAd(context, adView, adView, layout, null);
        // STARTED and onAdRender don't depend on the images having loaded.
        adConfig.setAdState(JioAdView.AdState.STARTED);
        if (adView.getAdListener() != null) {
            adView.getAdListener().onAdRender(adView);
        }
    }

    private void setText(String tag, String text) {
        View view = adView.findViewWithTag(tag);
        // Only TextViews take text; a non-null asset tagged on another kind of view is ignored.
        if (view instanceof TextView && text != null) {
            ((TextView) view).setText(text);
        }
    }

    /** The image request of the view tagged tag: an ImageView, or a layout that gets one. */
    private void addImage(Map<String, ImageElement> images, String tag, String url) {
        View view = adView.findViewWithTag(tag);
        // A missing view or asset adds no request, so loadImages may get an empty map.
        if (view == null || url == null) {
            return;
        }
        // A tagged view that isn't an ImageView must be a ViewGroup, or the cast throws. It gets a
        // new ImageView appended, and that view becomes the target.
        if (!(view instanceof ImageView)) {
            ImageView image = new ImageView(context);
            ((ViewGroup) view).addView(image);
            view = image;
        }
        // The sizes are read now, so the ImageView just added, not yet laid out, gives 0 by 0 as
        // its decode size.
        images.put(tag, nativeAd.createImageRequest(url, view, view.getWidth(), view.getHeight(), false));
    }

    /** Downloads the images through the SDK's MediaDownloader and shows each in its view. */
    private void loadImages(Map<String, ImageElement> images) {
        // Keyed by view tag, so each downloader response maps back to its ImageElement through its
        // key.
        Map<String, String> urls = new HashMap<>();
        for (Map.Entry<String, ImageElement> image : images.entrySet()) {
            urls.put(image.getKey(), image.getValue().getUrl());
        }
        new MediaDownloader(context, urls, "", "", false, JioAds.MediaType.IMAGE, responses -> {
            if (responses == null) {
                return;
            }
            for (MediaDownloader.CacheResponse response : responses.values()) {
                ImageElement image = images.get(response.getKey());
                // Only byte data is shown, decoded at the element's width and height; any other
                // result leaves the view as it was.
                if (response.getData() instanceof byte[]) {
                    byte[] bytes = (byte[]) response.getData();
                    image.getImageView().setImageBitmap(
                            AdUtils.INSTANCE.decodeBitmap(bytes, 0, bytes.length, image.getWidth(), image.getHeight()));
                }
            }
        }, true, "").start();
    }

    /** The ad's visibility (2: shown); the first time at least half of it is in view fires its impression. */
    public void onAdViewVisibility(int visibility) {
        // State 2 alone is not enough: a listener must be set and at least 50 percent of the view
        // must be visible. For example, 40 percent does nothing, and a later 60 percent reports
        // once.
        if (visibility == 2 && !nativeAdSeen && nativeAdListener != null
                && NativeAdHandler.ViewVisibility.getVisiblePercent(adView) >= 50) {
            nativeAdSeen = true;
            nativeAdListener.onAdLoaded();
        }
    }

    // Video ads (INSTREAM_VIDEO): the answer is VAST; VastParserTask reads it, VastAdController keeps
    // its tracks (the media file the selection rule picks for each ad of the pod), and
    // VastVideoRenderer plays them in the spot's view with their trackers.

    private void prepareVideoAd(VastAdController controller, String vast) {
        // Kept now; once the state is PREPARED, its presence steers showAd to a video path.
        vastController = controller;
        Handler main = new Handler(Looper.getMainLooper());
        // The parse runs as a task, and its result is posted to the main thread, where views and
        // listeners are touched.
        new VastParserTask((model, redirectId, redirectUrl) -> main.post(() -> onVastParsed(model)), null, null,
                adView.getAdSpotId(), adConfig.getAdvertisingId(), adConfig.getSubscriberId(), adView.getMetaData(), vast,
                context).execute();
    }

    private void onVastParsed(MediaFileSelector model) {
        // A parse result that arrives after release is dropped.
        if (released) {
            return;
        }
        if (model == null) {
            fail(JioAdError.JioAdErrorType.ERROR_PARSING, "VAST answer unreadable or invalid");
            return;
        }
        // false means no media file in the answer could be chosen. The streaming preference passed
        // is always false here.
        if (!vastController.setVastModel(model, isPriorityStreaming())) {
            fail(JioAdError.JioAdErrorType.ERROR_NOFILL, "No playable media file in the VAST answer");
            return;
        }
        // When JIO_DATA named no ad, the id is taken from the third element of the first track.
        if (adId == null) {
            adId = String.valueOf(vastController.getTrackList().get(0)[2]);
        }
        adConfig.setAdState(JioAdView.AdState.PREPARED);
        if (adView.getAdListener() != null) {
            adView.getAdListener().onAdPrepared(adView);
        }
    }

    /** Puts the player and its skip control in the spot's view and plays the first ad of the pod. */
    private void showVideoAd() {
        // getUseExoPlayer reads isPriorityStreaming, which is always false, so the player made is
        // an InstreamVideoView.
        player = adConfig.getUseExoPlayer() ? new VastVideoView(context) : new InstreamVideoView(context);
        TextView skip = newSkipControl(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        RelativeLayout.LayoutParams skipParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        skipParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        skipParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        // The spot is cleared; the player then fills it, and the skip control, added after it,
        // sits above it at the bottom end.
        adView.removeAllViews();
        adView.addView((View) player, params);
        adView.addView(skip, skipParams);
        // A missing or non-numeric skip header gives a delay of 0 seconds.
        Integer skipHeader = getIntResponseHeader(Constants.ResponseHeaderKeys.Jio_SKIP_DURATION);
        playPod(context, skip, skipHeader == null ? 0 : skipHeader);
        // Companions start after the pod starts, and only when the spot has a companion container.
        startCompanions();
    }

    /** The skip control the renderer counts down on; hidden until the renderer shows it. */
    private TextView newSkipControl(Context context) {
        TextView skip = new TextView(context);
        skip.setText(context.getString(R.string.jio_skip_countdown));
        skip.setContentDescription(context.getString(R.string.jio_skip_ad));
        skip.setVisibility(View.GONE);
        return skip;
    }

    /** Plays the pod on the player with its trackers, the skip control counting down skipDelay seconds. */
    private void playPod(Context context, TextView skip, int skipDelay) {
        // One renderer serves the whole pod. playTrack reuses it for each track, and release and
        // closeAd reach it through this field.
        renderer = new VastVideoRenderer(context, adView.getAdSpotId(), adConfig, vastController, player, skipDelay,
                sessionId);
        renderer.setUiControls(null, null, skip, null, null, false, null, null, null, null, null, null, null, null,
                null, null, null);
        ((View) player).setOnClickListener(v -> renderer.makeClick(track));
        // Every pod starts at its first track.
        playTrack(0);
    }

    private void playTrack(int number) {
        // Resetting skipArmed lets the next track's first timed progress set up its own skip
        // control.
        track = number;
        skipArmed = false;
        renderer.preparePlayer(new PlayerEvents(), number);
    }

    /** What the player reports, handed to the renderer; the next ad of a pod follows the one that ended. */
    private class PlayerEvents implements AdEventListener {
        @Override
        public void onPrepared() {
            renderer.onPrepared(false);
        }

        @Override
        public void onTimeUpdate(long totalDuration, long progress) {
            renderer.onProgress(totalDuration, progress);
            // The skip control is set up once per track, on the first update with a known
            // duration; a totalDuration of 0 keeps waiting.
            if (!skipArmed && totalDuration > 0) {
                skipArmed = true;
                renderer.initSkipBtn(false);
            }
        }

        @Override
        public void onCompletion() {
            // A local copy keeps onComplete and the isCleanedUp check on the renderer that
            // finished, even if closeAd clears the field.
            VastVideoRenderer current = renderer;
            current.onComplete();
            List<Object[]> tracks = vastController.getTrackList();
            // The next track plays only with the non-exo player, when a further track remains and
            // the renderer is not cleaned up. For example, with 3 tracks, the end of track 1 plays
            // track 2, and the end of track 2 plays nothing.
            if (!adConfig.getUseExoPlayer() && tracks != null && track + 1 < tracks.size() && !current.isCleanedUp) {
                playTrack(track + 1);
            }
        }

        @Override
        public void onPlayerError() {
            renderer.onError(false);
        }

        @Override
        public void onAdSkip() {
            List<Object[]> tracks = vastController.getTrackList();
            // A skip moves to the next track with either player type; after the last track nothing
            // follows.
            if (tracks != null && track + 1 < tracks.size()) {
                playTrack(track + 1);
            }
        }

        @Override
        public void onTrackProgress(int trackNumber) {
            // The player's own track change is taken over as the current track, and its skip
            // control is set up again.
            track = trackNumber;
            skipArmed = false;
            renderer.onTrackChange(trackNumber);
        }

        @Override
        public void onEvent(String event) {
            Logger.logDebug(adView.getAdSpotId() + ": player event " + event);
        }

        @Override
        public JioAdView.AD_TYPE getAdType() {
            return adView.getAdType();
        }

        @Override
        public void onVisibility(boolean shouldDisplay) {
        }

        @Override
        public void onAdResumed() {
        }

        @Override
        public void onAdPaused() {
        }

        @Override
        public void onBlacklist(boolean shouldBlackListed, String videoUrl) {
            Logger.logError(adView.getAdSpotId() + ": media stalls " + videoUrl);
        }

        @Override
        public void onLoopAdReady(boolean isReady, String adData) {
        }

        @Override
        public void onPlaybackStart() {
        }
    }

    /** Whether the playing video ad counts as viewed. */
    public static class VideoAdState {
        private boolean active;

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }
    }

    public VideoAdState getAdStateHolder() {
        return adStateHolder;
    }

    /** The ad id the renderer's events carry (the VAST ad of the spot). */
    public String getAdContentType() {
        return adId;
    }

    /** The ad server's pod variant id; its answers here name none. */
    public Integer getAdTypeId() {
        return null;
    }

    /** The ad server's progress-event JSON of an ad; VAST answers carry none. */
    public String getAdInfo(String adId) {
        return null;
    }

    /** Whether the ad is a native video played from a VAST answer (its controller starts it). */
    public boolean isAdTypeSupported() {
        return vastController != null && adView.getAdType() == JioAdView.AD_TYPE.CUSTOM_NATIVE;
    }

    /** The renderer counts the ads of the pod it has shown; nothing here reads that count. */
    public void incrementAdSequence() {
    }

    /** A native video reports it is prepared; this controller doesn't wait for it. */
    public void setVideoPrepared(boolean prepared) {
    }

    // Interstitial ads (INTERSTITIAL): the markup shows full screen in JioInterstitalAdActivity, with the
    // close control after the Jio_SKIP_DURATION seconds; a native (JSON) answer shows in its native layout.
    // With an impression script (Jio_IM) the page is loaded ahead in the web view the activity shows.

    private void showInterstitialAd() {
        // An answer that starts with "{" after trimming is native JSON; anything else is shown as
        // static markup.
        boolean nativeAnswer = adMarkup.trim().startsWith("{");
        interstitial = new InterstitialAdView(context, adView.getAdSpotId(), nativeAnswer
                ? InterstitialAdView.InterstitialType.NATIVE : InterstitialAdView.InterstitialType.STATIC,
                this, adConfig, sessionId);
        interstitial.setAdView(adView);
        if (!TextUtils.isEmpty(getResponseHeader(Constants.ResponseHeaderKeys.Jio_IM))) {
            JioWebViewController page = new JioWebViewController(context, adConfig, false);
            page.loadAd(adMarkup, null);
            // The preloaded page is bound to the spot's view for the activity to take; it gets no
            // listener, so its load result is not reported here.
            WebViewControllerHolder.Companion.getInstance().bind(adView, page);
        }
        interstitial.showAd(adMarkup);
    }

    /** The interstitial's page is shown: its impression trackers fire and the app hears onAdRender. */
    public void onInterstitialShown() {
        adConfig.setAdState(JioAdView.AdState.STARTED);
        // Impressions fire directly, not through sendImpression, so that repeat check and the fcap
        // count don't apply here.
        fireTracking(sessionId, "i");
        if (adView.getAdListener() != null) {
            adView.getAdListener().onAdRender(adView);
        }
    }

    /** The native interstitial shows the native answer in its layout, placed in the spot's view, full screen. */
    public void showNativeInterstitial() {
        // A native listener must be set, since onAdLoaded is called on it without a check. The ad
        // is marked seen first, so onAdViewVisibility won't report it again.
        showNativeAd();
        nativeAdSeen = true;
        nativeAdListener.onAdLoaded();
    }

    // A VAST answer of an INTERSTITIAL spot plays full screen: InterstitialAdView makes the player and opens
    // JioVastInterstitialActivity, which hands the player back to playInterstitialVideo.

    private void showVideoInterstitial() {
        // The interstitial gets the VAST controller and its track list, from which it makes the
        // player.
        interstitial = new InterstitialAdView(context, adView.getAdSpotId(), InterstitialAdView.InterstitialType.VIDEO,
                this, adConfig, vastController, vastController.getTrackList(), null, sessionId);
        interstitial.setAdView(adView);
        interstitial.showVideoAd(-1, -1);
    }

    /**
     * Plays the video interstitial's pod on the activity's player, with its trackers and its skip control
     * counting down the close delay; the renderer closes the activity at the end.
     */
    public void playInterstitialVideo(Activity activity, VideoPlayer interstitialPlayer, int closeDelay) {
        // The activity's player replaces any player of the spot, and the skip control goes over
        // the activity's content at the bottom end.
        player = interstitialPlayer;
        TextView skip = newSkipControl(activity);
        activity.addContentView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        // closeDelay becomes the renderer's skip delay, in seconds.
        playPod(activity, skip, closeDelay);
    }

    /** Seconds of play that earn a rewarded ad's reward; the ad server's answers here name none. */
    public Integer getRewardedDuration() {
        return null;
    }

    /** The key under which a shown interstitial counts for frequency capping. */
    public String getAdRenderer() {
        return getFcapKey();
    }

    // Companion ads: the video ad's companion banners show in the spot's companion container, the next
    // one after each refreshRate seconds of the container (only the first when it has none).

    private void startCompanions() {
        JioAdView container = adView.getCompanionContainer();
        companions = vastController.getCompanions(adId);
        // With no container or no companions for the ad, nothing rotates, and companionTimer stays
        // null.
        if (container == null || companions.isEmpty()) {
            return;
        }
        JioWebViewController companionView = new JioWebViewController(context, adConfig, false);
        companionView.setAdView(adView);
        companionView.setCompanionWebview(true);
        container.setCompanionView(companionView);
        // Gives the container a reference back to this controller.
        container.setRendererUtility(this);
        companionTimer = new Timer();
        // The task gets a copy of the list, so it cannot change companions, which onCompanionShown
        // indexes.
        CompanionRotationTask task = new CompanionRotationTask(container, companionTimer, new ArrayList<>(companions),
                companionIndex, adView.getAdSpotId(), new Ref.IntRef(), new Ref.IntRef());
        if (container.getRefreshRate() > 0) {
            // refreshRate is turned into milliseconds: 30 runs the task now and then every 30000
            // ms. A rate of 0 or less runs it once, now.
            companionTimer.schedule(task, 0, container.getRefreshRate() * 1000L);
        } else {
            companionTimer.schedule(task, 0);
        }
    }

    /** The companion just shown reports its creativeView. */
    public void onCompanionShown() {
        // Fires only while a video renderer exists and a companion has been shown. For example, an
        // element of 2 fires the events of companion 1.
        if (renderer != null && companionIndex.element > 0) {
            renderer.fireCompanionTrackEvents(companions.get(companionIndex.element - 1).getTrackingEvents(),
                    adView.getCompanionContainer().getPublisherSetDynamicDisplaySize());
        }
    }

    /** What listens to the ad's tracking (its VAST controller for a video ad). */
    public Object getTrackingListener() {
        return vastController;
    }
}
