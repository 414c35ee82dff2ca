/*
 * Shows TSElement objects by name, each row with a delete icon. As in TSAttrChoiceAdapter, taps
 * and swipes only notify the OnDeleteClickListener, which removes items through removeElement. The
 * caller's list is changed in place.
 */
package com.priralor.timestudy.android.views;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.priralor.timestudy.android.R;
import com.priralor.timestudy.android.domain.TSElement;

import java.util.List;

public class TSElementsAdapter extends BaseAdapter implements View.OnClickListener, TSListViewTouchListener.Callback {

	private Context context;
	private List<TSElement> elements;
	private OnDeleteClickListener deleteListener;

	public TSElementsAdapter(Context context, List<TSElement> elements, OnDeleteClickListener deleteListener) {
		this.context = context;
		this.elements = elements;
		this.deleteListener = deleteListener;
	}

	@Override
	public int getCount() {
		return elements.size();
	}

	@Override
	public Object getItem(int position) {
		return elements.get(position);
	}

	/**
	 * Ids come from the element, not its position, so a row keeps its id when items above it are
	 * removed. getElementId must not be null.
	 */
	@Override
	public long getItemId(int position) {
		return elements.get(position).getElementId().intValue();
	}

	/**
	 * Removes by index, so position must lie between 0 and size-1. An empty list is skipped.
	 */
	public void remove(int position) {
		if (elements != null && elements.size() > 0) {
			elements.remove(position);
			notifyDataSetChanged();
		}
	}

	private void restoreViewPosition(View view) {
		ViewHelper.setAlpha(view, 1f);
		ViewHelper.setTranslationX(view, 0);
	}

	/**
	 * The same touch listener also provides the scroll listener. Swipes reach onViewSwiped only
	 * after this has been called.
	 */
	public void setAbsListView(AbsListView listView) {
		TSListViewTouchListener touchListener = new TSListViewTouchListener(listView, this);
		listView.setOnTouchListener(touchListener);
		listView.setOnScrollListener(touchListener.makeScrollListener());
	}

	public void removeElement(View view, int position) {
		if (view != null) {
			restoreViewPosition(view);
		}
		remove(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflaterService = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflaterService.inflate(R.layout.element_adapter, null, false);
		TextView elnameView = (TextView) view.findViewById(R.id.elem_name);
		ImageView deleteViewImg = (ImageView) view.findViewById(R.id.elem_delete);

		if (elements != null && elements.size() > 0) {
			elnameView.setText(elements.get(position).getElemName());
			elnameView.setTextColor(Color.BLACK);
			deleteViewImg.setTag(position);
			deleteViewImg.setOnClickListener(this);
		}
		return view;
	}

	public interface OnDeleteClickListener {
		public void onClickDelete(View view, int position);
	}

	@Override
	public void onClick(View view) {
		// A tap has no swiped view to reset, so it passes null, and removeElement then only
		// removes the item.
		int position = (Integer) view.getTag();
		this.deleteListener.onClickDelete(null, position);
	}

	@Override
	public void onViewSwiped(View view, int position) {
		deleteListener.onClickDelete(view, position);
	}

	@Override
	public void onListScrolled() {

	}
}
