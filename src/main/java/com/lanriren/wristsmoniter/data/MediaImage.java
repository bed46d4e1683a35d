/*
 * Holds one image entry: an int ID, a long image ID, and thumbnail and media strings, each with a
 * getter and setter.
 */
package com.lanriren.wristsmoniter.data;

public class MediaImage {
	private int ID;
	private long imageID;
	private String thumbnailData;
	private String mediaData;

	/**
	 * Numbers start at 0 and strings start empty rather than null, so the getters return null only
	 * after a setter is given null.
	 */
	public MediaImage (){
		this.ID = 0;
		this.imageID = 0;
		this.thumbnailData ="";
		this.mediaData ="";
	}
	public void setID(int ID){
		this.ID = ID;
	}
	public int getID(){
		return this.ID;
	}

	public void setImageID(long imageID){
		this.imageID = imageID;
	}
	public long getImageID(){
		return this.imageID;
	}

	public void setThumbnailData(String thumbnailData){
		this.thumbnailData = thumbnailData;
	}
	public String getThumbnailData(){
		return this.thumbnailData;
	}

	public void setMediaData(String mediaData){
		this.mediaData = mediaData;
	}
	public String getMediaData(){
		return this.mediaData;
	}
}
