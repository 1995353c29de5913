/*
 * Represents one ad spot as a layout view that holds the spot's settings and one
 * JioAdViewController per request. cacheAd replaces any earlier controller and posts that
 * controller's requestAd to the main thread once the shared UID fetch ends. loadAd, closeAd and
 * most reporting methods just forward to that controller and do nothing without one. The custom
 * path keeps the pod's ads array here and hands the ads to the listener one at a time through
 * fetchNextAdData.
 */
package com.galsavik.jioads.adinterfaces;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import ads.listeners.ResultCallback;
import app.adcontroller.JioAdViewController;
import app.adcontroller.UidFetchController;
import app.webview.JioWebViewController;
import com.galsavik.jioads.util.Constants;
import tornevan.ErrorFlags;
import tornevan.ErrorRequestModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * An ad spot placed by the app: new JioAdView(context, spotId, adType), setAdListener, cacheAd();
 * once onAdPrepared, loadAd() shows the ad in this view.
 */
public class JioAdView extends RelativeLayout {

    public enum AD_TYPE {
        DYNAMIC_DISPLAY, CUSTOM_NATIVE, INSTREAM_VIDEO, INSTREAM_AUDIO, INTERSTITIAL, CONTENT_STREAM
    }

    public enum AdState {
        NOT_REQUESTED, REQUESTED, RECEIVED, PREPARED, STARTED, FAILED, CLOSED, DESTROYED
    }

    public enum MediaPlayBack {
        MUTE, UNMUTE, PAUSE, RESUME
    }

    public enum ORIENTATION_TYPE {
        PORTRAIT, LANDSCAPE
    }

    /**
     * Fixed at construction, so another spot or ad type needs a new view.
     */
    private final String adSpotId;
    private final AD_TYPE adType;
    private JioAdListener adListener;
    private List<Constants.DynamicDisplaySize> publisherSetDynamicDisplaySize;
    /**
     * Starts as NOT_REQUESTED; this class itself writes only DESTROYED, in onDestroy. Other states
     * arrive through setAdState, and the refresh timer and isDestroyed read it.
     */
    private AdState adState = AdState.NOT_REQUESTED;
    private Map<String, String> metaData;
    private boolean usingVolley;
    /**
     * Null until the first cacheAd and replaced on each later one; every method that forwards to
     * it does nothing while it is null.
     */
    private JioAdViewController adController;
    /**
     * Null means the app set no bitrate.
     */
    private Integer videoBitRate;
    private Integer mediaTimeout;
    /**
     * 0 by default, which setRefreshTimerOnRender treats as no refresh.
     */
    private int refreshRate;
    private Constants.AdPodVariant adpodVariant;

    /**
     * Only stores the spot's identity; no request goes out until cacheAd or loadCustomAd.
     */
    public JioAdView(Context context, String adSpotId, AD_TYPE adType) {
        super(context);
        this.adSpotId = adSpotId;
        this.adType = adType;
    }

    public String getAdSpotId() {
        return adSpotId;
    }

    public AD_TYPE getAdType() {
        return adType;
    }

    public AdState getAdState() {
        return adState;
    }

    public void setAdState(AdState adState) {
        this.adState = adState;
    }

    public JioAdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(JioAdListener adListener) {
        this.adListener = adListener;
    }

    public List<Constants.DynamicDisplaySize> getPublisherSetDynamicDisplaySize() {
        return publisherSetDynamicDisplaySize;
    }

    public void setDisplayAdSize(List<Constants.DynamicDisplaySize> sizes) {
        this.publisherSetDynamicDisplaySize = sizes;
    }

    public Map<String, String> getMetaData() {
        return metaData;
    }

    /** Key-value pairs the app sends with each ad request of this spot. */
    public void setMetaData(Map<String, String> metaData) {
        this.metaData = metaData;
    }

    public String getPackageName() {
        return getContext().getPackageName();
    }

    public boolean isUsingVolley() {
        return usingVolley;
    }

    /** Sends this spot's calls through Volley instead of HttpURLConnection. */
    public void setUsingVolley(boolean usingVolley) {
        this.usingVolley = usingVolley;
    }

    public Integer getVideoBitRate() {
        return videoBitRate;
    }

    /** The bitrate (kbps) a video ad of this spot should be played at, when the app wants one. */
    public void setVideoBitRate(Integer videoBitRate) {
        this.videoBitRate = videoBitRate;
    }

    public JioAdViewController getAdController() {
        return adController;
    }

