package com.priralor.timestudy.android;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;

import ch.qos.logback.classic.Level;

import com.priralor.timestudy.android.dbhandler.TSDatabaseHelper;
import com.priralor.timestudy.android.domain.TSAttribute;
import com.priralor.timestudy.android.domain.TSElement;
import com.priralor.timestudy.android.domain.TSElementAttr;
import com.priralor.timestudy.android.domain.TSStudyData;
import com.priralor.timestudy.android.domain.TSStudyDataElemAttr;
import com.priralor.timestudy.android.domain.TSStudyDataTransAttr;
import com.priralor.timestudy.android.domain.TSTransaction;
import com.priralor.timestudy.android.domain.TSTransactionAttr;
import com.priralor.timestudy.android.logging.TSCrashReportEmailSender;
import com.priralor.timestudy.android.logging.TSLogConfigure;
import com.priralor.timestudy.android.utility.TSMacros;
import com.priralor.timestudy.android.utility.TSRegistrationInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.acra.ACRA;
import org.acra.ErrorReporter;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ReportsCrashes(formKey = "", // will not be used
				customReportContent = { ReportField.APP_VERSION_CODE,
						ReportField.APP_VERSION_NAME,
						ReportField.ANDROID_VERSION,
						ReportField.BRAND,
						ReportField.PHONE_MODEL,
						ReportField.STACK_TRACE },
				mode = ReportingInteractionMode.TOAST,
				resToastText = R.string.app_crash_toast_text)
public class TimeStudyApplication extends Application {

	// These keys are passed to SoundPool.play as-is, and playSound picks between them by comparing
	// its argument with 1.
	private int clickSound = 1;
	private int deleteSound = 2;
	private SoundPool soundPool;

	private static Logger logger = LoggerFactory
			.getLogger(TimeStudyApplication.class);

	private List<String> attrNames;

	private TSRegistrationInfo registrationInfo;

	private TSDatabaseHelper databaseHelper;

	@Override
	public void onCreate() {
		super.onCreate();
		// Crash reporting is set up before the sound pool, so a failure while loading sounds is
		// already reported.
		logAndCrashSetup();
		prepareSoundPool();
	}

	@SuppressLint("UseSparseArrays")
	private void prepareSoundPool() {
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		/* Prepare a sound map */
		HashMap<Integer, Integer> soundPoolMap;
		soundPoolMap = new HashMap<Integer, Integer>();
		soundPoolMap.put(clickSound, soundPool.load(this, R.raw.click, 1));
		soundPoolMap.put(deleteSound, soundPool.load(this, R.raw.delete, 1));
	}

	private void logAndCrashSetup() {
		// ACRA must be initialised before its error reporter is fetched and given a sender.
		ACRA.init(this);
		ErrorReporter errorReporter = ACRA.getErrorReporter();

		// A debuggable build logs at the development level; any other build logs at the production
		// level.
		boolean isDebuggable = ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

		Level logLevel = TSMacros.LOG_LEVEL_PROD;
		if (!isDebuggable) {
			final TSCrashReportEmailSender crashReportSender = new TSCrashReportEmailSender(
					this);
			errorReporter.setReportSender(crashReportSender);
		} else {
			final TSCrashReportEmailSender crashReportSender = new TSCrashReportEmailSender(
					this);
			errorReporter.setReportSender(crashReportSender);
			logLevel = TSMacros.LOG_LEVEL_DEV;
		}

		TSLogConfigure.configureLogback(
				this,
				true,
				true,
				logLevel,
				7);
	}

	// Created on the first call and reused on every later call.
	public TSDatabaseHelper getDbHelper() {
		if (databaseHelper == null) {
			databaseHelper = new TSDatabaseHelper(this);
		}
		return databaseHelper;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		logger.error("!!!TimeStudyApplication:onLowMemory!!!");
	}

	// Returns false when the element (or attribute) is still referenced by study data, so it must
	// not be deleted, or when a query throws SQLException. Returns true when nothing refers to it,
	// when both arguments are null, or when both are non-null.
	public boolean canDeleteElemAttr(TSElement element, TSAttribute attribute) {
		boolean retVal = true;
		try {
			if (element != null && attribute == null) {
				// An element counts as in use only if study data refers to it; its transaction links
				// are deleted with it.
				List<TSStudyData> studyDataElms = getDbHelper().getStudyDataDao().queryForEq("ELEM_ID", element);
				if (studyDataElms != null && studyDataElms.size() > 0) {
					retVal = false;
				}
			} else if (attribute != null && element == null) {
				List<TSStudyDataElemAttr> studyDataElmAttrs = getDbHelper().getStudyDataElemAttrDao()
						.queryForEq("ATTR_ID", attribute);
				if (studyDataElmAttrs != null && studyDataElmAttrs.size() > 0) {
					retVal = false;
				}
			}
		} catch (SQLException e) {
			logger.info("Exception when canDeleteElemAttr");
			retVal = false;
		}

		return retVal;
	}

