/*
 * Parses VAST with an Android pull parser. parseVast finds each Ad, and readAd fills a VastAd from
 * that Ad's elements. resolve then either keeps the ad or fetches its wrapper tag and calls
 * parseVast again on the answer. The level field counts nested fetches for the whole instance, so
 * one instance should parse only one document at a time.
 */
package config

import android.content.Context
import android.util.Xml
import app.adcontroller.VastErrorLogger
import ads.request.HttpRequestSender
import ads.request.HttpRequestTask
import cache.CompanionCacheEntry
import app.media.util.Logger
import com.galsavik.jioads.adinterfaces.AdMetaData
import com.galsavik.jioads.network.NetworkTaskListener
import org.xmlpull.v1.XmlPullParser
import vast3.AdCreative
import vast3.CompanionClick
import vast3.MediaFileSelector
import vast3.VastAd
import vast3.VastCreative
import vast3.VastMediaFile
import vast3.VastTracker
import java.io.StringReader

/**
 * The VAST (2.0-4.x) reader of an ad spot: parseVast turns a VAST document into the ads of a
 * MediaFileSelector, pods in their sequence order. A Wrapper's VASTAdTagURI is fetched and read in
 * its place (up to five levels); the inline ads found keep the wrapper's trackers, impressions and
 * Error url.
 */
class AdBreakConfig {
    var adSpotId: String? = null
    /** Where a wrapper's error calls (300, 301, 303) go out from; without it they don't. */
    var context: Context? = null

