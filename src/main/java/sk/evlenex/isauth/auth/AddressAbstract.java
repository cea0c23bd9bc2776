/*
 * Serializable address model filled from JSON, holding location fields and a list of contacts
 * keyed by a type code. Accessors find contacts through a private lookup by type. Setters go
 * through one routine that updates the first matching contact or appends a new one, creating the
 * list on first use. The email accessors use type 3, and the phone accessors use types 2 and 1.
 */
package sk.evlenex.isauth.auth;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import sk.evlenex.isauth.model.Contact;
import sk.evlenex.isauth.utils.Utils;

public abstract class AddressAbstract implements Serializable {
	@SerializedName("city")
	private String city;

	@SerializedName("contacts")
	private ArrayList<Contact> contacts;

	@SerializedName("idAddress")
	private long idAddress;

	@SerializedName("idLocation")
	private long idLocation;

	@SerializedName("name")
	private String name;

	@SerializedName("street")
	private String street;

	@SerializedName("streetNo")
	private String streetNo;

	@SerializedName("zip")
	private String zip;

	public AddressAbstract() {
	}

	public static class Broker implements Serializable {

		@SerializedName("contacts")
		private ArrayList<Contact> contacts;

		@SerializedName("idBroker")
		private long idBroker;

		@SerializedName("name")
		private String name;

		public ArrayList<Contact> getContacts() {
			return contacts;
		}

		public long getIdBroker() {
			return idBroker;
		}

		public String getName() {
			return name;
		}
	}

	private Contact getContact(final int type) {
		if (contacts != null) {
			for (Contact contact : contacts) {
				if (contact.getType() == type) {
					return contact;
				}
			}
		}
		return null;
	}

	/**
	 * If a contact of this type already exists, only its value and hidden flag change, and
	 * idContact is ignored. Otherwise a new contact is appended with idContact, so the id is set
	 * only when the contact is created.
	 */
	private void setContact(final int type, final String value, final boolean isHidden, Long idContact) {
		Contact contact = getContact(type);
		if (contact != null) {
			contact.setValue(value);
			contact.isHidden = isHidden;
		} else {
			contact = new Contact(type, value, isHidden);
			contact.setIdContact(idContact);
			if (contacts == null) {
				contacts = new ArrayList<>();
			}
			contacts.add(contact);
		}
	}

	public String getCity() {
		return city;
	}

	public ArrayList<Contact> getContacts() {
		return contacts;
	}

	public String getEmail() {
		final Contact contact = getContact(3);
		return contact == null ? null : contact.getValue();
	}

	/**
	 * Uses the same lookup as getEmail but passes the stored value through Utils.base64Decode,
	 * which pairs it with setAndEncodeEmail.
	 */
	public String getEmailAndDecode() {
		final Contact contact = getContact(3);
		return contact == null ? null : Utils.base64Decode(contact.getValue());
	}

	public long getIdAddress() {
		return idAddress;
	}

	public long getIdLocation() {
		return idLocation;
	}

	public String getName() {
		return name;
	}

	/**
	 * For example, with contacts of type 1 and type 2 present, the type 2 value is returned. With
	 * only type 1, that value is returned; with neither, the result is null.
	 */
	public String getPhone() {
		Contact contact = getContact(2);
		if (contact == null) {
			contact = getContact(1);
		}

		return contact == null ? null : contact.getValue();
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

	/**
	 * Uses the same 2-then-1 choice as getPhone, so the flag belongs to the number getPhone
	 * returns. It is false when there is no phone contact.
	 */
	public boolean isPhoneHidden() {
		Contact contact = getContact(2);
		if (contact == null) {
			contact = getContact(1);
		}

		return contact != null && contact.isHidden;
	}

	public void setAndEncodeEmail(final String email) {
		setContact(3, Utils.base64Encode(email), false, null);
	}

	public void setEmail(final String email, Long idContact) {
		setContact(3, email, false, idContact);
	}

	public void setIdLocation(final long idLocation) {
		this.idLocation = idLocation;
	}

	/**
	 * Writes type 1 only, so if a type 2 contact exists, getPhone keeps returning that one
	 * instead.
	 */
	public void setPhoneMobile(final String phoneMobile, boolean isHidden, Long idContact) {
		setContact(1, phoneMobile, isHidden, idContact);
	}

	public void setZip(final String zip) {
		this.zip = zip;
	}
}
