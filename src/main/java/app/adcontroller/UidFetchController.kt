/*
 * Resolves and caches two device identifiers for ad requests: an advertising id and a subscriber
 * id (UID). On phones, startPhoneUidFetch reads the advertising id from the Google Play services
 * AdvertisingIdClient through reflection, then calls fetchUid. fetchUid tries the in-memory uid,
 * then the stored id, then a network call that runs only on one ISP. On STB, fetchAdvidUidForStb
 * queries a content provider and falls back to the Play services id. Ids, the LAT flag and the
 * in-progress flags live in the companion, so every caller shares them. startUidFetchHandler
 * registers listeners behind a two-second timer, and cancelUidFetchHandler notifies and clears
 * them once, whether it is reached by the timer or by a finished fetch.
 */
package app.adcontroller

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.text.TextUtils
import ads.listeners.ResultCallback
import ads.listeners.UidFetchListener
import ads.request.HttpRequestSender
import app.media.util.AdUtils
import app.media.util.Logger
import app.media.util.PrefsStore
import com.galsavik.jioads.adinterfaces.JioAdError
import com.galsavik.jioads.adinterfaces.JioAds
import com.galsavik.jioads.network.NetworkTaskListener
import org.json.JSONObject
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * Used as a singleton obtained through getController; only the timer and the uid field belong to
 * the instance, and everything else is shared companion state.
 */
class UidFetchController {

    companion object {
        /**
         * Created lazily by getController and set back to null by destroy, so the next
         * getController builds a fresh instance.
         */
        private var instance: UidFetchController? = null

        /**
         * Stays null until the first getController call and again after destroy;
         * startUidFetchHandler adds a listener only while this list exists, so a listener
         * registered in either window is dropped silently.
         */
        private var uidFetchListeners: MutableList<UidFetchListener>? = null

        /**
         * Cached advertising id. It is filled from preferences, the STB content provider or Play
         * services, and it is set to null when limit-ad-tracking is on.
         */
        private var advertisingId: String? = null

        /**
         * Resolved UID. notifyListener reports success whenever this is non-empty, whichever step
         * set it.
         */
        private var subscriberId: String? = null
        private var isLatEnabled = false
        /**
         * Raised while an advertising id lookup runs; every exit path of the fetch methods lowers
         * it again.
         */
        private var isFetchingAdvid = false
        /**
         * Guard read by fetchUid: while it is true, a second call fails immediately with "already
         * processing", so each outcome of a network fetch must clear it.
         */
        private var isFetchingUid = false
        /**
         * Passed to every HttpRequestSender.sendRequest call; it is overwritten by each
         * getController call, so the last caller's value wins.
         */
        private var isVolleyEnabled = false

        fun getAdvertisingId(): String? {
            return advertisingId
        }

        fun getSubscriberId(): String? {
            return subscriberId
        }

        fun isFetchingAdvid(): Boolean {
            return isFetchingAdvid
        }

        fun isLatEnabled(): Boolean {
            return isLatEnabled
        }

        fun isFetchingUid(): Boolean {
            return isFetchingUid
        }

        /**
         * Inside the companion, this refers to the companion object, so the shared field is
         * written.
         */
        fun setSubscriberId(subscriberId: String?) {
            this.subscriberId = subscriberId
        }

        /**
         * Used by the network callbacks to release the fetchUid guard once a response or error
         * arrives.
         */
        fun setFetchingUid(fetchingUid: Boolean) {
            isFetchingUid = fetchingUid
        }

        /**
         * Synchronized on the companion, so concurrent first calls still create one instance and
         * one listener list, which are always created together.
         */
        @Synchronized
        fun getController(isVolleyEnabled: Boolean): UidFetchController? {
            if (instance == null) {
                uidFetchListeners = ArrayList()
                instance = UidFetchController()
            }
            // Updated even when the instance already exists, so it affects later requests from
            // every caller.
            this.isVolleyEnabled = isVolleyEnabled
            return instance
        }
    }

    /**
     * Single-thread scheduler for the two-second timeout. A non-null value means a timeout is
     * pending, and cancelUidFetchHandler uses it as the marker that listeners have not yet been
     * notified.
     */
    private var uidTimer: ScheduledExecutorService? = null
    /**
     * Instance field rather than companion state, so it is lost when destroy is followed by a new
     * getController; fetchUid prefers it over the stored id.
     */
    private var uid: String? = null
    /*
     * Method to get the Advertisement Id
     */

    fun startPhoneUidFetch(context: Context?): Unit {
        // Any exception is logged and swallowed, so registered listeners then learn of the end
        // only through the timer.
        try {
            Logger.logInfo("Fetching advid for Phone")
            fetchPhoneAdvid(context)
        } catch (e: Exception) {
            Logger.logError(AdUtils.getStackTraceString(e))
        }
    }

