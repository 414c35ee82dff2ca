package com.priralor.timestudy.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.EditText;

/**
 * Note pad field that rules a line under each line of text, like lined paper.
 */
public class TSLinedEditText extends EditText {

	private Rect lineRect;
	private Paint linePaint;

	public TSLinedEditText(Context context) {
		super(context);
		lineRect = new Rect();
		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(Color.LTGRAY);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// getLineBounds returns the baseline; the rule goes just below it.
		for (int i = 0; i < getLineCount(); i++) {
			int baseline = getLineBounds(i, lineRect);
			canvas.drawLine(lineRect.left, baseline + 1, lineRect.right, baseline + 1, linePaint);
		}
		super.onDraw(canvas);
	}
}
