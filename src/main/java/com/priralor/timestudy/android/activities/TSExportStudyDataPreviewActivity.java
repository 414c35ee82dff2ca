/*
 * Shows a preview of recorded study data, either for the transaction IDs passed in the launching
 * intent or for every stored row, and can write the same data to a CSV file. setupUI loads the
 * rows into the studyData field, and createTSExportRowData groups them by transaction counter into
 * header and data rows for TSPreviewExportAdapter. Clicking an element row opens
 * TSExportElemEditActivity with the IDs of its neighbouring element rows, and a successful edit
 * makes onActivityResult rebuild the list. The action bar button passes the loaded studyData list
 * to TSCheckRegAndExportTask. When the activity started with the email request code returns, a
 * dialog offers to delete all study data rows.
 */
package com.priralor.timestudy.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.priralor.timestudy.android.R;
import com.priralor.timestudy.android.dbhandler.TSAttributeDao;
import com.priralor.timestudy.android.dbhandler.TSDatabaseHelper;
import com.priralor.timestudy.android.dbhandler.TSElementDao;
import com.priralor.timestudy.android.dbhandler.TSStudyDataDao;
import com.priralor.timestudy.android.dbhandler.TSStudyDataElemAttrDao;
import com.priralor.timestudy.android.dbhandler.TSStudyDataNotesDao;
import com.priralor.timestudy.android.dbhandler.TSStudyDataTransAttrDao;
import com.priralor.timestudy.android.dbhandler.TSTransactionDao;
import com.priralor.timestudy.android.domain.TSAttribute;
import com.priralor.timestudy.android.domain.TSElement;
import com.priralor.timestudy.android.domain.TSStudyData;
import com.priralor.timestudy.android.domain.TSStudyDataElemAttr;
import com.priralor.timestudy.android.domain.TSStudyDataNotes;
import com.priralor.timestudy.android.domain.TSStudyDataTransAttr;
import com.priralor.timestudy.android.domain.TSTransaction;
import com.priralor.timestudy.android.task.TSCheckRegAndExportTask;
import com.priralor.timestudy.android.utility.TSAndroidUtility;
import com.priralor.timestudy.android.utility.TSConstants;
import com.priralor.timestudy.android.utility.TSExportRowData;
import com.priralor.timestudy.android.utility.TSMacros;
import com.priralor.timestudy.android.utility.TSNetworkUtility;
import com.priralor.timestudy.android.views.TSCustomDialog;
import com.priralor.timestudy.android.views.TSPreviewExportAdapter;

import java.io.File;
import java.io.FileWriter;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class creates study data model and populates that data on UI by using custom adapter class.
 * It also performs delete and export data operation. 
 */
