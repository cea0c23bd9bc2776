/*
 * Address variant whose "brokers" key holds a single Broker object rather than a list. Its email
 * and phone are read from that broker's contacts instead of the address's own contacts.
 */
package sk.evlenex.isauth.auth;

import com.google.gson.annotations.SerializedName;

import sk.evlenex.isauth.model.Contact;

public class AddressBroker extends AddressAbstract {

    @SerializedName("brokers")
    public AddressAbstract.Broker brokers;

    public AddressBroker() {
        super();
    }

    /**
     * Returns null when there is no broker, the broker has no contacts, or no contact has the
     * type. Otherwise the first match in list order wins.
     */
    private Contact getContactBroker(final int type) {
        if (brokers != null && brokers.getContacts() != null) {
            for (Contact contact : brokers.getContacts()) {
                if (contact.getType() == type) {
                    return contact;
                }
            }
        }
        return null;
    }

    public AddressAbstract.Broker getBrokers() {
        return brokers;
    }

    public String getEmailBroker() {
        final Contact contact = getContactBroker(3);
        return contact == null ? null : contact.getValue();
    }

    /**
     * Prefers type 2 and falls back to type 1, the same order AddressAbstract.getPhone uses for
     * the address's own contacts.
     */
    public String getPhoneBroker() {
        Contact contact = getContactBroker(2);
        if (contact == null) {
            contact = getContactBroker(1); // also get mobile phone contact
        }
        return contact == null ? null : contact.getValue();
    }
}
