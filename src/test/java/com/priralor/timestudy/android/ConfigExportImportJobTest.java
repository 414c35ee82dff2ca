/*
 * Robolectric tests for the app's configuration export to a .tsconfig XML file and its import
 * back, which replaces all elements, transactions and attributes. Helper methods build a known
 * configuration through the DAOs and then print every table into one string with snapshot(). The
 * tests compare that string before and after an action. Export is driven through the main screen's
 * dialogs. Import is driven from the in-app file list, a file URI, or a content URI served by the
 * AttachmentProvider declared here. Every test runs against the app's one database, which later
 * helpers reach through db().
 */
package com.priralor.timestudy.android;

import static com.priralor.timestudy.android.Screens.answer;
import static com.priralor.timestudy.android.Screens.dialog;
import static com.priralor.timestudy.android.Screens.dialogMessage;
import static com.priralor.timestudy.android.Screens.openMain;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.widget.EditText;
import android.widget.ListView;

import com.priralor.timestudy.android.activities.TSImportConfigActivity;
import com.priralor.timestudy.android.activities.TSMainActivity;
import com.priralor.timestudy.android.dbhandler.TSDatabaseHelper;
import com.priralor.timestudy.android.domain.TSAttribute;
import com.priralor.timestudy.android.domain.TSAttributeValueChoice;
import com.priralor.timestudy.android.domain.TSElement;
import com.priralor.timestudy.android.domain.TSElementAttr;
import com.priralor.timestudy.android.domain.TSTransaction;
import com.priralor.timestudy.android.domain.TSTransactionAttr;
import com.priralor.timestudy.android.domain.TSTransactionElem;
import com.priralor.timestudy.android.utility.TSAndroidUtility;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The Screens helpers answer dialogs and advance the main looper, so each test drives the real
 * activities step by step and checks the dialog text after each tap.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigExportImportJobTest {

	/**
	 * Content URIs built on this authority resolve to AttachmentProvider once setUp registers it.
	 */
	private static final String AUTHORITY = "com.example.mail.attachments";

	/** Stands in for the mail app that holds an attachment: serves its display name. */
	public static class AttachmentProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The display name is the URI's last segment, so a test picks the attachment's file
			// name only through the URI it opens.
			MatrixCursor cursor = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME });
			// An attachment the mail app no longer holds has no row.
			if (!uri.getLastPathSegment().startsWith("gone")) {
				cursor.addRow(new Object[] { uri.getLastPathSegment() });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "application/octet-stream";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Runs before each test so that export can create its folder and every attachment URI has a
	 * provider behind it.
	 */
	@Before
	public void setUp() {
		// A device with its shared storage mounted, as the app expects.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(Screens.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Robolectric.setupContentProvider(AttachmentProvider.class, AUTHORITY);
	}

	/**
	 * All helpers and assertions share this one helper instance, so rows made here are the rows
	 * the activities read and replace.
	 */
	private static TSDatabaseHelper db() {
		return Screens.app().getDbHelper();
	}

	/**
	 * The export test checks that this path ends in
	 * TimeStudy/Export_import_config/<name>.tsconfig, so a name maps to one fixed file that export
	 * and import both use.
	 */
	private static File configFile(String name) {
		return new File(TSAndroidUtility.getMediaFilePath(Screens.app(), name, -1, 3));
	}

	/**
	 * createOrUpdate fills in the generated element id, which the caller's links and snapshot rely
	 * on.
	 */
	private static TSElement element(String name, String type) throws Exception {
		TSElement element = new TSElement();
		element.setElemName(name);
		element.setElemTextToShow(name + " text");
		element.setElemType(type);
		db().getElementDao().createOrUpdate(element);
		return element;
	}

	/** An attribute as TSAttributeActivity leaves it, with its choices, linked to the element or transaction. */
	private static TSAttribute attribute(Object owner, String name, String captureAt, String valueType,
			String... choices) throws Exception {
		// Attributes made here always get the type User Entered, and the name with " text"
		// appended is shown as the text.
		TSAttribute attribute = new TSAttribute();
		attribute.setAttrName(name);
		attribute.setAttrTextToShow(name + " text");
		attribute.setAttrType("User Entered");
		attribute.setAttrCaptureAt(captureAt);
		attribute.setAttrValueType(valueType);
		db().getAttributeDao().createOrUpdate(attribute);
		// Any owner that is not an element is cast to TSTransaction, so only those two types may
		// be passed.
		if (owner instanceof TSElement) {
			TSElementAttr link = new TSElementAttr();
			link.setElementId((TSElement) owner);
			link.setAttributeId(attribute);
			db().getElementAttrDao().create(link);
		} else {
			TSTransactionAttr link = new TSTransactionAttr();
			link.setTransId((TSTransaction) owner);
			link.setAttributeId(attribute);
			db().getTransactionAttrDao().create(link);
		}
		// Passing no choices, as for the Numeric Weight, creates no TSAttributeValueChoice rows.
		for (String value : choices) {
			TSAttributeValueChoice choice = new TSAttributeValueChoice();
			choice.setAttributeId(attribute);
			choice.setAttrChoiceValue(value);
			db().getAttributeValueChoiceDao().create(choice);
		}
		return attribute;
	}

	/**
	 * Elements Pick and Pack, transaction Order over both; attributes made in the order a user
	 * would: Size (id 1) on Pick, Operator (id 2) on Order, then Weight (id 3) on Pack.
	 */
	private static void configure() throws Exception {
		// On empty tables these get ids 1, 2 and 3, which the exported TSElem ID values and the id
		// check below depend on.
		TSElement pick = element("Pick", "Standard");
		TSElement pack = element("Pack", "Standard");
		element("Wait", "Delay");
		attribute(pick, "Size", null, "Choices", "S", "L");
		TSTransaction order = new TSTransaction();
		order.setTranName("Order");
		order.setTranTimeCaptureMode("Start to Start");
		db().getTransactionDao().createOrUpdate(order);
		// Pack comes first, so the links are Pack(2)@1 and Pick(1)@2. The export test looks for
		// exactly these pairs in the XML.
		TSElement[] chosen = { pack, pick };
		for (int seq = 1; seq <= chosen.length; seq++) {
			TSTransactionElem link = new TSTransactionElem();
			link.setTransId(order);
			link.setElementId(chosen[seq - 1]);
			link.setTransElemSequence(seq);
			db().getTransactionElemDao().create(link);
		}
		attribute(order, "Operator", "Start", "Choices", "Ann", "Bob");
		attribute(pack, "Weight", null, "Numeric");
		// This guards the id order described above; Weight is the third attribute created, after
		// Size and Operator.
		assertEquals(3, db().getAttributeDao().queryForEq("ATTR_NAME", "Weight").get(0).getAttrId().intValue());
	}

	private static void describe(StringBuilder out, TSAttribute attribute) throws Exception {
		// The link passed in may carry only the attribute id, so the row is reloaded first to fill
		// in its name, text and types.
		db().getAttributeDao().refresh(attribute);
		out.append(" [").append(attribute.getAttrId()).append(' ').append(attribute.getAttrName()).append('/')
				.append(attribute.getAttrTextToShow()).append('/').append(attribute.getAttrType()).append('/')
				.append(attribute.getAttrCaptureAt()).append('/').append(attribute.getAttrValueType());
		// Choices follow the attribute's fields separated by spaces. For example, Size gives [1
		// Size/Size text/User Entered/null/Choices S L].
		for (TSAttributeValueChoice choice : db().getAttributeValueChoiceDao().queryForEq("ATTR_ID", attribute)) {
			out.append(' ').append(choice.getAttrChoiceValue());
		}
		out.append(']');
	}

	/** Every configuration row with the ids it refers to, and the count of each table. */
	private static String snapshot() throws Exception {
		// Elements come first, each with its attributes. Transactions follow, each with
		// <elementId@sequence> pairs and then its own attributes.
		StringBuilder out = new StringBuilder();
		for (TSElement element : db().getElementDao().queryForAll()) {
			out.append(element.getElementId()).append(' ').append(element.getElemName()).append('/')
					.append(element.getElemTextToShow()).append('/').append(element.getElemType());
			for (TSElementAttr link : db().getElementAttrDao().queryForEq("ELEM_ID", element)) {
				describe(out, link.getAttributeId());
			}
			out.append('\n');
		}
		for (TSTransaction transaction : db().getTransactionDao().queryForAll()) {
			out.append(transaction.getTranId()).append(' ').append(transaction.getTranName()).append('/')
					.append(transaction.getTranTimeCaptureMode());
			for (TSTransactionElem link : db().getTransactionElemDao().queryForEq("TRAN_ID", transaction.getTranId())) {
				out.append(" <").append(link.getElementId().getElementId()).append('@')
						.append(link.getTransElemSequence()).append('>');
			}
			for (TSTransactionAttr link : db().getTransactionAttrDao().queryForEq("TRAN_ID", transaction.getTranId())) {
				describe(out, link.getAttributeId());
			}
			out.append('\n');
		}
		// The last line holds the counts of attributes, choices, element links,
		// transaction-element links and transaction links. configure() yields 3 4 2 2 1.
		return out.append(db().getAttributeDao().countOf()).append(' ')
				.append(db().getAttributeValueChoiceDao().countOf()).append(' ')
				.append(db().getElementAttrDao().countOf()).append(' ')
				.append(db().getTransactionElemDao().countOf()).append(' ')
				.append(db().getTransactionAttrDao().countOf()).toString();
	}

	/** Taps Export configuration and answers the name dialog with the given name. */
	private static void exportAs(TSMainActivity main, String name) {
		// Screens.idle() lets the click's dialog appear before its input field is filled.
		main.findViewById(R.id.export_config_layout).performClick();
		Screens.idle();
		((EditText) dialog().findViewById(R.id.dlg_user_input)).setText(name);
		answer(true);
	}

	/** Opens the import screen as the system does for a VIEW of a mail attachment. */
	private static TSImportConfigActivity openAttachment(String name) {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("content://" + AUTHORITY + "/" + name));
		// setup() runs the activity through create, start and resume, so the import reacts to the
		// VIEW intent right away.
		TSImportConfigActivity activity = Screens.host(
				Robolectric.buildActivity(TSImportConfigActivity.class, view).setup().get());
		Screens.idle();
		return activity;
	}

	@Test
	public void exportWritesTheConfigurationAndOffersItByMail() throws Exception {
		// Export writes the file first, then asks whether to send it by mail; the second answer
		// below says yes.
		configure();
		TSMainActivity main = openMain(4);
		exportAs(main, "plant");

		File file = configFile("plant");
		assertTrue(file.getPath(), file.getPath().endsWith("TimeStudy/Export_import_config/plant.tsconfig"));
		String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		assertTrue(xml, xml.contains("<TSElementName>Wait</TSElementName>"));
		assertTrue(xml, xml.contains("<TSAttrName>Size</TSAttrName>"));
		assertTrue(xml, xml.contains("<TSAttrChoiceValue>L</TSAttrChoiceValue>"));
		assertTrue(xml, xml.contains("</TSAttrChoiceValues></TSElementAttributeInfo>")); // Size's choices nest in it
		assertTrue(xml, xml.contains("<TSTransName>Order</TSTransName>"));
		// The XML refers to elements by id and keeps each link's sequence. Pack, id 2, comes at
		// Seq 1.
		assertTrue(xml, xml.contains("<TSElem ID = \"2\" Seq= \"1\"/>") && xml.contains("<TSElem ID = \"1\" Seq= \"2\"/>"));
		assertTrue(xml, xml.contains("<TSAttrCaptureAt>Start</TSAttrCaptureAt>"));

		assertEquals(main.getString(R.string.dialog_message_export_config), dialogMessage());
		answer(true);
		Intent mail = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The mail intent attaches the written file itself as a file URI.
		assertEquals(Uri.fromFile(file), mail.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	/**
	 * This file puts the choice values after the attribute's closing tag instead of nesting them
	 * in it. The import test still shows Full attached to Load, and the empty capture point comes
	 * back as null.
	 */
	private static final String DEPOT = "<?xml version=\"1.0\" encoding=\"utf-8\"?><TSConfigData><TSElements>"
				+ "<TSElementInfo><TSElementID>4</TSElementID><TSElementName>Lift</TSElementName>"
				+ "<TSElementTextToShow>Lift it</TSElementTextToShow><TSElementType>Standard</TSElementType>"
				+ "<TSElementAttributes><TSElementAttributeInfo><TSAttrID>7</TSAttrID><TSAttrName>Load</TSAttrName>"
				+ "<TSAttrTextToShow>Load</TSAttrTextToShow><TSAttrType>User Entered</TSAttrType><TSAttrCaptureAt></TSAttrCaptureAt>"
				+ "<TSAttrValueType>Choices</TSAttrValueType></TSElementAttributeInfo><TSAttrChoiceValues>"
				+ "<TSAttrChoiceValue>Full</TSAttrChoiceValue></TSAttrChoiceValues></TSElementAttributes></TSElementInfo>"
				+ "</TSElements><TSTransactions><TSTransInfo><TSTransID>5</TSTransID><TSTransName>Move</TSTransName>"
				+ "<TSTransCaptureMode>Stop to Stop</TSTransCaptureMode><TSTransElements><TSElem ID = \"4\" Seq= \"1\"/>"
				+ "</TSTransElements></TSTransInfo></TSTransactions></TSConfigData>";

	private static File write(String name, String xml) throws Exception {
		File file = configFile(name);
		// mkdirs is needed because no export has run yet to create the folder.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	@Test
	public void importFromTheListReplacesAllData() throws Exception {
		write("depot", DEPOT);
		// This one-byte file sits in the same folder to check that only .tsconfig files are
		// offered.
		Files.write(new File(configFile("depot").getParentFile(), "notes.txt").toPath(), new byte[1]);
		element("Old", "Standard");

		TSMainActivity main = openMain(4);
		main.findViewById(R.id.import_config_layout).performClick();
		TSImportConfigActivity screen = Screens.next(main);
		ListView list = (ListView) screen.findViewById(R.id.import_config_listview);
		// The list shows the file name without its .tsconfig ending.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("depot", list.getAdapter().getItem(0));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals(screen.getString(R.string.dialog_message_import_erasedata), dialogMessage());
		answer(true);

		assertEquals(screen.getString(R.string.dialog_message_conf_import_success), dialogMessage());
		// Old is gone and the ids in the file are kept: element 4, attribute 7, transaction 5. The
		// counts 1 1 1 1 0 match one attribute, one choice, one element link, one
		// transaction-element link and no transaction attribute.
		assertEquals("4 Lift/Lift it/Standard [7 Load/Load/User Entered/null/Choices Full]\n"
				+ "5 Move/Stop to Stop <4@1>\n1 1 1 1 0", snapshot());
		answer(true);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aFileThatFailsToParseKeepsTheDataAndSaysSo() throws Exception {
		configure();
		String before = snapshot();
		// A non-numeric element id in the TSElem tag makes the import fail after the user has
		// agreed to erase the data.
		write("depot", DEPOT.replace("ID = \"4\"", "ID = \"x\""));

		TSMainActivity main = openMain(4);
		main.findViewById(R.id.import_config_layout).performClick();
		TSImportConfigActivity screen = Screens.next(main);
		ListView list = (ListView) screen.findViewById(R.id.import_config_listview);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		answer(true);
		assertEquals(screen.getString(R.string.dialog_message_import_file_failure), dialogMessage());
		// The data must equal the earlier snapshot, so a failed import has to leave the existing
		// rows untouched.
		assertEquals(before, snapshot());
	}

	@Test
	public void importFromAFileUriAndRefusalOfAFileThatCantBeCopied() throws Exception {
		File file = write("depot", DEPOT);
		TSImportConfigActivity screen = Screens.host(Robolectric.buildActivity(TSImportConfigActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get());
		Screens.idle();
		assertEquals(screen.getString(R.string.dialog_message_import_erasedata), dialogMessage());
		answer(true);
		assertEquals(screen.getString(R.string.dialog_message_conf_import_success), dialogMessage());
		answer(true);
		String imported = snapshot();
		assertTrue(imported, imported.startsWith("4 Lift/"));

		// The copy of the file above stays in the cache; a missing file must not import it again.
		screen = Screens.host(Robolectric.buildActivity(TSImportConfigActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.fromFile(configFile("missing")))).setup().get());
		Screens.idle();
		assertEquals(screen.getString(R.string.dialog_message_import_file_failure), dialogMessage());
		answer(true);
		assertTrue(screen.isFinishing());
		assertEquals(imported, snapshot());
	}

	@Test
	public void roundTripOnAFreshInstallKeepsEveryRowAndId() throws Exception {
		configure();
		// Taken before export, so it is the state the import must restore exactly; answer(false)
		// then declines the mail.
		String exported = snapshot();
		exportAs(openMain(4), "plant");
		answer(false);

		// A fresh install: empty tables and id counters started over.
		db().clearDatabase();
		// SQLite keeps AUTOINCREMENT counters in sqlite_sequence. Emptying it makes new rows start
		// at id 1 again, as on a new install.
		db().getWritableDatabase().execSQL("DELETE FROM sqlite_sequence");
		assertEquals("0 0 0 0 0", snapshot());

		Uri attachment = Uri.parse("content://" + AUTHORITY + "/plant.tsconfig");
		// The shadow resolver serves the exported file's bytes for the attachment URI, standing
		// for the mail app's content.
		shadowOf(Screens.app().getContentResolver()).registerInputStream(attachment,
				new FileInputStream(configFile("plant")));
		TSImportConfigActivity screen = openAttachment("plant.tsconfig");
		assertEquals(screen.getString(R.string.dialog_message_import_erasedata), dialogMessage());
		answer(true);
		assertEquals(screen.getString(R.string.dialog_message_conf_import_success), dialogMessage());
		assertEquals(exported, snapshot());
	}

	@Test
	public void exportClosesOnABlankNameAndNeverOverwrites() throws Exception {
		configure();
		TSMainActivity main = openMain(4);
		File folder = configFile("x").getParentFile();

		// A name of only spaces closes the dialog without writing anything. folder.list() is null
		// because the folder was never created.
		exportAs(main, "   ");
		assertFalse(dialog().isShowing());
		assertNull(folder.list());

		exportAs(main, "plant");
		answer(false);
		byte[] first = Files.readAllBytes(configFile("plant").toPath());
		element("Later", "Standard");
		// Reusing the name after adding Later shows the file-exists message, and the bytes stay
		// those of the first export.
		exportAs(main, "plant");
		assertEquals(main.getString(R.string.dialog_message_file_exists), dialogMessage());
		assertArrayEquals(first, Files.readAllBytes(configFile("plant").toPath()));
		answer(true);
		assertFalse(dialog().isShowing());
		// Confirming the message just closes it, and no second file appears.
		assertEquals(1, folder.list().length);
	}

	@Test
	public void attachmentImportRefusesOtherNamesAndKeepsDataOnCancel() throws Exception {
		configure();
		String before = snapshot();

		// plant.xml lacks the .tsconfig ending, and gone.tsconfig gets no display-name row from
		// the provider. Both end at the failure dialog with the data unchanged.
		for (String name : new String[] { "plant.xml", "gone.tsconfig" }) {
			TSImportConfigActivity screen = openAttachment(name);
			assertTrue(name, dialog().isShowing());
			assertEquals(name, screen.getString(R.string.dialog_message_import_file_failure), dialogMessage());
			answer(true);
			assertTrue(screen.isFinishing());
			assertEquals(before, snapshot());
		}

		// A minimal but valid attachment, so the import gets as far as the erase prompt.
		shadowOf(Screens.app().getContentResolver()).registerInputStream(
				Uri.parse("content://" + AUTHORITY + "/plant.tsconfig"),
				new ByteArrayInputStream("<TSConfigData/>".getBytes(StandardCharsets.UTF_8)));
		TSImportConfigActivity screen = openAttachment("plant.tsconfig");
		assertEquals(screen.getString(R.string.dialog_message_import_erasedata), dialogMessage());
		// Declining the erase prompt closes the screen without importing.
		answer(false);
		assertTrue(screen.isFinishing());
		assertEquals(before, snapshot());
	}
}