    fun startStbAdvidFetch(context: Context): Unit {
        try {
            Logger.logInfo("Fetching advid uid for STB")
            fetchStbAdvidUid(context)
        } catch (e: Exception) {
            Logger.logError(AdUtils.getStackTraceString(e))
        }
    }

    //This is for STB
    private fun fetchStbAdvidUid(context: Context) {
        // Either outcome of the STB fetch stops the timer and notifies the listeners registered
        // with startUidFetchHandler.
        Logger.logDebug("Inside fetchSTBAdvidUid")
        fetchAdvidUidForStb(context, object : ResultCallback {
            override fun onSuccess(dataItemList: Any?) {
                Logger.logDebug("onSuccess of fetchAdvidUidForSTB")
                cancelUidFetchHandler()
            }

            override fun onFailure(errorInfo: JioAdError) {
                Logger.logError("onFailure of fetchAdvidUidForSTB")
                cancelUidFetchHandler()
            }
        })
    }

    //This is for STB
    fun fetchAdvidUidForStb(context: Context, dataListener: ResultCallback?) {
        Logger.logDebug("Inside fetchAdvidUidForSTB")
        // Both flags are raised first; each return below lowers them before calling the listener.
        isFetchingAdvid = true
        isFetchingUid = true
        val prefsEditor = PrefsStore.getSharedPreferences(context, "common_prefs").edit()
        // This flag becomes true once an advertising id from the content provider or the Android
        // TV path has been stored.
        val receivedFromCP =
            PrefsStore.getValue(context, 4, "common_prefs", "isReceivedFromCP", false) as Boolean
        var advid: String? = null
        var uid: String? = null
        //Check if subscriber id is present in sharedPref
        Logger.logDebug("Checking subscriberId in sharedPref")
        // The in-memory value wins; the stored subscriber id is read only when none is cached.
        if (TextUtils.isEmpty(subscriberId)) {
            subscriberId = AdUtils.connectionInfo.getStoredSubscriberId(context)
        }
        // loadAdvertisingId fills the cache only when the flag is set and a non-empty id is
        // stored.
        if (TextUtils.isEmpty(advertisingId)) {
            loadAdvertisingId(context)
        }
        try {
            // Skips the provider when an advertising id is known (the flag or the cache) and the
            // UID is either not needed (service disabled) or already present. Example: flag true,
            // service enabled, subscriberId empty gives false, so the provider is queried.
            if ((receivedFromCP || !TextUtils.isEmpty(advertisingId)) && (JioAds.getInstance().isUidServiceDisabled() || !TextUtils.isEmpty(
                    subscriberId
                ))
            ) {
                Logger.logDebug("advid & subscriber id are present")
                isFetchingAdvid = false
                isFetchingUid = false
                // The message is used only if subscriberId is empty, for example when the UID
                // service is disabled; otherwise onSuccess receives the subscriber id.
                notifyListener(dataListener, "Exception while computing ADVID or UID for STB")
                return
            }
            Logger.logDebug("Checking in jioads push service")
            val projection = null
            val selection = null
            val selectionArgs = null
            val sortOrder = null
            // Queried with null projection, selection and sort order, so all columns of all rows
            // are returned; only the first row is read below.
            val jioAdsLocalPush =
                Uri.parse("content://com.galsavik.stbadservice.SubscriberIdProvider/cte") // URI for querying id and advertisingId for stb
            val cursor: Cursor? = context.getContentResolver().query(
                jioAdsLocalPush,
                projection,
                selection,
                selectionArgs,
                sortOrder
            )
            // A null or empty cursor takes the else branch and the Play services fallback at 195.
            if (cursor != null && cursor.getCount() > 0) {
                Logger.logDebug("Jioads push service cursor is not null")
                //Fetch advertisement id
                try {
                    // getColumnIndex returns -1 for a missing column, so a provider without this
                    // column leaves advid null without an exception.
                    if (cursor.getColumnIndex("advid") >= 0) {
                        Logger.logInfo("Attempting to fetch advId from JioAdsPushService content provider for STB")
                        cursor.moveToFirst()
                        advid = cursor.getString(cursor.getColumnIndex("advid"))
                        Logger.logDebug("JioAdsPushService advid= " + advid)
                    }
                } catch (e: Exception) {
                    Logger.logError("Exception while getting advid JioAdsPushService for STB")
                    Logger.logError(AdUtils.getStackTraceString(e))
                    // Called with no listener; its result shows up only through advertisingId and
                    // isLatEnabled. When it sets advertisingId, the provider value is no longer
                    // applied at 198.
                    fetchAdvidForAndroidTv(context, null)
                }
                //Fetch uid
                try {
                    // The subid column is read only when the UID service is enabled and no
                    // subscriber id is known yet.
                    if (cursor.getColumnIndex("subid") >= 0 && !JioAds.getInstance()
                            .isUidServiceDisabled() && TextUtils.isEmpty(
                            subscriberId
                        )
                    ) {
                        cursor.moveToFirst()
                        val subid = cursor.getString(cursor.getColumnIndex("subid"))
                        // Both null and empty values are rejected, so uid stays null and the UID
                        // branch below reports failure.
                        if (subid != null && !TextUtils.isEmpty(subid)) {
                            Logger.logInfo("JioAdsPushService UID = " + subid)
                            uid = subid
                        }
                    }
                } catch (e: java.lang.Exception) {
                    Logger.logError("Exception while getting uid from JioAdsPushService for STB")
                    Logger.logError(AdUtils.getStackTraceString(e))
                }
                // The two inner try blocks catch their own errors, so the cursor is closed on
                // every path that reaches this point.
                cursor.close()
            } else {
                Logger.logError("JioAdsPushService contentprovider is null for STB")
                fetchAdvidForAndroidTv(context, null)
            }
            //Handle Advertisement id
            if (TextUtils.isEmpty(advertisingId)) {
                Logger.logInfo("ADVID fetched from content provider : $advid")
                if (!TextUtils.isEmpty(advid)) {
                    //store advId in sharedPref
                    prefsEditor.putString("storeAdvertisingId", advid)
                    prefsEditor.putBoolean("isReceivedFromCP", true)
                    prefsEditor.apply()
                    advertisingId = advid
                }
            }
            Logger.logInfo("ADVID: " + advertisingId)
            if (!TextUtils.isEmpty(advertisingId)) {
                // Saved with the current isLatEnabled, which only the Android TV fallback updates
                // on this path.
                AdUtils.saveAdvertisingId(context, advertisingId, isLatEnabled)
            }
            isFetchingAdvid = false
            //Handle UId
            if (!JioAds.getInstance().isUidServiceDisabled() && TextUtils.isEmpty(subscriberId)) {
                Logger.logInfo("UID fetched from content provider : " + uid)
                // With no uid from the provider, subscriberId is still empty, so notifyListener
                // calls onFailure with this message.
                if (TextUtils.isEmpty(uid)) {
                    isFetchingUid = false
                    notifyListener(dataListener, "Error fetching Subscriber Id from CP For STB")
                    return
                }
                Logger.logDebug("uid present")
                if (TextUtils.isEmpty(subscriberId)) {
                    subscriberId = uid
                }
                Logger.logInfo("UID: " + subscriberId)
                if (!TextUtils.isEmpty(subscriberId)) {
                    // Uses the same preference key as fetchUidFromNetwork, so both paths persist
                    // the UID in one place.
                    AdUtils.storeStringPref(context, "subscriberId_key", uid)
                }
                isFetchingUid = false
                // subscriberId is non-empty at this point, so notifyListener calls onSuccess and
                // the message is not used.
                notifyListener(dataListener, "Error fetching Subscriber Id For STB")
                return
            }
            Logger.logDebug("UID service is disabled or subscriber id is present")
            isFetchingUid = false
            notifyListener(dataListener, "UID service is disabled")
            return
        } catch (e: java.lang.Exception) {
            Logger.logError("Exception while computing ADVID or UID for STB")
        }
        if (TextUtils.isEmpty(advertisingId)) {
            isFetchingUid = false
        }
        //Do callback in case of exception
        isFetchingUid = false
        isFetchingAdvid = false
        // The result still depends only on subscriberId: a subscriber id found before the
        // exception gives onSuccess.
        notifyListener(dataListener, "Error fetching Advertising Id or Subscriber Id For STB")
    }

