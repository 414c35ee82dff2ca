package com.priralor.timestudy.android.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.priralor.timestudy.android.R;
import com.priralor.timestudy.android.domain.TSAttribute;
import com.priralor.timestudy.android.domain.TSAttributeValueChoice;
import com.priralor.timestudy.android.domain.TSElement;
import com.priralor.timestudy.android.domain.TSElementAttr;
import com.priralor.timestudy.android.domain.TSStudyData;
import com.priralor.timestudy.android.domain.TSStudyDataElemAttr;
import com.priralor.timestudy.android.domain.TSStudyDataNotes;
import com.priralor.timestudy.android.domain.TSStudyDataTransAttr;
import com.priralor.timestudy.android.domain.TSTransaction;
import com.priralor.timestudy.android.domain.TSTransactionAttr;
import com.priralor.timestudy.android.domain.TSTransactionElem;
import com.priralor.timestudy.android.utility.TSAndroidUtility;
import com.priralor.timestudy.android.utility.TSMacros;
import com.priralor.timestudy.android.views.TSCustomDialog;
import com.priralor.timestudy.android.views.TSLinedEditText;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every button here registers this activity as its click listener, so onClick receives both the
 * fixed controls and the generated element buttons; the key listener serves Enter in the note pad,
 * and the surface callback drives camera preview and recording for the video view.
 */
public class TSTransCapturedActivity extends TSAbstractActivity implements View.OnKeyListener, SurfaceHolder.Callback{
	
	private static Logger logger = LoggerFactory.getLogger(TSTransCapturedActivity.class);
	/**
	 * The delay button flips this between its first and second child and sets its own label from
	 * which one is showing.
	 */
	private ViewFlipper transElemViewFlipper;
	private RelativeLayout footerEventLayout;
	private TextView captTimeView;
	private ScrollView transCaptLayout;
	private ScrollView transCaptDelayLayout;
	private Button delayBackBtn;
	/**
	 * Last clicked element button: drawn red and written by the element tick with the running
	 * time; in Start to Start a second click on it is ignored.
	 */
	private Button prevTransCaptBtn = null;
	/**
	 * Both handlers are created in onCreate on the main thread, so the ticks they run may update
	 * views directly.
	 */
	private Handler totalTimerHandler;
	private Handler btnTimerHandler;
	private TSCustomDialog dialog;
	/**
	 * Set on the first startTimer call and never cleared, so it marks when the session's timing
	 * began and is the base of the total clock.
	 */
	private Date curTotalStartTime;
	/**
	 * Read from the TransactionId extra; it is 0 when the extra is absent, and then no
	 * transaction, attributes or element buttons are loaded.
	 */
	private int transId;
	/**
	 * Loaded by getTransactionById and reused afterwards; stays null when the id is not positive
	 * or the lookup fails.
	 */
	private TSTransaction transaction;
	private TextView runningElemText;
	/**
	 * Only in Stop to Stop does saveStudyData leave the row it just stored here, so element
	 * answers gathered by the dialogs that follow the click can point at that row.
	 */
	private TSStudyData currStudyData;
	/**
	 * Set when the Start to Start stop (play) button saves the final row; saveStudyData then
	 * refuses further rows, so leaving the screen afterwards does not store a second one.
	 */
	private boolean isSavedStudyData;
	/**
	 * The element of the latest click; saveStudyData stores its row, and the element tick reads
	 * its name or text for the button label.
	 */
	private TSElement transElement;
	/**
	 * Answers of the running element's attribute chain, recreated before each chain; Start to
	 * Start stores them with the next saved row, Stop to Stop when the chain ends.
	 */
	private List<TSStudyDataElemAttr> studyDataElmAttrs;
	/**
	 * Transaction attributes whose capture point is not Start; it stays null when the transaction
	 * has no attributes, which the exit paths read as nothing to ask before finishing.
	 */
	private List<TSAttribute> stopAttrs;
	/**
	 * Answers collected by the current transaction attribute chain, emptied once stored.
	 */
	private List<TSStudyDataTransAttr> studyDataTransAttrs;
    /**
     * Highest counter already in the study data, read in getStudyDataMaxTransCounter and not
     * changed afterwards, so every row, answer and note of this session is stored at
     * transCounter+1.
     */
    private int transCounter;
	/**
	 * Used only in Stop to Stop: 0 tells the next element tick to freeze the clicked button's time
	 * and move the start time; the tick then raises it so later ticks only redraw.
	 */
	private int stopCounter;
	/**
	 * Start and end of the row being timed; curElmBtnStartTime stays null until timing starts, and
	 * the exit paths read that null as finish without saving or asking stop attributes.
	 */
	private Date curElmBtnStartTime, curElmBtnEndTime;
	/**
	 * Copied from the transaction's capture mode when it loads; true unless the mode is a string
	 * other than exactly Start to Start.
	 */
	private boolean isStartToStart = true;
	/**
	 * Tells the dialog validators whether to read the shared dialog's text input or its spinner;
	 * set by whichever chain step built the dialog last.
	 */
	private boolean hasEditTextView = false;
	
	/** Essential defines */
	private static final int NOTE_CAPTURE_EDITTEXT_ID = 1001;
	/**
	 * These ids are given to views built in code so findViewById, onKey and the RelativeLayout
	 * ABOVE rule can find them.
	 */
	private static final int AUDIO_CAPTURE_IMAGEVIEW_ID = 1002;
	private static final int AUDIO_CAPTURE_TEXTVIEW_ID = 1003;
	private static final int AUDIO_CAPTURE_TIMEVIEW_ID = 1004;
	private static final int VIDEO_CAPTURE_SURFACEVIEW_ID = 1005;
	/**
	 * Holds the R.id of the voice, video or note button whose view is open, or 0; dismissing
	 * compares the clicked id against it.
	 */
	private int activeMediaCaptureBtnId = 0; //So that only one of the capture buttons' view is enabled at a time
	
	/** Footer event layout */
	private ImageButton voiceBtn, videoBtn, noteBtn, playBtn;
	
	/** For time/duration recording */
	private Date audioRecordStartTime;
	/**
	 * Non-null only while the audio view is built; the audio tick stops reposting once it is
	 * cleared.
	 */
	private TextView recordingTimeView = null;
	private Handler audioRecordTimeHandler;
	/**
	 * Exists only between a successful start and stopAudioRecording, which treats null as nothing
	 * to stop.
	 */
	private MediaRecorder audioMediaRecorder;
	
	/** For video recording */
	private MediaRecorder videoMediaRecorder;
	/**
	 * True from startPreview until the surface goes away; surfaceChanged stops a running preview
	 * before changing camera parameters.
	 */
	private boolean previewRunning = false;
	/**
	 * True from the recorder start in surfaceChanged until a stop; it guards the stop calls and
	 * keeps later surface changes from restarting the recording.
	 */
	private boolean videoRecording = false;
	/**
	 * Not changed in this class, so the camera branches run whenever a camera was opened.
	 */
	private boolean useCamera = true;
	private CamcorderProfile camcorderProfile;
	private SurfaceHolder videoRecordSurfaceHolder;
	private SurfaceView videoRecorderView;
	private Camera videoCaptureCamera;
	/**
	 * Quality constant chosen in onCreate from the first profile the device reports, in the order
	 * checked there.
	 */
	private int videoCaptureQuality;
	/**
	 * Camera index passed to Camera.open.
	 */
	private static final int PRIMARY_CAMERA_ID = 0;
	
