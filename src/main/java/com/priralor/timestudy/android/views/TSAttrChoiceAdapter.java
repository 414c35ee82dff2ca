/*
 * List adapter that shows attribute choice strings, each row with a delete icon. Deletion is only
 * requested here: a tap on the icon, or a swipe reported by the TSListViewTouchListener that
 * setAbsListView installs, calls the OnDeleteClickListener. That listener can then call
 * removeElement to reset the swiped view and drop the item. The adapter keeps the caller's list
 * itself, so adds and removes change that list.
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
import com.priralor.timestudy.android.domain.TSAttributeValueChoice;

import java.util.ArrayList;
import java.util.List;

public class TSAttrChoiceAdapter extends BaseAdapter implements View.OnClickListener, TSListViewTouchListener.Callback {

	private Context context;
	private List<String> choices;
	private OnDeleteClickListener deleteListener;

	public TSAttrChoiceAdapter(Context context, List<String> choices, OnDeleteClickListener deleteListener) {
		this.context = context;
		this.choices = choices;
		this.deleteListener = deleteListener;
	}

	@Override
	public int getCount() {
		return choices.size();
	}

	@Override
	public Object getItem(int position) {
		return choices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Removes by value, dropping the first string equal to the choice's value; the list stays
	 * unchanged if there is no match.
	 */
	public void removeItem(TSAttributeValueChoice choice) {
		if (choices != null && choices.size() > 0) {
			choices.remove(choice.getAttrChoiceValue());
			notifyDataSetChanged();
		}
	}

	public void addItem(String choice) {
		if (choices != null) {
			choices.add(choice);
			notifyDataSetChanged();
		}

	}

	/**
	 * Returns the live list rather than a copy, or a new empty list when the list is null.
	 */
	public List<String> getAllAttrItems() {
		return choices != null ? choices : new ArrayList<String>();
	}

	/**
	 * Removes by index, so position must lie between 0 and size-1. An empty list is skipped.
	 */
	public void remove(int position) {
		if (choices != null && choices.size() > 0) {
			choices.remove(position);
			notifyDataSetChanged();
		}
	}

	/**
	 * removeElement calls this on a swiped view before dropping its item, resetting opacity to 1
	 * and horizontal offset to 0.
	 */
	private void restoreViewPosition(View view) {
		ViewHelper.setAlpha(view, 1f);
		ViewHelper.setTranslationX(view, 0);
	}

	/**
	 * The same touch listener also provides the scroll listener, so both share its state. Swipes
	 * reach onViewSwiped only after this has been called.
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
		View view = inflaterService.inflate(R.layout.attr_choice_adapter, null, false);
		TextView choiceView = (TextView) view.findViewById(R.id.elem_name);
		ImageView deleteViewImg = (ImageView) view.findViewById(R.id.elem_delete);

		if (choices != null && choices.size() > 0) {
			choiceView.setTextColor(Color.BLACK);
			choiceView.setText(choices.get(position));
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
		// A tap has no swiped view to reset, so it passes null, and removeElement skips
		// restoreViewPosition for null.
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
