/*
 * Imports a time-study configuration file into the app database and replaces all stored study data
 * with it. The file arrives either as an incoming content or file URI, which is copied to the
 * cache first, or as a pick from the list of files in the config-import folder. Either way a
 * confirmation dialog comes next, and only then is the database cleared and the XML walked with a
 * pull parser inside one database transaction. The element section is written when its closing tag
 * arrives, and the transaction section likewise. Parse state lives in fields shared by the parser
 * and the two insert methods, and every dialog goes through the single dialog field. Elements must
 * be stored before transactions, because transaction-element links look elements up by id.
 */
package com.priralor.timestudy.android.activities;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priralor.timestudy.android.R;
import com.priralor.timestudy.android.domain.TSAttribute;
import com.priralor.timestudy.android.domain.TSAttributeValueChoice;
import com.priralor.timestudy.android.domain.TSElement;
import com.priralor.timestudy.android.domain.TSElementAttr;
import com.priralor.timestudy.android.domain.TSTransaction;
import com.priralor.timestudy.android.domain.TSTransactionAttr;
import com.priralor.timestudy.android.domain.TSTransactionElem;
import com.priralor.timestudy.android.utility.TSAndroidUtility;
import com.priralor.timestudy.android.utility.TSMacros;
import com.priralor.timestudy.android.views.TSConfigFileListAdapter;
import com.priralor.timestudy.android.views.TSCustomDialog;
import com.priralor.timestudy.android.xml.TSAttrChoiceValues;
import com.priralor.timestudy.android.xml.TSElem;
import com.priralor.timestudy.android.xml.TSElementAttributeInfo;
import com.priralor.timestudy.android.xml.TSElementInfo;
import com.priralor.timestudy.android.xml.TSTransAttributeInfo;
import com.priralor.timestudy.android.xml.TSTransInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class TSImportConfigActivity extends TSAbstractActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Holds the config names shown in the list. It stays null when the activity was opened with an
	 * incoming URI, which is why onItemClick checks it.
	 */
	private TSConfigFileListAdapter confFileAdapter;
	/**
	 * Holds the dialog currently open. Each dialog method assigns it, and each button handler
	 * dismisses it and sets it back to null, so the handlers read the field rather than a local.
	 */
	private TSCustomDialog dialog;
	/**
	 * This list and the next five hold parse state for parseXMLAndStoreIt. Each is replaced by a
	 * new list at its container start tag and cleared after its section is written. The builders
	 * hold references to these same list objects, not copies.
	 */
	private List<TSElementInfo> elemInfos;
	private List<TSElementAttributeInfo> attributeInfos;
	private List<TSAttrChoiceValues> attrChoiceValues;
	private List<TSTransInfo> transInfos;
	private List<TSElem> transElems;
	private List<TSTransAttributeInfo> transAttributeInfos;
	private static Logger logger = LoggerFactory
			.getLogger(TSImportConfigActivity.class);

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.import_config_activity);
		setupActBar();

		// Only the content and file schemes start an import. Any other intent, including one with
		// no data, shows the list of files in the import folder.
		Uri uri = getIntent().getData();
		if (uri != null
				&& (uri.getScheme().equalsIgnoreCase("content") || uri
						.getScheme().equalsIgnoreCase("file"))) {
			importData(uri);
		} else {
			setupUi();
		}
	}

	/**
	 * Returns the display name from the provider's first row, or null when the provider has no
	 * display-name column. The caller uses the name only for the extension test.
	 */
	private String getContentName(ContentResolver resolver, Uri uri) {
        Cursor cursor = resolver.query(uri, null, null, null, null);
        // A file URI has no provider to ask, so its name is its last path segment
        if (cursor == null) {
            return uri.getLastPathSegment();
        }
        try {
            cursor.moveToFirst();
            int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            if (nameIndex >= 0) {
                return cursor.getString(nameIndex);
            } else {
                return null;
            }
        } finally {
            cursor.close();
        }
    }

	private void importData(Uri uri) {
		uri.getPath();
		// Clearing the data means that later reads of getIntent().getData() in this activity see
		// no URI.
		getIntent().setData(null);

		try {
			ContentResolver cr = getContentResolver();
			String name = getContentName(cr, uri);	
			
			// Only files with the .tsconfig extension are accepted
			if (name == null || !name.endsWith(".tsconfig")) {
				invalidImportFileFormat();
			} else {
				// For an attachment named "study.tsconfig", the name passes the test and its bytes
				// are copied to cache/temp.tsconfig. That path must then pass
				// validatePathForExtension before the erase confirmation is shown.
				String tempPath = getTempConfigPath(uri);
				
				if (TSAndroidUtility.validatePathForExtension(tempPath, ".tsconfig")) {
					// The URI is passed along only so that cancelling the confirmation closes the
					// activity.
					showEraseStudyDataDialog(tempPath, uri);
				} else {
					invalidImportFileFormat();
				}
			} 
		} catch (Exception ex) {
			// Any failure while reading the name or copying ends in the failure dialog, which closes the
			// activity.
			invalidImportFileFormat();
		} 
	}

	/**
	 * Shows a single-button failure dialog whose OK button closes the activity, whether the import
	 * came from an incoming URI or from the list.
	 */
	private void invalidImportFileFormat() {
		dialog = new TSCustomDialog(
				TSImportConfigActivity.this, false,
				getString(R.string.timestudy), 
				getString(R.string.dialog_message_import_file_failure),
				getString(R.string.dialog_ok),
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						getMyApplication().playSound(1);
						dialog.dismiss();
						dialog = null;
						finish();
					}
				}, 
				null,
				null);
		dialog.show();
	}
	
	/**
	 * Copies the URI's content into one fixed cache file, overwriting any earlier copy, so the
	 * parser can later open it by plain file path.
	 */
	private String getTempConfigPath(Uri uri) {
		InputStream attachment = null;
		FileOutputStream tmp = null;
		try {
			attachment = getContentResolver().openInputStream(uri);
			if (attachment != null) {
				tmp = new FileOutputStream(getCacheDir()
						.getPath() + "/temp.tsconfig");
				// The copy runs in 1 KB chunks, so a 2500-byte file is written as 1024, 1024 and
				// 452 bytes. The loop ends when read returns -1 at end of stream.
				byte[] buffer = new byte[1024];
				int read;
				while ((read = attachment.read(buffer)) > 0) {
					tmp.write(buffer, 0, read);
				}
			} else {
				Log.e("onCreate", "cannot access mail attachment");
				return null;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Both streams are closed here on every path. A failure to close is only printed and
			// does not change the returned value.
			try {
				if (tmp != null) {
					tmp.close();
				}
				if (attachment != null) {
					attachment.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// The fixed path is returned only when the copy succeeded; null otherwise.
		return getCacheDir().getPath() + "/temp.tsconfig";
	}

	private void setupActBar() {
		setupActBar(R.drawable.export, R.string.import_configuration, false,
				false);
	}

	/**
	 * A null list becomes an empty one, so the adapter always receives a list and simply shows no
	 * rows.
	 */
	private void setupUi() {
		ListView configListView = (ListView) findViewById(R.id.import_config_listview);
		List<String> configFileList = getConfigFileList();
		if (configFileList == null) {
			configFileList = new ArrayList<String>();
		}
		confFileAdapter = new TSConfigFileListAdapter(this, configFileList);
		configListView.setAdapter(confFileAdapter);
		configListView.setOnItemClickListener(this);
	}

	/**
	 * Returns null when the folder is missing or has no entries. It returns an empty list when
	 * entries exist but none ends with .tsconfig, so callers must handle both cases.
	 */
	private List<String> getConfigFileList() {
		List<String> configFileList = null;
		String configFolderPath = TSAndroidUtility.getMediaFilePath(this, null, -1,
				TSMacros.TS_MEDIA_TYPE_CONFIG_IMPORT);
		File configFolder = new File(configFolderPath);
		if (configFolder.exists()) {
			String[] listConfigFile = configFolder.list();
			if (listConfigFile != null && listConfigFile.length > 0) {
				configFileList = new ArrayList<String>();
				for (int i = 0; i < listConfigFile.length; i++) {
					String fileName = listConfigFile[i];
					// Only config files are listed; for example, "study.tsconfig" is listed as
					// "study".
					if (fileName.endsWith(".tsconfig")) {
						// The name is cut at the first occurrence of the extension, so
						// "a.tsconfig.tsconfig" is listed as "a".
						fileName = fileName.substring(0,
								fileName.indexOf(".tsconfig"));
						configFileList.add(fileName);
					}
				}
				return configFileList;
			}
		}

		return configFileList;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_title:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (confFileAdapter != null && confFileAdapter.getCount() > 0) {
			final String fileName = (String) confFileAdapter.getItem(position);
			String configFolderPath = TSAndroidUtility.getMediaFilePath(this, null, -1,
					TSMacros.TS_MEDIA_TYPE_CONFIG_IMPORT);
			final String configFilePath = configFolderPath + File.separator
					+ fileName + "." + "tsconfig";

			showEraseStudyDataDialog(configFilePath, null);
		}
	}

	/**
	 * Asks for confirmation before the erase. tempPath is the file that OK will parse, and uri
	 * only decides whether Cancel closes the activity.
	 */
	private void showEraseStudyDataDialog(final String tempPath, final Uri uri) {
		dialog = new TSCustomDialog(
				TSImportConfigActivity.this, false,
				getString(R.string.timestudy), 
				getString(R.string.dialog_message_import_erasedata),
				getString(R.string.dialog_ok),
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						getMyApplication().playSound(1);
						dialog.dismiss();
						dialog = null;
						eraseDbAndinsertDataFromFile(tempPath);
					}
				}, 
				getString(R.string.dialog_cancel),
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						getMyApplication().playSound(1);
						// Only an import started from an incoming URI closes on cancel. A pick
						// from the list stays on the list.
						if (uri != null) {
							finish();
						}
						dialog.dismiss();
						dialog = null;
					}
				});
		dialog.show();
	}

	/**
	 * Shows the success dialog, whose OK button closes the activity.
	 */
	private void showImportConfigSuccessDialog() {
		dialog = new TSCustomDialog(
				TSImportConfigActivity.this, false,
				getString(R.string.timestudy), 
				getString(R.string.dialog_message_conf_import_success),
				getString(R.string.dialog_ok),
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						getMyApplication().playSound(1);
						dialog.dismiss();
						dialog = null;
						finish();
					}
				}, 
				null,
				null);
		dialog.show();
	}

	private void eraseDbAndinsertDataFromFile(String filePath) {
		// The erase and the refill are one database transaction, so a file that cannot be read or
		// parsed leaves the database as it was.
		SQLiteDatabase database = getMyApplication().getDbHelper().getWritableDatabase();
		// setTransactionSuccessful is reached only when parsing returns without throwing.
		// Otherwise endTransaction in the finally block rolls back both the clear and any rows
		// already inserted.
		database.beginTransaction();
		try {
			getMyApplication().getDbHelper().clearDatabase();
			File configFile = new File(filePath);
			InputStream configStream = new FileInputStream(configFile);

			XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory
					.newInstance();
			XmlPullParser myparser = xmlFactoryObject.newPullParser();
			myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			// Passing null as the encoding lets the parser take the encoding from the document
			// itself.
			myparser.setInput(configStream, null);
			try {
				parseXMLAndStoreIt(myparser);
			} finally {
				configStream.close();
			}

			database.setTransactionSuccessful();
			// The success dialog is shown before the commit, which happens in endTransaction in
			// the finally block.
			showImportConfigSuccessDialog();
		} catch (Exception e) {
			logger.error("Exception when eraseDbAndinsertDataFromFile", e);
			invalidImportFileFormat();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Stores each element, then each of its attributes with their choice values, and finally the
	 * element-attribute link. An exception here is logged, stops the remaining elements and is not
	 * passed up, so the outer transaction is still marked successful.
	 */
	private void insertElementDataIntoDb(List<TSElementInfo> elemInfos) {

		try {
			for (TSElementInfo elemInfoXml : elemInfos) {
				TSElement elementDb = new TSElement();
				elementDb.setElementId(elemInfoXml.getTsElementID());
				elementDb.setElemName(elemInfoXml.getTsElementName());
				elementDb.setElemTextToShow(elemInfoXml.getTsElementTextToShow());
				elementDb.setElemType(elemInfoXml.getTsElementType());
				
				// The row is created and then moved to the file's id with updateId. An element
				// with TSElementID 7 is therefore stored under id 7, which a later TSElem with
				// ID="7" finds.
				getMyApplication().getDbHelper().getElementDao().createOrUpdate(elementDb);
				// Keep the element id given in the config file
				getMyApplication().getDbHelper().getElementDao().updateId(elementDb, elemInfoXml.getTsElementID());

				List<TSElementAttributeInfo> elemAttrInfos = elemInfoXml
						.getAttributeInfos();
				if (elemAttrInfos != null && elemAttrInfos.size() > 0) {
					for (TSElementAttributeInfo elemAttrInfoXml : elemAttrInfos) {
						TSAttribute attributeDb = new TSAttribute();
						attributeDb.setAttrId(elemAttrInfoXml.getTsAttrID());
						attributeDb.setAttrName(elemAttrInfoXml.getTsAttrName());
						attributeDb.setAttrTextToShow(elemAttrInfoXml.getTsAttrTextToShow());
						attributeDb.setAttrType(elemAttrInfoXml.getTsAttrType());						
						attributeDb.setAttrValueType(elemAttrInfoXml.getTsAttrValueType());

						getMyApplication().getDbHelper().getAttributeDao().createOrUpdate(attributeDb);
						// Keep the attribute id given in the config file
						getMyApplication().getDbHelper().getAttributeDao().updateId(attributeDb, elemAttrInfoXml.getTsAttrID());

						List<TSAttrChoiceValues> choiceValues = elemAttrInfoXml
								.getAttrChoiceValues();
						if (choiceValues != null && choiceValues.size() > 0) {
							for (TSAttrChoiceValues choiceValueXml : choiceValues) {
								TSAttributeValueChoice valueChoiceDb = new TSAttributeValueChoice();
								// Each choice row refers to the attribute object, whose id has
								// just been set to the file's id.
								valueChoiceDb.setAttributeId(attributeDb);
								valueChoiceDb.setAttrChoiceValue(choiceValueXml.getTSAttrChoiceValue());

								getMyApplication().getDbHelper().getAttributeValueChoiceDao().createOrUpdate(valueChoiceDb);
							}
						}

						// The link row is created only after both the element and the attribute
						// are stored, so it refers to both of their ids.
						TSElementAttr elemAttrDb = new TSElementAttr();
						elemAttrDb.setAttributeId(attributeDb);
						elemAttrDb.setElementId(elementDb);

						getMyApplication().getDbHelper().getElementAttrDao().createOrUpdate(elemAttrDb);
					}
				}

			}
		} catch (Exception e) {
			logger.error("Exception when insertElementDataIntoDb", e);
		}
	}

	/**
	 * Stores each transaction, its ordered element links, its attributes with their choice values,
	 * and the transaction-attribute links. Exceptions are caught and logged here, as in the
	 * element insert.
	 */
	private void insertTransDataIntoDb(List<TSTransInfo> transInfos) {

		try {
			for (TSTransInfo transInfoXml : transInfos) {
				TSTransaction transactionDb = new TSTransaction();
				transactionDb.setTranId(transInfoXml.getTsTransID());
				transactionDb.setTranName(transInfoXml.getTsTransName());
				transactionDb.setTranTimeCaptureMode(transInfoXml.getTsTransCaptureMode());

				getMyApplication().getDbHelper().getTransactionDao().createOrUpdate(transactionDb);
				// Keep the transaction id given in the config file
				getMyApplication().getDbHelper().getTransactionDao().updateId(transactionDb, transInfoXml.getTsTransID());
				

				List<TSElem> elements = transInfoXml.getTsElems();

				if (elements != null && elements.size() > 0) {
					for (TSElem elemXml : elements) {
						TSTransactionElem transElemDb = new TSTransactionElem();
						// Looks up the element by the TSElem id. This relies on the TSElements
						// section having been written earlier in the same file and the same
						// database transaction.
						TSElement elementDb = getMyApplication().getDbHelper().getElementDao().queryForId(elemXml.getId());

						transElemDb.setElementId(elementDb);
						transElemDb.setTransElemSequence(elemXml.getSeq());
						transElemDb.setTransId(transactionDb);

						getMyApplication().getDbHelper().getTransactionElemDao().createOrUpdate(transElemDb);

					}
				}

				List<TSTransAttributeInfo> transAttrInfos = transInfoXml.getTsTransAttributeInfos();

				if (transAttrInfos != null && transAttrInfos.size() > 0) {
					for (TSTransAttributeInfo transAttrXml : transAttrInfos) {
						TSAttribute attrDb = new TSAttribute();
						attrDb.setAttrId(transAttrXml.getTsAttrID());
						attrDb.setAttrName(transAttrXml.getTsAttrName());
						attrDb.setAttrTextToShow(transAttrXml.getTsAttrTextToShow());
						
						attrDb.setAttrType(transAttrXml.getTsAttrType());
						attrDb.setAttrValueType(transAttrXml.getTsAttrValueType());
						// Capture-at is copied only on this transaction-attribute path, although
						// the parser also reads it for element attributes.
						attrDb.setAttrCaptureAt(transAttrXml.getTsAttrCaptureAt());

						getMyApplication().getDbHelper().getAttributeDao().createOrUpdate(attrDb);
						// Keep the attribute id given in the config file
						getMyApplication().getDbHelper().getAttributeDao().updateId(attrDb, transAttrXml.getTsAttrID());

						List<TSAttrChoiceValues> attrChoices = transAttrXml.getTsAttrChoiceValues();

						if (attrChoices != null && attrChoices.size() > 0) {
							for (TSAttrChoiceValues choiceValueXml : attrChoices) {
								TSAttributeValueChoice valueChoiceDb = new TSAttributeValueChoice();
								valueChoiceDb.setAttributeId(attrDb);
								valueChoiceDb.setAttrChoiceValue(choiceValueXml.getTSAttrChoiceValue());

								getMyApplication().getDbHelper().getAttributeValueChoiceDao().createOrUpdate(valueChoiceDb);
							}
						}

						TSTransactionAttr transAttrDb = new TSTransactionAttr();
						transAttrDb.setAttributeId(attrDb);
						transAttrDb.setTransId(transactionDb);

						getMyApplication().getDbHelper().getTransactionAttrDao().createOrUpdate(transAttrDb);

					}
				}

			}
		} catch (Exception e) {
			logger.error("Exception when insertTransDataIntoDb", e);
		}
	}
	
	/**
	 * Plays the sound for every menu item. Home closes the activity, and any other item goes to
	 * the superclass, whose result is returned.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean result = true;
		getMyApplication().playSound(1);
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else {
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	/**
	 * Walks the config XML once and writes each section to the database when its closing tag is
	 * reached. Any exception stops the walk, is logged and is passed on to the caller.
	 */
	private void parseXMLAndStoreIt(XmlPullParser myParser) throws Exception {
		int event;
		TSElementInfo elementInfo = null;
		TSElementAttributeInfo elemAttrInfo = null;
		TSAttrChoiceValues attrChoiceValue = null;
		TSTransInfo transInfo = null;
		TSTransAttributeInfo transAttrInfo = null;
		// Routes the shared field tags, such as TSAttrID and TSAttrName, to the element-attribute
		// builder when true and to the transaction-attribute builder when false. It is set at the
		// start tag of each kind of attribute info.
		boolean isElemAttribute = false;
		// Becomes true when an element attribute's TSAttrValueType text is exactly "Choices". It
		// is read when TSAttrChoiceValues closes.
		boolean isElemValueTypeChoice = false;

		// Holds the last TEXT event. Each END_TAG reads it and then resets it to null, so
		// <TSElementID>7</TSElementID> hands "7" to parseInt at the end tag.
		String text = null;
		try {
			event = myParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {

				// getName returns null for text events, but name is used only in the two tag
				// cases.
				String name = myParser.getName();

				switch (event) {
				case XmlPullParser.START_TAG:
					if (name.equals("TSElements")) {
						elemInfos = new ArrayList<TSElementInfo>();
					} else if (name.equals("TSElementInfo")) {
						elementInfo = new TSElementInfo();
					} else if (name.equals("TSElementAttributes")) {
						attributeInfos = new ArrayList<TSElementAttributeInfo>();
					} else if (name.equals("TSElementAttributeInfo")) {
						isElemAttribute = true;
						isElemValueTypeChoice = false;
						elemAttrInfo = new TSElementAttributeInfo();
					} else if (name.equals("TSAttrChoiceValues")) {
						attrChoiceValues = new ArrayList<TSAttrChoiceValues>();
					} else if (name.equals("TSAttrChoiceValue")) {
						attrChoiceValue = new TSAttrChoiceValues();
					} else if (name.equals("TSTransactions")) {
						transInfos = new ArrayList<TSTransInfo>();
					} else if (name.equals("TSTransInfo")) {
						transInfo = new TSTransInfo();
					} else if (name.equals("TSTransElements")) {
						transElems = new ArrayList<TSElem>();
					} else if (name.equals("TSElem")) {
						// A TSElem is read entirely from its attributes: <TSElem ID="3" Seq="1"/>
						// adds id 3 with sequence 1. One missing either attribute is dropped, and
						// a non-numeric value throws and aborts the import.
						TSElem transElem = new TSElem();
						int attrCount = myParser.getAttributeCount();
						if (attrCount > 0) {
							// Namespace processing is off, so attributes are looked up with a null
							// namespace and their plain names.
							String elemId = myParser.getAttributeValue(null,
									"ID");
							String elemSeq = myParser.getAttributeValue(null,
									"Seq");

							if (elemId != null && elemSeq != null) {
								transElem.setId(Integer.parseInt(elemId));
								transElem.setSeq(Integer.parseInt(elemSeq));

								transElems.add(transElem);
							}
						}
					} else if (name.equals("TSTransAttributes")) {
						transAttributeInfos = new ArrayList<TSTransAttributeInfo>();
					} else if (name
							.equals("TSTransAttributeInfo")) {
						isElemAttribute = false;
						isElemValueTypeChoice = false;
						transAttrInfo = new TSTransAttributeInfo();
					}

					break;

				case XmlPullParser.TEXT:
					text = myParser.getText();
					break;

				case XmlPullParser.END_TAG:
					// Each leaf end tag fills the builder created at the latest matching start
					// tag. A leaf outside its container finds a null builder, throws and ends the
					// import.
					if (name.equals("TSElementID")) {
						elementInfo.setTsElementID(Integer.parseInt(text));
					} else if (name.equals("TSElementName")) {
						elementInfo.setTsElementName(text);
					} else if (name.equals("TSElementTextToShow")) {
						elementInfo.setTsElementTextToShow(text);
					} else if (name.equals("TSElementType")) {
						elementInfo.setTsElementType(text);
					}

					else if (name.equals("TSAttrID")) {
						if (isElemAttribute) {
							elemAttrInfo.setTsAttrID(Integer.valueOf(text));
						} else {
							transAttrInfo.setTsAttrID(Integer.parseInt(text));
						}
					} else if (name.equals("TSAttrName")) {
						if (isElemAttribute) {
							elemAttrInfo.setTsAttrName(text);
						} else {
							transAttrInfo.setTsAttrName(text);
						}
					} else if (name.equals("TSAttrTextToShow")) {
						if (isElemAttribute) {
							elemAttrInfo.setTsAttrTextToShow(text);
						} else {
							transAttrInfo.setTsAttrTextToShow(text);
						}
					} else if (name.equals("TSAttrType")) {
						if (isElemAttribute) {
							elemAttrInfo.setTsAttrType(text);
						} else {
							transAttrInfo.setTsAttrType(text);
						}
					} else if (name
							.equals("TSAttrCaptureAt")) {
						if (isElemAttribute) {
							elemAttrInfo.setTsAttrCaptureAt(text);
						} else {
							transAttrInfo.setTsAttrCaptureAt(text);
						}
					} else if (name.equals("TSAttrValueType")) {
						if (isElemAttribute) {
							elemAttrInfo.setTsAttrValueType(text);

							if (text.equals("Choices")) {
								isElemValueTypeChoice = true;
							}
						} else {
							transAttrInfo.setTsAttrValueType(text);
						}
					} else if (name.equals("TSElementAttributeInfo")) {

						// The same attributeInfos list is set on the element each time. A new list
						// is created at the next TSElementAttributes start tag, so each element
						// keeps its own list.
						attributeInfos.add(elemAttrInfo);
						elementInfo.setAttributeInfos(attributeInfos);
					} else if (name.equals("TSAttrChoiceValue")) {
						attrChoiceValue.setTSAttrChoiceValue(text);
						attrChoiceValues.add(attrChoiceValue);
					} else if (name.equals("TSAttrChoiceValues")) {
						// Choice values go to the element attribute only inside an element
						// attribute whose value type is Choices. In every other case they go to
						// the transaction-attribute builder.
						if (isElemValueTypeChoice && isElemAttribute) {
							elemAttrInfo.setAttrChoiceValues(attrChoiceValues);
						} else {
							transAttrInfo.setTsAttrChoiceValues(attrChoiceValues);
						}
					} else if (name.equals("TSElementInfo")) {
						elemInfos.add(elementInfo);
					} else if (name.equals("TSElements")) {
						// Closing TSElements writes the section and then resets every list,
						// builder and flag, so no element state carries into the transaction
						// section.
						if (elemInfos != null && elemInfos.size() > 0) {
							insertElementDataIntoDb(elemInfos);
						}

						if (elemInfos != null) {
							elemInfos.clear();
						}
						if (attributeInfos != null) {
							attributeInfos.clear();
						}
						if (attrChoiceValues != null) {
							attrChoiceValues.clear();
						}

						if (transInfos != null) {
							transInfos.clear();
						}
						if (transElems != null) {
							transElems.clear();
						}
						if (transAttributeInfos != null) {
							transAttributeInfos.clear();
						}

						elementInfo = null;
						elemAttrInfo = null;
						attrChoiceValue = null;
						transInfo = null;
						transAttrInfo = null;

						isElemAttribute = false;
						isElemValueTypeChoice = false;

					} else if (name.equals("TSTransID")) {
						transInfo.setTsTransID(Integer.parseInt(text));
					} else if (name.equals("TSTransName")) {
						transInfo.setTsTransName(text);
					} else if (name.equals("TSTransCaptureMode")) {
						transInfo.setTsTransCaptureMode(text);
					} else if (name.equals("TSElem")) {
						// TSElem is fully read at its start tag
					} else if (name.equals("TSTransElements")) {
						// The transElems list is handed over by reference, and a new list is
						// created at the next TSTransElements start tag.
						transInfo.setTsElems(transElems);
					} else if (name
							.equals("TSTransAttributeInfo")) {
						transAttributeInfos.add(transAttrInfo);
						transInfo.setTsTransAttributeInfos(transAttributeInfos);
					} else if (name.equals("TSTransInfo")) {
						transInfos.add(transInfo);
					} else if (name.equals("TSTransactions")) {

						// Transactions are written when TSTransactions closes, then all parse
						// state is reset as for the element section.
						if (transInfos != null && transInfos.size() > 0) {
							insertTransDataIntoDb(transInfos);
						}

						if (elemInfos != null) {
							elemInfos.clear();
						}
						if (attributeInfos != null) {
							attributeInfos.clear();
						}
						if (attrChoiceValues != null) {
							attrChoiceValues.clear();
						}

						if (transInfos != null) {
							transInfos.clear();
						}
						if (transElems != null) {
							transElems.clear();
						}
						if (transAttributeInfos != null) {
							transAttributeInfos.clear();
						}

						elementInfo = null;
						elemAttrInfo = null;
						attrChoiceValue = null;
						transInfo = null;
						transAttrInfo = null;

						isElemAttribute = false;
						isElemValueTypeChoice = false;

					}

					text = null;
					break;
				}
				event = myParser.next();
			}

		} catch (Exception e) {
			// The exception is logged and rethrown, so eraseDbAndinsertDataFromFile rolls back the
			// transaction and shows the failure dialog.
			logger.info("XMLPULL PArser Exception:" + e);
			throw e;
		}
	}
}
