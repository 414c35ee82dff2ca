/*
 * Shows a device registration web page, building its address from the "deviceID" intent extra,
 * which is used as the registration token. onCreate builds the dialog first, then the action bar,
 * then the web view that starts loading. A nested WebViewClient opens the shared progress dialog
 * when a page starts and closes it when the page finishes or fails. onDestroy dismisses the dialog
 * and drops it. The back key walks the web view's history before leaving the screen, while the
 * home item, the action bar title and its first button all finish the activity.
 */
package com.priralor.timestudy.android.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.priralor.timestudy.android.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TSRegistrationActivity extends TSAbstractActivity{

	private static Logger logger = LoggerFactory.getLogger(TSRegistrationActivity.class);


	private String registrationToken = null;
	private String appRegUrl;
	private ProgressDialog progressDialog;
	private WebView registrationWebView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration);

		registrationToken = getIntent().getStringExtra("deviceID");
		appRegUrl = String.format("https://appregister.timestudy.example/appregister/register?RegistrationToken=%s", registrationToken);

		// Must run before setUpWebView, because loading begins there and startLoadingBar does
		// nothing while progressDialog is still null.
		setUpLoadingDialog();
		setupActBar();
		setUpWebView();
	}


	private void setUpLoadingDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setIndeterminate(true);
		progressDialog.setTitle(getString(R.string.timestudy));
		progressDialog.setMessage(getString(R.string.loading));
		// The user cannot dismiss it, so only a finished page, a load error or leaving the screen
		// (stopLoadingBar) closes it.
		progressDialog.setCancelable(false);
	}	


	private void setupActBar() {
		setupActBar(R.drawable.about, R.string.action_bar_title_registration,true,false);
	}


	@SuppressLint("NewApi")
	private void setUpWebView() {

		registrationWebView = (WebView) findViewById(R.id.registration_webview);
		registrationWebView.getSettings().setJavaScriptEnabled(true);
		registrationWebView.getSettings().setBuiltInZoomControls(true);
		// With SDK_INT of 11 or lower this call is skipped and only the built-in zoom setting
		// applies.
		if (Build.VERSION.SDK_INT > 11) {
			registrationWebView.getSettings().setDisplayZoomControls(true);
		}
		// Typed form values and passwords are kept out of the web view's saved data, and location
		// access stays off.
		registrationWebView.getSettings().setSaveFormData(false);
		registrationWebView.getSettings().setSavePassword(false);
		registrationWebView.getSettings().setGeolocationEnabled(false);
		registrationWebView.loadUrl(appRegUrl);
		registrationWebView.setWebViewClient(new TSWebViewClient());	
	}


	private class TSWebViewClient extends WebViewClient{

		public TSWebViewClient(){
		}


		@Override
		public void onPageStarted(WebView webView, String url, Bitmap favicon) {
			super.onPageStarted(webView, url, favicon);
			startLoadingBar();
		}


		@Override
		public void onPageFinished(WebView webView, String url) {
			super.onPageFinished(webView, url);
			stopLoadingBar();
		}


		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			stopLoadingBar();
		}
	}

	/**
	 * Show and dismiss are both guarded by isShowing, so repeated page starts, e.g. on a redirect,
	 * don't stack dialogs; the null check covers page events after onDestroy.
	 */
	private void startLoadingBar() {
		if(progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}


	private void stopLoadingBar() {
		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}


	/**
	 * Closes the loading dialog with the screen, and drops it so that a page event arriving later
	 * shows or dismisses nothing.
	 */
	@Override
	protected void onDestroy() {
		stopLoadingBar();
		progressDialog = null;
		super.onDestroy();
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		if(item.getItemId() == android.R.id.home){
			finish();
		}else{
			result = super.onOptionsItemSelected(item);
		}			
		return result;
	}


	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.actionbar_title:
			finish();
			break;

		case R.id.actionbar_btn1:
			finish();
			break;

		default:
			break;
		}		
	}
	
	
	/**
	 * Back first steps through pages visited in the web view, and only with no history left does
	 * the default handling close the screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && registrationWebView.canGoBack()) {
	    	registrationWebView.goBack();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}	
}
