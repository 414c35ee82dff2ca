/*
 * Lists transactions as rows with a name and a check box, for picking which ones to export. Each
 * call to getView builds a new row and sets its tick from checkedIds. onClick first updates
 * checkedIds to match the box and then tells the listener, so a row rebuilt later still shows the
 * right tick. The transaction list is the caller's own list, not a copy.
 */
package com.priralor.timestudy.android.views;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.priralor.timestudy.android.R;
import com.priralor.timestudy.android.domain.TSTransaction;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Shows each transaction with a check box and passes every tick or untick to the listener. The
 * adapter keeps the checked transaction ids, so a row built again shows its tick.
 */
public class TSExportTransListAdapter extends BaseAdapter implements OnClickListener {
	
	private Context context;
	private List<TSTransaction> transactions;
	private OnCheckBoxClickListener listener;
	/**
	 * Holds the tranId values of the ticked rows. It starts empty, so no row is ticked at first.
	 * Because it is a set, ticking the same id twice leaves a single entry.
	 */
	private Set<Integer> checkedIds = new HashSet<Integer>();
	
	public TSExportTransListAdapter(Context context, List<TSTransaction> transactions, OnCheckBoxClickListener listener) {
		this.context=context;
		this.transactions=transactions;
		this.listener=listener;
	}
	
	@Override
	public int getCount() {
		return transactions.size();
	}

	@Override
	public Object getItem(int position) {
		return transactions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns 0 when the list is empty. The position must be in range, because the call goes
		// straight to List.get.
		return (transactions!=null && transactions.size()>0)?transactions.get(position).getTranId():0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// convertView is ignored and a new row is inflated every time, so the tick state has to
		// come from checkedIds rather than from a recycled view.
		View view=inflater.inflate(R.layout.export_trans_adapter,null,false);
		TextView transNameView=(TextView)view.findViewById(R.id.export_trans_name);
		CheckBox transCheckedView=(CheckBox)view.findViewById(R.id.export_trans_check);
		if(transactions!=null && transactions.size()>0) {
			TSTransaction transaction=transactions.get(position);
			transNameView.setTextColor(Color.BLACK);
			transNameView.setText(transaction.getTranName());
			// The tag carries the transaction itself, so onClick can find it without a position.
			transCheckedView.setTag(transaction);
			transCheckedView.setChecked(checkedIds.contains(transaction.getTranId()));
			transCheckedView.setOnClickListener(this);
		}
		return view;
	}
	
	@Override
	public void onClick(View view) {
		TSTransaction transaction=(TSTransaction)view.getTag();
		// A CheckBox toggles itself before its click listener runs, so isChecked gives the new
		// state.
		if(((CheckBox)view).isChecked()) {
			checkedIds.add(transaction.getTranId());
			listener.onCheckBoxChecked(transaction);
		} else {
			checkedIds.remove(transaction.getTranId());
			listener.onCheckBoxUnchecked(transaction);
		}
	}
	
	public static interface OnCheckBoxClickListener {
		public void onCheckBoxChecked(TSTransaction transaction);
		public void onCheckBoxUnchecked(TSTransaction transaction);
	}
	
}
