/*
 * Turns an ad response into a scrolling RecyclerView inside adView and fires each ad's impression
 * and click tracker URLs, resending a URL only after a failed send. renderAds parses the response
 * into adList and image elements. On the main thread it then builds the adapter, picks a
 * horizontal strip in portrait or a grid otherwise, and installs linearScrollListener. On each
 * scroll, trackImpression checks every visible position and fires an ad's impression URLs once
 * more than half of its cell is on screen; taps reach reportClick through the adapter's click
 * listener. showSeeAll moves the same list into a grid in another container, resetLayout and
 * updateLayoutForOrientation rebuild its layout manager, and trackerStates is shared by every
 * tracking path.
 */
package com.galsavik.jioads.xrayview.controller

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.media.util.AdUtils
import app.media.util.Logger
import ads.listeners.AdViewController
import ads.request.HttpRequestSender
import ads.request.MediaDownloader
import ad.nativeview.ImageElement
import tornevan.ErrorRequestModel
import com.galsavik.jioads.adinterfaces.JioAdError
import com.galsavik.jioads.adinterfaces.JioAdView
import com.galsavik.jioads.adinterfaces.JioAds
import com.galsavik.jioads.network.NetworkTaskListener
import com.evvolin.vidgyorlivemidroll.R
import xray.PrismAdModel
import xray.PrismResponseParser
import xray.XrayItemAdapter

/**
 * Controller that renders X-Ray ads as a list or a See All grid and fires their impression and click trackers
 */
