/*
 * Lets the user tick standard elements and returns the chosen element ids to the caller. The ids
 * arrive in the "TransElemListCheckedIds" extra and are shared with the list adapter. The
 * adapter's check box callbacks add and remove ids, and the list goes back under the same key with
 * RESULT_OK when the action bar's first button is pressed. Leaving through the title or the home
 * item finishes without setting a result.
 */
package com.priralor.timestudy.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.priralor.timestudy.android.R;
import com.priralor.timestudy.android.domain.TSElement;
import com.priralor.timestudy.android.views.TSTransChooseElemListAdapter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TSTransElemListActivity extends TSAbstractActivity implements View.OnClickListener, TSTransChooseElemListAdapter.OnCheckBoxClickListener{

	private static Logger logger = LoggerFactory.getLogger(TSTransElemListActivity.class);

	/**
	 * Ids checked so far; setupUi replaces a missing extra with an empty list, so the callbacks
	 * and the result never see null.
	 */
	private ArrayList<Integer> selElemIds;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.trans_elem_list_activity);

		selElemIds = getIntent().getIntegerArrayListExtra("TransElemListCheckedIds");

		setupActBar();
		setupUi();
	}


	private void setupActBar() {
		setupActBar(R.drawable.transactions, R.string.trans_choose_elem, true, false);
	}


	private void setupUi(){

		ListView elemListView = (ListView)findViewById(R.id.trans_elem_listview);

		List<TSElement> elements = getElementTypeStandard();
		if(elements == null){
			elements = new ArrayList<TSElement>();
		}

		if(selElemIds == null){
			selElemIds = new ArrayList<Integer>();
		}

		elemListAdapter = new TSTransChooseElemListAdapter(this, elements, selElemIds, this);
		elemListView.setAdapter(elemListAdapter);
	}


	private TSTransChooseElemListAdapter elemListAdapter;


	private List<TSElement> getElementTypeStandard() {
		List<TSElement> elements = new ArrayList<TSElement>();
		try {
			// Only rows whose ELEM_TYPE column equals "Standard" are offered; on SQLException the
			// empty list is kept and the error logged.
			elements = getMyApplication().getDbHelper().getElementDao().queryForEq("ELEM_TYPE", "Standard");
		} catch (SQLException e) {
			logger.info("database problem when fetching Elements" + e.toString());
		}		
		return elements;
	}


	@Override
	public void onClick(View view) {
		// The sound plays for every click, including views matched by no case.
		getMyApplication().playSound(1);

		switch (view.getId()) {
		case R.id.actionbar_title:
			finish();
			break;

		case R.id.actionbar_btn1:
			Intent intent = new Intent();
			intent.putIntegerArrayListExtra("TransElemListCheckedIds", selElemIds);
			setResult(Activity.RESULT_OK,intent);
			finish();
			break;

		default:
			break;
		}		
	}


	/**
	 * The same list instance the adapter received is changed here, so the adapter and the returned
	 * result see the same ids.
	 */
	@Override
	public void onCheckBoxChecked(TSElement element) {
		getMyApplication().playSound(1);
		selElemIds.add(element.getElementId());
	}


	@Override
	public void onCheckBoxUnchecked(TSElement element) {
		getMyApplication().playSound(1);
		selElemIds.remove(element.getElementId());
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		getMyApplication().playSound(1);
		boolean result = true;
		if(item.getItemId() == android.R.id.home){
			finish();
		}else{
			result = super.onOptionsItemSelected(item);
		}			
		return result;
	}
}
