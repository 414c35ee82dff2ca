/*
 * Robolectric tests of the export flow. Captured study data is written straight to the database,
 * then previewed either in full or by transaction. Send checks the licence with a local server
 * process, started once for the whole class. The preview's element rows open an editor that saves
 * attribute values or deletes a row. Row times sit on the fixed base T0, so the stored times read
 * back as whole seconds. rows() and stored() reduce the preview and the database to short strings
 * that the asserts compare. capture() sets pick, pack, sort and bin, and edit() sets request for
 * the delete() that follows it.
 */
package com.priralor.timestudy.android;

import static com.priralor.timestudy.android.Screens.answer;
import static com.priralor.timestudy.android.Screens.app;
import static com.priralor.timestudy.android.Screens.dialog;
import static com.priralor.timestudy.android.Screens.dialogMessage;
import static com.priralor.timestudy.android.Screens.next;
import static com.priralor.timestudy.android.Screens.openMain;
import static com.priralor.timestudy.android.Screens.tapActionBar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.priralor.timestudy.android.activities.TSExportElemEditActivity;
import com.priralor.timestudy.android.activities.TSExportStudyDataPreviewActivity;
import com.priralor.timestudy.android.activities.TSExportTransSelectionActivity;
import com.priralor.timestudy.android.activities.TSMainActivity;
import com.priralor.timestudy.android.activities.TSRegistrationActivity;
import com.priralor.timestudy.android.dbhandler.TSDatabaseHelper;
import com.priralor.timestudy.android.domain.TSAttribute;
import com.priralor.timestudy.android.domain.TSElement;
import com.priralor.timestudy.android.domain.TSStudyData;
import com.priralor.timestudy.android.domain.TSStudyDataElemAttr;
import com.priralor.timestudy.android.domain.TSStudyDataTransAttr;
import com.priralor.timestudy.android.domain.TSTransaction;
import com.priralor.timestudy.android.service.TSDeviceService;
import com.priralor.timestudy.android.utility.TSAndroidUtility;
import com.priralor.timestudy.android.utility.TSExportRowData;
import com.priralor.timestudy.android.views.TSAlertDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.stream.LongStream;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class CapturedDataJobTest {

	private static Process standIn;

	/**
	 * Set by capture(); tests that build their own data leave these null.
	 */
	private TSTransaction pick, pack, sort;
	private TSAttribute bin;

	/** The licence server's stand-in (stubs/), on the port the app's URL names. */
	@BeforeClass
	public static void startStandIn() throws Exception {
		// Runs the server's source file with the launcher of the JVM running the tests, passing
		// the keystore path from a system property, its password and the port. Standard error is
		// merged into standard output, so one reader sees everything the process prints.
		standIn = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/LicenceServerStandIn.java",
				System.getProperty("licence.stand-in.keystore"), "changeit", "443").redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(standIn.getInputStream()));
		String line;
		// Blocks until the process prints a line containing "listening". If the process exits
		// first, readLine returns null and the assert below fails with its message.
		while ((line = out.readLine()) != null && !line.contains("listening")) {
		}
		assertNotNull("the licence server stand-in did not start", line);
	}

	@AfterClass
	public static void stopStandIn() throws Exception {
		// standIn is null if starting it threw. waitFor makes sure the process has ended before
		// the next class runs.
		if (standIn != null) {
			standIn.destroy();
			standIn.waitFor();
		}
	}

	/** As at install: the manifest's phone-state permission, read by TSDeviceService. */
	@Before
	public void grant() {
		// Granted before each test, because Robolectric gives every test a new application.
		shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	/**
	 * Captured data as TSTransCapturedActivity stores it: Pick (counter 1) timed five elements,
	 * each with a Bin value, and a Shift value for the transaction; Pack (2) two, Sort (3) one.
	 */
	private void capture() throws Exception {
		TSDatabaseHelper db = app().getDbHelper();
		pick = transaction("Pick");
		pack = transaction("Pack");
		sort = transaction("Sort");
		bin = attribute("Bin");
		// Boundaries in seconds: element i runs from ends[i] to ends[i + 1], so Reach 0-5 (5 s),
		// Grasp 5-12 (7), Move 12-20 (8), Place 20-26 (6) and Check 26-30 (4), which gives Pick a
		// total of 30.
		int[] ends = { 0, 5, 12, 20, 26, 30 };
		String[] names = { "Reach", "Grasp", "Move", "Place", "Check" };
		TSElement[] elements = new TSElement[5];
		for (int i = 0; i < 5; i++) {
			elements[i] = element(names[i]);
			// Each Pick row gets a Bin value in order, A0 to A4, so Grasp carries A1.
			value(row(pick, 1, elements[i], ends[i], ends[i + 1]), bin, "A" + i);
		}
		// A transaction-level value for counter 1 of Pick, stored with the Bin attribute and the
		// value Early.
		TSStudyDataTransAttr shift = new TSStudyDataTransAttr();
		shift.setAttrId(bin);
		shift.setTransCounter(1);
		shift.setTransId(pick);
		shift.setAttrValue("Early");
		db.getStudyDataTransAttrDao().create(shift);
		// Pack and Sort go on along the same timeline (Pack 30-34 and 34-40, a total of 10; Sort
		// 40-43) and reuse Reach, Grasp and Move, so one element appears in several transactions.
		row(pack, 2, elements[0], 30, 34);
		row(pack, 2, elements[1], 34, 40);
		row(sort, 3, elements[2], 40, 43);
	}

	private static TSAttribute attribute(String name) throws Exception {
		TSAttribute attribute = new TSAttribute();
		attribute.setAttrName(name);
		attribute.setAttrTextToShow(name);
		attribute.setAttrType("User Entered");
		attribute.setAttrValueType("Text");
		app().getDbHelper().getAttributeDao().create(attribute);
		return attribute;
	}

	/** An element attribute's value for a row, as TSTransCapturedActivity stores it. */
	private static void value(TSStudyData row, TSAttribute attribute, String text) throws Exception {
		TSStudyDataElemAttr value = new TSStudyDataElemAttr();
		value.setAttrId(attribute);
		value.setElementId(row.getElementId());
		value.setTransCounter(row.getTransCounter());
		value.setTransId(row.getTransId());
		value.setStudyDataId(row);
		value.setAttrValue(text);
		app().getDbHelper().getStudyDataElemAttrDao().create(value);
	}

	private static TSTransaction transaction(String name) throws Exception {
		TSTransaction transaction = new TSTransaction();
		transaction.setTranName(name);
		transaction.setTranTimeCaptureMode("Start to Start");
		app().getDbHelper().getTransactionDao().create(transaction);
		return transaction;
	}

	private static TSElement element(String name) throws Exception {
		return Screens.element(name, "Standard");
	}

	/**
	 * Base time in epoch milliseconds; each row time is T0 plus whole seconds.
	 */
	private static final long T0 = 1_700_000_000_000L;

	private static TSStudyData row(TSTransaction transaction, int counter, TSElement element, int start, int end)
			throws Exception {
		TSStudyData row = new TSStudyData();
		row.setTransId(transaction);
		row.setTransCounter(counter);
		row.setElementId(element);
		row.setStartTime(new Date(T0 + start * 1000L));
		row.setEndTime(new Date(T0 + end * 1000L));
		// Element time is the duration in seconds as a double; 5 to 12 gives 7.0.
		row.setElemTime((end - start) * 1.0);
		row.setExportFlag("N");
		app().getDbHelper().getStudyDataDao().create(row);
		return row;
	}

	private static TSExportStudyDataPreviewActivity previewAll() {
		// From the export screen, Export all data starts the preview, which next() returns.
		TSMainActivity main = openMain(4);
		main.findViewById(R.id.export_all_data).performClick();
		return next(main);
	}

	/** Export data by transaction with the boxes at the given positions tapped in turn. */
	private static TSExportStudyDataPreviewActivity previewByTransaction(int... taps) {
		TSMainActivity main = openMain(4);
		main.findViewById(R.id.export_data_by_transaction).performClick();
		TSExportTransSelectionActivity selection = next(main);
		ListView transactions = (ListView) selection.findViewById(R.id.export_by_trans_list);
		// Each row's check box is fetched once, before any tap, so a position tapped twice toggles
		// the same box: taps 0, 1, 1, 2 leave Pick and Sort checked.
		View[] boxes = new View[transactions.getAdapter().getCount()];
		for (int position = 0; position < boxes.length; position++) {
			boxes[position] = transactions.getAdapter().getView(position, null, transactions)
					.findViewById(R.id.export_trans_check);
		}
		for (int position : taps) {
			boxes[position].performClick();
		}
		// The Done button must close the selection screen and start the preview.
		tapActionBar(selection, R.id.actionbar_btn1);
		assertTrue(selection.isFinishing());
		return next(selection);
	}

	private static ListView list(Activity preview) {
		return (ListView) preview.findViewById(R.id.preview_export_list);
	}

	private static TSExportRowData item(Activity preview, int position) {
		return (TSExportRowData) list(preview).getAdapter().getItem(position);
	}

	/** The preview's rows: kind (0 transaction header, 1 transaction, 2 element header, 3 element), name, * if shaded. */
	private static String rows(Activity preview) {
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list(preview).getAdapter().getCount(); i++) {
			TSExportRowData row = item(preview, i);
			// A row reads as its view type, then the column 1 name for odd types (1 transaction, 3
			// element), then "*" when eleBackground is 1; for example "3Grasp*".
			rows.append(row.getViewType()).append(row.getViewType() % 2 == 1 ? row.getColumn1Data() : "")
					.append(row.getEleBackground() == 1 ? "*" : "").append(' ');
		}
		return rows.toString().trim();
	}

	/** Taps the row as the user does; rows are not list items, each element row is clickable. */
	private static boolean tapRow(Activity preview, int position) {
		ListView list = list(preview);
		// A new view is built with no convertView, so no listener is left over from another row.
		// performClick returns true only when a click listener is set, and the adapter sets one
		// only on element rows, so header and transaction rows give false.
		return list.getAdapter().getView(position, null, list).performClick();
	}

	/**
	 * Taps Send and lets the check run on its worker thread until its result dialog shows (the
	 * connecting dialog, shown at once, is the latest one until then).
	 */
	private static void send(Activity preview) throws Exception {
		preview.findViewById(R.id.actionbar_btn1).performClick();
		// Polls up to 600 times, 50 ms apart (about 30 seconds), running queued main-thread work
		// each round, until the newest dialog is a TSAlertDialog.
		for (int i = 0; i < 600 && !(dialog() instanceof TSAlertDialog); i++) {
			Thread.sleep(50);
			Screens.idle();
		}
		assertTrue("no result of the licence check", dialog() instanceof TSAlertDialog);
	}

	/** The connecting dialog was shown while the check ran, and is gone. */
	private static boolean connectingShown() {
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			// Matches a ProgressDialog with the connecting message that was shown at some point
			// and has been dismissed since.
			if (shown instanceof ProgressDialog && !shown.isShowing() && app().getString(
					R.string.dialog_message_connecting).equals(shadowOf((ProgressDialog) shown).getMessage().toString())) {
				return true;
			}
		}
		return false;
	}

	private static void assertNoCsv() {
		// The export folder is taken as the parent of the path getMediaFilePath gives; a missing
		// folder (list returns null) or an empty one counts as no CSV.
		File exported = new File(TSAndroidUtility.getMediaFilePath(app(), null, 0, 4)).getParentFile();
		String[] files = exported.list();
		assertTrue("a CSV was written", files == null || files.length == 0);
	}

	/**
	 * Each transaction gives its header (0), its own row (1), the element header (2), then its
	 * element rows (3). Shading alternates within a transaction and starts at its second element:
	 * Grasp and Place in Pick, Grasp in Pack.
	 */
	private static final String ALL_ROWS = "0 1Pick 2 3Reach 3Grasp* 3Move 3Place* 3Check 0 1Pack 2 3Reach 3Grasp* 0 1Sort 2 3Move";

	@Test
	public void sendChecksTheLicenceWithTheServerAndOffersRegistration() throws Exception {
		capture();
		TSExportStudyDataPreviewActivity preview = previewAll();
		assertEquals(ALL_ROWS, rows(preview));

		// The first Send: the server reports the app as unregistered; answering no starts nothing.
		send(preview);
		assertTrue(connectingShown());
		assertEquals(preview.getString(R.string.dialog_message_data_export_unregistered), dialogMessage());
		answer(false);
		assertFalse(dialog().isShowing());
		assertNull(shadowOf(preview).getNextStartedActivity());

		// before and after enclose the second request, so the moment the server read it lies in
		// this window.
		long before = System.currentTimeMillis();
		send(preview);
		long after = System.currentTimeMillis();
		answer(true);
		// Builds the registration screen from the intent that the positive answer started.
		ActivityController<TSRegistrationActivity> page = Robolectric.buildActivity(TSRegistrationActivity.class,
				shadowOf(preview).getNextStartedActivity()).setup();
		TSRegistrationActivity registration = Screens.host(page.get());
		WebView webView = (WebView) registration.findViewById(R.id.registration_webview);
		String url = shadowOf(webView).getLastLoadedUrl();
		String prefix = "https://appregister.timestudy.example/appregister/register?RegistrationToken=";
		assertTrue(url, url.startsWith(prefix));
		// The stand-in's token names the DeviceID the request carried and the moment it came.
		String token = url.substring(prefix.length());
		// The token is the hex of a name-based UUID over "device id|app id|milliseconds". Each
		// millisecond from before to after is tried, so the test passes only if the request
		// carried this device's ID.
		String device = TSDeviceService.getUniqueDeviceId(app()) + "|com.priralor.TimeStudy|";
		assertTrue(token, LongStream.rangeClosed(before, after).anyMatch(t -> UUID.nameUUIDFromBytes(
				(device + t).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "").equals(token)));
		// Unregistered, the preview wrote no export file.
		assertNoCsv();

		// Left while a page loads, the screen closes its loading dialog; a late page event shows none.
		WebViewClient client = shadowOf(webView).getWebViewClient();
		client.onPageStarted(webView, url, null);
		assertTrue(dialog() instanceof ProgressDialog && dialog().isShowing());
		// destroy runs the activity's teardown, which must dismiss the loading dialog; a page
		// event that comes later must not show a new one.
		page.destroy();
		assertFalse(dialog().isShowing());
		client.onPageStarted(webView, url, null);
		assertFalse(dialog().isShowing());
	}

	@Test
	public void offlineTheStoredStatusRefusesAndRegistrationNeedsTheNetwork() throws Exception {
		capture();
		// Taps 0, 1, 1, 2 tick Pick, tick and untick Pack, then tick Sort, so only Pick and Sort
		// reach the preview.
		TSExportStudyDataPreviewActivity preview = previewByTransaction(0, 1, 1, 2); // Pack checked, then unchecked
		assertEquals("0 1Pick 2 3Reach 3Grasp* 3Move 3Place* 3Check 0 1Sort 2 3Move", rows(preview));

		ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With every network down the server cannot be reached; the status already stored still
		// answers unregistered, and agreeing to register shows the no-network dialog instead of
		// opening the page.
		for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
			shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
		send(preview);
		assertEquals(preview.getString(R.string.dialog_message_data_export_unregistered), dialogMessage());
		answer(true);
		assertEquals(preview.getString(R.string.dialog_message_no_network), dialogMessage());
		assertNull(shadowOf(preview).getNextStartedActivity());
		assertNoCsv();
	}

	@Test
	public void noStudyDataGivesTheNoDataDialog() throws Exception {
		// With an empty database, Export all data stops at the no-data dialog and starts nothing.
		TSMainActivity main = openMain(4);
		main.findViewById(R.id.export_all_data).performClick();
		assertEquals(main.getString(R.string.dialog_message_no_data_to_export), dialogMessage());
		answer(true);
		assertFalse(dialog().isShowing());
		assertNull(shadowOf(main).getNextStartedActivity());

		// By transaction: nothing checked, or only a transaction without data.
		transaction("Idle");
		row(transaction("Busy"), 1, element("Reach"), 0, 5);
		main.findViewById(R.id.export_data_by_transaction).performClick();
		TSExportTransSelectionActivity selection = next(main);
		tapActionBar(selection, R.id.actionbar_btn1);
		assertEquals(main.getString(R.string.dialog_message_no_data_to_export), dialogMessage());
		answer(true);
		ListView transactions = (ListView) selection.findViewById(R.id.export_by_trans_list);
		// Only Idle is ticked, and it has no rows, so Done again gives no data and the selection
		// screen stays open.
		transactions.getAdapter().getView(0, null, transactions).findViewById(R.id.export_trans_check).performClick();
		tapActionBar(selection, R.id.actionbar_btn1);
		assertEquals(main.getString(R.string.dialog_message_no_data_to_export), dialogMessage());
		assertNull(shadowOf(selection).getNextStartedActivity());
		assertFalse(selection.isFinishing());
		answer(true);

		// Busy ticked, scrolled away and back: its row shows the tick, and unticking leaves no data.
		transactions.getAdapter().getView(1, null, transactions).findViewById(R.id.export_trans_check).performClick();
		CheckBox busy = (CheckBox) transactions.getAdapter().getView(1, null, transactions)
				.findViewById(R.id.export_trans_check);
		assertTrue(busy.isChecked());
		busy.performClick();
		tapActionBar(selection, R.id.actionbar_btn1);
		assertEquals(main.getString(R.string.dialog_message_no_data_to_export), dialogMessage());
		assertFalse(selection.isFinishing());
	}

	@Test
	public void previewTotalsAndShadesRowsAndOnlyElementRowsOpenTheEditorWithTheirNeighbours() throws Exception {
		capture();
		TSExportStudyDataPreviewActivity preview = previewAll();
		// Item 1 is Pick's transaction row, with total 5+7+8+6+4 = 30.0; item 9 is Pack's, with
		// 4+6 = 10.0.
		assertEquals("30.0", item(preview, 1).getColumn4Data());
		assertEquals("10.0", item(preview, 9).getColumn4Data());
		ListView list = list(preview);
		// Row 3, Reach and the first element of Pick, is white; row 4, Grasp, is shaded.
		assertEquals(Color.WHITE, ((ColorDrawable) list.getAdapter().getView(3, null, list).getBackground()).getColor());
		assertTrue(Color.WHITE != ((ColorDrawable) list.getAdapter().getView(4, null, list).getBackground()).getColor());

		// These are the header and transaction rows: 0 to 2 for Pick, 8 to 10 for Pack, 13 to 15
		// for Sort.
		for (int header : new int[] { 0, 1, 2, 8, 9, 10, 13, 14, 15 }) {
			assertFalse(tapRow(preview, header));
		}
		assertNull(shadowOf(preview).getNextStartedActivity());
		// {row, previous row, next row}: a header is no neighbour.
		int[][] neighbours = { { 3, -1, 4 }, { 5, 4, 6 }, { 7, 6, -1 }, { 11, -1, 12 }, { 12, 11, -1 }, { 16, -1, -1 } };
		for (int[] row : neighbours) {
			assertTrue(tapRow(preview, row[0]));
			IntentForResult request = shadowOf(preview).getNextStartedActivityForResult();
			assertEquals(TSExportElemEditActivity.class.getName(), request.intent.getComponent().getClassName());
			assertEquals(item(preview, row[0]).getStudyDataId(), request.intent.getExtras().get("studyDataID"));
			assertEquals(row[1] < 0 ? null : item(preview, row[1]).getStudyDataId(),
					request.intent.getExtras().get("prevStudyDataID"));
			assertEquals(row[2] < 0 ? null : item(preview, row[2]).getStudyDataId(),
					request.intent.getExtras().get("nextStudyDataID"));
		}
	}

	/**
	 * Set by edit() so that delete() can return the editor's result against the same request.
	 */
	private IntentForResult request;

	private TSExportElemEditActivity edit(Activity preview, int position) {
		assertTrue(tapRow(preview, position));
		request = shadowOf(preview).getNextStartedActivityForResult();
		return next(preview);
	}

	/** Deletes the element row with the chosen option of those offered; the preview gets the result. */
	private void delete(Activity preview, int position, int offered, int option) {
		TSExportElemEditActivity editor = edit(preview, position);
		tapActionBar(editor, R.id.actionbar_btn2);
		// The second action-bar button opens a single-choice dialog whose items come from the
		// array for the row's place (first, mid, last or single); the items are compared as list
		// strings.
		AlertDialog choice = (AlertDialog) dialog();
		assertEquals(Arrays.asList(editor.getResources().getStringArray(offered)).toString(),
				Arrays.asList(shadowOf(choice).getItems()).toString());
		shadowOf(choice).clickOnItem(option);
		choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertTrue(editor.isFinishing());
		// Robolectric does not pass results back by itself, so the editor's result code is handed
		// to the preview here; the rows asserted after each delete show the preview refreshed.
		shadowOf(preview).receiveResult(request.intent, shadowOf(editor).getResultCode(), null);
	}

	/** A transaction's stored rows: element, start-end in seconds, element time. */
	private static String stored(TSTransaction transaction) throws Exception {
		StringBuilder rows = new StringBuilder();
		// Rows are looked up by the TRAN_ID column; each element is refreshed so that its name is
		// loaded before it is printed.
		for (TSStudyData row : app().getDbHelper().getStudyDataDao().queryForEq("TRAN_ID", transaction)) {
			app().getDbHelper().getElementDao().refresh(row.getElementId());
			// A Grasp row from T0+5000 to T0+12000 ms prints as "Grasp 5-12=7.0, ".
			rows.append(row.getElementId().getElemName()).append(' ').append((row.getStartTime().getTime() - T0) / 1000)
					.append('-').append((row.getEndTime().getTime() - T0) / 1000).append('=').append(row.getElemTime())
					.append(", ");
		}
		return rows.toString();
	}

	@Test
	public void editorSavesAChangedAttributeValue() throws Exception {
		capture();
		TSExportStudyDataPreviewActivity preview = previewAll();
		TSExportElemEditActivity editor = edit(preview, 4);
		assertEquals("Element Name: Grasp", ((TextView) editor.findViewById(R.id.pre_elem_name)).getText().toString());
		View save = editor.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_btn1);
		// The attribute's field uses the attribute's id as its view id.
		EditText value = (EditText) editor.findViewById(bin.getAttrId());
		assertEquals("A1", value.getText().toString());
		// Save stays disabled until a value changes.
		assertFalse(save.isEnabled());
		value.setText("B1");
		assertTrue(save.isEnabled());
		tapActionBar(editor, R.id.actionbar_btn1);
		assertTrue(editor.isFinishing());
		List<String> values = new ArrayList<>();
		for (TSStudyDataElemAttr stored : app().getDbHelper().getStudyDataElemAttrDao().queryForAll()) {
			values.add(stored.getAttrValue());
		}
		// Only Grasp's value changed; the others keep their capture order.
		assertEquals(Arrays.asList("A0", "B1", "A2", "A3", "A4"), values);
	}

	@Test
	public void deleteOffersTheOptionsOfTheRowsPlaceAndClosesTheGapFromTheChosenNeighbour() throws Exception {
		capture();
		TSExportStudyDataPreviewActivity preview = previewAll();
		String pickRows = "Reach 0-5=5.0, Grasp 5-12=7.0, Move 12-20=8.0, Place 20-26=6.0, Check 26-30=4.0, ";
		assertEquals(pickRows, stored(pick));
		TSExportElemEditActivity editor = edit(preview, 4);
		tapActionBar(editor, R.id.actionbar_btn2);
		// Choosing option 2 and then Cancel deletes nothing and leaves the editor open.
		shadowOf((AlertDialog) dialog()).clickOnItem(2);
		((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Screens.idle();
		assertFalse(dialog().isShowing());
		assertFalse(editor.isFinishing());
		assertEquals(pickRows, stored(pick));
		tapActionBar(editor, R.id.actionbar_btn2); // opened again, it ticks the option OK applies
		assertEquals(2, ((AlertDialog) dialog()).getListView().getCheckedItemPosition());
		answer(false);

		delete(preview, 4, R.array.delete_mid, 1); // Grasp: Reach's end stretched
		// Grasp (5-12) is gone and Reach's end moves from 5 to 12, giving 12.0. Move is now Pick's
		// second element, so it becomes the shaded one.
		assertEquals("Reach 0-12=12.0, Move 12-20=8.0, Place 20-26=6.0, Check 26-30=4.0, ", stored(pick));
		assertEquals("0 1Pick 2 3Reach 3Move* 3Place 3Check* 0 1Pack 2 3Reach 3Grasp* 0 1Sort 2 3Move", rows(preview));
		delete(preview, 5, R.array.delete_mid, 2); // Place: Check's start pulled back
		// Place (20-26) is gone and Check's start moves from 26 to 20, giving 10.0.
		assertEquals("Reach 0-12=12.0, Move 12-20=8.0, Check 20-30=10.0, ", stored(pick));
		delete(preview, 4, R.array.delete_mid, 0); // Move only
		// Move is removed alone, leaving the gap from 12 to 20.
		assertEquals("Reach 0-12=12.0, Check 20-30=10.0, ", stored(pick));
		delete(preview, 4, R.array.delete_last, 1); // Check: Reach's end stretched
		// Check is removed and Reach's end stretches to 30, giving 30.0.
		assertEquals("Reach 0-30=30.0, ", stored(pick));
		delete(preview, 7, R.array.delete_first, 1); // Pack's Reach: Grasp's start pulled back
		// With Pick down to Reach, position 7 is Pack's Reach; Grasp's start moves from 34 to 30,
		// giving 10.0.
		assertEquals("Grasp 30-40=10.0, ", stored(pack));
		delete(preview, 3, R.array.delete_single, 0);
		assertEquals("", stored(pick));
		// Deleting Pick's last row removes Pick from the preview altogether; Sort is untouched.
		assertEquals("0 1Pack 2 3Grasp 0 1Sort 2 3Move", rows(preview));
		assertEquals("Move 40-43=3.0, ", stored(sort));
	}

	@Test
	public void theDeleteChoiceOutlivesARotation() throws Exception {
		capture();
		TSExportStudyDataPreviewActivity preview = previewAll();
		assertTrue(tapRow(preview, 4));
		ActivityController<TSExportElemEditActivity> editor = Robolectric.buildActivity(
				TSExportElemEditActivity.class, shadowOf(preview).getNextStartedActivity()).setup();
		Screens.host(editor.get());
		tapActionBar(editor.get(), R.id.actionbar_btn2);
		shadowOf((AlertDialog) dialog()).clickOnItem(2); // Grasp: Move's start pulled back
		// recreate acts as a rotation. The dialog shows again with option 2 kept, and OK pulls
		// Move's start from 12 back to 5, giving 15.0.
		editor.recreate();
		Screens.idle();
		AlertDialog choice = (AlertDialog) dialog();
		assertTrue(choice.isShowing());
		choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertTrue(editor.get().isFinishing());
		assertEquals("Reach 0-5=5.0, Move 5-20=15.0, Place 20-26=6.0, Check 26-30=4.0, ", stored(pick));
	}

	/** Values of the attribute still stored. */
	private static List<String> values(TSAttribute attribute) throws Exception {
		List<String> values = new ArrayList<>();
		for (TSStudyDataElemAttr stored : app().getDbHelper().getStudyDataElemAttrDao().queryForEq("ATTR_ID", attribute)) {
			values.add(stored.getAttrValue());
		}
		return values;
	}

	@Test
	public void byTransactionPreviewListsACountersRowsInTimeOrderSoTheNeighbourClosesTheGap() throws Exception {
		TSTransaction pallet = transaction("Receive pallet");
		TSElement unwrap = element("Unwrap");
		TSElement count = element("Count");
		// Unwrap and Count alternate in one counter, so the preview must list them by time for the
		// neighbours to be the rows next to each other in time.
		row(pallet, 1, unwrap, 0, 40);
		row(pallet, 1, count, 40, 130);
		row(pallet, 1, unwrap, 130, 150);
		row(pallet, 1, count, 150, 180);
		TSExportStudyDataPreviewActivity preview = previewByTransaction(0);
		assertEquals("0 1Receive pallet 2 3Unwrap 3Count* 3Unwrap 3Count*", rows(preview));

		delete(preview, 5, R.array.delete_mid, 1); // the second Unwrap: Count's end stretched
		// The second Unwrap (130-150) is gone and the Count before it stretches from 130 to 150,
		// giving 110.0; the total stays 40+110+30 = 180.
		assertEquals("Unwrap 0-40=40.0, Count 40-150=110.0, Count 150-180=30.0, ", stored(pallet));
		assertEquals("0 1Receive pallet 2 3Unwrap 3Count* 3Count", rows(preview));
		assertEquals("180.0", item(preview, 1).getColumn4Data());
	}

	@Test
	public void deleteNextToTheSameElementClosesTheGapAndTakesTheRowsAttributeValues() throws Exception {
		TSTransaction pallet = transaction("Receive pallet");
		TSElement count = element("Count");
		TSAttribute qty = attribute("Qty");
		// Four Count rows, 0-30 to 90-120, with Qty values Q0 to Q3.
		for (int i = 0; i < 4; i++) {
			value(row(pallet, 1, count, 30 * i, 30 * i + 30), qty, "Q" + i);
		}
		TSExportStudyDataPreviewActivity preview = previewAll();

		delete(preview, 4, R.array.delete_mid, 2); // the second: the third's start pulled back
		// The second row (30-60) is gone and the third's start moves back to 30, giving 60.0. Q1
		// goes with the deleted row and Q2 stays on the stretched one.
		assertEquals("Count 0-30=30.0, Count 30-90=60.0, Count 90-120=30.0, ", stored(pallet));
		assertEquals(Arrays.asList("Q0", "Q2", "Q3"), values(qty));
		delete(preview, 3, R.array.delete_first, 1); // the first: the next one's start pulled back
		// The first row is gone and the next one's start moves from 30 to 0, giving 90.0; Q0 goes
		// with it.
		assertEquals("Count 0-90=90.0, Count 90-120=30.0, ", stored(pallet));
		assertEquals(Arrays.asList("Q2", "Q3"), values(qty));
		delete(preview, 4, R.array.delete_last, 0); // the last only
		// The last row is removed alone, taking Q3 with it.
		assertEquals("Count 0-90=90.0, ", stored(pallet));
		assertEquals(Arrays.asList("Q2"), values(qty));
	}
}
