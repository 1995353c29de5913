/*
 * Plain mutable holder for one ad: its url, type, id, count and items, each with a label, JSON
 * values and a start-end range.
 */
package ads.model

import org.json.JSONArray

class AdData {
    var adUrl: String? = null
    var adType: String? = null
    var count: Int? = 0
    var items: List<AdItem?>? = null
    var adId:String?=null
    class AdItem {
        var label: String = ""
        var values: JSONArray? = null
        var range: AdTiming? = null
        class AdTiming {
            var start: Long? = 0
            var end: Long? = 0
        }
    }
}
