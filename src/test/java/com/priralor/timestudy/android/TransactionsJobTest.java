/*
 * Robolectric tests for the transaction editor: creating, editing and deleting transactions,
 * choosing and ordering their elements, adding and removing attributes, and the name checks. Data
 * is seeded through the DAOs, and screens are reached from the main activity. open() builds each
 * child activity from the intent the caller started, and back() hands its result back, both
 * passing intents through a Parcel as the system does. The request field links the two, so back()
 * must follow the open() of the activity it answers. Drags and swipes are dispatched as touch
 * events, and results are read from laid-out list rows and from the stored rows, whose order each
 * query sets.
 */
package com.priralor.timestudy.android;

import static com.priralor.timestudy.android.Screens.answer;
import static com.priralor.timestudy.android.Screens.app;
import static com.priralor.timestudy.android.Screens.dialogMessage;
import static com.priralor.timestudy.android.Screens.element;
import static com.priralor.timestudy.android.Screens.tapActionBar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.priralor.timestudy.android.activities.TSMainActivity;
import com.priralor.timestudy.android.activities.TSNewTransactionActivity;
import com.priralor.timestudy.android.activities.TSTransElemListActivity;
import com.priralor.timestudy.android.dbhandler.TSDatabaseHelper;
import com.priralor.timestudy.android.domain.TSAttribute;
import com.priralor.timestudy.android.domain.TSAttributeValueChoice;
import com.priralor.timestudy.android.domain.TSElement;
import com.priralor.timestudy.android.domain.TSStudyData;
import com.priralor.timestudy.android.domain.TSStudyDataTransAttr;
import com.priralor.timestudy.android.domain.TSTransaction;
import com.priralor.timestudy.android.domain.TSTransactionAttr;
import com.priralor.timestudy.android.domain.TSTransactionElem;

