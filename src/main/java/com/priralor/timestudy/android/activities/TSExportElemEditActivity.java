package com.priralor.timestudy.android.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priralor.timestudy.android.R;
import com.priralor.timestudy.android.dbhandler.TSAttributeDao;
import com.priralor.timestudy.android.dbhandler.TSStudyDataDao;
import com.priralor.timestudy.android.dbhandler.TSStudyDataElemAttrDao;
import com.priralor.timestudy.android.domain.TSAttribute;
import com.priralor.timestudy.android.domain.TSElement;
import com.priralor.timestudy.android.domain.TSStudyData;
import com.priralor.timestudy.android.domain.TSStudyDataElemAttr;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides edit and delete option for element attributes
 * 
 */
public class TSExportElemEditActivity extends TSAbstractActivity implements View.OnClickListener {

    private static Logger logger = LoggerFactory.getLogger(TSExportElemEditActivity.class);

    private TSStudyData tsStudyData;

    private int studyDataId;

    private int prevStudyDataId;

    private int nextStudyDataId;

    private TSElement element;

    private HashMap<Integer, TSStudyDataElemAttr> elementAttributesMap;

    private ImageView save;

    private TSStudyDataDao tsStudyDataDao;

    private int deleteOption = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.export_edit_elem_attrs);

        // The extras default to 0. For the neighbour ids, 0 means there is no previous or next
        // record.
        studyDataId = getIntent().getIntExtra("studyDataID", 0);
        prevStudyDataId = getIntent().getIntExtra("prevStudyDataID", 0);
        nextStudyDataId = getIntent().getIntExtra("nextStudyDataID", 0);
        // A recreated screen keeps the option still ticked in its restored delete dialog.
        if (savedInstanceState != null) {
            deleteOption = savedInstanceState.getInt("deleteOption");
        }

        setupActBar();
        setupUi();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("deleteOption", deleteOption);
    }

    private void setupActBar() {
        setupActBar(R.drawable.export, R.string.export_edit_elem_attr, true, true);
    }

    private void setupUi() {
        TextView eleName = (TextView) findViewById(R.id.pre_elem_name);
        TextView startTime = (TextView) findViewById(R.id.pre_elem_start_time);
        TextView endTime = (TextView) findViewById(R.id.pre_elem_end_time);
        
        save = (ImageView) findViewById(R.id.actionbar_btn1);
        // Save stays disabled until a field's text changes.
        save.setEnabled(false);

        try {
            tsStudyDataDao = getMyApplication().getDbHelper().getStudyDataDao();

            // This call also loads the tsStudyData field. The time formatting below reads that
            // field, so this line must run first.
            element = getStudyDataDetails().getElementId();
            getMyApplication().getDbHelper().getElementDao().refresh(element);
            // displaying the element name in textview
            eleName.setText("Element Name: " + element.getElemName());

            // displaying the start time in textview
            startTime.setText("Start Time: " + new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(tsStudyData.getStartTime()));

            // displaying the end time in textview
            endTime.setText("End Time: " + new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(tsStudyData.getEndTime()));

            // setting the element attributes to the elements in layout
            setupElemAttributes(element);
        } catch (SQLException e) {
            logger.error("setupUi()", e);
        }
    }

    private TSStudyData getStudyDataDetails() {
        // The record is loaded once and then cached. An id of 0 or less never queries, and the
        // method returns whatever is cached, which may be null.
        if (studyDataId > 0 && tsStudyData == null) {
            try {
                tsStudyData = getMyApplication().getDbHelper().getStudyDataDao().queryForId(studyDataId);
            } catch (SQLException e) {
                logger.error("Exception when getting data from ElementDb", e);
            }
        }
        return tsStudyData;
    }

    @SuppressLint({ "UseSparseArrays" })
    private void setupElemAttributes(TSElement element) {
        try {
            // The map is rebuilt on each call, so save only sees the rows currently shown.
            elementAttributesMap = new HashMap<Integer, TSStudyDataElemAttr>();
            LinearLayout editDeleteAttrValues = (LinearLayout) findViewById(R.id.pre_elem_att_edit);
            List<TSStudyDataElemAttr> studyDataElemAttr = getMyApplication().getDbHelper().getStudyDataElemAttrDao().getStudyDataElmAttrByElemIdStudyDataId(element, getStudyDataDetails());
            TSAttributeDao attrDao = getMyApplication().getDbHelper().getAttributeDao();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // If there are no attributes, no fields are added and save stays disabled.
            if (studyDataElemAttr != null && studyDataElemAttr.size() > 0) {
                for (final TSStudyDataElemAttr elemAttr : studyDataElemAttr) {
                    TSAttribute attribute = elemAttr.getAttrId();
                    attrDao.refresh(attribute);
                    final TextView attributeKeyTV = new TextView(this);
                    attributeKeyTV.setText(attribute.getAttrName());
                    attributeKeyTV.setFocusable(false);
                    attributeKeyTV.setClickable(false);
                    // A single params object is shared by every label, so all labels get the same
                    // 25 px top margin.
                    params.setMargins(0, 25, 0, 0);
                    attributeKeyTV.setLayoutParams(params);
                    final EditText attributeValueET = new EditText(this);
                    // The value is set before the watcher is attached, so filling the field does
                    // not enable save.
                    attributeValueET.setText(elemAttr.getAttrValue());
                    // The EditText's id is the attribute id. The watcher uses that id to find its
                    // map entry, so each field writes to its own TSStudyDataElemAttr.
                    attributeValueET.setId(attribute.getAttrId());
                    // The map is keyed by attribute id. Two rows with the same attribute id would
                    // leave only the last one to be saved.
                    elementAttributesMap.put(attribute.getAttrId(), elemAttr);
                    // Add a watcher to the text field to turn on the save button
                    // if the text has been modified
                    attributeValueET.addTextChangedListener(new TextWatcher() {
                        public void afterTextChanged(Editable s) {
                            elementAttributesMap.get(attributeValueET.getId()).setAttrValue(s.toString());
                        }

                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            save.setEnabled(true);
                        }
                    });
                    editDeleteAttrValues.addView(attributeKeyTV);
                    editDeleteAttrValues.addView(attributeValueET);
                }

            }
        } catch (SQLException e) {
            logger.error("Exception when retrieving the data from Attribute", e);
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
        case android.R.id.home:
            getMyApplication().playSound(1);
            finish();
            break;
        default:
            handled = super.onOptionsItemSelected(item);
            break;
        }
        return handled;
    }

    @Override
    public void onClick(View view) {
        getMyApplication().playSound(1);
        switch (view.getId()) {
        case R.id.actionbar_btn1:
            saveEleAttr();
            break;

        case R.id.actionbar_btn2:
            deleteElemAttr();
            break;

        case R.id.actionbar_title:
            finish();
            break;
        }
    }

    /**
     * Shows the dialog with the options for deleting the element
     */
    private void deleteElemAttr() {
        // This nested fragment reads the neighbour ids and deleteOption from its host activity.
        DialogFragment deleteFragment = new DeleteElemDialogFragment();
        deleteFragment.show(getSupportFragmentManager(), "delete_dialog_tag");
        // The dialog cannot be dismissed by back or outside taps, so only OK or Cancel closes it.
        deleteFragment.setCancelable(false);
    }

    /**
     * This will update all the changed elements into StudyDataElementAttr
     */
    private void saveEleAttr() {
        try {
            TSStudyDataElemAttrDao tsStudyDataElemAttrDao = getMyApplication().getDbHelper().getStudyDataElemAttrDao();
            for (Integer attrId : elementAttributesMap.keySet()) {
                // Every loaded attribute is written back, not just the ones that were edited.
                tsStudyDataElemAttrDao.update(elementAttributesMap.get(attrId));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The activity closes whether or not the updates succeeded.
        finish();
    }

    /**
     * This will perform the delete action according to selectedOption
     * 
     * @param selectedOption
     */
    private void delFromDB(int selectedOption) {
        try {
            // Every option first removes this record with its attribute values, so that a next
            // record of the same element may then take its start time under the unique key. Option
            // 0 stops there: the neighbouring records keep their times.
            TSStudyDataElemAttrDao tsStudyDataElemAttrDao = getMyApplication().getDbHelper().getStudyDataElemAttrDao();
            tsStudyDataElemAttrDao.delete(tsStudyDataElemAttrDao.queryForEq("STUDY_DATA_ID", tsStudyData));
            getMyApplication().getDbHelper().getStudyDataDao().delete(tsStudyData);
            // RESULT_OK tells the caller that a record was removed.
            setResult(RESULT_OK);
            // For a record in the middle, option 1 extends the previous record over the gap, and
            // option 2 pulls the next record back over it.
            if (prevStudyDataId != nextStudyDataId && prevStudyDataId != 0 && nextStudyDataId != 0) {
                if (selectedOption == 1) {
                    updatePrevStudyData();
                } else if (selectedOption == 2) {
                    updateNextStudyData();
                }
            }
            // For the first record, option 1 pulls the next record back. For the last record, option
            // 1 extends the previous one.
            if (prevStudyDataId == 0 && nextStudyDataId > 0 && selectedOption == 1) {
                updateNextStudyData();
            }
            if (nextStudyDataId == 0 && prevStudyDataId > 0 && selectedOption == 1) {
                updatePrevStudyData();
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Extends the end time of the previous StudyData element to the end time
     * of the deleted StudyData element
     * 
     */
    private void updatePrevStudyData() {
        TSStudyData prevStudyData;
        try {
            prevStudyData = getMyApplication().getDbHelper().getStudyDataDao().queryForId(prevStudyDataId);
            getMyApplication().getDbHelper().getStudyDataDao().refresh(prevStudyData);
            if (prevStudyData != null) {
                prevStudyData.setEndTime(tsStudyData.getEndTime());
                tsStudyDataDao.update(prevStudyData);
                updateElemTime(prevStudyData);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Moves the start time of the next StudyData element back to the start
     * time of the deleted StudyData element
     * 
     */
    private void updateNextStudyData() {
        TSStudyData nextStudyData;
        try {
            nextStudyData = getMyApplication().getDbHelper().getStudyDataDao().queryForId(nextStudyDataId);
            getMyApplication().getDbHelper().getStudyDataDao().refresh(nextStudyData);
            if (nextStudyData != null) {
                nextStudyData.setStartTime(tsStudyData.getStartTime());
                tsStudyDataDao.update(nextStudyData);
                updateElemTime(nextStudyData);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Updateing the elapsed time for updated elements
     * 
     * @param studyData
     */
    private void updateElemTime(TSStudyData studyData) {
        // The elapsed time is stored in seconds. For example, 10:00:00 to 10:01:30 is 90000 ms,
        // which gives 90.0.
        Double elemTime = (double) (studyData.getEndTime().getTime() - studyData.getStartTime().getTime()) / 1000;
        studyData.setElemTime(elemTime);
        try {
            tsStudyDataDao.update(studyData);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * This will provide the dialog for delete options
     * 
     */
    public static class DeleteElemDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final TSExportElemEditActivity activity = (TSExportElemEditActivity) getActivity();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.export_delete_elem)
            // Set the list of options in order to choose delete option; the option last chosen is
            // the one ticked, since OK applies it
                    .setSingleChoiceItems((activity.prevStudyDataId != activity.nextStudyDataId && activity.prevStudyDataId != 0 && activity.nextStudyDataId != 0) ? R.array.delete_mid : (activity.prevStudyDataId == 0 && activity.nextStudyDataId == 0) ? R.array.delete_single : (activity.prevStudyDataId == 0 && activity.nextStudyDataId > 0) ? R.array.delete_first : R.array.delete_last, activity.deleteOption, new DialogInterface.OnClickListener() {
                        // calls when item is selected from list
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.deleteOption = which;
                        }
                    })

                    // Set positive button to delete the element according to
                    // the option
                    .setPositiveButton(R.string.export_dialog_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // The delete runs before the activity finishes. finish() follows
                            // whatever the outcome of the delete.
                            activity.delFromDB(activity.deleteOption);
                            activity.getMyApplication().playSound(2);
                            dismiss();
                            activity.finish();
                        }
                    })
                    // Set negative button to cancel the deletion
                    .setNegativeButton(R.string.export_dialog_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            activity.getMyApplication().playSound(1);
                            onDismiss(getDialog());
                        }
                    });
            return builder.create();
        }
    }
}
