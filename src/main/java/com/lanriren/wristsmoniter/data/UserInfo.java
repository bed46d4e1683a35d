/*
 * The user's profile. Names, ids, phone, birthday, city and province are strings; age, gender,
 * height, weight and blood type are ints. Each has a getter and a setter. A new instance has every
 * string null and every int 0. MeActivity saves such an empty instance on logout, and by the
 * coding above its 0 values read as male and blood type O.
 */
package com.lanriren.wristsmoniter.data;

/**
 * 用户信息。gender 0 is male; bloodtype 0..3 is O, A, B, AB.
 */
public class UserInfo {
	String nickname;
	int age;
	/**
	 * 0 means male; the class comment names no other value.
	 */
	int gender;
	int height;
	int weight;
	String birthday;
	String phoneNo;
	/**
	 * 0 to 3 stand for O, A, B and AB, so an unset 0 reads as O.
	 */
	int bloodtype;
	String userId;
	/**
	 * MeActivity shows this value on each resume.
	 */
	String deviceId;
	String city;
	String province;

	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public int getAge() {
		return age;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public int getWeight() {
		return weight;
	}
	public void setWeight(int weight) {
		this.weight = weight;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getPhoneNo() {
		return phoneNo;
	}
	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}
	public int getBloodtype() {
		return bloodtype;
	}
	public void setBloodtype(int bloodtype) {
		this.bloodtype = bloodtype;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
}