    /**
     * Android TV fallback for the advertising id. On success it also stores the id in preferences
     * with the isReceivedFromCP flag set to true. When Play services yields no info object,
     * nothing changes and no callback is made.
     */
    private fun fetchAdvidForAndroidTv(context: Context, dataListener: ResultCallback?) {
        Logger.logDebug("inside fetchAdvidForAndroidTV")
        var errorMessage = ""
        val adInfo = getGoogleAdvertisingIdInfo(context)
        if (adInfo != null) {
            try {
                Logger.logInfo("fetching google advid for Android TV")
                // The methods are looked up by name on the runtime class of the info object. A
                // missing method throws, and the catch at 276 handles it.
                adInfo.javaClass.also {
                    val retrievedIsLatEnabled: Boolean =
                        it.getMethod("isLimitAdTrackingEnabled").invoke(adInfo) as Boolean
                    Logger.logDebug("Is LAT enabled for Android TV $retrievedIsLatEnabled ")
                    isLatEnabled = retrievedIsLatEnabled
                    if (!isLatEnabled) {
                        advertisingId = it.getMethod("getId").invoke(adInfo) as String
                        AdUtils.saveAdvertisingId(context, advertisingId, isLatEnabled)
                        isFetchingAdvid = false
                        AdUtils.storePref(context, "storeAdvertisingId", advertisingId)
                        // This flag lets loadAdvertisingId restore the id on later runs without
                        // asking Play services.
                        AdUtils.storePref(context, "isReceivedFromCP", true)
                        Logger.logInfo("Google Advertisement Id for Android TV: " + advertisingId)
                        errorMessage = ""
                    } else {
                        advertisingId = null
                        isFetchingAdvid = false
                        errorMessage = "Limit ad tracking is enabled in device"
                        Logger.logDebug("google: Can't get ADVID for Android TV")
                    }
                }
            } catch (e: java.lang.Exception) {
                Logger.logError("AdvertisingIdClient dependency not found for Android TV")
                isFetchingAdvid = false
                errorMessage = "Error fetching ADVID"
            }
            // Reached only when an info object was obtained. Success means a non-empty
            // advertisingId; otherwise errorMessage explains the failure, for example the LAT
            // case.
            dataListener?.let {
                if (!TextUtils.isEmpty(advertisingId)) {
                    dataListener.onSuccess(advertisingId)
                } else {
                    val jioAdError =
                        JioAdError.create(JioAdError.JioAdErrorType.ERROR_FETCHING_ADVID).apply {
                            setErrorDescription(errorMessage)
                        }
                    dataListener.onFailure(jioAdError)
                }
            }

        }
    }

