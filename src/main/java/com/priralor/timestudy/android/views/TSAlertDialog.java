/*
 * Builds a platform alert dialog from text and one click listener, filling in defaults for
 * arguments that are null.
 */
package com.priralor.timestudy.android.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.priralor.timestudy.android.R;

public class TSAlertDialog extends AlertDialog {

	/**
	 * A null title falls back to the app-name string, a null positive label to the OK string, and
	 * a null listener to one that only dismisses. One listener serves both buttons, so it must
	 * check which to tell them apart. The negative button exists only when its label is non-null.
	 */
	public TSAlertDialog(Context context, boolean isCancellable, String title, String msg, String positiveBtnText, String negativeBtnText, 
	        DialogInterface.OnClickListener dialogBtnClkListener) {
		super(context);
		setCancelable(isCancellable);
		if (title == null) {
			title = context.getString(R.string.timestudy);
		}
		setTitle(title);
		setMessage(msg);
		if (dialogBtnClkListener == null) {
			dialogBtnClkListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			};
		}
		// Positive Btn
		if (positiveBtnText == null) {
			positiveBtnText = context.getString(R.string.dialog_ok);
		}
		setButton(DialogInterface.BUTTON_POSITIVE, positiveBtnText, dialogBtnClkListener);
		// Negative Btn
		if (negativeBtnText != null) {
			setButton(DialogInterface.BUTTON_NEGATIVE, negativeBtnText, dialogBtnClkListener);
		}
	}

}
