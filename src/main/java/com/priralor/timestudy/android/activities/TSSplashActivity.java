/*
 * Shows the splash layout and plays a zoom-out animation on it. When the animation ends, it opens
 * the main activity and finishes itself, so back from the main screen does not return here.
 */
package com.priralor.timestudy.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.priralor.timestudy.android.R;

public class TSSplashActivity extends Activity implements Animation.AnimationListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash_activity);

		RelativeLayout splash_pane = (RelativeLayout) findViewById(R.id.splash_layout);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.splash_zoomout);
		animation.setAnimationListener(this);
		splash_pane.startAnimation(animation);
	}


	@Override
	public void onAnimationStart(Animation animation) {}


	@Override
	public void onAnimationEnd(Animation animation) {
		Intent mainIntent = new Intent(TSSplashActivity.this, TSMainActivity.class);
		startActivity(mainIntent);
		finish();
	}


	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
