/*
 * Shows transactions as rows with a name and a delete icon. As with the attribute adapter, a tap
 * on the icon and a swipe from TSListViewTouchListener both go to one OnDeleteClickListener. The
 * listener then calls removeElement or remove to change the shared list and refresh the view.
 * Swipes are only detected after setAbsListView has wired the touch listener.
 */
package com.priralor.timestudy.android.views;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.priralor.timestudy.android.R;
import com.priralor.timestudy.android.domain.TSTransaction;
import com.priralor.timestudy.android.views.TSListViewTouchListener.Callback;

import java.util.List;

public class TSTransactionsAdapter extends BaseAdapter 
	implements OnClickListener, Callback {

	private Context context;
	private List<TSTransaction> transactions;
	private OnDeleteClickListener deleteListener;
	
	public TSTransactionsAdapter(Context context, List<TSTransaction> transactions, OnDeleteClickListener listener) {
		this.context=context;
		this.transactions=transactions;
		this.deleteListener=listener;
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
		// There is no empty-list guard here: the position must be valid, or List.get throws.
		return this.transactions.get(position).getTranId();
	}
	
	/**
	 * Does nothing on an empty list. An out-of-range position throws from List.remove.
	 */
	public void remove(int position) {
		if(this.transactions!=null && this.transactions.size()>0) {
			this.transactions.remove(position);
					notifyDataSetChanged();
		}
	}
	
	/**
	 * Undoes the fade and slide left by a swipe, restoring full opacity and zero horizontal
	 * offset.
	 */
	private void restoreViewPosition(View view) {
		ViewHelper.setAlpha(view, 1f);
	    ViewHelper.setTranslationX(view, 0);
	}
	
	public void setAbsListView(AbsListView listView) {
		// The touch listener calls back into onViewSwiped. It is set as the list's touch listener
		// and also supplies the scroll listener.
		TSListViewTouchListener listViewTouchListener=new TSListViewTouchListener(listView, this);
		listView.setOnTouchListener(listViewTouchListener);
		listView.setOnScrollListener(listViewTouchListener.makeScrollListener());
	}
	
	public void removeElement(View view, int position) {
		// A null view comes from a tap, and then there is no swipe offset to reset.
		if(view!=null) {
			restoreViewPosition(view);
		}
		remove(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater=(LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view=layoutInflater.inflate(R.layout.transactions_adapter,null,false);
		TextView transNameView=(TextView)view.findViewById(R.id.trans_name);
		ImageView transDeleteView=(ImageView)view.findViewById(R.id.trans_delete);
		if(this.transactions!=null && this.transactions.size()>0) {
			transNameView.setTextColor(Color.BLACK);
			transNameView.setText(this.transactions.get(position).getTranName());
			// The tag stores the row's position. Rows are rebuilt after each removal, so the
			// stored positions stay current.
			transDeleteView.setTag(Integer.valueOf(position));
			transDeleteView.setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onClick(View view) {
		int position=((Integer)view.getTag()).intValue();
		// null marks a tap rather than a swipe, so the listener knows there is no row offset to
		// restore.
		deleteListener.onClickDelete(null,position);
	}

	@Override
	public void onViewSwiped(View view, int position) {
		// The swiped view is passed on so removeElement can reset its alpha and translation.
		deleteListener.onClickDelete(view,position);
	}

	@Override
	public void onListScrolled() {
	}
	
	public static interface OnDeleteClickListener{
		public void onClickDelete(View view, int position);
	}

}
