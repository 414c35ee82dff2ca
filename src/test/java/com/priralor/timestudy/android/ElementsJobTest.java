/*
 * Robolectric tests that drive the element, attribute and choice screens as a user would, through
 * the static helpers of Screens and the gesture helpers below, and then check the outcome in the
 * app's database through its DAOs. Each test builds screens in turn: a main screen opens the
 * element screen, the element screen opens attribute screens, and each child screen is started
 * with Screens.next from the intent its parent asked for. saveAttribute must come after the
 * element screen has started the attribute screen, because it reads that pending request to return
 * the result. All tests run with the real-spinner system property, which is set before the class's
 * first test and cleared after its last.
 */
package com.priralor.timestudy.android;

import static com.priralor.timestudy.android.Screens.answer;
import static com.priralor.timestudy.android.Screens.dialogMessage;
import static com.priralor.timestudy.android.Screens.idle;
import static com.priralor.timestudy.android.Screens.next;
import static com.priralor.timestudy.android.Screens.openMain;
import static com.priralor.timestudy.android.Screens.tapActionBar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.priralor.timestudy.android.activities.TSAttributeActivity;
import com.priralor.timestudy.android.activities.TSMainActivity;
import com.priralor.timestudy.android.activities.TSNewElementActivity;
import com.priralor.timestudy.android.dbhandler.TSDatabaseHelper;
import com.priralor.timestudy.android.domain.TSAttribute;
import com.priralor.timestudy.android.domain.TSAttributeValueChoice;
import com.priralor.timestudy.android.domain.TSElement;
import com.priralor.timestudy.android.domain.TSElementAttr;
import com.priralor.timestudy.android.domain.TSStudyData;
import com.priralor.timestudy.android.domain.TSStudyDataElemAttr;
import com.priralor.timestudy.android.domain.TSTransaction;
import com.priralor.timestudy.android.domain.TSTransactionElem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ElementsJobTest {

	/**
	 * Robolectric system property read when a spinner's selection changes; the value "true" makes
	 * the listener wait for layout, as on a device.
	 */
	private static final String REAL_SPINNER = "robolectric.useRealSpinnerSelection";

	/**
	 * Robolectric's spinner otherwise calls its listener inside setSelection; a device reports
	 * the selection after the next layout, as the screens expect.
	 */
	@BeforeClass
	public static void realSpinners() {
		// Set in a @BeforeClass method so it is in place before any test builds a screen that
		// holds a spinner.
		System.setProperty(REAL_SPINNER, "true");
	}

	@AfterClass
	public static void defaultSpinners() {
		// Cleared once every test here has run, so later test classes in the same JVM get
		// Robolectric's default spinner behaviour again.
		System.clearProperty(REAL_SPINNER);
	}

	/**
	 * The helper is looked up from the current application on each call and is not kept in a
	 * field.
	 */
	private static TSDatabaseHelper db() {
		return Screens.app().getDbHelper();
	}

	/**
	 * Types into the field as a user does: it takes the focus first (Robolectric's
	 * Activity.getCurrentFocus reports only what the test tells it).
	 */
	private static void type(Activity screen, int id, String text) {
		EditText field = (EditText) screen.findViewById(id);
		field.requestFocus();
		shadowOf(screen).setCurrentFocus(field);
		field.setText(text);
	}

	/**
	 * The idle is needed because, with real spinner selection, the listener runs only when the
	 * queued layout runs; without it, the screen would not yet have reacted when the next line
	 * asserts.
	 */
	private static void pick(Activity screen, int spinnerId, int position) {
		((Spinner) screen.findViewById(spinnerId)).setSelection(position);
		idle();
	}

	private static ListView list(Activity screen, int id) {
		return (ListView) screen.findViewById(id);
	}

	/**
	 * Reads only the rows the list has laid out as children, not its adapter, so it returns what
	 * is on screen, in on-screen order; an empty list yields an empty result, which the last check
	 * of the first test relies on.
	 */
	private static List<String> rows(ListView list, int textId) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
		}
		return texts;
	}

	/**
	 * The latest dialog is null when no dialog has been made yet, and a dismissed dialog stays the
	 * latest, so both checks are needed to tell whether one is showing now.
	 */
	private static boolean dialogShown() {
		Dialog dialog = Screens.dialog();
		return dialog != null && dialog.isShowing();
	}

	/**
	 * Every event of one gesture gets the same down time so the list treats them as a single
	 * touch; the event comes from the shared pool and is recycled after dispatch.
	 */
	private static void touch(ListView list, long down, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		list.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * Drags the row from its text by (dx, dy) times its width and lets go; returns how far the
	 * row followed the finger before the release.
	 */
	private static float drag(ListView list, int position, float dx, float dy) {
		// getChildAt counts from the first row on screen, so the adapter position is shifted; for
		// example, position 3 with first visible position 2 is child 1.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		// Ten pixels in from the left edge, which puts the touch on the row's text.
		float x = 10;
		float y = row.getTop() + row.getHeight() / 2f;
		// Four pixels past the touch slop, so the first move surely crosses it and the list must
		// decide between a swipe and a scroll.
		float slop = ViewConfiguration.get(list.getContext()).getScaledTouchSlop() + 4;
		long down = SystemClock.uptimeMillis();
		touch(list, down, MotionEvent.ACTION_DOWN, x, y);
		// The first step goes one slop along dx's sign and slop·dy/|dx| down, keeping the slope of
		// the full drag: dx 0.3, dy 0 gives a flat step, while dx 0.3, dy 0.8 moves about 2.7
		// slops down for 1 across, so the gesture starts out steeper than flat.
		touch(list, down, MotionEvent.ACTION_MOVE, x + Math.signum(dx) * slop, y + slop * dy / Math.abs(dx));
		// The second step reaches the full offset, measured in row widths on both axes; for a
		// 400-pixel row, dx 0.7 is 280 pixels to the right.
		touch(list, down, MotionEvent.ACTION_MOVE, x + dx * row.getWidth(), y + dy * row.getWidth());
		// Read before the release, because on release the row either springs back or is handled as
		// a delete; the swipe test expects 0.3 here and 0 afterwards.
		float followed = row.getTranslationX();
		touch(list, down, MotionEvent.ACTION_UP, x + dx * row.getWidth(), y + dy * row.getWidth());
		idle();
		// Returned as a fraction of the row width, so callers compare it with dx directly; a 0.3
		// drag that the row followed returns about 0.3.
		return followed / row.getWidth();
	}

	/** A plain tap on the row's text; the list posts the item click after the press. */
	private static void tap(ListView list, int position) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		float y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		touch(list, down, MotionEvent.ACTION_DOWN, 10, y);
		touch(list, down, MotionEvent.ACTION_UP, 10, y);
		// Moving the clock 500 ms runs the delayed callbacks the list posted for the press; a
		// plain idle does not advance the clock and would leave them queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static void tapIcon(ListView list, int position, int iconId) {
		// Clicking the icon view directly skips the list's touch handling, so only the icon's own
		// click listener runs.
		list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(iconId).performClick();
		idle();
	}

	/** Taps the "Add Attribute" button of the element screen (it has no id, only its onClick). */
	private static void tapAddAttribute(TSNewElementActivity element) {
		// The form is found as the parent of the name field, and each Button among its children is
		// clicked; this relies on the add button being the only Button there.
		ViewGroup form = (ViewGroup) element.findViewById(R.id.element_name).getParent();
		for (int i = 0; i < form.getChildCount(); i++) {
			if (form.getChildAt(i) instanceof Button) {
				form.getChildAt(i).performClick();
			}
		}
		idle();
	}

	private static TSAttributeActivity addAttribute(TSNewElementActivity element) {
		tapAddAttribute(element);
		return next(element);
	}

	/** Saves the attribute screen and hands its result back to the screen that asked for it. */
	private static void saveAttribute(TSNewElementActivity element, TSAttributeActivity attribute) {
		// The request is only peeked, not consumed, so that the result handed back below carries
		// the same intent the element screen used to start the attribute screen.
		Intent request = shadowOf(element).peekNextStartedActivityForResult().intent;
		// The window's focus, as a device reports it (an opened screen focuses its first field).
		shadowOf(attribute).setCurrentFocus(attribute.getWindow().getCurrentFocus());
		tapActionBar(attribute, R.id.actionbar_btn1);
		assertTrue(attribute.isFinishing());
		// The two screens were built separately, so the attribute screen's result code and data
		// are delivered to the element screen here, as the system would on return.
		shadowOf(element).receiveResult(request, shadowOf(attribute).getResultCode(),
				shadowOf(attribute).getResultIntent());
		idle();
	}

	private static void addChoice(TSAttributeActivity attribute, String choice) {
		// type gives the field the focus first; the idle after the plus button lets the choice
		// list refresh before callers read it.
		type(attribute, R.id.new_choice_txt, choice);
		attribute.findViewById(R.id.new_choice_plus).performClick();
		idle();
	}

	private static List<String> choicesOf(TSAttribute attribute) throws Exception {
		List<String> values = new ArrayList<String>();
		for (TSAttributeValueChoice choice : db().getAttributeValueChoiceDao().queryForEq("ATTR_ID", attribute)) {
			values.add(choice.getAttrChoiceValue());
		}
		// Sorted so that assertions do not depend on the order in which the database returns the
		// rows.
		Collections.sort(values);
		return values;
	}

	private static List<String> attributeNames() throws Exception {
		List<String> names = new ArrayList<String>();
		// Left in query order; the tests compare it only with single-name lists.
		for (TSAttribute attribute : db().getAttributeDao().queryForAll()) {
			names.add(attribute.getAttrName());
		}
		return names;
	}

	private static TSElement element(String name) throws Exception {
		// Every element made directly here has the type "Standard", which the study-data test
		// expects to see in the type spinner.
		return Screens.element(name, "Standard");
	}

	/**
	 * Writes the attribute and its element link straight to the database, bypassing the screens,
	 * as a user-entered numeric attribute, and returns the stored attribute so that tests can hang
	 * choices or study data on it.
	 */
	private static TSAttribute attributeOf(TSElement element, String name) throws Exception {
		TSAttribute attribute = new TSAttribute();
		attribute.setAttrName(name);
		attribute.setAttrTextToShow(name);
		attribute.setAttrType("User Entered");
		attribute.setAttrValueType("Numeric");
		db().getAttributeDao().create(attribute);
		TSElementAttr link = new TSElementAttr();
		link.setElementId(element);
		link.setAttributeId(attribute);
		db().getElementAttrDao().create(link);
		return attribute;
	}

	/**
	 * A plain tap, not a drag, so the list opens the row instead of asking to delete it.
	 */
	private static TSNewElementActivity openElement(TSMainActivity main, int position) {
		tap(list(main, R.id.elem_listview), position);
		return next(main);
	}

	@Test
	public void userCreatesEditsAndDeletesAnElement() throws Exception {
		// Drawer entry 1 is the elements list, as the drawer test maps it.
		TSMainActivity main = openMain(1);
		// On the elements list, the second action-bar button opens an empty element screen.
		tapActionBar(main, R.id.actionbar_btn2);
		TSNewElementActivity element = next(main);
		type(element, R.id.element_name, "Pick");
		type(element, R.id.text_to_show, "Pick part");
		// Type position 1 is stored as "Delay", which the check below confirms.
		pick(element, R.id.element_type, 1);

		TSAttributeActivity weight = addAttribute(element);
		type(weight, R.id.attribute_name, "Weight");
		type(weight, R.id.attribute_text_to_show, "Weight kg");
		saveAttribute(element, weight);
		TSAttributeActivity colour = addAttribute(element);
		type(colour, R.id.attribute_name, "Colour");
		type(colour, R.id.attribute_text_to_show, "Colour");
		// Value-type position 2 is "Choices", as stored below.
		pick(colour, R.id.attribute_value_type, 2);
		addChoice(colour, "Red");
		addChoice(colour, "Blue");
		// Away from Choices and back keeps the choices added.
		pick(colour, R.id.attribute_value_type, 0);
		pick(colour, R.id.attribute_value_type, 2);
		saveAttribute(element, colour);
		// The first action-bar button saves the element together with the attributes handed back
		// to it.
		tapActionBar(element, R.id.actionbar_btn1);
		assertTrue(element.isFinishing());

		// The only element this test has written.
		TSElement stored = db().getElementDao().queryForAll().get(0);
		assertEquals("Pick part", stored.getElemTextToShow());
		assertEquals("Delay", stored.getElemType());
		assertEquals(2, db().getElementAttrDao().queryForEq("ELEM_ID", stored).size());
		TSAttribute weightRow = db().getAttributeDao().queryForEq("ATTR_NAME", "Weight").get(0);
		assertEquals(List.of("Weight kg", "Numeric"), List.of(weightRow.getAttrTextToShow(), weightRow.getAttrValueType()));
		TSAttribute colourRow = db().getAttributeDao().queryForEq("ATTR_NAME", "Colour").get(0);
		assertEquals("Choices", colourRow.getAttrValueType());
		assertEquals(List.of("Blue", "Red"), choicesOf(colourRow));

		// A fresh main screen, so that the list is read again from the database.
		main = openMain(1);
		assertEquals(List.of("Pick"), rows(list(main, R.id.elem_listview), R.id.elem_name));
		element = openElement(main, 0);
		type(element, R.id.element_name, "Pick up");
		ListView attrs = list(element, R.id.attr_listview);
		assertEquals(List.of("Weight", "Colour"), rows(attrs, R.id.elem_trans_name));
		// Deletes Weight, the first row, after the confirmation dialog.
		tapIcon(attrs, 0, R.id.elem_trans_delete);
		assertEquals(element.getString(R.string.dialog_message_delete_attribute), dialogMessage());
		answer(true);
		// With Weight gone, Colour is now the first row.
		tap(attrs, 0);
		colour = next(element);
		addChoice(colour, "Green");
		ListView choices = list(colour, R.id.choice_listview);
		// indexOf finds Red's row whatever order the choices are listed in.
		tapIcon(choices, rows(choices, R.id.elem_name).indexOf("Red"), R.id.elem_delete);
		assertEquals(colour.getString(R.string.dialog_message_delete_choices), dialogMessage());
		answer(true);
		saveAttribute(element, colour);
		tapActionBar(element, R.id.actionbar_btn1);

		// The new name, the removal of the Weight attribute (not only its link) and the replaced
		// choice are all written when the element screen is saved.
		assertEquals("Pick up", db().getElementDao().queryForId(stored.getElementId()).getElemName());
		assertEquals(List.of("Colour"), attributeNames());
		assertEquals(1, db().getElementAttrDao().countOf());
		assertEquals(List.of("Blue", "Green"), choicesOf(colourRow));

		// For an element that already exists, the second action-bar button deletes it after
		// confirmation.
		element = openElement(openMain(1), 0);
		tapActionBar(element, R.id.actionbar_btn2);
		assertEquals(element.getString(R.string.dialog_message_delete_element), dialogMessage());
		answer(true);
		assertTrue(element.isFinishing());
		assertEquals(0, db().getElementDao().countOf());
		assertTrue(rows(list(openMain(1), R.id.elem_listview), R.id.elem_name).isEmpty());
	}

	@Test
	public void elementChecksShowTheirDialogs() throws Exception {
		// An existing element whose name the new one will clash with.
		element("Pick");
		TSMainActivity main = openMain(1);
		tapActionBar(main, R.id.actionbar_btn2);
		TSNewElementActivity screen = next(main);

		// With no name typed, Add Attribute starts no screen.
		tapAddAttribute(screen);
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
		tapActionBar(screen, R.id.actionbar_btn1);
		assertEquals(screen.getString(R.string.dialog_message_valid_element_name), dialogMessage());
		answer(true);
		type(screen, R.id.element_name, "Drop");
		// A text made only of spaces counts as empty.
		type(screen, R.id.text_to_show, "  ");
		tapActionBar(screen, R.id.actionbar_btn1);
		assertEquals(screen.getString(R.string.dialog_message_valid_element_text_to_show), dialogMessage());
		answer(true);
		// "pick" clashes with the stored "Pick", so the name check ignores case.
		type(screen, R.id.element_name, "pick");
		type(screen, R.id.text_to_show, "Pick");
		tapActionBar(screen, R.id.actionbar_btn1);
		assertEquals(screen.getString(R.string.dialog_message_element_exists), dialogMessage());
		answer(true);
		// After the clash the screen stays open and nothing is written.
		assertFalse(screen.isFinishing());
		assertEquals(1, db().getElementDao().countOf());
		// "_" is a letter in a name, not a pattern matching "Pick".
		type(screen, R.id.element_name, "P_ck");
		tapActionBar(screen, R.id.actionbar_btn1);
		assertFalse(dialogShown());
		assertEquals(2, db().getElementDao().countOf());

		// An existing element saved unchanged does not clash with its own name.
		TSNewElementActivity edit = openElement(openMain(1), 0);
		tapActionBar(edit, R.id.actionbar_btn1);
		assertFalse(dialogShown());
		assertTrue(edit.isFinishing());
	}

	@Test
	public void aFailedSaveKeepsTheScreenAndWritesNothing() throws Exception {
		// A trigger makes every insert into the choices table fail.
		db().getWritableDatabase().execSQL(
				"CREATE TRIGGER full BEFORE INSERT ON ATTR_VALUE_CHOICE BEGIN SELECT RAISE(ABORT, 'disk full'); END");
		TSMainActivity main = openMain(1);
		tapActionBar(main, R.id.actionbar_btn2);
		TSNewElementActivity element = next(main);
		type(element, R.id.element_name, "Pick");
		type(element, R.id.text_to_show, "Pick");
		TSAttributeActivity colour = addAttribute(element);
		type(colour, R.id.attribute_name, "Colour");
		type(colour, R.id.attribute_text_to_show, "Colour");
		pick(colour, R.id.attribute_value_type, 2);
		addChoice(colour, "Red");
		saveAttribute(element, colour);
		tapActionBar(element, R.id.actionbar_btn1);
		// The failure is reported with the unexpected-error message.
		assertEquals(element.getString(R.string.dialog_message_data_export_unexpectederror), dialogMessage());
		answer(true);
		assertFalse(element.isFinishing());
		// The element and attribute rows are absent too, so the whole save is undone when the
		// choice insert fails.
		assertEquals(0, db().getElementDao().countOf() + db().getAttributeDao().countOf());

		// With the trigger gone, the same screen saves again from the data it kept.
		db().getWritableDatabase().execSQL("DROP TRIGGER full");
		tapActionBar(element, R.id.actionbar_btn1);
		assertTrue(element.isFinishing());
		// The choice typed before the failure is written on the retry.
		assertEquals(List.of("Red"), choicesOf(db().getAttributeDao().queryForAll().get(0)));
	}

	@Test
	public void attributeChecksShowTheirDialogs() throws Exception {
		// An attribute under another element whose name the new attribute will clash with.
		attributeOf(element("Pack"), "Size");
		TSMainActivity main = openMain(1);
		tapActionBar(main, R.id.actionbar_btn2);
		TSNewElementActivity element = next(main);
		type(element, R.id.element_name, "Pick");
		type(element, R.id.text_to_show, "Pick");
		TSAttributeActivity attribute = addAttribute(element);
		// The attribute screen shows the name of an element that has not been saved yet.
		assertEquals("Pick", ((TextView) attribute.findViewById(R.id.attribute_ele_name)).getText().toString());

		// Each mistake is paired by index with its message: an empty name, a blank text to show,
		// and a name already used under another element.
		String[][] mistakes = { { "", "" }, { "Box", " " }, { "Size", "Size" } };
		int[] messages = { R.string.dialog_message_valid_attr_name, R.string.dialog_message_valid_attr_txttoshow,
				R.string.dialog_message_attr_exists };
		for (int i = 0; i < mistakes.length; i++) {
			type(attribute, R.id.attribute_name, mistakes[i][0]);
			type(attribute, R.id.attribute_text_to_show, mistakes[i][1]);
			tapActionBar(attribute, R.id.actionbar_btn1);
			assertEquals(attribute.getString(messages[i]), dialogMessage());
			answer(true);
			assertFalse(attribute.isFinishing());
		}
		type(attribute, R.id.attribute_name, "Weight");
		type(attribute, R.id.attribute_text_to_show, "Weight");
		saveAttribute(element, attribute);

		attribute = addAttribute(element);
		// "weight" clashes with "Weight", which so far exists only on the unsaved element screen,
		// so the check also covers pending attributes and ignores case.
		type(attribute, R.id.attribute_name, "weight");
		type(attribute, R.id.attribute_text_to_show, "weight");
		tapActionBar(attribute, R.id.actionbar_btn1);
		assertEquals(attribute.getString(R.string.dialog_message_attr_exists), dialogMessage());
		answer(true);

		pick(attribute, R.id.attribute_value_type, 2);
		ListView choices = list(attribute, R.id.choice_listview);
		// A blank choice is refused with a toast, not a dialog.
		addChoice(attribute, "  ");
		assertEquals("Please enter a choice", ShadowToast.getTextOfLatestToast());
		addChoice(attribute, "Red");
		// A repeated choice is refused with a dialog, and the list keeps a single Red.
		addChoice(attribute, "Red");
		assertEquals("Choice already exists", dialogMessage());
		answer(true);
		assertEquals(List.of("Red"), rows(choices, R.id.elem_name));

		// Reopening the saved Weight and saving it unchanged raises no clash with itself and adds
		// no row.
		tap(list(element, R.id.attr_listview), 0);
		attribute = next(element);
		saveAttribute(element, attribute);
		assertFalse(dialogShown());
		assertEquals(List.of("Weight"), rows(list(element, R.id.attr_listview), R.id.elem_trans_name));
	}

	@Test
	public void studyDataRefusesDeletingItsElementAndAttribute() throws Exception {
		TSElement pick = element("Pick");
		TSAttribute weight = attributeOf(pick, "Weight");
		// Study data for Pick, with a value "3" for its Weight attribute.
		TSStudyData data = new TSStudyData();
		data.setElementId(pick);
		data.setStartTime(new Date());
		db().getStudyDataDao().create(data);
		TSStudyDataElemAttr value = new TSStudyDataElemAttr();
		value.setStudyDataId(data);
		value.setElementId(pick);
		value.setAttrId(weight);
		value.setAttrValue("3");
		db().getStudyDataElemAttrDao().create(value);

		TSMainActivity main = openMain(1);
		ListView elements = list(main, R.id.elem_listview);
		// Deleting the element from the list is refused, and its row stays.
		tapIcon(elements, 0, R.id.elem_delete);
		assertEquals(main.getString(R.string.dialog_message_studydata_elements_exists), dialogMessage());
		answer(true);
		assertEquals(List.of("Pick"), rows(elements, R.id.elem_name));

		TSNewElementActivity screen = openElement(main, 0);
		// Deleting it from its own screen is refused too, and the screen stays open.
		tapActionBar(screen, R.id.actionbar_btn2);
		assertEquals(main.getString(R.string.dialog_message_studydata_elements_exists), dialogMessage());
		answer(true);
		assertFalse(screen.isFinishing());
		ListView attrs = list(screen, R.id.attr_listview);
		// The attribute that has recorded values cannot be deleted either.
		tapIcon(attrs, 0, R.id.elem_trans_delete);
		assertEquals(main.getString(R.string.dialog_message_attribute_studydata_exists), dialogMessage());
		answer(true);
		assertEquals(List.of("Weight"), rows(attrs, R.id.elem_trans_name));
		// Changing the type is refused, and the spinner returns to "Standard".
		pick(screen, R.id.element_type, 1);
		assertEquals(main.getString(R.string.dialog_message_change_element_type), dialogMessage());
		answer(true);
		assertEquals("Standard", ((Spinner) screen.findViewById(R.id.element_type)).getSelectedItem());

		// Nothing was removed from the database.
		assertEquals(1, db().getElementDao().countOf());
		assertEquals(1, db().getElementAttrDao().countOf());
		assertEquals(1, db().getAttributeDao().countOf());
	}

	@Test
	public void elementIsDeletedWithItsLinksAndAttributesSoTheirNamesAreFreeAgain() throws Exception {
		// One transaction holding Pick and Pack in sequence 1 and 2; each element has its own
		// attribute with the choice "Steel".
		TSTransaction order = new TSTransaction();
		order.setTranName("Order");
		order.setTranTimeCaptureMode("Start to Start");
		db().getTransactionDao().create(order);
		int sequence = 1;
		for (String name : new String[] { "Pick", "Pack" }) {
			TSElement element = element(name);
			TSTransactionElem link = new TSTransactionElem();
			link.setTransId(order);
			link.setElementId(element);
			link.setTransElemSequence(sequence++);
			db().getTransactionElemDao().create(link);
			TSAttributeValueChoice choice = new TSAttributeValueChoice();
			choice.setAttributeId(attributeOf(element, name + " material"));
			choice.setAttrChoiceValue("Steel");
			db().getAttributeValueChoiceDao().create(choice);
		}

		TSMainActivity main = openMain(1);
		ListView elements = list(main, R.id.elem_listview);
		// Deleting Pick from the list removes its transaction link and its attribute but leaves
		// Pack's rows.
		tapIcon(elements, 0, R.id.elem_delete);
		assertEquals(main.getString(R.string.dialog_message_delete_element), dialogMessage());
		answer(true);
		assertEquals(List.of("Pack"), rows(elements, R.id.elem_name));
		assertEquals(1, db().getTransactionElemDao().countOf());
		assertEquals(List.of("Pack material"), attributeNames());

		TSNewElementActivity screen = openElement(main, 0);
		tapActionBar(screen, R.id.actionbar_btn2);
		assertEquals(main.getString(R.string.dialog_message_delete_element), dialogMessage());
		answer(true);
		assertTrue(screen.isFinishing());
		assertEquals(0, db().getElementDao().countOf());
		assertEquals(0, db().getTransactionElemDao().countOf());
		// The element's links, attributes and choices are all gone, so the three counts add up to
		// zero.
		assertEquals(0, db().getElementAttrDao().countOf() + db().getAttributeDao().countOf()
				+ db().getAttributeValueChoiceDao().countOf());
		// The transaction row itself is kept after all its elements are gone.
		assertEquals(1, db().getTransactionDao().countOf());

		main = openMain(1);
		tapActionBar(main, R.id.actionbar_btn2);
		screen = next(main);
		type(screen, R.id.element_name, "Drill");
		type(screen, R.id.text_to_show, "Drill");
		TSAttributeActivity attribute = addAttribute(screen);
		// A name freed by a deleted attribute can be used again without the clash dialog.
		type(attribute, R.id.attribute_name, "Pick material");
		type(attribute, R.id.attribute_text_to_show, "Material");
		tapActionBar(attribute, R.id.actionbar_btn1);
		assertFalse(dialogShown());
		assertTrue(attribute.isFinishing());
	}

	@Test
	public void swipeDeletesRowsWhileATapStillOpensThem() throws Exception {
		element("Pick");
		TSElement pack = element("Pack");
		attributeOf(pack, "Weight");
		TSAttribute colour = attributeOf(pack, "Colour");
		// Made a choices attribute, so that its screen lists the two choices added below.
		colour.setAttrValueType("Choices");
		db().getAttributeDao().update(colour);
		for (String value : new String[] { "Red", "Blue" }) {
			TSAttributeValueChoice choice = new TSAttributeValueChoice();
			choice.setAttributeId(colour);
			choice.setAttrChoiceValue(value);
			db().getAttributeValueChoiceDao().create(choice);
		}

		TSMainActivity main = openMain(1);
		ListView elements = list(main, R.id.elem_listview);
		// A drag of 0.3 row widths moves the row along with the finger, but on release it springs
		// back without asking to delete.
		assertEquals(0.3f, drag(elements, 0, 0.3f, 0), 0.01f);
		assertFalse(dialogShown());
		assertEquals(0f, elements.getChildAt(0).getTranslationX(), 0f);
		// A steep drag (dy 0.8 against dx 0.3) is taken as a scroll, so the row does not follow at
		// all.
		assertEquals(0f, drag(elements, 0, 0.3f, 0.8f), 0f);
		assertFalse(dialogShown());
		// A 0.7-width drag asks to delete; answering no puts the row back in place.
		drag(elements, 0, 0.7f, 0);
		assertEquals(main.getString(R.string.dialog_message_delete_element), dialogMessage());
		answer(false);
		assertEquals(0f, elements.getChildAt(0).getTranslationX(), 0f);
		// A drag to the left deletes as well; answering yes removes Pick.
		drag(elements, 0, -0.7f, 0);
		answer(true);
		assertEquals(List.of("Pack"), rows(elements, R.id.elem_name));
		// None of the drags opened a screen.
		assertEquals(null, shadowOf(main).getNextStartedActivity());

		TSNewElementActivity screen = openElement(main, 0);
		// The element screen receives Pack's id in the "ElementId" extra.
		assertEquals(pack.getElementId().intValue(), screen.getIntent().getIntExtra("ElementId", 0));
		ListView attrs = list(screen, R.id.attr_listview);
		drag(attrs, 0, 0.7f, 0);
		assertEquals(main.getString(R.string.dialog_message_delete_attribute), dialogMessage());
		answer(true);
		assertEquals(List.of("Colour"), rows(attrs, R.id.elem_trans_name));
		tap(attrs, 0);
		TSAttributeActivity attribute = next(screen);
		ListView choices = list(attribute, R.id.choice_listview);
		// Swipe-to-delete also works on the choice list, wherever Red is listed.
		drag(choices, rows(choices, R.id.elem_name).indexOf("Red"), 0.7f, 0);
		assertEquals(main.getString(R.string.dialog_message_delete_choices), dialogMessage());
		answer(true);
		assertEquals(List.of("Blue"), rows(choices, R.id.elem_name));
		saveAttribute(screen, attribute);
		tapActionBar(screen, R.id.actionbar_btn1);

		// Only the swiped rows are gone once both screens have saved.
		assertEquals(List.of("Colour"), attributeNames());
		assertEquals(1, db().getElementAttrDao().countOf());
		assertEquals(List.of("Blue"), choicesOf(colour));
	}
}
