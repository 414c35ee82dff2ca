/*
 * Runs a registration check and, when the registration record allows it, prepares study data for
 * export by email, all within one AsyncTask. onPreExecute shows a blocking progress dialog.
 * doInBackground loads the registration record from the application or from shared preferences,
 * asks the server for a fresh status when online, and passes the result to exportIfVerified, which
 * sets canExport, builds the email intent and persists the record. onPostExecute then shows a
 * status dialog whose listener either launches that intent or offers registration. The fields
 * below carry state from the background step to the dialog and its listener, so each instance
 * serves a single run.
 */
package com.priralor.timestudy.android.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;

import com.priralor.timestudy.android.R;
import com.priralor.timestudy.android.activities.TSAbstractActivity;
import com.priralor.timestudy.android.activities.TSExportStudyDataPreviewActivity;
import com.priralor.timestudy.android.activities.TSRegistrationActivity;
import com.priralor.timestudy.android.domain.TSStudyData;
import com.priralor.timestudy.android.utility.TSAndroidUtility;
import com.priralor.timestudy.android.utility.TSConstants;
import com.priralor.timestudy.android.utility.TSMacros;
import com.priralor.timestudy.android.utility.TSNetworkUtility;
import com.priralor.timestudy.android.utility.TSRegistrationInfo;
import com.priralor.timestudy.android.views.TSAlertDialog;
import com.priralor.timestudy.android.xml.TSAppRegResponse;
import com.priralor.timestudy.android.xml.TSAppRegistrationCheckRequest;
import com.priralor.timestudy.android.xml.TSAppRegistrationCheckResponse;
import com.priralor.timestudy.android.xml.TSDeviceInfo;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressLint("SimpleDateFormat")
public class TSCheckRegAndExportTask extends AsyncTask<Void, Integer, TSRegistrationInfo> {
    private static Logger logger = LoggerFactory.getLogger(TSCheckRegAndExportTask.class);
    /**
     * Every date stored in the registration record uses this pattern, interpreted in GMT through
     * saveSDF.
     */
    private static String SAVE_DATE_FORMAT = "MM/dd/yyyy HH:mm:ss";
    private static String TIMEZONE_GMT = "GMT";
    private TSNetworkUtility tsNetworkUtility = null;
    private List<TSStudyData> exportStudyDataList = null;
    private ProgressDialog progressDialog = null;
    private TSAbstractActivity tsAbstractActivity = null;
    private SimpleDateFormat saveSDF = null;
    /**
     * The record this run works on: loaded at the start of doInBackground, possibly replaced from
     * the server reply, then modified in place by the grace-period bookkeeping.
     */
    private TSRegistrationInfo latestRegInfo = null;
    private boolean isNetworkAvailable = false;
    /**
     * Set only by exportIfVerified; showExportStatusDialog reads it to choose between the export
     * result messages and the status-based ones.
     */
    private boolean canExport = false;
    /**
     * Set to true by showExportStatusDialog for status 50, 90 or 00, so that the positive button
     * then leads to registration.
     */
    private boolean needAppRegistration = false;
    /**
     * Stays null unless an export was allowed and the export file was created; a non-null value is
     * what makes the positive button open the email app.
     */
    private Intent exportDataEmailIntent = null;
    /**
     * Written from the server reply in the background and overwritten in onPostExecute before the
     * dialog appears, so the listener always sees the final code.
     */
    private String statusCode = null;
    private DialogInterface.OnClickListener exportStatusDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // An available export takes priority over any registration prompt.
                if (exportDataEmailIntent != null) {
                    tsAbstractActivity.startActivityForResult(exportDataEmailIntent, TSConstants.REQUEST_CODE_EMAIL_STUDYDATA);
                } else if (!statusCode.equalsIgnoreCase("10") && !statusCode.equalsIgnoreCase("01") && needAppRegistration) {
                    // Connectivity is checked again at click time, because it may have changed
                    // since doInBackground ran.
                    if (tsAbstractActivity.getInternetConnectivity()) {
                        Intent appRegIntent = new Intent(tsAbstractActivity, TSRegistrationActivity.class);
                        // The registration token is passed under the extra name "deviceID".
                        appRegIntent.putExtra("deviceID", latestRegInfo.getRegistrationToken());
                        tsAbstractActivity.startActivity(appRegIntent);
                    } else {
                        TSAlertDialog noNetworkDialog = new TSAlertDialog(tsAbstractActivity, true, null, tsAbstractActivity.getString(R.string.dialog_message_no_network),
                                null, null, null);
                        noNetworkDialog.show();
                    }
                }
            } else {
                // Negative button: nothing is launched, and no state changes.
                logger.debug("Negative Button selected.No Action here.");
            }
        }
    };

    public TSCheckRegAndExportTask(TSAbstractActivity tsAbstractActivity, TSNetworkUtility tsNetworkUtility, List<TSStudyData> exportStudyDataList) {
        this.tsAbstractActivity = tsAbstractActivity;
        this.tsNetworkUtility = tsNetworkUtility;
        this.exportStudyDataList = exportStudyDataList;
        this.saveSDF = new SimpleDateFormat(SAVE_DATE_FORMAT);
        // The pattern carries no zone, so GMT is fixed here to make stored strings comparable
        // across device time zones.
        this.saveSDF.setTimeZone(TimeZone.getTimeZone(TIMEZONE_GMT));
    }

    protected TSRegistrationInfo doInBackground(Void... params) {
        isNetworkAvailable = tsAbstractActivity.getInternetConnectivity();
        // The record cached in the application takes precedence; shared preferences are only read
        // when the cache is empty.
        latestRegInfo = tsAbstractActivity.getMyApplication().getRegistrationInfo();
        if (latestRegInfo == null) {
            latestRegInfo = readRegistrationInfoFromPrefernce();
        }
        // Offline, the loaded record is cached as it is and judged later against its stored grace
        // counters.
        if (!isNetworkAvailable) {
            tsAbstractActivity.getMyApplication().setRegistrationInfo(latestRegInfo);
        } else {
            TSAppRegistrationCheckRequest appRegistrationCheckRequest = new TSAppRegistrationCheckRequest();
            appRegistrationCheckRequest.setDeviceInfo(tsNetworkUtility.getTSDeviceService().getDeviceInfo());
            appRegistrationCheckRequest.setVersion("1.0");
            try {
                TSAppRegistrationCheckResponse appRegistrationCheckResponse = (TSAppRegistrationCheckResponse) tsNetworkUtility.sendTSAppXmlMessage(appRegistrationCheckRequest,
                        TSAppRegistrationCheckRequest.class, TSAppRegistrationCheckResponse.class);
                TSAppRegResponse appRegResponse = appRegistrationCheckResponse.getResponse();
                // If the reply carries no response element, latestRegInfo keeps the loaded record
                // and the statusCode field stays unchanged.
                if (appRegResponse != null) {
                    statusCode = appRegResponse.getStatusCode();
                    TSRegistrationInfo updatedRegInfo = prepareRegistrationInfoFromResponse(latestRegInfo, appRegResponse, appRegistrationCheckResponse.getDeviceInfo());
                    latestRegInfo = updatedRegInfo;
                }
            } catch (Exception e) {
                logger.error("Exception in checkRegRequest.", e);
                if (latestRegInfo == null) {
                    latestRegInfo = new TSRegistrationInfo();
                }
                // Code 01 matches none of the export branches, so nothing is exported or saved,
                // and the dialog shows the unexpected-error message.
                latestRegInfo.setStatusCode("01");
            }
        }
        // Runs on the background thread, so building the export file and the email intent happens
        // off the UI thread.
        exportIfVerified(latestRegInfo, isNetworkAvailable);
        return latestRegInfo;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showConnectingToServerDialog();
    }

    @Override
    protected void onPostExecute(TSRegistrationInfo registrationInfo) {
        super.onPostExecute(registrationInfo);
        dismissConnectingDialog();
        // The dialog is driven by the final record's code, which may differ from the server's code
        // when the request failed (01).
        statusCode = registrationInfo.getStatusCode();
        showExportStatusDialog(statusCode, exportDataEmailIntent);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Without this, a cancelled run would leave the non-cancelable progress dialog on screen.
        dismissConnectingDialog();
    }

    /**
     * Sets canExport and exportDataEmailIntent from the status code and the grace counters, then
     * persists the record for selected codes. Codes outside the listed sets leave canExport false.
     */
    private void exportIfVerified(TSRegistrationInfo registrationInfo, boolean networkAvailable) {
        String statusCode = registrationInfo.getStatusCode();
        if (isNetworkAvailable) {
            // Online, code 10 exports directly without touching the grace counters; 95 and 99 have
            // to pass the grace check, and each export they allow uses up grace allowance.
            if (statusCode.equals("10")) {
                canExport = true;
                exportDataEmailIntent = getExportedFileEmailIntent();
            } else if (statusCode.equals("00") || statusCode.equals("50") || statusCode.equals("90")) {
                canExport = false;
            } else if (statusCode.equals("95") || statusCode.equals("99")) {
                if (isInGracePeriod(statusCode, registrationInfo)) {
                    canExport = true;
                    exportDataEmailIntent = updateGracePeriodAndGetEmailIntent();
                }
            }
        } else {
            // Offline, even a stored 10 is treated like 95 and 99: export is allowed only within
            // the grace limits, and each export consumes them.
            if (statusCode.equals("10") || statusCode.equals("95") || statusCode.equals("99")) {
                if (isInGracePeriod(statusCode, registrationInfo)) {
                    canExport = true;
                    exportDataEmailIntent = updateGracePeriodAndGetEmailIntent();
                }
            } else if (statusCode.equals("00") || statusCode.equals("50") || statusCode.equals("90")) {
                canExport = false;
            }
        }
        // && binds tighter than ||, so 10, 95 and 99 are always saved, while 50 and 90 are saved
        // only when online. The application cache is refreshed together with preferences.
        if (statusCode.equals("10") || statusCode.equals("95") || statusCode.equals("99") || (statusCode.equalsIgnoreCase("50") || statusCode.equalsIgnoreCase("90")) && isNetworkAvailable) {
            saveUpdatedRegInfoInPreferences();
            tsAbstractActivity.getMyApplication().setRegistrationInfo(registrationInfo);
        }
    }

    /**
     * Consumes grace allowance for one export and returns the email intent, or null when the
     * stored grace date cannot be parsed or the export file is not created.
     */
    private Intent updateGracePeriodAndGetEmailIntent() {
        Intent exportDataEmailIntent = null;
        try {
            Date currentDate = new Date();
            String lastGraceDateGMT = latestRegInfo.getGraceDateGMT();
            // First grace use: stamps today and counts one grace day.
            if (lastGraceDateGMT == null) {
                latestRegInfo.setGraceDateGMT(saveSDF.format(currentDate));
                latestRegInfo.setGraceDays(latestRegInfo.getGraceDays() - 1);
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat(SAVE_DATE_FORMAT);
                sdf.setTimeZone(TimeZone.getTimeZone(TIMEZONE_GMT));
                Date lastGraceDate = sdf.parse(lastGraceDateGMT);
                // Several exports on the same day use only one grace day; for example, graceDays 3
                // with a grace date from yesterday becomes 2, and the date becomes today.
                if (!isSameDay(lastGraceDate, currentDate)) {
                    latestRegInfo.setGraceDateGMT(saveSDF.format(currentDate));
                    latestRegInfo.setGraceDays(latestRegInfo.getGraceDays() - 1);
                }
            }
            // Each export uses one grace transaction, whether or not a day was used.
            latestRegInfo.setGraceTxnCount(latestRegInfo.getGraceTxnCount() - 1);
            exportDataEmailIntent = getExportedFileEmailIntent();
        } catch (ParseException e) {
            logger.error("exception occured.", e);
        }
        return exportDataEmailIntent;
    }

    /**
     * A null first date counts as the same day. The pattern pairs the year with the day of the
     * year (DD), which still identifies a single day. Both dates are formatted in the device's
     * default zone, not GMT.
     */
    private boolean isSameDay(Date date1, Date date2) {
        boolean equals = true;
        if (date1 != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/DD");
            equals = sdf.format(date1).equals(sdf.format(date2));
        }
        return equals;
    }

    /**
     * Export is allowed when grace days remain, grace transactions remain, and the stored expiry
     * date is absent or in the future. An unparsable stored date gives false.
     */
    private boolean isInGracePeriod(String statusCode, TSRegistrationInfo registrationInfo) {
        boolean canExport = false;
        Date expiryDate = null, lastGraceDate = null;
        try {
            String expiryDateString = registrationInfo.getExpiryDateGMT();
            String lastGraceDateGMT = registrationInfo.getGraceDateGMT();
            if (expiryDateString != null)
                expiryDate = saveSDF.parse(expiryDateString);
            Date currentDate = new Date();
            if (lastGraceDateGMT != null)
                lastGraceDate = saveSDF.parse(lastGraceDateGMT);
            // A record whose graceDays has fallen to the invalid marker may still export for the
            // rest of the day the last grace day was used. A record read from empty preferences
            // has both counters at the invalid markers: the day test passes through the null date,
            // but the transaction test below fails.
            if (registrationInfo.getGraceDays() > TSMacros.TS_PREFS_VALUE_INVALID_GRACE_DAYS || (registrationInfo.getGraceDays() == TSMacros.TS_PREFS_VALUE_INVALID_GRACE_DAYS && isSameDay(lastGraceDate, currentDate))) {
                if (registrationInfo.getGraceTxnCount() > TSMacros.TS_PREFS_VALUE_INVALID_GRACE_TXN_COUNT) {
                    // A missing expiry date does not block export.
                    if (expiryDate != null) {
                        if (expiryDate.after(currentDate)) {
                            canExport = true;
                        }
                    } else {
                        canExport = true;
                    }
                }
            }
        } catch (ParseException e) {
            // an unparsable stored date means no grace period
        }
        return canExport;
    }

    /**
     * Returns null when no export file could be created; the caller then reports the export as
     * failed.
     */
    private Intent getExportedFileEmailIntent() {
        Intent exportDataEmailIntent = null;
        // The cast requires the task to have been started from a TSExportStudyDataPreviewActivity
        // whenever an export is allowed.
        File studyDataExportFile = ((TSExportStudyDataPreviewActivity) tsAbstractActivity).prepareStudyDataExportFile(exportStudyDataList);
        if (studyDataExportFile != null) {
            exportDataEmailIntent = TSAndroidUtility.createBasicEmailIntent(tsAbstractActivity, null, tsAbstractActivity.getString(R.string.subject_email_export_data), null, false, false, null);
            // Attaches the generated file by file Uri as a generic binary stream.
            exportDataEmailIntent.setType("application/octet-stream");
            exportDataEmailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(studyDataExportFile));
        }
        return exportDataEmailIntent;
    }

    /**
     * Rebuilds the record from shared preferences. If nothing was saved, the status is 00 and both
     * grace counters hold the invalid markers, so this record is offered registration and cannot
     * export under grace.
     */
    private TSRegistrationInfo readRegistrationInfoFromPrefernce() {
        TSRegistrationInfo registrationInfo = new TSRegistrationInfo();
        SharedPreferences tsPrefs = tsAbstractActivity.getSharedPreferences(TSMacros.TS_PREFS_FILENAME, Activity.MODE_PRIVATE);
        registrationInfo.setAppName(tsPrefs.getString(TSMacros.TS_PREFS_KEY_APP_NAME, null));
        registrationInfo.setStatusCode(tsPrefs.getString(TSMacros.TS_PREFS_KEY_STATUSCODE, "00"));
        registrationInfo.setStatusMessage(tsPrefs.getString(TSMacros.TS_PREFS_KEY_STATUS_MESSAGE, null));
        registrationInfo.setExpiryDateGMT(tsPrefs.getString(TSMacros.TS_PREFS_KEY_EXPIRY_DATE, null));
        registrationInfo.setLastCheckRegDateGMT(tsPrefs.getString(TSMacros.TS_PREFS_KEY_LAST_CHECKREG_DATE, null));
        registrationInfo.setGraceDateGMT(tsPrefs.getString(TSMacros.TS_PREFS_KEY_GRACE_DATE, null));
        registrationInfo.setGraceDays(tsPrefs.getInt(TSMacros.TS_PREFS_KEY_GRACE_DAYS, TSMacros.TS_PREFS_VALUE_INVALID_GRACE_DAYS));
        registrationInfo.setGraceTxnCount(tsPrefs.getInt(TSMacros.TS_PREFS_KEY_GRACE_TXN_COUNT, TSMacros.TS_PREFS_VALUE_INVALID_GRACE_TXN_COUNT));
        registrationInfo.setRegistrationToken(tsPrefs.getString(TSMacros.TS_PREFS_KEY_REGISTRATION_TOKEN, null));
        return registrationInfo;
    }

    /**
     * Builds a new record from the server reply, stamping the time of the check. Grace values are
     * reset only for code 10; for any other code they are carried over from oldRegInfo, so a
     * server reply cannot refill the grace allowance.
     */
    private TSRegistrationInfo prepareRegistrationInfoFromResponse(TSRegistrationInfo oldRegInfo, TSAppRegResponse appRegResponse, TSDeviceInfo deviceInfo) {
        TSRegistrationInfo registrationInfo = new TSRegistrationInfo();
        registrationInfo.setAppName(deviceInfo.getAppName());
        registrationInfo.setStatusCode(appRegResponse.getStatusCode());
        registrationInfo.setStatusMessage(appRegResponse.getStatusMessage());
        registrationInfo.setRegistrationToken(appRegResponse.getRegistrationToken());
        try {
            // The server names its own date pattern; the expiry date is parsed with it in GMT and
            // stored again in the local save pattern. If parsing fails, the expiry date is simply
            // not set on the new record.
            String serverDateFormat = appRegResponse.getExpirationDate().getDateFormat();
            SimpleDateFormat sdf = new SimpleDateFormat(serverDateFormat);
            sdf.setTimeZone(TimeZone.getTimeZone(TIMEZONE_GMT));
            Date expiryDate = sdf.parse(appRegResponse.getExpirationDate().getValue());
            String expiryDateGMTString = saveSDF.format(expiryDate);
            registrationInfo.setExpiryDateGMT(expiryDateGMTString);
        } catch (ParseException e) {
            logger.error("Exception occured while parsing date from app reg response");
        }
        Date currentDate = new Date();
        String currentDateString = saveSDF.format(currentDate);
        registrationInfo.setLastCheckRegDateGMT(currentDateString);
        if (appRegResponse.getStatusCode().equals("10")) {
            registrationInfo.setGraceDateGMT(null);
            registrationInfo.setGraceDays(TSMacros.TS_PREFS_VALUE_GRACE_DAYS_START);
            registrationInfo.setGraceTxnCount(TSMacros.TS_PREFS_VALUE_GRACE_TXN_COUNT_START);
        } else {
            registrationInfo.setGraceDateGMT(oldRegInfo.getGraceDateGMT());
            registrationInfo.setGraceDays(oldRegInfo.getGraceDays());
            registrationInfo.setGraceTxnCount(oldRegInfo.getGraceTxnCount());
        }
        return registrationInfo;
    }

    /**
     * Writes latestRegInfo, not the argument of exportIfVerified; both refer to the same object
     * here. For 50 and 90 only the status code is overwritten, so the stored expiry date, grace
     * counters and token survive.
     */
    private void saveUpdatedRegInfoInPreferences() {
        SharedPreferences.Editor editor = tsAbstractActivity.getSharedPreferences(TSMacros.TS_PREFS_FILENAME, Activity.MODE_PRIVATE).edit();
        if (!latestRegInfo.getStatusCode().equalsIgnoreCase("50") && !latestRegInfo.getStatusCode().equalsIgnoreCase("90")) {
            editor.putString(TSMacros.TS_PREFS_KEY_APP_NAME, latestRegInfo.getAppName());
            editor.putString(TSMacros.TS_PREFS_KEY_STATUSCODE, latestRegInfo.getStatusCode());
            editor.putString(TSMacros.TS_PREFS_KEY_STATUS_MESSAGE, latestRegInfo.getStatusMessage());
            editor.putString(TSMacros.TS_PREFS_KEY_EXPIRY_DATE, latestRegInfo.getExpiryDateGMT());
            editor.putString(TSMacros.TS_PREFS_KEY_LAST_CHECKREG_DATE, latestRegInfo.getLastCheckRegDateGMT());
            editor.putString(TSMacros.TS_PREFS_KEY_GRACE_DATE, latestRegInfo.getGraceDateGMT());
            editor.putInt(TSMacros.TS_PREFS_KEY_GRACE_TXN_COUNT, latestRegInfo.getGraceTxnCount());
            editor.putInt(TSMacros.TS_PREFS_KEY_GRACE_DAYS, latestRegInfo.getGraceDays());
            editor.putString(TSMacros.TS_PREFS_KEY_REGISTRATION_TOKEN, latestRegInfo.getRegistrationToken());
        } else {
            editor.putString(TSMacros.TS_PREFS_KEY_STATUSCODE, latestRegInfo.getStatusCode());
        }
        // commit writes synchronously, which is acceptable here because the caller runs on the
        // background thread.
        editor.commit();
    }

    /**
     * Any dialog still showing is dismissed first, so repeated calls do not stack dialogs.
     */
    private void showConnectingToServerDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(tsAbstractActivity);
        progressDialog.setIndeterminate(true);
        progressDialog.setTitle(tsAbstractActivity.getString(R.string.timestudy));
        progressDialog.setMessage(tsAbstractActivity.getString(R.string.dialog_message_connecting));
        // Not cancelable, so the user cannot hide it while the check is running; onPostExecute and
        // onCancelled close it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void dismissConnectingDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Chooses the message and the buttons. The Yes/No buttons appear only for codes that set
     * needAppRegistration, which tells the listener to open registration.
     */
    private void showExportStatusDialog(String statusCode, Intent exportDataEmailIntent) {
        String message = "CheckReg Status Message", positiveBtnText = null, negativeBtnText = null;
        if (canExport) {
            if (exportDataEmailIntent != null) {
                message = tsAbstractActivity.getString(R.string.dialog_message_data_export_succesfull);
            } else {
                message = tsAbstractActivity.getString(R.string.dialog_message_data_export_failed);
            }
        } else if (statusCode.equalsIgnoreCase("01")) {
            message = tsAbstractActivity.getString(R.string.dialog_message_data_export_unexpectederror);
        } else if (statusCode.equalsIgnoreCase("50") || statusCode.equalsIgnoreCase("90")) {
            needAppRegistration = true;
            message = tsAbstractActivity.getString(R.string.dialog_message_data_export_expired);
            positiveBtnText = tsAbstractActivity.getString(R.string.dialog_yes);
            negativeBtnText = tsAbstractActivity.getString(R.string.dialog_no);
        } else if (!statusCode.equalsIgnoreCase("95") && !statusCode.equalsIgnoreCase("99") && !statusCode.equalsIgnoreCase("10")) {
            if (statusCode.equalsIgnoreCase("00")) {
                needAppRegistration = true;
                message = tsAbstractActivity.getString(R.string.dialog_message_data_export_unregistered);
                positiveBtnText = tsAbstractActivity.getString(R.string.dialog_yes);
                negativeBtnText = tsAbstractActivity.getString(R.string.dialog_no);
            }
        } else {
            message = tsAbstractActivity.getString(R.string.dialog_message_grace_period_msg);
        }
        // exportStatusDialogListener reads needAppRegistration and exportDataEmailIntent, so both
        // must be final before the dialog is shown.
        TSAlertDialog alertDialog = new TSAlertDialog(tsAbstractActivity, false, null, message, positiveBtnText, negativeBtnText, exportStatusDialogListener);
        alertDialog.show();
    }

}
