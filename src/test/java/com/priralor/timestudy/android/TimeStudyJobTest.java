/*
 * Robolectric tests that drive the time-study capture screen end to end. Each test seeds the
 * database through the DAOs with study(), link() and stored(), then opens the screen from the main
 * drawer with open(). It taps element buttons, answers each attribute dialog with reply() and
 * leaves the screen. It then reads back the stored study rows, attribute values and notes and
 * compares them with expected strings. The fields pick, pack, wait and order are filled by
 * study(), so study() must run before link(), stored() or any tap on an element. Stored dates are
 * checked against real-clock bounds taken around each tap, and two nested shadows stand in for a
 * microphone and a camera that a device can refuse.
 */
package com.priralor.timestudy.android;

import static com.priralor.timestudy.android.Screens.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.priralor.timestudy.android.activities.TSMainActivity;
import com.priralor.timestudy.android.activities.TSTransCapturedActivity;
import com.priralor.timestudy.android.dbhandler.TSDatabaseHelper;
import com.priralor.timestudy.android.domain.TSAttribute;
import com.priralor.timestudy.android.domain.TSAttributeValueChoice;
import com.priralor.timestudy.android.domain.TSElement;
import com.priralor.timestudy.android.domain.TSElementAttr;
import com.priralor.timestudy.android.domain.TSStudyData;
import com.priralor.timestudy.android.domain.TSStudyDataElemAttr;
import com.priralor.timestudy.android.domain.TSStudyDataNotes;
import com.priralor.timestudy.android.domain.TSStudyDataTransAttr;
import com.priralor.timestudy.android.domain.TSTransaction;
import com.priralor.timestudy.android.domain.TSTransactionAttr;
import com.priralor.timestudy.android.domain.TSTransactionElem;
import com.priralor.timestudy.android.utility.TSAndroidUtility;
import com.priralor.timestudy.android.utility.TSMacros;
import com.priralor.timestudy.android.views.TSLinedEditText;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The capture screen (drawer Time Study, then a transaction). java.util.Date reads the JVM's real
 * clock, which Robolectric's fake clock does not move: the tests let real time pass between taps
 * (sleep) and run the screen's one-second ticks with the fake clock (idleFor).
 */
@RunWith(RobolectricTestRunner.class)
public class TimeStudyJobTest {

	/**
	 * Null until study() runs; link() and stored() attach rows to order and pack, and the tests
	 * find element buttons by these elements' ids.
	 */
	private TSElement pick, pack, wait;
	private TSTransaction order;

	private static TSDatabaseHelper db() {
		return Screens.app().getDbHelper();
	}

	/**
	 * The text shown is name plus "?", which is what reply() matches at the end of the dialog
	 * title. With no choices given, no TSAttributeValueChoice row exists, the case that
	 * choicesAttributeWithNoChoiceTakesItsName relies on. captureAt is null for element attributes
	 * and "Start" or "Stop" for transaction ones.
	 */
	private static TSAttribute attribute(String name, String valueType, String captureAt, String... choices)
			throws Exception {
		TSAttribute attribute = new TSAttribute();
		attribute.setAttrName(name);
		attribute.setAttrTextToShow(name + "?");
		attribute.setAttrType("User Entered");
		attribute.setAttrValueType(valueType);
		attribute.setAttrCaptureAt(captureAt);
		// The attribute is created before its choices so that each choice row can refer to it.
		db().getAttributeDao().create(attribute);
		for (String choice : choices) {
			TSAttributeValueChoice value = new TSAttributeValueChoice();
			value.setAttributeId(attribute);
			value.setAttrChoiceValue(choice);
			db().getAttributeValueChoiceDao().create(value);
		}
		return attribute;
	}

	/**
	 * Adds one TSElementAttr row per attribute, in argument order; with no attributes the element
	 * has no attribute rows.
	 */
	private static TSElement element(String name, String type, TSAttribute... attributes) throws Exception {
		TSElement element = Screens.element(name, type);
		for (TSAttribute attribute : attributes) {
			TSElementAttr link = new TSElementAttr();
			link.setElementId(element);
			link.setAttributeId(attribute);
			db().getElementAttrDao().create(link);
		}
		return element;
	}

