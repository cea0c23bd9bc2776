/*
 * Holds the full detail of one ad as Gson decodes it from JSON, with each field bound to its JSON
 * key through @SerializedName. It extends AdEditable, which supplies the id, ownership and active
 * flags. On top of those it adds price texts, photos, videos, parameters, a structured location,
 * the seller and a similar-search filter, held in nested Serializable types. Besides
 * setHasObserver and the setters inherited from AdEditable, the fields are only read after
 * decoding. Prices and fees arrive as strings, so any number work on them is left to the caller.
 */
package sk.evlenex.autobazarapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import sk.evlenex.isauth.auth.AddressBroker;
import sk.evlenex.isauth.model.RatingPreview;

/**
 * Data model representing a result item.
 */
public class AdDetail extends AdEditable implements LoadableItem{
    @SerializedName("addresses")
    private List<AddressBroker> addresses;

    @SerializedName("advertiserConditions")
    private String advertiserConditions;

    @SerializedName("content")
    private String content;

    @SerializedName("discountRate")
    private String discountRate;

    /**
     * Optional block with the server's editable verdict and its message; isAdEditable and
     * getEditableMessage both read it.
     */
    @SerializedName("editable")
    private Editable editable;

    /**
     * The only field declared here with a setter, so the observed state can be changed locally
     * without decoding the detail again.
     */
    @SerializedName("hasObserver")
    private boolean hasObserver;

    @SerializedName("highlight")
    private boolean highlight;

    @SerializedName("highlightToolTip")
    private String highlightToolTip;

    @SerializedName("idCategory")
    private long idCategory;

    @SerializedName("leasePayments")
    private String leasePayments;

    @SerializedName("location")
    private Location location;

    @SerializedName("originalPrice")
    private String originalPrice;

    @SerializedName("parameters")
    private List<Parameter> parameters;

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

    @SerializedName("priceExcludingVat")
    private String priceExcludingVat;

    @SerializedName("priceNote")
    private String priceNote;

    /**
     * Decoded from a JSON array of strings, unlike price, which is a single string.
     */
    @SerializedName("priceText")
    private String[] priceText;

    @SerializedName("registrationFee")
    private String registrationFee;

    @SerializedName("registrationPrice")
    private String registrationPrice;

    /**
     * Pairs a category id with a filter map. Together they describe a search for ads like this
     * one.
     */
    @SerializedName("similarSearch")
    private SimilarSearch similarSearch;

    @SerializedName("tags")
    private String[] tags;

    @SerializedName("timeChanged")
    private long timeChanged;

    @SerializedName("timestamp")
    private long timestamp;

    @SerializedName("title")
    private String title;

    @SerializedName("top")
    private boolean top;

    @SerializedName("topToolTip")
    private String topToolTip;

    @SerializedName("url")
    private String url;

    @SerializedName("user")
    private User user;

    @SerializedName("vatExclusivePrice")
    private String vatExclusivePrice;

    @SerializedName("videos")
    private List<Video> videos;

    public List<AddressBroker> getAddresses() {
        return addresses;
    }

    public String getAdvertiserConditions() {
        return advertiserConditions;
    }

    public String getContent() {
        return content;
    }

    public String getDiscountRate() {
        return discountRate;
    }

    public String getEditableMessage() {
        return editable.getMessage();
    }

    public String getHighlightToolTip() {
        return highlightToolTip;
    }

    public long getIdCategory() {
        return idCategory;
    }

    public String getLeasePayments() {
        return leasePayments;
    }