    /**
     * Idempotent: only the first call after startUidFetchHandler does anything, because it nulls
     * uidTimer. By default ScheduledThreadPoolExecutor still runs delayed tasks after shutdown, so
     * the timer task fires later, finds uidTimer null and returns.
     */
    fun cancelUidFetchHandler() {
        try {
            if (uidTimer != null) {
                Logger.logDebug("Cancelling UID fetch handler")
                uidTimer!!.shutdown()
                uidTimer = null
                if (uidFetchListeners != null) {
                    if (uidFetchListeners != null && !uidFetchListeners!!.isEmpty()) {
                        for (l in uidFetchListeners!!) {
                            // Listeners run on the calling thread, which is either the timer
                            // thread or the thread delivering the fetch callback.
                            l.onUidFetchComplete()
                        }
                        // Cleared so that a later startUidFetchHandler does not notify earlier
                        // listeners a second time.
                        if (uidFetchListeners != null) uidFetchListeners!!.clear()
                    }
                }
            }
        } catch (e: Exception) {
            Logger.logError("Exception in cancelUidFetchHandler")
            e.printStackTrace()
            // The reference is dropped even on failure, so the next startUidFetchHandler creates a
            // new timer.
            uidTimer = null
        }
    }

    /**
     * Returns the instance uid field, which can differ from the shared subscriberId.
     */
    fun getUid(): String? {
        return this.uid
    }

    /* Clears the cached ids, the listeners and the singleton */
    fun destroy() {
        // The LAT flag, the in-progress flags, isVolleyEnabled and this object's uid keep their
        // values; only the fields below are reset.
        Logger.logDebug("Destroying UidFetchController")
        instance = null
        advertisingId = null
        subscriberId = null
        uidFetchListeners = null
        uidTimer = null
    }

    /**
     * Returns the cached id when one is set. Otherwise it restores the stored id only if
     * isReceivedFromCP is true. Example: flag false with "abc" stored returns null and leaves the
     * cache empty.
     */
    fun loadAdvertisingId(context: Context): String? {
        if (TextUtils.isEmpty(advertisingId)) {
            val isReceivedFromCP =
                PrefsStore.getValue(context, 4, "common_prefs", "isReceivedFromCP", false) as Boolean
            val adId =
                PrefsStore.getValue(context, 0, "common_prefs", "storeAdvertisingId", "") as String
            Logger.logDebug("isReceivedFromCP : $isReceivedFromCP")
            if (isReceivedFromCP && !TextUtils.isEmpty(adId)) {
                Logger.logInfo("stored ADVID : $adId")
                advertisingId = adId
            }
        }
        return advertisingId
    }

