/*
 * Decodes a GIF's bytes into this ImageView's drawable and starts it only when the decoded
 * drawable is animated. loadGif must therefore run before play, and play on a still image does
 * nothing.
 */
package ad.nativeview

import android.content.Context
import android.graphics.ImageDecoder
import android.graphics.drawable.AnimatedImageDrawable
import android.widget.ImageView
import java.nio.ByteBuffer

/** Shows an animated GIF from its bytes, decoded by Android's ImageDecoder. */
class GifRenderer(context: Context) : ImageView(context) {

    fun createGifView(): GifRenderer? = this

    fun loadGif(bytes: ByteArray) {
        setImageDrawable(ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(bytes))))
    }

    fun play() {
        (drawable as? AnimatedImageDrawable)?.start()
    }
}
