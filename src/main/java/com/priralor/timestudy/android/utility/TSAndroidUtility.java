package com.priralor.timestudy.android.utility;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers for the app's preference file, toasts, dates, media and export file paths, and
 * email intents.
 */
public class TSAndroidUtility
{
	private static Logger logger = LoggerFactory.getLogger(TSAndroidUtility.class);

	/**
	 * To store a string in the TimeStudy SharedPreferences.
	 * 
	 * @param context
	 * @param prefKey
	 * @param prefValue
	 */
	public static void setStringPreference(Context context, String prefKey,
			String prefValue)
	{
		// All three preference helpers open the same private file named by
		// TSMacros.TS_PREFS_FILENAME, so a key written here is what getStringPreference and
		// removePreference see.
		SharedPreferences tsPrefs = context.getSharedPreferences(
				TSMacros.TS_PREFS_FILENAME,
				Context.MODE_PRIVATE
				);
		
		SharedPreferences.Editor editor = tsPrefs.edit();
		editor.putString(prefKey, prefValue);
		// commit() writes synchronously, so a read made right after this call sees the new value.
		editor.commit();
	}
	
	/**
	 * To get a preference string with preference key as prefKey, or null if it is not stored.
	 *  
	 * @param ctxt
	 * @param prefKey
	 * @return
	 */
	public static String getStringPreference(Context ctxt, String prefKey)
	{
		String prefReturnVal = null;
		SharedPreferences tsPrefs = ctxt.getSharedPreferences(
				TSMacros.TS_PREFS_FILENAME,
				Context.MODE_PRIVATE
				);
		
		//check if preference is available?
		if(tsPrefs.contains(prefKey))
		{
			// Null is returned both when the key is absent and when the stored value is null.
			prefReturnVal = tsPrefs.getString(prefKey, null);
		}
		
		return prefReturnVal;
	}
	
	/**
	 * To remove an entry from the TimeStudy SharedPreferences.
	 * 
	 * @param context
	 * @param prefKey
	 */
	public static void removePreference(Context context, String prefKey)
	{
		SharedPreferences tsPrefs = context.getSharedPreferences(
				TSMacros.TS_PREFS_FILENAME,
				Context.MODE_PRIVATE
				);
		
		SharedPreferences.Editor editor = tsPrefs.edit();
		editor.remove(prefKey);
		editor.commit();
	}
	
	/**
	 * General Android Utility Methods
	 */
	public static void showTSToast(Context ctxt, String toastMsg, int duration)
	{
		Toast.makeText(ctxt, toastMsg, duration).show();
	}
	
	/**
	 * Formats the current time with the given SimpleDateFormat pattern; if the pattern is
	 * rejected, the error is logged and null is returned. With TSMacros.DAY_PATTERN the result is
	 * year, month and day joined by hyphens.
	 */
	public static String getCurrentDateInFormat(String dateFormat)
	{
		String currentDateString = null;
		try
		{
			Date currentDate = new Date();	
			SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
			currentDateString = sdf.format(currentDate);
		}
		catch(Exception e)
		{
			logger.error("Couldn't get date in specified format:"+dateFormat,e);
		}
		
		return currentDateString;	
	}
	
