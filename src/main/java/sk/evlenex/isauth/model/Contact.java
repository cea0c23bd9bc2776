/*
 * Contact entry that adds a hidden flag. The no-argument constructor leaves every field at its
 * default.
 */
package sk.evlenex.isauth.model;

import com.google.gson.annotations.SerializedName;

public class Contact extends AbstractContact {
    @SerializedName("isHidden")
    public boolean isHidden;

    public Contact() {
    }

    public Contact(int type, String value, boolean isHidden) {
        setType(type);
        setValue(value);
        this.isHidden = isHidden;
    }
}
