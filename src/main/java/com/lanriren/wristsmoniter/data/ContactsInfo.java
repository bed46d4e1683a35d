/*
 * An immutable contact record, built in one call of the seven-argument constructor and read
 * through getters only. Age is an int; every other field is a string.
 */
package com.lanriren.wristsmoniter.data;

/**
 * 联系人。location is the contact's province.
 */
public class ContactsInfo {
	String phone;
	String name;
	String location;
	String relationship;
	String user_id;
	String avatarUri;
	int age;

	public ContactsInfo(String phone, String name, String location, String relationship,
			String user_id, String avatarUri, int age) {
		this.phone = phone;
		this.name = name;
		this.location = location;
		this.relationship = relationship;
		this.user_id = user_id;
		this.avatarUri = avatarUri;
		this.age = age;
	}
	public String getPhone() {
		return phone;
	}
	public String getName() {
		return name;
	}
	/**
	 * Returns the location field, the contact's province; the getter's name is getLacation.
	 */
	public String getLacation() {
		return location;
	}
	public String getRelationship() {
		return relationship;
	}
	public String getUser_id() {
		return user_id;
	}
	public String getAvatarUri() {
		return avatarUri;
	}
	public int getAge() {
		return age;
	}
}
