/*
 * Gson model of one firm address: its brokers and contacts, ids, a central flag and street
 * details. Gson leaves the list fields null when the JSON omits them, so callers must check
 * `getBrokers()` and `getContacts()` for null. `FirmContact` reuses the shared contact fields and
 * adds a default marker.
 */
package sk.evlenex.isauth.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import sk.evlenex.isauth.auth.AddressAbstract;

public class FirmAddress {

    @SerializedName("brokers")
    private ArrayList<AddressAbstract.Broker> brokers;

    @SerializedName("contacts")
    private ArrayList<FirmContact> contacts;

    @SerializedName("idAddress")
    private long idAddress;

    @SerializedName("idLocation")
    private long idLocation;

    /**
     * Read as a number, not a boolean, so the JSON value must be numeric; `getIsCentral` returns
     * it unchanged.
     */
    @SerializedName("isCentral")
    private long isCentral;

    @SerializedName("name")
    private String name;

    @SerializedName("street")
    private String street;

    @SerializedName("streetNo")
    private String streetNo;

    @SerializedName("zip")
    private String zip;

    public ArrayList<AddressAbstract.Broker> getBrokers() {
        return brokers;
    }

    public ArrayList<FirmContact> getContacts() {
        return contacts;
    }

    public long getIdAddress() {
        return idAddress;
    }

    public long getIdLocation() {
        return idLocation;
    }

    public long getIsCentral() {
        return isCentral;
    }

    public String getName() {
        return name;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNo() {
        return streetNo;
    }

    public String getZip() {
        return zip;
    }

    public static class FirmContact extends AbstractContact {

        /**
         * Also numeric rather than boolean, unlike `Contact.isHidden`.
         */
        @SerializedName("isDefault")
        public int isDefault;
    }

}
