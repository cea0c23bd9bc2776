/*
 * Base for AdDetail and AdPreview, holding the ad id and the server's anonymous, owner and active
 * flags. setId and setIsActive let callers change the id and the active state locally.
 */
package sk.evlenex.autobazarapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Data model representing a result item.
 */
public class AdEditable implements Serializable {

    @SerializedName("id")
    private long id;

    @SerializedName("isAnonymous")
    private boolean isAnonymous;

    @SerializedName("isOwner")
    private boolean isOwner;

    /**
     * Starts true, so an ad whose JSON omits isActive is treated as active.
     */
    @SerializedName("isActive")
    private boolean isActive = true;

    public long getId() {
        return id;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isAnonymous() {
        return isAnonymous;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }
}
