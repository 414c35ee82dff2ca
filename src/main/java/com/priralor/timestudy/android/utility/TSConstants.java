/*
 * Shared string keys for passing values between screens as Intent extras, together with the fixed
 * text values for element types, recording modes, attribute value types and capture points, plus
 * two activity request codes, about-page link targets and a toast flag. Every field is a static
 * final compile-time constant, so classes that use one get its value inlined, and changing a value
 * means recompiling those classes as well.
 */
package com.priralor.timestudy.android.utility;

public class TSConstants
{
	//Intent Extra Constants
	//Common Constants
	public static final String ELEMENT_ID 			= 	"ElementId";
	/**
	 * The code that puts an extra and the code that reads it must use the same key, and referring
	 * to these constants on both sides keeps them in step.
	 */
	public static final String ELEM_TRANS_NAME 		= 	"ElemTransName";
	public static final String TYPE_STANDARD 		= 	"Standard";
	public static final String TYPE_STATIC 			= 	"Static";
	public static final String TYPE_DELAY 			= 	"Delay";
	public static final String TYPE_USER_ENTERED 	= 	"User Entered";

	//Constants for RecordingPage
	public static final String START_TO_START 		= 	"Start to Start";
	public static final String STOP_TO_STOP 		= 	"Stop to Stop";
	
	//Constants for Attributes
	public static final String ATTRIBUTE_ID			= 	"AttributeId";
	public static final String TRANSACTION_ID		= 	"TransactionId";
	public static final String ATTR_NAME			= 	"AttrName";
	public static final String ATTR_TXT_TO_SHOW	= 	"AttrTextToShow";
	public static final String ATTR_TYPE 			= 	"AttrType";
	public static final String ATTR_VALUE_TYPE 		= 	"AttrValueType";
	/**
	 * These are possible values of an attribute's value type, while ATTR_VALUE_TYPE above is the
	 * key under which such a value is passed.
	 */
	public static final String ATTR_VALUE_TEXT 		= 	"Text";
	public static final String ATTR_VALUE_NUMERIC 	= 	"Numeric";
	public static final String ATTR_VALUE_CHOICES 	= 	"Choices";
	public static final String CAPT_TIME_START 		= 	"Start";
	public static final String CAPT_TIME_STOP 		= 	"Stop";
	
	//Constant for AttributePageValues
	public static final String ATTR_PARCEL_OBJ		=	"AttrParcelableObj";
	public static final String ATTR_LIST_POSITION	=	"AttrListPosition";
	
	//Studydata constants for Study Events
	public static final String STUDY_DATA_ID 		=	"studyDataID";
	/**
	 * Separate keys let the current, next and previous study data ids sit in one Intent, since
	 * putting two values under the same key keeps only the last.
	 */
	public static final String NEXT_STUDY_DATA_ID 	=	"nextStudyDataID";
	public static final String PREV_STUDY_DATA_ID 	=	"prevStudyDataID";
	public static final String IS_ELEMENT_SCREEN 	=	"IsElementScreen";
	
	//Export Transaction List Triggering Page
	public static final String EXPORT_TRANS_LIST_CHECKED_IDS = "ExportTransCheckedIds";
	public static final String TRANS_ELEM_LIST_CHECKED_IDS = "TransElemListCheckedIds";
		
	//for Email String in OpenIntent
	public static final String EXTRA_DEVICE_ID = "deviceID";

	/*****************
	  *Standard Constants*
	  *****************/
	public static final int EXPORT_REQ_CODE_ALL_AVAL_DATA = 111;
	//Request Code for Email Studydata Files
	public static final int REQUEST_CODE_EMAIL_STUDYDATA = 5001;
	//About Page URLs
	public static final String ABT_PRIRALOR_LINK = "http://apps.vendor.example/TimeStudyApp.html";
	public static final String TUTORIAL_LINK = "http://www.vendor.example/mobile-apps/time-study";
	public static final String ABT_TWITTER_LINK = "https://twitter.com/example_org";
	public static final String ABT_FACEBOOK_LINK = "https://www.facebook.com/exampleorg";	
	
	//Flag to manage toast appearance and behaviour.
	public static final boolean TOAST_ALLOWED = true;

}//ends class
