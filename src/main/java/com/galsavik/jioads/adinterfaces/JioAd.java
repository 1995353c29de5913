package com.galsavik.jioads.adinterfaces;

/** One ad of a spot's answer, as handed to JioAdListener.onAdDataPrepared. */
public class JioAd {
}