    /**
     * Parses [xml]; [parent] is the wrapper VastAd whose tag answered it (null at the top). Throws on
     * XML that is not well formed.
     */
    fun parseVast(xml: String, parent: Any?): MediaFileSelector? {
        val wrapper = parent as? VastAd
        val parser = Xml.newPullParser()
        // With namespaces off, tag names compare exactly as written, so a prefixed tag such as
        // v:Ad never matches "Ad".
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        parser.setInput(StringReader(xml))
        val ads = ArrayList<VastAd>()
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType == XmlPullParser.START_TAG && parser.name == "Ad") {
                val ad = VastAd()
                ad.adId = parser.getAttributeValue(null, "id")
                // Example: " 2 " gives 2, while a missing or non-numeric value such as "first"
                // gives 0.
                ad.sequence = parser.getAttributeValue(null, "sequence")?.trim()?.toIntOrNull() ?: 0
                ad.adType = parser.getAttributeValue(null, "adType")
                readAd(parser, ad)
                ads.addAll(resolve(ad, wrapper))
            }
        }
        // sortBy is stable: sequences 2, 0, 1 come out as 0, 1, 2, and ads with equal sequences,
        // such as several 0s, keep their document order.
        ads.sortBy { it.sequence }
        val selector = MediaFileSelector()
        selector.vastAds = ads
        return selector
    }

    /** Wrapper levels being followed now (at most five). */
    private var level = 0

    /**
     * An inline ad as it is (with its wrappers' parts), or the ads its wrapper tag answers: none, with the
     * wrapper's error call, when the tag fails (301), answers no ad (303) or answers what can't be read (300).
     */
    private fun resolve(ad: VastAd, parent: VastAd?): List<VastAd> {
        // Under a wrapper, the ad's wrapper parts become the parent's followed by its own; an
        // inline ad has none, so it takes the parent's as they are. It keeps its own Error source
        // if it has one and inherits the tag only when it has none.
        if (parent != null) {
            ad.wrapper = merge(parent.wrapper, ad.wrapper)
            ad.errorSource = ad.errorSource ?: parent.errorSource
            if (ad.wrapperUri == null) ad.wrapperUri = parent.wrapperUri
        }
        val tag = ad.wrapperUri
        // Stops here for an inline ad, for an ad with no tag, or at depth five, where a wrapper
        // comes back unresolved with no media.
        if (ad.mediaInfo != null || tag == null || level >= 5) return listOf(ad)
        val errors = VastErrorLogger(context, null)
        val answer = fetch(tag)
        // Null when the address can't be redirected or the request fails; level is not raised in
        // that case.
        if (answer == null) {
            errors.fireWrapperRedirectError(ad, adSpotId, null, null, null, null, null, null)
            return emptyList()
        }
        level++
        try {
            val found = parseVast(answer, ad)?.vastAds?.filterNotNull()
            // Null and empty both count as no ad: the 303 call goes out with the wrapper's Error
            // url, and an empty list comes back.
            if (found.isNullOrEmpty()) {
                errors.fireWrapperEmptyError(ad.errorSource?.url, adSpotId, null, null, null, null, null, null)
            }
            return found.orEmpty()
        } catch (e: Exception) {
            errors.fireWrapperError(ad, adSpotId ?: "", "", null, null, null, null, null)
            return emptyList()
        } finally {
            level--
        }
    }

    private fun merge(outer: VastAd.MediaInfo?, inner: VastAd.MediaInfo?): VastAd.MediaInfo? {
        if (outer == null || inner == null) return outer ?: inner
        // Only creatives and impressions carry over, outer first: two nested wrappers with one
        // impression each give one merged list of two.
        return VastAd.MediaInfo().apply {
            creatives = outer.creatives.orEmpty() + inner.creatives.orEmpty()
            impressions = outer.impressions.orEmpty() + inner.impressions.orEmpty()
        }
    }

    /** Fetches a wrapper's tag on this (worker) thread; null when it fails. */
    private fun fetch(url: String): String? {
        var answer: String? = null
        val target = HttpRequestSender.redirect(url.trim()) ?: return null
        // The answer is read as soon as execute returns; after onError, or if no callback runs, it
        // stays null.
        HttpRequestTask(0, null, null, 0, object : NetworkTaskListener {
            override fun onSuccess(response: String?, headers: Map<String, String>?) {
                answer = response
            }

            override fun onError(responseCode: Int, error: Any?) {
                Logger.logError("$adSpotId: wrapper tag $url failed ($responseCode)")
            }
        }, false).execute(target)
        return answer
    }

    /** Reads one InLine or Wrapper ad up to its closing Ad tag. */
    private fun readAd(parser: XmlPullParser, ad: VastAd) {
        val info = VastAd.MediaInfo()
        val creatives = ArrayList<VastCreative>()
        val impressions = ArrayList<String>()
        var isWrapper = false
        var errorUrl: String? = null
        var creative: VastCreative? = null
        var linear: AdCreative? = null
        var trackers = ArrayList<VastTracker>()
        var clicks = ArrayList<String>()
        var files = ArrayList<VastMediaFile>()
        var companions = ArrayList<CompanionCacheEntry>()
        var companion: CompanionCacheEntry? = null
        while (!(parser.next() == XmlPullParser.END_TAG && parser.name == "Ad")) {
            // next keeps returning END_DOCUMENT on a truncated document, so without this break the
            // loop would never end.
            if (parser.eventType == XmlPullParser.END_DOCUMENT) break
            // A closing Creative commits its lists; a creative without a Linear keeps a null
            // adCreative, and creative becomes null so a second end tag adds nothing.
            if (parser.eventType == XmlPullParser.END_TAG && parser.name == "Creative" && creative != null) {
                linear?.mediaFiles = files
                creative.adCreative = linear
                creative.trackingEvents = trackers
                creative.clickTrackers = clicks
                creative.companions = companions
                creatives.add(creative)
                creative = null
                continue
            }
            if (parser.eventType == XmlPullParser.END_TAG && parser.name == "Companion" && companion != null) {
                companions.add(companion)
                companion = null
                continue
            }
            if (parser.eventType != XmlPullParser.START_TAG) continue
            // Unknown elements are skipped. Each text call reads through to the element's end tag,
            // and nextText throws when the element holds child elements.
            when (parser.name) {
                "Wrapper" -> isWrapper = true
                "AdSystem" -> ad.adSystem = text(parser)
                "AdTitle" -> info.title = text(parser)
                "VASTAdTagURI" -> ad.wrapperUri = text(parser)
                "Error" -> errorUrl = text(parser)
                "Impression" -> text(parser)?.let { impressions.add(it) }
                "Creative" -> {
                    creative = VastCreative()
                    linear = null
                    trackers = ArrayList()
                    clicks = ArrayList()
                    files = ArrayList()
                    companions = ArrayList()
                }
                "Companion" -> companion = CompanionCacheEntry(
                    parser.getAttributeValue(null, "width")?.toIntOrNull() ?: -1,
                    parser.getAttributeValue(null, "height")?.toIntOrNull() ?: -1
                )
                "HTMLResource" -> companion?.html = text(parser)
                "CompanionClickTracking" -> companion?.let { c ->
                    text(parser)?.let { url ->
                        val key = "${c.width}x${c.height}"
                        // The key is width x height as written, so 300 and 250 give "300x250", and
                        // a missing or non-numeric size gives -1, as in "-1x-1". Each click url is
                        // appended to that key's list.
                        c.clickUrls[key] = c.clickUrls[key].orEmpty() + CompanionClick(url)
                    }
                }
                "Linear" -> linear = AdCreative().apply { skipOffset = parser.getAttributeValue(null, "skipoffset") }
                "Duration" -> linear?.duration = text(parser)
                "AdParameters" -> linear?.adParams = text(parser)?.let { AdMetaData.AdParams(it) }
                "Tracking" -> {
                    val event = parser.getAttributeValue(null, "event")
                    // Inside an open Companion the tracker goes to that companion, and anywhere
                    // else to the current creative's list; the event may be null.
                    text(parser)?.let { (companion?.trackingEvents ?: trackers).add(VastTracker(event, it)) }
                }
                "ClickThrough" -> creative?.url = text(parser)
                "ClickTracking" -> text(parser)?.let { clicks.add(it) }
                "CompanionClickThrough" -> creative?.companionClickUrl = text(parser)
                "NonLinearClickThrough" -> creative?.nonLinearClickUrl = text(parser)
                "MediaFile" -> files.add(VastMediaFile().apply {
                    deliveryType = parser.getAttributeValue(null, "delivery")
                    mimeType = parser.getAttributeValue(null, "type")
                    width = parser.getAttributeValue(null, "width")
                    height = parser.getAttributeValue(null, "height")
                    bitrate = parser.getAttributeValue(null, "bitrate")
                    minBitrate = parser.getAttributeValue(null, "minBitrate")
                    url = text(parser)
                })
            }
        }
        info.creatives = creatives
        info.impressions = impressions
        // A wrapper's Error url becomes its errorSource, which resolve passes down to the ads the
        // wrapper yields; an inline ad keeps the url in info.mediaUrl.
        if (isWrapper) {
            ad.wrapper = info
            ad.errorSource = VastAd.ErrorSource(errorUrl)
        } else {
            info.mediaUrl = errorUrl
            ad.adTitle = info.title
            ad.mediaInfo = info
        }
    }

    /** The trimmed text (CDATA included) of the current element; null when empty. */
    private fun text(parser: XmlPullParser): String? {
        val value = parser.nextText()?.trim()
        return if (value.isNullOrEmpty()) null else value
    }
}
