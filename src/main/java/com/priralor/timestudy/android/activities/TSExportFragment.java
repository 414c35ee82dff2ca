/*
 * Runs the app's export screen, where four tappable rows lead to exporting all study data,
 * exporting by transaction, importing a configuration, or exporting the configuration to a file
 * the user names. A configuration export passes through showExportConfigDialog, exportConfigFile
 * and exportConfiguration. The last of these calls the StringBuffer versions of createElements and
 * then createTransactions, which read elements, transactions, their attributes and choice values
 * through the database DAOs and append escaped XML text. The finished file is then offered as an
 * email attachment. All dialogs share one dialog field, and every button handler dismisses and
 * clears it. The no-argument createElements and createTransactions, gathered by
 * createTSConfigData, build the same data as TSConfigData objects instead of text.
 */
package com.priralor.timestudy.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import ch.qos.logback.classic.Logger;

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
import com.priralor.timestudy.android.views.TSCustomDialog;
import com.priralor.timestudy.android.xml.TSAttrChoiceValues;
import com.priralor.timestudy.android.xml.TSConfigData;
import com.priralor.timestudy.android.xml.TSElem;
import com.priralor.timestudy.android.xml.TSElementAttributeInfo;
import com.priralor.timestudy.android.xml.TSElementInfo;
import com.priralor.timestudy.android.xml.TSTransAttributeInfo;
import com.priralor.timestudy.android.xml.TSTransInfo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.LoggerFactory;

/**
 * Meant to be hosted by TSMainActivity, whose application object supplies the database helper, the
 * DAOs and the sound player; the fragment is itself the click listener for the four menu rows.
 */
