/*
 * Lists every stored element and lets the user open, create or delete one. The list and its
 * adapter are rebuilt from the database in each onStart, so changes made on the element screen
 * show on return. Item clicks and newElement start TSNewElementActivity with an element id, 0 for
 * a new one. A delete tap first asks the application whether the element may go; if so, a
 * confirmation dialog runs deleteElement, which clears linked records from the database before
 * dropping the row.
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
import com.priralor.timestudy.android.domain.TSElement;
import com.priralor.timestudy.android.domain.TSTransactionElem;
import com.priralor.timestudy.android.views.TSCustomDialog;
import com.priralor.timestudy.android.views.TSElementsAdapter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TSElementsFragment extends Fragment implements TSElementsAdapter.OnDeleteClickListener,
	AdapterView.OnItemClickListener {
	
	private static Logger logger = LoggerFactory.getLogger(TSElementsFragment.class);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(
				R.layout.fragment_elements, container, false);
		return rootView;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a TSMainActivity; any other activity type makes this cast throw
		// ClassCastException.
		this.activity = (TSMainActivity) activity;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		setupUi();
	}
	
	/**
	 * Falls back to getActivity() when onAttach has not yet set the cached activity.
	 */
	private TSMainActivity getMainActivity() {
		if (activity == null)
			activity = (TSMainActivity) getActivity();
	
		return activity;
	}
	
	private void setupUi() {
		ListView listView = (ListView)getMainActivity().findViewById(R.id.elem_listview);
		
		List<TSElement> elements = getAllElements();
		// Guards against the query returning null, so the adapter always gets a list.
		if(elements == null)
			elements = new ArrayList<TSElement>();
		
		// The fragment is the adapter's delete listener, so row delete controls call
		// onClickDelete.
		elemAdapter = new TSElementsAdapter(getMainActivity(), elements, this);
		
		elemAdapter.setAbsListView(listView);
		
		listView.setAdapter(elemAdapter);
	    listView.setOnItemClickListener(this);
	}
	
	private List<TSElement> getAllElements() {
		
		List<TSElement> elements = new ArrayList<TSElement>();
		
		// If the query throws, the empty list created above is returned and the screen shows no
		// rows instead of failing.
		try {
			elements = 
					(getMainActivity())
						.getMyApplication().getDbHelper().getElementDao().queryForAll();
		} catch (SQLException e) {
			logger.error("database problem when fetching Elements", e);
		}
		
		return elements;
	}
	
	/**
	 * Transaction links that reference the element are deleted first, then its attributes, then the
	 * element, then its row. If a database call throws, the later steps are skipped and the row
	 * stays in the list.
	 */
	private void deleteElement(View view, int position) {
		
		try {
			if(elemAdapter != null) {
				(getMainActivity()).getMyApplication().playSound(2);
				
				// Remove from database
				TSElement element = (TSElement)elemAdapter.getItem(position);
				
				// remove the transaction element objects
				List<TSTransactionElem> transElems = (getMainActivity())
						.getMyApplication().getDbHelper()
						.getTransactionElemDao()
						.queryForEq("ELEM_ID", element);
				
				// The link delete runs only when links exist.
				if(transElems != null && transElems.size() > 0)
					(getMainActivity())
					.getMyApplication().getDbHelper()
					.getTransactionElemDao().delete(transElems);
				
				(getMainActivity()).getMyApplication().deleteElementAttrs(element);
				(getMainActivity())
					.getMyApplication().getDbHelper().getElementDao().delete(element);
				
				elemAdapter.removeElement(view, position);
				
			} else
				setupUi();
			
		} catch (SQLException e) {
			logger.error("Exception when deleting Element: ", e);
		}
	}
	
	@Override
	public void onClickDelete(View view, int position) {
		getMainActivity().getMyApplication().playSound(1);
		
		// Taps made before setupUi has built the adapter are ignored.
		if(elemAdapter != null) {
			TSElement element = (TSElement)elemAdapter.getItem(position);
			// canDeleteElemAttr returning false blocks the delete and shows the study-data message
			// instead of the confirmation.
			if((getMainActivity())
					.getMyApplication().canDeleteElemAttr(element, null))
				showDeleteElemDialog(view, position);
			else
				showDoNotDeleteDialog(view);
		}
	}
	
	private void showDoNotDeleteDialog(final View view) {
		dialog = new TSCustomDialog(getMainActivity(), false, getString(R.string.timestudy),
				getString(R.string.dialog_message_studydata_elements_exists), 
				getString(R.string.dialog_ok), 
				new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				
				// Redraws the list from its unchanged data after the refused delete.
				if(view != null)
					elemAdapter.notifyDataSetChanged();
				
				dialog.dismiss();
				dialog = null;
			}
		}, null, null);
		
		dialog.show();
	}
	
	
	private void showDeleteElemDialog(final View view, final int position) {
		dialog = new TSCustomDialog(getMainActivity(), false, 
				getString(R.string.timestudy), 
				getString(R.string.dialog_message_delete_element), 
				getString(R.string.dialog_delete),
				new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				deleteElement(view, position);
				dialog.dismiss();
				dialog = null;
			}
		}, 
		getString(R.string.dialog_cancel),
		new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(view != null)
					elemAdapter.notifyDataSetChanged();

				dialog.dismiss();
				dialog = null;
			}
		});
		
		dialog.show();
	}
	
	public void newElement() {
		Intent intent = new Intent(getMainActivity(), TSNewElementActivity.class);
		// Passes id 0, where an item click passes the chosen element's id.
		intent.putExtra("ElementId", 0);
		startActivity(intent);
	}
	
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	
    	if(elemAdapter != null) {
    		getMainActivity().getMyApplication().playSound(1);
    		TSElement element = (TSElement)elemAdapter.getItem(position);
			Intent intent = new Intent(getMainActivity(), TSNewElementActivity.class);
			intent.putExtra("ElementId", element.getElementId());
			startActivity(intent);
    	}
    }
	
	
	//fields
	private TSMainActivity activity;
	/**
	 * Rebuilt by each setupUi call; null until onStart first runs.
	 */
	private TSElementsAdapter elemAdapter;
	private TSCustomDialog dialog;
}
