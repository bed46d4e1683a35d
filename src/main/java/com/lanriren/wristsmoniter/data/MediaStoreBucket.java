package com.lanriren.wristsmoniter.data;

import android.content.Context;

/**
 * 相册：a MediaStore bucket's id and name. The all-photos bucket has the id "".
 */
public class MediaStoreBucket {
	String id;
	String name;

	public MediaStoreBucket(String id, String name) {
		this.id = id;
		this.name = name;
	}
	public static MediaStoreBucket getAllPhotosBucket(Context context) {
		return new MediaStoreBucket("", "最近照片");
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
}
