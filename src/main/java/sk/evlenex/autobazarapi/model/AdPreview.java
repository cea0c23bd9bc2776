/*
 * Holds one ad as it appears in a result list, decoded by Gson. Unlike the detail, it has a flat
 * location string, click and media counts, a validTo value and a reservation flag. Through
 * LoadableItem it builds a text identifier from id, price, content, location and title. compareTo
 * then matches two items by that text. An isSelected flag starts false and changes only through
 * setIsSelected, tracking selection on the client.
 */
package sk.evlenex.autobazarapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Data model representing a result item.
 */
public class AdPreview extends AdEditable implements LoadableItem{

    @SerializedName("clickCount")
    private long clickCount;

    @SerializedName("content")
    private String content;

    @SerializedName("counts")
    private Counts counts;

    @SerializedName("discountRate")
    private String discountRate;

    @SerializedName("editable")
    private Editable editable;

    @SerializedName("highlight")
    private boolean highlight;

    @SerializedName("idCategory")
    private long idCategory;

    /**
     * Boxed Boolean, so getNew returns null when the JSON has no isNew key; callers get a third
     * state beside true and false.
     */
    @SerializedName("isNew")
    private Boolean isNew;

    /**
     * Read by both getIsReserved and isReserved, which return the same value.
     */
    @SerializedName("isReserved")
    private boolean isReserved;

    @SerializedName("leasePayments")
    private String leasePayments;

    @SerializedName("location")
    private String location;

    @SerializedName("originalPrice")
    private String originalPrice;

    @SerializedName("photos")
    private List<Photo> photos;

    @SerializedName("possibleCredit")
    private boolean possibleCredit;

    @SerializedName("possibleLeaseTransfer")
    private boolean possibleLeaseTransfer;

    @SerializedName("possibleLeasing")
    private boolean possibleLeasing;

    @SerializedName("price")
    private String price;

    @SerializedName("priceText")
    private String[] priceText;

    @SerializedName("registrationFee")
    private String registrationFee;

    @SerializedName("registrationPrice")
    private String registrationPrice;

    @SerializedName("tags")
    private String[] tags;

    @SerializedName("timestamp")
    private long timestamp;

    @SerializedName("title")
    private String title;

    @SerializedName("top")
    private boolean top;

    @SerializedName("validTo")
    private long validTo;

    @SerializedName("vatExclusivePrice")
    private String vatExclusivePrice;

    private boolean isSelected = false;

    public long getClickCount() {
        return clickCount;
    }

    public String getContent() {
        return content;
    }

    public Counts getCounts() {
        return counts;
    }

    public String getDiscountRate() {
        return discountRate;
    }

    public Editable getEditable() {
        return editable;
    }

    public String getEditableMessage() {
        return editable.getMessage();
    }

    public long getIdCategory() {
        return idCategory;
    }

    public boolean getIsReserved() {
        return isReserved;
    }

    public String getLeasePayments() {
        return leasePayments;
    }

    public String getLocation() {
        return location;
    }

    public Boolean getNew() {
        return isNew;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public String getPrice() {
        return price;
    }

    public String[] getPriceText() {
        return priceText;
    }

    public String getRegistrationFee() {
        return registrationFee;
    }

    public String getRegistrationPrice() {
        return registrationPrice;
    }

    public String[] getTags() {
        return tags;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    public long getValidTo() {
        return validTo;
    }

    public String getVatExclusivePrice() {
        return vatExclusivePrice;
    }

    /**
     * Same rule as in AdDetail: with no editable block the ad counts as editable.
     */
    public boolean isAdEditable() {
        if (null != editable) {
            return editable.isEditable();
        }
        return true;
    }

    public boolean isHighlight() {
        return highlight;
    }

    public boolean isPossibleCredit() {
        return possibleCredit;
    }

    public boolean isPossibleLeaseTransfer() {
        return possibleLeaseTransfer;
    }

    public boolean isPossibleLeasing() {
        return possibleLeasing;
    }

    public boolean isReserved() {
        return isReserved;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isTop() {
        return top;
    }

    public void setIsSelected (boolean isSelected) {
        this.isSelected = isSelected;
    }

    //LOADABLE ITEM

    @Override
    public String getIdentifier() {
        // A long plus a String concatenates, so the result is the id followed by the other fields
        // with no separator, and any null field is written as null. For example, id 42, price
        // 5000, content abc, location Nitra and title Golf give 425000abcNitraGolf. String.valueOf
        // only wraps the string that is already built.
        return String.valueOf(getId() + getPrice() + getContent() + getLocation() + getTitle());
    }

    @Override
    public boolean compareTo(LoadableItem loadableItem) {
        // Two items match when their identifiers are equal strings. This is a yes-or-no equality
        // check, not an ordering like Comparable.compareTo.
        return getIdentifier().equals(loadableItem.getIdentifier());
    }

    /**
     * Inner, non-static class holding the photo and video counts, read from the JSON keys photo
     * and video.
     */
    public class Counts implements Serializable {
        @SerializedName ("photo")
        private int photoCount;

        @SerializedName("video")
        private int videoCount;

        public int getPhotoCount () {
            return photoCount;
        }

        public int getVideoCount () {
            return videoCount;
        }
    }
}