    /**
     * Requests an ad for this spot, with the subscriber's UID once its fetch is over (at most two seconds);
     * the listener hears onAdPrepared or onAdFailedToLoad.
     */
    public void cacheAd() {
        // A view holds one controller at a time, so the previous request's controller is released
        // before a new one replaces it.
        if (adController != null) {
            adController.release();
        }
        JioAdViewController controller = new JioAdViewController(this);
        adController = controller;
        // The ad counts as requested from here on, while the UID fetch runs.
        controller.getAdConfig().setAdState(AdState.REQUESTED);
        // Every requestAd is posted to the main looper, whichever thread the UID fetch handler
        // calls back on.
        Handler main = new Handler(Looper.getMainLooper());
        UidFetchController uids = UidFetchController.Companion.getController(usingVolley);
        // The callback is registered before any fetch starts, so this spot also gets its request
        // when another spot's fetch is already running.
        uids.startUidFetchHandler(() -> main.post(() -> {
            // The UID is read when the callback fires rather than taken from the fetch result, so
            // a value fetched for another spot serves this one too; when it is null, the request
            // goes out without a UID.
            String uid = UidFetchController.Companion.getSubscriberId();
            if (uid != null) {
                controller.getAdConfig().setUid(uid);
            }
            controller.requestAd();
        }));
        // Only one fetch runs at a time; when one is already running, this spot waits on the
        // handler registered above.
        if (!UidFetchController.Companion.isFetchingUid()) {
            uids.fetchUid(getContext(), new ResultCallback() {
                @Override
                public void onSuccess(Object uid) {
                    // Success and failure end the wait the same way; the fetched value is read
                    // back through getSubscriberId inside the callback.
                    uids.cancelUidFetchHandler();
                }

                @Override
                public void onFailure(JioAdError error) {
                    uids.cancelUidFetchHandler();
                }
            });
        }
    }

    /** Shows the prepared ad in this view; the listener hears onAdRender. */
    public void loadAd() {
        // Before any cacheAd there is no controller and nothing happens; closeAd behaves the same
        // way.
        if (adController != null) {
            adController.showAd();
        }
    }

    /** Removes the shown ad; the listener hears onAdClosed. */
    public void closeAd() {
        if (adController != null) {
            adController.closeAd();
        }
    }

    // Video ads (INSTREAM_VIDEO)

    /** Seconds a video ad's media may take to prepare before the ad fails (null: no limit). */
    public Integer getMediaTimeout() {
        return mediaTimeout;
    }

    public void setMediaTimeout(Integer mediaTimeout) {
        this.mediaTimeout = mediaTimeout;
    }

    public Constants.AdPodVariant getAdpodVariant() {
        return adpodVariant;
    }

    /** How the spot plays a pod; a default or endless pod can't be skipped. */
    public void setAdpodVariant(Constants.AdPodVariant adpodVariant) {
        this.adpodVariant = adpodVariant;
    }

    /** Seconds a display or native video ad shows before the next one is asked for (0: never). */
    public int getRefreshRate() {
        return refreshRate;
    }

    public void setRefreshRate(int refreshRate) {
        this.refreshRate = refreshRate;
    }

    /** The online spot of a screensaver pair; plain spots are not. */
    public boolean isPrimaryAd() {
        return false;
    }

    /** A native spot whose ad is a VAST video. */
    public boolean isNativeVideoAd() {
        // False before the first cacheAd, since no controller exists yet, whatever the ad type.
        return adType == AD_TYPE.CUSTOM_NATIVE && adController != null && adController.getVastController() != null;
    }

    /** Reports an error of the shown ad to the listener when asked to. */
    public void setJioAdError(JioAdError error, boolean notify) {
        // Ignored when the error is null, notify is false or no request has been made; the report
        // passes false for the timer and nulls for severity and ad id.
        if (error != null && notify && adController != null) {
            adController.getAdConfig().onAdError(error, false, null, null, "setJioAdError", "JioAdView");
        }
    }

    public void closeVideoAd() {
        closeAd();
    }

    /* Members of the offline (screensaver) video path: a custom ad's pod is handed over ad by ad. */

    private int clickEventKey;
    private int customInstreamAdContainer;
    private boolean customAd;
    /**
     * Null until the first preparePod; fetchNextAdData does nothing while it is null.
     */
    private JSONArray podAds;
    /**
     * Index of the ad last handed to the listener; -1 right after preparePod.
     */
    private int podIndex;

    /** The key code of a remote control that counts as a click on the ad. */
    public void setClickEventKey(int clickEventKey) {
        this.clickEventKey = clickEventKey;
    }

    /** The app's layout an instream video ad of this spot is shown in. */
    public void setCustomInstreamAdContainer(int customInstreamAdContainer) {
        this.customInstreamAdContainer = customInstreamAdContainer;
    }

    /** Releases the spot's ad for good. */
    public void onDestroy() {
        // The controller is released but the field keeps it, and the view stays in its layout;
        // only the state marks the spot as destroyed.
        if (adController != null) {
            adController.release();
        }
        adState = AdState.DESTROYED;
    }

    /**
     * Requests the spot's ad pod (JSON, "ads": [...]) for the app to show itself: each ad comes as
     * onAdDataPrepared then onAdPrepared; fetchNextAdData hands over the next one, onAllAdsExhausted
     * tells that none is left.
     */
    public void loadCustomAd() {
        // Set before cacheAd so the flag is already true while the request runs; nothing here sets
        // it back to false.
        customAd = true;
        cacheAd();
    }

