/*
 * Keeps the active and inactive ad counts, both starting at zero, and adjusts them locally as ads
 * change state.
 */
package sk.evlenex.autobazarapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StatusCount implements Serializable{

    @SerializedName("active")
    private Integer active = 0;

    @SerializedName("inactive")
    private Integer inactive = 0;

    /**
     * Moves one ad from active to inactive: active drops by one and inactive rises by one, so 5
     * and 2 become 4 and 3.
     */
    public void increaseInactiveDecreaseInactiveCount() {
        active--;
        inactive++;
    }

    public void increaseActiveDecreaseInactiveCount() {
        active++;
        inactive--;
    }

    public Integer getActive() {
        return active;
    }

    public Integer getInactive() {
        return inactive;
    }

    public void decreaseActive() {
        this.active--;
    }

    public void decreaseInactive() {
        this.inactive--;
    }
}
