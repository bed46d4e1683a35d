/*
 * Queries the external image MediaStore to list photo buckets and to build MediaImage records
 * holding a file path and a thumbnail path. getBucket opens a photos cursor, puts the all-photos
 * bucket first, and lets photosCursorToBucketList append one entry per distinct bucket id. The
 * query methods walk image rows newest first and run a second thumbnail query for each image id,
 * falling back to the original file path when no thumbnail row exists. They close each cursor they
 * open before returning normally, but openPhotosCursor hands its cursor to the caller.
 */
package com.lanriren.wristsmoniter.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.lanriren.wristsmoniter.data.MediaImage;
import com.lanriren.wristsmoniter.data.MediaStoreBucket;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MediaStoreCursorHelper {
	
	/**
	 * Only the thumbnail id and file path are read. Ordering by IMAGE_ID descending decides which
	 * row is used when an image has several thumbnails, since only the first row is taken.
	 */
	public static final String [] THUMB_PROJECTION = {MediaStore.Images.Thumbnails._ID,MediaStore.Images.Thumbnails.DATA};
	public static final String THUMB_ORDER_BY =  MediaStore.Images.Thumbnails.IMAGE_ID + " desc";
	public final static Uri THUMB_STORE_CONTENT_URI = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
	
	public static final Uri MEDIA_STORE_CONTENT_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	public static final String[] PHOTOS_PROJECTION = new String[]{MediaStore.Images.Media._ID,MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID};
	/**
	 * The video table's DATE_ADDED names the same date_added column as the images table, so rows
	 * come newest first.
	 */
	public static final String PHOTOS_ORDER_BY = MediaStore.Video.Media.DATE_ADDED + " desc";
	
	/**
	 * Returns null for a null context. Otherwise the all-photos entry always comes first, followed
	 * by real buckets in the order their newest photo appears.
	 */
	public static List<MediaStoreBucket> getBucket(Context context) {
		ArrayList<MediaStoreBucket> list = null;
		if (context != null) {
			list = new ArrayList<MediaStoreBucket>();
			list.add(MediaStoreBucket.getAllPhotosBucket(context));
			Cursor cu = openPhotosCursor(context,MEDIA_STORE_CONTENT_URI);
			if(cu!=null){
				photosCursorToBucketList(cu, list);
				cu.close();
			}
		}
		return list;
	}
	
	/**
	 * Loads every image in one bucket, newest first. Each row costs an extra thumbnail query, so
	 * the time grows with the bucket size. The int id is also stored as the long image id through
	 * a string round trip, e.g. 42 becomes 42L.
	 */
	public static ArrayList<MediaImage> queryPhoto(Activity context,String bucket_id) {
		ArrayList<MediaImage> data = new ArrayList<MediaImage>();
		String WHERE = MediaStore.Images.Media.BUCKET_ID + " = ?";

		String[] WHERE_ARGS = new String[]{bucket_id};
		Cursor imagecursor = context.getContentResolver().query(MEDIA_STORE_CONTENT_URI,PHOTOS_PROJECTION,WHERE,WHERE_ARGS,PHOTOS_ORDER_BY);
		// moveToPosition(i) jumps straight to row i, so the loop visits each row exactly once.
		for(int i=0;i<imagecursor.getCount();i++){
			MediaImage media = new MediaImage();
			imagecursor.moveToPosition(i);
			int idx1 = imagecursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
			int idx2 = imagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			media.setID(imagecursor.getInt(idx1));
			media.setMediaData(imagecursor.getString(idx2));
			media.setImageID(Long.parseLong(media.getID()+""));
			String thumbWHERE = MediaStore.Images.Thumbnails.IMAGE_ID + " = ?";
			String[] thumbWHERE_ARGS = new String[]{media.getID()+""};
			Cursor thumbcursor = context.getContentResolver().query(MediaStoreCursorHelper.THUMB_STORE_CONTENT_URI, MediaStoreCursorHelper.THUMB_PROJECTION, thumbWHERE, thumbWHERE_ARGS, MediaStoreCursorHelper.THUMB_ORDER_BY);
			// Only the first thumbnail row is used; see THUMB_ORDER_BY.
			if(thumbcursor.moveToNext()){
				
				int thumbIdx2 = thumbcursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA);
				media.setThumbnailData(thumbcursor.getString(thumbIdx2));
			}else{
				//如果缩略图不存在，使用原图
				media.setThumbnailData(media.getMediaData());
			}
			thumbcursor.close();
			data.add(media);
		}
		imagecursor.close();
		return data;
	}
	
	/**
	 * Returns a MediaImage even when the bucket is empty; in that case no setter runs and its
	 * fields keep their defaults.
	 */
	public static MediaImage queryFirstPhoto(Activity context,String bucket_id) {
		MediaImage media = new MediaImage();
		String WHERE = MediaStore.Images.Media.BUCKET_ID + " = ?";
		String[] WHERE_ARGS = new String[]{bucket_id};
		Cursor imagecursor = context.getContentResolver().query(
				MEDIA_STORE_CONTENT_URI,PHOTOS_PROJECTION,WHERE,WHERE_ARGS,PHOTOS_ORDER_BY);
		if(imagecursor.moveToNext()){
			
			int idx1 = imagecursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
			int idx2 = imagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			media.setID(imagecursor.getInt(idx1));
			media.setMediaData(imagecursor.getString(idx2));
			media.setImageID(Long.parseLong(media.getID()+""));
			//查询原图对应的缩略图
			String thumbWHERE = MediaStore.Images.Thumbnails.IMAGE_ID + " = ?";
			String[] thumbWHERE_ARGS = new String[]{media.getID()+""};
			Cursor thumbcursor = context.getContentResolver().query(MediaStoreCursorHelper.THUMB_STORE_CONTENT_URI, MediaStoreCursorHelper.THUMB_PROJECTION, thumbWHERE, thumbWHERE_ARGS, MediaStoreCursorHelper.THUMB_ORDER_BY);
			if(thumbcursor.moveToNext()){
				
				int thumbIdx2 = thumbcursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA);
				media.setThumbnailData(thumbcursor.getString(thumbIdx2));
			}else{
				//如果缩略图不存在，使用原图
				media.setThumbnailData(media.getMediaData());
			}
			thumbcursor.close();
		}
		imagecursor.close();
		return media;
	}
	
	/**
	 * 获取所有照片。
	 */
	public static ArrayList<MediaImage> queryAllPhoto(Activity context) {
		ArrayList<MediaImage> data = new ArrayList<MediaImage>();
		Cursor imagecursor = context.getContentResolver().query(
				MEDIA_STORE_CONTENT_URI,PHOTOS_PROJECTION,null,null,PHOTOS_ORDER_BY);
		// Same per-row steps as queryPhoto, but with no WHERE clause the loop covers every
		// external image.
		for(int i=0;i<imagecursor.getCount();i++){
			MediaImage media = new MediaImage();
			imagecursor.moveToPosition(i);
			int idx1 = imagecursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
			int idx2 = imagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			media.setID(imagecursor.getInt(idx1));
			media.setMediaData(imagecursor.getString(idx2));
			media.setImageID(Long.parseLong(media.getID()+""));
			//查询原图对应的缩略图
			String thumbWHERE = MediaStore.Images.Thumbnails.IMAGE_ID + " = ?";
			String[] thumbWHERE_ARGS = new String[]{media.getID()+""};
			Cursor thumbcursor = context.getContentResolver().query(MediaStoreCursorHelper.THUMB_STORE_CONTENT_URI, MediaStoreCursorHelper.THUMB_PROJECTION, thumbWHERE, thumbWHERE_ARGS, MediaStoreCursorHelper.THUMB_ORDER_BY);
			if(thumbcursor.moveToNext()){
				
				int thumbIdx2 = thumbcursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA);
				media.setThumbnailData(thumbcursor.getString(thumbIdx2));
			}else{
				//如果缩略图不存在，使用原图
				media.setThumbnailData(media.getMediaData());
			}
			thumbcursor.close();
			data.add(media);
		}
		imagecursor.close();
		return data;
	}
	
	/**
	 * 获取所有照片中最新的一张。
	 */
	public static MediaImage queryAllFirstPhoto(Activity context) {
		// As in queryFirstPhoto, an empty store yields a MediaImage with no fields set.
		MediaImage media = new MediaImage();
		Cursor imagecursor = context.getContentResolver().query(
				MEDIA_STORE_CONTENT_URI,PHOTOS_PROJECTION,null,null,PHOTOS_ORDER_BY);
		if(imagecursor.moveToNext()){
			int idx1 = imagecursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
			int idx2 = imagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			media.setID(imagecursor.getInt(idx1));
			media.setMediaData(imagecursor.getString(idx2));
			media.setImageID(Long.parseLong(media.getID()+""));
			//查询原图对应的缩略图
			String thumbWHERE = MediaStore.Images.Thumbnails.IMAGE_ID + " = ?";
			String[] thumbWHERE_ARGS = new String[]{media.getID()+""};
			Cursor thumbcursor = context.getContentResolver().query(MediaStoreCursorHelper.THUMB_STORE_CONTENT_URI, MediaStoreCursorHelper.THUMB_PROJECTION, thumbWHERE, thumbWHERE_ARGS, MediaStoreCursorHelper.THUMB_ORDER_BY);
			if(thumbcursor.moveToNext()){
				int thumbIdx2 = thumbcursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA);
				media.setThumbnailData(thumbcursor.getString(thumbIdx2));
			}else{
				media.setThumbnailData(media.getMediaData());
			}
			thumbcursor.close();
		}
		imagecursor.close();
		return media;
	}
	
	/**
	 * Needs a cursor that includes BUCKET_ID and BUCKET_DISPLAY_NAME, such as one from
	 * openPhotosCursor. It appends to result without clearing it and leaves the cursor open. With
	 * newest-first rows, each bucket's name is taken from its newest photo.
	 */
	public static void photosCursorToBucketList(Cursor cursor, ArrayList<MediaStoreBucket> result) {
		HashSet<String> bucketIds = new HashSet<String>();
		
		int idColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
		int nameColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
		
		if (cursor.moveToFirst()) {
			do {
				try {
					String id = cursor.getString(idColumn);
					// add returns false for an id already seen, so duplicate rows are skipped; a
					// null id is recorded once like any other value.
					if (bucketIds.add(id)) {
						String name = cursor.getString(nameColumn);
						result.add(new MediaStoreBucket(id, name));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} while (cursor.moveToNext());
		}
	}

	/**
	 * No selection is applied, so every external image is returned; the caller owns the cursor and
	 * must close it.
	 */
	public static Cursor openPhotosCursor(Context context,Uri uri) {
		return context.getContentResolver().query(uri, PHOTOS_PROJECTION, null, null, PHOTOS_ORDER_BY);
	}
}
