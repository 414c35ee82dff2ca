/*
 * Robolectric tests of the About screen, the tutorial screen and crash reporting, driven through
 * the main activity and checked through shadow state: the intents it started, the dialogs it
 * showed and the URLs its WebView loaded. goOffline and tap are shared by the tests. goOffline
 * must run before the action whose network check is being tested. The crash test goes through ACRA
 * and TSCrashReportEmailSender and waits for the mail intent the sender starts.
 */
package com.priralor.timestudy.android;

import static com.priralor.timestudy.android.Screens.dialogMessage;
import static com.priralor.timestudy.android.Screens.openMain;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.priralor.timestudy.android.activities.TSMainActivity;
import com.priralor.timestudy.android.utility.TSMacros;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class AboutTutorialCrashJobTest {

	/**
	 * Marks each network the shadow ConnectivityManager lists as DISCONNECTED, so every
	 * connectivity check after this call, for the rest of the test, finds no network.
	 */
	private static void goOffline(Context context) {
		for (NetworkInfo network : ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
			shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
	}

	/**
	 * Clicks the view, lets queued work run, then returns the next activity the main screen
	 * started, or null if it started none. Robolectric hands each started intent out once, so each
	 * call sees only what that click started.
	 */
	private static Intent tap(TSMainActivity main, int id) {
		main.findViewById(id).performClick();
		Screens.idle();
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void aboutShowsVersionAndStartsFeedbackAndLinks() {
		// The version line is built from the string resource with "3.2", the same version name the
		// crash test expects in its report.
		TSMainActivity main = openMain(5);
		assertEquals(main.getString(R.string.timestudy_version, "3.2"),
				((TextView) main.findViewById(R.id.ts_version)).getText().toString());

		// Feedback goes through a chooser; the ACTION_SEND mail intent is carried inside it as
		// EXTRA_INTENT.
		Intent chooser = tap(main, R.id.ts_feedback_btn);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertArrayEquals(TSMacros.FEEDBACK_EMAIL_IDS, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(main.getString(R.string.subject_email_feedback), email.getStringExtra(Intent.EXTRA_SUBJECT));

		// Each link button starts ACTION_VIEW on a web address; the "http" prefix also matches
		// https.
		for (int link : new int[] { R.id.abt_facebook, R.id.abt_priralor, R.id.abt_twitter }) {
			Intent view = tap(main, link);
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertTrue(view.getDataString().startsWith("http"));
		}
	}

	@Test
	public void aboutOfflineShowsNoNetworkInsteadOfStarting() {
		TSMainActivity main = openMain(5);
		goOffline(main);
		// Offline, each of these taps starts nothing and shows the no-network dialog. It is
		// answered before the next round, so that round reads the message of a new dialog.
		for (int id : new int[] { R.id.ts_feedback_btn, R.id.abt_facebook }) {
			assertNull(tap(main, id));
			assertEquals(main.getString(R.string.dialog_message_no_network), dialogMessage());
			Screens.answer(true);
		}
	}

	@Test
	public void tutorialLoadsItsPageAndTappedLinksOnce() {
		// Opening the tutorial shows a progress dialog at once, while the page loads.
		TSMainActivity main = openMain(6);
		assertTrue(Screens.dialog() instanceof ProgressDialog && Screens.dialog().isShowing());
		WebView webView = (WebView) main.findViewById(R.id.webview);
		String tutorialUrl = shadowOf(webView).getLastLoadedUrl();
		assertTrue(tutorialUrl.startsWith("http"));

		// The client loads a tapped link itself, so the WebView must not load it again.
		WebViewClient client = shadowOf(webView).getWebViewClient();
		assertTrue(client.shouldOverrideUrlLoading(webView, "http://www.timestudy.example/next"));
		assertEquals("http://www.timestudy.example/next", shadowOf(webView).getLastLoadedUrl());

		// Offline a tapped link shows the dialog and loads nothing.
		goOffline(main);
		assertTrue(client.shouldOverrideUrlLoading(webView, "http://www.timestudy.example/other"));
		assertEquals(main.getString(R.string.dialog_message_no_network), dialogMessage());
		assertEquals("http://www.timestudy.example/next", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void tutorialOfflineShowsNoNetwork() {
		// Goes offline on another screen first and only then switches, so the tutorial's first
		// load already finds no network.
		TSMainActivity main = openMain(0);
		goOffline(main);
		main.displayView(6);
		Screens.idle();
		assertEquals(main.getString(R.string.dialog_message_no_network), dialogMessage());
		// A null last URL shows that loadUrl was never called.
		assertNull(shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void uncaughtExceptionIsMailedToCrashReportAddress() throws Exception {
		// ACRA is installed as the default handler when the app starts. The test hands it an
		// exception directly, which leaves the test thread running.
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() == ACRA.getErrorReporter());
		ACRA.getErrorReporter().handleException(new IllegalStateException("boom"));

		ShadowApplication app = shadowOf(Screens.app());
		Intent email = null;
		// The report is sent asynchronously. The loop polls up to 100 times, 100 ms apart (about
		// ten seconds), and idles the main looper each round so that posted work can start the
		// mail activity.
		for (int wait = 0; wait < 100 && email == null; wait++) {
			shadowOf(Looper.getMainLooper()).idle();
			email = app.getNextStartedActivity();
			if (email == null) {
				Thread.sleep(100);
			}
		}
		assertNotNull(email);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		// The sender starts the intent from the Application context, not from an activity, so it
		// needs FLAG_ACTIVITY_NEW_TASK and is recorded on the application's shadow.
		assertTrue((email.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertArrayEquals(TSMacros.CRASHREPORT_EMAIL_IDS, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		String body = email.getStringExtra(Intent.EXTRA_TEXT);
		// The sender writes one "FIELD: value" line per report field, so the field name
		// STACK_TRACE, the exception's message and "APP_VERSION_NAME: 3.2" all appear in the body.
		assertTrue(body.contains("STACK_TRACE") && body.contains("boom"));
		assertTrue(body.contains("APP_VERSION_NAME: 3.2"));
	}
}