	/**
	 * @param context
	 * @param transactionName
	 * @param transCounter
	 * @param mediaType (TS_MEDIA_TYPE_*)
	 */
	public static String getMediaFilePath(Context context, String transactionName,int transCounter, int mediaType)
	{
		// Root is a TimeStudy folder on external storage when it is mounted, otherwise the app's
		// internal files dir. Only that root folder is created here; the subfolders in the
		// returned path are not. An unknown mediaType gives null.
		File rootFolder = null;
		String externalStorageState = Environment.getExternalStorageState();
		if(externalStorageState.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
		{	
			String tsFolderPath = Environment.getExternalStorageDirectory()+File.separator+"TimeStudy";
			rootFolder = new File(tsFolderPath);
			//Create the TimeStudy folder if it does not exist
			if(!rootFolder.exists())
			{
				rootFolder.mkdir();
			}
		}
		else
		{
			//SD Card not mounted
			rootFolder = context.getFilesDir();	
		}
		
		//NULL indicates no path is returned
		String filePath = null;
		
		//Ensure root directory could be found
		if(rootFolder != null)
		{
			
			if(mediaType == TSMacros.TS_MEDIA_TYPE_AUDIO)
			{
				String fileName = String.format(TSMacros.FILENAME_AUDIO, System.currentTimeMillis(), TSMacros.AUDIO_EXTENSION_3GPP);
				// Example: transCounter 2 and transaction "Pick" give
				// root/TimeStudy_AudioVideo/Pick_3/Audio/Audio_<millis>.3gp.
				filePath = String.format(TSMacros.FILEPATH_TIMESTUDY_STUDYDATA_AUDIO, rootFolder.getAbsolutePath(),transactionName, (transCounter + 1), fileName);	//transCounter = number of transactions completed, so the folder is numbered (completed transactions + 1).
			}
			else if(mediaType == TSMacros.TS_MEDIA_TYPE_VIDEO)
			{
				String fileName = String.format(TSMacros.FILENAME_VIDEO, System.currentTimeMillis(), TSMacros.VIDEO_EXTENSION_MP4);
				filePath = String.format(TSMacros.FILEPATH_TIMESTUDY_STUDYDATA_VIDEO, rootFolder.getAbsolutePath(),transactionName, (transCounter + 1), fileName);	//transCounter = number of transactions completed, so the folder is numbered (completed transactions + 1).
			}
			else if(mediaType == TSMacros.TS_MEDIA_TYPE_CONFIG_EXPORT)
			{
				filePath = String.format(TSMacros.FILEPATH_TIMESTUDY_CONFIG_EXPORT, rootFolder.getAbsolutePath(), transactionName);
			}
			else if(mediaType == TSMacros.TS_MEDIA_TYPE_STUDYDATA_FILE)
			{
				// Example: root/Exported_Data/Exported_Data<millis>.csv.
				filePath = String.format(TSMacros.FILEPATH_TIMESTUDY_STUDYDATA_EXPORT, rootFolder.getAbsolutePath(), System.currentTimeMillis());	//System.currentTimeMillis() so that the exported files does not get overwritten.
			}
			else if(mediaType == TSMacros.TS_MEDIA_TYPE_CONFIG_IMPORT)
			{
				// Import returns the config folder itself, not a file inside it.
				filePath = String.format(TSMacros.FILEPATH_TIMESTUDY_CONFIG_IMPORT, rootFolder.getAbsolutePath());
			}
			else
			{
				logger.error("mediaType:"+mediaType+" not supported!!");
			}//check for media type
			
		}//check for rootfile.
		else
		{
			logger.error("Couldn't get App root file directory!");
		}
		
		logger.info("filePath:"+filePath);
		return filePath;
	}
	
	/**
	 * Returns the Uri of the current day's log file, or null if it does not exist or is empty.
	 * @param context
	 * @return
	 */
	public static Uri getCurrentDayLogFileUri(Context context)
	{
		Uri logFileUri = null;
		try {
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				// Logs sit in a "logs" folder under the app's external files dir. Any exception
				// here leaves the result null.
				String logDirAbsolutePath = new StringBuilder().append(context.getExternalFilesDir(null).getAbsolutePath()).append(File.separator).append(TSMacros.FOLDERNAME_LOGS).toString();
				
				String currentDateString = getCurrentDateInFormat(TSMacros.DAY_PATTERN);
				// Gives Timestudy_ followed by the DAY_PATTERN date, with no extension.
				String logFileName = String.format(TSMacros.FILENAME_CURRENT_DAY_LOGS, currentDateString);
				String logFileAbsolutePath = new StringBuilder().append(logDirAbsolutePath).append(File.separator).append(logFileName).toString(); 
				
				logger.debug("logFileAbsolutePath:"+logFileAbsolutePath);
				
				File logFile = new File(logFileAbsolutePath);
				
				// An empty file counts as absent, so no empty attachment is offered.
				if(logFile != null && logFile.exists() && logFile.length() != 0) 
				{
					logFileUri = Uri.fromFile(logFile);
				}							
			}
		}//try
		catch (Exception e) {
			logger.error("Exception while getting current day log File Uri");
		}
		return logFileUri;
	}
	
	
	/**
	 * @param context
	 * @param toEmailIds
	 * @param subject
	 * @param body
	 * @param logFile
	 * @param emailClientChooser
	 * @param chooserMessage
	 * @return
	 */
	public static Intent createBasicEmailIntent(Context context, String[] toEmailIds, String subject, String body, boolean logFile, boolean emailClientChooser, String chooserMessage) 
	{
		// Every extra must be set before the chooser wrap at the end. When emailClientChooser is
		// true, the caller gets the chooser intent, not this one.
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("message/rfc822"); //MIME type , RFC 822 is constant for email
		emailIntent.putExtra(Intent.EXTRA_EMAIL, toEmailIds);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		if(body != null)
		{	
			emailIntent.putExtra(Intent.EXTRA_TEXT, body);
		}
		
		//If a valid logFile exists, attach it to the email.
		if(logFile) {
			
			// If today's log is missing or empty, the email is still built, only without an
			// attachment.
			Uri logFileUri = getCurrentDayLogFileUri(context);
			if(logFileUri != null) 
			{
				emailIntent.putExtra(Intent.EXTRA_STREAM, logFileUri);
			} 
			else 
			{
				logger.warn("No logFile Available.");
			}
		}
		
		//Use Email Chooser
		if(emailClientChooser) 
		{
			emailIntent = Intent.createChooser(emailIntent, chooserMessage);	
		}
		
		return emailIntent;
	}
	
	/**
	 * -1 is index for String not found. This also handles the null input.
	 * @param path
	 * @param fileExtn
	 * @return
	 */
	public static boolean validatePathForExtension(String path, String fileExtn)
	{
		// True when fileExtn occurs anywhere in path, not only at its end. For example, "a.csv"
		// and "csv/a" both pass for "csv". Either argument null gives false.
		boolean validPath = false;
		if(path!=null && fileExtn!=null)			
		{
			//Get the file extension of source file
			int fileExtensionIndex = path.lastIndexOf(fileExtn);	
			if(fileExtensionIndex != -1)
			{
				validPath = true;
			}//check for valid extension index.
		}//check for valid file path/extension.
		return validPath;
	}//validatePathForExtension.
}//class.