    public boolean isCustomAd() {
        return customAd;
    }

    /** The controller's prepared answer of a custom ad request: its first ad is handed over. */
    public void preparePod(String pod) {
        try {
            // Any JSONException, such as text that is not an object or has no "ads" array, leaves
            // an empty pod, so the listener hears onAllAdsExhausted at once.
            podAds = new JSONObject(pod).getJSONArray("ads");
        } catch (JSONException e) {
            podAds = new JSONArray();
        }
        // -1 so that the first increment in fetchNextAdData lands on index 0.
        podIndex = -1;
        fetchNextAdData();
    }

    public void fetchNextAdData() {
        // Returns before the index moves, so no ad is skipped while no listener is set.
        if (podAds == null || adListener == null) {
            return;
        }
        podIndex++;
        // Example with two ads: calls give index 0, then 1, then 2, which reports exhaustion;
        // every later call moves the index further and reports it again.
        if (podIndex >= podAds.length()) {
            adListener.onAllAdsExhausted();
            return;
        }
        // The single ad goes back into a one-element array so that JioAd reads it as element 0.
        JSONArray ad = new JSONArray().put(podAds.optJSONObject(podIndex));
        // Gives a string of the form {"ads":[{...}]}, the shape that JioAd's constructor parses.
        String metadata = "{\"ads\":" + ad + "}";
        // The data comes first, then onAdPrepared; with three ads, isLastAd is true only at index
        // 2.
        adListener.onAdDataPrepared(new JioAd(metadata), podIndex == podAds.length() - 1);
        adListener.onAdPrepared(this);
    }

    /** The ad was clicked: the app hears onAdClicked. */
    public void adClicked() {
        if (adListener != null) {
            adListener.onAdClicked(this);
        }
    }

    /** A failure while showing the ad, reported to the app like a failed load. */
    public void adFailedToLoad(JioAdError error, boolean shouldStartFiboTimer, ErrorRequestModel.Severity severity,
                               String adId, String methodName, String className) {
        // Does nothing before the first request; all arguments pass through unchanged.
        if (adController != null) {
            adController.getAdConfig().onAdError(error, shouldStartFiboTimer, severity, adId, methodName, className);
        }
    }

    /** Which error reports the ad server enabled for this spot; none here. */
    public ErrorFlags getCSLValue() {
        return null;
    }

    public String getCampaignId() {
        // Null before the first request, as getAdId is.
        return adController == null ? null : adController.getClickId(null);
    }

    public String getAdId() {
        return adController == null ? null : adController.getVastAdId();
    }

    /** The ad's visibility changed: 2 at least half of it in view, 1 less. */
    public void onAdView(int visibility, boolean isCalledByDev) {
        if (adController != null) {
            adController.onAdViewVisibility(visibility);
        }
    }

    /** X-Ray product images are downloaded into the cache before the cards are shown. */
    public boolean isPrismMediaCachingEnabled() {
        return true;
    }

    /** Starts the refresh timer of a shown ad: a new ad is requested after refreshRate seconds. */
    public void setRefreshTimerOnRender() {
        // Example: a refreshRate of 30 posts the check 30000 ms later; 0 or a negative value posts
        // nothing.
        if (refreshRate > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                // Checked when the timer fires, so a spot that was closed, failed or destroyed in
                // the meantime makes no new request; cacheAd then releases the current controller.
                if (adState == AdState.STARTED) {
                    cacheAd();
                }
            }, refreshRate * 1000L);
        }
    }

    // Companion ads: a video ad's companion banners show, one after another, in the view set with
    // setCompanionContainer (a JioAdView placed by the app, sized with setDisplayAdSize).

    private JioAdView companionContainer;
    private JioWebViewController companionView;
    private String companionClickKey;
    private View companionChildView;
    private JioAdViewController rendererUtility;

    public JioAdView getCompanionContainer() {
        return companionContainer;
    }

    public void setCompanionContainer(JioAdView companionContainer) {
        this.companionContainer = companionContainer;
    }

    public JioWebViewController getCompanionView() {
        return companionView;
    }

    public void setCompanionView(JioWebViewController companionView) {
        this.companionView = companionView;
    }

    /** The size ("300x250") whose click trackers a companion click fires; else the first display size's. */
    public String getCompanionClickKey() {
        return companionClickKey;
    }

    public void setCompanionClickKey(String companionClickKey) {
        this.companionClickKey = companionClickKey;
    }

    public View getCompanionChildView() {
        return companionChildView;
    }

    public void setCompanionChildView(View companionChildView) {
        this.companionChildView = companionChildView;
    }

    /** The controller of the video ad whose companions this view shows. */
    public JioAdViewController getRendererUtility() {
        return rendererUtility;
    }

    public void setRendererUtility(JioAdViewController rendererUtility) {
        this.rendererUtility = rendererUtility;
    }

    public boolean isDestroyed() {
        // True after onDestroy, or once setAdState has been given DESTROYED.
        return adState == AdState.DESTROYED;
    }
}
