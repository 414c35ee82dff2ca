package com.priralor.timestudy.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.priralor.timestudy.android.R;
import com.priralor.timestudy.android.utility.TSAndroidUtility;
import com.priralor.timestudy.android.utility.TSMacros;
import com.priralor.timestudy.android.views.TSCustomDialog;

public class TSAboutFragment extends Fragment implements View.OnClickListener {

	private TSMainActivity activity;
	
	private TSCustomDialog dialog;

	/**
	 * The cast fails unless the host is a TSMainActivity. The cached reference is filled by
	 * onAttach, or lazily here.
	 */
	private TSMainActivity getMainActivity() {
        if (activity == null) {
            activity = (TSMainActivity) getActivity();
        }
        return activity;
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_about, container,
				false);
		
		TextView appVersion = (TextView) rootView
				.findViewById(R.id.ts_version);
		// The version string is formatted into the timestudy_version resource text.
		appVersion.setText(
				String.format(getString(R.string.timestudy_version),
						getMainActivity().getMyApplication().getApplicationVersion()
						));
		
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Cached here so later lookups do not depend on getActivity() being non-null.
		this.activity = (TSMainActivity) activity;
	}

	@Override
	public void onStart() {
		super.onStart();
		setupUi();
	}

	private void setupUi() {
		/* Feedback */
		Button feedbackBtn = (Button) getMainActivity().findViewById(R.id.ts_feedback_btn);
		feedbackBtn.setOnClickListener(this);
		/* Facebook */
		ImageView facebookBtn = (ImageView) getMainActivity().findViewById(R.id.abt_facebook);
		facebookBtn.setOnClickListener(this);
		/* Company website */
		ImageView priralorBtn = (ImageView) getMainActivity().findViewById(R.id.abt_priralor);
		priralorBtn.setOnClickListener(this);
		/* Twitter */
		ImageView twitterBtn = (ImageView) getMainActivity().findViewById(R.id.abt_twitter);
		twitterBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The click sound plays for every click, including ids the switch does not handle.
		getMainActivity().getMyApplication().playSound(1);
		switch (v.getId()) {
		case R.id.ts_feedback_btn:
			onFeedbackClick();
			break;
		case R.id.abt_facebook:
			openUrl("https://www.facebook.com/acmesoftinc");
			break;
		case R.id.abt_priralor:
			openUrl("http://apps.acmesoft.example/TimeStudyApp.html");
			break;
		case R.id.abt_twitter:
			openUrl("https://twitter.com/acmesoft");
			break;
		default:
			break;
		}
	}

	/**
	 * The email chooser is only offered when a network is connected. Otherwise the no-network
	 * dialog is shown instead.
	 */
	private void onFeedbackClick() {
		if (getMainActivity().getInternetConnectivity()) {
			Intent emailChooserIntent =
					TSAndroidUtility.createBasicEmailIntent(getActivity(),
							TSMacros.FEEDBACK_EMAIL_IDS,
							getString(R.string.subject_email_feedback),
							null,
							false,
							true,
							getString(R.string.choose_email_client));
			startActivity(emailChooserIntent);
		} else {
			// Kept in a field so the OK listener can dismiss it. It is cleared after dismissal.
			dialog = new TSCustomDialog(
					getMainActivity(),
					true,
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
					null,
					null);
			dialog.show();
		}
	}

	/**
	 * Opens the link in a viewer only when a network is connected. Otherwise it shows the same
	 * no-network dialog as the feedback button.
	 */
	private void openUrl(final String urlStr) {
		if (getMainActivity().getInternetConnectivity()) {
			Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
			startActivity(urlIntent);
		} else {
			dialog = new TSCustomDialog(
					getMainActivity(),
					true,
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
					null,
					null);
			dialog.show();
		}
	}

}
