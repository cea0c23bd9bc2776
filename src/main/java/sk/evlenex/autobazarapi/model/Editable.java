/*
 * Server verdict on whether an ad may be edited, plus a message; AdDetail and AdPreview read it in
 * isAdEditable and getEditableMessage.
 */
package sk.evlenex.autobazarapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Editable implements Serializable {

    @SerializedName("isEditable")
    private boolean isEditable;

    @SerializedName("message")
    private String message;

    public String getMessage () {
        return message;
    }

    public boolean isEditable () {
        return isEditable;
    }
}
