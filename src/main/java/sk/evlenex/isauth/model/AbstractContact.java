/*
 * Gson-mapped and `Serializable` base for contact entries, holding an id, a numeric type and a
 * value string. `Contact` and `FirmAddress.FirmContact` extend it with their own flags.
 */
package sk.evlenex.isauth.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public abstract class AbstractContact implements Serializable {
    /**
     * Values compared against `getType()`; codes 5 to 11 are not defined here.
     */
    public static final int TYPE_PHONE_LANDLINE = 1;
    public static final int TYPE_PHONE_MOBILE = 2;
    public static final int TYPE_EMAIL = 3;
    public static final int TYPE_FAX = 4;
    public static final int TYPE_WEBPAGE = 12;

    /**
     * Declared as `Object`, so Gson deserialises a JSON number here as a `Double` and a JSON
     * string as a `String`.
     */
    @SerializedName("idContact")
    private Object idContact;

    @SerializedName("type")
    private int type;

    @SerializedName("value")
    private String value;

    public Object getIdContact() {
        return idContact;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setIdContact(Object idContact) {
        this.idContact = idContact;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
