package com.priralor.timestudy.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.priralor.timestudy.android.R;
import com.priralor.timestudy.android.domain.TSTransaction;
import com.priralor.timestudy.android.views.TSCustomDialog;
import com.priralor.timestudy.android.views.TSExportTransListAdapter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is used to populate list of transactions on screen for selection.
 * It also performs check box events of single list items.
 */
public class TSExportTransSelectionActivity extends TSAbstractActivity
		implements View.OnClickListener, TSExportTransListAdapter.OnCheckBoxClickListener {

	private static Logger logger = LoggerFactory
			.getLogger(TSExportTransSelectionActivity.class);

	private TSExportTransListAdapter transListAdapter;

	/**
	 * This holds the IDs of the checked transactions. The list is passed as the filter to the
	 * preview screen.
	 */
	private ArrayList<Integer> selTransIds;

	private TSCustomDialog dialog;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.export_trans_list_activity);
		setupActBar();
		setupUI();

	}

	/**
	 * This method specifies UI details for custom action bar.
	 */
	private void setupActBar() {

		setupActBar(R.drawable.export, R.string.export_data_by_trans, true,
				false);

	}

	/**
	 * This method populates list from database for adapter. 
	 */
	private void setupUI() {

		final ListView transListView = (ListView) findViewById(R.id.export_by_trans_list);
		List<TSTransaction> transactions = getTransactions();
		if (transactions == null) {
			transactions = new ArrayList<TSTransaction>();
		}

		// A list that already exists is kept, so running setupUI again does not lose checked
		// items.
		if (selTransIds == null) {
			selTransIds = new ArrayList<Integer>();
		}
		transListAdapter = new TSExportTransListAdapter(this, transactions, this);

		transListView.setAdapter(transListAdapter);

	}

	/**
	 * This method fetches transactions from local database.
	 * 
	 * @return transactions
	 */
	private List<TSTransaction> getTransactions() {
		List<TSTransaction> transactions = null;

		try {
			transactions = getMyApplication().getDbHelper().getTransactionDao()
					.queryForAll();
		} catch (final SQLException e) {
			logger.info("database problem when fetching Elements"
					+ e.toString());
		}
		return transactions;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean handled = true;
		if (item.getItemId() == android.R.id.home) {
			getMyApplication().playSound(1);
			finish();
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public void onClick(final View view) {
		getMyApplication().playSound(1);
		switch (view.getId()) {

		case R.id.actionbar_title:
			finish();
			break;

		case R.id.actionbar_btn1:
			openPreviewOrShowDialog();
			break;
		}
	}

	/**
	 * This method opens export preview screen or shows subsequent messages on UI for different conditions.
	 */
	private void openPreviewOrShowDialog() {
		// If the count query throws, the count stays 0 and the error, not no data, is shown instead
		// of the preview.
		long studyDataCount = 0;
		int message = R.string.dialog_message_no_data_to_export;
		try {
			studyDataCount = getMyApplication().getDbHelper()
					.getStudyDataDao().getStudyDataCountForTransIdList(selTransIds);
		} catch (final SQLException e) {
			logger.info("Database problem while fetching studyData"
					+ e.toString());
			message = R.string.dialog_message_data_export_unexpectederror;
		}

		// The preview is opened only when the checked transactions have study data. An empty
		// selection falls through to the dialog.
		if (studyDataCount > 0) {
			final Intent intent = new Intent(this,
					TSExportStudyDataPreviewActivity.class);
			intent.putIntegerArrayListExtra("ExportTransCheckedIds",
					selTransIds);
			startActivity(intent);
			// This screen is closed, so leaving the preview does not return to this selection
			// list.
			finish();

		} else {
			dialog = new TSCustomDialog(this,
					false,
					getString(R.string.timestudy),
					getString(message),
					getString(R.string.dialog_ok), new View.OnClickListener() {

						@Override
						public void onClick(final View v) {

							dialog.dismiss();
							dialog = null;
						}
					}, null, null);
			dialog.show();

		}
	}

	@Override
	public void onCheckBoxChecked(final TSTransaction transaction) {
		getMyApplication().playSound(1);
		// Checking adds the ID without testing whether it is already in the list.
		selTransIds.add(transaction.getTranId());
	}

	@Override
	public void onCheckBoxUnchecked(final TSTransaction transaction) {
		getMyApplication().playSound(1);
		selTransIds.remove(transaction.getTranId());
	}
}
