/*
 * Provides the screen that creates a new element or edits an existing one, along with the
 * element's list of attributes. An element id of 0 in the launching intent means a new element,
 * and any positive id loads that record and its attributes from the database. Attribute edits go
 * to a separate attribute screen and come back through onActivityResult into the list adapter.
 * Removed attributes wait in a pending list. On save, the element, the pending removals, every
 * listed attribute and its choice values are written in a single database transaction. Deleting
 * the whole element is only offered after the application confirms that no study data uses it.
 */
package com.priralor.timestudy.android.activities;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.stmt.SelectArg;
import com.priralor.timestudy.android.R;
import com.priralor.timestudy.android.domain.TSAttribute;
import com.priralor.timestudy.android.domain.TSAttributeValueChoice;
import com.priralor.timestudy.android.domain.TSElement;
import com.priralor.timestudy.android.domain.TSElementAttr;
import com.priralor.timestudy.android.domain.TSStudyData;
import com.priralor.timestudy.android.domain.TSTransactionElem;
import com.priralor.timestudy.android.utility.TSAttributeParcelable;
import com.priralor.timestudy.android.views.TSCustomDialog;
import com.priralor.timestudy.android.views.TSNewElemTransAttrAdapter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**************************************************************************************************
 * 
 * This class is for creating/updating new Element to Elements
 * 
 *************************************************************************************************/
