/*
 * Shows attributes as rows with a name and a delete icon. A tap on the icon and a swipe reported
 * by TSListViewTouchListener both go to the same OnDeleteClickListener. The adapter never deletes
 * on its own: the listener decides, then calls removeAttribute or remove, which change the shared
 * list and refresh the view. Swipes only arrive after setAbsListView has been called.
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
import com.priralor.timestudy.android.utility.TSAttributeParcelable;
import com.priralor.timestudy.android.views.TSListViewTouchListener.Callback;

import java.util.ArrayList;
import java.util.List;

public class TSNewElemTransAttrAdapter extends BaseAdapter implements OnClickListener, Callback{
	
	private Context context;
	private List<TSAttributeParcelable> attributes;
	private OnDeleteClickListener deleteListener;
	
	public TSNewElemTransAttrAdapter(Context context, List<TSAttributeParcelable> attributes, OnDeleteClickListener listener) {
		this.context=context;
		this.attributes=attributes;
		deleteListener=listener;
	}

	@Override
	public int getCount() {
		return attributes.size();
	}

	@Override
	public Object getItem(int position) {
		return attributes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids of zero or below are reported as 0. For example, attrId 7 gives 7 and attrId -3
		// gives 0. An empty list also gives 0.
		return (attributes!=null && attributes.size()>0)?(attributes.get(position).getAttrId()>0?attributes.get(position).getAttrId():0):0;
	}
	
	public void addItem(TSAttributeParcelable attribute) {
		// With a null list the attribute is dropped and no refresh happens.
		if(attributes!=null) {
			attributes.add(attribute);
			notifyDataSetChanged();
		}
	}
	
	public List<TSAttributeParcelable> getAllAttrItems() {
		// A non-null list is returned live, so the caller's edits change what the adapter shows.
		// For a null list a new empty list is returned and is not stored.
		return (attributes!=null)?attributes:new ArrayList<TSAttributeParcelable>();
	}
	
	public void setAbsListView(AbsListView listView) {
		// The touch listener reports swipes back to this adapter through onViewSwiped. It is
		// installed as both the list's touch listener and the source of its scroll listener.
		TSListViewTouchListener listViewTouchListener=new TSListViewTouchListener(listView, this);
		listView.setOnTouchListener(listViewTouchListener);
		listView.setOnScrollListener(listViewTouchListener.makeScrollListener());
	}
	
	public void removeAttribute(View view, int position) {
		if(view!=null) {
			// A swiped row may be left faded and shifted, so full opacity and zero offset are
			// restored before the item is removed. A null view, as sent by a tap, skips this step.
			restoreViewPosition(view);
		}
		remove(position);
	}
	
	public void remove(int position) {
		// Does nothing on an empty list. An out-of-range position makes List.remove throw.
		if(attributes!=null && attributes.size()>0) {
			attributes.remove(position);
			notifyDataSetChanged();
		}
	}
	
	private void restoreViewPosition(View view) {
		ViewHelper.setAlpha(view, 1.0f);
	    ViewHelper.setTranslationX(view, 0);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view=layoutInflater.inflate(R.layout.elem_trans_attr_adapter,null,false);
		TextView attrNameView=(TextView)view.findViewById(R.id.elem_trans_name);
		ImageView attrDeleteView=(ImageView)view.findViewById(R.id.elem_trans_delete);
		if(attributes!=null && attributes.size()>0) {
			attrNameView.setTextColor(Color.BLACK);
			attrNameView.setText(attributes.get(position).getAttrName());
			// The tag holds the position at the time the row is built. Rows are rebuilt after each
			// notifyDataSetChanged, so the tags follow removals.
			attrDeleteView.setTag(Integer.valueOf(position));
			attrDeleteView.setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onClick(View view) {
		int position=((Integer)view.getTag()).intValue();
		// A null view tells the listener the delete came from a tap, so there is no swipe offset
		// to undo.
		deleteListener.onClickDelete(null,position);
	}

	@Override
	public void onViewSwiped(View view, int position) {
		deleteListener.onClickDelete(view,position);
	}

	@Override
	public void onListScrolled() {
		
	}
	
	public static interface OnDeleteClickListener {
		public void onClickDelete(View view, int position);
	}
}
