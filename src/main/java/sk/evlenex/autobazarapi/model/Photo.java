/*
 * One photo of an ad, with its width, height, order and a preview marker, as decoded from JSON.
 */
package sk.evlenex.autobazarapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Data model representing a photo.
 */
public class Photo implements Serializable {

    @SerializedName("height")
    private int height;

    /**
     * Arrives as an int, not a boolean, and getIsPreview returns it unchanged.
     */
    @SerializedName("isPreview")
    private int isPreview;

    @SerializedName("order")
    private int order;

    /**
     * The JSON key photo is read into photoUrl.
     */
    @SerializedName("photo")
    private String photoUrl;

    @SerializedName("width")
    private int width;

    public int getHeight() {
        return height;
    }

    public int getIsPreview() {
        return isPreview;
    }

    public int getOrder() {
        return order;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public int getWidth() {
        return width;
    }
}
