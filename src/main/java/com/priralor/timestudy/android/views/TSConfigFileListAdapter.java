/*
 * List adapter that shows each config file name as a black-text row inflated from
 * config_file_adapter.
 */
package com.priralor.timestudy.android.views;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priralor.timestudy.android.R;

import java.util.List;

public class TSConfigFileListAdapter extends BaseAdapter {

	private Context context;
	private List<String> confFileList;

	public TSConfigFileListAdapter(Context context, List<String> confFileList) {
		this.context = context;
		this.confFileList = confFileList;
	}

	@Override
	public int getCount() {
		return confFileList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for any position at or past the end, including every position of an empty
		// list, instead of throwing.
		return (confFileList.size() > 0 && position < confFileList.size()) ? confFileList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflaterService = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflaterService.inflate(R.layout.config_file_adapter, null, false);
		TextView fileNameView = (TextView) view.findViewById(R.id.config_file_name);

		if (confFileList != null && confFileList.size() > 0) {
			fileNameView.setTextColor(Color.BLACK);
			fileNameView.setText(confFileList.get(position));
		}
		return view;
	}

}
