/*
 * Collects the personal-info registration page's fields, with a getter and a setter for each.
 * Every field is a string and starts null until set. Unlike UserInfo, values such as gender,
 * height, weight and blood type stay as text here, so any conversion is left to the code that
 * reads them.
 */
package com.lanriren.wristsmoniter.data;

/**
 * 注册：个人信息
 */
public class PersonalRegInfo {
	String address;
	String birthday;
	String bloodtype;
	String diet;
	String gender;
	/**
	 * Height and weight are text here, while UserInfo holds them as ints.
	 */
	String height;
	String identityID;
	String marriage;
	String nickname;
	String occupation;
	String weight;
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getBloodtype() {
		return bloodtype;
	}
	public void setBloodtype(String bloodtype) {
		this.bloodtype = bloodtype;
	}
	public String getDiet() {
		return diet;
	}
	public void setDiet(String diet) {
		this.diet = diet;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public String getIdentityID() {
		return identityID;
	}
	public void setIdentityID(String identityID) {
		this.identityID = identityID;
	}
	public String getMarriage() {
		return marriage;
	}
	public void setMarriage(String marriage) {
		this.marriage = marriage;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getOccupation() {
		return occupation;
	}
	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
}
