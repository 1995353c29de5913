/*
 * Requests and releases audio focus for media playback and forwards focus changes to an
 * AudioFocusCallback. requestFocus builds a fresh change listener on each call. On API 26 and
 * later it wraps that listener in an AudioFocusRequest with media usage and music content
 * attributes and keeps that request; older versions register the listener against the music stream
 * directly. abandonFocus has to hand back the same request or listener that was registered, so the
 * two methods share these fields, and it is meant to follow a requestFocus call.
 */
package app.media.util

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import app.media.util.Logger.LoggerCompanion.logDebug

/**
 * Wrapper class over AudioManager for acquiring and abandoning focus.
 */
class AudioFocusHelper(mContext: Context, mAudioFocusCallback: AudioFocusCallback) {
    private val context: Context
    private val callback: AudioFocusCallback
    /**
     * Kept so abandonFocus can unregister the exact listener passed to AudioManager; each
     * requestFocus call replaces it.
     */
    private var focusChangeListener: AudioManager.OnAudioFocusChangeListener? = null
    /**
     * Set only on API 26 and later; abandonFocus checks it to choose the request-based release.
     */
    private var focusRequest: AudioFocusRequest? = null

    /**
     * Request audio focus.
     * Send the focus gain/loss events to the [AudioFocusCallback] instance.
     */
    fun requestFocus(): Boolean {
        logDebug("Inside request audio focus")
        val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        focusChangeListener = object : AudioManager.OnAudioFocusChangeListener {
            override fun onAudioFocusChange(focusChange: Int) {
                logDebug("Audio focus changed triggered: $focusChange")
                // Every gain variant maps to onFocusGained and every loss variant, transient or
                // duckable, to onFocusLost; any other code also reports a gain.
                when(focusChange) {
                    AudioManager.AUDIOFOCUS_GAIN, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK ->
                        callback.onFocusGained()
                    AudioManager.AUDIOFOCUS_LOSS, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK ->
                        callback.onFocusLost()
                    else -> callback.onFocusGained()
                }
            }
        }

        val result = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val focusRequestBuilder = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                val audioAttributesBuilder = AudioAttributes.Builder()
                audioAttributesBuilder.setUsage(AudioAttributes.USAGE_MEDIA)
                audioAttributesBuilder.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                focusRequestBuilder.setAudioAttributes(audioAttributesBuilder.build())
            }
            focusRequestBuilder.setOnAudioFocusChangeListener(focusChangeListener!!)
            focusRequest = focusRequestBuilder.build()
            am.requestAudioFocus(focusRequest!!)
        } else {
            am.requestAudioFocus(focusChangeListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN)
        }

        // Based on the result of whether or not the request was successful
        // handle the return value.
        logDebug("Audio focus granted: " + (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED))
        // True only for AUDIOFOCUS_REQUEST_GRANTED; a failed or delayed result returns false.
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    /**
     * Abandons audio focus.
     */
    fun abandonFocus() {
        val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && focusRequest != null) {
            am.abandonAudioFocusRequest(focusRequest!!)
            // Cleared along with the listener below, so a second abandonFocus call finds nothing
            // to release.
            focusRequest = null
        } else if (focusChangeListener != null) {
            am.abandonAudioFocus(focusChangeListener)
        }
        focusChangeListener = null
    }

    /**
     * A callback class used to notify calling classes of gaining and losing audio focus change.
     */
    interface AudioFocusCallback {
        fun onFocusGained()
        fun onFocusLost()
    }

     init {
        context = mContext
        callback = mAudioFocusCallback
    }
}
