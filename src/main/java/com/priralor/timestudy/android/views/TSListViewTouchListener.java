package com.priralor.timestudy.android.views;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.nineoldandroids.view.ViewHelper;

/**
 * Lets a row of the list be swiped sideways. The row follows the finger and fades; let go past
 * half its width it is reported to the callback, still shifted (the adapters reset it), and let go
 * earlier it snaps back. Anything that is not a sideways swipe is left to the list, so item clicks
 * and scrolling still work.
 */
public class TSListViewTouchListener implements View.OnTouchListener {

	private AbsListView listView;
	private Callback callback;
	private int touchSlop;

	// Set while the list scrolls vertically, so a scroll never turns into a swipe.
	private boolean paused;

	private float downX;
	private float downY;
	private View downView;
	private boolean swiping;

	public TSListViewTouchListener(AbsListView listView, Callback callback) {
		this.listView = listView;
		this.callback = callback;
		touchSlop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
	}

	public AbsListView.OnScrollListener makeScrollListener() {
		return new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				paused = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
				if (paused)
					callback.onListScrolled();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		};
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean handled = false;

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			reset();
			if (!paused) {
				// The row under the finger; it stays null over empty space.
				downX = event.getX();
				downY = event.getY();
				int position = listView.pointToPosition((int) downX, (int) downY);
				if (position != AdapterView.INVALID_POSITION)
					downView = listView.getChildAt(position - listView.getFirstVisiblePosition());
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (downView == null || paused)
				break;
			float deltaX = event.getX() - downX;
			float deltaY = event.getY() - downY;
			if (!swiping && Math.abs(deltaX) > touchSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
				swiping = true;
				listView.requestDisallowInterceptTouchEvent(true);
				// The list is told the gesture is over, so no click or long press follows.
				MotionEvent cancelEvent = MotionEvent.obtain(event);
				cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
				listView.onTouchEvent(cancelEvent);
				cancelEvent.recycle();
			}
			if (swiping) {
				ViewHelper.setTranslationX(downView, deltaX);
				ViewHelper.setAlpha(downView, Math.max(0f, 1f - Math.abs(deltaX) / rowWidth()));
				handled = true;
			}
			break;

		case MotionEvent.ACTION_UP:
			if (swiping) {
				if (Math.abs(event.getX() - downX) > rowWidth() / 2) {
					int position = listView.getPositionForView(downView);
					if (position != AdapterView.INVALID_POSITION)
						callback.onViewSwiped(downView, position);
					else
						restore(downView);
				} else
					restore(downView);
				handled = true;
			}
			reset();
			break;

		case MotionEvent.ACTION_CANCEL:
			if (swiping)
				restore(downView);
			reset();
			break;

		default:
			break;
		}
		return handled;
	}

	private float rowWidth() {
		// Before the first layout the row has no width yet; the list's is used then.
		int width = downView.getWidth() > 0 ? downView.getWidth() : listView.getWidth();
		return Math.max(width, 1);
	}

	private void restore(View view) {
		ViewHelper.setTranslationX(view, 0);
		ViewHelper.setAlpha(view, 1f);
	}

	private void reset() {
		downView = null;
		swiping = false;
	}

	public interface Callback {
		void onViewSwiped(View view, int position);

		void onListScrolled();
	}
}
