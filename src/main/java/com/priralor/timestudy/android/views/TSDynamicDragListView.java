package com.priralor.timestudy.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.nineoldandroids.view.ViewHelper;

import java.util.Collections;
import java.util.List;

/**
 * A list whose rows are reordered by dragging. A long press lifts a row, shown dimmed; moving the
 * finger over another row swaps the two items in the list given to setItems, which must be
 * the adapter's own list, and refreshes the adapter. Lifting the finger drops the row.
 */
public class TSDynamicDragListView<T> extends ListView {

	private static final float DRAGGED_ROW_ALPHA = 0.5f;

	private List<T> items;
	private boolean dragging;
	private int dragPosition = INVALID_POSITION;

	public TSDynamicDragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				dragPosition = position;
				dragging = true;
				// A parent ScrollView must not take the moves that follow.
				if (getParent() != null)
					getParent().requestDisallowInterceptTouchEvent(true);
				dimDraggedRow();
				return true;
			}
		});
	}

	/**
	 * Keeps the caller's list itself, not a copy, so the swaps are seen by the adapter and by
	 * whoever reads the list later.
	 */
	public void setItems(List<T> items) {
		this.items = items;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (dragging) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				int position = pointToPosition((int) event.getX(), (int) event.getY());
				if (position != INVALID_POSITION && position != dragPosition && items != null
						&& position < items.size() && dragPosition < items.size()) {
					Collections.swap(items, dragPosition, position);
					dragPosition = position;
					((BaseAdapter) getAdapter()).notifyDataSetChanged();
				}
				// Consumed, so the list does not scroll while a row is dragged.
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				dragPosition = INVALID_POSITION;
				dimDraggedRow();
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		// Rows are rebuilt after each swap, so the dragged one is dimmed again here.
		dimDraggedRow();
	}

	private void dimDraggedRow() {
		for (int i = 0; i < getChildCount(); i++) {
			boolean dragged = dragging && getFirstVisiblePosition() + i == dragPosition;
			ViewHelper.setAlpha(getChildAt(i), dragged ? DRAGGED_ROW_ALPHA : 1f);
		}
	}
}
