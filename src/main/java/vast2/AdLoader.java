/*
 * A Gson-bound model: fields are filled by the JSON keys named in the annotations, and a getter
 * returns null when the response lacks its key.
 */
package vast2;

import com.google.gson.annotations.SerializedName;

/** Where a click on an ad of the JSON ad response leads ("videoClicks"): a brand page or a landing page. */
public class AdLoader {
    @SerializedName("brandName")
    private String brandName;
    @SerializedName("landingPage")
    private String landingPage;

    public String getBrandName() {
        return brandName;
    }

    public String getLandingPage() {
        return landingPage;
    }
}
