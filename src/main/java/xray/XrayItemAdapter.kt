/*
 * Shows a list of PrismAdModel entries as product cards in a RecyclerView, each with a title, a
 * price, an optional struck-through discount line, an icon, a call-to-action and a main image.
 * onCreateViewHolder inflates either the caller's layout or one of two default cards, and
 * XrayItemViewHolder finds the card's parts by view tag. onBindViewHolder fills those parts and
 * hands image URLs to loadImages, which downloads them through MediaDownloader and then draws a
 * bitmap or plays a GIF. Clicks go to the AdViewController in one of two ways: on the item itself
 * for the STB case, or through a ClickRequest on the CTA view otherwise. Because getItemViewType
 * returns the position, each holder is only ever rebound to its own position, and the bind code's
 * "already loaded" checks rely on that.
 */
package xray

import ad.nativeview.GifRenderer
import ad.nativeview.ImageElement
import adsdk.NativeAdHandler
import ads.listeners.AdViewController
import ads.request.MediaDownloader
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.media.util.AdUtils
import app.media.util.ClickRequest
import app.media.util.Logger
import com.galsavik.jioads.adinterfaces.JioAdView
import com.galsavik.jioads.adinterfaces.JioAds
import com.evvolin.vidgyorlivemidroll.R
import java.math.BigDecimal
import java.net.URL
import java.util.HashMap
import java.util.Locale

