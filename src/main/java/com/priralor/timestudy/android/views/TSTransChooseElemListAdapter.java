/*
 * Lists elements with check boxes for choosing elements. Boxes start ticked for elements whose id
 * is in selElemIds. selElemIds is the caller's own list: onClick changes it directly and then
 * tells the listener, so the caller sees the selection without copying it back.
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
import com.priralor.timestudy.android.domain.TSElement;

import java.util.ArrayList;
import java.util.List;

public class TSTransChooseElemListAdapter extends BaseAdapter implements OnClickListener {

	private Context context;
	private List<TSElement> elements;
	/**
	 * May be null or empty. In that case getView shows every box unticked.
	 */
	private ArrayList<Integer> selElemIds;
	private OnCheckBoxClickListener listener;
	
	public TSTransChooseElemListAdapter(Context context, List<TSElement> elements, ArrayList<Integer> selElemIds, OnCheckBoxClickListener listener) {
		this.context=context;
		this.elements=elements;
		this.selElemIds=selElemIds;
		this.listener=listener;
	}
	
	@Override
	public int getCount() {
		return elements.size();
	}

	@Override
	public Object getItem(int position) {
		return elements.get(position);
	}

	@Override
	public long getItemId(int position) {
		return (elements!=null && elements.size()>0)?elements.get(position).getElementId():0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view=inflater.inflate(R.layout.trans_elem_adapter,null,false);
		TextView elemNameView=(TextView)view.findViewById(R.id.trans_elem_name);
		CheckBox elemCheckedView=(CheckBox)view.findViewById(R.id.trans_elem_check);
		if(elements!=null && elements.size()>0) {
			TSElement element=elements.get(position);
			elemNameView.setTextColor(Color.BLACK);
			elemNameView.setText(element.getElemName());
			elemCheckedView.setTag(element);
			// The box is only ever set to true. Since each row is freshly inflated, it starts
			// unticked, so unlisted elements stay unticked without an else branch.
			if(selElemIds!=null && selElemIds.size()>0) {
				if(selElemIds.contains(element.getElementId())) {
					elemCheckedView.setChecked(true);
				}
			}
			// The listener is attached after the tick is set, so the setChecked call does not
			// reach onClick.
			elemCheckedView.setOnClickListener(this);
		}
		return view;
	}
	
	@Override
	public void onClick(View view) {
		// The tag is the element set in getView.
		TSElement element=(TSElement)view.getTag();
		// isChecked already reflects the toggle the click caused.
		if(((CheckBox)view).isChecked()) {
			selElemIds.add(element.getElementId());
			listener.onCheckBoxChecked(element);
		} else {
			selElemIds.remove(element.getElementId());
			listener.onCheckBoxUnchecked(element);
		}
	}
	
	public static interface OnCheckBoxClickListener {
		public void onCheckBoxChecked(TSElement element);
		public void onCheckBoxUnchecked(TSElement element);
	}
}