public class TSNewElementActivity extends TSAbstractActivity implements AdapterView.OnItemClickListener,
		TSNewElemTransAttrAdapter.OnDeleteClickListener
{

	/**
	 * Holds the working attribute list shown on screen; saving reads the attributes to write back
	 * from here.
	 */
	private TSNewElemTransAttrAdapter attrAdapter;

	private EditText txtToShowView;
	private EditText eleNameView;
	private Spinner eleTypeView;

	/**
	 * Cache filled lazily by getElementById; it stays null for a new element and after a failed
	 * load.
	 */
	private TSElement element;

	/**
	 * Stored attributes the user removed during this visit, created on the first removal. They are
	 * deleted from the database only when the element is saved, so leaving without saving keeps
	 * them.
	 */
	private List<TSAttributeParcelable> deletedAttrList;

	/**
	 * 0 for a new element, otherwise the database id of the element being edited; read once in
	 * onCreate.
	 */
	private int elementId;

	/**
	 * Request code that onActivityResult matches to recognise results returned by the attribute
	 * screen.
	 */
	private static final int ADD_UPDATE_ATTR_REQUEST = 1;

	/**
	 * The dialog currently shown, shared by all dialog helpers; each helper replaces it, and its
	 * buttons dismiss it and reset it to null.
	 */
	private TSCustomDialog dialog;

	private static Logger logger = LoggerFactory
			.getLogger(TSNewElementActivity.class);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_element);
		// A missing "ElementId" extra defaults to 0, which puts the whole screen in create mode.
		elementId = getIntent().getIntExtra("ElementId", 0);
		setupActBar();
		setupUi();
	}

	private void setupActBar()
	{
		// The only difference is the title and the last flag: false for a new element, true when
		// editing an existing one.
		if (elementId == 0)
		{
			setupActBar(R.drawable.elements, R.string.new_element, true, false);
		}
		else
		{
			setupActBar(R.drawable.elements, R.string.edit_element, true, true);
		}
	}

	private void setupUi()
	{
		// Getting the controls
		eleNameView = (EditText) findViewById(R.id.element_name);
		txtToShowView = (EditText) findViewById(R.id.text_to_show);

		eleNameView.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// On losing focus the name is copied over the text-to-show field, replacing
				// anything typed there before.
				if (!hasFocus)
				{
					txtToShowView.setText(eleNameView.getText().toString());
				}
			}
		});

		// In edit mode both text fields start from the stored record; getElementById queries the
		// database only on its first call here.
		if (elementId > 0)
		{
			TSElement element = getElementById();
			eleNameView.setText(element.getElemName());
			txtToShowView.setText(element.getElemTextToShow());
		}

		eleTypeView = (Spinner) findViewById(R.id.element_type);

		// Element Type Spinner Adapter
		List<String> elemTypeList = new ArrayList<String>();
		// The order of the list fixes the positions: Standard is 0 and Delay is 1. Matching the
		// stored type to a position uses these exact strings.
		elemTypeList.add("Standard");
		elemTypeList.add("Delay");
		final ArrayAdapter<String> elemTypeAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, elemTypeList);
		elemTypeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		eleTypeView.setAdapter(elemTypeAdapter);

		// For Editing Element Screen.
		if (elementId > 0)
		{
			TSElement element = getElementById();
			// The listener is attached after the initial selection is set, and it ignores any
			// selection that equals the stored type.
			eleTypeView.setSelection(elemTypeAdapter.getPosition(element
					.getElemType()));

			eleTypeView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
			{
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id)
				{
					// Example: a stored type of "Delay" is position 1. Choosing Standard (0)
					// triggers the study-data lookup. If rows exist, the selection goes back to 1,
					// the listener fires again with 1, matches the stored type and does nothing
					// more.
					if (elemTypeAdapter.getPosition(element.getElemType()) != position)
					{
						List<TSStudyData> studyDataListForElem = null;
						try
						{
							studyDataListForElem = getMyApplication()
									.getDbHelper().getStudyDataDao()
									.queryForEq(
											"ELEM_ID",
											element.getElementId());
						}
						catch (SQLException e)
						{
							// On a query failure the list stays null, so the type change is
							// allowed as though no study data existed.
							e.printStackTrace();
						}
						if (studyDataListForElem != null
								&& studyDataListForElem.size() > 0)
						{
							// Set the element type back to existing value
							eleTypeView
									.setSelection(elemTypeAdapter
											.getPosition(element.getElemType()));
							// This dialog passes true as its second argument, whereas the other
							// dialogs here pass false.
							showDialogChangeElemType();
						}
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent)
				{
				}
			});
		}

		// Setting the attribute list view
		ListView attrListView = (ListView) findViewById(R.id.attr_listview);

		List<TSAttributeParcelable> attributes;
		// A new element starts with an empty list. An existing element loads its attributes, which
		// also resets the application's list of attribute names.
		if (elementId > 0)
		{
			TSElement element = getElementById();
			attributes = getAttributesByElement(element);
		}
		else
		{
			attributes = new ArrayList<TSAttributeParcelable>();
		}
		// Set the NewElementTransAttrAdapter
		attrAdapter = new TSNewElemTransAttrAdapter(this, attributes, this);
		// The activity is both the delete listener passed to the adapter and the row click
		// listener below.
		attrAdapter.setAbsListView(attrListView);
		attrListView.setAdapter(attrAdapter);
		attrListView.setOnItemClickListener(this);
	}

	private void showDialogChangeElemType()
	{
		dialog = new TSCustomDialog(this, true, getString(R.string.timestudy),
				getString(R.string.dialog_message_change_element_type),
				getString(R.string.dialog_ok), new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						getMyApplication().playSound(1);
						dialog.dismiss();
						dialog = null;
					}
				}, null, null);
		dialog.show();
	}

	// To get Element Data from DB
	private TSElement getElementById()
	{
		// Queries only when editing and nothing is cached yet. After a failed query the field
		// remains null, so the next call tries again.
		if (elementId > 0 && element == null)
		{
			try
			{
				element = getMyApplication().getDbHelper().getElementDao()
						.queryForId(elementId);
			}
			catch (SQLException exception)
			{
				logger.error("Exception when getting data from ElementDb", exception);
			}
		}
		return element;
	}

	// To get Element Attribute Data from DB
	private List<TSAttributeParcelable> getAttributesByElement(
			TSElement element)
	{
		List<TSAttributeParcelable> attributes = new ArrayList<TSAttributeParcelable>();

		try
		{
			// Finds the element-attribute mapping rows for this element, then loads each attribute
			// they refer to.
			List<TSElementAttr> elmAttrs = getMyApplication().getDbHelper()
					.getElementAttrDao()
					.queryForEq("ELEM_ID", element);

			if (elmAttrs != null && elmAttrs.size() > 0)
			{
				// Clear All attribute names
				getMyApplication().clearAllAttrNames();
				for (TSElementAttr elemAttr : elmAttrs)
				{
					TSAttribute attribute = getMyApplication().getDbHelper()
							.getAttributeDao()
							.queryForId(elemAttr.getAttributeId().getAttrId());
					// Mappings whose attribute row no longer exists are skipped and do not appear
					// in the list.
					if (attribute != null)
					{
						TSAttributeParcelable attrParcel = new TSAttributeParcelable();
						attrParcel.setAttrId(attribute.getAttrId());
						attrParcel.setAttrName(attribute.getAttrName());

						// Set Attribute Names
						getMyApplication().setAttributeName(
								attribute.getAttrName());
						attrParcel.setAttrTxtToShow(attribute
								.getAttrTextToShow());
						attrParcel.setAttrType(attribute.getAttrType());
						attrParcel.setAttrValType(attribute.getAttrValueType());
						List<TSAttributeValueChoice> attrValChoices = getMyApplication()
								.getDbHelper()
								.getAttributeValueChoiceDao()
								.queryForEq(
										"ATTR_ID", attribute.getAttrId());
						if (attrValChoices != null && attrValChoices.size() > 0)
						{
							// Each stored choice value is passed to the parcel in query order, one
							// call per value.
							for (TSAttributeValueChoice attrValChoice : attrValChoices)
							{
								attrParcel.setAttrValChoiceVal(attrValChoice
										.getAttrChoiceValue());
							}
						}
						attributes.add(attrParcel);
					}
				}
			}
		}
		catch (SQLException exception)
		{
			// On failure the attributes collected before the error are still returned, so the list
			// may be partial.
			logger.error("Exception when retrivieving the data from Atribute", exception);
		}

		return attributes;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean isHandled = true;
		if (item.getItemId() == android.R.id.home)
		{
			// Leaving by the home button discards unsaved edits and clears the shared
			// attribute-name list, the same as the title-bar exit in onClick.
			getMyApplication().clearAllAttrNames();
			getMyApplication().playSound(1);
			finish();
		}
		else
		{
			isHandled = super.onOptionsItemSelected(item);
		}
		return isHandled;
	}

	// To handle Save Button click to Save Element
	private void saveElement()
	{
		String eleName = eleNameView.getText().toString();
		// Single quotes, semicolons and double quotes are stripped before validation. A name made
		// only of these characters therefore fails the empty-name check.
		eleName = eleName.replace("'", "");
		eleName = eleName.replace(";", "");
		eleName = eleName.replace("\"", "");

		String eleTxtToShow = txtToShowView.getText().toString();
		eleTxtToShow = eleTxtToShow.replace("'", "");
		eleTxtToShow = eleTxtToShow.replace(";", "");
		eleTxtToShow = eleTxtToShow.replace("\"", "");

		String eleType = eleTypeView.getSelectedItem().toString();

		// Check for Element Name Field
		if (eleName != null && eleName.trim().length() == 0)
		{
			showCustomDialog(getString(R.string.dialog_message_valid_element_name));
			return;
		}
		else if (eleTxtToShow != null && eleTxtToShow.trim().length() == 0)
		{
			showCustomDialog(getString(R.string.dialog_message_valid_element_text_to_show));
			return;
		}
		else if (eleType != null && eleType.trim().length() == 0)
		{
			showCustomDialog(getString(R.string.dialog_message_valid_element_type));
			return;
		}
		else
		{
			// When all the fields are correct, check the Element name is
			// already existing or different one when editing.
			try
			{
				// The name lookup ignores case, so "Cut" matches a stored "CUT".
				List<TSElement> elements = getMyApplication().getDbHelper()
						.getElementDao().queryBuilder().where()
						.raw("ELEM_NAME = ? COLLATE NOCASE", new SelectArg(SqlType.STRING, eleName)).query();
				if (elements != null && elements.size() > 0)
				{
					// When editing existing Element, allow updating the same
					// record.
					if ((elements.get(0).getElemName())
							.equalsIgnoreCase(eleName)
							&& elements.get(0).getElementId().intValue() == elementId)
					{
						// A failed write throws to the catch below, so the screen stays open.
						createOrUpdateElement(eleName, eleTxtToShow, eleType);
						getMyApplication().clearAllAttrNames();
						finish();
					}
					// Duplicate not allowed for Element Name
					else
					{
						showCustomDialog(getString(R.string.dialog_message_element_exists));
					}
				}
				// Create or Update Element record
				else
				{
					createOrUpdateElement(eleName, eleTxtToShow, eleType);
					getMyApplication().clearAllAttrNames();
					finish();
				}
			}
			catch (SQLException exception)
			{
				logger.error("Exception When saveElement",exception);
				// A failed lookup or save shows the generic unexpected-error message and keeps the
				// screen open with its edits.
				showCustomDialog(getString(R.string.dialog_message_data_export_unexpectederror));
			}
		}
	}

	private void showCustomDialog(String message)
	{
		dialog = new TSCustomDialog(this, false,
				getString(R.string.timestudy), message,
				getString(R.string.dialog_ok), new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						dialog.dismiss();
						dialog = null;
					}
				}, null, null);
		dialog.show();
	}

	// To Create the New Element
	private void createOrUpdateElement(String eleName, String txtToShow,
			String eleType) throws SQLException
	{
		// All the writes below are one database transaction, so a failed one leaves nothing written.
		SQLiteDatabase database = getMyApplication().getDbHelper().getWritableDatabase();
		database.beginTransaction();
		try
		{
			// When editing, the record is read again rather than taken from the cache, so the save
			// starts from the stored row.
			TSElement element = null;
			if (elementId == 0)
			{
				element = new TSElement();
			}
			else
			{
				element = getMyApplication().getDbHelper().getElementDao()
						.queryForId(elementId);
			}

			// If the edited record no longer exists, nothing is written, yet the transaction is
			// still marked successful.
			if (element != null)
			{
				element.setElemName(eleName);
				element.setElemTextToShow(txtToShow);
				element.setElemType(eleType);
				// The element is saved and refreshed before any mapping is created, so a new
				// element has its generated id when the mappings refer to it.
				getMyApplication().getDbHelper().getElementDao()
						.createOrUpdate(element);
				getMyApplication().getDbHelper().getElementDao()
						.refresh(element);

				// Deleting Attribute
				if (deletedAttrList != null && deletedAttrList.size() > 0)
				{
					// Pending removals are applied before the listed attributes are written. Each
					// removal deletes the element mapping first, then the attribute row that
					// mapping points to.
					for (TSAttributeParcelable attribute : deletedAttrList)
					{
						TSAttribute delAttr = getMyApplication().getDbHelper()
								.getAttributeDao()
								.queryForId(attribute.getAttrId());
						// Remove the mapping of the deleted attribute to this
						// element, then the attribute itself
						getMyApplication()
								.getDbHelper()
								.getElementAttrDao()
								.deleteByElemIdAndAttrId(element, delAttr);
						getMyApplication().getDbHelper().getAttributeDao()
								.delete(delAttr);
					}
				}

				// Adding attributes list also to DB
				if (attrAdapter != null && attrAdapter.getCount() > 0)
				{

					// Fetching each attribute data from Attr List.
					for (TSAttributeParcelable attributeParcel : attrAdapter
							.getAllAttrItems())
					{
						TSAttribute dbAttribute = null;
						boolean isNewAttr = false;
						// An id of 0 marks an attribute added on this screen. Any other id is
						// loaded and overwritten with the values from the parcel.
						if (attributeParcel.getAttrId() == 0)
						{
							dbAttribute = new TSAttribute();
							isNewAttr = true;
						}
						else
						{
							dbAttribute = getMyApplication().getDbHelper()
									.getAttributeDao()
									.queryForId(attributeParcel.getAttrId());
						}

						// Set Attribute Data
						if (dbAttribute != null)
						{
							// Setting values for the attribute
							dbAttribute.setAttrName(attributeParcel
									.getAttrName());
							dbAttribute.setAttrTextToShow(attributeParcel
									.getAttrTxtToShow());
							dbAttribute.setAttrType(attributeParcel
									.getAttrType());
							dbAttribute.setAttrValueType(attributeParcel
									.getAttrValType());
							getMyApplication().getDbHelper().getAttributeDao()
									.createOrUpdate(dbAttribute);
							getMyApplication().getDbHelper().getAttributeDao()
									.refresh(dbAttribute);
						}

						// Creating Attribute and Element Mapping
						if (isNewAttr)
						{
							TSElementAttr elementAttr = new TSElementAttr();
							elementAttr.setElementId(element);
							elementAttr.setAttributeId(dbAttribute);
							getMyApplication().getDbHelper().getElementAttrDao()
									.create(elementAttr);
						}

						// Creating an Attribute Value Choice Mapping with Attribute
						// Id
						// Deleting existing values from AttributeValueChoice, if any
						getMyApplication().getDbHelper().getAttributeValueChoiceDao()
								.deleteByAttrId(dbAttribute);

						ArrayList<String> attrChoiceVals = attributeParcel.getAttrValChoiceVal();
						if (attrChoiceVals != null && attrChoiceVals.size() > 0)
						{
							for (String attrChoiceVal : attrChoiceVals)
							{
								TSAttributeValueChoice attrValChoice = new TSAttributeValueChoice();
								attrValChoice.setAttributeId(dbAttribute);
								attrValChoice.setAttrChoiceValue(attrChoiceVal);
								getMyApplication().getDbHelper()
										.getAttributeValueChoiceDao()
										.create(attrValChoice);
							}
						}
					}
				}
			}
			// Marked successful only after every write. If an exception skips this line, the
			// endTransaction in the finally block rolls back all writes.
			database.setTransactionSuccessful();
		}
		catch (SQLException exception)
		{
			logger.error("Exception when updating Element",exception);
			// The error is rethrown after logging so saveElement can report it and keep the screen
			// open.
			throw exception;
		}
		finally
		{
			database.endTransaction();
		}
	}

	@Override
	public void onClick(final View view)
	{
		// Every click plays the same sound first, including clicks that end up in the default
		// case.
		getMyApplication().playSound(1);
		switch (view.getId())
		{
		// Tapping the title leaves without saving, in the same way as the home button.
		case R.id.actionbar_title:
			getMyApplication().clearAllAttrNames();
			finish();
			break;
		case R.id.actionbar_btn1:
			saveElement();
			break;
		case R.id.actionbar_btn2:
			// Check whether the element is exists in the study data
			// if yes then deletion is not possible
			// if no then delete from Element, Element Attribute, Attribute and
			// Attribute Value choice tables
			if (getMyApplication().canDeleteElemAttr(getElementById(), null))
			{
				showDelElemAttrDialog(null, -1);
			}
			else
			{
				showCustomDialog(getString(R.string.dialog_message_studydata_elements_exists));
			}
			break;
		default:
			break;
		}
	}

	// To Show Delete Element Alert Dialog
	private void showDelElemAttrDialog(final View view, final int position)
	{
		String message;
		
		// A null view together with position -1 means the whole element; any other pair identifies
		// an attribute row.
		if (view == null && -1 == position)
		{
			message = getString(R.string.dialog_message_delete_element);
		} else {
			message = getString(R.string.dialog_message_delete_attribute);
		}

		dialog = new TSCustomDialog(this, false,
				getString(R.string.timestudy), message,
				getString(R.string.dialog_delete), new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (view == null && -1 == position) {
							deleteElement();
						} else {
							deleteAttribute(view, position);
						}
						dialog.dismiss();
						dialog = null;
					}
				}, getString(R.string.dialog_cancel),
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// On cancel the attribute list is refreshed only for attribute rows, since
						// the element case has no row view.
						if (view != null)
							attrAdapter.notifyDataSetChanged();
						dialog.dismiss();
						dialog = null;
					}
				});
		dialog.show();
	}

	@Override
	public void onClickDelete(View view, int position)
	{
		// This checks whether the attribute may be deleted and asks for confirmation; the actual
		// removal happens in deleteAttribute once the dialog is confirmed.
		if (attrAdapter != null)
		{
			TSAttributeParcelable attrParcel = (TSAttributeParcelable) attrAdapter
					.getItem(position);
			try
			{
				// The stored attribute is looked up by the id held in the row's parcel; the
				// application's canDeleteElemAttr call then decides whether deletion is offered.
				TSAttribute attribute = getMyApplication().getDbHelper()
						.getAttributeDao().queryForId(attrParcel.getAttrId());

				// Check whether the attribute is exists in the study data
				// if yes then deletion is not possible
				// if no then delete from Element, Element Attribute, Attribute
				// and Attribute Value choice tables
				getMyApplication().playSound(1);
				if (getMyApplication().canDeleteElemAttr(null, attribute))
				{
					showDelElemAttrDialog(view, position);
				}
				else
				{
					showCustomDialog(getString(R.string.dialog_message_attribute_studydata_exists));
					// When deletion is refused or the lookup fails, the list is refreshed so the
					// row is drawn again from the adapter's data.
					if (view != null)
						attrAdapter.notifyDataSetChanged();
				}
			}
			catch (SQLException exception)
			{
				logger.error("Exception when onClickDelete",exception);
				if (view != null)
					attrAdapter.notifyDataSetChanged();
			}
		}
	}

	// To Delete Element from DB
	private void deleteElement()
	{
		// Deleting of Element only in Edit
		if (elementId > 0 && getElementById() != null)
		{
			try
			{
				// Deleting corresponding records in Transaction_Element table
				getMyApplication().playSound(2);
				// Dependent rows are removed in order: transaction-element rows, then the
				// element's attribute data through the application, and finally the element row
				// itself.
				List<TSTransactionElem> transElems = getMyApplication()
						.getDbHelper().getTransactionElemDao()
						.queryForEq("ELEM_ID",
								getElementById());
				if (transElems != null && transElems.size() > 0)
					getMyApplication().getDbHelper().getTransactionElemDao()
							.delete(transElems);

				getMyApplication().deleteElementAttrs(getElementById());
				getMyApplication().getDbHelper().getElementDao()
						.delete(getElementById());
				getMyApplication().clearAllAttrNames();
				finish();
			}
			catch (SQLException exception)
			{
				// On failure the error is only logged and the screen stays open; any deletes that
				// already ran remain in effect.
				logger.error("Exception when deleteElement", exception);
			}
		}
	}

	// To Delete Attribute from DB
	private void deleteAttribute(View view, int position) 
	{
		if (attrAdapter != null)
		{
			TSAttributeParcelable attrParcel = (TSAttributeParcelable) attrAdapter
					.getItem(position);
			
			// Deletion of attribute are saved, when saving element attributes, including deletion
			if (deletedAttrList == null)
			{
				getMyApplication().playSound(2);
				deletedAttrList = new ArrayList<TSAttributeParcelable>();
			}

			// Only attributes that already exist in the database (id > 0) are queued for deletion.
			// An attribute added in this visit is simply dropped from the list.
			if (attrParcel != null && attrParcel.getAttrId() > 0)
			{
				getMyApplication().playSound(2);
				deletedAttrList.add(attrParcel);
			}
			
			// Remove Attribute Name
			getMyApplication().removeAttrName(attrParcel.getAttrName());
			attrAdapter.removeAttribute(view, position);
		}
	}

	// Adding New Attribute into ListView
	public void addAttribute(View view)
	{
		getMyApplication().playSound(1);
		String eleName = eleNameView.getText().toString();
		String txtToShow = txtToShowView.getText().toString();
		String eleType = eleTypeView.getSelectedItem().toString();

		// Check for Element Name Field
		if (eleName != null && eleName.trim().length() == 0)
		{
			return;
		}
		else if (txtToShow != null && txtToShow.trim().length() == 0)
		{
			return;
		}
		else if (eleType != null && eleType.trim().length() == 0)
		{
			return;
		}
		else
		{
			Intent intent = new Intent(TSNewElementActivity.this,
					TSAttributeActivity.class);
			intent.putExtra("ElemTransName", eleNameView.getText().toString());
			// Position -1 tells onActivityResult to append the returned attribute instead of
			// replacing a row.
			intent.putExtra("AttrListPosition", -1);
			intent.putExtra("IsElementScreen", true);
			startActivityForResult(intent, ADD_UPDATE_ATTR_REQUEST);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		getMyApplication().playSound(1);
		Intent intent = new Intent(TSNewElementActivity.this,
				TSAttributeActivity.class);
		intent.putExtra("ElemTransName", eleNameView.getText().toString());
		TSAttributeParcelable attrParcelable = (TSAttributeParcelable) attrAdapter
				.getItem(position);
		// The existing attribute and its row position are sent so the result can replace that same
		// row.
		intent.putExtra("AttrParcelableObj", attrParcelable);
		intent.putExtra("AttrListPosition", position);
		intent.putExtra("IsElementScreen", true);
		startActivityForResult(intent, ADD_UPDATE_ATTR_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ADD_UPDATE_ATTR_REQUEST)
		{
			switch (resultCode)
			{
			case RESULT_OK:
				if (data != null)
				{
					TSAttributeParcelable attrParcel = (TSAttributeParcelable) data
							.getParcelableExtra("AttrParcelableObj");
					if (attrParcel != null && attrAdapter != null)
					{
						int attrListPos = data.getIntExtra("AttrListPosition",
								-1);
						// Editing Attributes
						if (attrListPos >= 0)
						{
							attrAdapter.getAllAttrItems().remove(attrListPos);
							attrAdapter.getAllAttrItems().add(
									attrListPos,
									attrParcel);
							attrAdapter.notifyDataSetChanged();
						}
						// Adding Attributes
						else
						{
							attrAdapter.addItem(attrParcel);
						}
						// Set the AttributeName
						// If the attribute is not deleted then here will be
						// set.
						getMyApplication().setAttributeName(
								attrParcel.getAttrName());
					}
				}
				break;
			}
		}
	}
}
