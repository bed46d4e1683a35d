/*
 * Lists the photo buckets returned by MediaStoreCursorHelper, each row showing the bucket name and
 * a thumbnail of its first photo, and returns the tapped bucket to the caller. The thumbnails are
 * looked up once in onCreate into an array kept parallel to the bucket list. The result carries
 * the bucket's "id" and "name", plus the caller's own "album" flag.
 */
package com.lanriren.wristsmoniter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.data.MediaStoreBucket;
import com.lanriren.wristsmoniter.util.Constants;
import com.lanriren.wristsmoniter.util.MediaStoreCursorHelper;

import java.util.List;

/**
 * 相册列表（第一项为所有照片），选中后把相册的id和名字返回给AlbumActivity
 */
public class AlbumChanceActivity extends Activity {

	private List<MediaStoreBucket> buckets;
	/**
	 * The thumbnail path for each bucket, at the same index as in buckets.
	 */
	private String[] thumbs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_chance);
		buckets = MediaStoreCursorHelper.getBucket(this);
		thumbs = new String[buckets.size()];
		for (int i = 0; i < thumbs.length; i++) {
			// Row 0 is treated as the all-photos entry, so its thumbnail comes from the first
			// photo overall; every other row queries by its bucket id.
			thumbs[i] = (i == 0 ? MediaStoreCursorHelper.queryAllFirstPhoto(this)
					: MediaStoreCursorHelper.queryFirstPhoto(this, buckets.get(i).getId())).getThumbnailData();
		}
		ListView listView = (ListView) findViewById(R.id.chance_photo_lv);
		listView.setAdapter(new BucketAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("id", buckets.get(position).getId());
				intent.putExtra("name", buckets.get(position).getName());
				// Echoes the caller's "album" extra, which is false when absent, so the caller
				// gets it back with the result.
				intent.putExtra("album", getIntent().getBooleanExtra("album", false));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private class BucketAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return buckets.size();
		}

		@Override
		public Object getItem(int position) {
			return buckets.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A row is inflated only when none is offered for reuse. Text and image are set on
				// every call, so a recycled row never shows another bucket.
				convertView = getLayoutInflater().inflate(R.layout.item_album_chance, parent, false);
			}
			((TextView) convertView.findViewById(R.id.item_album_tv)).setText(buckets.get(position).getName());
			ImageLoader.getInstance().displayImage("file://" + thumbs[position],
					(ImageView) convertView.findViewById(R.id.item_album_iv), Constants.option);
			return convertView;
		}
	}
}