	/**
	 * Elements Pick (with a Numeric and a Choices attribute), Pack and the delay Wait; transaction
	 * Order of Pick and Pack, with Start attributes (Text, Numeric, Choices) and a Stop one if asked.
	 */
	private void study(String mode, boolean transAttributes) throws Exception {
		// Pick gets Weight before Bin, and the tests answer the two dialogs in that order after a
		// tap on Pick.
		pick = element("Pick", "Standard", attribute("Weight", "Numeric", null),
				attribute("Bin", "Choices", null, "A", "B"));
		pack = element("Pack", "Standard");
		wait = element("Wait", "Delay");
		order = new TSTransaction();
		order.setTranName("Order");
		order.setTranTimeCaptureMode(mode);
		db().getTransactionDao().create(order);
		// Only Pick (sequence 1) and Pack (sequence 2) belong to Order; the tests reach Wait only
		// after the delay button flips to the second page.
		int sequence = 1;
		for (TSElement element : new TSElement[] { pick, pack }) {
			TSTransactionElem link = new TSTransactionElem();
			link.setTransId(order);
			link.setElementId(element);
			link.setTransElemSequence(sequence++);
			db().getTransactionElemDao().create(link);
		}
		// The three Start attributes are answered right after open() in link order (Operator,
		// Batch, Shift), and Remark is answered when the screen is left.
		if (transAttributes) {
			link(attribute("Operator", "Text", "Start"), attribute("Batch", "Numeric", "Start"),
					attribute("Shift", "Choices", "Start", "Day", "Night"), attribute("Remark", "Text", "Stop"));
		}
	}

	/** Adds the attributes to transaction Order. */
	private void link(TSAttribute... attributes) throws Exception {
		for (TSAttribute attribute : attributes) {
			TSTransactionAttr link = new TSTransactionAttr();
			link.setTransId(order);
			link.setAttributeId(attribute);
			db().getTransactionAttrDao().create(link);
		}
	}

	/** A row an earlier session stored, with the given counter. */
	private void stored(int counter) throws Exception {
		// Fixed dates 0 to 1000 ms and an element time of 1.0; the tests only use the counter,
		// expecting the next session to store under counter plus one (4 gives 5, 7 gives 8).
		TSStudyData row = new TSStudyData();
		row.setTransId(order);
		row.setElementId(pack);
		row.setTransCounter(counter);
		row.setStartTime(new Date(0));
		row.setEndTime(new Date(1000));
		row.setElemTime(1.0);
		row.setExportFlag("N");
		db().getStudyDataDao().create(row);
	}

	/** Drawer Time Study, then a tap on the transaction. */
	private TSTransCapturedActivity open() {
		// Drawer position 3 opens the time-study list; its row 0 is Order, the only transaction
		// the tests create.
		TSMainActivity main = Screens.openMain(3);
		ListView list = (ListView) main.findViewById(R.id.timestudy_listview);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		return Screens.next(main);
	}

	/** Taps the view; returns the real-clock bounds of the tap. */
	private static long[] tap(View view) {
		// The bounds bracket the click and the idle that follows, so any Date the screen takes
		// while handling the tap falls between them.
		long before = System.currentTimeMillis();
		view.performClick();
		Screens.idle();
		return new long[] { before, System.currentTimeMillis() };
	}

	private static long[] tap(TSTransCapturedActivity screen, int id) {
		return tap(screen.findViewById(id));
	}

	/** Time passes between taps: real time for the rows' dates, and a one-second tick. */
	private static void pause() throws InterruptedException {
		// With 15 ms on either side, a tap before and a tap after the pause are at least 30 ms
		// apart on the real clock.
		Thread.sleep(15);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Thread.sleep(15);
	}

	/** Answers the latest attribute dialog, which must ask for the given attribute. */
	private static void reply(String attribute, String value) {
		Dialog dialog = Screens.dialog();
		assertTrue(dialog.isShowing());
		String title = ((TextView) dialog.findViewById(R.id.dlg_title)).getText().toString();
		// The title must end with " - " plus the attribute's text to show; a dialog for the wrong
		// attribute fails here with the title as the message.
		assertTrue(title, title.endsWith(" - " + attribute + "?"));
		EditText input = (EditText) dialog.findViewById(R.id.dlg_user_input);
		// A visible text field means a Text or Numeric attribute; otherwise the answer is picked
		// from the spinner.
		if (input.getVisibility() == View.VISIBLE) {
			input.setText(value);
		} else {
			Spinner spinner = (Spinner) dialog.findViewById(R.id.dlg_spinner);
			// If no item equals the value, the spinner keeps its current selection and that choice
			// is confirmed.
			for (int i = 0; i < spinner.getCount(); i++) {
				if (spinner.getItemAtPosition(i).equals(value)) {
					spinner.setSelection(i);
				}
			}
		}
		answer(true);
	}