    /**
     * Phone chain: advertising id, then subscriber id (in memory, stored, then fetchUid). Every
     * branch, including advertising id failure, ends in cancelUidFetchHandler, so registered
     * listeners are notified once the chain settles.
     */
    private fun fetchPhoneAdvid(context: Context?) {
        Logger.logDebug("inside fetchPhoneAdvid")
        fetchAdvertisingIdForPhone(context, object : ResultCallback {
            override fun onSuccess(dataItemList: Any?) {
                Logger.logDebug("UidFetchController: Advertising Id received")
                // With the UID service disabled, the chain stops after the advertising id.
                if (JioAds.getInstance().isUidServiceDisabled()) {
                    Logger.logDebug("UidFetchController: UID service is disabled")
                    cancelUidFetchHandler()
                } else if (TextUtils.isEmpty(subscriberId)) {
                    subscriberId =
                        AdUtils.connectionInfo.getStoredSubscriberId(context)
                    if (TextUtils.isEmpty(subscriberId)) {
                        fetchUid(context, object : ResultCallback {
                            override fun onSuccess(dataItemList: Any?) {
                                // Store the subscriberId in sharedPreference
                                if (context != null) {
                                    AdUtils.updateSubscriberIdPref(context)
                                }
                                Logger.logDebug("UidFetchController: Subscriber Id received")
                                cancelUidFetchHandler()
                            }

                            override fun onFailure(errorInfo: JioAdError) {
                                Logger.logDebug("UidFetchController: Subscriber Id failure")
                                cancelUidFetchHandler()
                            }
                        })
                    } else {
                        Logger.logDebug("UidFetchController: Subscriber Id present")
                        cancelUidFetchHandler()
                    }
                } else {
                    Logger.logDebug("UidFetchController: Subscriber Id present")
                    cancelUidFetchHandler()
                }
            }

            override fun onFailure(errorInfo: JioAdError) {
                Logger.logError("UidFetchController: fetchAdvertisingId failure")
                cancelUidFetchHandler()
            }
        })
    }

    /**
     * The outcome depends only on subscriberId and not on advertisingId. Example: subscriberId
     * "S1" gives onSuccess("S1") even when the message says "Error…"; an empty one gives onFailure
     * with errorMessage as the description.
     */
    private fun notifyListener(dataListener: ResultCallback?, errorMessage: String) {
        Logger.logDebug("returning the listener")
        dataListener?.let {
            if (!TextUtils.isEmpty(subscriberId)) {
                dataListener.onSuccess(subscriberId)
            } else {
                val jioAdError =
                    JioAdError.create(JioAdError.JioAdErrorType.ERROR_FETCHING_ADVID_OR_UID)
                        .apply {
                            setErrorDescription(errorMessage)
                        }
                dataListener.onFailure(jioAdError)
            }
        }
    }

    /**
     * A timer is created only when none is pending, so later callers share the first deadline;
     * their listeners are added but the deadline is not extended.
     */
    fun startUidFetchHandler(uidFetchListener: UidFetchListener?) {
        Logger.logDebug("Inside startUidFetchHandler")
        if (uidFetchListeners != null) {
            uidFetchListeners?.add(uidFetchListener!!)
        }
        if (uidTimer == null) {
            Logger.logDebug("Starting UID Fetch Timer from JioAdView")
            uidTimer = Executors.newScheduledThreadPool(1)
            val task = Runnable {
                Logger.logDebug("Inside run of uidFetchHandler")
                // On timeout, listeners get the same onUidFetchComplete as on normal completion,
                // whether or not an id was found.
                cancelUidFetchHandler()
            }
            //Cancel the fetch after 2 sec
            uidTimer!!.schedule(task, 2, TimeUnit.SECONDS)
        }


    }

