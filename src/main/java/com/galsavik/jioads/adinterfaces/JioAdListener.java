/*
 * Lets an ad spot report its life cycle to the app; in the custom-ad path JioAdView itself calls
 * onAdDataPrepared, onAdPrepared and onAllAdsExhausted, and calls onAdClicked from adClicked.
 */
package com.galsavik.jioads.adinterfaces;

/**
 * Callbacks of one ad spot. Every callback has an empty default, so an app overrides only those it
 * needs.
 */
public interface JioAdListener {
    default void onAdReceived(JioAdView jioAdView) {
    }

    default void onAdPrepared(JioAdView jioAdView) {
    }

    /**
     * isLastAd is true only for the pod's final ad: with three ads it comes false, false, then
     * true.
     */
    default void onAdDataPrepared(JioAd jioAd, boolean isLastAd) {
    }

    default void onAdRender(JioAdView jioAdView) {
    }

    default void onAdClicked(JioAdView jioAdView) {
    }

    default void onAdChange(JioAdView jioAdView, int adNumber) {
    }

    default void onAdMediaProgress(long totalDuration, long mediaProgress) {
    }

    default void onAdMediaEnd(JioAdView jioAdView) {
    }

    default void onAllAdsExhausted() {
    }

    default void onAdClosed(JioAdView jioAdView, boolean isVideoCompleted, boolean isEligibleForReward) {
    }

    default void onAdFailedToLoad(JioAdView jioAdView, JioAdError jioAdError) {
    }
}
