package com.priralor.timestudy.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.priralor.timestudy.android.activities.TSMainActivity;
import com.priralor.timestudy.android.domain.TSElement;
import com.priralor.timestudy.android.views.TSCustomDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Drives the app's screens in tests as a user does: the drawer, dialogs and the next screen. */
public final class Screens {

	private Screens() {
	}

	public static TimeStudyApplication app() {
		return (TimeStudyApplication) RuntimeEnvironment.getApplication();
	}

	/** An element as the element screen stores it, its text to show being its name. */
	public static TSElement element(String name, String type) throws java.sql.SQLException {
		TSElement element = new TSElement();
		element.setElemName(name);
		element.setElemTextToShow(name);
		element.setElemType(type);
		app().getDbHelper().getElementDao().create(element);
		return element;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Robolectric gives appcompat's TintResources the JVM's class loader, which can't load the
	 * framework's own drawable classes (a ProgressDialog's spinner); a device's can. This gives it
	 * the activity's own.
	 */
	public static <T extends Activity> T host(T activity) {
		ReflectionHelpers.setField(Resources.class, activity.getResources(), "mClassLoader",
				activity.getBaseContext().getResources().getClassLoader());
		ReflectionHelpers.setField(Resources.class, activity.getResources(), "mDrawableInflater", null);
		return activity;
	}

	/** The main screen with the drawer entry at the given position opened by a tap. */
	public static TSMainActivity openMain(int position) {
		TSMainActivity main = host(Robolectric.buildActivity(TSMainActivity.class).setup().get());
		if (position != 0) {
			ListView nav = (ListView) main.findViewById(R.id.navigation_list);
			nav.performItemClick(nav.getAdapter().getView(position, null, nav), position, position);
		}
		idle();
		return main;
	}

	/** Starts the activity that the given one asked for, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			T started = host(Robolectric.buildActivity(type, intent).setup().get());
			idle();
			return started;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	public static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The message of the latest dialog, a TSCustomDialog or an AlertDialog. */
	public static String dialogMessage() {
		Dialog dialog = dialog();
		if (dialog instanceof TSCustomDialog) {
			return ((TextView) dialog.findViewById(R.id.dlg_message)).getText().toString();
		}
		return shadowOf((AlertDialog) dialog).getMessage().toString();
	}

	/** Taps the latest dialog's positive (OK/Yes) or negative button. */
	public static void answer(boolean positive) {
		Dialog dialog = dialog();
		if (dialog instanceof TSCustomDialog) {
			dialog.findViewById(positive ? R.id.dlg_ok_btn : R.id.dlg_cancel_btn).performClick();
		} else {
			((AlertDialog) dialog).getButton(positive ? DialogInterface.BUTTON_POSITIVE
					: DialogInterface.BUTTON_NEGATIVE).performClick();
		}
		idle();
	}

	/** Taps the action bar's view with the given id (title, btn1, btn2). */
	public static void tapActionBar(Activity activity, int id) {
		View view = ((android.support.v7.app.ActionBarActivity) activity).getSupportActionBar()
				.getCustomView().findViewById(id);
		view.performClick();
		idle();
	}
}
