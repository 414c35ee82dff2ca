/*
 * Lets the user add or edit one attribute of an element or a transaction and returns the result to
 * the calling screen; nothing is written to the database here. onCreate reads the intent extras,
 * then setupActBar and setupUi build the form and prefill it when an attribute is being edited.
 * Spinner selections reach onItemSelected, which shows or hides the value-type spinner, the
 * capture-time spinner and the choice area, whose entries live in choiceAdapter. The save button
 * runs the checks in saveAttribute(), and its three-argument overload fills the parcelable and
 * finishes with RESULT_OK.
 */
package com.priralor.timestudy.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.priralor.timestudy.android.R;
import com.priralor.timestudy.android.domain.TSAttribute;
import com.priralor.timestudy.android.utility.TSAttributeParcelable;
import com.priralor.timestudy.android.views.TSAttrChoiceAdapter;
import com.priralor.timestudy.android.views.TSCustomDialog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Acts as its own listener for both value spinners and for the choice list's delete controls, and
 * its onClick dispatches the plus icon and the action bar title and first button by view id.
 */
public class TSAttributeActivity extends TSAbstractActivity implements
		AdapterView.OnItemSelectedListener, TSAttrChoiceAdapter.OnDeleteClickListener {

	private static Logger logger = LoggerFactory.getLogger(TSAttributeActivity.class);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_attribute);
		
		logger.info("TSAttributeActivity:onCreate");
		//corresponds to the element name or the transaction name for this attribute 
		this.elemTransName = getIntent().getStringExtra("ElemTransName");
		
		/*
		 * The TSAttributeParcelable object of the attribute being edited.
		 * For new attributes it is null.
		 */
		this.attrParcelable = (TSAttributeParcelable)getIntent().getParcelableExtra("AttrParcelableObj");
		
		/*
		 * position of the attribute in the caller's list, -1 if not given;
		 * it is passed back with the result.
		 */
		this.attrListItemPos = getIntent().getIntExtra("AttrListPosition", -1);
		
		// Defaults to false, so a caller that omits the extra gets the transaction form with its
		// capture-time spinner.
		this.isElement = getIntent().getBooleanExtra("IsElementScreen", false);
		
		//setup action bar
		setupActBar();
		
		setupUi();
		
	}
	
	/**
	 * The icon follows the screen kind and the title follows the mode: a null parcelable means
	 * add, otherwise edit.
	 */
	private void setupActBar() {
		if(isElement) {
			if(attrParcelable == null)
				setupActBar(R.drawable.elements, R.string.add_attribute, true, false);
			else
				setupActBar(R.drawable.elements, R.string.edit_attribute, true, false);
			
		} else {
			if(attrParcelable == null)
				setupActBar(R.drawable.transactions, R.string.add_attribute, true, false);
			else
				setupActBar(R.drawable.transactions, R.string.edit_attribute, true, false);
		}
	}
	
	private void setupUi() {
		//corresponds to the element name or the transaction name for this attribute 
		attrElementNameView = (TextView) findViewById(R.id.attribute_ele_name);
		attrElementNameView.setText(elemTransName);
		
		attrNameView = (EditText) findViewById(R.id.attribute_name);
		attrTxtToShowView = (EditText) findViewById(R.id.attribute_text_to_show);
		
		// When the name field loses focus its text replaces the text-to-show, so editing the name
		// again resets any display text typed earlier.
		attrNameView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus)
					attrTxtToShowView.setText(attrNameView.getText().toString());
			}
		});
		
		if(attrParcelable != null) {
			attrNameView.setText(attrParcelable.getAttrName());
			attrTxtToShowView.setText(attrParcelable.getAttrTxtToShow());
		}
		
		//type - User Entered or Static
		attrTypeView = (Spinner) findViewById(R.id.attribute_type);
		// onItemSelected relies on this order, treating position 0 as User Entered and 1 as
		// Static.
		final List<String> attrTypeList =  new ArrayList<String>();
		attrTypeList.add("User Entered");
		attrTypeList.add("Static");
			
		final ArrayAdapter<String> attrTypeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, attrTypeList );
		attrTypeAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item);
		
		attrTypeView.setAdapter(attrTypeAdapter);
		attrTypeView.setOnItemSelectedListener(this);
		// The stored type is selected by matching its text against the adapter entries; a null or
		// blank stored type leaves the first entry, User Entered, selected.
		if(attrParcelable != null) {
			String attrTypeSel = attrParcelable.getAttrType();
			if(attrTypeSel != null && attrTypeSel.trim().length() > 0) {
				int index = attrTypeAdapter.getPosition(attrParcelable.getAttrType());
				attrTypeView.setSelection(index);
			}
		}
		
		// transCaptTimeView is assigned only here, so it stays null on the element screen and
		// later uses check isElement first.
		if(!isElement) {
			//transaction capture time - Start or Stop 
			transCaptTimeView = (Spinner) findViewById(R.id.trans_capt_attr_at);
			final List<String> transCaptTimeList =  new ArrayList<String>();
			transCaptTimeList.add("Start");
			transCaptTimeList.add("Stop");
				
			final ArrayAdapter<String> transCaptTimeAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, transCaptTimeList );
			transCaptTimeAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item);
			
			transCaptTimeView.setAdapter(transCaptTimeAdapter);
			
			// Reads the type selected just above, so for an edited Static attribute this spinner
			// is not made visible and its stored capture time is not restored.
			if(attrTypeView.getSelectedItem().toString().equals("User Entered")) {
				transCaptTimeView.setVisibility(View.VISIBLE);
				
				if(attrParcelable != null) {
					String transCaptTimeStr = attrParcelable.getAttrCaptureAt();
					if(transCaptTimeStr != null && transCaptTimeStr.trim().length() > 0) {
						int transCaptTimeIndex = transCaptTimeAdapter.getPosition(transCaptTimeStr);
						transCaptTimeView.setSelection(transCaptTimeIndex);
					}
				}
			}
		}
		
		//value type - 'Numeric' or 'Text' or 'Choices'
		attrValueView = (Spinner) findViewById(R.id.attribute_value_type);
		// onItemSelected maps positions 0, 1 and 2 of this spinner to Numeric, Text and Choices.
		final List<String> attrValueList =  new ArrayList<String>();
		attrValueList.add("Numeric");
		attrValueList.add("Text");
		attrValueList.add("Choices");
			
		final ArrayAdapter<String> attrValueAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, attrValueList );
		attrValueAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item);
		attrValueView.setAdapter(attrValueAdapter);
		attrValueView.setOnItemSelectedListener(this);
		
		attrChoiceLayout = (RelativeLayout)findViewById(R.id.add_choice_layout);
		ImageView addChoicePlus = (ImageView)findViewById(R.id.new_choice_plus);
		addChoiceEdit = (EditText)findViewById(R.id.new_choice_txt);
		// The plus icon is dispatched by onClick, which adds the trimmed text of addChoiceEdit as
		// a new choice.
		addChoicePlus.setOnClickListener(this);
		
		// For an edited Choices attribute the choice area is opened and filled from the parcelable
		// here; a new attribute gets it only once Choices is picked.
		if(attrParcelable != null) {
			String attrValueTypeStr = attrParcelable.getAttrValType();
			if(attrValueTypeStr != null && attrValueTypeStr.trim().length() > 0) {
				int attrValueTypeIndex = attrValueAdapter.getPosition(attrValueTypeStr);
				attrValueView.setSelection(attrValueTypeIndex);
				
				if(attrValueTypeStr.equals("Choices")) {
					attrChoiceLayout.setVisibility(View.VISIBLE);
					initChoiceList();
				}
			}
		}
	}
	
	/**
	 * Each call replaces choiceAdapter with a new adapter over the choices already in the list, or
	 * on the first call the parcelable's stored choices, or an empty list for a new attribute.
	 */
	private void initChoiceList() {
		// Focus moves to the new-choice field so a choice can be typed at once.
		addChoiceEdit.requestFocus();
		ListView attrChoiceView = (ListView)findViewById(R.id.choice_listview);
		
		List<String> choices = null;
		if(attrParcelable != null) {
			choices = attrParcelable.getAttrValChoiceVal();
		}
		// The live adapter wins over the parcelable so that hiding and reopening the choice area
		// keeps the choices added or removed in this session.
		if(choiceAdapter != null)
			choices = choiceAdapter.getAllAttrItems();
		if(choices == null)
			choices = new ArrayList<String>();
		
		// This activity is passed as the delete listener, so a row's delete control calls
		// onClickDelete with that row's position.
		choiceAdapter = new TSAttrChoiceAdapter(this, choices, this);
		choiceAdapter.setAbsListView(attrChoiceView);
		attrChoiceView.setAdapter(choiceAdapter);
	}
	
	/**
	 * Runs the checks and calls the three-argument overload only when all pass; otherwise it shows
	 * one message dialog and the form stays open.
	 */
	private void saveAttribute() {
		InputMethodManager imm = (InputMethodManager)getSystemService(
			      Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		
		List<TSAttribute> duplicateAttrs = null;
		
		// Single quotes, semicolons and double quotes are removed before checking and saving, so a
		// name typed as O'Neil; is checked and stored as ONeil.
		String attrNameVal = attrNameView.getText().toString().replace("'", "").replace(";", "").replace("\"", "");
		String attrTxtToShowVal = attrTxtToShowView.getText().toString().replace("'", "").replace(";", "").replace("\"", "");
		String attrTypeVal = attrTypeView.getSelectedItem().toString();
		
		// If the query throws, duplicateAttrs stays null and the database duplicate check below is
		// skipped, leaving only the application's name check.
		try {
			duplicateAttrs = 
					getMyApplication()
						.getDbHelper()
						.getAttributeDao()
						.queryForEq("ATTR_NAME", attrNameVal);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		// The first failing check shows its message, in this order: blank name, blank display
		// text, blank type, name found in the database, name known to the application.
		if(attrNameVal != null && attrNameVal.trim().length() == 0) {
			showSaveDialog(getString(R.string.dialog_message_valid_attr_name));
		} else if (attrTxtToShowVal != null && attrTxtToShowVal.trim().length() == 0) {
			showSaveDialog(getString(R.string.dialog_message_valid_attr_txttoshow));
		} else if (attrTypeVal != null && attrTypeVal.trim().length() == 0) {
			showSaveDialog(getString(R.string.dialog_message_valid_attr_type));
		} else if(duplicateAttrs != null && duplicateAttrs.size() > 0) {
			
			// A match is accepted only when editing and the original name equals the first stored
			// match ignoring case, so saving an edited attribute under its unchanged name passes
			// while taking another attribute's name is refused.
			if(attrParcelable != null  
					&& attrParcelable.getAttrName().equalsIgnoreCase(duplicateAttrs.get(0).getAttrName()))
				saveAttribute(attrNameVal, attrTxtToShowVal, attrTypeVal);
			else
				showSaveDialog(getString(R.string.dialog_message_attr_exists));
			
		} else if(getMyApplication().containsAttrName(attrNameVal)) {
			// Same exception as above: an edited attribute may keep its own original name.
			if(attrParcelable != null  
					&& attrParcelable.getAttrName().equalsIgnoreCase(attrNameVal)) 
				saveAttribute(attrNameVal, attrTxtToShowVal, attrTypeVal);
			else
				showSaveDialog(getString(R.string.dialog_message_attr_exists));
		} else {
			saveAttribute(attrNameVal, attrTxtToShowVal, attrTypeVal);
		}
	}
	
	/**
	 * Creates a parcelable for a new attribute, copies the checked values into it and hands it
	 * back to the caller.
	 */
	private void saveAttribute(String attrNameVal, String attrTxtToShowVal,
			String attrTypeVal) {
		
		if(attrParcelable == null)
			attrParcelable = new TSAttributeParcelable();
		
		attrParcelable.setAttrName(attrNameVal);
		attrParcelable.setAttrTxtToShow(attrTxtToShowVal);
		attrParcelable.setAttrType(attrTypeVal);
		// Capture time exists only on the transaction screen and only for User Entered attributes.
		// transCaptTimeView is null on the element screen.
		if(!isElement && attrTypeVal.equals("User Entered"))
			attrParcelable.setAttrCaptureAt(transCaptTimeView.getSelectedItem().toString());
		
		// With the choice area shown, the value type is stored only if non-blank and choices may
		// be copied; with it hidden, the spinner's value type is stored as is, even for a Static
		// attribute whose value spinner is hidden.
		if(attrChoiceLayout.getVisibility() == View.VISIBLE) {
			String attrValTypeValue = attrValueView.getSelectedItem().toString();
			if(attrValTypeValue != null && attrValTypeValue.trim().length() > 0) {
				
				attrParcelable.setAttrValType(attrValTypeValue);
				
				if(attrValTypeValue.equals("Choices") && choiceAdapter != null) {
					ArrayList<String> choiceValues = 
							(ArrayList<String>) choiceAdapter.getAllAttrItems();
					
					// The choice list is copied only when it has entries and the parcelable holds
					// none yet; otherwise the parcelable keeps the list it already has.
					if(choiceValues != null
							&& choiceValues.size() > 0 
							&& attrParcelable.getAttrValChoiceVal().size() == 0)
						attrParcelable.setAttrValChoiceVals(choiceValues);
				}
			}
		} else {
			String attrValTypeValue = attrValueView.getSelectedItem().toString();
			attrParcelable.setAttrValType(attrValTypeValue);
		}
		
		// The result reuses the incoming extra keys and echoes the list position received, -1 when
		// none was given.
		Intent intent = new Intent();
		intent.putExtra("AttrListPosition", attrListItemPos);
		intent.putExtra("AttrParcelableObj", attrParcelable);
		setResult(RESULT_OK, intent);
		
		finish();
	}
	
	@Override
	public void onClick(View v) {
		getMyApplication().playSound(1);
		
		switch(v.getId()) {
		case R.id.new_choice_plus:
			String choice = addChoiceEdit.getText().toString().trim();
			// Blank or whitespace-only input is refused with a toast rather than added as an empty
			// choice.
			if(choice.length() > 0)
				saveChoice(choice);
			else
				Toast.makeText(this, "Please enter a choice", Toast.LENGTH_SHORT).show();
			break;
			
		// Tapping the title closes the form without setting a result.
		case R.id.actionbar_title:
			this.finish();
			break;
			
		case R.id.actionbar_btn1:
			saveAttribute();
			break;
			
		}
	}
	
	/**
	 * Duplicates are refused by exact, case-sensitive comparison, so Red and red can both be
	 * added; with no adapter yet nothing happens.
	 */
	private void saveChoice(String choice) {
		if(choice != null && choiceAdapter != null) {
			if(!choiceAdapter.getAllAttrItems().contains(choice)){
				choiceAdapter.addItem(choice);
				addChoiceEdit.setText("");

				InputMethodManager imm = (InputMethodManager)getSystemService(
					      Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			} else
				showSaveDialog("Choice already exists");
		}
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Positions follow the list order built in setupUi for each spinner.
		if(parent.getId() == R.id.attribute_type) {
			
			switch(position) {
			case 0: 
				// User Entered brings back the value-type spinner, and if Choices is already
				// selected the choice list is rebuilt so its rows reappear.
				attrValueView.setVisibility(View.VISIBLE);
				
				String valueType = (String)attrValueView.getSelectedItem();
				if(valueType.equalsIgnoreCase("Choices")) {
					attrChoiceLayout.setVisibility(View.VISIBLE);
					initChoiceList();
				}
				
				if(!isElement)
					transCaptTimeView.setVisibility(View.VISIBLE);
				
				break;
				
			// Static hides every value control, but the value spinner keeps its selection and
			// saveAttribute still stores it as the value type.
			case 1: 
				if(!isElement)
					transCaptTimeView.setVisibility(View.GONE);
				
				attrValueView.setVisibility(View.GONE);
				attrChoiceLayout.setVisibility(View.GONE);
				break;
			}
		} else if (parent.getId() == R.id.attribute_value_type) {
			
			switch(position) {
			case 0: 
				attrChoiceLayout.setVisibility(View.GONE);
				break;
				
			case 1: 
				attrChoiceLayout.setVisibility(View.GONE);
				break;
				
			case 2: 
				attrChoiceLayout.setVisibility(View.VISIBLE);
				initChoiceList();
				break;
			}
		}
	}

	/**
	 * Nothing to do; visibility stays as last set.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		getMyApplication().playSound(1);
		// The home button also leaves without a result.
		if (item.getItemId() == android.R.id.home) {
			this.finish();
	        return true;
	    } else {
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Called from a choice row's delete control; the choice is removed only after the dialog is
	 * confirmed.
	 */
	@Override
	public void onClickDelete(View view, int position) {
		getMyApplication().playSound(1);
		showDeleteChoiceDialog(view, position);
	}
	
	/**
	 * The dialog field holds the one dialog currently open and is cleared when it is dismissed.
	 */
	private void showSaveDialog(String message) {
		dialog = new TSCustomDialog(this, false, getString(R.string.timestudy),
				message, getString(R.string.dialog_ok), 
				new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialog = null;
			}
		}, null, null);
		
		dialog.show();
	}
	
	
	private void showDeleteChoiceDialog(final View view, final int position) {
		dialog = new TSCustomDialog(TSAttributeActivity.this, false, 
				getString(R.string.attribute), 
				getString(R.string.dialog_message_delete_choices), 
				getString(R.string.dialog_delete),
				new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				deleteChoice(view, position);
				dialog.dismiss();
				dialog = null;
			}
		}, 
		getString(R.string.dialog_cancel),
		new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Cancel redraws the list from the adapter's unchanged data.
				if(view != null)
					choiceAdapter.notifyDataSetChanged();

				dialog.dismiss();
				dialog = null;
			}
		});
		
		dialog.show();
	}
	
	
	/**
	 * Removes the choice from the adapter only; the change reaches the caller only if the form is
	 * later saved. With no adapter the whole form is rebuilt instead.
	 */
	private void deleteChoice(View view, int position) {
		
		if(choiceAdapter != null) {
			getMyApplication().playSound(2);
			choiceAdapter.removeElement(view, position);
			
		} else
			setupUi();
	}
	
	
	//fields
	private EditText attrNameView;
	private EditText attrTxtToShowView;
	private Spinner attrTypeView;
	private TextView attrElementNameView;
	/**
	 * Null on the element screen.
	 */
	private Spinner transCaptTimeView;
	private Spinner attrValueView;
	private RelativeLayout attrChoiceLayout;
	private EditText addChoiceEdit;
	/**
	 * Null until the choice area is first shown; each initChoiceList call replaces it.
	 */
	private TSAttrChoiceAdapter choiceAdapter;
	
	/**
	 * Null while adding until saving creates it; it then holds the values returned to the caller.
	 */
	private TSAttributeParcelable attrParcelable;
	private String elemTransName;
	private int attrListItemPos;
	private boolean isElement;
	
	private TSCustomDialog dialog;
}