public class TSExportStudyDataPreviewActivity extends TSAbstractActivity
		implements TSPreviewExportAdapter.ElementClickListener, View.OnClickListener {

	/**
	 * Failures in this class are logged and then swallowed, so callers get null, empty or partly
	 * built results rather than an exception.
	 */
	private static Logger logger = LoggerFactory
			.getLogger(TSExportStudyDataPreviewActivity.class);

	/**
	 * Replaced on every setupUI call; onElemItemClick reads the clicked row and its neighbours
	 * from it and does nothing while it is still null.
	 */
	private TSPreviewExportAdapter tsExportAdapter;
	/**
	 * Filled by setupUI and never left null there; the export button passes this same list to the
	 * export task.
	 */
	private List<TSStudyData> studyData;
	/**
	 * Holds the delete confirmation dialog so its button listeners can dismiss it; each listener
	 * sets it back to null afterwards.
	 */
	private TSCustomDialog dialog;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before setupUI, because setupUI looks up the list view in it.
		setContentView(R.layout.export_all_list_activity);
		setupActBar();
		setupUI();
	}

	/**
	 * This method specifies UI details for custom action bar.
	 */
	private void setupActBar() {
		setupActBar(R.drawable.export, R.string.export_all_data, true, false);
	}

	/**
	 * This method populates list from database for adapter.
	 */
	private void setupUI() {
		final ListView listView = (ListView) findViewById(R.id.preview_export_list);
		// TSExportTransSelectionActivity puts the checked transaction IDs here; when the extra is
		// absent the branch below loads every study data row instead.
		final ArrayList<Integer> transIDs = getIntent()
				.getIntegerArrayListExtra("ExportTransCheckedIds");

		if (transIDs != null) {
			studyData = getStudyDataByTransaction(transIDs);

			// A null result means the query threw, and an empty list keeps the adapter and the
			// export task from receiving null.
			if (studyData == null) {
				studyData = new ArrayList<TSStudyData>();
			}
			final List<TSExportRowData> exportRowDataList = createTSExportRowData(studyData);

			tsExportAdapter = new TSPreviewExportAdapter(this,
					exportRowDataList, this);

			listView.setAdapter(tsExportAdapter);

		} else {

			// Both branches differ only in how studyData is queried; the row building and adapter
			// setup are the same.
			studyData = getStudyData();
			if (studyData == null) {
				studyData = new ArrayList<TSStudyData>();
			}

			final List<TSExportRowData> exportRowDataList = createTSExportRowData(studyData);

			tsExportAdapter = new TSPreviewExportAdapter(this,
					exportRowDataList, this);

			listView.setAdapter(tsExportAdapter);
		}
	}

	/**
	 * This method fetches study data records by transaction IDs form local database.
	 * 
	 * @param transIds
	 * @return studyData
	 */
	private List<TSStudyData> getStudyDataByTransaction(
			final ArrayList<Integer> transIds) {
		// Returns null, not an empty list, when the query throws.
		List<TSStudyData> studyData = null;
		try {
			// Row order comes from the DAO, and createTSExportRowData depends on rows of one
			// transaction counter being next to each other.
			studyData = getMyApplication().getDbHelper().getStudyDataDao()
					.getStudyDataByTransId(transIds);
		} catch (final SQLException e) {

			logger.info("Database problem when fetching studyData"
					+ e.toString());
		}
		return studyData;
	}

	/**
	 * This method fetches all studyData records from local database.
	 * @return studyData
	 */
	private List<TSStudyData> getStudyData() {
		// Returns null when queryForAll throws.
		List<TSStudyData> studyData = null;

		try {
			studyData = getMyApplication().getDbHelper().getStudyDataDao()
					.queryForAll();
		} catch (final SQLException e) {

			logger.info("Database problem when fetching studyData"
					+ e.toString());
		}
		return studyData;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean handled = true;
		// The home button plays the click sound and closes the screen; any other item goes to the
		// superclass.
		if (item.getItemId() == android.R.id.home) {
			getMyApplication().playSound(1);
			finish();
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	/**
	 * This method creates study data model and returns data back to populate onto UI by using custom adapter class.
	 * 
	 * @param studyDataList
	 * @return exportRowDataList
	 */
	private List<TSExportRowData> createTSExportRowData(
			final List<TSStudyData> studyDataList) {
		// Builds a flat list in which each run of consecutive rows with the same transaction
		// counter becomes a transaction header (type 0), a transaction row, an element header
		// (type 2) and one row per element. For example, counters 1, 1, 2 give nine entries:
		// header, transaction, element header, element, element, then header, transaction, element
		// header, element.
		final List<TSExportRowData> exportRowDataList = new ArrayList<TSExportRowData>();

		TSExportRowData tranData;
		try {
			final TSDatabaseHelper dbHelper = getMyApplication().getDbHelper();
			final TSTransactionDao transactionDao = dbHelper
					.getTransactionDao();
			final TSElementDao elementDao = dbHelper.getElementDao();
			// Counts the elements after the first one in the current group; it is reset to 0
			// whenever a new group starts.
			int eleBg = 0;
			// The first row takes its own branch, so this starting value is never compared
			// against.
			int lastTranCounter = 0;
			tranData = null;
			for (int i = 0; i < studyDataList.size(); i++) {

				if (i == 0) {
					final TSStudyData studyData = studyDataList.get(i);
					final TSTransaction transaction = studyData.getTransId();
					// The transaction and element referenced by the study data row are refreshed
					// from the database before their fields are read.
					transactionDao.refresh(transaction);
					final TSElement element = studyData.getElementId();
					elementDao.refresh(element);
					final TSExportRowData tranHeader = new TSExportRowData();
					tranHeader.setViewType(0);

					final TSExportRowData elementHeader = new TSExportRowData();
					elementHeader.setViewType(2);

					tranData = TSExportRowData.createTransactionData(studyData,
							transaction);

					final TSExportRowData elementData = TSExportRowData
							.createElementData(studyData, transaction, element);
					// The transaction row starts with the first element's column 4 value; later
					// elements of the same group add their element time through
					// updateTransactionTotalTime.
					tranData.setColumn4Data(elementData.getColumn4Data());
					exportRowDataList.add(tranHeader);
					exportRowDataList.add(tranData);
					exportRowDataList.add(elementHeader);
					exportRowDataList.add(elementData);
					lastTranCounter = studyData.getTransCounter();
				} else {
					final TSStudyData studyData = studyDataList.get(i);
					final TSTransaction transaction = studyData.getTransId();
					transactionDao.refresh(transaction);
					final TSElement element = studyData.getElementId();
					elementDao.refresh(element);
					// A matching counter means the row belongs to the group already open, so only
					// an element row is added.
					if (studyData.getTransCounter() == lastTranCounter) {
						final TSExportRowData elementData = TSExportRowData
								.createElementData(studyData, transaction,
										element);
						eleBg++;
						// Alternate row background for elements
						if (eleBg % 2 != 0) {
							elementData
									.setEleBackground(1);
						}
						exportRowDataList.add(elementData);
						lastTranCounter = studyData.getTransCounter();
						tranData.updateTransactionTotalTime(studyData
								.getElemTime());
					} else {
						// A new counter closes the previous group and repeats the four-entry start
						// of the first branch.
						eleBg = 0;
						final TSExportRowData tranHeader = new TSExportRowData();
						tranHeader
								.setViewType(0);

						final TSExportRowData elementHeader = new TSExportRowData();
						elementHeader
								.setViewType(2);

						tranData = TSExportRowData.createTransactionData(
								studyData, transaction);

						final TSExportRowData elementData = TSExportRowData
								.createElementData(studyData, transaction,
										element);
						tranData.setColumn4Data(elementData.getColumn4Data());
						exportRowDataList.add(tranHeader);
						exportRowDataList.add(tranData);
						exportRowDataList.add(elementHeader);
						exportRowDataList.add(elementData);
						lastTranCounter = studyData.getTransCounter();
					}
				}
			}

		} catch (final Exception e) {
			// Any failure stops the loop, and the rows built up to that point are still returned.
			logger.error("Exception in creating data model.", e);
		}

		return exportRowDataList;
	}

	@Override
	public void onElemItemClick(final int position) {
		if (tsExportAdapter != null) {
			getMyApplication().playSound(1);
			final TSExportRowData currentExportRowData = (TSExportRowData) tsExportAdapter
					.getItem(position);
			// These stay null unless the adjacent row has view type 3, so at a group boundary,
			// where the neighbour is the element header or the next transaction header, the edit
			// screen gets null for that side.
			Integer prevStudyDataId = null;
			Integer nextStudyDataId = null;
			if (position > 0) {
				final TSExportRowData previousExportRowData = (TSExportRowData) tsExportAdapter
						.getItem(position - 1);
				if (previousExportRowData.getViewType() == 3) {
					prevStudyDataId = previousExportRowData.getStudyDataId();
				}
			}

			// The bound check keeps getItem from reading past the last row.
			if (position < tsExportAdapter.getCount() - 1) {
				final TSExportRowData nextExportRowData = (TSExportRowData) tsExportAdapter
						.getItem(position + 1);
				if (nextExportRowData.getViewType() == 3) {
					nextStudyDataId = nextExportRowData.getStudyDataId();
				}
			}

			final Intent intent = new Intent(this,
					TSExportElemEditActivity.class);
			intent.putExtra("studyDataID", currentExportRowData.getStudyDataId());
			intent.putExtra("prevStudyDataID", prevStudyDataId);
			intent.putExtra("nextStudyDataID", nextStudyDataId);
			// This request code is matched in onActivityResult to rebuild the list after an edit.
			startActivityForResult(intent, TSConstants.EXPORT_REQ_CODE_ALL_AVAL_DATA);
		}
	}

	/**
	 * This is a call back function that reloads list when any item is edited from next screen.
	 */
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// A successful edit re-runs setupUI, which queries again with the same intent extras, so
		// edited values appear.
		if (requestCode == TSConstants.EXPORT_REQ_CODE_ALL_AVAL_DATA) {
			// The list is re-queried so edited times and values show up.
			if (resultCode == RESULT_OK) {
				setupUI();
			}
		} else if (requestCode == TSConstants.REQUEST_CODE_EMAIL_STUDYDATA) {
			// Shown whenever that request code returns, whatever the result code.
			dialog = new TSCustomDialog(this,
					false,
					getString(R.string.timestudy),
					getString(R.string.dialog_message_exxport_data_delete),
					getString(R.string.dialog_yes),
					new View.OnClickListener() {

						@Override
						public void onClick(final View v) {
							getMyApplication().playSound(1);
							try {
								// Deletes every study data row, not only the transactions shown,
								// and closes the screen only when the delete succeeds.
								getMyApplication().getDbHelper()
										.getStudyDataDao().deleteAllRows();
								finish();
							} catch (final SQLException e) {

								logger.error(
										"Exception occured while deleting studyData records.",
										e);
							}
							// The dialog is dismissed whether or not the delete threw.
							dialog.dismiss();
							dialog = null;
						}

					},
					getString(R.string.dialog_no),
					new View.OnClickListener() {

						@Override
						public void onClick(final View v) {
							dialog.dismiss();
							dialog = null;
						}

					});
			dialog.show();
		}
	}

	@Override
	public void onClick(final View view) {
		getMyApplication().playSound(1);
		// The title closes the screen, and the first action bar button exports the studyData list
		// loaded by the last setupUI call.
		switch (view.getId()) {

		case R.id.actionbar_title:
			finish();
			break;

		case R.id.actionbar_btn1:
			new TSCheckRegAndExportTask(this, new TSNetworkUtility(this),
					studyData).execute();
			break;
		}
	}

	/**
	 * This method creates exportFile in local directory.
	 * 
	 * @param exportStudyDataList
	 * @return exportStudydataFile
	 */
	public File prepareStudyDataExportFile(
			final List<TSStudyData> exportStudyDataList) {

		// Stays null for a null or empty list; if writing fails after the file is created, the
		// partly written file is still returned.
		File exportStudydataFile = null;
		if ((exportStudyDataList != null) && (exportStudyDataList.size() > 0)) {

			try {

				final String exportFilePath = TSAndroidUtility
						.getMediaFilePath(this, null,
								0,
								TSMacros.TS_MEDIA_TYPE_STUDYDATA_FILE);
				exportStudydataFile = new File(exportFilePath);
				// Creates any missing parent directories so the file can be created.
				exportStudydataFile.getParentFile().mkdirs();
				exportStudydataFile.createNewFile();
				final FileWriter fileWriter = new FileWriter(exportStudydataFile);
				// The title line is placed in the fourth column by three leading empty cells.
				fileWriter.append(",,,\"LABOR STUDY DATA EXPORT\"\n");
				final TSDatabaseHelper dbHelper = getMyApplication()
						.getDbHelper();
				final TSStudyDataNotesDao studyDataNotesDao = dbHelper
						.getStudyDataNotesDao();
				final TSStudyDataTransAttrDao studyDataTransAttrDao = dbHelper
						.getStudyDataTransAttrDao();
				final TSStudyDataElemAttrDao studyDataElemAttrDao = dbHelper
						.getStudyDataElemAttrDao();
				final TSTransactionDao transactionDao = dbHelper
						.getTransactionDao();
				final TSElementDao elementDao = dbHelper.getElementDao();
				final TSAttributeDao attributeDao = dbHelper.getAttributeDao();
				final TSStudyDataDao studyDataDao = dbHelper.getStudyDataDao();
				// A transaction block is written only when a row's counter differs from the
				// previous one, and that block fetches all rows for the transaction and counter
				// itself. For example, counters 3, 3, 4 write the block for 3 at the first row,
				// skip the second row, and write the block for 4 at the third.
				int lastTranCounter = 0;
				// Dates and times are formatted with the device's default locale.
				final SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd", Locale.getDefault());
				final SimpleDateFormat timeFormat = new SimpleDateFormat(
						"HH:mm:ss", Locale.getDefault());
				for (int i = 0; i < exportStudyDataList.size(); i++) {
					final TSStudyData studyDataRoot = exportStudyDataList
							.get(i);

					// Transaction related data fetching and writing.
					if (lastTranCounter != studyDataRoot.getTransCounter()) {
						lastTranCounter = studyDataRoot.getTransCounter();
						final TSTransaction transaction = studyDataRoot
								.getTransId();
						transactionDao.refresh(transaction);
						final List<TSStudyData> studyDataChildren = studyDataDao
								.getStudyDataByTransOrderById(transaction,
										lastTranCounter);
						// The header has four fixed columns, then one column per transaction
						// attribute name, then Note1 to NoteN for each note.
						fileWriter
								.append("\"Transasction Name\",\"Transaction Counter\",\"Date\",\"Transaction Time\",");
						final List<TSStudyDataTransAttr> studyDataTransAttrs = studyDataTransAttrDao
								.getStudyDataTransAttrsByTransIdAndCounter(
										transaction, lastTranCounter);
						if ((studyDataTransAttrs != null)
								&& (studyDataTransAttrs.size() > 0)) {
							for (int j = 0; j < studyDataTransAttrs.size(); j++) {
								final TSStudyDataTransAttr studyDataTransAttr = studyDataTransAttrs
										.get(j);
								final TSAttribute attribute = studyDataTransAttr
										.getAttrId();
								attributeDao.refresh(attribute);
								fileWriter.append("\"" + csvEscape(attribute.getAttrName())
										+ "\",");
							}
						}

						final List<TSStudyDataNotes> studyDataNotes = studyDataNotesDao
								.getStudyDataNotesByTransaction(transaction,
										lastTranCounter);
						if ((studyDataNotes != null)
								&& (studyDataNotes.size() > 0)) {
							for (int k = 0; k < studyDataNotes.size(); k++) {
								fileWriter.append("\"Note" + (k + 1) + "\",");
							}
						}
						fileWriter.append("\n");

						// The transaction time runs from the first child's start to the last
						// child's end, in seconds: a start of 10:00:00.000 and an end of
						// 10:01:30.500 give 90.5. An empty child list makes these get calls throw,
						// and the outer catch ends the export.
						final long transElemEndTime = studyDataChildren.get(
								studyDataChildren.size() - 1).getEndTime()
								.getTime();
						final long transElemStartTime = studyDataChildren
								.get(0).getStartTime().getTime();
						final double transTime = (transElemEndTime - transElemStartTime)/1000.0;
						// The values follow the same column order as the header just written:
						// fixed fields, then attribute values, then notes.
						fileWriter.append("\"" + csvEscape(transaction.getTranName())
								+ "\","
								+ "\"" + lastTranCounter + "\","
								+ "\"" + dateFormat.format(studyDataRoot
										.getStartTime()) + "\"," + "\""
								+ transTime + "\",");
						if ((studyDataTransAttrs != null)
								&& (studyDataTransAttrs.size() > 0)) {

							for (final TSStudyDataTransAttr studyDataTransAttr : studyDataTransAttrs) {

								fileWriter.append("\""
										+ csvEscape(studyDataTransAttr.getAttrValue())
										+ "\",");
							}
						}
						if ((studyDataNotes != null)
								&& (studyDataNotes.size() > 0)) {

							for (final TSStudyDataNotes studyDataNote : studyDataNotes) {

								fileWriter.append("\""
										+ csvEscape(studyDataNote.getDataNotes()) + "\",");
							}
						}
						fileWriter.append("\n");

						// Element related data fetching and writing.
						fileWriter
								.append("\"Element\",\"Date\",\"Start Time\",\"End Time\",\"Element Time (in Sec)\",\"Element Type\" \n");
						if ((studyDataChildren != null)
								&& (studyDataChildren.size() > 0)) {
							int elemCnt = 0;
							// Keyed by element ID, these count the occurrences of each element and
							// sum their times within this transaction block, and they are always
							// updated together.
							final SparseArray<Integer> elemOccurenceSPArray = new SparseArray<Integer>();
							final SparseArray<Double> elemTimeSPArray = new SparseArray<Double>();
							for (final TSStudyData studyData : studyDataChildren) {
								final TSElement element = studyData
										.getElementId();
								elementDao.refresh(element);
								final Integer elementId = element.getElementId();
								if ((elemOccurenceSPArray.get(elementId) != null)
										&& (elemTimeSPArray.get(elementId) != null)) {
									elemOccurenceSPArray.put(elementId,
											elemOccurenceSPArray.get(elementId) + 1);
									elemTimeSPArray.put(elementId,
											elemTimeSPArray.get(elementId)
													+ studyData.getElemTime());
								} else {
									elemOccurenceSPArray.put(elementId, 1);
									elemTimeSPArray.put(
											element.getElementId(),
											studyData.getElemTime());
								}
								// The start line comes before the first element row, and the end
								// line after the last one.
								if (elemCnt == 0) {
									fileWriter.append("\"* Start of Study\",\""
											+ dateFormat.format(studyData.getStartTime()) + "\","
											+ "\""+ timeFormat.format(studyData.getStartTime()) + "\"\n");
								}
								fileWriter.append("\""
										+ csvEscape(element.getElemName())
										+ "\","
										+ "\""+ dateFormat.format(studyData.getStartTime())+ "\","
										+ "\""+ timeFormat.format(studyData.getStartTime()) + "\","
										+ "\""+ timeFormat.format(studyData.getEndTime()) + "\","
										+ "\""+ studyData.getElemTime() + "\","
										+ "\""+ element.getElemType() + "\","
										);
								// Each element row is followed by name and value pairs for the
								// attributes stored against that study data row.
								final List<TSStudyDataElemAttr> elemAttributes = studyDataElemAttrDao
										.queryForEq("STUDY_DATA_ID", studyData);
								if ((elemAttributes != null)
										&& (elemAttributes.size() > 0)) {
									for (final TSStudyDataElemAttr elemAttribute : elemAttributes) {
										final TSAttribute attribute = elemAttribute
												.getAttrId();
										attributeDao.refresh(attribute);
										fileWriter.append("\""
												+ csvEscape(attribute.getAttrName())
												+ "\",");
										fileWriter.append("\""
												+ csvEscape(elemAttribute.getAttrValue())
												+ "\",");
									}

								}
								fileWriter.append("\n");

								if (elemCnt == studyDataChildren.size() - 1) {
									fileWriter.append("\"* End of Study\",\""+ dateFormat.format(studyData.getEndTime())+ "\","
											+ "\""+ timeFormat.format(studyData.getEndTime()) + "\"\n");
								}
								elemCnt++;
							}
							// Both arrays hold the same keys, and a SparseArray keeps its keys
							// sorted, so index m refers to the same element in each. For example,
							// element 7 timed at 4.0 and 6.0 seconds gives 2 occurrences, a total
							// of 10.0 and an average of 5.0.
							if ((elemOccurenceSPArray.size() > 0)
									&& (elemTimeSPArray.size() > 0)) {
								fileWriter.append(",,,\"Element Summary\"\n");
								fileWriter
										.append("\"Element\",\"Total # of Occurance\",\"Total Time(Secs)\",\"Avg Time(Secs)\"\n");
								for (int m = 0; m < elemTimeSPArray.size(); m++) {
									// The element is loaded again by its key so its name can be
									// written.
									final TSElement element = elementDao
											.queryForId(elemTimeSPArray.keyAt(m));

									elementDao.refresh(element);
									final double totalElemTime = elemTimeSPArray
											.valueAt(m);
									final int elemOccurance = elemOccurenceSPArray
											.valueAt(m);
									final double avgTime = totalElemTime
											/ elemOccurance;
									fileWriter.append("\""
											+ csvEscape(element.getElemName())
											+ "\","
											+ "\""
											+ String.valueOf(elemOccurance)
											+ "\","
											+ "\""
											+ totalElemTime
											+ "\","
											+ "\"" + avgTime + "\"\n");
								}

							}

						}
					}
				}
				// Flush and close are only reached when every write succeeded.
				fileWriter.flush();
				fileWriter.close();
			} catch (final Exception e) {
				logger.error(
						"Exception in prepareStudyDataExportFile method.", e);
			}

		}
		return exportStudydataFile;
	}

	/**
	 * Doubles each double quote, so that a value stays within its quoted CSV field; null gives the
	 * text null
	 */
	private static String csvEscape(final Object value) {
		// For example, He said "hi" becomes He said ""hi"", which the caller then wraps in quotes.
		return String.valueOf(value).replace("\"", "\"\"");
	}

}
