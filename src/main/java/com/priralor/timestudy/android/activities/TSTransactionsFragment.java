/*
 * Lists all stored transactions in the main activity and lets the user open, create or delete
 * them. Tapping a row, or calling the public onItemClick(TSTransaction), opens
 * TSNewTransactionActivity with that transaction's id; newTransaction opens it with id 0. For a
 * delete tap, the application first decides whether the transaction may go. If so, a confirm
 * dialog runs deleteTransaction, which removes the transaction's rows, then the transaction, then
 * the adapter item; if not, an explanation dialog is shown. The list is reloaded from the database
 * in each onStart, and one dialog field holds whichever dialog is open.
 */
package com.priralor.timestudy.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priralor.timestudy.android.R;
import com.priralor.timestudy.android.domain.TSTransaction;
import com.priralor.timestudy.android.views.TSCustomDialog;
import com.priralor.timestudy.android.views.TSTransactionsAdapter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TSTransactionsFragment extends Fragment implements TSTransactionsAdapter.OnDeleteClickListener, AdapterView.OnItemClickListener {


	private static Logger logger = LoggerFactory.getLogger(TSTransactionsFragment.class);


	private  TSMainActivity activity;
	private TSTransactionsAdapter transAdapter;
	/**
	 * Shared by both dialogs; each button handler dismisses it and sets it back to null.
	 */
	private TSCustomDialog dialog;

	private TSMainActivity getMainActivity(){
		if(activity == null){
			activity = (TSMainActivity)getActivity();
		}
		return activity;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_transactions, container, false);
		return rootView;
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (TSMainActivity) activity;
	}


	@Override
	public void onStart() {
		super.onStart();
		setupUi();
	}


	private void setupUi() {				

		ListView listView = (ListView)getActivity().findViewById(R.id.trans_listview);

		List<TSTransaction> transactions = getAllTransactions();
		if(transactions == null){
			transactions = new ArrayList<TSTransaction>();
		}

		transAdapter = new TSTransactionsAdapter(getActivity(), transactions, this);	

		transAdapter.setAbsListView(listView);

		listView.setAdapter(transAdapter);

		listView.setOnItemClickListener(this);

	}


	private List<TSTransaction> getAllTransactions() {
		List<TSTransaction> transactions = new ArrayList<TSTransaction>();
		try {
			transactions = getMainActivity().getMyApplication().getDbHelper().getTransactionDao().queryForAll();
		} catch (SQLException e) {
			logger.info("database problem when fetching Transaction" + e.toString());
		}		
		return transactions;
	}


	public void newTransaction() {		
		Intent intent = new Intent(getActivity(), TSNewTransactionActivity.class);
		// Id 0 goes in the same "TransactionId" extra that opening an existing row uses.
		intent.putExtra("TransactionId", 0);
		startActivity(intent);
	}


	public void onItemClick(TSTransaction transaction) {
		getMainActivity().getMyApplication().playSound(1);
		Intent intent = new Intent(getActivity(), TSNewTransactionActivity.class);
		intent.putExtra("TransactionId", transaction.getTranId());
		startActivity(intent);
	}


	// this is on item click listener
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(transAdapter !=null){ 
			getMainActivity().getMyApplication().playSound(1);
			TSTransaction transaction = (TSTransaction) transAdapter.getItem(position);
			Intent intent = new Intent(getActivity(), TSNewTransactionActivity.class);
			intent.putExtra("TransactionId", transaction.getTranId());
			startActivity(intent);
		}		
	}


	// this is on delete button click 
	@Override
	public void onClickDelete(View view, int position) {
		if(transAdapter !=null){ 
			getMainActivity().getMyApplication().playSound(1);
			TSTransaction transaction = (TSTransaction) transAdapter.getItem(position);
			// A false answer leads only to the explanation dialog, with nothing in the database or
			// list changed.
			boolean canDelete = getMainActivity().getMyApplication().canDeleteTransAttr(transaction, null);
			if(canDelete){
				showDeleteTransDialog(view, position);
			}else{
				showDonotDeleteDialog(view);
			}	
		}			
	}


	private void showDonotDeleteDialog(final View view) {

		dialog = new TSCustomDialog(getActivity(),false,
				getString(R.string.timestudy),
				getString(R.string.dialog_message_studydata_transaction_exists),
				getString(R.string.dialog_ok), 
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Redraws the list from the adapter's unchanged data, then closes the
						// dialog and clears the field.
						if(view != null) transAdapter.notifyDataSetChanged();
						dialog.dismiss();
						dialog = null;
					}
				},null, null);
		dialog.show();		
	}


	private void showDeleteTransDialog(final View view, final int position) {

		dialog = new TSCustomDialog(getActivity(),false,
				getString(R.string.timestudy),
				getString(R.string.dialog_message_delete_transaction),
				getString(R.string.dialog_delete), 
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The delete runs before the dialog closes, so the dialog stays up until
						// the database work and list update are done.
						deleteTransaction(view, position);
						dialog.dismiss();
						dialog = null;
					}
				},getString(R.string.dialog_cancel), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(view != null) transAdapter.notifyDataSetChanged();
						dialog.dismiss();
						dialog = null;
					}
				});
		dialog.show();
	}


	private void deleteTransaction(View view, int position) {
		try {
			if(transAdapter !=null){ 
				// Order matters: the transaction's rows go through the application first, then the
				// transaction itself, and the list row last. A SQLException thrown from the
				// database steps therefore leaves the row on screen.
				getMainActivity().getMyApplication().playSound(2);
				TSTransaction transaction = (TSTransaction) transAdapter.getItem(position);
				getMainActivity().getMyApplication().deleteTransRows(transaction);
				getMainActivity().getMyApplication().getDbHelper().getTransactionDao().delete(transaction);	
				transAdapter.removeElement(view,position);
			}else{
				// With no adapter there is nothing to remove from, so the list is rebuilt from the
				// database instead.
				setupUi();
			}			
		} catch (SQLException e) {
			logger.info("Exception when deleteTransaction" + e.toString());
		}
	}	
}
