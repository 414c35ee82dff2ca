package com.priralor.timestudy.android.utility;

import ch.qos.logback.classic.Level;

import java.io.File;

/**
 * Shared constants for preferences, license status, file logging and export/import paths.
 */
public class TSMacros
{

	//TimeStudy App specific.
	public static final String TS_APP_ID = "com.example.TimeStudy";
	public static final String TS_APP_REG_VER = "3.2";
	public static final String TS_DEVICE_TYPE = "Android";
	public static final String TS_APP_NAME = "TimeStudy";
	public static final String TS_VERSION = "1.0";
	public static final String TS_URL_APP_REG
				= "https://appregister.vendor.example/appregister/register?RegistrationToken=%s";
	public static final String TS_URL_CHECK_APP_REG
				= "https://appregister.vendor.example/appregister/checkregistration";

	//Shared Preference
	public static String TS_PREFS_FILENAME = "tsprefs";
	public static String TS_PREFS_KEY_APP_NAME = "AppName";
	public static String TS_PREFS_KEY_STATUSCODE = "StatusCode";
	public static String TS_PREFS_KEY_STATUS_MESSAGE = "StatusMessage";
	public static String TS_PREFS_KEY_EXPIRY_DATE = "ExpiryDate";
	public static String TS_PREFS_KEY_LAST_CHECKREG_DATE = "LastCheckRegistrationDate";
	public static String TS_PREFS_KEY_GRACE_DATE = "GraceDate";
	public static String TS_PREFS_KEY_GRACE_TXN_COUNT = "GraceTransaction";
	public static String TS_PREFS_KEY_GRACE_DAYS = "GraceDays";
	public static String TS_PREFS_KEY_REGISTRATION_TOKEN = "RegistrationToken";

	//Default values
	public static int TS_PREFS_VALUE_GRACE_TXN_COUNT_START = 10;
	public static int TS_PREFS_VALUE_GRACE_DAYS_START = 5;
	
	//Invalid value
	public static int TS_PREFS_VALUE_INVALID_GRACE_DAYS = 0;
	public static int TS_PREFS_VALUE_INVALID_GRACE_TXN_COUNT = 0;
	
	//TimeStudy App specific License registration and validation specific status code.
	public static final String TS_LICENSE_UNEXPECTED 					= "01";
	public static final String TS_LICENSE_STATUS_UNLICENSED 			= "00";
	public static final String TS_LICENSE_STATUS_LICENSED 				= "10";
	public static final String TS_LICENSE_STATUS_TRANSFERRED 			= "50";
	public static final String TS_LICENSE_STATUS_EXPIRED 				= "90";
	public static final String TS_LICENSE_STATUS_MALFORMED_REQUEST 		= "95";
	public static final String TS_LICENSE_STATUS_LICENSE_INCOMPLETE 	= "93";	
	public static final String TS_LICENSE_STATUS_INTERNAL_APP_ERROR 	= "99";
	
	//File Logging Specific
	public final static String FOLDERNAME_LOGS = "logs";
	
	public final static String LOGFILE_BASENAME = "Timestudy";
	public final static String LOG_DATE_SEPARATOR = "_";

	public final static String LOG_EXTENSION = ".log";

	// rolling file naming convention
	public final static String FILENAME_ROLLING_LOGS =
			LOGFILE_BASENAME + "_%d{yyyy-MM-dd}" + ".zip";
	// "normal" file naming convention
	public final static String FILENAME_LOGS = LOGFILE_BASENAME + LOG_EXTENSION;

	// special filename for current day logging
	public final static String FILENAME_CURRENT_DAY_LOGS =
			LOGFILE_BASENAME + LOG_DATE_SEPARATOR + "%s";

	// Stores today's log when archiving, in the form Timestudy_<date>.zip
	public final static String FILENAME_LOGS_ARCHIVE = LOGFILE_BASENAME + "_%s" + ".zip";

	// archive file extension		
	public static final String LOG_ARCHIVE_EXTENSION = ".zip";

	// Number of days of archives
	public static final int MAX_ARCHIVES = 7;

	// If true, append to existing file
	public static final boolean ROLLING_FILEAPPEND = true;
	
	// If true, log uncaught crash exceptions/unhandled exceptions.
	public static final boolean LOG_CRASH = true;
	
	// logging date patterns.
	public static final String HOUR_PATTERN = "yyyy-MM-dd_HH";
	public static final String DAY_PATTERN = "yyyy-MM-dd";
	public static final String MINUTE_PATTERN = "yyyy-MM-dd_HH-mm";

	public static final String ACTIVE_PATTERN = "yyyy-MM-dd";
	
	// File Logging Pattern
	public static final String FILE_LOGGING_PATTERN =
			"%d{HH:mm:ss.SSS} %-5level %logger{36} - %msg%n";