public class TSExportFragment extends Fragment implements
                                    View.OnClickListener {
    
    /**
     * The SLF4J logger is cast to logback's Logger class, so the cast only succeeds while logback
     * is the SLF4J binding in use.
     */
    private static Logger logger = (Logger) LoggerFactory.getLogger(TSExportFragment.class);
    
    /**
     * Host activity, cached by onAttach or, failing that, filled on first use by getMainActivity.
     */
    private TSMainActivity activity;
    
    /**
     * The one dialog this fragment currently shows; every button handler dismisses it through this
     * field and sets it to null, and each new dialog replaces whatever the field held.
     */
    private TSCustomDialog dialog;

    /**
     * Returns the cached host, filling the cache from getActivity when onAttach has not set it;
     * before the fragment is attached getActivity gives null, so the result would be null too.
     */
    private TSMainActivity getMainActivity() {
        if (null == activity) {
            activity = (TSMainActivity) getActivity();
        }
        return activity;
    }
    
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
           Bundle savedInstanceState) {
       // The layout is inflated without attaching it to container, because the fragment machinery
       // adds the returned view itself.
       View rootView = inflater.inflate(
               R.layout.fragment_export_data, container, false);
       setupUi(rootView);
        return rootView;
   }
   
   @Override
   public void onAttach(Activity activity) {
       super.onAttach(activity);
       // The cast requires the host to be a TSMainActivity; any other activity makes it throw
       // ClassCastException here.
       this.activity = (TSMainActivity) activity;
   }
   
   @Override
   public void onStart() {
       super.onStart();
   }

    /**
     * Method to initialize components
     */
    private void setupUi(View view) {
        // Each row is wired to this fragment's onClick, which tells them apart by view ID; if a
        // row ID were missing from fragment_export_data, findViewById would return null and the
        // setOnClickListener call would throw.
        LinearLayout exportAllData = (LinearLayout) view
                .findViewById(R.id.export_all_data);
        exportAllData.setOnClickListener(this);
        LinearLayout exportDataByTrans = (LinearLayout) view
                .findViewById(R.id.export_data_by_transaction);
        exportDataByTrans.setOnClickListener(this);
        LinearLayout importConfigClick = (LinearLayout) view
                .findViewById(R.id.import_config_layout);
        importConfigClick.setOnClickListener(this);
        LinearLayout exportConfigClick = (LinearLayout) view
                .findViewById(R.id.export_config_layout);
        exportConfigClick.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The sound plays for every tap, even one whose ID falls to the default case, which does
        // nothing further.
        getMainActivity().getMyApplication().playSound(1);
        switch (view.getId()) {
        case R.id.export_all_data:
            openPreviewOrShowDialog();
            break;
        case R.id.export_data_by_transaction:
            // Exporting by transaction and importing a configuration each start their own activity
            // with a plain intent that carries no extras.
            Intent intentExportByTrans = new Intent(getActivity(), TSExportTransSelectionActivity.class);
            startActivity(intentExportByTrans);
            break;
        case R.id.import_config_layout:
            Intent intent = new Intent(getMainActivity(), TSImportConfigActivity.class);
            startActivity(intent);
            break;
        case R.id.export_config_layout:
            showExportConfigDialog();
            break;
        default:
            break;
        
        }
    }
    
    /**
     * Method to open preview screen or show the dialog screen
     */
    private void openPreviewOrShowDialog() {
        // Count starts at zero and the message at no-data, so an empty table and a database error
        // both reach the dialog branch and differ only in messageId.
        long count = 0;
        int messageId = R.string.dialog_message_no_data_to_export;
        try {
            // countOf counts the rows of the study data table; no rows are loaded, only the count.
            count = getMainActivity().getMyApplication().getDbHelper().getStudyDataDao().countOf();
        } catch (SQLException e) {
            // A database error leaves count at 0; the user is told of the error, not of no data.
            logger.info("Database problem while fetching studyData" + e.toString());
            messageId = R.string.dialog_message_data_export_unexpectederror;
        }
        // Example: 12 stored rows open TSExportStudyDataPreviewActivity, while 0 rows, or an
        // SQLException, show the dialog with the message chosen above.
        if (count > 0) {
            Intent intent = new Intent(getMainActivity(), TSExportStudyDataPreviewActivity.class);
            startActivity(intent);
        } else {
            // The no-data (or error) dialog has only an OK button, which closes it and clears the field.
            dialog = new TSCustomDialog(getMainActivity(), false, getString(R.string.timestudy), getString(messageId), getString(R.string.dialog_ok), new View.OnClickListener() {  
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    dialog = null;
                }
            }, null, null);
            dialog.show();
        }
    }
    
    /**
     * Method to show export configuration dialog
     */
    private void showExportConfigDialog() {
        // The message is null here; the OK handler later reads the file name from the dialog's
        // dlg_user_input EditText, so the dialog must contain that view.
        dialog = new TSCustomDialog(getMainActivity(), false, getString(R.string.timestudy), null, getString(R.string.dialog_ok), new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    getMainActivity().getMyApplication().playSound(1);
                    String expConfigFileName = 
                            ((EditText) dialog.findViewById(R.id.dlg_user_input)).getText().toString();
                    // A blank or whitespace-only name, such as three spaces that trim to length 0,
                    // only closes the dialog and nothing is exported.
                    if (null == expConfigFileName || expConfigFileName.trim().length() <= 0) {
                        dialog.dismiss();
                        dialog = null;
                    } else {
                        // The field is cleared before exportConfigFile runs because that call
                        // stores its own follow-up dialog in the same field; clearing it
                        // afterwards would drop that new dialog, and its handlers would then call
                        // dismiss on null. The name is passed on untrimmed.
                        dialog.dismiss();
                        dialog = null;
                        exportConfigFile(expConfigFileName);
                    }
                }
            }, getString(R.string.dialog_cancel), new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    getMainActivity().getMyApplication().playSound(1);
                    dialog.dismiss();
                    dialog = null;
                }
            }, true, "Text");
        dialog.show();
    }
    
    
    /**
     * Method to export configuration file
     * @param expConfigFileName
     */
    private void exportConfigFile(String expConfigFileName) {
        try {
            // TSAndroidUtility.getMediaFilePath resolves the typed name into a full path for the
            // config-export media type.
            String filePath = 
                    TSAndroidUtility.getMediaFilePath(getMainActivity(), 
                            expConfigFileName, -1, TSMacros.TS_MEDIA_TYPE_CONFIG_EXPORT);
            File configFile = new File(filePath);
            boolean exportedToFile = false;
            
            // Only a name with no existing file gets exported; an existing file is left untouched
            // and the user is told it already exists.
            if (!configFile.exists()) {
                // Parent folders are created first because createNewFile throws when the directory
                // is missing. If they still cannot be created, that exception ends the export with
                // the error dialog shown below.
                configFile.getParentFile().mkdirs();
                configFile.createNewFile();
                // exportConfiguration fills the new empty file and returns true only if the
                // database reads and the write all succeeded.
                exportedToFile = exportConfiguration(configFile);
                
                if (exportedToFile) {
                    // On success the user is asked whether to email the new file.
                    showEmailExportDialog(configFile);
                } else {
                    // The file created above is removed, so a retry with the same name can export.
                    configFile.delete();
                    showExportErrorDialog();
                }
                
            } else {
                dialog = new TSCustomDialog(getMainActivity(), true, getString(R.string.timestudy), getString(R.string.dialog_message_file_exists), getString(R.string.dialog_ok), new View.OnClickListener() {  
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }, null, null);
                dialog.show();
            }
        } catch (Exception exception) {
            // Any exception in this method, including from createNewFile, is logged and the user
            // is told that the export failed.
            logger.error("Exception when exportConfigFile.", exception);
            showExportErrorDialog();
        }
    }
    
    /** The export failed: OK only closes the dialog. */
    private void showExportErrorDialog() {
        dialog = new TSCustomDialog(getMainActivity(), false, getString(R.string.timestudy), getString(R.string.dialog_message_data_export_unexpectederror), getString(R.string.dialog_ok), new View.OnClickListener() {  
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog = null;
            }
        }, null, null);
        dialog.show();
    }

    /**
     * Method to create TSConfigData object
     * @return
     */
    private TSConfigData createTSConfigData() {
        // Builds the configuration as objects rather than XML text. A null or empty list from
        // either builder leaves that setter uncalled, so an empty database gives a TSConfigData
        // with neither list set.
        TSConfigData configData = new TSConfigData();
        List<TSElementInfo> elemInfos = createElements();
        if (elemInfos != null && elemInfos.size() > 0) {
            configData.setTsElementInfos(elemInfos);
        }
        List<TSTransInfo> transInfos = createTransactions();
        if (transInfos != null && transInfos.size() > 0) {
            configData.setTsTransInfos(transInfos);
        }
        return configData;
    }
    
    /**
     * Method to create list of elements
     * @return
     */
    private List<TSElementInfo> createElements() {
        // Stays null when there are no elements; after an exception it holds whatever infos were
        // added before the failure, because the catch falls through to the final return.
        List<TSElementInfo> elemInfos = null;
        try {
            List<TSElement> elements = 
                          getMainActivity().getMyApplication().getDbHelper().getElementDao().queryForAll();
            if (elements != null && elements.size() > 0) {
                elemInfos = new ArrayList<TSElementInfo>();
                for (TSElement element : elements) {
                    TSElementInfo elemInfo = new TSElementInfo();
                    elemInfo.setTsElementID(element.getElementId());
                    elemInfo.setTsElementName(element.getElemName());
                    elemInfo.setTsElementTextToShow(element.getElemTextToShow());
                    elemInfo.setTsElementType(element.getElemType());
                    
                    // Attribute links are fetched one query per element, matching the ELEM_ID
                    // column against the element object.
                    List<TSElementAttr> elemAttrs = 
                                    getMainActivity().getMyApplication()
                                    .getDbHelper().getElementAttrDao().queryForEq("ELEM_ID", element);
                    if (elemAttrs != null && elemAttrs.size() > 0) {
                        List<TSElementAttributeInfo> elemAttrInfos = new ArrayList<TSElementAttributeInfo>();
                        for (TSElementAttr elemAttr: elemAttrs) {
                            TSElementAttributeInfo elemAttrInfo = new TSElementAttributeInfo();
                            TSAttribute attribute = elemAttr.getAttributeId();
                            // The linked attribute is reloaded through the attribute DAO before
                            // its fields are copied into the info object.
                            getMainActivity().getMyApplication().getDbHelper().getAttributeDao().refresh(attribute);
                            elemAttrInfo.setTsAttrID(attribute.getAttrId());
                            elemAttrInfo.setTsAttrName(attribute.getAttrName());
                            elemAttrInfo.setTsAttrTextToShow(attribute.getAttrTextToShow());
                            elemAttrInfo.setTsAttrType(attribute.getAttrType());
                            elemAttrInfo.setTsAttrCaptureAt(attribute.getAttrCaptureAt());
                            elemAttrInfo.setTsAttrValueType(attribute.getAttrValueType());
                            // Unlike the XML writer, this copies every linked attribute whatever
                            // its type, and adds choice values whenever the value type is Choices,
                            // ignoring case; a null value type throws here and ends the whole
                            // build in the catch.
                            if (attribute.getAttrValueType().equalsIgnoreCase("Choices")) {
                                List<TSAttributeValueChoice> attrValueChoices = 
                                            getMainActivity().getMyApplication()
                                                .getDbHelper().getAttributeValueChoiceDao().queryForEq("ATTR_ID", attribute);
                                if (attrValueChoices != null && attrValueChoices.size() > 0) {
                                    List<TSAttrChoiceValues> attrChoiceValues = new ArrayList<TSAttrChoiceValues>();
                                    for (TSAttributeValueChoice attrValChoice : attrValueChoices) {
                                        TSAttrChoiceValues attrChoiceValue = new TSAttrChoiceValues();
                                        attrChoiceValue.setTSAttrChoiceValue(attrValChoice.getAttrChoiceValue());
                                        attrChoiceValues.add(attrChoiceValue);
                                    }
                                    elemAttrInfo.setAttrChoiceValues(attrChoiceValues);
                                }
                            }
                            elemAttrInfos.add(elemAttrInfo);
                        }
                        elemInfo.setAttributeInfos(elemAttrInfos);
                    }
                    // Every element info is added even when the element has no attributes, in
                    // which case setAttributeInfos is never called for it.
                    elemInfos.add(elemInfo);
                }
                return elemInfos;
            }
        } catch (Exception exception) {
            // Only the message is logged, without the exception or its stack trace.
            logger.error("Exception when createElements");
        }
        
        return elemInfos;
    }
    
    /**
     * Method to create list of transactions
     * @return
     */
    private List<TSTransInfo> createTransactions() {
        // Follows the same rules as the no-argument createElements: null when there are no
        // transactions, and a partial list after an exception.
        List<TSTransInfo> transInfos = null;
      
        try {
            List<TSTransaction> transactions = 
                        getMainActivity().getMyApplication().getDbHelper().getTransactionDao().queryForAll();
            if (transactions != null && transactions.size() > 0) {
                transInfos = new ArrayList<TSTransInfo>();
                for (TSTransaction transaction : transactions) {
                    TSTransInfo transInfoXml = new TSTransInfo();
                    transInfoXml.setTsTransID(transaction.getTranId());
                    transInfoXml.setTsTransName(transaction.getTranName());
                    transInfoXml.setTsTransCaptureMode(transaction.getTranTimeCaptureMode());
                    // Elements and attributes of a transaction are matched on TRAN_ID using the
                    // transaction's ID value, one query each per transaction.
                    List<TSTransactionElem> transElems = 
                                getMainActivity().getMyApplication()
                                .getDbHelper().getTransactionElemDao().queryForEq("TRAN_ID", transaction.getTranId());
                    if (transElems != null && transElems.size() > 0) {
                        List<TSElem> elemXmls = new ArrayList<TSElem>();
                        for (TSTransactionElem transElem : transElems) {
                            TSElem elemXml = new TSElem();
                            // Each TSElem keeps only the referenced element's ID and that
                            // element's sequence number within this transaction.
                            elemXml.setId(transElem.getElementId().getElementId());
                            elemXml.setSeq(transElem.getTransElemSequence());
                            elemXmls.add(elemXml);
                        }
                        transInfoXml.setTsElems(elemXmls);
                    }
                    
                    List<TSTransactionAttr> transAttrs = 
                            getMainActivity().getMyApplication()
                                .getDbHelper().getTransactionAttrDao().queryForEq("TRAN_ID", transaction.getTranId());
                    if (transAttrs != null && transAttrs.size() > 0) {
                        List<TSTransAttributeInfo> transAttrInfoXmls = new ArrayList<TSTransAttributeInfo>();
                        for (TSTransactionAttr transAttr : transAttrs) {
                            TSAttribute attribute = transAttr.getAttributeId();
                            getMainActivity().getMyApplication().getDbHelper().getAttributeDao().refresh(attribute);
                            TSTransAttributeInfo transAttrInfoXml = new TSTransAttributeInfo();
                            transAttrInfoXml.setTsAttrID(attribute.getAttrId());
                            transAttrInfoXml.setTsAttrName(attribute.getAttrName());
                            transAttrInfoXml.setTsAttrTextToShow(attribute.getAttrTextToShow());
                            transAttrInfoXml.setTsAttrType(attribute.getAttrType());
                            transAttrInfoXml.setTsAttrCaptureAt(attribute.getAttrCaptureAt());
                            transAttrInfoXml.setTsAttrValueType(attribute.getAttrValueType());
                            // As in the element builder, every attribute is copied regardless of
                            // its type, and choice values are added only for a Choices value type.
                            if (attribute.getAttrValueType().equalsIgnoreCase("Choices")) {
                                List<TSAttributeValueChoice> attrValueChoices = 
                                        getMainActivity().getMyApplication()
                                            .getDbHelper().getAttributeValueChoiceDao().queryForEq("ATTR_ID", attribute);
                                if (attrValueChoices != null && attrValueChoices.size() > 0) {
                                    List<TSAttrChoiceValues> attrChoiceValues = new ArrayList<TSAttrChoiceValues>();
                                    for (TSAttributeValueChoice attrValChoice : attrValueChoices) {
                                        TSAttrChoiceValues attrChoiceValue = new TSAttrChoiceValues();
                                        attrChoiceValue.setTSAttrChoiceValue(attrValChoice.getAttrChoiceValue());
                                        attrChoiceValues.add(attrChoiceValue);
                                    }
                                    transAttrInfoXml.setTsAttrChoiceValues(attrChoiceValues);
                                }
                            }
                            transAttrInfoXmls.add(transAttrInfoXml);
                        }
                        transInfoXml.setTsTransAttributeInfos(transAttrInfoXmls);
                    }
                    transInfos.add(transInfoXml);
                }
                return transInfos;
            }
        } catch (Exception exception) {
            // Logged at info level, without the exception itself.
            logger.info("Exception when createTransactions");
        }
        return transInfos;
    }
    
    /**
     * Method to show email export dialog 
     * @param configFile 
     * 
     */
    private void showEmailExportDialog(final File configFile) {
        // Yes sends the file and No only closes the dialog; configFile is final so that the Yes
        // handler can reach it.
        dialog = new TSCustomDialog(getMainActivity(),  false, getString(R.string.timestudy),
                getString(R.string.dialog_message_export_config), getString(R.string.dialog_yes),
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The basic email intent gets only the export subject; the other arguments are
                // left null or false.
                Intent emailIntent = TSAndroidUtility.createBasicEmailIntent(getActivity(), null, getString(R.string.subject_email_export_config), null, false, false, null);
                // The file is attached by file URI as EXTRA_STREAM, and the type is set after the
                // intent is built, so the attachment goes out as generic binary data.
                emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(configFile));
                emailIntent.setType("application/octet-stream");
                startActivity(emailIntent);
                
                // The dialog is dismissed only after the email activity has been started.
                dialog.dismiss();
                dialog = null;
            }
        }, getString(R.string.dialog_no), new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog = null;
            }
        });
        dialog.show();
    }
    
    /**
     * Method to export the configuration as XML into the given file
     * @param configFile
     */
    private boolean exportConfiguration(File configFile) {
        // The whole document is built in memory first and written only if both builders succeed,
        // so a database failure never leaves a half-written file. An empty database still
        // succeeds, giving just the declaration and an empty TSConfigData root.
        StringBuffer configBuffer = new StringBuffer(); 

        // Create root node
        configBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        // No line breaks are appended anywhere, so the exported file is a single line of XML.
        configBuffer.append("<TSConfigData>");
        
        // Create Elements if any of TimeStudy module
        boolean isSuccess = createElements(configBuffer);
        
        // Create Transactions if any of TimeStudy module
        if (isSuccess) {
            // Transactions are skipped once the elements fail; the root tag is still closed below,
            // but the buffer is then thrown away unwritten.
            isSuccess = createTransactions(configBuffer);
        }
        
        // Close root node
        configBuffer.append("</TSConfigData>");
        
        // Example: if the elements succeed and the transaction query throws, isSuccess is false
        // and nothing reaches the file, which exportConfigFile then deletes.
        if (isSuccess) {
            BufferedWriter bufferWriter = null;
            try {
                // The buffered writer is flushed and closed here; a write error turns the result
                // into false and the writer is closed all the same.
                bufferWriter = new BufferedWriter(new FileWriter(configFile));
                // FileWriter uses the platform default charset, which on Android is UTF-8 and
                // matches the encoding named in the declaration.
                bufferWriter.write(configBuffer.toString());
                bufferWriter.flush();
                bufferWriter.close();
            } catch (Exception exception) {
                isSuccess = false;
                try {
                    if (bufferWriter != null) {
                        bufferWriter.close();
                    }
                } catch (Exception closeException) {
                    // Nothing more can be done with a writer that fails to close.
                }
            }
        }
        // True only when the elements, the transactions and the file write all completed.
        return isSuccess;
    }
    
    /**
     * Escapes a value for use as XML text; null stays null
     */
    private static String xmlEscape(Object value) {
        // TextUtils.htmlEncode turns ampersands, angle brackets and both quote marks into
        // entities, so "A&B" becomes "A&amp;B". A null result passed to a %s format prints as the
        // text null.
        return value == null ? null : TextUtils.htmlEncode(value.toString());
    }
    
    /**
     * Method to create element tag
     * @return
     */
    private boolean createElements(StringBuffer configBuffer) {
        // Appends the TSElements part to the shared buffer and returns true once the reads finish,
        // even when there are no elements. An exception returns false and leaves any tags already
        // appended in the buffer.
        boolean isSuccess = false;
      
        try {
            List<TSElement> elements = 
                            getMainActivity().getMyApplication().getDbHelper().getElementDao().queryForAll();
            // With no elements the TSElements wrapper is left out entirely rather than written
            // empty.
            if (elements != null && elements.size() > 0) {
                // Open TSElements tag
                configBuffer.append("<TSElements>");
                
                // Example: element 3 named "Cut & weld" starts as
                // <TSElementInfo><TSElementID>3</TSElementID><TSElementName>Cut &amp;
                // weld</TSElementName> and so on; its attributes and closing tag are added below.
                for (TSElement element : elements) {
                    // Create element tags
                    configBuffer.append(String.format("<TSElementInfo><TSElementID>%d</TSElementID><TSElementName>%s</TSElementName><TSElementTextToShow>%s</TSElementTextToShow><TSElementType>%s</TSElementType>", 
                            element.getElementId(), xmlEscape(element.getElemName()), 
                            xmlEscape(element.getElemTextToShow()), xmlEscape(element.getElemType())));
                    
                    // Attribute links are fetched one query per element, matching ELEM_ID against
                    // the element object.
                    List<TSElementAttr> elemAttrs = 
                                                    getMainActivity().getMyApplication()
                                                    .getDbHelper().getElementAttrDao().queryForEq("ELEM_ID", element);
                    if (elemAttrs != null && elemAttrs.size() > 0) {
                        // Open TSElementAttributes
                        configBuffer.append("<TSElementAttributes>");
                        
                        for (TSElementAttr elemAttr: elemAttrs) {
                            TSAttribute attribute = elemAttr.getAttributeId();
                            // refresh to get original value else ID will be returned
                            getMainActivity().getMyApplication().getDbHelper().getAttributeDao().refresh(attribute);
                            // Only two attribute types are written, both compared ignoring case.
                            // User Entered is written with capture point and value type, and
                            // Static with just ID, name, text and type. Links whose attribute has
                            // any other type are left out, and a null type throws, which fails the
                            // whole export.
                            if (attribute.getAttrType().equalsIgnoreCase("User Entered")) {
                                
                                // A Choices value type leaves the TSElementAttributeInfo tag open
                                // so the choice list can be nested inside it before the tag is
                                // closed below.
                                if (attribute.getAttrValueType().equalsIgnoreCase("Choices")) {
                                    configBuffer.append(String.format(
                                            "<TSElementAttributeInfo><TSAttrID>%d</TSAttrID><TSAttrName>%s</TSAttrName><TSAttrTextToShow>%s</TSAttrTextToShow><TSAttrType>%s</TSAttrType><TSAttrCaptureAt>%s</TSAttrCaptureAt><TSAttrValueType>%s</TSAttrValueType>",
                                            attribute.getAttrId(), 
                                            xmlEscape(attribute.getAttrName()), 
                                            xmlEscape(attribute.getAttrTextToShow()), 
                                            xmlEscape(attribute.getAttrType()),
                                            xmlEscape(null != attribute.getAttrCaptureAt() ? attribute.getAttrCaptureAt() : ""),
                                            xmlEscape(attribute.getAttrValueType())));
                                    // Choice values are looked up by ATTR_ID against the attribute
                                    // object; when none are found, the attribute still closes,
                                    // just without a TSAttrChoiceValues block.
                                    List<TSAttributeValueChoice> attrValueChoices = 
                                                                    getMainActivity().getMyApplication()
                                                                        .getDbHelper().getAttributeValueChoiceDao().queryForEq("ATTR_ID", attribute);
                                    if (attrValueChoices != null && attrValueChoices.size() > 0) {
                                        // Open TSAttrChoiceValues
                                        configBuffer.append("<TSAttrChoiceValues>");
                                        
                                        for (TSAttributeValueChoice attrValChoice : attrValueChoices) {
                                            configBuffer.append(String.format(
                                                    "<TSAttrChoiceValue>%s</TSAttrChoiceValue>", 
                                                    xmlEscape(attrValChoice.getAttrChoiceValue())));
                                        }
                                        // Close TSAttrChoiceValues
                                        configBuffer.append("</TSAttrChoiceValues>");
                                    }
                                    configBuffer.append("</TSElementAttributeInfo>");
                                } else {
                                    // A null capture point is replaced by an empty string before
                                    // escaping, so it writes an empty TSAttrCaptureAt tag; the
                                    // other text fields have no such fallback.
                                    configBuffer.append(String.format(
                                            "<TSElementAttributeInfo><TSAttrID>%d</TSAttrID><TSAttrName>%s</TSAttrName><TSAttrTextToShow>%s</TSAttrTextToShow><TSAttrType>%s</TSAttrType><TSAttrCaptureAt>%s</TSAttrCaptureAt><TSAttrValueType>%s</TSAttrValueType></TSElementAttributeInfo>",
                                            attribute.getAttrId(), 
                                            xmlEscape(attribute.getAttrName()), 
                                            xmlEscape(attribute.getAttrTextToShow()), 
                                            xmlEscape(attribute.getAttrType()),
                                            xmlEscape(null != attribute.getAttrCaptureAt() ? attribute.getAttrCaptureAt() : ""),
                                            xmlEscape(attribute.getAttrValueType())));
                                }
                            } else if (attribute.getAttrType().equalsIgnoreCase("Static")) {
                                // Static attributes carry no capture point or value type tags.
                                configBuffer.append(String.format(
                                        "<TSElementAttributeInfo><TSAttrID>%d</TSAttrID><TSAttrName>%s</TSAttrName><TSAttrTextToShow>%s</TSAttrTextToShow><TSAttrType>%s</TSAttrType></TSElementAttributeInfo>",
                                        attribute.getAttrId(), 
                                        xmlEscape(attribute.getAttrName()), 
                                        xmlEscape(attribute.getAttrTextToShow()), 
                                        xmlEscape(attribute.getAttrType())));
                            }
                       }              
                        // Close TSElementAttributes
                        configBuffer.append("</TSElementAttributes>");
                    }
                    // Every element is closed here whether or not it had attributes, keeping the
                    // nesting balanced.
                    configBuffer.append("</TSElementInfo>");

                }
                
                // Close TSElements tag
                configBuffer.append("</TSElements>");
            }
            // Also reached when there are no elements, so an empty element table counts as
            // success.
            isSuccess = true;
        } catch (Exception exception) {
            logger.error("Exception when createElements", exception);
        }
        return isSuccess;
    }
    
    /**
     * Method to create transaction tag
     * @return
     */
    private boolean createTransactions(StringBuffer configBuffer) {
        // Appends the TSTransactions part with the same success rules as createElements;
        // exportConfiguration calls it after createElements, so elements come first in the file.
        boolean isSuccess = false;
      
        try {
            List<TSTransaction> transactions = 
                            getMainActivity().getMyApplication().getDbHelper().getTransactionDao().queryForAll();
            // No transactions means no TSTransactions wrapper at all.
            if (transactions != null && transactions.size() > 0) {
                // Open TSTransactions tag
                configBuffer.append("<TSTransactions>");
                
                for (TSTransaction transaction : transactions) {
                    // Create Transaction tags
                    configBuffer.append(String.format("<TSTransInfo><TSTransID>%d</TSTransID><TSTransName>%s</TSTransName><TSTransCaptureMode>%s</TSTransCaptureMode>", 
                                    transaction.getTranId(), xmlEscape(transaction.getTranName()), 
                                    xmlEscape(transaction.getTranTimeCaptureMode())));
                    // Element links are matched on TRAN_ID using the transaction's ID value,
                    // whereas the element queries pass the element object itself.
                    List<TSTransactionElem> transElems = 
                                                getMainActivity().getMyApplication()
                                                .getDbHelper().getTransactionElemDao().queryForEq("TRAN_ID", transaction.getTranId());
                    if (transElems != null && transElems.size() > 0) {
                        // Open transactionelements tag
                        configBuffer.append("<TSTransElements>");
                        
                        // Each link becomes a self-closing tag with ID and Seq attributes; element
                        // 4 at sequence 2 gives <TSElem ID = "4" Seq= "2"/>.
                        for (TSTransactionElem transElem : transElems) {
                            // Create transaction element tag
                            configBuffer.append(String.format("<TSElem ID = \"%d\" Seq= \"%d\"/>", 
                                    transElem.getElementId().getElementId(), transElem.getTransElemSequence()));
                        }
                        // Close transactionelements tag
                        configBuffer.append("</TSTransElements>");
                    }
                    
                    // The transaction's attribute links are also matched on TRAN_ID by ID value.
                    List<TSTransactionAttr> transAttrs = 
                                                getMainActivity().getMyApplication()
                                                .getDbHelper().getTransactionAttrDao().queryForEq("TRAN_ID", transaction.getTranId());
                    if (transAttrs != null && transAttrs.size() > 0) {
                        // Open transactionattributes
                        configBuffer.append("<TSTransAttributes>");
                        
                        for (TSTransactionAttr transAttr : transAttrs) {
                            TSAttribute attribute = transAttr.getAttributeId();
                            // The attribute is reloaded through its DAO so that its type and names
                            // can be read below.
                            getMainActivity().getMyApplication().getDbHelper().getAttributeDao().refresh(attribute);
                            // Same type rules as in createElements: only User Entered and Static
                            // are written, compared ignoring case, and other types are skipped.
                            if (attribute.getAttrType().equalsIgnoreCase("User Entered")) {
                                if (attribute.getAttrValueType().equalsIgnoreCase("Choices")) {
                                    configBuffer.append(String.format(
                                            "<TSTransAttributeInfo><TSAttrID>%d</TSAttrID><TSAttrName>%s</TSAttrName><TSAttrTextToShow>%s</TSAttrTextToShow><TSAttrType>%s</TSAttrType><TSAttrCaptureAt>%s</TSAttrCaptureAt><TSAttrValueType>%s</TSAttrValueType>", 
                                            attribute.getAttrId(), 
                                            xmlEscape(attribute.getAttrName()), 
                                            xmlEscape(attribute.getAttrTextToShow()), 
                                            xmlEscape(attribute.getAttrType()),
                                            xmlEscape(null != attribute.getAttrCaptureAt() ? attribute.getAttrCaptureAt() : ""),
                                            xmlEscape(attribute.getAttrValueType())));
                                    if (attribute.getAttrValueType().equalsIgnoreCase("Choices")) {
                                        List<TSAttributeValueChoice> attrValueChoices = 
                                                                        getMainActivity().getMyApplication()
                                                                            .getDbHelper().getAttributeValueChoiceDao().queryForEq("ATTR_ID", attribute);
                                        // With no choice values, the attribute tag is still closed
                                        // below, without a TSAttrChoiceValues block.
                                        if (attrValueChoices != null && attrValueChoices.size() > 0) {
                                            // Open attrchoicevalues
                                            configBuffer.append("<TSAttrChoiceValues>");
                                            
                                            for (TSAttributeValueChoice attrValChoice : attrValueChoices) {
                                                configBuffer.append(String.format(
                                                        "<TSAttrChoiceValue>%s</TSAttrChoiceValue>", 
                                                        xmlEscape(attrValChoice.getAttrChoiceValue())));
                                            }
                                            // Close attrchoicevalues
                                            configBuffer.append("</TSAttrChoiceValues>");
                                        }
                                    }
                                    // Closes the tag that was left open for the choice list.
                                    configBuffer.append("</TSTransAttributeInfo>");
                                } else {
                                    configBuffer.append(String.format(
                                            "<TSTransAttributeInfo><TSAttrID>%d</TSAttrID><TSAttrName>%s</TSAttrName><TSAttrTextToShow>%s</TSAttrTextToShow><TSAttrType>%s</TSAttrType><TSAttrCaptureAt>%s</TSAttrCaptureAt><TSAttrValueType>%s</TSAttrValueType></TSTransAttributeInfo>", 
                                            attribute.getAttrId(), 
                                            xmlEscape(attribute.getAttrName()), 
                                            xmlEscape(attribute.getAttrTextToShow()), 
                                            xmlEscape(attribute.getAttrType()),
                                            xmlEscape(null != attribute.getAttrCaptureAt() ? attribute.getAttrCaptureAt() : ""),
                                            xmlEscape(attribute.getAttrValueType())));
                                }
                            } else if (attribute.getAttrType().equalsIgnoreCase("Static")) {
                                // Static attributes leave out the capture point and value type.
                                configBuffer.append(String.format(
                                            "<TSTransAttributeInfo><TSAttrID>%d</TSAttrID><TSAttrName>%s</TSAttrName><TSAttrTextToShow>%s</TSAttrTextToShow><TSAttrType>%s</TSAttrType></TSTransAttributeInfo>",
                                            attribute.getAttrId(), 
                                            xmlEscape(attribute.getAttrName()), 
                                            xmlEscape(attribute.getAttrTextToShow()), 
                                            xmlEscape(attribute.getAttrType())));

                            }
                        }
                        // Close transactionattributes tag
                        configBuffer.append("</TSTransAttributes>");
                    }
                    // Close TSTransInfo tag
                    configBuffer.append("</TSTransInfo>");
                }
                // Close TSTransactions tag
                configBuffer.append("</TSTransactions>");
            }
            // An empty transaction table also counts as success.
            isSuccess = true;
        } catch (Exception exception) {
            logger.error("Exception when createTransactions", exception);
        }
        return isSuccess;
    }
        
}
