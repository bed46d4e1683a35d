package com.lanriren.wristsmoniter.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanriren.wristsmoniter.R;

import java.util.List;

/**
 * The rows of the photo popup (popview_album_item). A row's tag is its ViewHolder, whose itemText
 * carries the row's position as its tag; a tap goes to the given listener.
 */
public class AlbumPopListAdapter extends BaseAdapter {
	private Context context;
	private List<String> items;
	private View.OnClickListener listener;

	public static class ViewHolder {
		public TextView itemText;
	}

	public AlbumPopListAdapter(Context context, List<String> items, View.OnClickListener listener) {
		this.context = context;
		this.items = items;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.popview_album_item, parent, false);
			holder = new ViewHolder();
			holder.itemText = (TextView) convertView.findViewById(R.id.items);
			convertView.setTag(holder);
			convertView.setOnClickListener(listener);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.itemText.setText(items.get(position));
		holder.itemText.setTag(Integer.valueOf(position));
		return convertView;
	}
}
