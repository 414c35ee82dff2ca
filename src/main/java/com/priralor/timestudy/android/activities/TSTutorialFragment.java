/*
 * Shows an online tutorial page in the main activity's web view when the activity reports network
 * access, and a no-network dialog otherwise. A nested WebViewClient keeps link loads in the same
 * view and repeats the network check for each link. It also shows a toast on load errors and
 * manages one progress dialog, opened when loading begins if none is open and dismissed and
 * cleared when a page finishes. The page is set up again in each onStart.
 */
package com.priralor.timestudy.android.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.priralor.timestudy.android.R;
import com.priralor.timestudy.android.utility.TSAndroidUtility;
import com.priralor.timestudy.android.views.TSCustomDialog;

public class TSTutorialFragment extends Fragment {

	private  TSMainActivity activity;
	private TSCustomDialog dialog;
	/**
	 * Null whenever no loading dialog is open; onPageStarted relies on that to avoid opening a
	 * second one.
	 */
	private ProgressDialog progressBar;	

	private TSMainActivity getMainActivity(){
		if(activity == null){
			activity = (TSMainActivity)getActivity();
		}
		return activity;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_tutorial, container, false);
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


	@SuppressLint("SetJavaScriptEnabled")
	private void setupUi(){

		if(getMainActivity().getInternetConnectivity()){	

			WebView webView = (WebView) getMainActivity().findViewById(R.id.webview);
			webView.getSettings().setJavaScriptEnabled(true); 
			webView.setWebViewClient(new MyWebViewClient());
			// Opened before loadUrl so that the page start for this load finds it and creates no
			// second dialog; being cancelable, it can be closed while the page still loads.
			progressBar = ProgressDialog.show(getMainActivity(), "", "Loading...");
			progressBar.setCancelable(true);
			webView.loadUrl("http://www.timestudy.example/mobile-apps/time-study");

		}else{
			dialog = new TSCustomDialog(getMainActivity(),true,
					getString(R.string.timestudy),
					getString(R.string.dialog_message_no_network),
					getString(R.string.dialog_ok), 
					new View.OnClickListener() {						
						@Override
						public void onClick(View v) {							
							dialog.dismiss();
							dialog = null;						
						}
					},
					null, null);
			dialog.show();
		}		
	}


	//WebViewClient will handle url loading.
	private class MyWebViewClient extends WebViewClient {		
		
		/**
		 * Returning true stops the WebView from handling the link itself. It is loaded here with
		 * loadUrl when online, or dropped while the no-network dialog is shown.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(getMainActivity().getInternetConnectivity()){					
				view.loadUrl(url);					
			}else{
				dialog = new TSCustomDialog(getMainActivity(),true,
						getString(R.string.timestudy),
						getString(R.string.dialog_message_no_network),
						getString(R.string.dialog_ok), 
						new View.OnClickListener() {						
					@Override
					public void onClick(View v) {							
						dialog.dismiss();
						dialog = null;						
					}
				},
				null, null);
				dialog.show();
			}
			return true;			
		}	

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// The toast shows the WebView's error description after a fixed prefix.
			TSAndroidUtility.showTSToast(getMainActivity(), "Oh No! " + description, Toast.LENGTH_SHORT);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			if(progressBar == null){
				progressBar = ProgressDialog.show(getMainActivity(), "", "Loading...");
				progressBar.setCancelable(true);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if(progressBar!=null && progressBar.isShowing()){
				progressBar.dismiss();				
			}
			// Cleared even when the user already dismissed it, so the next page start opens a
			// fresh dialog.
			progressBar = null;
		}
	}
}
