package com.priralor.timestudy.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.priralor.timestudy.android.activities.TSHomeFragment;
import com.priralor.timestudy.android.activities.TSMainActivity;
import com.priralor.timestudy.android.activities.TSSplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

	@Test
	public void splashPlaysThenMainScreenShowsHome() {
		TSSplashActivity splash = Robolectric.buildActivity(TSSplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(TSMainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		TSMainActivity main = Robolectric.buildActivity(TSMainActivity.class, next).setup().get();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof TSHomeFragment);
		TextView title = (TextView) main.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_title);
		assertEquals(main.getString(R.string.nav_home), title.getText().toString());
	}
}