	//If true, file logging is enabled.
	public static final boolean FILE_LOGGING = true;

	//defines file logging pattern to be used inside logcat during App logging.
	public static final String LOGCAT_LOG_PATTERN = "[%thread] %msg%n";

	/**
	 * If true, logs are stored on the SD card when one is present.
	 */
	public static final boolean STORAGE_SDCARD_IF_PRESENT = true;

	//Preference for log levels.
	//Use these levels to control the log on/off behavior.
	//LOG.LEVEL values: ERROR, INFO, WARN, DEBUG, TRACE.
	public static final Level LOG_LEVEL_DEV = Level.TRACE;	//Development Side behavior.
	public static final Level LOG_LEVEL_PROD = Level.INFO;	//Current Product Log Behavior.
	
	/**
	 * File Logging Specific Ends here
	 */
	
	//Constants for Export/Import Process
	public static final String APPLICATION_OCTET_STREAM = "application/octet-stream";
	/**
	 * Filled with the transaction name and the transaction counter plus one, for example Pick_3.
	 */
	public static final String FOLDERNAME_TIMESTUDY_STUDYDATA = "%s_%s";
	public static final String FOLDERNAME_TIMESTUDY_AUDIO_VIDEO = "TimeStudy_AudioVideo";
	public static final String FOLDERNAME_TIMESTUDY_AUDIO = "Audio";	//folderName used for storing StudyData audio files.
	public static final String FILEPATH_TIMESTUDY_STUDYDATA_AUDIO = "%s"+File.separator+FOLDERNAME_TIMESTUDY_AUDIO_VIDEO+File.separator+FOLDERNAME_TIMESTUDY_STUDYDATA+File.separator+FOLDERNAME_TIMESTUDY_AUDIO+File.separator+"%s";
	/**
	 * Filled with the current millis and the extension, for example Audio_<millis>.3gp.
	 */
	public final static String FILENAME_AUDIO = "Audio_%s.%s";	//file name for the audio files.
	public static final String AUDIO_EXTENSION_3GPP = "3gp";	//file extension used for storing StudyData audio files.
	
	public static final String FOLDERNAME_TIMESTUDY_VIDEO = "Video";	//folderName used for storing StudyData video files.
	public static final String FILEPATH_TIMESTUDY_STUDYDATA_VIDEO = "%s"+File.separator+FOLDERNAME_TIMESTUDY_AUDIO_VIDEO+File.separator+FOLDERNAME_TIMESTUDY_STUDYDATA+File.separator+FOLDERNAME_TIMESTUDY_VIDEO+File.separator+"%s";
	public final static String FILENAME_VIDEO = "Video_%s.%s";	//file name for the video files.
	public static final String VIDEO_EXTENSION_MP4 = "mp4";	//file extension used for storing StudyData video files.
	
	public static final String FOLDERNAME_TIMESTUDY_CONFIG_EXPORT= "Export_import_config";
	/**
	 * Gives root/Export_import_config/<name>.tsconfig, the same folder the import path points to.
	 */
	public static final String FILEPATH_TIMESTUDY_CONFIG_EXPORT = "%s"+File.separator+FOLDERNAME_TIMESTUDY_CONFIG_EXPORT+File.separator+"%s.tsconfig";
	public static final String EXPORT_FILE_EXTENSION_TSCONFIG = "tsconfig";	//TimeStudy Config export extension.
	public static final String EXPORT_FILE_EXTENSION_CSV = "csv";	//TimeStudy Data export extension.

	public static final String FOLDERNAME_TIMESTUDY_STUDYDATA_EXPORT = "Exported_Data";
	public static final String FILEPATH_TIMESTUDY_STUDYDATA_EXPORT = "%s"+File.separator+FOLDERNAME_TIMESTUDY_STUDYDATA_EXPORT+File.separator+"Exported_Data%s.csv";

	public static final String FILEPATH_TIMESTUDY_CONFIG_IMPORT = "%s"+File.separator+FOLDERNAME_TIMESTUDY_CONFIG_EXPORT;

	//Email input values.
	public static final String MIME_TYPE_RFC_822 = "message/rfc822"; //MIME type , RFC 822 is constant for email

	//Constants for Media Files.
	public static final int TS_MEDIA_TYPE_AUDIO = 2;
	public static final int TS_MEDIA_TYPE_VIDEO = 1;
	public static final int TS_MEDIA_TYPE_CONFIG_EXPORT = 3;
	public static final int TS_MEDIA_TYPE_CONFIG_IMPORT = 5;
	public static final int TS_MEDIA_TYPE_STUDYDATA_FILE = 4; //This is used only for Export dir.
	
	public static final String[] CRASHREPORT_EMAIL_IDS  = new String[] {"support@vendor.example"};

    public static final String[] FEEDBACK_EMAIL_IDS  = new String[] {"support@vendor.example"};
   
}//TSMacros
