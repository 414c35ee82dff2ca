/*
 * Shows transaction names as plain rows, inflating a new row for each position, with no click
 * handling or editing. The list is the caller's own, so changes the caller makes appear after
 * notifyDataSetChanged.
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
import com.priralor.timestudy.android.domain.TSTransaction;

import java.util.List;

public class TSTimeStudyAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Package-private, so other classes in this package can reach the list directly.
	 */
	List<TSTransaction> transactions;
	
	public TSTimeStudyAdapter(Context context, List<TSTransaction> transactions) {
		this.context=context;
		this.transactions=transactions;
	}
	
	@Override
	public int getCount() {
		return this.transactions.size();
	}

	@Override
	public Object getItem(int position) {
		return this.transactions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns 0 for an empty list. Otherwise it returns the transaction's tranId.
		return (transactions!=null && transactions.size()>0)?transactions.get(position).getTranId():0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater=(LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// convertView is not reused, so every row is inflated from the layout afresh.
		View view=inflater.inflate(R.layout.timestudy_adapter,null,false);
		TextView transNameView=(TextView)view.findViewById(R.id.trans_name);
		if(this.transactions!=null && this.transactions.size()>0) {
			transNameView.setTextColor(Color.BLACK);
			transNameView.setText(this.transactions.get(position).getTranName());
		}
		return view;
	}

}