	/**
	 * Rows of one session counter in ascending STUDY_DATA_ID, which assertElements takes as the
	 * order of the taps.
	 */
	private static List<TSStudyData> rows(int counter) throws Exception {
		return db().getStudyDataDao().queryBuilder().orderBy("STUDY_DATA_ID", true).where()
				.eq("TRAN_COUNTER", counter).query();
	}

	/**
	 * Both bounds are inclusive, since a date taken in the same millisecond as a bound is still
	 * inside the tap.
	 */
	private static void assertWithin(long[] bounds, Date date) {
		assertTrue(bounds[0] + " <= " + date.getTime(), bounds[0] <= date.getTime());
		assertTrue(date.getTime() + " <= " + bounds[1], date.getTime() <= bounds[1]);
	}

	private static void assertElements(List<TSStudyData> rows, TSElement... elements) {
		// The row count is checked first, so an extra or missing row fails before any element is
		// compared.
		assertEquals(elements.length, rows.size());
		for (int i = 0; i < elements.length; i++) {
			assertEquals(elements[i].getElementId(), rows.get(i).getElementId().getElementId());
		}
	}

	/**
	 * Transaction attributes print as value/counter, element attributes as value/counter/study row
	 * id, and any other row is cast to a note and prints as text/counter. Entries are joined by
	 * spaces, for example "3/1/5 B/1/5".
	 */
	private static String values(List<?> rows) {
		StringBuilder text = new StringBuilder();
		for (Object row : rows) {
			if (row instanceof TSStudyDataTransAttr) {
				TSStudyDataTransAttr a = (TSStudyDataTransAttr) row;
				text.append(a.getAttrValue()).append('/').append(a.getTransCounter()).append(' ');
			} else if (row instanceof TSStudyDataElemAttr) {
				TSStudyDataElemAttr a = (TSStudyDataElemAttr) row;
				text.append(a.getAttrValue()).append('/').append(a.getTransCounter()).append('/')
						.append(a.getStudyDataId().getStudyDataId()).append(' ');
			} else {
				TSStudyDataNotes n = (TSStudyDataNotes) row;
				text.append(n.getDataNotes()).append('/').append(n.getTransCounter()).append(' ');
			}
		}
		return text.toString().trim();
	}

	/** Taps Note: the note pad opens in the footer. */
	private static TSLinedEditText openNote(TSTransCapturedActivity screen) {
		tap(screen, R.id.note_btn);
		// The note pad is taken as the footer's first child; a second tap on Note closes it and
		// stores the text.
		return (TSLinedEditText) ((ViewGroup) screen.findViewById(R.id.footer_event_layout)).getChildAt(0);
	}

