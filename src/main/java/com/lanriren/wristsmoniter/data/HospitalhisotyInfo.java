/*
 * One hospital stay: the hospital, a description, and the check-in and check-out times as strings,
 * plus an integer id, all changeable through setters.
 */
package com.lanriren.wristsmoniter.data;

/**
 * 住院史
 */
public class HospitalhisotyInfo {
	String dscp;
	String checkinTime;
	String checkoutTime;
	/**
	 * Being an int, the id reads 0 until setId is called.
	 */
	int id;
	String hospital;

	public String getDscp() {
		return dscp;
	}
	public void setDscp(String dscp) {
		this.dscp = dscp;
	}
	public String getCheckinTime() {
		return checkinTime;
	}
	public void setCheckinTime(String checkinTime) {
		this.checkinTime = checkinTime;
	}
	public String getCheckoutTime() {
		return checkoutTime;
	}
	public void setCheckoutTime(String checkoutTime) {
		this.checkoutTime = checkoutTime;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getHospital() {
		return hospital;
	}
	public void setHospital(String hospital) {
		this.hospital = hospital;
	}
}