	// Same rule as canDeleteElemAttr: false means a transaction or attribute is still referenced or
	// SQLException, and true covers the unreferenced case, both-null and both-non-null.
	public boolean canDeleteTransAttr(TSTransaction transaction, TSAttribute attribute) {
		boolean retVal = true;
		try {
			if (transaction != null && attribute == null) {
				List<TSStudyData> studyDataTrans = getDbHelper().getStudyDataDao().queryForEq("TRAN_ID", transaction);
				if (studyDataTrans != null && studyDataTrans.size() > 0) {
					retVal = false;
				}
			} else if (attribute != null && transaction == null) {
				List<TSStudyDataTransAttr> studyDataTransAttrs = getDbHelper().getStudyDataTransAttrDao().queryForEq("ATTR_ID", attribute);
				if (studyDataTransAttrs != null &&
						studyDataTransAttrs.size() > 0) {
					retVal = false;
				}
			}
		} catch (SQLException e) {
			logger.info("Exception when canDeleteTransAttr");
			retVal = false;
		}

		return retVal;
	}

	// Deletes the element's attributes with their links and value choices, so their names can be
	// used again.
	public void deleteElementAttrs(TSElement element) throws SQLException {
		for (TSElementAttr link : getDbHelper().getElementAttrDao().queryForEq("ELEM_ID", element)) {
			getDbHelper().getElementAttrDao().deleteByElemIdAndAttrId(element, link.getAttributeId());
			deleteAttribute(link.getAttributeId());
		}
	}

	// Deletes the transaction's element links and its attributes with their links and value
	// choices, so their names can be used again.
	public void deleteTransRows(TSTransaction transaction) throws SQLException {
		getDbHelper().getTransactionElemDao().delete(getDbHelper().getTransactionElemDao().queryForEq("TRAN_ID", transaction));
		for (TSTransactionAttr link : getDbHelper().getTransactionAttrDao().queryForEq("TRAN_ID", transaction)) {
			getDbHelper().getTransactionAttrDao().deleteByTransIdAndAttrId(transaction, link.getAttributeId());
			deleteAttribute(link.getAttributeId());
		}
	}

	private void deleteAttribute(TSAttribute attribute) throws SQLException {
		getDbHelper().getAttributeValueChoiceDao().deleteByAttrId(attribute);
		getDbHelper().getAttributeDao().delete(attribute);
	}

	// The list is created on first use. Duplicates are kept.
	public void setAttributeName(String attrName) {
		if (attrNames == null) {
			attrNames = new ArrayList<String>();
		}
		attrNames.add(attrName);
	}

	// The match ignores case, and a null name never matches.
	public boolean containsAttrName(String attrName) {

		if (attrNames == null || attrNames.size() <= 0) {
			return false;
		}

		for (String dbAttrName : attrNames) {
			if (dbAttrName.equalsIgnoreCase(attrName)) {
				return true;
			}
		}

		return false;
	}

	public void removeAttrName(String attrName) {
		if (attrNames == null || attrNames.size() <= 0) {
			return;
		}

		// Removes only the first entry whose case matches exactly, unlike the case-insensitive
		// check in containsAttrName.
		attrNames.remove(attrName);
	}

	public void clearAllAttrNames() {
		if (attrNames == null || attrNames.size() <= 0) {
			return;
		}

		attrNames.clear();
	}

	public TSRegistrationInfo getRegistrationInfo() {
		return registrationInfo;
	}

	public void setRegistrationInfo(TSRegistrationInfo reg) {
		registrationInfo = reg;
	}

	@SuppressLint("UseSparseArrays")
	public void playSound(int id) {
		final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float leftVolume = maxVolume;
		float rightVolume = maxVolume;
		int priority = 1;

		int no_loop = 0;
		float normal_playback_rate = 1f;
		// Any id other than 1 plays the delete sound at priority 2. With only two streams in the
		// pool, the higher priority means it is kept over a click.
		if (id == 1) {
			soundPool.play(clickSound, leftVolume, rightVolume, priority, no_loop, normal_playback_rate);
		} else {
			priority = 2;
			soundPool.play(deleteSound, leftVolume, rightVolume, priority, no_loop, normal_playback_rate);
		}
	}

    public String getApplicationVersion() {
        String version;
        try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(
                    this.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string is returned when the package lookup fails, so callers always get a
            // non-null fallback on that path.
            version = "";
            logger.error("Exception while getting Application Version", e);
        }
        return version;
    }

}
