package com.priralor.timestudy.android.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priralor.timestudy.android.R;

import java.util.ArrayList;

/**
 * Rows of the navigation drawer, each an icon and a title taken from resource ids. The selected
 * position is only remembered here; the activity compares it to skip reloading the shown screen.
 */
public class TSNavListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<TSNavListItem> navListItems;
	// -1 matches no row, so the first displayView is never taken for the current screen.
	private int selPosition = -1;

	public TSNavListAdapter(Context context, ArrayList<TSNavListItem> navListItems) {
		this.context = context;
		this.navListItems = navListItems;
	}

	@Override
	public int getCount() {
		// The activity leaves the list null when its resource arrays are empty.
		return navListItems != null ? navListItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return navListItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getSelPosition() {
		return selPosition;
	}

	public void setSelPosition(int selPosition) {
		this.selPosition = selPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The context is the application context, so the inflater is taken from it directly.
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.nav_list_adapter, parent, false);
		ImageView iconView = (ImageView) view.findViewById(R.id.nav_item_icon);
		TextView titleView = (TextView) view.findViewById(R.id.nav_item_title);

		TSNavListItem item = navListItems.get(position);
		iconView.setImageResource(item.getIcon());
		titleView.setText(item.getTitle());
		return view;
	}
}
