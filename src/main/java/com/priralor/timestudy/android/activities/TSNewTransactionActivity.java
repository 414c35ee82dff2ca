/*
 * Builds the screen where a transaction is created or edited with a name, a time capture mode, an
 * ordered list of elements and a list of attributes. When the intent carries a positive
 * TransactionId, the stored rows are loaded through the ORMLite DAOs; otherwise the screen starts
 * empty. All edits stay in memory in the two adapters and in deletedAttrList until saveTransaction
 * writes everything inside one SQLite database transaction. Element choosing and attribute editing
 * run in child screens whose results arrive in onActivityResult, matched by request code. An
 * application-wide list of attribute names is filled on load and on each returned attribute, and
 * is cleared on each exit this class handles.
 */
package com.priralor.timestudy.android.activities;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.stmt.SelectArg;
import com.priralor.timestudy.android.R;
import com.priralor.timestudy.android.domain.TSAttribute;
import com.priralor.timestudy.android.domain.TSAttributeValueChoice;
import com.priralor.timestudy.android.domain.TSElement;
import com.priralor.timestudy.android.domain.TSTransaction;
import com.priralor.timestudy.android.domain.TSTransactionAttr;
import com.priralor.timestudy.android.domain.TSTransactionElem;
import com.priralor.timestudy.android.utility.TSAttributeParcelable;
import com.priralor.timestudy.android.views.TSCustomDialog;
import com.priralor.timestudy.android.views.TSDynamicDragListView;
import com.priralor.timestudy.android.views.TSNewElemTransAttrAdapter;
import com.priralor.timestudy.android.views.TSNewTransElemAdapter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents the screen to enter a new transaction details.
 *
 */