    public Location getLocation() {
        return location;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public List<Parameter> getParameters() {
        return parameters;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceExcludingVat() {
        return priceExcludingVat;
    }

    public String getPriceNote() {
        return priceNote;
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

    public SimilarSearch getSimilarSearch() {
        return similarSearch;
    }

    public String[] getTags() {
        return tags;
    }

    public long getTimeChanged() {
        return timeChanged;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    public String getTopToolTip() {
        return topToolTip;
    }

    public String getUrl() {
        return url;
    }

    public User getUser() {
        return user;
    }

    public String getVatExclusivePrice() {
        return vatExclusivePrice;
    }

    public List<Video> getVideos() {
        return videos;
    }

    /**
     * A missing editable block counts as editable. Only an explicit isEditable of false from the
     * server makes this return false, so an ad whose JSON has no editable key stays editable.
     */
    public boolean isAdEditable() {
        if (null != editable) {
            return editable.isEditable();
        }
        return true;
    }

    public boolean isHasObserver() {
        return hasObserver;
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

    public boolean isTop() {
        return top;
    }

    /**
     * Changes only the local copy; nothing here sends the new state anywhere.
     */
    public void setHasObserver(boolean hasObserver) {
        this.hasObserver = hasObserver;
    }

    //LOADABLE ITEM

    @Override
    public String getIdentifier() {
        return null;
    }

    @Override
    public boolean compareTo(LoadableItem loadableItem) {
        return false;
    }

    /**
     * Embedded video entry: type is kept as the raw integer from the JSON and url as the string
     * given.
     */
    public static class Video implements Serializable{

        @SerializedName("type")
        private int type;

        @SerializedName("url")
        private String url;

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * The category and filter come from the server as a ready-made search.
     */
    public static class SimilarSearch implements Serializable{

        @SerializedName("category")
        private long category;

        /**
         * Declared as HashMap<String, Object>, so Gson decodes JSON numbers inside it as Double
         * and nested objects as maps. Callers must cast each value to match those types.
         */
        @SerializedName("filter")
        private HashMap<String, Object> filter;

        public long getCategory() {
            return category;
        }

        public HashMap<String, Object> getFilter() {
            return filter;
        }
    }

    /**
     * One labelled value of the ad, kept as name and value strings with numeric ids beside them.
     */
    public static class Parameter implements Serializable{

        @SerializedName("idParam")
        private int idParam;

        @SerializedName("name")
        private String name;

        /**
         * The JSON key section is read into a field named sectionId, so the getter name differs
         * from the key.
         */
        @SerializedName("section")
        private int sectionId;

        @SerializedName("value")
        private String value;

        public int getIdParam() {
            return idParam;
        }

        public String getName() {
            return name;
        }

        public int getSectionId() {
            return sectionId;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Seller summary attached to the ad; hash is passed through unchanged.
     */
    public static class User implements Serializable{

        @SerializedName("advertisementCount")
        private int advertisementCount;

        /**
         * The JSON key dateRegistered is exposed through getUserRegistrationDate rather than
         * through a getter of its own name.
         */
        @SerializedName("dateRegistered")
        private long dateRegistered;

        @SerializedName("hash")
        private String hash;

        @SerializedName("isFirm")
        private boolean isFirm;

        @SerializedName("name")
        private String name;

        @SerializedName("rating")
        private RatingPreview rating;

        public int getAdvertisementCount() {
            return advertisementCount;
        }

        public String getHash() {
            return hash;
        }

        public String getName() {
            return name;
        }

        public RatingPreview getRating() {
            return rating;
        }

        public long getUserRegistrationDate() {
            return dateRegistered;
        }

        public boolean isFirm() {
            return isFirm;
        }
    }

    /**
     * Coordinates are boxed Doubles, so a missing latitude or longitude stays null instead of
     * becoming 0.0. Callers must check for null before unboxing.
     */
    public static class Gps implements Serializable{

        @SerializedName("latitude")
        private Double latitude;

        @SerializedName("longitude")
        private Double longitude;

        public Double getLatitude() {
            return latitude;
        }

        public Double getLongitude() {
            return longitude;
        }
    }

    /**
     * Unlike AdPreview, where location is a plain string, the detail carries a structured location
     * with an optional Gps, a name and a street.
     */
    public static class Location implements Serializable{

        @SerializedName("gps")
        private Gps gps;

        @SerializedName("name")
        private String name;

        @SerializedName("street")
        private String street;

        public Gps getGps() {
            return gps;
        }

        public String getName() {
            return name;
        }

        public String getStreet() {
            return street;
        }
    }
}
