/*
 * Parses with org.json and tolerates missing fields. Each product object becomes one card, and
 * each icon or image url adds one ImageElement to the map. Results come back as a pair: the cards
 * in answer order, and the image map.
 */
package xray

import ad.nativeview.ImageElement
import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads an X-Ray answer, {"products": [{"productId", "adId", "title", "price", "priceText",
 * "discount", "icon", "image", "cta", "clickUrl", "fallbackUrl", "clk": [urls], "imp": [urls]}]},
 * into product cards and the images to cache (keyed "<productId>_icon" / "<productId>_image",
 * decoded at imageSizes width x height). An unreadable answer gives no products.
 */
object PrismResponseParser {

    fun parse(response: String?, imageSizes: IntArray?): Pair<ArrayList<PrismAdModel>, HashMap<String, ImageElement>> {
        val products = ArrayList<PrismAdModel>()
        val images = HashMap<String, ImageElement>()
        // Any exception here, including the one from a null response turned into an empty string,
        // gives the two empty results.
        val list = try {
            JSONObject(response ?: "").optJSONArray("products")
        } catch (e: Exception) {
            null
        } ?: return Pair(products, images)
        // A missing or too-short imageSizes array gives 0 for that side.
        val width = imageSizes?.getOrNull(0) ?: 0
        val height = imageSizes?.getOrNull(1) ?: 0
        for (i in 0 until list.length()) {
            // Entries that are not objects are skipped, so the card count can be lower than the
            // array length.
            val item = list.optJSONObject(i) ?: continue
            // Missing numeric fields default to a price of 0.0, a priceText of "0" and a discount
            // of 0.
            val model = PrismAdModel(
                text(item, "productId"), text(item, "adId"), text(item, "title"), item.optDouble("price", 0.0),
                item.optString("priceText", "0"), item.optInt("discount", 0), text(item, "icon"), text(item, "image"),
                text(item, "cta"), text(item, "clickUrl"), text(item, "fallbackUrl"), urls(item.optJSONArray("clk")),
                urls(item.optJSONArray("imp"))
            )
            products.add(model)
            // Keys are built from productId, so a null id gives "null_icon", and two products
            // sharing an id overwrite each other's images.
            model.iconImage?.let { images["${model.productId}_icon"] = ImageElement(it, null, width, height, isGif(it)) }
            model.imageUrl?.let { images["${model.productId}_image"] = ImageElement(it, null, width, height, isGif(it)) }
        }
        return Pair(products, images)
    }

    /**
     * A JSON null and an empty string both become null. Numbers and booleans come back as their
     * text.
     */
    private fun text(item: JSONObject, key: String): String? =
        if (item.isNull(key)) null else item.optString(key).takeIf { it.isNotEmpty() }

    /**
     * A null array gives an empty list; empty strings are dropped.
     */
    private fun urls(array: JSONArray?): List<String> =
        (0 until (array?.length() ?: 0)).mapNotNull { array?.optString(it)?.takeIf { url -> url.isNotEmpty() } }

    /**
     * The query string is cut off and case is ignored, so "a.GIF?w=1" counts as a gif.
     */
    private fun isGif(url: String): Boolean = url.substringBefore('?').endsWith(".gif", true)
}
