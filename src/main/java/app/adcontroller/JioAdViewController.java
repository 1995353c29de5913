package app.adcontroller;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ads.listeners.AdViewController;
import ads.request.AdRequestModel;
import ads.request.HttpRequestSender;
import app.media.util.AdUtils;
import app.media.util.Logger;
import app.targeting.AdLoader;
import app.targeting.AdResponseListener;
import app.webview.JioWebViewController;
import com.galsavik.jioads.adinterfaces.JioAdError;
import com.galsavik.jioads.adinterfaces.JioAdView;
import com.galsavik.jioads.util.Constants;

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
    private final String sessionId;
    private final HashMap<Constants.ResponseHeaderKeys, String> responseHeaders = new HashMap<>();
    private String adMarkup;
    private String adId;
    private String campaignId;
    private JSONObject adTrackers;
    private JioWebViewController webView;
    private boolean released;

    public JioAdViewController(JioAdView adView) {
        this.adView = adView;
        this.context = adView.getContext();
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
        return adId == null || adId.equals(this.adId) ? campaignId : null;
    }

    /** Whether streamed media files are preferred to progressive ones; progressive ones are. */
    public boolean isPriorityStreaming() {
        return false;
    }

    public Object getVastController() {
        return null;
    }

    public String getResponseHeader(Constants.ResponseHeaderKeys key) {
        return responseHeaders.get(key);
    }

    public Integer getIntResponseHeader(Constants.ResponseHeaderKeys key) {
        try {
            return Integer.valueOf(responseHeaders.get(key).trim());
        } catch (Exception e) {
            return null;
        }
    }

    public AdRequestModel buildAdRequest() {
        return new AdRequestModel(context, adView.getAdSpotId(), null, null, null, false, getAppPackageName(),
                adView.getMetaData(), adConfig.getAdvertisingId(), adConfig.getSubscriberId(), 0, null,
                adView.isUsingVolley(), adView.getAdType(), adView.getPublisherSetDynamicDisplaySize(), 1, false, null);
    }

    public void requestAd() {
        if (TextUtils.isEmpty(adView.getAdSpotId()) || adView.getAdType() == null) {
            fail(JioAdError.JioAdErrorType.ERROR_MANDATORY_PARAM_MISSING, "Ad spot id or ad type is missing");
            return;
        }
        adConfig.setAdState(JioAdView.AdState.REQUESTED);
        AdLoader.INSTANCE.loadAd(context, adView.getAdType(), adView.getAdSpotId(), null, System.currentTimeMillis(),
                responseHeaders, getAdUrl(), adView.getAdType() == JioAdView.AD_TYPE.INTERSTITIAL,
                new AdResponseListener.AdListener() {
                    @Override
                    public void onAdSelected(JSONObject selectedAd, JSONObject adspotHeaders, JSONObject campaignHeaders,
                                             JSONObject masterConfigHeaders, String ad, Map<String, String> pgmServerHeaders,
                                             ArrayList<String> skippedAd, ArrayList<String> skippedCampaigns) {
                        AdLoader.INSTANCE.recordSkipped(adView.getAdSpotId(), skippedAd, skippedCampaigns);
                        onAdAnswer(ad);
                    }

                    @Override
                    public void onAdRequestFailed(int responseCode, Object error) {
                        fail(JioAdError.JioAdErrorType.ERROR_NETWORK_ERROR,
                                "Ad request failed (" + responseCode + "): " + (error instanceof String ? error : ""));
                    }
                }, buildAdRequest(), getAppPackageName(), 0);
    }

    private void onAdAnswer(String ad) {
        if (released) {
            return;
        }
        if (TextUtils.isEmpty(ad)) {
            fail(JioAdError.JioAdErrorType.ERROR_NOFILL, "No ad for ad spot " + adView.getAdSpotId());
            return;
        }
        try {
            readAdData(getResponseHeader(Constants.ResponseHeaderKeys.JIO_DATA));
        } catch (Exception e) {
            fail(JioAdError.JioAdErrorType.ERROR_PARSING, "JIO_DATA header unreadable: " + e.getMessage());
            return;
        }
        adMarkup = ad;
        adConfig.setAdState(JioAdView.AdState.RECEIVED);
        if (adView.getAdListener() != null) {
            adView.getAdListener().onAdReceived(adView);
        }
        adConfig.setAdState(JioAdView.AdState.PREPARED);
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
        JSONObject pod = root.has("pod") ? root.getJSONObject("pod") : root.optJSONObject("fbk");
        JSONObject campaigns = pod == null ? null : pod.optJSONObject("cmps");
        if (campaigns == null || !campaigns.keys().hasNext()) {
            return;
        }
        campaignId = campaigns.keys().next();
        JSONObject ads = campaigns.getJSONObject(campaignId).optJSONObject("ads");
        if (ads != null && ads.keys().hasNext()) {
            adId = ads.keys().next();
            adTrackers = ads.getJSONObject(adId);
        }
    }

    private void fail(JioAdError.JioAdErrorType type, String description) {
        JioAdError error = JioAdError.create(type);
        error.setErrorDescription(description);
        adConfig.onAdError(error, false, null, adId, "requestAd", "JioAdViewController");
    }

    /** Renders the prepared markup in the spot's view; onAdRender follows once the page is loaded. */
    public void showAd() {
        if (adView.getAdState() != JioAdView.AdState.PREPARED || adMarkup == null) {
            Logger.logError(adView.getAdSpotId() + ": loadAd called before the ad is prepared");
            return;
        }
        webView = new JioWebViewController(context, adConfig, false);
        webView.setAdView(adView);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        adView.removeAllViews();
        adView.addView(webView, params);
        webView.loadAd(adMarkup, new JioWebViewController.CompanionAdListener() {
            @Override
            public void onAdLoaded() {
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
        boolean shown = webView != null;
        release();
        adConfig.setAdState(JioAdView.AdState.CLOSED);
        if (shown && adView.getAdListener() != null) {
            adView.getAdListener().onAdClosed(adView, false, false);
        }
    }

    public void release() {
        released = true;
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    /** Fires the ad's trackers of one event ("i", "c", "cv"). */
    public void fireTracking(String sessionId, String event) {
        JSONArray urls = adTrackers == null ? null : adTrackers.optJSONArray(event);
        if (urls == null) {
            return;
        }
        for (int i = 0; i < urls.length(); i++) {
            String url = AdUtils.INSTANCE.buildTrackingUrl(context, urls.optString(i), adView.getAdSpotId(), sessionId,
                    adConfig.getAdvertisingId(), adConfig.getSubscriberId(), adView.getMetaData(), null,
                    adView.getAdType(), null, 1, false, getAppPackageName(), campaignId, adView, "c".equals(event));
            Logger.logDebug(adView.getAdSpotId() + ": firing " + event + " tracker " + url);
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
        if (fcapKey == null) {
            return;
        }
        android.content.SharedPreferences prefs = context.getSharedPreferences("fcap_pref", Context.MODE_PRIVATE);
        String key = fcapKey + "_" + event;
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }

    public List<Constants.DynamicDisplaySize> getDynamicDisplaySizes() {
        return adView.getPublisherSetDynamicDisplaySize();
    }
}
