/*
 * Turns JSON text into MediaObject and VastObject; get throws JSONException when a key is missing,
 * so every key except clientSideTracking must be present.
 */
package parser

import model.MediaObject
import model.VastObject
import org.json.JSONObject

/**
 * Module responsible to parse JSON data to media and vast objects
 */
object JsonParser {

    fun parseMediaObject(media: String): MediaObject {
        val json = JSONObject(media)
        val mediaUrl = json.get("mediaURL").toString()
        val vastUrl = json.get("vastURL").toString()
        // An absent key defaults to true; a present non-boolean value makes the cast throw
        // ClassCastException.
        var clientSideTracking: Boolean?
        if (json.has("clientSideTracking"))
            clientSideTracking = json.get("clientSideTracking") as Boolean
        else
            clientSideTracking = true;
        return MediaObject(mediaUrl, vastUrl, clientSideTracking)
    }

    fun parseVastObject(vast: String): VastObject {
        val json = JSONObject(vast)
        // Kept as the raw JSON value, unlike the other fields, which are converted to strings.
        val time = json.get("time")
        val ts = json.get("ts").toString()
        val playTime = json.get("playTime").toString()
        val pts = json.get("pts").toString()
        val vastXml = json.get("vast").toString()
        return VastObject(time, ts, playTime, pts, vastXml)
    }
}
