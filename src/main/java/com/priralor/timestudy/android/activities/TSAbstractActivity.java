package com.priralor.timestudy.android.activities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralor.timestudy.android.R;
import com.priralor.timestudy.android.TimeStudyApplication;

public abstract class TSAbstractActivity extends ActionBarActivity implements
		View.OnClickListener {

	private TimeStudyApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public TimeStudyApplication getMyApplication() {
		// Relies on the manifest declaring TimeStudyApplication as the application class;
		// otherwise the cast fails.
		if (application == null) {
			application = (TimeStudyApplication) getApplicationContext();
		}
		return application;
	}

	/**
	 * action1 shows the first action button, and action2 shows the second. The title and both
	 * buttons send their clicks to this activity's onClick.
	 */
	protected ActionBar setupActBar(int actBarIcon, int actBarTitleId,
			boolean action1, boolean action2) {
		ActionBar actionBar = getSupportActionBar();
		// A throwaway parent lets the layout parameters resolve without attaching the view.
		View customActionBar = getLayoutInflater().inflate(
				R.layout.custom_actionbar, new RelativeLayout(this), false);
		actionBar.setCustomView(customActionBar);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setIcon(actBarIcon);
		TextView actBarTitleView = (TextView) actionBar.getCustomView()
				.findViewById(R.id.actionbar_title);
		actBarTitleView.setText(actBarTitleId);
		actBarTitleView.setOnClickListener(this);

		if (action1) {
			ImageView actBarSave = (ImageView) actionBar.getCustomView()
					.findViewById(R.id.actionbar_btn1);
			actBarSave.setVisibility(View.VISIBLE);

			// The first button's icon depends on the subclass: close for registration, send for
			// the export screens, and save for everything else.
			if (this instanceof TSRegistrationActivity) {
				actBarSave.setImageResource(R.drawable.action_icon_close);
			} else if ((this instanceof TSExportStudyDataPreviewActivity)
					|| (this instanceof TSExportTransSelectionActivity)) {
				actBarSave.setImageResource(R.drawable.action_icon_send);
			} else {
				actBarSave.setImageResource(R.drawable.action_icon_save);
			}
			actBarSave.setOnClickListener(this);
		}

		if (action2) {
			ImageView actBarDelete = (ImageView) actionBar.getCustomView()
					.findViewById(R.id.actionbar_btn2);
			actBarDelete.setVisibility(View.VISIBLE);
			// Subclasses other than those listed keep the second button's image from the layout.
			if ((this instanceof TSNewElementActivity)
					|| (this instanceof TSNewTransactionActivity)
					|| (this instanceof TSExportElemEditActivity)) {
				actBarDelete.setImageResource(R.drawable.action_icon_delete);
			} else if (this instanceof TSMainActivity) {
				actBarDelete.setImageResource(R.drawable.action_icon_add);
			}
			actBarDelete.setOnClickListener(this);
		}

		return actionBar;
	}

	/**
	 * Returns true as soon as any network reports CONNECTED. Returns false when there is no
	 * connectivity service or no network is connected.
	 */
	public boolean getInternetConnectivity() {
		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo[] networks = connectivityManager.getAllNetworkInfo();
			for (int i = 0; i < networks.length; i++) {
				if (networks[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}
}
