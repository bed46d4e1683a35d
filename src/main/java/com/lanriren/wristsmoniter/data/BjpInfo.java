/*
 * A health product entry: name, price and intro as text, plus two links, a picture URL and a shop
 * page URL. Each is set directly without checks. Price and intro can be set but have no getter in
 * this class.
 */
package com.lanriren.wristsmoniter.data;

/**
 * 保健品
 */
public class BjpInfo {
	String taobaoUrl;
	String picUrl;
	String price;
	String name;
	String intro;

	public String getTaobaoUrl() {
		return taobaoUrl;
	}
	public void setTaobaoUrl(String taobaoUrl) {
		this.taobaoUrl = taobaoUrl;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
}