import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Transactions: create, choose and drag elements, attributes, edit, checks and deletion. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class TransactionsJobTest {

	/** The intent of the last screen started for a result, to hand its result back. */
	private Intent request;

	/**
	 * Wait is a Delay element and is not offered in the chooser; the three Standard ones are
	 * ticked.
	 */
	@Test
	public void createsATransactionWithDraggedElementsAndAttributes() throws Exception {
		element("Pick", "Standard");
		element("Walk", "Standard");
		element("Pack", "Standard");
		element("Wait", "Delay");
		// A controller is kept so that the main screen can be paused, stopped and later restarted
		// around the editor, as when another screen covers it.
		ActivityController<TSMainActivity> controller = Robolectric.buildActivity(TSMainActivity.class).setup();
		TSMainActivity main = Screens.host(controller.get());
		ListView nav = (ListView) main.findViewById(R.id.navigation_list);
		// Drawer position 2 shows the transactions list.
		nav.performItemClick(nav.getAdapter().getView(2, null, nav), 2, 2);
		Screens.idle();

		tapActionBar(main, R.id.actionbar_btn2);
		// Pausing and stopping the main screen here lets the later restart reload its list.
		controller.pause().stop();
		TSNewTransactionActivity screen = open(main);
		type(screen, R.id.trans_name, "Order");
		((Spinner) screen.findViewById(R.id.time_captured_mode)).setSelection(1);

		tap(screen, R.string.trans_choose_elem);
		TSTransElemListActivity chooser = open(screen);
		ListView offered = (ListView) chooser.findViewById(R.id.trans_elem_listview);
		assertEquals("Standard elements only", 3, offered.getAdapter().getCount());
		for (int row = 0; row < 3; row++)
			offered.getChildAt(row).findViewById(R.id.trans_elem_check).performClick();
		tapActionBar(chooser, R.id.actionbar_btn1);
		back(screen, chooser);

		ListView chosen = (ListView) screen.findViewById(R.id.chos_elem_listview);
		assertEquals("Pick Walk Pack", rows(chosen, R.id.trans_elem_name));
		// Dragging the third row to the top gives Pack Pick Walk, and the saved sequence follows
		// that order.
		drag(chosen, 2, 0);
		assertEquals("Pack Pick Walk", rows(chosen, R.id.trans_elem_name));

		// Capture position 0 is stored as Start and 1 as Stop.
		addAttribute(screen, "Shift", 0);
		addAttribute(screen, "Boxes", 1);
		tapActionBar(screen, R.id.actionbar_btn1);
		assertTrue(screen.isFinishing());

		// The list is read after the restart, so the new transaction shows on return.
		controller.restart().resume();
		frame();
		assertEquals("Order", rows((ListView) main.findViewById(R.id.trans_listview), R.id.trans_name));
		TSTransaction order = stored("Order");
		// Spinner position 1, chosen above, is stored as Stop to Stop.
		assertEquals("Stop to Stop", order.getTranTimeCaptureMode());
		assertEquals("1:Pack 2:Pick 3:Walk", sequence(order));
		assertEquals("Shift@Start Boxes@Stop", attributes(order));
		// Exactly the two attributes added through the editor exist.
		assertEquals(2, db().getAttributeDao().countOf());
	}

	@Test
	public void chooserAnswersTheScreenRecreatedWhileItWasOpen() throws Exception {
		element("Pick", "Standard");
		TSMainActivity main = Screens.openMain(2);
		tapActionBar(main, R.id.actionbar_btn2);
		// The editor is built from a parceled copy of the intent, so no object is shared with the
		// main screen.
		ActivityController<TSNewTransactionActivity> controller = Robolectric.buildActivity(
				TSNewTransactionActivity.class, parceled(shadowOf(main).getNextStartedActivity())).setup();
		type(controller.get(), R.id.trans_name, "Order");
		tap(controller.get(), R.string.trans_choose_elem);
		TSTransElemListActivity chooser = open(controller.get());
		((ListView) chooser.findViewById(R.id.trans_elem_listview)).getChildAt(0)
				.findViewById(R.id.trans_elem_check).performClick();
		tapActionBar(chooser, R.id.actionbar_btn1);
		// The editor is recreated while the chooser is open; back() delivers the chooser's result
		// to the new instance, using the request saved when the chooser opened.
		TSNewTransactionActivity screen = Screens.host(controller.recreate().get());
		back(screen, chooser);
		assertEquals("Pick", rows((ListView) screen.findViewById(R.id.chos_elem_listview), R.id.trans_elem_name));
	}

	@Test
	public void editRemovesAnElementAndAttributesAndSavesTheDraggedOrder() throws Exception {
		TSElement pick = element("Pick", "Standard"), walk = element("Walk", "Standard");
		TSElement pack = element("Pack", "Standard");
		TSTransaction order = transaction("Order", pick, walk, pack);
		attribute(order, "Shift", "Start");
		TSAttribute boxes = attribute(order, "Boxes", "Start");
		TSAttribute dock = attribute(order, "Dock", "Stop");

		TSMainActivity main = Screens.openMain(2);
		ListView list = (ListView) main.findViewById(R.id.trans_listview);
		// The item click passes the transaction's id, which opens the editor on the stored
		// transaction.
		list.performItemClick(list.getChildAt(0), 0, order.getTranId());
		TSNewTransactionActivity screen = open(main);
		assertEquals("Order", ((EditText) screen.findViewById(R.id.trans_name)).getText().toString());
		assertEquals("Stop to Stop", ((Spinner) screen.findViewById(R.id.time_captured_mode)).getSelectedItem());
		ListView chosen = (ListView) screen.findViewById(R.id.chos_elem_listview);
		assertEquals("Pick Walk Pack", rows(chosen, R.id.trans_elem_name));

		// The chooser shows the stored elements ticked; Pick is unticked.
		tap(screen, R.string.trans_choose_elem);
		TSTransElemListActivity chooser = open(screen);
		ListView offered = (ListView) chooser.findViewById(R.id.trans_elem_listview);
		for (int row = 0; row < 3; row++)
			assertTrue(((CheckBox) offered.getChildAt(row).findViewById(R.id.trans_elem_check)).isChecked());
		offered.getChildAt(0).findViewById(R.id.trans_elem_check).performClick();
		tapActionBar(chooser, R.id.actionbar_btn1);
		back(screen, chooser);
		assertEquals("Walk Pack", rows(chosen, R.id.trans_elem_name));
		// After Pick is removed, dragging Pack above Walk gives the order saved as 1:Pack 2:Walk.
		drag(chosen, 1, 0);

		// Boxes goes by its delete icon, Dock by a swipe.
		ListView attrs = (ListView) screen.findViewById(R.id.trans_attr_listview);
		// Boxes is row 1; once it is deleted, Dock moves up to row 1 and is swiped.
		attrs.getChildAt(1).findViewById(R.id.elem_trans_delete).performClick();
		assertEquals(screen.getString(R.string.dialog_message_delete_attribute), shown());
		answer(true);
		frame();
		swipe(attrs, 1);
		assertEquals(screen.getString(R.string.dialog_message_delete_attribute), shown());
		answer(true);
		frame();
		assertEquals("Shift", rows(attrs, R.id.elem_trans_name));

		tapActionBar(screen, R.id.actionbar_btn1);
		assertTrue(screen.isFinishing());
		assertEquals("1:Pack 2:Walk", sequence(order));
		assertEquals("Shift@Start", attributes(order));
		// Deleting an attribute in the editor removes its attribute row, not only its link to the
		// transaction.
		assertNull(db().getAttributeDao().queryForId(boxes.getAttrId()));
		assertNull(db().getAttributeDao().queryForId(dock.getAttrId()));
		assertEquals(1, db().getAttributeDao().countOf());
	}

	@Test
	public void storedOrderComesBackOnReopeningAndOnTheCaptureScreen() throws Exception {
		TSElement pick = element("Pick", "Standard"), walk = element("Walk", "Standard");
		TSElement pack = element("Pack", "Standard");
		// Links are stored as Pack, Pick, Walk, in sequences 1 to 3, unlike the creation order of
		// the elements.
		TSTransaction order = transaction("Order", pack, pick, walk);

		TSMainActivity main = Screens.openMain(2);
		ListView list = (ListView) main.findViewById(R.id.trans_listview);
		list.performItemClick(list.getChildAt(0), 0, order.getTranId());
		TSNewTransactionActivity screen = open(main);
		assertEquals("Pack Pick Walk", rows((ListView) screen.findViewById(R.id.chos_elem_listview), R.id.trans_elem_name));
		tapActionBar(screen, R.id.actionbar_btn1);
		assertTrue(screen.isFinishing());
		// Saving without changes keeps the stored sequence.
		assertEquals("1:Pack 2:Pick 3:Walk", sequence(order));

		main = Screens.openMain(3);
		list = (ListView) main.findViewById(R.id.timestudy_listview);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Activity capture = Screens.next(main);
		// The capture screen lays its element buttons out in the same order.
		assertEquals("Pack Pick Walk", buttons(capture.findViewById(R.id.trans_capt_layout)).trim());
	}

	/** The texts of the buttons under the view, in layout order. */
	private static String buttons(View view) {
		// Each button adds a leading space, so the caller trims the result.
		if (view instanceof Button)
			return " " + ((Button) view).getText().toString().trim();
		String text = "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			text += buttons(((ViewGroup) view).getChildAt(i));
		return text;
	}

	@Test
	public void savingChecksNameAndDuplicates() throws Exception {
		// An existing transaction that the upper-case name below must clash with.
		transaction("Pick up");
		TSMainActivity main = Screens.openMain(2);
		tapActionBar(main, R.id.actionbar_btn2);
		TSNewTransactionActivity screen = open(main);
		String blank = screen.getString(R.string.dialog_message_enter_valid_trans_name);

		// Quotes and semicolons are stripped, so this name is blank.
		type(screen, R.id.trans_name, " ';\" ");
		tapActionBar(screen, R.id.actionbar_btn1);
		assertEquals(blank, shown());
		answer(true);
		assertFalse(screen.isFinishing());

		// Choose Elements with a blank name shows a dialog, while Add Attribute shows a toast;
		// neither starts a screen.
		type(screen, R.id.trans_name, "  ");
		tap(screen, R.string.trans_choose_elem);
		assertEquals(blank, shown());
		answer(true);
		tap(screen, R.string.add_attribute);
		assertEquals(blank, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());

		// The check ignores case.
		type(screen, R.id.trans_name, "PICK UP");
		tapActionBar(screen, R.id.actionbar_btn1);
		assertEquals(screen.getString(R.string.dialog_message_transaction_exists), shown());
		answer(true);
		assertFalse(screen.isFinishing());
		// Neither refused save stored a transaction.
		assertEquals(1, db().getTransactionDao().countOf());
	}

	@Test
	public void deletionAsksFirstAndIsRefusedWhileStudyDataExists() throws Exception {
		TSElement pick = element("Pick", "Standard");
		TSTransaction studied = transaction("Studied", pick);
		TSAttribute shift = attribute(studied, "Shift", "Start");
		attribute(transaction("Icon", pick), "Operator", "Start");
		transaction("Swiped");
		TSTransaction edited = transaction("Edited", pick);
		TSAttributeValueChoice early = new TSAttributeValueChoice();
		early.setAttributeId(attribute(edited, "Dock", "Stop"));
		early.setAttrChoiceValue("Early");
		db().getAttributeValueChoiceDao().create(early);
		// Study data and a stored attribute value make Studied undeletable, both from the list and
		// from its editor.
		TSStudyData data = new TSStudyData();
		data.setTransId(studied);
		data.setElementId(pick);
		data.setStartTime(new Date());
		db().getStudyDataDao().create(data);
		TSStudyDataTransAttr value = new TSStudyDataTransAttr();
		value.setTransId(studied);
		value.setAttrId(shift);
		value.setAttrValue("Day");
		db().getStudyDataTransAttrDao().create(value);

		TSMainActivity main = Screens.openMain(2);
		ListView list = (ListView) main.findViewById(R.id.trans_listview);
		String refused = main.getString(R.string.dialog_message_studydata_transaction_exists);
		String ask = main.getString(R.string.dialog_message_delete_transaction);
		// Rows in order Studied, Icon, Swiped, Edited; deleting Studied is refused outright, with
		// no question.
		list.getChildAt(0).findViewById(R.id.trans_delete).performClick();
		assertEquals(refused, shown());
		answer(true);
		// Icon is deleted after a yes, so Swiped becomes row 1.
		list.getChildAt(1).findViewById(R.id.trans_delete).performClick();
		assertEquals(ask, shown());
		answer(true);
		frame();
		swipe(list, 0);
		assertEquals(refused, shown());
		answer(true);
		frame();
		// A no keeps Swiped; the next swipe on the same row, answered yes, deletes it.
		swipe(list, 1);
		assertEquals(ask, shown());
		answer(false);
		frame();
		assertEquals("Studied Swiped Edited", rows(list, R.id.trans_name));
		swipe(list, 1);
		assertEquals(ask, shown());
		answer(true);
		frame();
		assertEquals("Studied Edited", rows(list, R.id.trans_name));
		assertEquals(2, db().getTransactionDao().countOf());

		list.performItemClick(list.getChildAt(0), 0, studied.getTranId());
		TSNewTransactionActivity screen = open(main);
		// The editor's delete button refuses too, and the editor stays open.
		tapActionBar(screen, R.id.actionbar_btn2);
		assertEquals(refused, shown());
		answer(true);
		ListView attrs = (ListView) screen.findViewById(R.id.trans_attr_listview);
		// Deleting an attribute that has stored values is also refused, and the attribute stays
		// listed.
		attrs.getChildAt(0).findViewById(R.id.elem_trans_delete).performClick();
		assertEquals(main.getString(R.string.dialog_message_attribute_studydata_exists), shown());
		answer(true);
		assertEquals("Shift", rows(attrs, R.id.elem_trans_name));
		assertFalse(screen.isFinishing());

		list.performItemClick(list.getChildAt(1), 1, edited.getTranId());
		screen = open(main);
		tapActionBar(screen, R.id.actionbar_btn2);
		assertEquals(ask, shown());
		answer(true);
		assertTrue(screen.isFinishing());
		assertNull(db().getTransactionDao().queryForId(edited.getTranId()));
		assertEquals(studied.getTranId(), db().getTransactionDao().queryForAll().get(0).getTranId());
		// The deleted ones' rows are gone, so their attribute names can be used again.
		assertEquals("1:Pick", sequence(studied));
		assertEquals("Shift@Start", attributes(studied));
		// Equal counts mean no attribute outlived its transaction: Operator and Dock went with
		// Icon and Edited.
		assertEquals(db().getTransactionAttrDao().countOf(), db().getAttributeDao().countOf());
		// Only Studied's Pick link remains, so Edited's Early choice was deleted with its
		// attribute.
		assertEquals(1, db().getTransactionElemDao().countOf() + db().getAttributeValueChoiceDao().countOf());
		tapActionBar(main, R.id.actionbar_btn2);
		screen = open(main);
		type(screen, R.id.trans_name, "Receive");
		addAttribute(screen, "Operator", 0);
		addAttribute(screen, "Dock", 1);
	}

	/** The message of the dialog on the screen now (not of one already closed). */
	private static String shown() {
		// Asserting the dialog is showing keeps a message from a dialog already closed from
		// passing.
		assertTrue(Screens.dialog().isShowing());
		return dialogMessage();
	}

	// ---- the database

	private static TSDatabaseHelper db() {
		return app().getDbHelper();
	}

	/** A stored transaction, Stop to Stop, with the elements in SEQUENCE 1..n. */
	private static TSTransaction transaction(String name, TSElement... elements) throws Exception {
		TSTransaction transaction = new TSTransaction();
		transaction.setTranName(name);
		// Every transaction built here is Stop to Stop, and its elements get sequences 1 to n in
		// argument order.
		transaction.setTranTimeCaptureMode("Stop to Stop");
		db().getTransactionDao().create(transaction);
		for (int i = 0; i < elements.length; i++) {
			TSTransactionElem link = new TSTransactionElem();
			link.setTransId(transaction);
			link.setElementId(elements[i]);
			link.setTransElemSequence(i + 1);
			db().getTransactionElemDao().create(link);
		}
		return transaction;
	}

	private static TSAttribute attribute(TSTransaction transaction, String name, String captureAt) throws Exception {
		TSAttribute attribute = new TSAttribute();
		attribute.setAttrName(name);
		// The text to show is the bare name, and every attribute made here is a Numeric
		// transaction attribute.
		attribute.setAttrTextToShow(name);
		attribute.setAttrType("User Entered");
		attribute.setAttrCaptureAt(captureAt);
		attribute.setAttrValueType("Numeric");
		db().getAttributeDao().create(attribute);
		TSTransactionAttr link = new TSTransactionAttr();
		link.setTransId(transaction);
		link.setAttributeId(attribute);
		db().getTransactionAttrDao().create(link);
		return attribute;
	}

	private static TSTransaction stored(String name) throws Exception {
		// The first match by name; no match throws when reading element 0.
		return db().getTransactionDao().queryForEq("TRAN_NAME", name).get(0);
	}

	private static TSTransactionElem[] elems(TSTransaction transaction) throws Exception {
		return db().getTransactionElemDao().queryBuilder().orderBy("SEQUENCE", true).where()
				.eq("TRAN_ID", transaction.getTranId()).query().toArray(new TSTransactionElem[0]);
	}

	/** The stored TRAN_ELEMENT rows as "sequence:element name", by SEQUENCE. */
	private static String sequence(TSTransaction transaction) throws Exception {
		StringBuilder text = new StringBuilder();
		for (TSTransactionElem link : elems(transaction)) {
			// The link's element is refreshed from the database so that its name can be read.
			db().getElementDao().refresh(link.getElementId());
			text.append(' ').append(link.getTransElemSequence()).append(':').append(link.getElementId().getElemName());
		}
		return text.toString().trim();
	}

	/** The stored TRANS_ATTR rows' attributes as "name@capture at". */
	private static String attributes(TSTransaction transaction) throws Exception {
		StringBuilder text = new StringBuilder();
		// Attributes are looked up one by one by id, in the order the DAO returns the links.
		for (TSTransactionAttr link : db().getTransactionAttrDao().queryForEq("TRAN_ID", transaction.getTranId())) {
			TSAttribute attribute = db().getAttributeDao().queryForId(link.getAttributeId().getAttrId());
			text.append(' ').append(attribute.getAttrName()).append('@').append(attribute.getAttrCaptureAt());
		}
		return text.toString().trim();
	}

	// ---- the screens

	private static void frame() {
		// Runs the main looper's work for the next 100 ms, such as pending layout after a list
		// change.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The texts of the list's laid-out rows, separated by spaces. */
	private static String rows(ListView list, int textId) {
		StringBuilder text = new StringBuilder();
		// Only laid-out rows are counted, so rows out of view are not included.
		for (int i = 0; i < list.getChildCount(); i++)
			text.append(' ').append(((TextView) list.getChildAt(i).findViewById(textId)).getText());
		return text.toString().trim();
	}

	private static Button button(View view, String text) {
		// A depth-first search returns the first button whose text matches exactly, or null, which
		// makes tap() throw.
		if (view instanceof Button && ((Button) view).getText().toString().equals(text))
			return (Button) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Button found = button(((ViewGroup) view).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Taps the screen's button with the given text (Choose Elements, Add Attribute). */
	private static void tap(Activity activity, int text) {
		button(activity.getWindow().getDecorView(), activity.getString(text)).performClick();
		Screens.idle();
	}

	/** Focuses the field, as a tap on it does, and types the text. */
	private static void type(Activity activity, int id, String text) {
		EditText field = (EditText) activity.findViewById(id);
		// The field gets focus before the text, as a real tap gives it.
		field.requestFocus();
		// Robolectric's Activity.getCurrentFocus answers only what it was told, not the window.
		shadowOf(activity).setCurrentFocus(field);
		field.setText(text);
	}

	/** An intent as the system hands it over: through a Parcel, so no list is shared. */
	private static Intent parceled(Intent intent) {
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		// The position is rewound to 0 so that reading starts at the written data.
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}

	/** Starts the activity the given one asked for, with the intent parceled as the system does. */
	@SuppressWarnings("unchecked")
	private <T extends Activity> T open(Activity from) throws Exception {
		// The started intent is kept in request for back(); with no started activity, reading its
		// component throws.
		request = shadowOf(from).getNextStartedActivity();
		Class<T> type = (Class<T>) Class.forName(request.getComponent().getClassName());
		// setup() takes the activity through create, start and resume before one frame runs.
		T started = Screens.host(Robolectric.buildActivity(type, parceled(request)).setup().get());
		frame();
		return started;
	}

	/** Hands the finished activity's result back to the one that started it. */
	private void back(Activity caller, Activity callee) {
		assertTrue(callee.isFinishing());
		// A null result is passed as null; any other result is parceled, and the saved request
		// identifies which call it answers.
		Intent result = shadowOf(callee).getResultIntent();
		shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(),
				result == null ? null : parceled(result));
		frame();
	}

	private void addAttribute(Activity screen, String name, int captureAt) throws Exception {
		// back() asserts the attribute screen finished, so the name was accepted.
		tap(screen, R.string.add_attribute);
		Activity attribute = open(screen);
		type(attribute, R.id.attribute_name, name);
		type(attribute, R.id.attribute_text_to_show, name + "?");
		((Spinner) attribute.findViewById(R.id.trans_capt_attr_at)).setSelection(captureAt);
		tapActionBar(attribute, R.id.actionbar_btn1);
		back(screen, attribute);
	}

	private static void touch(View view, long downTime, int action, float x, float y) {
		// Every event of a gesture carries the same down time and the current uptime; each is
		// recycled once dispatched.
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private static View row(ListView list, int position) {
		// Positions are turned into child indexes, so only visible positions are valid.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static float middle(ListView list, int position) {
		// The row's vertical middle in list coordinates, for example a top of 100 and a height of
		// 60 gives 130.
		return row(list, position).getTop() + row(list, position).getHeight() / 2f;
	}

	/** Long-presses the row at from, drags it over each row up to to, and lets go. */
	private static void drag(ListView list, int from, int to) {
		long down = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		touch(list, down, MotionEvent.ACTION_DOWN, x, middle(list, from));
		// Holding past the long-press timeout, plus 200 ms, starts the drag.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
		// The finger moves one row at a time, for example from 2 over 1 to 0, with a frame after
		// each step.
		for (int position = from; position != to;) {
			position += to > from ? 1 : -1;
			touch(list, down, MotionEvent.ACTION_MOVE, x, middle(list, position));
			frame();
		}
		touch(list, down, MotionEvent.ACTION_UP, x, middle(list, to));
		frame();
	}

	/** Swipes the row sideways by more than half its width, starting on its text. */
	private static void swipe(ListView list, int position) {
		long down = SystemClock.uptimeMillis();
		float x = 20, y = middle(list, position);
		// With a 400 px row, far is 20 + 200 + 20 = 240, a move of 220 px, more than half the
		// width.
		float far = x + row(list, position).getWidth() / 2f + 20;
		touch(list, down, MotionEvent.ACTION_DOWN, x, y);
		// A first move just past the touch slop makes the gesture a drag before the long move.
		touch(list, down, MotionEvent.ACTION_MOVE, x + ViewConfiguration.get(list.getContext()).getScaledTouchSlop() + 5, y);
		touch(list, down, MotionEvent.ACTION_MOVE, far, y);
		touch(list, down, MotionEvent.ACTION_UP, far, y);
		Screens.idle();
	}
}
