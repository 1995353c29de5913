/*
 * Keeps one image request. A null url becomes empty, and bytes stay empty until a download fills
 * them. container is the view itself when it is a ViewGroup, else the view's parent.
 */
package ad.nativeview

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

/**
 * One image of an ad to download and show: its url, the view it goes in (an ImageView, or a
 * container for a GIF), the size to decode it at, and once downloaded its bytes.
 */
class ImageElement(url: String?, view: View?, val width: Int, val height: Int, val isGif: Boolean) {
    val url: String = url ?: ""
    var bytes: ByteArray = ByteArray(0)
    val imageView: ImageView? = view as? ImageView
    val container: ViewGroup? = view as? ViewGroup ?: view?.parent as? ViewGroup
}