    /**
     * Unlike the Android TV variant, this always calls the listener: it reports failure when Play
     * services yields no info object and falls back to the stored id on a reflection error.
     */
    fun fetchAdvertisingIdForPhone(context: Context?, dataListener: ResultCallback?) {
        Logger.logDebug("inside fetchAdvidForPhone")
        var errorMessage = ""
        val adInfo = getGoogleAdvertisingIdInfo(context)
        if (adInfo != null) {
            try {
                Logger.logInfo("fetching google advid")
                isFetchingAdvid = true
                adInfo.javaClass.also {
                    val retrievedIsLatEnabled: Boolean =
                        it.getMethod("isLimitAdTrackingEnabled").invoke(adInfo) as Boolean
                    Logger.logDebug("Is LAT enabled $retrievedIsLatEnabled")
                    isLatEnabled = retrievedIsLatEnabled
                    if (isLatEnabled) {
                        advertisingId = null
                        isFetchingAdvid = false
                        errorMessage = "Limit ad tracking is enabled in device"
                        Logger.logDebug("google: Can't get ADVID")
                        // With LAT on, a null id is saved together with the LAT flag.
                        AdUtils.saveAdvertisingId(context, advertisingId, isLatEnabled)
                    } else {
                        advertisingId = it.getMethod("getId").invoke(adInfo) as String
                        AdUtils.saveAdvertisingId(context, advertisingId, isLatEnabled)
                        isFetchingAdvid = false
                        Logger.logInfo("Google Advertisement Id: " + advertisingId)
                        // This message is read only if getId returned an empty string, because
                        // success is judged by a non-empty advertisingId.
                        errorMessage = "Error fetching Advertising Id"
                    }
                }
            } catch (e: java.lang.Exception) {
                Logger.logError("AdvertisingIdClient dependency not found")
                isFetchingAdvid = false
                // A stored id can still make the result at 465 a success after the Play services
                // call failed.
                advertisingId = AdUtils.getAdvertisingIdFromPrefs(context)
                errorMessage = "Error fetching ADVID"
            }
        } else {
            errorMessage = "Error fetching Advertising Id"
        }


        // Example: LAT on leaves advertisingId null, so onFailure carries "Limit ad tracking is
        // enabled in device".
        dataListener?.let {
            if (!TextUtils.isEmpty(advertisingId)) {
                dataListener.onSuccess(advertisingId)
            } else {
                val jioAdError =
                    JioAdError.create(JioAdError.JioAdErrorType.ERROR_FETCHING_ADVID).apply {
                        setErrorDescription(errorMessage)
                    }
                dataListener.onFailure(jioAdError)
            }
        }

    }

    /**
     * Reflection keeps the Play services identifier library optional. A missing class, a missing
     * method or an exception from the call (getAdvertisingIdInfo blocks and throws on the main
     * thread) all return null.
     */
    private fun getGoogleAdvertisingIdInfo(context: Context?): Any? {
        var adInfo: Any? = null
        try {
            val clazz = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
            val method =
                clazz.getMethod("getAdvertisingIdInfo", Context::class.java)
            adInfo = method.invoke(null, context)
        } catch (e: java.lang.Exception) {
            Logger.logError("AdvertisingIdClient dependency not found")
        }
        return adInfo
    }

    /**
     * Order: disabled service fails; a running fetch fails; LAT on a live network returns; then
     * subscriberId, the uid field, the stored id, and finally the network. Example: empty
     * subscriberId and uid "U9" set subscriberId to "U9" and give onSuccess without any request.
     */
    fun fetchUid(context: Context?, listener: ResultCallback?) {
        try {
            Logger.logDebug("inside fetchUid() for Phone")
            if (JioAds.getInstance().isUidServiceDisabled()) {
                if (listener != null) {
                    Logger.logDebug("UID service is disabled")
                    val jioAdError =
                        JioAdError.create(JioAdError.JioAdErrorType.ERROR_FETCHING_UID).apply {
                            setErrorDescription("UID service is disabled")
                        }
                    listener.onFailure(jioAdError)
                }
                return
            }
            if (isFetchingUid) {
                if (listener != null) {
                    Logger.logError("UID service is already processing")
                    val jioAdError =
                        JioAdError.create(JioAdError.JioAdErrorType.ERROR_FETCHING_UID).apply {
                            setErrorDescription("UID service is already processing")
                        }
                    listener.onFailure(jioAdError)
                }
                return
            }
            //No uid fetch on such a connection while LAT is enabled
            if (AdUtils.isNetworkAvailable(context) && isLatEnabled) {
                // Returns without calling the listener and without touching the flags.
                return
            }

            //Check if subscriberId is null first
            if (TextUtils.isEmpty(subscriberId)) {
                Logger.logDebug("subscriberId is null in UidFetchController so trying to fetch")
                //If this is null then check if uid is null from local field
                if (!TextUtils.isEmpty(uid)) {
                    subscriberId = uid
                    Logger.logDebug("uid is not null in UidFetchController class->" + uid)
                    listener?.onSuccess(subscriberId)
                } else {
                    //check the stored subscriber id
                    val storedUid = AdUtils.connectionInfo.getStoredSubscriberId(
                        context
                    )
                    if (!TextUtils.isEmpty(storedUid)) {
                        subscriberId = storedUid
                        Logger.logDebug("uid is available in pref.uid->" + storedUid)
                        listener?.onSuccess(subscriberId)
                    } else {
                        // Set before the request; fetchUidFromNetwork clears it in each callback
                        // and in its other-ISP branch.
                        isFetchingUid = true
                        Logger.logDebug("Getting uid for mobile")
                        fetchUidFromNetwork(context, listener)
                    }
                }
            } else {
                Logger.logDebug("uid is not null in JioAdView class")
                listener?.onSuccess(subscriberId)
            }
        } catch (e: Exception) {
            // Any exception reports "Not able to fetch uid" to the listener; the guard flag is
            // left as it was.
            Logger.logError("Exception while fetching uid->" + e)
            if (listener != null) {
                val jioAdError = JioAdError.create(JioAdError.JioAdErrorType.ERROR_FETCHING_UID)
                    .apply {
                        setErrorDescription("Not able to fetch uid")
                    }
                listener.onFailure(jioAdError)
            }
        }
    }

