/*
 * Plain data holder for one contact. It is Serializable, so ObjectSerializer can turn it into a
 * string. id and flag are package-private with no getters, so other packages set them only through
 * the constructor and setFlag.
 */
package com.quadalia.mediclinic.DataStore;

import java.io.Serializable;

/**
 * One birth-announcement recipient. flag 1 marks a phone number (SMS table), flag 2 an email
 * address (email table); the other one of the two stays null.
 */
public class ContactDetailsData implements Serializable {

	int id;
	String name;
	String phn_number;
	String email_address;
	int flag;

	/**
	 * Leaves every field at its default: the ints are 0 and the strings null.
	 */
	public ContactDetailsData() {

	}

	public ContactDetailsData(int id, String name, String phnNumber, String emailAddress, int flag) {
		this.id = id;
		this.name = name;
		this.phn_number = phnNumber;
		this.email_address = emailAddress;
		this.flag = flag;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhn_number() {
		return phn_number;
	}

	public void setPhn_number(String phn_number) {
		this.phn_number = phn_number;
	}

	public String getEmail_address() {
		return email_address;
	}

	public void setEmail_address(String email_address) {
		this.email_address = email_address;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
