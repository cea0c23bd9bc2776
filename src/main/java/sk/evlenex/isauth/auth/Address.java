/*
 * Address model whose JSON may carry a list of brokers, with a lookup that returns the first
 * contact of a given type.
 */
package sk.evlenex.isauth.auth;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import sk.evlenex.isauth.model.Contact;

public class Address extends AddressAbstract {

    @SerializedName("brokers")
    public ArrayList<Broker> brokers;

    public Address() {
    }

    /**
     * Scans in list order, so if several contacts share a type, the earliest one wins. Returns
     * null when there are no contacts or no type matches.
     */
    public Contact getContactByType(int type) {
        ArrayList<Contact> contactArrayList = getContacts();
        if (contactArrayList == null) {
            return null;
        }

        //noinspection Convert2streamapi
        for (Contact contact : contactArrayList) {
            if (contact.getType() == type) {
                return contact;
            }
        }
        return null;
    }
}
