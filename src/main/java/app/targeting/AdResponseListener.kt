/*
 * Defines the callback that AdLoader answers once per request. Implementers must supply
 * onAdSelected, while onAdRequestFailed has a default.
 */
package app.targeting

import org.json.JSONObject

/**
 * Answers of AdLoader.
 */
interface AdResponseListener {

    interface AdListener {
        /**
         * The ad chosen for the spot: a JSON ad (selectedAd) or markup (ad), with the spot's
         * headers keyed by their wire names. Both ads are null when the server had none.
         */
        fun onAdSelected(
            selectedAd: JSONObject?,
            adspotHeaders: JSONObject?,
            campaignHeaders: JSONObject?,
            masterConfigHeaders: JSONObject?,
            ad: String?,
            pgmServerHeaders: Map<String, String>?,
            skippedAd: ArrayList<String>?,
            skippedCampaigns: ArrayList<String>?
        )

        /**
         * The request itself failed (no answer, or an error status). By default this counts as no
         * ad.
         */
        fun onAdRequestFailed(responseCode: Int, error: Any?) {
            // All eight arguments are null, including both skipped lists. A failed request
            // therefore looks to the implementer like an empty answer with nothing skipped.
            onAdSelected(null, null, null, null, null, null, null, null)
        }
    }
}
