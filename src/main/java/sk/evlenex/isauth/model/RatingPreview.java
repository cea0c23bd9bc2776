/*
 * `Serializable` Gson model of a rating summary: a count, a percentage and a star value. Boxed
 * types keep missing JSON keys as null instead of zero.
 */
package sk.evlenex.isauth.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RatingPreview implements Serializable {

    @SerializedName("count")
    private Integer count;

    @SerializedName("percentage")
    private Float percentage;

    @SerializedName("stars")
    private Integer stars;

    public Integer getCount() {
        return count;
    }

    public Float getPercentage() {
        return percentage;
    }

    public Integer getStars() {
        return stars;
    }
}
