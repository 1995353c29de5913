package com.galsavik.jioads.adinterfaces;

import android.content.Context;
import android.widget.RelativeLayout;

import com.galsavik.jioads.util.Constants;

import java.util.List;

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

    private final String adSpotId;
    private final AD_TYPE adType;
    private JioAdListener adListener;
    private List<Constants.DynamicDisplaySize> publisherSetDynamicDisplaySize;
    private AdState adState = AdState.NOT_REQUESTED;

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

    /** Requests an ad for this spot; the listener hears onAdPrepared or onAdFailedToLoad. */
    public void cacheAd() {
    }

    /** Shows the prepared ad in this view; the listener hears onAdRender. */
    public void loadAd() {
    }
}
