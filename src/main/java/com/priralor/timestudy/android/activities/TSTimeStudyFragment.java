/*
 * Lists every stored transaction in the main activity's time study list. On a tap it plays a sound
 * and opens the captured-data screen, passing the transaction's id in the "TransactionId" extra.
 * The list is rebuilt from the database in each onStart, so returning from that screen shows
 * current data. The host must be a TSMainActivity, since onAttach and getMainActivity cast to it.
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
import com.priralor.timestudy.android.views.TSTimeStudyAdapter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TSTimeStudyFragment extends Fragment implements AdapterView.OnItemClickListener {


	private static Logger logger = LoggerFactory.getLogger(TSTimeStudyFragment.class);

	private  TSMainActivity activity;
	private TSTimeStudyAdapter tsAdapter;

	/**
	 * Falls back to getActivity when onAttach has not stored the host yet.
	 */
	private TSMainActivity getMainActivity(){
		if(activity == null){
			activity = (TSMainActivity)getActivity();
		}
		return activity;
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_time_study, container, false);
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
		// The list view is looked up through the activity's view tree, not the fragment's own root
		// view.
		ListView listView = (ListView)getMainActivity().findViewById(R.id.timestudy_listview);
		List<TSTransaction> transactions = getAllTransactions();
		if(transactions == null){
			transactions = new ArrayList<TSTransaction>();
		}
		tsAdapter = new TSTimeStudyAdapter(getMainActivity(), transactions);
		listView.setAdapter(tsAdapter);
		listView.setOnItemClickListener(this);
		
	}


	/**
	 * On SQLException the error is logged and the empty list created beforehand is returned, so
	 * the screen shows no rows instead of failing.
	 */
	private List<TSTransaction> getAllTransactions() {
		List<TSTransaction> transactions = new ArrayList<TSTransaction>();
		try {
			transactions = getMainActivity().getMyApplication().getDbHelper().getTransactionDao().queryForAll();
		} catch (SQLException e) {
			logger.info("database problem when fetching Elements" + e.toString());
		}		
		return transactions;
	}


	// this is on item click listener
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The count check ignores taps while the list holds no transactions.
		if(tsAdapter !=null && tsAdapter.getCount() > 0){ 
			getMainActivity().getMyApplication().playSound(1);
			TSTransaction transaction = (TSTransaction) tsAdapter.getItem(position);
			Intent intent = new Intent(getMainActivity(), TSTransCapturedActivity.class);
			intent.putExtra("TransactionId", transaction.getTranId());
			startActivity(intent);
		}		
	}
}