class JioXrayAdViewController(
    val adView: JioAdView?,
    val context: Context?,
    private val adViewListener: AdViewController?,
    private val imageSizes: IntArray?,
) {
    private val pendingText = ""

    /**
     * Replaced as a whole by each renderAds call. Its indices are the adapter positions used by
     * trackImpression, reportClick and fireImpression, and those methods write each item's
     * ccbString back into it.
     */
    var adList = ArrayList<PrismAdModel>()
        private set

    /**
     * The same object as context, not a separate copy, so every null check on it is a check on
     * context.
     */
    val appContext = context

    // Tracker URL -> 0 sent, 1 succeeded, 2 failed (sent again on next view or click)
    private var trackerStates = HashMap<String, Int>()

    /**
     * Image elements from the last parse; only cacheImages reads them.
     */
    private var imageElements = HashMap<String, ImageElement>()

    /**
     * Read once at construction, so a spot id set on adView later does not reach the built
     * tracking URLs.
     */
    private val adSpotId = adView?.adSpotId

    /**
     * Both ids are fetched once when the controller is built and reused for every click and
     * impression URL.
     */
    private val subscriberId = adViewListener?.getSubscriberId()
    private val advertisingId = adViewListener?.getAdvertisingId()

    /**
     * Inflated anew by each renderAds run; until then it is null and every recyclerView?. call in
     * the other methods does nothing.
     */
    private var recyclerView: RecyclerView? = null

    /**
     * Chooses the visibility test in trackImpression outside grid mode: portrait measures visible
     * width, and any other value measures visible height.
     */
    private var orientation = Configuration.ORIENTATION_UNDEFINED

    /**
     * Set by renderAds and showSeeAll and cleared by hideAd; hideAd does its work only while this
     * is true.
     */
    private var adCached = false

    /**
     * True from showSeeAll until the next resetLayout or renderAds. While it is true,
     * trackImpression uses the height test and updateLayoutForOrientation keeps a grid.
     */
    private var gridMode = false

    private val placeholder = ""
    /**
     * The container last given to showSeeAll; resetLayout empties it.
     */
    private var seeAllContainer: ViewGroup? = null

    /**
     * Size of adList at the last render that found ads; it stays 0 until then.
     */
    var adCount = 0

    /**
     * Installed by renderAds and removed by showSeeAll. The cast works for both layouts renderAds
     * sets, since GridLayoutManager extends LinearLayoutManager, but any other manager type would
     * make it throw.
     */
    val linearScrollListener: RecyclerView.OnScrollListener =
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int
            ) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager

                // Get the first visible item in the scroll event
                val firstVisibleIndex = layoutManager.findFirstVisibleItemPosition()

                // Get the last visible item in the scroll event
                val lastVisibleIndex = layoutManager.findLastVisibleItemPosition()

                val recyclerViewRect = Rect()
                recyclerView.getGlobalVisibleRect(recyclerViewRect)
                var innerIndex = firstVisibleIndex
                // Each scroll event rechecks every visible position. trackerStates, not this loop,
                // keeps a cell that stays visible from firing more than once.
                while (innerIndex <= lastVisibleIndex) {
                    trackImpression(innerIndex, layoutManager)
                    innerIndex++
                }
            }
        }

    /**
     * Used while the See All grid is shown. Both branches read the same first and last visible
     * positions, since GridLayoutManager inherits them from LinearLayoutManager; the type test
     * only changes which cast runs.
     */
    private val gridScrollListener: RecyclerView.OnScrollListener =
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int
            ) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager: LinearLayoutManager
                var firstVisibleIndex = 0
                var lastVisibleIndex = 0


                if (recyclerView?.layoutManager is GridLayoutManager) {
                    layoutManager = recyclerView?.layoutManager as GridLayoutManager
                    firstVisibleIndex = layoutManager.findFirstVisibleItemPosition()
                    lastVisibleIndex = layoutManager.findLastVisibleItemPosition()

                }else{
                    layoutManager = recyclerView?.layoutManager as LinearLayoutManager
                    firstVisibleIndex = layoutManager.findFirstVisibleItemPosition()
                    lastVisibleIndex = layoutManager.findLastVisibleItemPosition()

                }

                val recyclerViewRect = Rect()
                recyclerView.getGlobalVisibleRect(recyclerViewRect)
                var innerIndex = firstVisibleIndex
                // showSeeAll adds this listener on every call, so repeated calls can run this loop
                // twice per scroll. The 0 written to trackerStates before each send keeps a URL
                // from being fired twice.
                while (innerIndex <= lastVisibleIndex) {
                    trackImpression(innerIndex, layoutManager)
                    innerIndex++
                }

            }
        }


    /**
     * Restores the list layout and clears the See All container
     */
    fun resetLayout() {
        val recyclerViewLayoutParams: RelativeLayout.LayoutParams?
        var resources: Resources? = null
        var configuration: Configuration? = null
        // The field that steers impression tracking follows the layout chosen here. Only portrait
        // gives the horizontal strip; landscape, undefined and a null context fall back to the
        // vertical list.
        orientation = Configuration.ORIENTATION_UNDEFINED
        if (appContext == null) {
            resources = null
        } else {
            // Get the current resources
            resources = appContext.resources
        }
        if (resources == null) {
            configuration = null
        } else {
            // Get the current configuration
            configuration = resources.configuration
        }
        if (configuration != null && configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientation = Configuration.ORIENTATION_PORTRAIT
        }
        if (appContext != null && orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait mode, show the ads in a horizontal strip
            recyclerViewLayoutParams =
                RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            // Only the layout manager and layout params change here. The adapter, the items and
            // any installed scroll listener stay as they are, so a grid listener added by
            // showSeeAll remains.
            recyclerView?.layoutManager =
                LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false)
        } else {
            recyclerViewLayoutParams =
                RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            recyclerView?.layoutManager =
                LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false)
        }
        recyclerView?.layoutParams = recyclerViewLayoutParams
        // Leaving grid mode makes trackImpression choose the width or height test by orientation
        // again.
        gridMode = false
        // Emptying the See All container detaches adView from it if showSeeAll put it there,
        // before the listener's resetAd runs.
        seeAllContainer?.removeAllViews()
        adViewListener?.resetAd()
    }


    /**
     * Rendering of xray ads
     */
    fun renderAds(responseString: String?, colCount: Int?) {
        gridMode = false
        // Throws if context is null or not an Activity, before anything is parsed.
        val activity = context as Activity
        // Set at each render; trackImpression uses this value to pick the width or height test,
        // and resetLayout and updateLayoutForOrientation set it again when they switch the layout.
        orientation = activity.resources.configuration.orientation

        // The returned pair carries the ad items first and the image elements second.
        val resultPair =
            PrismResponseParser.parse(responseString, imageSizes)


        // Grab the items
        adList = resultPair.first
        imageElements = resultPair.second

        // An empty parse skips rendering entirely and reports a no-fill error instead.
        if (adList.size > 0) {

            // check and cache ad
            if (adView?.isPrismMediaCachingEnabled == true) {
                // Caching starts before the post below and nothing waits for it, so rendering goes
                // ahead whether or not the images are stored.
                cacheImages(this.imageElements)
            }
            // View creation and attachment run on the main thread; the parse above ran on the
            // calling thread.
            Handler(Looper.getMainLooper()).post( object : Runnable {
                override fun run() {

                    adViewListener?.resetAd()


                    // adList is read again here because a later renderAds call can replace it
                    // before this runnable runs.
                    if (adList.size > 0 && appContext != null) {

                        adCount = adList.size
                        Logger.logDebug(("Ad size is $adCount"))

                        // imageSizes holds the item width at index 0 and the height at index 1. A
                        // null array gives null sizes, and the portrait layout then throws when it
                        // needs the width.
                        val itemWidth = imageSizes?.get(0)
                        val itemHeight = imageSizes?.get(1)
                        Logger.logDebug("Ad cached, rendering started, width = $itemWidth, height = $itemHeight")


                        // Setup the item adapter
                        val itemAdapter = XrayItemAdapter(
                            adList, appContext, 0,adView, adViewListener,
                            object : XrayItemAdapter.OnItemClickListener {
                                override fun onItemClick(
                                    clickedItem: PrismAdModel,
                                    position: Int
                                ) {

                                    // Click state is keyed by tracker URL, not by item, so a URL
                                    // shared by two items fires only for the first tap. Example:
                                    // the first tap stores 0 and sends; success turns it into 1
                                    // and later taps only log; a failure turns it into 2 and the
                                    // next tap sends again.
                                    val clickURLs = clickedItem.clickTrackerUrls
                                    for (clickURL: String in clickURLs) {
                                        if (trackerStates != null && trackerStates.containsKey(clickURL) && trackerStates.get(
                                                clickURL
                                            ) != null && trackerStates.get(clickURL) == 2
                                        ) {
                                            trackerStates.put(clickURL, 0)
                                            reportClick(clickURL, position);
                                        } else if (trackerStates != null && !trackerStates.containsKey(
                                                clickURL
                                            )
                                        ) {
                                            trackerStates.put(clickURL, 0)
                                            reportClick(clickURL, position);
                                        } else {
                                            Logger.logError("click tracker already fired")
                                        }
                                    }
                                }
                            }, itemWidth, itemHeight, AdUtils.isTvDevice(appContext)
                        )


                        val layoutInflater =
                            LayoutInflater.from(context)

                        // Inflated with no parent, so the layout params set below are the only
                        // ones it gets.
                        recyclerView = layoutInflater.inflate(
                            R.layout.prism_recyclerview,
                            null,
                            false
                        ) as RecyclerView


                        adView?.removeAllViews()

                        val parentView = if (adView?.parent != null) {
                            adView.parent as ViewGroup
                        } else {
                            null
                        }

                        // Clearing the parent also detaches adView itself and any views beside it,
                        // so adView is left without a parent here.
                        parentView?.removeAllViews()

                        val recyclerViewLayoutParams: RelativeLayout.LayoutParams?
                        val resources: Resources = appContext!!.resources
                        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                            // Portrait mode, horizontal strip with fixed item width
                            recyclerViewLayoutParams = RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                            // checkLayoutParams is overridden to set every child's width to the
                            // configured item width and then accept the params, so every cell in
                            // the strip gets that fixed width whatever the item layout says.
                            recyclerView?.layoutManager = object: LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false){
                                override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean {
                                    if(lp != null){
                                        lp.width = itemWidth!!
                                    }
                                    return true
                                }
                            }

                        } else {
                            // Landscape mode, vertical grid of colCount columns
                            recyclerViewLayoutParams = RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                            // A null colCount gives one column; a value below 1 makes
                            // GridLayoutManager throw.
                            recyclerView?.layoutManager =
                                GridLayoutManager(appContext, colCount ?: 1)

                        }
                        recyclerView?.layoutParams = recyclerViewLayoutParams


                        // Update the adapter
                        recyclerView?.adapter = itemAdapter
                        // After 100 ms the first attached child, if any, takes focus and announces
                        // it to accessibility services. If the list has not laid out yet,
                        // getChildAt returns null and nothing happens.
                        recyclerView?.postDelayed({
                            val viewMain = recyclerView?.getChildAt(0)
                            viewMain?.requestFocus()
                            viewMain?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                        }, 100L)

                        // Register scroll viewer to check when the ad becomes visible
                        recyclerView?.addOnScrollListener(linearScrollListener)


                        // apply theme
                        if (AdUtils.getDeviceType(context) == 4) {
                            // Device type 4 always gets the dark background, whatever the night
                            // mode.
                            adView?.setBackgroundColor(Color.parseColor("#353535"))
                        } else {
                            var currentNightMode: Int? = null
                            if (appContext != null && appContext.resources != null && appContext.resources.configuration != null) {
                                currentNightMode =
                                    appContext.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
                            }
                            // A null mode, which occurs when no configuration was available,
                            // matches no branch and leaves the background unchanged.
                            when (currentNightMode) {
                                Configuration.UI_MODE_NIGHT_NO -> adView?.setBackgroundColor(
                                    Color.parseColor(
                                        "#F5F5F5"
                                    )
                                ) // Night mode is not active, we're using the light theme

                                Configuration.UI_MODE_NIGHT_YES -> adView?.setBackgroundColor(
                                    Color.parseColor(
                                        "#353535"
                                    )
                                ) // Night mode is active, we're using dark theme

                                Configuration.UI_MODE_NIGHT_UNDEFINED -> adView?.setBackgroundColor(
                                    Color.parseColor(
                                        "#F5F5F5"
                                    )
                                )

                            }
                        }
                        // The list becomes visible only here, after the layout, adapter, listener
                        // and background are all in place.
                        adView?.addView(recyclerView)

                        // Marks the ad as shown so that hideAd will tear it down.
                        adCached = true

                    } else {
                        Logger.logError("Ad is not cached")
                    }
                }
            })
        } else {
            Logger.logError("No Ad in inventory")
            // Reported with LOW severity under the loadPrism label; no view work is done on this
            // path.
            val error: JioAdError = JioAdError.create(JioAdError.JioAdErrorType.ERROR_NOFILL)

            error.setErrorDescription("No Ad in Inventory")

            adViewListener?.onAdError(
                error,
                false,
                ErrorRequestModel.Severity.LOW,
                "",
                "loadPrism",
                "JioXrayAdViewController"
            )

        }
    }

    /**
     * Shows the See All Grid with X Ray Ad
     */
    fun showSeeAll(container: View, itemWidth: Int, itemHeight: Int) {
        // Both checks only log on failure and leave the current layout as it is, so this works
        // only after a render that found ads.
        if (context != null) {

            if (adList.isNotEmpty()) {

                gridMode = true


                // Nested scrolling is turned off so the grid handles its own scrolling instead of
                // handing it to a nested-scrolling parent.
                recyclerView?.setNestedScrollingEnabled(false);

                // Swapping the listeners, together with gridMode set above, makes impressions
                // follow the grid's visible-height test.
                recyclerView?.removeOnScrollListener(linearScrollListener);
                recyclerView?.addOnScrollListener(gridScrollListener)

                // The column count comes from the activity and the item width at imageSizes[0]; a
                // null imageSizes throws here.
                val gridLayoutManager =
                    GridLayoutManager(
                        appContext,
                        AdUtils.calculateColumnCount(
                            context as Activity,
                            imageSizes?.get(0)!!,
                            AdUtils.isTvDevice(context as Activity)
                        )
                    )
                recyclerView?.setLayoutManager(gridLayoutManager)

                recyclerView?.postDelayed({
                    val viewMain = recyclerView?.getChildAt(0)
                    viewMain?.requestFocus()
                    viewMain?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                }, 100L);

                adCached = true

                // The cast throws if container is not a ViewGroup. The stored container is the one
                // resetLayout later empties.
                seeAllContainer = container as ViewGroup?
                if (seeAllContainer != null) {

                    seeAllContainer?.removeAllViews()

                    if (recyclerView?.layoutParams is RelativeLayout.LayoutParams) {
                        val params = recyclerView?.layoutParams as RelativeLayout.LayoutParams?
                        params?.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
                    } else if (recyclerView?.layoutParams is FrameLayout.LayoutParams) {
                        val params = recyclerView?.layoutParams as FrameLayout.LayoutParams
                        params.gravity = Gravity.CENTER_HORIZONTAL
                    }

                    val layoutParams = RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )

                    recyclerView?.layoutParams = layoutParams

                    adView?.setGravity(Gravity.CENTER)

                    // adView moves into the See All container, and the listener is then told about
                    // it through attachView.
                    seeAllContainer?.addView(adView)


                    adViewListener?.attachView(adView)
                } else {
                    Logger.logError("See All container is null")
                }


            } else {
                Logger.logError("Ad List is empty")
            }

        } else {
            Logger.logError("Context is empty")
        }

    }


    /**
     * Caching images set
     */
    private fun cacheImages(nativeImageElementSet: HashMap<String, ImageElement>) {
        // Entries whose element is null are skipped, so only keys that have an image URL are
        // downloaded.
        val imageUrlMap: MutableMap<String, String> = HashMap()
        for (element: String in nativeImageElementSet.keys) {
            if (nativeImageElementSet[element] != null) {
                imageUrlMap.put(element, nativeImageElementSet[element]!!.url)
            }
        }
        // Download results go to PrismImageCacheCallback, whose onComplete does nothing, so
        // whether caching succeeds or fails has no effect on this controller.
        val mediaDownloader = MediaDownloader(
            appContext!!,
            imageUrlMap,
            "",
            "",
            true,
            JioAds.MediaType.IMAGE,
            PrismImageCacheCallback(),
            true,
            ""
        )
        mediaDownloader.start()
    }

    /**
     * Reporting click
     */
    private fun reportClick(clickURL: String?, pos: Int) {
        // The local copy lets the callbacks below use clickURL!! after the non-null check. All
        // four conditions must hold or nothing is sent.
        var clickURL = clickURL
        if (appContext != null && clickURL != null && !TextUtils.isEmpty(clickURL) && adView?.getAdType() != null) {
            var sessionId: String? = null
            // pos must be a valid adList index. The session string is created once per ad item and
            // stored back, so later trackers of that item reuse it; for example, the first
            // impression of item 2 creates it and a later tap on item 2 reuses it.
            var prismAdModel = adList.get(pos)
            if (TextUtils.isEmpty(prismAdModel.ccbString)) {
                sessionId = AdUtils.getCcbString(context, adSpotId)
                prismAdModel.ccbString = sessionId
                adList.set(pos, prismAdModel)
            } else {
                sessionId = prismAdModel.ccbString
            }


            // The state stays under the tapped tracker URL, not under the URL built from it.
            val trackingUrl = AdUtils.buildTrackingUrl(
                appContext!!,
                clickURL,
                adSpotId,
                sessionId,
                advertisingId,
                subscriberId,
                null,
                null,
                adView?.getAdType(),
                "",
                1,
                false,
                adView?.getPackageName(),
                "1",
                adView,
                true
            )
            Logger.logDebug("${adView!!.adSpotId}: Reporting click to server.Click url = $trackingUrl")
            val httpRequestSender = HttpRequestSender(appContext!!)
            // The trim drops leading and trailing characters up to and including space, as Java's
            // String.trim does. The callback then records 1 on success or 2 on failure, and a 2
            // lets onItemClick resend.
            httpRequestSender.sendRequest(0, trackingUrl?.trim { it <= ' ' }, null, null, 0,
                object : NetworkTaskListener {
                    override fun onSuccess(response: String?, headerFields: Map<String?, String?>?) {


                        if (trackerStates != null) {
                            trackerStates.put(clickURL!!, 1)
                        }
                    }

                    override fun onError(responseCode: Int, error: Any?) {
                        if (trackerStates != null) {
                            trackerStates.put(clickURL!!, 2)
                        }
                    }
                }, adView?.isUsingVolley, true)
        }
    }

    /**
     * Removes the rendered list from adView and tells the listener the ad has finished. A second
     * call before another render only logs, because adCached is cleared here.
     */
    fun hideAd() {
        if (adCached) {
            adCached = false
            adView?.removeAllViews()

            adViewListener?.onVideoFinished(false, false)
        } else {

            Logger.logError("Ad not cached")
        }
    }

    /**
     * Returns the share of the view's measured width that is on screen, or 0 when no part is
     * visible. Example: a 300 px wide cell with 120 px visible gives 40, below the 50 needed for
     * an impression, while 180 px visible gives 60.
     */
    private fun getWidthVisiblePercent(v: View): Double {
        val r = Rect()
        val isVisible = v.getLocalVisibleRect(r)
        val percentage = r.width().toDouble() / v.measuredWidth * 100

        return if (isVisible) percentage else 0.0
    }

    /**
     * Works like getWidthVisiblePercent but along the height; it is used for grid mode and for
     * non-portrait lists.
     */
    private fun getHeightVisiblePercent(v: View): Double {
        val r = Rect()
        val isVisible = v.getLocalVisibleRect(r)
        val percentage = r.height().toDouble() / v.measuredHeight * 100

        return if (isVisible) percentage else 0.0
    }

    /**
     * Positions that are not laid out give a null view and are skipped. The percentage must be
     * strictly above 50, so a cell exactly half visible does not count.
     */
    private fun trackImpression(position: Int, layoutManager: RecyclerView.LayoutManager) {
        val view = layoutManager.findViewByPosition(position)
        if (view != null) {
            // Grid mode takes priority over orientation, so the See All grid always uses the
            // height test, even in portrait.
            if (gridMode) {
                if (getHeightVisiblePercent(view) > 50) {
                    // Checking for Impression
                    var prismAdModel = adList.get(position)
                    // A URL absent from trackerStates, or one whose last send failed (2), is set
                    // to 0 and fired. A URL at 0 (in flight) or 1 (succeeded) is skipped, so a
                    // cell that stays on screen across many scroll events fires once.
                    for (impressionURL in prismAdModel.impressionTrackerUrls) {
                        if (trackerStates != null && trackerStates.get(impressionURL) != null && trackerStates.get(
                                impressionURL
                            ) == 2
                        ) {
                            trackerStates.put(impressionURL, 0)
                            fireImpression(impressionURL, position)
                        } else if (trackerStates != null && !trackerStates.containsKey(impressionURL)) {
                            trackerStates.put(impressionURL, 0)
                            fireImpression(impressionURL, position)
                        }
                    }
                }
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // The portrait strip scrolls sideways, so visibility is measured along the width
                // here.
                if (getWidthVisiblePercent(view) > 50) {
                    // Checking for Impression
                    var prismAdModel = adList.get(position)
                    for (impressionURL in prismAdModel.impressionTrackerUrls) {
                        if (trackerStates != null && trackerStates.get(impressionURL) != null && trackerStates.get(
                                impressionURL
                            ) == 2
                        ) {
                            trackerStates.put(impressionURL, 0)
                            fireImpression(impressionURL, position)
                        } else if (trackerStates != null && !trackerStates.containsKey(impressionURL)) {
                            trackerStates.put(impressionURL, 0)
                            fireImpression(impressionURL, position)
                        }
                    }
                }
            } else {
                // Landscape and undefined orientation both use the height test, which matches a
                // vertical list or grid.
                if (getHeightVisiblePercent(view) > 50) {
                    // Checking for Impression
                    var prismAdModel = adList.get(position)
                    for (impressionURL in prismAdModel.impressionTrackerUrls) {
                        if (trackerStates != null && trackerStates.get(impressionURL) != null && trackerStates.get(
                                impressionURL
                            ) == 2
                        ) {
                            trackerStates.put(impressionURL, 0)
                            fireImpression(impressionURL, position)
                        } else if (trackerStates != null && !trackerStates.containsKey(impressionURL)) {
                            trackerStates.put(impressionURL, 0)
                            fireImpression(impressionURL, position)
                        }
                    }
                }

            }
        }
    }

    /**
     * Mirrors reportClick but also passes the ad view's metadata and the listener's campaign id
     * into the built URL. It needs only a context and a non-empty URL.
     */
    private fun fireImpression(impressionURL: String, pos: Int) {
        if (appContext != null && !TextUtils.isEmpty(impressionURL)) {
            var sessionId: String? = null
            var prismAdModel = adList.get(pos)
            if (TextUtils.isEmpty(prismAdModel.ccbString)) {
                sessionId = AdUtils.getCcbString(context, adSpotId)
                prismAdModel.ccbString = sessionId
                adList.set(pos, prismAdModel)
            } else {
                sessionId = prismAdModel.ccbString
            }


            val impressionUrl = AdUtils.buildTrackingUrl(
                appContext!!,
                impressionURL,
                adSpotId,
                sessionId,
                advertisingId,
                subscriberId,
                adView?.getMetaData(),
                null,
                adView?.getAdType(),
                "",
                1,
                false,
                adView?.getPackageName(),
                adViewListener?.getCampaignId(adView?.adId),
                adView,
                false
            )
            Logger.logDebug("${adView!!.adSpotId}: Informing impression to server.Impression url = $impressionUrl")
            val httpRequestSender = HttpRequestSender(appContext!!)
            httpRequestSender.sendRequest(0, impressionUrl?.trim { it <= ' ' }, null, null, 0,
                object : NetworkTaskListener {
                    // The result is stored under the raw impressionURL, the same key
                    // trackImpression checks, so only a failure (2) lets a later scroll resend it.
                    override fun onSuccess(response: String?, headerFields: Map<String?, String?>?) {
                        Logger.logDebug("Impression Url success")
                        if (trackerStates != null) {
                            trackerStates.put(impressionURL, 1)
                        }
                    }

                    override fun onError(responseCode: Int, error: Any?) {
                        Logger.logDebug("Impression Url failed")
                        if (trackerStates != null) {
                            trackerStates.put(impressionURL, 2)
                        }
                    }
                }, adView?.isUsingVolley, true)
        }
    }


    /**
     * Receives the results of the download started by cacheImages; onComplete ignores them.
     */
    class PrismImageCacheCallback internal constructor() :
        MediaDownloader.DownloadCallback {

        override fun onComplete(results: Map<String, MediaDownloader.CacheResponse>?) {

        }

    }


    /**
     * Throws if context is null or not an Activity. In grid mode, both orientations rebuild the
     * grid with a freshly computed column count, so rotating changes only how many columns fit.
     */
    fun updateLayoutForOrientation() {
        val activity = context as Activity
        val currentOrientation = activity.resources.configuration.orientation

        if(gridMode){
            val recyclerViewCols =
                AdUtils.calculateColumnCount(
                    context as Activity,
                    imageSizes?.get(0)!!,
                    AdUtils.isTvDevice(context as Activity)
                )

            Logger.logDebug("Count of columns $recyclerViewCols")

            if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {

                recyclerView?.layoutManager = GridLayoutManager(context, recyclerViewCols)

            } else if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                // In case of orientation changed from landscape to portrait
                recyclerView?.layoutManager = GridLayoutManager(context, recyclerViewCols)
            }
        }
        else{
            var recyclerViewLayoutParams:  RelativeLayout.LayoutParams? = null
            // Outside grid mode the stored orientation follows the device, so trackImpression
            // switches between the width and height tests.
            orientation = currentOrientation

            // Orientations other than landscape and portrait keep the current layout manager and
            // leave the params null.
            if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) { // Landscape mode, vertical list
                recyclerView?.layoutManager =
                    LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                recyclerViewLayoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )

            } else if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) { // In case of orientation changed from landscape to portrait
                recyclerView?.layoutManager =
                    LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                recyclerViewLayoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )

            }
            recyclerView?.layoutParams = recyclerViewLayoutParams
            // Clearing adView's parent detaches adView and its siblings before adView is refilled
            // with the list.
            if(adView?.parent != null) {
                (adView?.parent as ViewGroup).removeAllViews()
            }
            adView?.removeAllViews()
            adView?.addView(recyclerView)
            adViewListener?.resetAd()
        }
    }


    /**
     * Returns adCount, the item count from the last render that found ads, or 0 before any such
     * render.
     */
    fun getAdCountValue(): Int {
        return adCount
    }

}
