/*
 * Immutable value holder for a media URL, a VAST URL and a tracking flag.
 */
package model

data class MediaObject(val mediaURL: String?, val vastURL: String?, val clientSideTracking: Boolean?)
