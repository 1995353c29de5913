/*
 * Every card field is fixed by the constructor and never changes. ccbString is the only mutable
 * field and starts null. priceText and the two tracker lists are non-null.
 */
package xray

/**
 * One X-Ray product card: title, price (priceValue the price paid, priceText the price before the
 * discount), discount, images, call to action, click-through and trackers. ccbString is the
 * session id its trackers carry, made on its first tracked event.
 */
class PrismAdModel(
    val productId: String?,
    val adId: String?,
    val title: String?,
    val priceValue: Double,
    val priceText: String,
    val discountPercent: Int,
    val iconImage: String?,
    val imageUrl: String?,
    val ctaText: String?,
    val clickUrl: String?,
    val fallbackUrl: String?,
    val clickTrackerUrls: List<String>,
    val impressionTrackerUrls: List<String>
) {
    var ccbString: String? = null
}