	/** Taps Video; its surface is created and sized, as a device does. */
	private static ShadowSurfaceView.FakeSurfaceHolder openVideo(TSTransCapturedActivity screen) {
		tap(screen, R.id.video_btn);
		ViewGroup footer = (ViewGroup) screen.findViewById(R.id.footer_event_layout);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) footer.getChildAt(0))
				.getFakeSurfaceHolder();
		// The test calls the surface callbacks itself, iterating over a copy so that a callback
		// that changes the holder's list does not disturb the loop.
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
		// The 640x480 size change follows creation, the order a device reports them in.
		holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 640, 480);
		return holder;
	}

	private static MediaRecorder recorder(TSTransCapturedActivity screen, String field) {
		// Reads the activity's private field by name, so the names passed in must match the
		// activity's recorder fields.
		return ReflectionHelpers.getField(screen, field);
	}

	/** The recorder writes into the session's folder that getMediaFilePath gives. */
	private static void assertRecordsInto(MediaRecorder recorder, String path, String name) {
		ShadowMediaRecorder shadow = shadowOf(recorder);
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
		File output = new File(shadow.getOutputPath());
		// Only the parent folder is compared, since the file name carries a number the pattern
		// allows for, for example Audio_ followed by digits and .3gp.
		assertEquals(new File(path).getParent(), output.getParent());
		assertTrue(output.getName(), output.getName().matches(name));
		assertTrue(output.getParentFile().isDirectory());
	}

	@Test
	public void studyRunsThroughTheCaptureScreen() throws Exception {
		// Both permissions and the camera feature are granted so that the voice and video buttons
		// start recording instead of showing a refusal.
		shadowOf(Screens.app()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		shadowOf(Screens.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		study("Start to Start", true);
		TSTransCapturedActivity screen = open();
		reply("Operator", "Ann");
		reply("Batch", "12");
		reply("Shift", "Night");

		// Element buttons are found by view ids equal to the elements' ids.
		tap(screen, pick.getElementId());
		reply("Weight", "3");
		reply("Bin", "B");
		pause();
		tap(screen, pack.getElementId());
		pause();
		// The delay button flips the pages to child 1, where the Wait button is; tapping it again
		// returns to child 0.
		tap(screen, R.id.delay_btn);
		ViewFlipper pages = (ViewFlipper) screen.findViewById(R.id.trans_elem_view_flipper);
		assertEquals(1, pages.getDisplayedChild());
		tap(screen, wait.getElementId());
		pause();
		tap(screen, R.id.delay_btn);
		assertEquals(0, pages.getDisplayedChild());
		tap(screen, R.id.play_btn);

		ViewGroup footer = (ViewGroup) screen.findViewById(R.id.footer_event_layout);
		// Closing the pad with a second tap hides the whole footer, and the text is later found
		// once under counter 1.
		openNote(screen).setText("Jam at bin 4");
		tap(screen, R.id.note_btn);
		assertEquals(View.GONE, footer.getVisibility());

		// No row was stored before this session: its counter is 1, its media folder Order_1.
		tap(screen, R.id.voice_btn);
		MediaRecorder audio = recorder(screen, "audioMediaRecorder");
		assertRecordsInto(audio, TSAndroidUtility.getMediaFilePath(screen, "Order", 0, TSMacros.TS_MEDIA_TYPE_AUDIO),
				"Audio_\\d+\\.3gp");
		// A second tap stops the recording, and the recorder ends released rather than only
		// stopped.
		tap(screen, R.id.voice_btn);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(audio).getState());

		openVideo(screen);
		MediaRecorder video = recorder(screen, "videoMediaRecorder");
		assertRecordsInto(video, TSAndroidUtility.getMediaFilePath(screen, "Order", 0, TSMacros.TS_MEDIA_TYPE_VIDEO),
				"Video_\\d+\\.mp4");
		tap(screen, R.id.video_btn);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(video).getState());
		// Stopping video also releases the camera the recorder was given.
		assertTrue(shadowOf(shadowOf(video).getCamera()).isReleased());

		// Tapping the title leaves the screen; it first asks for the Stop attribute Remark, and
		// only after that answer is the screen finishing.
		Screens.tapActionBar(screen, R.id.actionbar_title);
		reply("Remark", "done");
		assertTrue(screen.isFinishing());

		List<TSStudyData> rows = rows(1);
		assertElements(rows, pick, pack, wait);
		// Both element attribute values belong to the first row, Pick's, whose generated id is
		// read back rather than assumed.
		assertEquals("3/1/" + rows.get(0).getStudyDataId() + " B/1/" + rows.get(0).getStudyDataId(),
				values(db().getStudyDataElemAttrDao().queryForAll()));
		assertEquals("Ann/1 12/1 Night/1 done/1", values(db().getStudyDataTransAttrDao().queryForAll()));
		assertEquals("Jam at bin 4/1", values(db().getStudyDataNotesDao().queryForAll()));
	}

	@Test
	public void stopToStopRowsAreContiguousUnderTheNextCounter() throws Exception {
		// Stop to Stop with no transaction attributes, so no dialogs open except Pick's two.
		study("Stop to Stop", false);
		stored(4);
		TSTransCapturedActivity screen = open();
		// In this mode Play starts the clock: the first row's start is checked against this tap.
		long[] play = tap(screen, R.id.play_btn);
		pause();
		long[][] taps = new long[3][];
		taps[0] = tap(screen, pick.getElementId());
		reply("Weight", "2");
		reply("Bin", "B");
		pause();
		taps[1] = tap(screen, pack.getElementId());
		Thread.sleep(15); // the next tap comes before the next tick
		tap(screen, R.id.delay_btn);
		taps[2] = tap(screen, wait.getElementId());
		pause();
		// Leaving through Home, since this study has no Stop attribute to ask for.
		shadowOf(screen).clickMenuItem(android.R.id.home);
		assertTrue(screen.isFinishing());

		List<TSStudyData> rows = rows(5);
		assertElements(rows, pick, pack, wait);
		assertWithin(play, rows.get(0).getStartTime());
		double sum = 0;
		for (int i = 0; i < rows.size(); i++) {
			TSStudyData row = rows.get(i);
			assertWithin(taps[i], row.getEndTime());
			if (i > 0) {
				// Each row starts exactly where the previous one ended, to the millisecond.
				assertEquals(rows.get(i - 1).getEndTime().getTime(), row.getStartTime().getTime());
			}
			// The element time is the row's span in seconds, for example 1030 ms between start and
			// end gives 1.03.
			assertEquals((row.getEndTime().getTime() - row.getStartTime().getTime()) / 1000.0, row.getElemTime(), 1e-9);
			sum += row.getElemTime();
		}
		// Because the rows are contiguous, their times add up to the span from the first start to
		// the last end.
		long span = rows.get(2).getEndTime().getTime() - rows.get(0).getStartTime().getTime();
		assertEquals(span / 1000.0, sum, 1e-9);
		assertEquals("2/5/" + rows.get(0).getStudyDataId() + " B/5/" + rows.get(0).getStudyDataId(),
				values(db().getStudyDataElemAttrDao().queryForAll()));
	}

	@Test
	public void startToStartTapClosesThePreviousRowAndLeavingClosesTheLast() throws Exception {
		study("Start to Start", false);
		stored(7);
		TSTransCapturedActivity screen = open();
		// Play is disabled when a Start to Start study opens; the first element tap starts the
		// clock.
		assertFalse(screen.findViewById(R.id.play_btn).isEnabled());
		long[] first = tap(screen, pack.getElementId());
		pause();
		tap(screen, pack.getElementId());
		// A second tap on the element already running stores nothing; the final rows show Pack was
		// not split either.
		assertTrue(rows(8).isEmpty());
		pause();
		tap(screen, R.id.delay_btn);
		long[] second = tap(screen, wait.getElementId());
		pause();
		long before = System.currentTimeMillis();
		shadowOf(screen).clickMenuItem(android.R.id.home);
		long[] leave = { before, System.currentTimeMillis() };
		assertTrue(screen.isFinishing());

		List<TSStudyData> rows = rows(8);
		assertElements(rows, pack, wait);
		// Pack runs from the first Pack tap to the Wait tap, and Wait starts within that same tap.
		assertWithin(first, rows.get(0).getStartTime());
		assertWithin(second, rows.get(0).getEndTime());
		assertWithin(second, rows.get(1).getStartTime());
		assertFalse(rows.get(1).getStartTime().before(rows.get(0).getEndTime()));
		// Wait's row is open until the screen is left, which closes it within the leave bounds.
		assertWithin(leave, rows.get(1).getEndTime());
	}

	@Test
	public void noteIsStoredOncePerSaveUnderTheSessionCounter() throws Exception {
		study("Start to Start", false);
		TSTransCapturedActivity screen = open();
		TSLinedEditText note = openNote(screen);
		note.setText("first");
		// An Enter press inside the pad and the closing tap together leave exactly one stored
		// note.
		note.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		note.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		tap(screen, R.id.note_btn);
		assertEquals("first/1", values(db().getStudyDataNotesDao().queryForAll()));
		tap(screen, pack.getElementId());
		pause();
		tap(screen, R.id.play_btn);
		assertElements(rows(1), pack);

		// A second session on the same transaction takes counter 2, and its note is stored under
		// that counter.
		screen = open();
		openNote(screen).setText("second");
		tap(screen, R.id.note_btn);
		tap(screen, pack.getElementId());
		pause();
		tap(screen, R.id.play_btn);
		assertElements(rows(2), pack);
		assertEquals("first/1 second/2", values(db().getStudyDataNotesDao().queryForAll()));
	}

	@Test
	public void blankAnswerIsAskedAgain() throws Exception {
		study("Start to Start", true);
		TSTransCapturedActivity screen = open();
		// A blank answer closes the dialog and opens a new one for the same attribute.
		Dialog asked = Screens.dialog();
		reply("Operator", " ");
		assertNotSame(asked, Screens.dialog());
		assertFalse(asked.isShowing());
		reply("Operator", "Ann");
		reply("Batch", "12");
		reply("Shift", "Day");
		assertEquals("Ann/1 12/1 Day/1", values(db().getStudyDataTransAttrDao().queryForAll()));

		tap(screen, pick.getElementId());
		// An empty Weight is refused in the same way, so Weight is asked twice.
		reply("Weight", "");
		reply("Weight", "3");
		reply("Bin", "A");
		assertFalse(Screens.dialog().isShowing());
		tap(screen, pack.getElementId());
		// The values follow the Pack tap; the id 1 is Pick's row, the first row in an empty table.
		assertEquals("3/1/1 A/1/1", values(db().getStudyDataElemAttrDao().queryForAll()));
	}

	@Test
	public void choicesAttributeWithNoChoiceTakesItsName() throws Exception {
		study("Start to Start", false);
		// Size is a Choices attribute on Pack with no choice rows.
		TSElementAttr size = new TSElementAttr();
		size.setElementId(pack);
		size.setAttributeId(attribute("Size", "Choices", null));
		db().getElementAttrDao().create(size);
		link(attribute("Operator", "Text", "Start"), attribute("Shift", "Choices", "Start"),
				attribute("Batch", "Numeric", "Start"), attribute("Line", "Choices", "Stop"));
		TSTransCapturedActivity screen = open();
		// Shift and Size have no choices and are never asked; only Operator, Batch and Pick's two
		// attributes open dialogs.
		reply("Operator", "Ann");
		reply("Batch", "12");
		tap(screen, pick.getElementId());
		reply("Weight", "3");
		reply("Bin", "A");
		tap(screen, pack.getElementId());
		// No dialog opens for Size after the Pack tap.
		assertFalse(Screens.dialog().isShowing());
		pause();
		Screens.tapActionBar(screen, R.id.actionbar_title);
		// Leaving asks nothing for Line either, so the screen finishes right after the tap.
		assertTrue(screen.isFinishing());

		List<TSStudyData> rows = rows(1);
		assertElements(rows, pick, pack);
		// Unasked attributes are stored with their own names as values, in link order, and Line is
		// stored at leaving.
		assertEquals("Ann/1 Shift/1 12/1 Line/1", values(db().getStudyDataTransAttrDao().queryForAll()));
		assertEquals("3/1/" + rows.get(0).getStudyDataId() + " A/1/" + rows.get(0).getStudyDataId() + " Size/1/"
				+ rows.get(1).getStudyDataId(), values(db().getStudyDataElemAttrDao().queryForAll()));
	}

	@Test
	public void studyLeftBeforeAnyTapLeavesTheNextStudyItsCounter() throws Exception {
		study("Start to Start", true);
		TSTransCapturedActivity screen = open();
		reply("Operator", "Ann");
		reply("Batch", "12");
		reply("Shift", "Night");
		// Leaving before any element tap stores no study row.
		Screens.tapActionBar(screen, R.id.actionbar_title);
		assertTrue(screen.isFinishing());

		screen = open();
		reply("Operator", "Bob");
		reply("Batch", "34");
		reply("Shift", "Day");
		tap(screen, pack.getElementId());
		pause();
		Screens.tapActionBar(screen, R.id.actionbar_title);
		reply("Remark", "late");
		assertTrue(screen.isFinishing());

		// The first session stored no row, so the second one keeps counter 1.
		assertElements(rows(1), pack);
		// Only the second session's answers are among the stored values, all under counter 1.
		assertEquals("Bob/1 34/1 Day/1 late/1", values(db().getStudyDataTransAttrDao().queryForAll()));
	}

	@Test
	public void videoWithoutCameraIsRefused() throws Exception {
		shadowOf(Screens.app()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		study("Start to Start", false);
		TSTransCapturedActivity screen = open();
		tap(screen, R.id.video_btn);
		// The camera feature is not set here, so the video button shows the no-camera message
		// instead of opening a surface.
		assertEquals(screen.getString(R.string.dialog_message_no_camera), Screens.dialogMessage());
		answer(true);
		assertFalse(Screens.dialog().isShowing());
		assertEquals(View.GONE, screen.findViewById(R.id.footer_event_layout).getVisibility());
	}

	/** A microphone another app holds, as on a device: start fails, and stop throws unless recording. */
	@Implements(MediaRecorder.class)
	public static class BusyMicrophone extends ShadowMediaRecorder {
		/**
		 * Set by start, so the test can reach the shadow of the recorder the screen created; it is
		 * static and keeps its value across tests.
		 */
		static BusyMicrophone last;

		@Implementation
		protected void start() {
			last = this;
			throw new RuntimeException("start failed.");
		}

		@Implementation
		protected void stop() {
			// Stop on a recorder that never started throws, so the screen must not stop a recorder
			// whose start failed.
			if (getState() != STATE_RECORDING) {
				throw new IllegalStateException();
			}
			super.stop();
		}
	}

	@Test
	@Config(shadows = BusyMicrophone.class)
	public void audioThatFailsToStartIsReleased() throws Exception {
		shadowOf(Screens.app()).grantPermissions(Manifest.permission.RECORD_AUDIO,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		study("Start to Start", false);
		TSTransCapturedActivity screen = open();
		tap(screen, R.id.voice_btn);
		// The recorder whose start threw is released on the first tap.
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, BusyMicrophone.last.getState());
		tap(screen, R.id.voice_btn);
		// The second tap finds no recording and leaves the footer hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.footer_event_layout).getVisibility());
	}

	/** A camera as on a device: busy while another app holds it, refusing a preview size it does not list. */
	@Implements(Camera.class)
	public static class DeviceCamera extends ShadowCamera {
		/**
		 * Static, so each test that sets it must clear it again.
		 */
		static boolean inUse;

		@Implementation
		protected static Camera open(int id) {
			if (inUse) {
				throw new RuntimeException("Fail to connect to camera service");
			}
			return ShadowCamera.open(id);
		}

		@Implementation
		protected void setParameters(Camera.Parameters parameters) {
			// Parameters are refused unless the preview size is one of the listed supported sizes.
			if (!parameters.getSupportedPreviewSizes().contains(parameters.getPreviewSize())) {
				throw new RuntimeException("setParameters failed");
			}
			super.setParameters(parameters);
		}
	}

	@Test
	@Config(shadows = DeviceCamera.class)
	public void videoOpensWhenTheCameraIsBusyOrRefusesTheProfileSize() throws Exception {
		shadowOf(Screens.app()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		shadowOf(Screens.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		// A high-quality 1920x1080 profile at 30 frames for camera 0, giving the screen a profile
		// size to try on the camera.
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(0,
				CamcorderProfile.QUALITY_HIGH, 2, 2, 17000000, 30, 1920, 1080, 3, 96000, 48000, 2));
		study("Start to Start", false);
		TSTransCapturedActivity screen = open();
		// While the camera is busy, opening it throws, and the video surface must still open.
		DeviceCamera.inUse = true;
		ShadowSurfaceView.FakeSurfaceHolder holder = openVideo(screen);
		MediaRecorder video = recorder(screen, "videoMediaRecorder");
		tap(screen, R.id.video_btn);
		// The test destroys the surface itself, and the recorder ends released.
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
			callback.surfaceDestroyed(holder);
		}
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(video).getState());

		// With the camera free, a new recorder is read from the field because reopening video
		// creates another one.
		DeviceCamera.inUse = false;
		openVideo(screen);
		video = recorder(screen, "videoMediaRecorder");
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(video).getState());
		// The camera is previewing while recording.
		assertTrue(shadowOf(shadowOf(video).getCamera()).isPreviewing());
		tap(screen, R.id.video_btn);
		assertTrue(shadowOf(shadowOf(video).getCamera()).isReleased());
	}
}
