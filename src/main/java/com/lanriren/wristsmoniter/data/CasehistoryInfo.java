/*
 * Plain data record for one case-history entry: start and recovery time strings, a description, a
 * numeric id, a user id string and an integer type, each with a getter and setter.
 */
package com.lanriren.wristsmoniter.data;

public class CasehistoryInfo {
    String starttime;
	String recovertime;
	String dscb;
	 
	int id;
	String user_id;
	int type;
	 
	 
	public String getStarttime() {
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	
	public String getRecovertime() {
		return recovertime;
	}
	public void setRecovertime(String recovertime) {
		this.recovertime = recovertime;
	}
	public String getDscb() {
		return dscb;
	}
	public void setDscb(String dscb) {
		this.dscb = dscb;
	}
	/**
	 * Fills only the two times and the description. id and type stay 0 and user_id stays null.
	 */
	public CasehistoryInfo(String starttime, String recovertime, String dscb) {
		this.starttime = starttime;
		this.recovertime = recovertime;
		this.dscb = dscb;
	}
	/**
	 * Leaves every field at its default (null or 0) until the setters are called.
	 */
	public CasehistoryInfo() {
		
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * Sets all six fields at once, for example from a full server record.
	 */
	public CasehistoryInfo(String starttime, String recovertime, String dscb,
			int id, String user_id, int type) {
		super();
		this.starttime = starttime;
		this.recovertime = recovertime;
		this.dscb = dscb;
		this.id = id;
		this.user_id = user_id;
		this.type = type;
	}
}
