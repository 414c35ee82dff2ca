/*
 * Shows element names as plain rows with no controls. addItem and clear change the shared list but
 * do not call notifyDataSetChanged, so the caller has to refresh the view after using them.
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
import com.priralor.timestudy.android.domain.TSElement;

import java.util.ArrayList;
import java.util.List;

public class TSNewTransElemAdapter extends BaseAdapter {

	Context context;
	List<TSElement> elements;
	
	public TSNewTransElemAdapter(Context context, List<TSElement> elements) {
		this.context=context;
		this.elements=elements;
	}
	
	@Override
	public int getCount() {
		return this.elements.size();
	}

	@Override
	public Object getItem(int position) {
		return this.elements.get(position);
	}

	@Override
	public long getItemId(int position) {
		// An out-of-range position returns -1. For example, with 3 elements, position 3 gives -1.
		return (position>=0 && position<this.elements.size())?this.elements.get(position).getElementId():-1;
	}
	
	public void clear() {
		if(this.elements!=null && this.elements.size()>0) this.elements.clear();
	}
	
	public void addItem(TSElement element) {
		// contains relies on TSElement.equals, so an element equal to one already listed is
		// skipped.
		if(this.elements!=null && !this.elements.contains(element)) {
			this.elements.add(element);
		}
	}
	
	public List<TSElement> getAllElements() {
		// An empty list gives a new empty list that is not stored, so additions to it never reach
		// the adapter. A non-empty list is returned live.
		return (this.elements!=null && this.elements.size()>0)?this.elements:new ArrayList<TSElement>();
	}
	
	@Override
	public boolean hasStableIds() {
		// Tells the list view that ids stay with their items across changes. This depends on
		// getElementId being unique per element.
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view=inflater.inflate(R.layout.trans_element_list_adapter,null,false);
		TextView transElemNameView=(TextView)view.findViewById(R.id.trans_elem_name);
		if(this.elements!=null && this.elements.size()>0) {
			transElemNameView.setTextColor(Color.BLACK);
			transElemNameView.setText(this.elements.get(position).getElemName());
		}
		return view;
	}

}
