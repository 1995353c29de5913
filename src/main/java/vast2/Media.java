/*
 * Gson fills mediaUrl from the "url" key; the getter returns null when that key is absent.
 */
package vast2;

import com.google.gson.annotations.SerializedName;

/** The media file of an ad of the JSON ad response ("media": {"url": ...}). */
public class Media {
    @SerializedName("url")
    private String mediaUrl;

    public String getMediaUrl() {
        return mediaUrl;
    }
}
