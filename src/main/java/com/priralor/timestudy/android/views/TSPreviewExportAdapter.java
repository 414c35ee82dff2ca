package com.priralor.timestudy.android.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priralor.timestudy.android.R;
import com.priralor.timestudy.android.utility.TSExportRowData;

import java.util.List;

/**
 * Preview of the study data before export, one row per TSExportRowData. The view type of a row
 * picks its look: 0 transaction header, 1 transaction, 2 element header, 3 element. Only element
 * rows react to a tap, which is passed on to the listener with the row's position.
 */
public class TSPreviewExportAdapter extends BaseAdapter {

	private static final int TRANS_HEADER = 0;
	private static final int ELEM_HEADER = 2;
	private static final int ELEM_ROW = 3;

	// Header rows carry no data, so they show the column names of the export file.
	private static final String[] TRANS_HEADER_TEXT = { "Transaction Name", "Transaction Counter", "Date",
			"Transaction Time" };
	private static final String[] ELEM_HEADER_TEXT = { "Element", "Start Time", "End Time",
			"Element Time (in Sec)" };

	private static final int TRANS_HEADER_COLOR = 0xFF3F6FA8;
	private static final int ELEM_HEADER_COLOR = 0xFFB7CBE3;
	private static final int SHADED_ROW_COLOR = 0xFFE6E6E6;

	private Context context;
	private List<TSExportRowData> rows;
	private ElementClickListener listener;

	public TSPreviewExportAdapter(Context context, List<TSExportRowData> rows, ElementClickListener listener) {
		this.context = context;
		this.rows = rows;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		return rows.get(position).getViewType();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled view always has the same type as this row.
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.preview_export_row, parent, false);
		TextView[] columns = { (TextView) view.findViewById(R.id.preview_export_col1),
				(TextView) view.findViewById(R.id.preview_export_col2),
				(TextView) view.findViewById(R.id.preview_export_col3),
				(TextView) view.findViewById(R.id.preview_export_col4) };

		TSExportRowData row = rows.get(position);
		int viewType = row.getViewType();
		String[] texts;
		if (viewType == TRANS_HEADER)
			texts = TRANS_HEADER_TEXT;
		else if (viewType == ELEM_HEADER)
			texts = ELEM_HEADER_TEXT;
		else
			texts = new String[] { row.getColumn1Data(), row.getColumn2Data(), row.getColumn3Data(),
					row.getColumn4Data() };

		boolean header = viewType == TRANS_HEADER || viewType == ELEM_HEADER;
		for (int i = 0; i < columns.length; i++) {
			columns[i].setText(texts[i]);
			columns[i].setTextColor(viewType == TRANS_HEADER ? Color.WHITE : Color.BLACK);
			columns[i].setTypeface(null, header ? Typeface.BOLD : Typeface.NORMAL);
		}

		if (viewType == TRANS_HEADER)
			view.setBackgroundColor(TRANS_HEADER_COLOR);
		else if (viewType == ELEM_HEADER)
			view.setBackgroundColor(ELEM_HEADER_COLOR);
		else if (viewType == ELEM_ROW && row.getEleBackground() != null && row.getEleBackground() == 1)
			view.setBackgroundColor(SHADED_ROW_COLOR);
		else
			view.setBackgroundColor(Color.WHITE);

		// Only element rows open the edit screen.
		if (viewType == ELEM_ROW) {
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onElemItemClick(position);
				}
			});
		}
		return view;
	}

	public interface ElementClickListener {
		public void onElemItemClick(int position);
	}
}