	/** Standard activity life-cycle method to be used for initialization */
	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trans_captured_activity);
		logger.info("TSTransCapturedActivity:onCreate");
		Intent intent = getIntent();
		transId = intent.getIntExtra("TransactionId", 0);
		totalTimerHandler = new Handler();
		btnTimerHandler = new Handler();
		audioRecordTimeHandler = new Handler();
		// Loads the transaction first, which also sets isStartToStart; the counter lookup, action
		// bar, buttons and attribute dialogs all depend on it.
		getTransactionById();
		// Fills transCounter from the database before any row, answer or note can be stored.
		getStudyDataMaxTransCounter();
		setupActBar();
		setupUi();
		// The Start attribute chain opens after the screen is built, so its dialogs show over it,
		// and only when the transaction has such attributes.
		setupTransAttrDialog(); //start first attributes if any
		
		//Choose appropriate camera profile: quality
		if(Build.VERSION.SDK_INT >= 11){
			// Qualities are tried from high down to 480p; the first one reported wins, and
			// QUALITY_LOW is the fallback.
			if(CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_HIGH)){
				videoCaptureQuality = CamcorderProfile.QUALITY_HIGH;
			}
			else if(CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_1080P)){
				videoCaptureQuality = CamcorderProfile.QUALITY_1080P;
			}
			else if(CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_720P)){
				videoCaptureQuality = CamcorderProfile.QUALITY_720P;
			}
			else if(CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P)){
				videoCaptureQuality = CamcorderProfile.QUALITY_480P;
			}
			else{
				videoCaptureQuality = CamcorderProfile.QUALITY_LOW;
			}
		}
		else{
			videoCaptureQuality = CamcorderProfile.QUALITY_LOW;
		}
		// The profile later sets the recorder's format, encoders and frame size, and the camera's
		// preview size and frame rate.
		camcorderProfile = CamcorderProfile.get(videoCaptureQuality);	
	}
	
	/** Method to get study data's max trans counter value */
	private int getStudyDataMaxTransCounter(){
		int maxTransCounter = 0;
		// A nonzero transCounter is returned as it is; otherwise, with a transaction loaded, the
		// highest stored counter is read and kept. Example: a highest stored counter of 7 makes
		// transCounter 7, and this session stores at 8. When the query fails or the maximum is 0,
		// transCounter stays 0, the session stores at 1, and the next call queries again.
		if(transCounter == 0){
			if(getTransactionById() != null){
				try {
					maxTransCounter = (int) getMyApplication().getDbHelper().getStudyDataDao().getStudyDataMaxTransCounter();
					transCounter = maxTransCounter;
				} catch (Exception e) {
					logger.info("Exception when getStudyDataMaxTransCounter:"+e.toString());
				}
			}
		}
		else{
			maxTransCounter = transCounter;
		}
		return maxTransCounter;
	}
	
	/** Method to retrieve and set the transaction object based on the Id*/
	private TSTransaction getTransactionById(){
	
		// Loads only when nothing is cached and the id is positive; a failed lookup leaves
		// transaction null, so a later call tries again.
		if(transaction == null){
			if(transId > 0){
				try {
					transaction = getMyApplication().getDbHelper().getTransactionDao().queryForId(transId);
					// The mode string is compared exactly, so any other value, Stop to Stop
					// included, makes isStartToStart false.
					if(transaction != null)
						isStartToStart = transaction.getTranTimeCaptureMode().equals("Start to Start");
				} catch (SQLException e) {
					logger.error("Exception when getTransactionById:",e);
				} 
			}
		}
		return transaction;
	}
	
	/** Method to get the transaction attributes for a particular transaction */
	private List<TSTransactionAttr> getTransAttributes(){
		// Returns null when no transaction is loaded and an empty list when the query fails, so a
		// caller calling size() meets either case.
		List<TSTransactionAttr> transAttributes = null;
		if(getTransactionById() != null){
			try {
				// queryForEq matches the TRAN_ID column against the transaction object, whose id
				// ORMLite uses for the foreign column.
				transAttributes = getMyApplication().getDbHelper().getTransactionAttrDao().queryForEq("TRAN_ID", transaction);
			} catch (Exception e) {
				logger.info("Exception when getTransAttributes:"+e.toString());
			}
			if(transAttributes == null){
				transAttributes = new ArrayList<TSTransactionAttr>();
			}
		}
		return transAttributes;
	}
	
	/** Method used to setup the actionbar */
	private void setupActBar(){
		// The parent's helper builds the bar from the time_study drawable and timestudy string;
		// the title is then replaced by the transaction name when one is loaded.
		ActionBar actBar = setupActBar(R.drawable.time_study, R.string.timestudy, false, false);
		if(getTransactionById() != null){
			actBar.setTitle(transaction.getTranName());
		}
	}
	
	/** Method used to setup the ui design and layout */
	private void setupUi(){
		transElemViewFlipper = (ViewFlipper) findViewById(R.id.trans_elem_view_flipper);
		
		//Setup Total time capture view
		captTimeView = (TextView) findViewById(R.id.total_time);
		// Shows zero until the first total tick overwrites it.
		captTimeView.setText("00:00:00");
		
		TextView timeCaptMode = (TextView) findViewById(R.id.trans_capture_at);
		if(getTransactionById() != null){
			// A marquee only scrolls while its view is selected, hence setSelected(true) after
			// making it single-line.
			timeCaptMode.setText(transaction.getTranName()+" ("+transaction.getTranTimeCaptureMode()+")");
			timeCaptMode.setSingleLine();
			timeCaptMode.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			timeCaptMode.setSelected(true);
		}
		
		//Setup Delay back button
		delayBackBtn = (Button) findViewById(R.id.delay_btn);
		delayBackBtn.setOnClickListener(this);
		
		// The label names the action: delay while the first child shows, delay back once the
		// flipper has moved on.
		if(transElemViewFlipper.getDisplayedChild() == 0){
			delayBackBtn.setText(R.string.delay); //Get the string from string.xml
		}
		else{
			delayBackBtn.setText(R.string.delay_back);
		}
		
		// Set up element buttons
		transCaptLayout = (ScrollView) findViewById(R.id.trans_capt_layout);
		// Both grids are built before the mode check below, which enables or disables their
		// buttons.
		setupElementBtns();
		
		// Set up delay buttons
		transCaptDelayLayout = (ScrollView) findViewById(R.id.trans_capt_delay_layout);
		setupElemDelayBtns();
		
		/** Set up Event button: A) voice, B) Video, C) Note */
		voiceBtn = (ImageButton) findViewById(R.id.voice_btn);
		voiceBtn.setOnClickListener(this);
		
		videoBtn = (ImageButton) findViewById(R.id.video_btn);
		videoBtn.setOnClickListener(this);
		
		noteBtn = (ImageButton) findViewById(R.id.note_btn);
		noteBtn.setOnClickListener(this);
		
		/** Set up play button - Choose depending on the time tracking: A) Stop to Stop B) Start to Start*/
		 playBtn = (ImageButton) findViewById(R.id.play_btn);
		 playBtn.setOnClickListener(this);
		 
		 footerEventLayout = (RelativeLayout) findViewById(R.id.footer_event_layout);
		 
		 if(getTransactionById() != null){
			// Stop to Stop waits for play: the element buttons and the delay button are disabled
			// and play shows red; in Start to Start play stays gray and disabled until the first
			// element click turns it into the red stop.
			if(transaction.getTranTimeCaptureMode().equals("Stop to Stop")){
				playBtn.setBackgroundResource(R.drawable.red_circle_stop2stop);
				delayBackBtn.setEnabled(false);
				// The delay grid is not disabled here, but it cannot be reached while the delay
				// button is disabled.
				enaDisChildren(transCaptLayout, false);
			}
			else{
				playBtn.setBackgroundResource(R.drawable.gray_circle_start2start);
				playBtn.setEnabled(false);	
			}
		 }
		 
		 runningElemText = (TextView)findViewById(R.id.running_element_text);
		 
		 // While the grid scrolls, a visible footer is hidden and it returns when the finger
		 // lifts; a footer that is GONE, as after a capture closes, is left alone. Returning false
		 // lets the ScrollView still handle the scroll.
		 transCaptLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_MOVE)
						if(footerEventLayout.getVisibility() == View.VISIBLE)
							footerEventLayout.setVisibility(View.INVISIBLE);
					
					if(event.getAction() == MotionEvent.ACTION_UP)
						if(footerEventLayout.getVisibility() == View.INVISIBLE)
							footerEventLayout.setVisibility(View.VISIBLE);
					return false;
				}
			});
		 
		// Same footer handling for the delay grid.
		transCaptDelayLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_MOVE)
						if(footerEventLayout.getVisibility() == View.VISIBLE)
							footerEventLayout.setVisibility(View.INVISIBLE);
					
					if(event.getAction() == MotionEvent.ACTION_UP)
						if(footerEventLayout.getVisibility() == View.INVISIBLE)
							footerEventLayout.setVisibility(View.VISIBLE);
					return false;
				}
		});
	}
	
	/** Method used to setup transaction attributes as dialog at the "Start" value */
	private void setupTransAttrDialog(){
		// With no transaction loaded this list is null, and the size() call below throws inside
		// the try and is only logged.
		List<TSTransactionAttr> transAttrs = getTransAttributes();
		try {
			// The lists are created only when the transaction has attributes, which leaves
			// stopAttrs null otherwise.
			if(transAttrs.size() > 0){
				studyDataTransAttrs = new ArrayList<TSStudyDataTransAttr>();
				List<TSAttribute> startAttrs = new ArrayList<TSAttribute>(); //to store the attribute with "Start"
				stopAttrs = new ArrayList<TSAttribute>();
				for (TSTransactionAttr transactionAttr : transAttrs) {
					TSAttribute attribute = transactionAttr.getAttributeId();
					// Refresh fills the attribute's fields from its table, since the link row may
					// carry only the attribute id.
					getMyApplication().getDbHelper().getAttributeDao().refresh(attribute);
					if(attribute != null){
						if(attribute.getAttrCaptureAt() != null){
							// Exactly Start is asked now; any other capture point goes to
							// stopAttrs for the exit, and attributes without one are skipped.
							if(attribute.getAttrCaptureAt().equals("Start")){
								startAttrs.add(transactionAttr.getAttributeId());
							}
							else{
								stopAttrs.add(transactionAttr.getAttributeId());
							}
						}
					}
				}
				if(startAttrs.size() > 0){
					// With hasStop false, the answers are stored when this chain ends but the
					// screen stays open.
					showTranAttrValueForDialog(0, startAttrs, false);
				}
			}
		} catch (Exception e) {
			logger.info("Exception when setupTransAttrDialog:"+e.toString());
		}
	}
	
	/** Method to add dynamic buttons for Elements configured as part of Transaction */
	private void setupElementBtns(){
		// Elements come out in ascending SEQUENCE order, which becomes the button order left to
		// right, top to bottom; a failed query leaves the grid empty.
		if(transId > 0){
			try {
				// Get the configured elements for this transaction
				List<TSTransactionElem> transElements = getMyApplication().getDbHelper().getTransactionElemDao().queryBuilder()
						.orderBy(TSTransactionElem.SEQUENCE, true).where().eq("TRAN_ID", getTransactionById()).query();
				if(transElements != null && transElements.size() > 0){

					// Construct the parent layout
					LinearLayout parentLayout = new LinearLayout(this);
					parentLayout.setOrientation(LinearLayout.VERTICAL);
					LayoutParams parentLParams= new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					parentLayout.setLayoutParams(parentLParams);
					
					// Passing the list as transElements and null for elements makes
					// dynamicButtonLoad fill transCaptLayout.
					dynamicButtonLoad(parentLayout, transElements, null);
				}
			} catch (SQLException e) {
				logger.info("Exception when setupElementBtns:"+e.toString());
			}
		}
	}
	
	/** Method to add dynamic buttons for Elements (DELAY type) configured for a Transaction ID */
	private void setupElemDelayBtns(){
		List<TSElement> elements;
		try {
			// Every element of type Delay is loaded, whatever the transaction, so every
			// transaction shows the same delay grid.
			elements = getMyApplication().getDbHelper().getElementDao().queryForEq("ELEM_TYPE", "Delay");
			if(elements != null && elements.size() > 0){
			// Construct the parent layout
				LinearLayout parentLayout = new LinearLayout(this);
				parentLayout.setOrientation(LinearLayout.VERTICAL);
				LayoutParams parentLParams= new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				parentLayout.setLayoutParams(parentLParams);
				
				// A null transElements sends these buttons to the delay scroll view.
				dynamicButtonLoad(parentLayout, null , elements);
			}
		} catch (SQLException e) {
			logger.info("Exception when setupElemDelayBtns");
		}
		
	}
	
	/** Method for dynamic updation of elements */
	private void dynamicButtonLoad(LinearLayout parentLayout, List<TSTransactionElem> transElements, List<TSElement> elements){
		// Exactly one list is expected to be non-null: a transaction list fills transCaptLayout,
		// otherwise the elements fill transCaptDelayLayout.
		int i;
		int noOfMaxColumns = 2;
		int expRows = 0; // expected Rows
		Button elemBtn;
		int colPosCnt = 0;
		LinearLayout linearLayout;
		LayoutParams llParams;
		LayoutParams btnParams;
		TSElement element;
		
		int itemCnts = (transElements != null)?transElements.size():elements.size();
		
		
		// Rows are the item count over two, rounded up: 5 items give 5/2 = 2 plus 1 for the
		// remainder, so 3 rows, and the last row holds one button at half width because the row's
		// weight sum stays 2.
		if (itemCnts%noOfMaxColumns == 0)
			expRows = (itemCnts / noOfMaxColumns);
		else
			expRows = (itemCnts / noOfMaxColumns) + 1;
		try {
			for (i = 0; i < expRows; i++) {
				linearLayout = new LinearLayout(this);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				// Height 0 with weight 1 makes each row take an equal share of the parent's
				// height.
				llParams = new LayoutParams(LayoutParams.MATCH_PARENT,0);
				llParams.weight = 1;
				linearLayout.setLayoutParams(llParams);
				linearLayout.setGravity(Gravity.LEFT);
				linearLayout.setWeightSum(noOfMaxColumns);
	
				// colPosCnt runs on across rows, so item k lands in row k/2, column k%2, and the
				// inner loop stops early on a short last row.
				for (int j = 0; (j < noOfMaxColumns && colPosCnt < itemCnts); j++, colPosCnt++) {
					
					if(transElements != null){
						// The link row holds only the element id, so the full element is read from
						// its table for its name, text and type.
						element = getMyApplication().getDbHelper().getElementDao().queryForId(transElements.get(colPosCnt).getElementId().getElementId());
					}
					else{
						element = elements.get(colPosCnt);
					}
	
					elemBtn = new Button(this);
					// The element id becomes the view id; onClick sends any id it does not name to
					// the element branch, and the Start to Start repeat check compares these ids.
					elemBtn.setId(element.getElementId());
					elemBtn.setGravity(Gravity.CENTER);
					elemBtn.setClickable(true);
					btnParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
					btnParams.setMargins(5, 5, 5, 5);
	
					elemBtn.setLayoutParams(btnParams);
					// The trailing line break reserves a second line, which the element tick fills
					// with the running time.
					elemBtn.setText(element.getElemTextToShow()+"\n");
					
					elemBtn.setBackgroundResource(R.drawable.btn_bg_green_trans_captured);
					// The tag carries the element itself, which onClick reads back as the running
					// element.
					elemBtn.setTag(element);
					elemBtn.setOnClickListener(this);
					
					linearLayout.addView(elemBtn);
				}
				parentLayout.addView(linearLayout);
			}
			
			// The grid is attached only after every row is built; an exception midway is logged
			// and nothing is added.
			if(transElements != null){
				transCaptLayout.addView(parentLayout);
			}
			else{
				transCaptDelayLayout.addView(parentLayout);
			}
		} catch (Exception e) {
			logger.error("Exception when dynamicButtonLoad", e);
		}
	}
	
	/** onClick Listener for AbstractActivity */
	@Override
	public void onClick(View view) {
		//play sound
		getMyApplication().playSound(1);
		// Named ids are the fixed controls; any other id belongs to a generated element button and
		// falls to the default branch.
		switch (view.getId()) {
			case R.id.actionbar_title:
				// Leaving the session: both clocks stop, then a started session saves the running
				// Start to Start element unless the stop button already did, and asks the stop
				// attributes, whose chain end calls finish; a session never started finishes at
				// once. The home arrow runs the same steps.
				stopTotalTimer();
				stopElmBtnTimer();
				if(curElmBtnStartTime != null){
					//save study data
					if(!(isSavedStudyData) && isStartToStart){
						saveStudyData();
					}
					if(stopAttrs != null && stopAttrs.size() > 0){
						showTranAttrValueForDialog(0, stopAttrs, true);
					}
					else{
						finish();
					}
				}
				else{
					finish();
				}
				break;
			case R.id.delay_btn:
				runningElemText.setVisibility(View.VISIBLE);
				// Moving to the second child names a running Standard element; moving back names a
				// running Delay element; any other case, or no running element, shows the string
				// resource for that side.
				if(transElemViewFlipper.getDisplayedChild() == 0){
					delayBackBtn.setText(R.string.delay_back);
					transElemViewFlipper.showNext();
					
					if(transElement != null){
						if(transElement.getElemType().equalsIgnoreCase("Standard"))
							runningElemText.setText(transElement.getElemName()+" running");
						else if(transElement.getElemType().equalsIgnoreCase("Delay"))
							runningElemText.setText(getString(R.string.element_running));
					}else{
						runningElemText.setText(getString(R.string.element_running));
					}
				}
				else if(1 == transElemViewFlipper.getDisplayedChild()){
					delayBackBtn.setText(R.string.delay);
					transElemViewFlipper.showPrevious();
					
					if(transElement != null){
						runningElemText.setVisibility(View.VISIBLE);
						if(transElement.getElemType().equalsIgnoreCase("Standard"))
							runningElemText.setText(getString(R.string.delay_running));
						else if(transElement.getElemType().equalsIgnoreCase("Delay"))
							runningElemText.setText(transElement.getElemName()+" running");
					}else{
						runningElemText.setText(getString(R.string.delay_running));
					}
				}
				break;
			case R.id.voice_btn:
				showOrDismissMediaCaptureView(view.getId(), true);
				break;
			case R.id.video_btn:
				// Video needs the camera feature; without it, a one-button dialog is shown that
				// only dismisses itself.
				if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
					showOrDismissMediaCaptureView(view.getId(), true);
				}else{
					dialog = new TSCustomDialog(this, false,getString(R.string.timestudy), getString(R.string.dialog_message_no_camera), getString(R.string.dialog_ok), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					}, null,null);
					dialog.show();
				}
				break;
			case R.id.note_btn:
				showOrDismissMediaCaptureView(view.getId(), true);
				break;
			case R.id.play_btn:
				if(getTransactionById() != null){
					if(transaction.getTranTimeCaptureMode().equals("Start to Start")){
						// Start to Start stop: both clocks stop, every element and delay button is
						// disabled, the running element's row is saved, and isSavedStudyData
						// blocks another save on exit.
						stopTotalTimer();
						stopElmBtnTimer();
						 //Disable all buttons in the layout
						enaDisChildren(transCaptLayout, false);
						enaDisChildren(transCaptDelayLayout, false);
						playBtn.setBackgroundResource(R.drawable.gray_circle_start2start);
						playBtn.setEnabled(false);
						findViewById(R.id.delay_btn).setEnabled(false);
						saveStudyData();
						isSavedStudyData = true;
						runningElemText.setVisibility(View.GONE);
					}else{
						// Stop to Stop start: startTimer sets both start times to now on its first
						// call and the grids and delay button become usable; play then disables
						// itself, so the clock is started only once.
						stopCounter = 0;
						startTimer();
			            enaDisChildren(transCaptLayout, true);// Enable all buttons in the layout
			            playBtn.setBackgroundResource(R.drawable.gray_circle_stop2stop);
						playBtn.setEnabled(false);
						findViewById(R.id.delay_btn).setEnabled(true);
						enaDisChildren(transCaptDelayLayout, true);
					}
				}
				break;
			default:
				
				if(getTransactionById() != null){
					if(transaction.getTranTimeCaptureMode().equals("Start to Start")){
						// In Start to Start a second click on the running button does nothing, so
						// its row keeps running.
						if(prevTransCaptBtn != null && prevTransCaptBtn.getId() == view.getId()){
						}else{
							// saveStudyData stores the previous element's row, from its start to
							// now, before transElement and the start time move to the clicked
							// element; the first click saves nothing because no timing has
							// started. Example: A clicked at 0 s and B at 12 s store A with 12.0
							// s, and stop at 20 s stores B with 8.0 s.
							setupTimerButtons(view);
							saveStudyData();
							transElement = (TSElement) view.getTag();
							playBtn.setBackgroundResource(R.drawable.red_circle_start2start);
							playBtn.setEnabled(true);
							startTimer();
							
							if(transElement.getElemType().equalsIgnoreCase("Standard"))
								runningElemText.setText(getString(R.string.delay_running));
							else if(transElement.getElemType().equalsIgnoreCase("Delay"))
								runningElemText.setText(getString(R.string.element_running));
							
							// The element's attribute chain runs now; in this mode its answers
							// wait in studyDataElmAttrs and are stored with this element's row at
							// the next click or at stop.
							showElmAttributeDialog(transElement);
						}
					}else{
						
						// Stop to Stop: the click closes a row for the clicked element, from the
						// last start (play or the previous freeze) to now. Example: play at
						// 10:00:00 and a click on A at 10:00:30 store A with 30.0 s; the next tick
						// moves the start to 10:00:30, so B clicked at 10:01:00 also gets 30.0 s.
						transElement = (TSElement) view.getTag();
						setupTimerButtons(view);
						// A click before the previous click's tick: this row starts where that one ended.
						if(stopCounter == 0 && curElmBtnEndTime != null) curElmBtnStartTime = curElmBtnEndTime;
						saveStudyData();
						// Resetting stopCounter makes the next tick freeze this element's time and
						// start the next element where this row ended, at this click.
						stopCounter = 0;
						playBtn.setBackgroundResource(R.drawable.gray_circle_stop2stop);
						playBtn.setEnabled(false);
						
						if(transElement.getElemType().equalsIgnoreCase("Standard"))
							runningElemText.setText("No delay running");
						else if(transElement.getElemType().equalsIgnoreCase("Delay"))
							runningElemText.setText("No element running");
						
						// In this mode the answers are stored when the chain ends, linked through
						// currStudyData to the row this click saved.
						showElmAttributeDialog(transElement);
					}
				}
				break;
		}
	}
	
	/** Method to show element attributes for the dialog display as well as getting User entered data */
	private void showElmAttributeDialog(TSElement element){
		try {
			// Each link row carries only the attribute id, so each attribute is read by id; a
			// failed query skips the whole chain and is logged.
			List<TSElementAttr> elemAttributes = getMyApplication().getDbHelper().getElementAttrDao().queryForEq("ELEM_ID", element);
			if(elemAttributes != null && elemAttributes.size() > 0){
				List<TSAttribute> attributes = new ArrayList<TSAttribute>();
				for (TSElementAttr elemAttribute : elemAttributes) {		
					TSAttribute attribute = getMyApplication().getDbHelper().getAttributeDao().queryForId(elemAttribute.getAttributeId().getAttrId());
					attributes.add(attribute);
				}
				
				// The answer list is made fresh here, after the click's save has already stored
				// the previous element's answers.
				studyDataElmAttrs = new ArrayList<TSStudyDataElemAttr>();
				showElmAttrValueForDialog(0, attributes, element);
			}
		} catch (Exception e) {
			logger.info("Exception when showAttributeDialog:"+e.toString());
		}
	}
	
	/** Method to show attributes and accept User Entered values in Dialog Box */
	private void showElmAttrValueForDialog(final int attrPos, final List<TSAttribute> attributes, final TSElement element){
		// One step of a chain over the attributes: a User Entered attribute opens a dialog whose
		// OK handler validates and calls back with the next or the same index, while any other
		// attribute stores its own name as the value and recurses at once. Example with a fixed
		// attribute then a Text one: the fixed one stores its name, a text dialog opens, and OK
		// with abc stores abc and calls with index 2, which ends the chain.
		if(attrPos < attributes.size()){
			try {
				final TSStudyDataElemAttr stDataElmAttr = new TSStudyDataElemAttr();
				final TSAttribute attribute = attributes.get(attrPos);
				getMyApplication().getDbHelper().getAttributeDao().refresh(attribute);
				stDataElmAttr.setAttrId(attribute);
				// Text and Numeric value types get an input field of that kind; any other value
				// type gets a spinner of the attribute's choices.
				if(attribute.getAttrType().equals("User Entered")){
					if(attribute.getAttrValueType().equals("Text")){
						hasEditTextView = true;
						// The dialog goes into the shared field because validateElemAttrValInDlg
						// reads its input from there.
						dialog = new TSCustomDialog(this, false, element.getElemName()+" - "+attribute.getAttrTextToShow(), null, getString(R.string.dialog_ok), new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								validateElemAttrValInDlg(stDataElmAttr, attribute, attrPos, attributes, element);
							}
						}, null, null, true, "Text");
					}
					else if(attribute.getAttrValueType().equals("Numeric")){
						hasEditTextView = true;
						dialog = new TSCustomDialog(this, false, element.getElemName()+" - "+attribute.getAttrTextToShow(), null, getString(R.string.dialog_ok), new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								validateElemAttrValInDlg(stDataElmAttr, attribute, attrPos, attributes, element);
							}
						}, null, null, true, "Numeric");
					}
					else{
						hasEditTextView = false;
						List<TSAttributeValueChoice> attrValChoices = getMyApplication().getDbHelper().getAttributeValueChoiceDao().queryForEq("ATTR_ID", attribute);
						if(attrValChoices != null && attrValChoices.size() > 0){
							List<String> choices = new ArrayList<String>();
							for (TSAttributeValueChoice choice : attrValChoices) {
								choices.add(choice.getAttrChoiceValue());
							}
							if(choices.size() > 0){
								ArrayAdapter<String> choiceAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,choices);
								choiceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								dialog = new TSCustomDialog(this, false, element.getElemName()+" - "+attribute.getAttrTextToShow(), null, getString(R.string.dialog_ok), new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										validateElemAttrValInDlg(stDataElmAttr, attribute, attrPos, attributes, element);
									}
								}, null, null, true, choiceAdapter);
							}
						}else{
							// With no choices to pick, the value is the attribute's name, as for a
							// dialog without input, and the chain moves on.
							stDataElmAttr.setAttrValue(attribute.getAttrName());
							studyDataElmAttrs.add(stDataElmAttr);
							showElmAttrValueForDialog(attrPos+1, attributes, element);
							return;
						}
					}
					// The dialog path ends here; the chain continues from the OK handler, not from
					// this call.
					dialog.show();
				}else{
					stDataElmAttr.setAttrValue(attribute.getAttrName());
					studyDataElmAttrs.add(stDataElmAttr);
					showElmAttrValueForDialog(attrPos+1, attributes, element);
				}
			} catch (Exception e) {
				logger.error("Exception when showElmAttrValueForDialog", e);
			}
		}else{
			try {
				// End of the chain: in Stop to Stop the answers are stored now at transCounter+1
				// and linked to currStudyData, the row the click just saved; in Start to Start
				// they stay for saveStudyData.
				if(studyDataElmAttrs != null && studyDataElmAttrs.size() > 0 && !(isStartToStart)){
					for (TSStudyDataElemAttr stDataElmAttr : studyDataElmAttrs) {
						stDataElmAttr.setElementId(transElement);
						stDataElmAttr.setTransCounter(transCounter+1);
						stDataElmAttr.setTransId(transaction);
						stDataElmAttr.setStudyDataId(currStudyData);
						getMyApplication().getDbHelper().getStudyDataElemAttrDao().create(stDataElmAttr);
					}
					studyDataElmAttrs.clear();
				}
			} catch (Exception e) {
				logger.error("Exception when showElmAttrValueForDialog studyDataElmAttrs", e);
			}
		}
	}
	
	/** Method to validate Element Attribute Dialog Value */
	protected void validateElemAttrValInDlg(TSStudyDataElemAttr stDataElmAttr, TSAttribute attribute, int attrPos, List<TSAttribute> attributes, TSElement element) {
		
		getMyApplication().playSound(1);
		// A field of only spaces counts as empty and reopens the same attribute, while a non-empty
		// value is stored untrimmed; a spinner stores its selected text, and a dialog with neither
		// stores the attribute's name.
		boolean isEmptyVal = false;
		if(hasEditTextView){
			if(((EditText)dialog.findViewById(R.id.dlg_user_input)).getText().toString().trim().length() > 0){
				stDataElmAttr.setAttrValue(((EditText)dialog.findViewById(R.id.dlg_user_input)).getText().toString());
			}else{
				isEmptyVal = true;
			}
		}
		else if(dialog.findViewById(R.id.dlg_spinner) != null){
			stDataElmAttr.setAttrValue(((Spinner)dialog.findViewById(R.id.dlg_spinner)).getSelectedItem().toString());
		}else{
			stDataElmAttr.setAttrValue(attribute.getAttrName());
		}
		// Dismissed before the next step, which may put a new dialog into the shared field.
		dialog.dismiss();
		if(isEmptyVal){
			showElmAttrValueForDialog(attrPos, attributes, element);
		}else{
			studyDataElmAttrs.add(stDataElmAttr);
			showElmAttrValueForDialog(attrPos+1, attributes, element);
		}
	}

	/** Method to Show Dialog Box for Attributes */
	private void showTranAttrValueForDialog(final int attrPos,
			final List<TSAttribute> attributes, final boolean hasStop) {
		// Same chain as for element attributes, titled with the transaction name; hasStop is
		// passed unchanged to each step, so only the exit chain finishes the activity.
		if(attrPos < attributes.size()){
			try {
				final TSStudyDataTransAttr studyDataTransAttr = new TSStudyDataTransAttr();
				final TSAttribute attribute = attributes.get(attrPos);
				getMyApplication().getDbHelper().getAttributeDao().refresh(attribute);
				studyDataTransAttr.setAttrId(attribute);
				if(attribute.getAttrType().equals("User Entered")){
					if(attribute.getAttrValueType().equals("Text")){
						hasEditTextView = true;
						dialog = new TSCustomDialog(this, false, transaction.getTranName()+" - "+attribute.getAttrTextToShow(), null, getString(R.string.dialog_ok), new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								validateTranAttrValInDlg(studyDataTransAttr, attribute, attrPos, attributes, hasStop);
							}
						}, null, null, true, "Text");
					}else if(attribute.getAttrValueType().equals("Numeric")){
						hasEditTextView = true;
						dialog = new TSCustomDialog(this, false, transaction.getTranName()+" - "+attribute.getAttrTextToShow(), null, getString(R.string.dialog_ok), new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								validateTranAttrValInDlg(studyDataTransAttr, attribute, attrPos, attributes, hasStop);
							}
						}, null, null, true, "Numeric");
					}else{
						hasEditTextView = false;
						List<TSAttributeValueChoice> attrValChoices = getMyApplication().getDbHelper().getAttributeValueChoiceDao().queryForEq("ATTR_ID", attribute);
						if(attrValChoices != null && attrValChoices.size() > 0){
							List<String> choices = new ArrayList<String>();
							for (TSAttributeValueChoice choice : attrValChoices) {
								choices.add(choice.getAttrChoiceValue());
							}
							if(choices.size() > 0){
								ArrayAdapter<String> choiceAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,choices);
								choiceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								dialog = new TSCustomDialog(this, false, transaction.getTranName()+" - "+attribute.getAttrTextToShow(), null, getString(R.string.dialog_ok), new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										validateTranAttrValInDlg(studyDataTransAttr, attribute, attrPos, attributes, hasStop);
									}
								}, null, null, true, choiceAdapter);
							}
						}else{
							// With no choices to pick, the value is the attribute's name, as for a
							// dialog without input, and the chain moves on.
							studyDataTransAttr.setAttrValue(attribute.getAttrName());
							studyDataTransAttrs.add(studyDataTransAttr);
							showTranAttrValueForDialog(attrPos+1, attributes, hasStop);
							return;
						}
					}
					dialog.show();
				}else{
						studyDataTransAttr.setAttrValue(attribute.getAttrName());
						studyDataTransAttrs.add(studyDataTransAttr);
						showTranAttrValueForDialog(attrPos+1, attributes, hasStop);
				}
			} catch (Exception e) {
				logger.error("Exception when showTranAttrValueForDialog", e);
			}
		}else{
			try {
				// Each answer is stored with the transaction and transCounter+1; when hasStop is
				// set, storing is followed by finish, which also closes any open capture view.
				if(studyDataTransAttrs != null && studyDataTransAttrs.size() > 0){
					for (TSStudyDataTransAttr studyDataTransAttr : studyDataTransAttrs) {
						studyDataTransAttr.setTransCounter(transCounter+1);
						studyDataTransAttr.setTransId(transaction);
						// An answer already stored at this counter was left by a session that stored no
						// row (a row would have raised the counter), so this one replaces it.
						getMyApplication().getDbHelper().getStudyDataTransAttrDao().deleteByTransIdCounterAndAttrId(transaction, transCounter+1, studyDataTransAttr.getAttrId());
						getMyApplication().getDbHelper().getStudyDataTransAttrDao().create(studyDataTransAttr);
					}
					studyDataTransAttrs.clear();
					if(hasStop){
						finish();
					}
				}
			} catch (Exception e) {
				logger.error("Exception when showTranAttrValueForDialog studyDataTransAttrs", e);
			}
		}
	}
	
	/** Method to validate transaction attributes */
	protected void validateTranAttrValInDlg(TSStudyDataTransAttr studyDataTransAttr, TSAttribute attribute, int attrPos, List<TSAttribute> attributes, boolean hasStop) {
		
		// Same rules as validateElemAttrValInDlg; the shared dialog field is also cleared once
		// dismissed.
		getMyApplication().playSound(1);
		boolean isEmptyVal = false;
		if(hasEditTextView){
			if(((EditText)dialog.findViewById(R.id.dlg_user_input)).getText().toString().trim().length() > 0){
				studyDataTransAttr.setAttrValue(((EditText)dialog.findViewById(R.id.dlg_user_input)).getText().toString());
			}else{
				isEmptyVal = true;
			}
		}
		else if(dialog.findViewById(R.id.dlg_spinner) != null){
			studyDataTransAttr.setAttrValue(((Spinner)dialog.findViewById(R.id.dlg_spinner)).getSelectedItem().toString());
		}else{
			studyDataTransAttr.setAttrValue(attribute.getAttrName());
		}
		dialog.dismiss();
		dialog = null;
		if(isEmptyVal){
			showTranAttrValueForDialog(attrPos, attributes, hasStop);
		}else{
			studyDataTransAttrs.add(studyDataTransAttr);
			showTranAttrValueForDialog(attrPos+1, attributes, hasStop);
		}
	}
	
	
	/** Method used to save Study Data into the Database */
	private void saveStudyData(){
		try {
			// A row needs started timing, no final save yet and a running element; otherwise
			// nothing is stored, as on the first Start to Start click.
			if(curElmBtnStartTime != null && !(isSavedStudyData) && transElement != null){
				curElmBtnEndTime = new Date();
				// Elapsed seconds keep the milliseconds: 12,345 ms give 12.345.
				double elemTime = (curElmBtnEndTime.getTime()-curElmBtnStartTime.getTime())/1000.0d;
				TSStudyData studyData = new TSStudyData();
				studyData.setElementId(transElement);
				studyData.setTransId(transaction);
				studyData.setStartTime(curElmBtnStartTime);
				studyData.setEndTime(curElmBtnEndTime);
				studyData.setTransCounter((transCounter+1));
				// New rows are stored with export flag N.
				studyData.setExportFlag("N");
				studyData.setElemTime(elemTime);
				getMyApplication().getDbHelper().getStudyDataDao().create(studyData);
				
				// Save Element Attributes
				if(studyDataElmAttrs != null && studyDataElmAttrs.size() > 0 && isStartToStart){
					for (TSStudyDataElemAttr stDataElmAttr : studyDataElmAttrs) {
						stDataElmAttr.setElementId(transElement);
						stDataElmAttr.setTransCounter(transCounter+1);
						stDataElmAttr.setTransId(transaction);
						stDataElmAttr.setStudyDataId(studyData);
						getMyApplication().getDbHelper().getStudyDataElemAttrDao().create(stDataElmAttr);
					}
					studyDataElmAttrs.clear();
				}
				
				currStudyData = null;
				// Stop to Stop keeps the row so the element chain that follows can link its
				// answers to it.
				if(!isStartToStart){
					currStudyData = studyData;
				}
			}
		} catch (Exception e) {
			// A failed insert is only logged; the timing state is left as it was.
			logger.error("Exception when creating study data:"+e);
		}
	}
	
	/** Method to enable / disable child elements */
	private void enaDisChildren(ViewGroup parentView, boolean isEnable){
		// Walks the tree depth-first, setting enabled on groups and leaves alike; every leaf
		// Button is also reset to the green background, which clears the red mark of the last
		// clicked button.
		for(int i =0; i<parentView.getChildCount();i++){
			View child = parentView.getChildAt(i);
			if(child instanceof ViewGroup){
				child.setEnabled(isEnable);
				enaDisChildren((ViewGroup)child, isEnable);
			}else{
				child.setEnabled(isEnable);
				if(child instanceof Button)
					child.setBackgroundResource(R.drawable.btn_bg_green_trans_captured);
			}
		}
	}
	
	/** Method to setup button properties */
	private void setupTimerButtons(View view){
		// Only one element button is red at a time: the previous one turns green, and the clicked
		// one turns red and becomes the button the element tick writes to; the cast expects a
		// Button, as the generated element buttons are.
		if(prevTransCaptBtn != null)
			prevTransCaptBtn.setBackgroundResource(R.drawable.btn_bg_green_trans_captured);
		view.setBackgroundResource(R.drawable.btn_bg_red_trans_captured);
		prevTransCaptBtn = (Button) view;
	}
	
	/** Method responsible for Starting timers for buttons */
	private void startTimer(){
		/** For total timer */
		if(curTotalStartTime == null){
			curTotalStartTime = new Date();
			curElmBtnStartTime = curTotalStartTime;
			startTotalTimer();
		}else
		{
			curElmBtnStartTime = new Date();
		}
		
		/** For button timer */
		stopElmBtnTimer();
		startElmBtnTimer();
	}
	
	/** Method to start Total Timer */
	private void startTotalTimer(){
		// Delay 0 queues the first tick at once; each run then reposts itself every 1000 ms until
		// stopTotalTimer removes it.
		totalTimerHandler.postDelayed(totalTimerThread, 0);
	}
	
	/** Method to stop total timer ticks */
	private void stopTotalTimer(){
		totalTimerHandler.removeCallbacks(totalTimerThread);
	}
	
	private Runnable totalTimerThread = new Runnable() {
		
		@Override
		public void run() {
			
			captTimeView.setText(getTotalDurationTime());
    		totalTimerHandler.postDelayed(this,1000);
		}
	};
	
	/** Method to calculate duration time */
	private String getTotalDurationTime(){
		Date date = new Date();
		// Example: 3,725,000 ms give 3725 s, so 05 seconds, 62 % 60 = 02 minutes and 01 hour,
		// shown as 01:02:05; hours wrap at 24, so 25 hours shows as 01.
		long timeInMilliseconds = date.getTime() - curTotalStartTime.getTime();
		int seconds = (int)(timeInMilliseconds / 1000) % 60 ;
		int minutes = (int)((timeInMilliseconds / (1000*60)) % 60);
		int hours   = (int)((timeInMilliseconds / (1000*60*60)) % 24);
		return String.format("%02d", hours)+":"+String.format("%02d", minutes)+":"+String.format("%02d", seconds);
	}
	
	/** Method to start button timer ticks */
	private void startElmBtnTimer(){
		btnTimerHandler.postDelayed(btnTimerThread, 0);
	}
	
	/** Method to stop Duration timer ticks */
	private void stopElmBtnTimer(){
		btnTimerHandler.removeCallbacks(btnTimerThread);
	}
	
	/**
	 * Ticks once per second for the running element button. In Start to Start it shows the time
	 * since the element was clicked. In Stop to Stop, the first tick after stopCounter is reset
	 * freezes the elapsed time on the clicked button and moves curElmBtnStartTime to the end of the
	 * row just saved, so the next element is measured from the click. Later ticks redraw the frozen
	 * value. In Start to Start,
	 * prevTransCaptBtn and transElement must already be set by an element click before startTimer
	 * posts this.
	 */
	private Runnable btnTimerThread = new Runnable() {
		
		@Override
		public void run() {
			
			if(isStartToStart){
				prevTransCaptBtn.setText("");
				prevTransCaptBtn.setText(transElement.getElemTextToShow()+"\n"+getBtnClickDurationTime());
			}else{
				if(prevTransCaptBtn != null){
					if(stopCounter == 0){
						stopDurationTime = getBtnClickDurationTime();
						prevTransCaptBtn.setText(transElement.getElemName()+"\n"+stopDurationTime);
						stopCounter++;
						curElmBtnStartTime = curElmBtnEndTime;
					}else{
						prevTransCaptBtn.setText(transElement.getElemName()+"\n"+stopDurationTime);
					}
				}
			}
    		// Reposts every second even while no button has been clicked in Stop to Stop, until
    		// stopElmBtnTimer removes it.
    		btnTimerHandler.postDelayed(this,1000);
		}
	};
	/**
	 * Frozen text of the last Stop to Stop row, empty until the first freeze.
	 */
	private String stopDurationTime = "";
	
	/** Method to calculate element buttons duration time */
	private String getBtnClickDurationTime(){
		Date date = new Date();
		long timeInMilliseconds = date.getTime() - curElmBtnStartTime.getTime();
		// Stop to Stop shows 200 ms less, never below zero: 30,150 ms become 29,950 ms and read
		// 00:00:29, while 150 ms read 00:00:00.
		if(!isStartToStart){
			timeInMilliseconds = timeInMilliseconds-200;
			if(0 > timeInMilliseconds)timeInMilliseconds = 0;
		}
		int seconds = (int)(timeInMilliseconds / 1000) % 60 ;
		int minutes = (int)((timeInMilliseconds / (1000*60)) % 60);
		int hours   = (int)((timeInMilliseconds / (1000*60*60)) % 24);
		return String.format("%02d", hours)+":"+String.format("%02d", minutes)+":"+String.format("%02d", seconds);
	}
	
	/**Back key is ignored on this screen */
	@Override
	public void onBackPressed() {
		
	}
	
	/**Method to handle back arrow - with stop timer functionality */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		// The home arrow follows the same exit steps as a title click, ending in finish either
		// directly or after the stop attribute chain.
		if(item.getItemId() == android.R.id.home){
			//play sound
			getMyApplication().playSound(1);
			stopTotalTimer();
			stopElmBtnTimer();
			if(curElmBtnStartTime != null){
				//save study data
				if(!(isSavedStudyData) && isStartToStart){
					saveStudyData();
				}
				if(stopAttrs != null && stopAttrs.size() > 0){
					showTranAttrValueForDialog(0, stopAttrs, true);
				}
				else{
					finish();
				}
			}else{
				finish();
			}
			return true;
		}else{
			// Other menu items go to the parent, whose result is returned.
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
	
	/**Method to dismiss and/or show, setUp media capture views */
	private void showOrDismissMediaCaptureView(int clickedMediaCaptureBtnId, boolean startIfNeeded){
		// A visible footer means a capture view is open, so any call closes it, saving only when
		// the id is the active one; with the footer not visible, a click opens the view, while
		// onPause and finish pass false and open nothing.
		if(footerEventLayout.getVisibility() == View.VISIBLE){
			saveMediaAndDismissMediaCaptureView(clickedMediaCaptureBtnId);
		}else{
			if(startIfNeeded)setUpMediaCaptureView(clickedMediaCaptureBtnId);
		}
	}
	
	/**Method to setup media capture views */
	private void setUpMediaCaptureView(int clickedMediaCaptureBtnId){
		activeMediaCaptureBtnId = clickedMediaCaptureBtnId; //So that only one of the capture buttons' view is enabled at a time
		// The active button stays enabled, so pressing it again closes the capture.
		toggleMediaCaptureButtons(false, true, activeMediaCaptureBtnId); //Disable all buttons while doing media capture except the active one
		
		if(activeMediaCaptureBtnId == R.id.note_btn){
			noteBtn.setImageDrawable(getResources().getDrawable(R.drawable.notes_busy_trans_capt));
			
			/**Get note editText ready for use, and display in footer area */
			footerEventLayout.removeAllViews();
			

			// The note pad fills the footer; Enter in it goes to onKey, and any text left is saved
			// when the pad closes.
			TSLinedEditText noteEditText = new TSLinedEditText(this);
			noteEditText.setId(NOTE_CAPTURE_EDITTEXT_ID);
			noteEditText.setGravity(Gravity.TOP | Gravity.LEFT);
			noteEditText.setBackgroundColor(Color.WHITE);
			noteEditText.setOnKeyListener(this);
			RelativeLayout.LayoutParams noteETParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			noteETParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			footerEventLayout.addView(noteEditText, noteETParams);
			footerEventLayout.setVisibility(View.VISIBLE);
			noteEditText.requestFocus();
			
		}else if(activeMediaCaptureBtnId == R.id.voice_btn){
			
			// The audio view replaces the footer's children with a microphone image, a label and a
			// running time.
			footerEventLayout.removeAllViews();
			
			ImageView audioRecordView = new ImageView(this);
			audioRecordView.setId(AUDIO_CAPTURE_IMAGEVIEW_ID);
			audioRecordView.setImageResource(R.drawable.audio_recording_mic_bg);
			audioRecordView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			RelativeLayout.LayoutParams audioRecordViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			audioRecordViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

			TextView recordingTextView = new TextView(this);
			recordingTextView.setTextColor(Color.WHITE);
			recordingTextView.setText(R.string.audio_recording_text);
			recordingTextView.setGravity(Gravity.CENTER_HORIZONTAL);
			recordingTextView.setId(AUDIO_CAPTURE_TEXTVIEW_ID);
			RelativeLayout.LayoutParams recordingTextViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			recordingTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			
			recordingTimeView = new TextView(this);
			recordingTimeView.setTextColor(Color.WHITE);
			recordingTimeView.setText("Recording Time");
			recordingTimeView.setGravity(Gravity.CENTER_HORIZONTAL);
			recordingTimeView.setId(AUDIO_CAPTURE_TIMEVIEW_ID);
			RelativeLayout.LayoutParams recordingTimeViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			// The time view sits above the label, found by the id the label was given.
			recordingTimeViewParams.addRule(RelativeLayout.ABOVE, AUDIO_CAPTURE_TEXTVIEW_ID);
			
			footerEventLayout.addView(audioRecordView, audioRecordViewParams);
			footerEventLayout.addView(recordingTextView, recordingTextViewParams);
			footerEventLayout.addView(recordingTimeView, recordingTimeViewParams);
			
			footerEventLayout.setVisibility(View.VISIBLE);
			
			// Recording starts after the views are added, so the first audio tick finds
			// recordingTimeView.
			startAudioRecording();
		}else if(activeMediaCaptureBtnId == R.id.video_btn){
			
			footerEventLayout.removeAllViews();
			
			// The surface view is created here; recording begins from surfaceChanged once the
			// surface exists.
			videoRecorderView = new SurfaceView(this);
			videoRecorderView.setId(VIDEO_CAPTURE_SURFACEVIEW_ID);
			RelativeLayout.LayoutParams videoRecordViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			videoRecordViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

			footerEventLayout.addView(videoRecorderView, videoRecordViewParams);
			footerEventLayout.setVisibility(View.VISIBLE);
			
			startVideoRecording();
		}
	}
	
	/**Method to store media captured and dismiss media capture views */
	private void saveMediaAndDismissMediaCaptureView(int clickedViewId){
		// Only the capture whose button matches the active id is saved; onPause and finish pass
		// the active id, so they save too. With no capture active, the steps below still clear and
		// hide the footer.
		if(activeMediaCaptureBtnId != 0 && clickedViewId == activeMediaCaptureBtnId){
			if(clickedViewId == R.id.note_btn){
				noteBtn.setImageResource(R.drawable.notes_icon_trans_capt);
				EditText noteEditText = (EditText)findViewById(NOTE_CAPTURE_EDITTEXT_ID);
				if(noteEditText != null){
					// Only the text left since the last Enter is here; an empty pad stores
					// nothing.
					String dataNote = noteEditText.getText().toString();
					if(dataNote.length() > 0){
						//saving note to database
						saveNoteEntered(dataNote);
					}else{
						logger.info("nothing added in note!!");
					}
				}
			}else if(clickedViewId == R.id.voice_btn){
				stopAudioRecording();
				// Clearing the view also stops the audio tick from reposting.
				recordingTimeView = null;//clear audio recording timer view 
			}else if(clickedViewId == R.id.video_btn){
				stopVideoRecording();
			}
		}
		activeMediaCaptureBtnId = 0; //Activate all other buttons
		footerEventLayout.removeAllViews(); //and hide all capture views
		// GONE rather than INVISIBLE, so the scroll listeners leave the footer hidden and the next
		// capture click opens a view instead of closing one.
		footerEventLayout.setVisibility(View.GONE);
		toggleMediaCaptureButtons(true, false, activeMediaCaptureBtnId); //Re-enable all capture buttons
	}
	
	/**Method to enable/disable media capture buttons */
	private void toggleMediaCaptureButtons(boolean enableAll, boolean toggleMode, int activeId){
		// enableAll turns all three on and ignores the rest; otherwise toggleMode disables the two
		// buttons other than activeId, and a false toggleMode changes nothing.
		if(enableAll){
			voiceBtn.setEnabled(true);
			videoBtn.setEnabled(true);
			noteBtn.setEnabled(true);
		}else{
			if(toggleMode){
				if(activeId == R.id.voice_btn){
					videoBtn.setEnabled(false);
					noteBtn.setEnabled(false);
				}else if(activeId == R.id.video_btn){
					voiceBtn.setEnabled(false);
					noteBtn.setEnabled(false);
				}else if(activeId == R.id.note_btn){
					voiceBtn.setEnabled(false);
					videoBtn.setEnabled(false);
				}
			}
		}
	}
	
	/**Standard method to handle Key Strokes or Events */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only Enter in the note pad is handled; any other key or view returns false, leaving
		// normal handling in place.
		if(v.getId() == NOTE_CAPTURE_EDITTEXT_ID
			&& keyCode == KeyEvent.KEYCODE_ENTER){
			
			//saving note to database, once per press: on key down, not again on key up
			String dataNote = ((EditText)v).getText().toString();
			if(dataNote.length() > 0 && event.getAction() == KeyEvent.ACTION_DOWN){
				saveNoteEntered(dataNote);
				((EditText)v).setText("");
			}
	
			// Enter saves the current text and empties the pad without closing the view, so the
			// note is not stored again when the pad closes. Returning true keeps the key from
			// reaching the EditText.
			handled = true;
		}
		return handled;
	}
	
	/** Method to save a Note into the Database*/
    private void saveNoteEntered(String dataNote){
		try {
			// Notes use the same counter as this session's study-data rows.
			if(getTransactionById() != null){
					TSStudyDataNotes tsStudyDataNotes = new TSStudyDataNotes();
					tsStudyDataNotes.setTransId(transaction);
					tsStudyDataNotes.setTransCounter(transCounter+1);
					tsStudyDataNotes.setDataNotes(dataNote);
					// Each call adds a new row, so several Enter presses in one pad give several
					// notes at the same counter.
					getMyApplication().getDbHelper().getStudyDataNotesDao().create(tsStudyDataNotes);
			}
		} catch (SQLException e) {
			logger.error("Exception occured while saving note.");
		}	 
    } 
    
    /** Method to begin gathering of Audio input **/
    private void startAudioRecording(){

    	// A recorder still running from an earlier start is stopped and released first.
    	stopAudioRecording();
    	
    	// The output path comes from TSAndroidUtility with the transaction name, transCounter and
    	// the audio media type; a null path leaves the recorder unstarted and the icon unchanged.
    	String voiceRecordFilePath = TSAndroidUtility.getMediaFilePath(this, getTransactionById().getTranName(), transCounter, TSMacros.TS_MEDIA_TYPE_AUDIO);
    	if(voiceRecordFilePath != null){
    		try{
		    	voiceBtn.setImageDrawable(getResources().getDrawable(R.drawable.microphone_busy_trans_capt));
	    	    audioMediaRecorder = new MediaRecorder();
	    	    // MediaRecorder needs this order: source, output format, then output file and
	    	    // encoder, then prepare and start; calls out of order throw IllegalStateException.
	    	    audioMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
	    	    audioMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
	    	    File voiceRecordFile = new File(voiceRecordFilePath);
	    	    // Missing folders are created so prepare can open the file.
	    	    voiceRecordFile.getParentFile().mkdirs();
		    	audioMediaRecorder.setOutputFile(voiceRecordFile.getAbsolutePath());
				audioMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
	    		audioMediaRecorder.prepare();
	    		audioMediaRecorder.start();
	    		startAudioTimer();
	    	}catch(Exception e){
	    		logger.error("Exception occured while starting audio recording.",e);
	    		// A recorder that did not start cannot be stopped, so it is released here.
	    		if(audioMediaRecorder != null){
	    			audioMediaRecorder.release();
	    			audioMediaRecorder = null;
	    		}
	    		voiceBtn.setImageResource(R.drawable.microphone_icon_trans_capt);
	    	}
    	}
    }
    
    private void stopAudioRecording(){
    	// The recorder is stopped before release; the audio tick is stopped even when no recorder
    	// was running.
    	if(audioMediaRecorder != null){
    		voiceBtn.setImageResource(R.drawable.microphone_icon_trans_capt);
    		audioMediaRecorder.stop();
    		audioMediaRecorder.release();
    		audioMediaRecorder = null;
    	}
		stopAudioTimer();
    }
    
    private void startAudioTimer(){
		// The start instant is set before the first tick reads it.
		audioRecordStartTime = new Date();
		audioRecordTimeHandler.postDelayed(audioRecordTimerThread, 0);
	}
    
    private void stopAudioTimer(){
    	if(audioRecordTimeHandler != null && audioRecordTimerThread != null){
    		audioRecordTimeHandler.removeCallbacks(audioRecordTimerThread);
			// Cleared after the pending tick is removed, so no queued tick reads it.
			audioRecordStartTime = null;
    	}
	}
    
    private Runnable audioRecordTimerThread = new Runnable() {
		
		@Override
		public void run() {
			// The tick ends on its own once the time view is cleared.
			if(recordingTimeView != null && audioRecordTimeHandler != null){
				recordingTimeView.setText(getAudioRecordDurationTime());
	    		audioRecordTimeHandler.postDelayed(this,1000);
			}
		}
	};
	
	/**Method to calculate recording time */
	private String getAudioRecordDurationTime(){
		Date date = new Date();
		// Same HH:MM:SS layout as the total clock, counted from audioRecordStartTime.
		long timeInMilliseconds = date.getTime() - audioRecordStartTime.getTime();
		int seconds = (int)(timeInMilliseconds / 1000) % 60 ;
		int minutes = (int)((timeInMilliseconds / (1000*60)) % 60);
		int hours   = (int)((timeInMilliseconds / (1000*60*60)) % 24);
		return String.format("%02d", hours)+":"+String.format("%02d", minutes)+":"+String.format("%02d", seconds);
	}
    
	/**  Video recording code */
	/**  Method to begin gathering of video input capture **/
	private void startVideoRecording(){
		
		// Any recording still going is stopped first; the busy icon then stays until
		// stopVideoRecording resets it.
		stopVideoRecording();
		videoBtn.setImageDrawable(getResources().getDrawable(R.drawable.camera_busy_trans_capt));
		
		videoMediaRecorder = new MediaRecorder();
		
		// Registering as callback makes surfaceCreated open the camera and surfaceChanged start
		// recording.
		videoRecordSurfaceHolder = videoRecorderView.getHolder();
		videoRecordSurfaceHolder.addCallback(this);
		// Camera preview needs push buffers on Android versions before 3.0; later versions ignore
		// setType.
		videoRecordSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}
	
	private boolean prepareVideoCaptureRecorder(MediaRecorder videoMediaRecorder, SurfaceHolder holder) {
		boolean preparationDone = false;
		//Code to prepare the video capture capabilities
		try {
			// Builds the recorder in the order MediaRecorder requires: camera, then audio and
			// video sources, then the profile, which sets output format, encoders and frame size,
			// then output file, limits and prepare; any exception returns false and nothing
			// starts.
			videoMediaRecorder.setPreviewDisplay(holder.getSurface());
			
			// Step 1: Unlock and set camera to MediaRecorder
			if(useCamera && videoCaptureCamera != null){
				// The camera must be unlocked before the recorder may use it.
				videoCaptureCamera.unlock();
				videoMediaRecorder.setCamera(videoCaptureCamera);
			}

			// Step 2: Set up Media source
	        File videofile = new File(TSAndroidUtility.getMediaFilePath(this, getTransactionById().getTranName(), transCounter, TSMacros.TS_MEDIA_TYPE_VIDEO));
			videofile.getParentFile().mkdirs();
			videoMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
			videoMediaRecorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);
			
			if (camcorderProfile != null) {
                videoMediaRecorder.setProfile(camcorderProfile);
	        }
			
			videoMediaRecorder.setOutputFile(videofile.getAbsolutePath());
			
			// Zero disables the duration and file size limits.
			videoMediaRecorder.setMaxDuration(0);
			videoMediaRecorder.setMaxFileSize(0);
			
			videoMediaRecorder.prepare();
			preparationDone = true;
		} catch (Exception e) {
			logger.error("Unable to prepare recorder for video capture", e);
		}
		return preparationDone;
	}
	
	private void stopVideoRecording(){
		
		videoBtn.setImageResource(R.drawable.camera_icon_trans_capt);
		
		// Only an actual recording is stopped; the recorder and camera are released and the
		// surface callback is removed before the caller removes the surface view, so
		// surfaceDestroyed does not run for this view.
		if (videoRecording && videoMediaRecorder != null) {
			videoMediaRecorder.stop();
			videoMediaRecorder.release();
	        videoCaptureCamera.release();
			if(videoRecordSurfaceHolder != null){
				videoRecordSurfaceHolder.removeCallback(this);
				
			}
			videoRecording = false;
		}
	}
	
	/** A safe way to get an instance of the Camera object. */
	public static Camera getCameraInstance(){
	    Camera camera = null;
	    try {
	    	logger.info("attempt to get a Camera instance");
	        camera = Camera.open(PRIMARY_CAMERA_ID); // attempt to get a Camera instance of specified id
	        // Rotates the preview by 90 degrees; this affects only the preview, not the recorded
	        // file.
	        camera.setDisplayOrientation(90);
	    }
	    catch (Exception e){
	        // Camera is not available (in use or does not exist)
	    	logger.error("Camera is not available- Camera is in use or does not exist)");
	    }
	    return camera; // returns null if camera is unavailable
	}
	
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		logger.info("surfaceCreated");
		if(useCamera){
			// Opens the primary camera and shows its preview on the new surface.
			videoCaptureCamera = getCameraInstance();
			// A camera held by another app gives null: then nothing is previewed or recorded.
			if(videoCaptureCamera != null){
				try {
					videoCaptureCamera.setPreviewDisplay(holder);
			        videoCaptureCamera.startPreview();
			        previewRunning = true;
				} catch (IOException e) {
					logger.error("Exception in surfaceCreated.", e);
				}
			}
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		logger.info("surfaceChanged");
		// Runs only until recording starts, so the first change after creation sets the preview
		// size and frame rate from the profile, restarts the preview and starts recording; later
		// changes during recording are ignored.
		if(!videoRecording){//only when no video is being recorded
			if(useCamera && videoCaptureCamera != null){
				// The preview is stopped before its parameters change and restarted afterwards.
				if (previewRunning){
					videoCaptureCamera.stopPreview();
		        }
				
				//Code for updating & starting preview using the new surface properties
				try {
					Camera.Parameters p = videoCaptureCamera.getParameters();
					
					if (p != null){
						if(camcorderProfile != null){
							p.setPreviewSize(camcorderProfile.videoFrameWidth, camcorderProfile.videoFrameHeight);
					        p.setPreviewFrameRate(camcorderProfile.videoFrameRate);
						}
						try {
							videoCaptureCamera.setParameters(p);
						} catch (RuntimeException e) {
							// A camera refuses a preview size or rate it does not support and keeps its own.
							logger.error("Camera refused the profile's preview size or rate.", e);
						}
					}
					videoCaptureCamera.setPreviewDisplay(holder);
					videoCaptureCamera.startPreview();
					previewRunning = true;
				} catch (IOException e) {
					logger.error("Exception in surfaceChanged.", e);
				}
				// Prepared after the preview runs; the camera is unlocked inside and handed to the
				// recorder.
				boolean videoCaptureReady = prepareVideoCaptureRecorder(videoMediaRecorder, holder);
				if(videoCaptureReady){
					videoRecording = true;
					videoMediaRecorder.start();
				}
			}
		}
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		logger.info("surfaceDestroyed:videoRecording->"+videoRecording);
		// Reached when the surface goes while the callback is still registered: a running
		// recording is stopped, and the recorder and camera are released.
		if (videoRecording) {
			videoMediaRecorder.stop();
			videoRecording = false;
		}
		videoMediaRecorder.release();
		
		if(useCamera && videoCaptureCamera != null){
			previewRunning = false;
			videoCaptureCamera.release();
		}
	}
	
	/**Releases any active media capture when the activity pauses */
	@Override
	protected void onPause() {
		super.onPause();
		// Passing false only closes: a capture view open when the activity pauses is saved and its
		// recorder or camera freed.
		showOrDismissMediaCaptureView(activeMediaCaptureBtnId, false); //clean-up media capture resources
	}
	
	@Override
	public void finish() {
		// Both exit paths end in finish, so an open capture is saved and closed before the
		// activity ends.
		showOrDismissMediaCaptureView(activeMediaCaptureBtnId, false); //clean-up media capture resources on finish
		super.finish();
	}
}
