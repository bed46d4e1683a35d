/*
 * Pairs a code string with its description. The only constructor needs both, and the setters can
 * change them later.
 */
package com.lanriren.wristsmoniter.data;

public class Casecode {
	String code;
	String dscb;
	
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getDscb() {
		return dscb;
	}
	public void setDscb(String dscb) {
		this.dscb = dscb;
	}
	public Casecode(String code, String dscb) {
		this.code = code;
		this.dscb = dscb;
	}
	
	
}
