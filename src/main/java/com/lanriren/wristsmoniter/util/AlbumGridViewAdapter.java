/*
 * Each cell's thumbnail comes from the image's local path through the given ImageLoader and
 * display options. When there is a selection list, the image is wrapped in a FrameLayout with a
 * CheckBox pinned top-right. A photo counts as selected when some selected entry has an equal
 * thumbnail path. The adapter only reads the selection list, and reports check changes to its
 * listener; it changes nothing else.
 */
package com.lanriren.wristsmoniter.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.data.MediaImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The album grid: one choose_imageview per photo, showing its thumbnail. With a selection list
 * each cell also has a CheckBox, checked when the list holds that photo; a change of it goes to
 * the OnItemClickListener1. Without one (null) taps go to the grid's own item listener.
 */
public class AlbumGridViewAdapter extends BaseAdapter {
	private Context ctx;
	private ArrayList<MediaImage> dataList;
	/**
	 * Null switches the adapter to plain image cells with no check boxes.
	 */
	private ArrayList<MediaImage> selectedDataList;
	private ImageLoader loader;
	private DisplayImageOptions options;
	/**
	 * May stay null; check changes are then not reported.
	 */
	private OnItemClickListener1 listener;

	public static interface OnItemClickListener1 {
		void onItemClick(CheckBox toggleButton, int position, MediaImage media, boolean isChecked);
	}

	public AlbumGridViewAdapter(Context ctx, ArrayList<MediaImage> dataList,
			ArrayList<MediaImage> selectedDataList, ImageLoader loader, DisplayImageOptions options) {
		this.ctx = ctx;
		this.dataList = dataList;
		this.selectedDataList = selectedDataList;
		this.loader = loader;
		this.options = options;
	}

	public void setOnItemClickListener(OnItemClickListener1 l) {
		listener = l;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MediaImage media = dataList.get(position);
		// A new view is inflated on every call; convertView is not reused.
		ImageView image = (ImageView) LayoutInflater.from(ctx).inflate(R.layout.choose_imageview, parent, false);
		loader.displayImage("file://" + media.getThumbnailData(), image, options);
		if (selectedDataList == null) {
			return image;
		}
		FrameLayout cell = new FrameLayout(ctx);
		cell.addView(image);
		CheckBox check = new CheckBox(ctx);
		cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		// Matching uses equals on the thumbnail paths, so a different MediaImage object for the
		// same file still shows as checked. A duplicate match just sets it to true again.
		for (MediaImage m : selectedDataList) {
			if (m.getThumbnailData().equals(media.getThumbnailData())) {
				check.setChecked(true);
			}
		}
		// The listener is attached after the initial setChecked, so restoring the stored state
		// fires no callback.
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton b, boolean isChecked) {
				// The listener field is read when the change happens, so a listener set after the
				// cell was built is still used.
				if (listener != null) {
					listener.onItemClick((CheckBox) b, position, media, isChecked);
				}
			}
		});
		return cell;
	}
}
