/*
 * Dialog with a custom layout whose title, message, optional text field, optional spinner and two
 * buttons come from constructor arguments. The three constructors only store values. All views are
 * set up in onCreate, which runs when the dialog is first created or shown. The text field,
 * spinner, message and negative button are made visible only when requested.
 */
package com.priralor.timestudy.android.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.priralor.timestudy.android.R;

public class TSCustomDialog extends Dialog {

	private Context context;
	private boolean isCancellable;
	private String message;
	private String title;
	private String posBtnString;
	private String negBtnString;
	private View.OnClickListener posClickListener;
	private View.OnClickListener negClickListener;

	/**
	 * Both flags default to false, so the first constructor shows neither the spinner nor the text
	 * field. Each of the other two constructors sets one of them.
	 */
	private boolean isSpinner;
	private ArrayAdapter<String> arrayAdapter;
	
	private boolean isEditText;
	private String inputType;
	
	
	
	/**
	 * The buttons take plain view click listeners, so a click does not dismiss the dialog by
	 * itself; the listener must call dismiss.
	 */
	public TSCustomDialog(Context context, boolean isCancellable, String title, String message, String posBtnString, View.OnClickListener posClickListener, String negBtnString,
	        View.OnClickListener negClickListener) {
		super(context);
		this.context = context;
		this.isCancellable = isCancellable;
		this.title = title;
		this.message = message;
		this.posBtnString = posBtnString;
		this.negBtnString = negBtnString;
		this.posClickListener = posClickListener;
		this.negClickListener = negClickListener;
	}
	
	public TSCustomDialog(Context context, boolean isCancellable, String title, String message, String posBtnString, View.OnClickListener posClickListener, String negBtnString,
	        View.OnClickListener negClickListener, boolean isEditText, String inputType) {
		super(context);
		this.context = context;
		this.isCancellable = isCancellable;
		this.title = title;
		this.message = message;
		this.posBtnString = posBtnString;
		this.negBtnString = negBtnString;
		this.posClickListener = posClickListener;
		this.negClickListener = negClickListener;
		this.isEditText = isEditText;
		this.inputType = inputType;
		
	}

	public TSCustomDialog(Context context, boolean isCancellable, String title, String message, String posBtnString, View.OnClickListener posClickListener, String negBtnString,
	        View.OnClickListener negClickListener, boolean isSpinner, ArrayAdapter<String> arrayAdapter) {
		super(context);
		this.context = context;
		this.isCancellable = isCancellable;
		this.title = title;
		this.message = message;
		this.posBtnString = posBtnString;
		this.negBtnString = negBtnString;
		this.posClickListener = posClickListener;
		this.negClickListener = negClickListener;
		this.isSpinner = isSpinner;
		this.arrayAdapter = arrayAdapter;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, or Android throws. The
		// transparent background removes the window's default frame so only the layout's own
		// drawing shows.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dlg_msg_btns);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCancelable(isCancellable);
		// Title
		TextView dlgTitle = (TextView) findViewById(R.id.dlg_title);
		dlgTitle.setText(title != null ? title : context.getString(R.string.timestudy));
		// Message
		TextView dlgMessage = (TextView) findViewById(R.id.dlg_message);
		if (message != null) {
			dlgMessage.setVisibility(View.VISIBLE);
			dlgMessage.setText(message);
		}
		// EditText
		EditText dlgUserInput = (EditText) findViewById(R.id.dlg_user_input);
		if (isEditText){
			dlgUserInput.setVisibility(View.VISIBLE);
			// The type is compared ignoring case: "numeric" or "NUMERIC" gives a number keyboard,
			// any other non-null value gives text, and null keeps the layout's input type.
			if (inputType != null){
				if (inputType.equalsIgnoreCase("Numeric")){
					dlgUserInput.setInputType(InputType.TYPE_CLASS_NUMBER);					
				}
				else{
					dlgUserInput.setInputType(InputType.TYPE_CLASS_TEXT);
				}
			}
		}
		
			
		// Spinner
		Spinner dlgSpinner = (Spinner) findViewById(R.id.dlg_spinner);
		if (isSpinner) {
			dlgSpinner.setVisibility(View.VISIBLE);
			dlgSpinner.setAdapter(arrayAdapter);
		}

		// PositiveBtn
		Button posBtn = (Button) findViewById(R.id.dlg_ok_btn);
		// The positive button is always shown. With a null listener, it does nothing when clicked.
		if (posBtnString == null) {
			posBtnString = context.getString(R.string.dialog_ok);
		}
		posBtn.setText(posBtnString);
		posBtn.setOnClickListener(posClickListener);

		// NegativeBtn
		Button negBtn = (Button) findViewById(R.id.dlg_cancel_btn);
		// The negative button appears only when it has a listener; a label with a null listener
		// leaves the button hidden.
		if (negClickListener != null) {
			negBtn.setVisibility(View.VISIBLE);
			if (negBtnString == null) {
				negBtnString = context.getString(R.string.dialog_cancel);
			}
			negBtn.setText(negBtnString);
			negBtn.setOnClickListener(negClickListener);
		}

	}
}