    private fun fetchUidFromNetwork(context: Context?, listener: ResultCallback?) {
        // Parses the response as sessionAttributes.user.subscriberId. The UID is stored in memory
        // and in preferences, and each outcome sends a status beacon.
        val networkTaskListener: NetworkTaskListener = object : NetworkTaskListener {
            override fun onSuccess(response: String?, headers: Map<String, String>?) {
                Logger.logDebug("Fill status reported successfully")
                // The predicate trim removes characters up to the space code, like Java
                // String.trim, so a whitespace-only body counts as empty.
                if (response != null && response.trim({ it <= ' ' }) != "") {
                    try {
                        //Extract uid from userobject in json
                        val outerobjectJson: JSONObject = JSONObject(response)
                        // Each missing level throws a plain Exception, which the catch at 600
                        // turns into a failure callback and a "fail" beacon.
                        val sessionAttrJson = if (!outerobjectJson.isNull("sessionAttributes")) {
                            outerobjectJson.getJSONObject("sessionAttributes")
                        } else throw Exception()
                        val userJson =
                            if (!sessionAttrJson.isNull("user")) sessionAttrJson.getJSONObject("user") else throw Exception()
                        uid =
                            if (!userJson.isNull("subscriberId")) userJson.getString("subscriberId") else throw Exception()
                        // An empty subscriberId string reaches the else branch, which reports
                        // failure without sending a beacon.
                        if (uid != null && uid?.trim({ it <= ' ' }) != "") {
                            Logger.logDebug("uid-->" + uid)
                            subscriberId = uid
                            AdUtils.storeStringPref(
                                context,
                                "subscriberId_key",
                                uid
                            )
                            if (listener != null && !TextUtils.isEmpty(
                                    subscriberId
                                )
                            ) {
                                listener.onSuccess(subscriberId)
                            }
                            // Only the success beacon carries the uid.
                            sendUidBeacon(context, "success", uid)
                        } else {
                            Logger.logError("uid is NULL from ZLA")
                            if (listener != null) {
                                val jioAdError =
                                    JioAdError.create(JioAdError.JioAdErrorType.ERROR_FETCHING_UID).apply {
                                        setErrorDescription("Not able to fetch uid")
                                    }
                                listener.onFailure(jioAdError)
                            }
                        }
                    } catch (e: Exception) {
                        sendUidBeacon(context, "fail", "")
                        if (listener != null) {
                            val jioAdError =
                                JioAdError.create(JioAdError.JioAdErrorType.ERROR_FETCHING_UID).apply {
                                    setErrorDescription("Not able to fetch uid")
                                }
                            listener.onFailure(jioAdError)
                        }
                    }
                } else {
                    Logger.logDebug("ZLA response is null")
                    if (listener != null) {
                        val jioAdError =
                            JioAdError.create(JioAdError.JioAdErrorType.ERROR_FETCHING_UID).apply {
                                setErrorDescription("Not able to fetch uid")
                            }
                        listener.onFailure(jioAdError)
                        sendUidBeacon(context, "fail", "")
                    }
                }
                // Runs after every onSuccess outcome, including parse failures, so fetchUid
                // accepts a new call afterwards.
                setFetchingUid(false)
            }

            override fun onError(responseCode: Int, error: Any?) {
                Logger.logDebug("Error while getting uid-->$responseCode-$error")
                if (listener != null) {
                    val jioAdError =
                        JioAdError.create(JioAdError.JioAdErrorType.ERROR_FETCHING_UID).apply {
                            setErrorDescription("Not able to fetch uid")
                        }
                    listener.onFailure(jioAdError)
                }
                sendUidBeacon(context, "fail", "")
                setFetchingUid(false)
            }
        }
        val isp = AdUtils.getIsp(context)
        Logger.logDebug("isp-->$isp")
        // The request is sent only when AdUtils.getIsp matches this name (case-insensitive) and a
        // context exists; the result arrives asynchronously through networkTaskListener.
        if (isp != null && isp.equals("jionet", ignoreCase = true) && context != null) {
            //Send uid beacon status as hit
            sendUidBeacon(context, "hit", "")
            val httpRequestSender =
                HttpRequestSender(context)
            httpRequestSender.sendRequest(
                0,
                "https://api.example/v2/users/me?app-name=Sample_Ads_Android".trim({ it <= ' ' }),
                null,
                null,
                0,
                networkTaskListener,
                isVolleyEnabled,
                false
            )
            return
        }
        // For any other ISP, the failure is reported and the guard cleared synchronously, before
        // this method returns.
        Logger.logDebug("internet is other than Jio so ignoring uid call")
        if (listener != null) {
            val jioAdError =
                JioAdError.create(JioAdError.JioAdErrorType.ERROR_FETCHING_UID).apply {
                    setErrorDescription("Not connected with Jio network so can't fetch uid")
                }
            listener.onFailure(jioAdError)
        }
        isFetchingUid = false
    }