public class TSNewTransactionActivity extends TSAbstractActivity implements
		AdapterView.OnItemClickListener, TSNewElemTransAttrAdapter.OnDeleteClickListener {
	/**
	 * Request codes let onActivityResult tell the element chooser's result apart from the
	 * attribute editor's result.
	 */
	private static final int CHOOSE_ELEMENT_REQUEST = 1;
	private static final int ADD_UPDATE_ATTR_REQUEST = 2;

	private static Logger logger = LoggerFactory.getLogger(TSNewTransactionActivity.class);
	/**
	 * Zero, the default when the intent lacks the extra, means a new transaction; a positive id
	 * switches every init method and the save path into edit mode.
	 */
	private int transactionId;

	private EditText transNameView;
	private Spinner timeCaptModSpin;
	private TSDynamicDragListView<TSElement> chooseElemList;
	private TSNewTransElemAdapter transElemAdapter;
	private TSNewElemTransAttrAdapter transAttrAdapter;
	/**
	 * Cache filled lazily by getTransactionById; createOrUpdateTransaction works on its own
	 * freshly queried instance and does not update this field.
	 */
	private TSTransaction transaction;
	private TSCustomDialog dialog;
	/**
	 * Ids of the elements currently in transElemAdapter, in the same order; the list is sent to
	 * the chooser so it can pre-check them, and onActivityResult rebuilds it together with the
	 * adapter.
	 */
	private ArrayList<Integer> checkedElemIds = new ArrayList<Integer>();
	/**
	 * Stored attributes (id above zero) removed in the list; their rows are deleted only when the
	 * transaction is saved. It is null until the first removal.
	 */
	private List<TSAttributeParcelable> deletedAttrList;

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_transaction);

		transactionId = getIntent().getIntExtra("TransactionId", 0);
		setupActBar();
		setupUi();
	}

	/**
	 * Method to customize the action bar.
	 */
	private void setupActBar() {
		// New and edit modes differ in title and in the last flag; only edit mode passes true
		// there, and onClick treats actionbar_btn2 as whole-transaction deletion.
		if (transactionId == 0) {
			setupActBar(R.drawable.transactions,
					R.string.new_transaction, true, false);
		} else {
			setupActBar(R.drawable.transactions,
					R.string.edit_transaction, true, true);
		}
	}

	/**
	 * Method creates transaction screen UI components.
	 */
	private void setupUi() {
		// transNameView must be found before initChooseElementList runs, because that method
		// writes the stored name into it.
		transNameView = (EditText)findViewById(R.id.trans_name);
		initTimeCaptModeSpinner();
		initChooseElementList();
		initAttributeList();
	}

	/**
	 * Method to initialize time capture mode spinner.
	 */
	private void initTimeCaptModeSpinner() {
		timeCaptModSpin = (Spinner)findViewById(R.id.time_captured_mode);
		List<String> timeCaptModList = new ArrayList<String>();
		timeCaptModList.add("Start to Start");
		timeCaptModList.add("Stop to Stop");
		ArrayAdapter<String> timeCaptModAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				timeCaptModList);
		timeCaptModAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		timeCaptModSpin.setAdapter(timeCaptModAdapter);
		// The stored mode string selects its spinner row only when it matches one of the two
		// labels exactly, because getPosition compares with equals.
		TSTransaction transaction = getTransactionById();
		if (transaction != null) {
			String spinSelValue = transaction.getTranTimeCaptureMode();
			timeCaptModSpin.setSelection(timeCaptModAdapter.getPosition(spinSelValue));
		}
	}

	/**
	 * Method to initialize elements list view.
	 */
	private void initChooseElementList() {
		chooseElemList = (TSDynamicDragListView<TSElement>)findViewById(R.id.chos_elem_listview);
		List<TSElement> elements = null;
		if (transactionId > 0) {
			try {
				TSTransaction transaction = getTransactionById();
				if (transaction != null) {
					transNameView.setText(transaction.getTranName());
					// Rows are sorted by SEQUENCE ascending, so the list shows elements in the
					// order in which createOrUpdateTransaction numbered them.
					List<TSTransactionElem> transElems = this.getMyApplication().getDbHelper()
						.getTransactionElemDao().queryBuilder().orderBy(TSTransactionElem.SEQUENCE, true)
						.where().eq("TRAN_ID", transaction).query();
					if (transElems != null && transElems.size() > 0) {
						elements = new ArrayList<TSElement>();
						// checkedElemIds starts empty and is filled here only when stored elements exist.
						checkedElemIds = new ArrayList<Integer>();
						for (TSTransactionElem transElem : transElems) {
							if (transElem.getElementId() != null) {
								// refresh loads the element's columns from the element table,
								// since the foreign reference read with the link row may hold only
								// its id.
								this.getMyApplication().getDbHelper().getElementDao().refresh(
										transElem.getElementId());
								elements.add(transElem.getElementId());
								checkedElemIds.add(transElem.getElementId().getElementId());
							}
						}
					}
				}
			} catch (SQLException e) {
				logger.error("Exception when retreiving Transaction", e);
			}
			// Guarantees a non-null list when the transaction is missing, has no element rows, or
			// the query failed.
			if (elements == null) {
				elements = new ArrayList<TSElement>();
			}
		} else {
			elements = new ArrayList<TSElement>();
		}
		// The adapter and the drag list view are both given the same list object.
		transElemAdapter = new TSNewTransElemAdapter(this, elements);
		chooseElemList.setItems(elements);
		chooseElemList.setAdapter(transElemAdapter);
		chooseElemList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// The height depends on the count, so it must be set after the adapter is filled; see
		// setElemListViewHeight.
		setElemListViewHeight(transElemAdapter.getCount());
	}

	/**
	 * Method to initialized studied transaction attribute list.
	 */
	private void initAttributeList() {
		ListView transAttrList = (ListView)findViewById(R.id.trans_attr_listview);
		List<TSAttributeParcelable> attributes = new ArrayList<TSAttributeParcelable>();
		if (transactionId > 0) {
			try {
				TSTransaction transaction = getTransactionById();
				if (transaction != null) {
					List<TSTransactionAttr> transAttrs = this.getMyApplication().getDbHelper().getTransactionAttrDao()
						.queryForEq("TRAN_ID", transaction);
					if (transAttrs != null && transAttrs.size() > 0) {
						//Clearing all the attribute names
						this.getMyApplication().clearAllAttrNames();
						for (TSTransactionAttr transAttr : transAttrs) {
							TSAttribute attribute = this.getMyApplication().getDbHelper().getAttributeDao()
								.queryForId(transAttr.getAttributeId().getAttrId());
							if (attribute != null) {
								TSAttributeParcelable attrParcel = new TSAttributeParcelable();
								attrParcel.setAttrId(attribute.getAttrId());
								attrParcel.setAttrName(attribute.getAttrName());
								//Setting the attribute names to check duplicate names
								this.getMyApplication().setAttributeName(attribute.getAttrName());
								attrParcel.setAttrTxtToShow(attribute.getAttrTextToShow());
								attrParcel.setAttrCaptureAt(attribute.getAttrCaptureAt());
								attrParcel.setAttrType(attribute.getAttrType());
								attrParcel.setAttrValType(attribute.getAttrValueType());
								List<TSAttributeValueChoice> attrValChoices = this.getMyApplication().getDbHelper()
									.getAttributeValueChoiceDao().queryForEq("ATTR_ID", attribute.getAttrId());
								if (attrValChoices != null && attrValChoices.size() > 0) {
									for (TSAttributeValueChoice attrValChoice : attrValChoices) {
										// Called once for each stored choice value of this
										// attribute.
										attrParcel.setAttrValChoiceVal(attrValChoice.getAttrChoiceValue());
									}
								}
								attributes.add(attrParcel);
							}
						}
					}
				}
			} catch (SQLException e) {
				logger.error("Exception when retreiving Transaction", e);
			}
		}
		// The activity is passed as the delete listener, so row deletions come back through
		// onClickDelete, while item clicks reach onItemClick.
		transAttrAdapter = new TSNewElemTransAttrAdapter(this, attributes, this);
		transAttrAdapter.setAbsListView(transAttrList);
		transAttrList.setAdapter(transAttrAdapter);
		transAttrList.setOnItemClickListener(this);
	}

	/**
	 * Method to retrieve transaction using its Id.
	 * @return transaction
	 */
	private TSTransaction getTransactionById() {
		// Queries only once per screen when an id exists; it returns null for a new transaction,
		// and after a failed query the field stays null, so the next call queries again.
		if (transactionId > 0 && transaction == null) {
			try {
				transaction = this.getMyApplication().getDbHelper().getTransactionDao().queryForId(transactionId);
			} catch (SQLException e) {
				logger.error("Exception while retriving Transaction", e);
			}
		}
		return transaction;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(final View view) {
		this.getMyApplication().playSound(1);
		switch (view.getId()) {
			case R.id.actionbar_title:
				//Clear all attribute names
				this.getMyApplication().clearAllAttrNames();
				finish();
				break;
			case R.id.actionbar_btn1:
				saveTransaction();
				break;
			case R.id.actionbar_btn2:
				// Passing the transaction with a null attribute asks about the whole transaction;
				// the null view and -1 position then make the dialog delete the transaction, not
				// an attribute.
				if (this.getMyApplication().canDeleteTransAttr(getTransactionById(), null)) {
					showDeleteTransAttrDialog(null, -1);
				} else {
					showCustomDialog(getString(R.string.dialog_message_studydata_transaction_exists));
				}
				break;
		}
	}

	/**
	 * Method to save or update the transaction data.
	 */
	private void saveTransaction() {
		// Single quotes, semicolons and double quotes are stripped before any check, so "Pick
		// 'A';" becomes "Pick A" and a name made only of those characters is rejected as blank.
		String transName = transNameView.getText().toString().replace("'", "")
							.replace(";", "").replace("\"", "");
		String timeCaptMode = timeCaptModSpin.getSelectedItem().toString();
		if (transName != null && transName.trim().length() == 0) {
			showCustomDialog(getString(R.string.dialog_message_enter_valid_trans_name));
		} else if (timeCaptMode != null && timeCaptMode.trim().length() == 0) {
			showCustomDialog(getString(R.string.dialog_message_enter_valid_capt_mode));
		} else {
			try {
				List<TSTransaction> transactions = this.getMyApplication().getDbHelper()
					.getTransactionDao().queryBuilder().where().raw("TRAN_NAME = ? COLLATE NOCASE", new SelectArg(SqlType.STRING, transName)).query();
				if (transactions != null && transactions.size() > 0) {
					if (transactions.get(0).getTranName().equalsIgnoreCase(transName) &&
						transactions.get(0).getTranId() == transactionId) {
						// The shared attribute names are cleared only after a successful write; a
						// thrown SQLException skips this and finish, so the user stays on the
						// screen with the error dialog.
						createOrUpdateTransaction(transName, timeCaptMode);
						this.getMyApplication().clearAllAttrNames();
						finish();
					} else {
						showCustomDialog(getString(R.string.dialog_message_transaction_exists));
					}
				} else {
					createOrUpdateTransaction(transName, timeCaptMode);
					this.getMyApplication().clearAllAttrNames();
					finish();
				}
			} catch (SQLException e) {
				logger.error("Exception when saving Transaction: ", e);
				showCustomDialog(getString(R.string.dialog_message_data_export_unexpectederror));
			}
		}
	}

	/**
	 * Single-button message dialog; the OK listener dismisses it and clears the field, which
	 * always holds the most recently shown dialog.
	 */
	private void showCustomDialog(final String message) {
	    dialog = new TSCustomDialog(this, false, getString(R.string.timestudy), message,
	    		getString(R.string.dialog_ok), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						dialog = null;
					}
	    }, null, null);
	    dialog.show();
	}

	/**
	 * Method to create or update transaction.
	 */
	private void createOrUpdateTransaction(final String transName, final String timeCaptMode) throws SQLException {
		// All the writes below are one database transaction, so a failed one leaves nothing written.
		SQLiteDatabase database = this.getMyApplication().getDbHelper().getWritableDatabase();
		database.beginTransaction();
		try {
			TSTransaction transaction;
			if (transactionId == 0) {
				transaction = new TSTransaction();
			} else {
				// In edit mode the row is re-read inside the database transaction, not taken from
				// the cached field.
				transaction = this.getMyApplication().getDbHelper().getTransactionDao().queryForId(transactionId);
			}
			if (transaction != null) {
				transaction.setTranName(transName);
				transaction.setTranTimeCaptureMode(timeCaptMode);
				// createOrUpdate inserts a new row or updates the stored one, and refresh reloads
				// it, so getTranId is valid for the link rows written below.
				this.getMyApplication().getDbHelper().getTransactionDao().createOrUpdate(transaction);
				this.getMyApplication().getDbHelper().getTransactionDao().refresh(transaction);
				List<TSTransactionElem> transElements = this.getMyApplication().getDbHelper()
					.getTransactionElemDao().queryForEq("TRAN_ID", transaction.getTranId());
				// Element links are replaced, not merged: every old link is deleted, then one link
				// per adapter element is created. For three elements the sequences are 1, 2 and 3,
				// in the adapter's current order.
				if (transElements != null && transElements.size() > 0) {
					this.getMyApplication().getDbHelper().getTransactionElemDao().delete(transElements);
				}
				if (transElemAdapter != null && transElemAdapter.getCount() > 0) {
					List<TSElement> elements = transElemAdapter.getAllElements();
					int sequence = 1;
					for (TSElement element : elements) {
						TSTransactionElem transElement = new TSTransactionElem();
						transElement.setElementId(element);
						transElement.setTransId(transaction);
						transElement.setTransElemSequence(sequence);
						this.getMyApplication().getDbHelper().getTransactionElemDao().create(transElement);
						sequence++;
					}
				}
				// Each queued removal deletes the transaction-attribute link first, then the
				// attribute row itself.
				if (deletedAttrList != null && deletedAttrList.size() > 0) {
					for (TSAttributeParcelable attribute : deletedAttrList) {
						TSAttribute delAttr = this.getMyApplication().getDbHelper().getAttributeDao().queryForId(
								attribute.getAttrId());
						this.getMyApplication().getDbHelper().getTransactionAttrDao().deleteByTransIdAndAttrId(transaction, delAttr);
						this.getMyApplication().getDbHelper().getAttributeDao().delete(delAttr);
					}
				}
				if (transAttrAdapter != null && transAttrAdapter.getCount() > 0) {
					for (TSAttributeParcelable attributeParcel
							: transAttrAdapter.getAllAttrItems()) {
						TSAttribute dbAttribute;
						boolean isNewAttr = false;
						// An id of 0 marks an attribute made in the editor but never stored. Only
						// such attributes get a new link row, because stored ones already have one
						// and are just updated.
						if (attributeParcel.getAttrId() == 0) {
							dbAttribute = new TSAttribute();
							isNewAttr = true;
						} else {
							dbAttribute = this.getMyApplication().getDbHelper()
								.getAttributeDao().queryForId(attributeParcel.getAttrId());
						}
						if (dbAttribute != null) {
							dbAttribute.setAttrName(attributeParcel.getAttrName());
							dbAttribute.setAttrTextToShow(attributeParcel.getAttrTxtToShow());
							dbAttribute.setAttrCaptureAt(attributeParcel.getAttrCaptureAt());
							dbAttribute.setAttrType(attributeParcel.getAttrType());
							dbAttribute.setAttrValueType(attributeParcel.getAttrValType());
							this.getMyApplication().getDbHelper().getAttributeDao().createOrUpdate(dbAttribute);
							this.getMyApplication().getDbHelper().getAttributeDao().refresh(dbAttribute);
						}
						if (isNewAttr) {
							TSTransactionAttr transAttr = new TSTransactionAttr();
							transAttr.setTransId(transaction);
							transAttr.setAttributeId(dbAttribute);
							this.getMyApplication().getDbHelper().getTransactionAttrDao().create(transAttr);
						}
						// Choice values are replaced wholesale: all stored values for the
						// attribute are deleted, then the parcel's current list is inserted.
						this.getMyApplication().getDbHelper().getAttributeValueChoiceDao().deleteByAttrId(dbAttribute);
						ArrayList<String> attrChoiceVals = attributeParcel.getAttrValChoiceVal();
						if (attrChoiceVals != null && attrChoiceVals.size() > 0) {
							for (String attrChoiceVal : attrChoiceVals) {
								TSAttributeValueChoice attrValChoice = new TSAttributeValueChoice();
								attrValChoice.setAttributeId(dbAttribute);
								attrValChoice.setAttrChoiceValue(attrChoiceVal);
								this.getMyApplication().getDbHelper().getAttributeValueChoiceDao().create(attrValChoice);
							}
						}
					}
				}
			}
			// Reached only when no exception occurred. endTransaction in finally then commits, and
			// otherwise rolls back every write above; the rethrown exception lets saveTransaction
			// report it.
			database.setTransactionSuccessful();
		} catch (SQLException e) {
			logger.error("Exception when updating Element", e);
			throw e;
		} finally {
			database.endTransaction();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.priralor.timestudy.android.views.TSNewElemTransAttrAdapter.OnDeleteClickListener#onClickDelete(android.view.View, int)
	 */
	@Override
	public void onClickDelete(final View view, final int position) {
		// When the attribute may be deleted, the confirm dialog calls deleteAttribute. When it is
		// refused or the lookup fails, the rows are refreshed with notifyDataSetChanged, and no
		// change is queued.
		this.getMyApplication().playSound(2);
		if (transAttrAdapter != null) {
			TSAttributeParcelable attrParcel = (TSAttributeParcelable)transAttrAdapter.getItem(position);
			try {
				TSAttribute attribute = this.getMyApplication().getDbHelper().getAttributeDao().queryForId(attrParcel.getAttrId());
				if (this.getMyApplication().canDeleteTransAttr(null, attribute)) {
					showDeleteTransAttrDialog(view, position);
				} else {
					showCustomDialog(getString(R.string.dialog_message_attribute_studydata_exists));
					if (view != null) {
						transAttrAdapter.notifyDataSetChanged();
					}
				}
			} catch (SQLException e) {
				if (view != null) {
					transAttrAdapter.notifyDataSetChanged();
				}
				logger.error("Exception when onClickDelete", e);
			}
		}
	}

	/**
	 * Method to show the dialog to delete a transaction attribute or the transaction.
	 * @param view null when the transaction is deleted
	 * @param position -1 when the transaction is deleted
	 */
	private void showDeleteTransAttrDialog(final View view, final int position) {
		String message;
		// The same null view and -1 position test is repeated in the confirm listener, which
		// chooses between deleteTransaction and deleteAttribute.
		if (view == null && -1 == position) {
			message = getString(R.string.dialog_message_delete_transaction);
		} else {
			message = getString(R.string.dialog_message_delete_attribute);
		}
		dialog = new TSCustomDialog(this, false, getString(R.string.timestudy),
				message, getString(R.string.dialog_delete),
				new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						if (view == null && -1 == position) {
							deleteTransaction();
						} else {
							deleteAttribute(view, position);
						}
						dialog.dismiss();
						dialog = null;
					}
		}, getString(R.string.dialog_cancel), new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Cancel refreshes the rows only for attribute deletion, because transaction
				// deletion passes a null view.
				if (view != null) {
					transAttrAdapter.notifyDataSetChanged();
				}
				dialog.dismiss();
				dialog = null;
			}
		});
		dialog.show();
	}

	/**
	 * Method to delete attribute.
	 * @param view
	 * @param position
	 */
	private void deleteAttribute(final View view, final int position) {
		// Only stored attributes (id above zero) are queued for deletion at save time; unsaved
		// ones simply leave the adapter. The name is removed from the shared list so it can be
		// used again.
		if (transAttrAdapter != null) {
			this.getMyApplication().playSound(2);
			TSAttributeParcelable attrParcel = (TSAttributeParcelable)transAttrAdapter.getItem(position);
			if (deletedAttrList == null) {
				deletedAttrList = new ArrayList<TSAttributeParcelable>();
			}
			if (attrParcel != null && attrParcel.getAttrId() > 0) {
				deletedAttrList.add(attrParcel);
			}
			//removing remove attibute from the attribute names
			this.getMyApplication().removeAttrName(attrParcel.getAttrName());
			transAttrAdapter.removeAttribute(view, position);
		}
	}

	/**
	 * Method to delete the transaction.
	 */
	private void deleteTransaction() {
		// Dependent rows are removed through deleteTransRows before the transaction row. If either
		// call throws, the error is only logged and the screen still clears the names and closes.
		if (getTransactionById() != null) {
			this.getMyApplication().playSound(2);
			try {
				this.getMyApplication().deleteTransRows(getTransactionById());
				this.getMyApplication().getDbHelper().getTransactionDao().delete(getTransactionById());
			} catch (SQLException e) {
				logger.error("Exception when deleteTransaction", e);
			}
			//Clear all attribute names
			this.getMyApplication().clearAllAttrNames();
			finish();
		}
	}

	/**
	 * Method to choose element.
	 * @param view -.
	 */
	public void chooseElement(final View view) {
		// Requires a non-blank name. The checked ids go to the chooser, and its answer arrives in
		// onActivityResult under CHOOSE_ELEMENT_REQUEST.
		if (transNameView != null && transNameView.getText().toString().trim().length() > 0) {
			this.getMyApplication().playSound(1);
			if(checkedElemIds==null)
			{
				checkedElemIds= new ArrayList<Integer>();
			}
			Intent intent = new Intent(this, TSTransElemListActivity.class);
			intent.putIntegerArrayListExtra("TransElemListCheckedIds", checkedElemIds);
			startActivityForResult(intent, CHOOSE_ELEMENT_REQUEST);
		} else {
			showOkDialog(getString(R.string.dialog_message_enter_valid_trans_name));
		}
	}

	/**
	 * Method to add attribute.
	 */
	public void addTransAttribute(final View view) {
		this.getMyApplication().playSound(1);
		String transName = transNameView.getText().toString();
		if (transName != null && transName.trim().length() > 0) {
			Intent intent = new Intent(this, TSAttributeActivity.class);
			intent.putExtra("ElemTransName", transNameView.getText().toString());
			// Position -1 marks a new attribute, so onActivityResult appends the returned parcel
			// instead of replacing a row.
			intent.putExtra("AttrListPosition", -1);
			intent.putExtra("IsElementScreen", false);
			startActivityForResult(intent, ADD_UPDATE_ATTR_REQUEST);
		} else {
			Toast.makeText(this, getString(R.string.dialog_message_enter_valid_trans_name),
					Toast.LENGTH_SHORT).show();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		this.getMyApplication().playSound(1);
		Intent intent = new Intent(this, TSAttributeActivity.class);
		intent.putExtra("ElemTransName", transNameView.getText().toString());
		// The clicked parcel and its position are sent, so the edited parcel can replace the same
		// row when it returns.
		TSAttributeParcelable attrParcelable = (TSAttributeParcelable)transAttrAdapter.getItem(position);
		intent.putExtra("AttrParcelableObj", attrParcelable);
		intent.putExtra("AttrListPosition", position);
		intent.putExtra("IsElementScreen", false);
		startActivityForResult(intent, ADD_UPDATE_ATTR_REQUEST);
	}

	/**
	 * Same as showCustomDialog, except that pressing OK also plays the click sound.
	 */
	private void showOkDialog(final String message) {
	    dialog = new TSCustomDialog(this, false, getString(R.string.timestudy),
	    		message, getString(R.string.dialog_ok),
					new View.OnClickListener() {
	    	@Override
			public void onClick(View v) {
				getMyApplication().playSound(1);
				dialog.dismiss();
				dialog = null;
			}
	    }, null, null);
	    dialog.show();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean isOptItemSel = true;
		this.getMyApplication().playSound(1);
		// Home clears the shared names, closes the screen and reports the item as handled; other
		// items go to the superclass.
		if (item.getItemId() == android.R.id.home) {
			//Clear all attribute names
			this.getMyApplication().clearAllAttrNames();
			finish();
		} else {
			isOptItemSel = super.onOptionsItemSelected(item);
		}
		return isOptItemSel;
	}


	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CHOOSE_ELEMENT_REQUEST) {
			switch (resultCode) {
				case RESULT_OK:
					if (data != null) {
						ArrayList<Integer> elementIds = data.getIntegerArrayListExtra("TransElemListCheckedIds");
						// The returned selection replaces the previous one completely. Ids with no
						// stored element are dropped from both the adapter and checkedElemIds, so the
						// two lists stay in step. checkedElemIds exists from the start, also on a screen
						// recreated while the chooser was open.
						transElemAdapter.clear();
						// checkedElemIds is the list passed back to the chooser as its checked ids, so
						// it must mirror the adapter contents.
						checkedElemIds.clear();
						if (elementIds != null && elementIds.size() > 0) {
							for (Integer elemId : elementIds) {
								try {
									// Each returned id is looked up on its own; ids that fail or
									// match no element are logged or skipped, and the loop
									// continues with the rest.
									TSElement element = this.getMyApplication().getDbHelper()
										.getElementDao().queryForId(elemId);
									if (element != null && transElemAdapter != null) {
										transElemAdapter.addItem(element);
										checkedElemIds.add(elemId);
									}
								} catch (SQLException e) {
									logger.error("Exception while getting element from Db:", e);
								}
							}
							// The height uses the count after lookups, so skipped ids do not
							// enlarge the list.
							setElemListViewHeight(transElemAdapter.getCount());
						} else {
							setElemListViewHeight(0);
						}
						transElemAdapter.notifyDataSetChanged();
					}
					break;
				default:
					break;
			}
		} else if (requestCode == ADD_UPDATE_ATTR_REQUEST) {
			switch (resultCode) {
				case RESULT_OK:
					if (data != null) {
						TSAttributeParcelable parceAttr = data.getParcelableExtra("AttrParcelableObj");
						if (parceAttr != null && transAttrAdapter != null) {
							int attrListPos = data.getIntExtra("AttrListPosition", -1);
							// An edit is written back with remove then add at the same index,
							// keeping the row order; for example, position 2 in a list of four
							// puts the edited item back at index 2. A new attribute is appended.
							if (attrListPos >= 0) {
								transAttrAdapter.getAllAttrItems().remove(attrListPos);
								transAttrAdapter.getAllAttrItems().add(attrListPos, parceAttr);
								transAttrAdapter.notifyDataSetChanged();
							} else {
								transAttrAdapter.addItem(parceAttr);
							}
							// The returned name is recorded in the shared list used for duplicate
							// checks.
							this.getMyApplication().setAttributeName(
									parceAttr.getAttrName());
						}
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * With more than three elements, the list gets a fixed height of 50 plus an offset for the
	 * screen density bucket; otherwise it wraps its content. For example, four elements on an
	 * xhigh screen give 50 + 270 = 320, while three elements on any screen wrap. Unlisted
	 * densities use the same offset as high density (240). LayoutParams.height is in pixels.
	 */
	private void setElemListViewHeight(final int elemSize) {
		final int rowHeight = 50;
		ViewGroup.LayoutParams params = chooseElemList.getLayoutParams();
		switch(getResources().getDisplayMetrics().densityDpi) {
		    case DisplayMetrics.DENSITY_LOW:
		    	if (3 < elemSize) {
		    		params.height = rowHeight + 70;
		    	} else {
		    		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		    	}
		        break;
		    case DisplayMetrics.DENSITY_MEDIUM:
		    	if (3 < elemSize) {
		    		params.height = rowHeight + 110;
		    	} else {
		    		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		    	}
		        break;
		    case DisplayMetrics.DENSITY_HIGH:
		    	if (3 < elemSize) {
		    		params.height = rowHeight + 190;
		    	} else {
		    		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		    	}
		        break;
			case DisplayMetrics.DENSITY_XHIGH:
				if (3 < elemSize) {
					params.height = rowHeight + 270;
				} else {
					params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				}
				break;
	        case DisplayMetrics.DENSITY_XXHIGH:
		    	if (3 < elemSize) {
					params.height = rowHeight + 430;
				} else {
		    		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		    	}
		        break;
		    case DisplayMetrics.DENSITY_XXXHIGH:
		    	if (3 < elemSize) {
		    		params.height = rowHeight + 590;
		    	} else {
		    		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		    	}
		        break;
		    default:
		    	if (3 < elemSize) {
		    		params.height = rowHeight + 190;
		    	} else {
		    		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		    	}
		        break;
		}
		// The changed params are set back and a layout pass is requested, so the new height
		// applies at once, also after a result from the chooser.
		chooseElemList.setLayoutParams(params);
		chooseElemList.requestLayout();
	}
}