class XrayItemAdapter(
    private val list: List<PrismAdModel>,
    private val context: Context,
    itemContainer: Int?,
    jioAdView: JioAdView?,
    adViewListener: AdViewController?,
    onRecyclerViewItemListener: OnItemClickListener,
    width: Int?,
    height: Int?,
    isJioPagesSTB: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val logTag: String = "XrayItemAdapter"
    /**
     * Layout resource inflated for every card; the default layouts are used instead when it is
     * null or 0.
     */
    private val layoutId: Int?
    private val jioAdView: JioAdView?
    private val listener: AdViewController?
    private val itemClickListener: OnItemClickListener
    private var cardWidth: Int? = 0
    private var cardHeight: Int? = 0
    /**
     * Card width and height for the non-STB default card and its main image; both must be non-null
     * on those paths because they are read with !!.
     */
    private val width: Int?
    private val height: Int?
    private val jioPagesStb: Boolean

    init {
        cardWidth = width
        cardHeight = height
        this.layoutId = itemContainer
        this.jioAdView = jioAdView
        this.listener = adViewListener
        this.itemClickListener = onRecyclerViewItemListener
        this.width = width
        this.height = height
        jioPagesStb = isJioPagesSTB
    }

    override fun getItemCount(): Int {
        return list.size // Number of items in your dataset
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // A null or 0 layout id takes the default card.
        if (layoutId != null && layoutId != 0) {
            // The custom layout is inflated without attaching (attachToRoot false), so
            // RecyclerView can add it itself; unlike the default card, no size is forced on it.
            return layoutId?.let {
                LayoutInflater.from(parent.context).inflate(
                    it, parent, false
                )
            }?.let {
                XrayItemViewHolder(
                    it
                )
            }!!
        } else {
            // The STB card keeps the size from its XML.
            if (jioPagesStb) {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.default_xray_item_livetv, parent, false)
                return XrayItemViewHolder(view)
            } else {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.default_xray_item, parent, false)

                // The default card is given the adapter width, wraps its height and is centred
                // horizontally in a FrameLayout parent.
                val layoutParams = FrameLayout.LayoutParams(width!!, ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL
                view?.layoutParams = layoutParams
                return XrayItemViewHolder(view)
            }

        }

    }

    override fun onBindViewHolder(
        holderMain: RecyclerView.ViewHolder,
        position: Int
    ) {
        val item: PrismAdModel = list[position]
        // The cast always holds, since onCreateViewHolder only creates XrayItemViewHolder.
        val holder = holderMain as XrayItemViewHolder
        // A layout may lack any tagged view, so each part is filled only when its view was found.
        if (holder.titleView != null) {
            holder.titleView?.setMaxLines(2)
            holder.titleView?.visibility = View.VISIBLE
            holder.titleView?.text = item.title
        }
        if (holder.priceView != null) {
            holder.priceView?.visibility = View.VISIBLE
            // toInt() truncates, so a price below 1 such as 0.5 is treated as not positive and the
            // price is taken from priceText instead.
            val price = item.priceValue.toBigDecimal()
            if (price.toInt() > 0) {
                // Two decimal digits, or one that isn't 0, print with two places (499.99 gives
                // "₹499.99", 499.5 gives "₹499.50"). Otherwise only the integer part is printed
                // (499.0 gives "₹499").
                if (price.scale() > 1 || price.stripTrailingZeros().scale() > 0) {
                    // String.format uses the default locale, so the decimal separator follows the
                    // device setting.
                    holder.priceView?.text = String.format("₹%.2f", price)
                } else {
                    holder.priceView?.text = String.format("₹%d", price.toInt())
                }
                // The discount line is only handled when the numeric price is positive.
                if (holder.discountView != null) {
                    if (item.discountPercent > 0) {
                        holder.discountView?.visibility = View.VISIBLE
                        // With priceText "999" and 20 percent this builds "999 (20% Off)"; the
                        // strikethrough runs from 0 to the first space, covering "999", and the
                        // colour runs from that space to the end, covering " (20% Off)". If
                        // priceText itself contains a space, the strikethrough stops at that first
                        // space.
                        var priceText: String? =
                            item.priceText + " (" + item.discountPercent + "% Off)"
                        val spannable: Spannable =
                            SpannableString(priceText)
                        spannable.setSpan(
                            StrikethroughSpan(),
                            0,
                            spannable.indexOf(' '),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        // API 23 and later take the theme-aware getColor with a null theme; older
                        // versions use the one-argument form, and both give the same colour.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            val color = context.resources.getColor(R.color.jio_xray_cta_color, null)
                            spannable.setSpan(
                                ForegroundColorSpan(color),
                                spannable.indexOf(' '),
                                spannable.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        } else {
                            val color = context.resources.getColor(R.color.jio_xray_cta_color)
                            spannable.setSpan(
                                ForegroundColorSpan(color),
                                spannable.indexOf(' '),
                                spannable.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                        holder.discountView?.setText(spannable)
                    } else {
                        // A discount of zero or less hides the line.
                        holder.discountView?.visibility = View.GONE
                    }
                }
            } else {
                // Here priceText must parse as a plain decimal number, or the BigDecimal
                // constructor throws NumberFormatException.
                val priceFromText = BigDecimal(item.priceText)
                if (priceFromText.scale() > 1 || priceFromText.stripTrailingZeros().scale() > 0) {
                    holder.priceView?.text = String.format("₹%.2f", priceFromText)
                } else {
                    holder.priceView?.text = String.format("₹%d", priceFromText.toInt())
                }
                // The discount text is emptied, but its visibility is left as it was.
                holder.discountView?.text = ""
            }
        }
        if (item.iconImage != null && holder.containerLayout != null) {
            holder.containerLayout?.visibility = View.VISIBLE
            // The extension check ignores case: SVG icons are loaded by URL into a WebView, and
            // any other icon is downloaded and decoded.
            if (item.iconImage?.endsWith(".svg", true)!!) {
                val webView = WebView(context)
                // Only the first bind of a holder adds a child and starts a load; on later binds
                // the new view is dropped and the existing icon stays.
                if (holder.containerLayout?.childCount == 0) {
                    holder.containerLayout?.addView(webView)
                    webView.loadUrl(item.iconImage)
                }
            } else {
                val imageView = ImageView(context)
                imageView.setBackgroundColor(
                    context.resources.getColor(
                        R.color.exo_white
                    )
                )
                if (holder.containerLayout?.childCount == 0) {
                    holder.containerLayout?.addView(imageView)
                    val images = HashMap<String, ImageElement>()
                    // A blank or whitespace-only URL leaves the empty white ImageView in place.
                    if (!TextUtils.isEmpty(
                            item.iconImage?.trim()
                        )
                    ) {
                        // A GIF is detected when the lowercased file name from the URL path
                        // contains ".gif"; the URL must parse, or URL() throws
                        // MalformedURLException.
                        if (AdUtils.getFileName(
                                URL(item.iconImage).path
                            )!!
                                .lowercase(Locale.getDefault()).contains(".gif")
                        ) {
                            // loadImages matches responses by this key, and each call passes a map
                            // holding only one entry. For a GIF, loadImages draws into the
                            // element's container rather than its image view.
                            images["iconByteArray"] =
                                ImageElement(
                                    item.iconImage,
                                    imageView,
                                    400,
                                    500,
                                    true
                                )
                        } else {
                            // For a still image, 200 and 300 are passed on as the width and height
                            // for AdUtils.decodeBitmap.
                            images["iconByteArray"] =
                                ImageElement(
                                    item.iconImage,
                                    imageView,
                                    200,
                                    300,
                                    false
                                )
                        }
                        loadImages(images)
                    }
                }
            }
        } else {
            // The icon area is hidden when there is no icon URL or the layout has no container.
            holder.containerLayout?.visibility = View.GONE
        }

        // The CTA is shown only when ctaText is neither null nor empty.
        if (holder.ctaView != null && !TextUtils.isEmpty(item.ctaText)) {
            holder.ctaView?.visibility = View.VISIBLE
            holder.ctaView?.text = item.ctaText
            if (jioPagesStb) {
                // The whole item is made clickable and focus-styled only when
                // AdUtils.getDeviceType returns 4; otherwise any earlier item click listener is
                // removed.
                if (AdUtils.getDeviceType(context) == 4) {
                    holder.itemView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            // TextUtils.isEmpty is true for null as well as for "", so either case
                            // falls back to fallbackUrl.
                            val ctaUrl =
                                if (!TextUtils.isEmpty(item.clickUrl)) item.clickUrl
                                else item.fallbackUrl

                            // The URL and product id are set on the listener before onAdClicked,
                            // so the click handler can read them; no ClickRequest is made on this
                            // path.
                            listener?.setCtaUrl(ctaUrl)
                            listener?.setProductId(item.productId)
                            listener?.onAdClicked()
                        }
                    })
                    holder.itemView.onFocusChangeListener = CtaFocusListener(holder)
                } else {
                    holder.itemView.setOnClickListener(null)
                }
            } else {
                // Outside STB mode only the CTA view reacts, and it captures the item and position
                // at bind time.
                holder.ctaView?.setOnClickListener(CardClickListener(item, position))
            }
        } else {
            holder.ctaView?.visibility = View.GONE
        }
        if (item.imageUrl != null && holder.imageView != null) {
            // The placeholder set below makes the drawable non-null, so a later bind of the same
            // holder skips the download instead of starting another one.
            if (holder.imageView?.drawable == null) {
                // Outside STB mode the image view is sized to width by height, so both must be
                // non-null.
                if (!jioPagesStb) {
                    val layoutParams: ViewGroup.LayoutParams =
                        FrameLayout.LayoutParams(width!!, height!!)
                    holder.imageView?.layoutParams = layoutParams
                }
                holder.imageView?.setImageResource(R.drawable.placeholder)
                val images = HashMap<String, ImageElement>()
                val path = item.imageUrl
                if (!TextUtils.isEmpty(path?.trim())) {
                    if (AdUtils.getFileName(
                            URL(item.imageUrl).path
                        )!!
                            .lowercase(Locale.getDefault()).contains(".gif")
                    ) {
                        images["iconByteArray"] =
                            ImageElement(
                                item.imageUrl,
                                holder.imageView,
                                400,
                                500,
                                true
                            )
                    } else {
                        // The card width and height are passed as the decode size for the still
                        // image.
                        images["iconByteArray"] =
                            ImageElement(
                                item.imageUrl,
                                holder.imageView,
                                width!!, height!!,
                                false
                            )
                    }
                    loadImages(images)
                }
            }
        }

    }

    /**
     * Collects each element's URL under its own key, runs one MediaDownloader for all of them, and
     * on completion fills each element whose key has non-null data. Keys with no response or no
     * data leave their view as it is, and a null response map does nothing.
     */
    private fun loadImages(images: HashMap<String, ImageElement>) {
        val imgPaths = HashMap<String, String?>()
        for (key in images.keys) {
            val element = images[key]
            if (element != null) {
                imgPaths[key] = element.url
            }
        }
        MediaDownloader(context, imgPaths, "", "", false, JioAds.MediaType.IMAGE,
            object : MediaDownloader.DownloadCallback {
                override fun onComplete(responses: Map<String, MediaDownloader.CacheResponse>?) {
                    if (responses != null) {
                        for (key in images.keys) {
                            val element = images[key]
                            if (element != null) {
                                if (responses.containsKey(key)) {
                                    val cacheResponse = responses[key]
                                    if (cacheResponse != null) {
                                        if (cacheResponse.data != null) {
                                            // The data is cast to ByteArray, so any other type
                                            // throws ClassCastException.
                                            val response = cacheResponse.data as ByteArray
                                            element.bytes = response
                                            val array = element.bytes
                                            if (element.isGif) {
                                                Logger.logInfo("isGif")
                                                val adContainer = element.container
                                                if (adContainer != null) {
                                                    val gifView = GifRenderer(context).createGifView()
                                                    val layoutParams: ViewGroup.LayoutParams =
                                                        ViewGroup.LayoutParams(
                                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                                        )
                                                    // Whatever the GIF container held before is removed,
                                                    // so only the GIF view remains, with full width and
                                                    // wrapped height.
                                                    adContainer.removeAllViews()
                                                    adContainer.addView(gifView, layoutParams)
                                                    adContainer.visibility = View.VISIBLE

                                                    gifView!!.loadGif(array)
                                                    gifView.play()
                                                }
                                            } else {
                                                // The bitmap is decoded using the element's width
                                                // and height; FIT_XY then stretches it to the view's
                                                // bounds without keeping its aspect ratio.
                                                val bmp: Bitmap = AdUtils.decodeBitmap(
                                                    array,
                                                    0,
                                                    array.size,
                                                    element.width,
                                                    element.height
                                                )
                                                val drawable: Drawable =
                                                    BitmapDrawable(context.resources, bmp)
                                                element.imageView!!.adjustViewBounds =
                                                    true
                                                element.imageView!!.scaleType =
                                                    ImageView.ScaleType.FIT_XY
                                                element.imageView!!.setImageDrawable(drawable)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                }

            },
            true,
            ""
        ).start()
    }

    /**
     * Item ids are the positions themselves.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Every position gets its own view type, so holders are never shared between positions.
     * onCreateViewHolder ignores the type.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * Called from CardClickCallback once a CTA ClickRequest reports its click, after the
     * AdViewController has been updated.
     */
    interface OnItemClickListener {
        fun onItemClick(prismAdModel: PrismAdModel, position: Int)
    }

    /**
     * The CTA click handler outside STB mode; jioAdView and listener are read with !!, so both
     * must be non-null whenever such a click happens.
     */
    private inner class CardClickListener(private val item: PrismAdModel?, private val position: Int) :
        View.OnClickListener {
        override fun onClick(view: View?) {
            val clickRequest = ClickRequest(
                context,
                jioAdView!!,
                listener!!,
                "",
                item?.clickUrl,
                item?.fallbackUrl,
                "",
                "",
                1,
                false,
                CardClickCallback(),
                item?.adId
            )
            clickRequest.execute()
        }

        /**
         * ClickRequest calls this back through ClickRequest.ClickListener; it forwards the same
         * URL choice and product id as the STB item click and then reports the item and its
         * position.
         */
        private inner class CardClickCallback : ClickRequest.ClickListener {
            override fun onClick() {
                // The CTA URL, product id and the click are handed to the listener before the item
                // click callback runs.
                val ctaUrl =
                    if (!TextUtils.isEmpty(item!!.clickUrl)) item.clickUrl else item.fallbackUrl
                listener?.setCtaUrl(ctaUrl)
                listener?.setProductId(item.productId)
                listener?.onAdClicked()
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item, position)
                }
            }
        }
    }

    /**
     * Looks up each part by the tags in NativeAdHandler.NativeViewIds rather than by id;
     * findViewWithTag gives null for any tag the layout lacks, which is why every field is
     * nullable.
     */
    internal class XrayItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView?
        val priceView: TextView?
        val ctaView: TextView?
        val imageView: ImageView?
        val containerLayout: FrameLayout?
        val discountView: TextView?

        init {
            val ids = NativeAdHandler.NativeViewIds
            titleView = itemView.findViewWithTag(ids.titleId)
            priceView = itemView.findViewWithTag(ids.priceId)
            ctaView = itemView.findViewWithTag(ids.ctaViewId)
            imageView = itemView.findViewWithTag(ids.iconLayoutId)
            containerLayout = itemView.findViewWithTag(ids.xrayIconLayoutId)
            discountView = itemView.findViewWithTag(ids.discountId)
        }
    }

    /**
     * Attached to the item view in STB mode; it swaps the CTA background between the focused and
     * normal drawables as the item gains and loses focus.
     */
    private class CtaFocusListener(private val holder: XrayItemViewHolder) :
        View.OnFocusChangeListener {
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            if (hasFocus) {
                if (holder.ctaView != null) {
                    holder.ctaView!!.setBackgroundResource(R.drawable.xray_cta_button_focused)
                }
            } else {
                if (holder.ctaView != null) {
                    holder.ctaView!!.setBackgroundResource(R.drawable.xray_cta_button)
                }
            }
        }
    }
}