    private fun sendUidBeacon(context: Context?, status: String, uid: String?) {
        // Fire-and-forget status ping: the listener only logs the result. Example: status "fail"
        // on Wi-Fi gives "…?bst=fail&timestamp=<ms>&dt=2".
        var uidBeaconUrl: String
        val time = System.currentTimeMillis()
        // Only a "success" status (case-insensitive) adds the uid parameter; "hit" and "fail"
        // carry just the status and time.
        uidBeaconUrl = if (status.equals("success", ignoreCase = true)) {
            ("https://beacon.example/beacon/anb.gif"
                    + "?bst=" + status
                    + "&uid=" + uid
                    + "&timestamp=" + time)
        } else {
            ("https://beacon.example/beacon/anb.gif" + "?bst=" + status
                    + "&timestamp=" + time)
        }
        // dt is 4 with the SIM serial number when getNetworkType returns 4, otherwise 2 on Wi-Fi
        // and 1 in every other case.
        if (AdUtils.getNetworkType(context) == 4) {
            uidBeaconUrl += ("&dt=4"
                    + "&sn=" + AdUtils.connectionInfo.getSimSerialNumber())
        } else if (AdUtils.isWifiConnected(context)) {
            uidBeaconUrl += "&dt=2"
        } else {
            uidBeaconUrl += "&dt=1"
        }
        sendHttpRequest(
            context,
            uidBeaconUrl,
            0,
            object : NetworkTaskListener {
                override fun onSuccess(response: String?, headers: Map<String, String>?) {
                    Logger.logDebug("uid status reported successfully")
                }

                override fun onError(responseCode: Int, error: Any?) {
                    Logger.logDebug("uid status update failed")
                }
            }
        )
    }

    fun setUid(uid: String?) {
        // Seeds the uid that fetchUid checks before the stored id and the network.
        this.uid = uid
    }

    /**
     * Adds the advertising id header only when one is cached. It splits the MCC/MNC string after
     * its third character: for example, "12345" puts "123" in nc and "45" in cc.
     */
    private fun sendHttpRequest(
        context: Context?,
        url: String,
        method: Int,
        networkTaskListener: NetworkTaskListener?
    ) {
        Logger.logDebug("uid Beacon Url: $url")
        // Values may be null, for example ai when context is null; the mapValues call at 740 turns
        // them into empty strings before sending.
        val headers: MutableMap<String, String?> = HashMap<String, String?>()
        if (advertisingId != null && !TextUtils.isEmpty(advertisingId)) headers["ifa"] =
            advertisingId!!
        headers["vr"] = "AN-1.12.7"
        headers["ua"] = AdUtils.getUserAgent(context)
        headers["ai"] = context?.packageName
        val mccmnc: String? = AdUtils.getMccMnc(context)
        if (!TextUtils.isEmpty(mccmnc)) {
            Logger.logDebug("mccmnc-->$mccmnc")
            var mcc: String? = "0"
            var mnc: String? = "0"
            if (mccmnc != null && !TextUtils.isEmpty(mccmnc)) {
                mcc = mccmnc.substring(0, 3)
                mnc = mccmnc.substring(3)
            }
            Logger.logDebug("mcc-->$mcc")
            Logger.logDebug("mnc-->$mnc")
            headers["nc"] = mcc!!
            headers["cc"] = mnc!!
        }
        // context must be non-null here, because HttpRequestSender is built with the non-null
        // assertion.
        val httpRequestSender = HttpRequestSender(context!!)
        httpRequestSender.sendRequest(
            method,
            url.trim({ it <= ' ' }),
            null,
            headers.mapValues { it.value ?: "" },
            0,
            networkTaskListener,
            isVolleyEnabled,
            false
        )
    }
}
