/*
 * Maps the STUDY_DATA table, one row per element timing captured within a transaction: the
 * transaction and its counter, the element, start and end times, a time value and an export flag.
 * The four fields marked uniqueCombo together form one unique key, and TSStudyDataElemAttr points
 * back at a row here by its generated id.
 */
package com.priralor.timestudy.android.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "STUDY_DATA")
public class TSStudyData {

	public static final String STUDY_DATA_ID = "STUDY_DATA_ID";
	public static final String TRAN_COUNTER = "TRAN_COUNTER";
	public static final String TRAN_ID = "TRAN_ID";
	public static final String ELEM_ID = "ELEM_ID";
	public static final String START_TIME = "START_TIME";
	public static final String END_TIME = "END_TIME";
	public static final String ELEM_TIME = "ELEM_TIME";
	public static final String EXPORT_FLAG = "EXPORT_FLAG";
	/**
	 * A constant string value for the EXPORT_FLAG column; the exportFlag field has no default of
	 * its own and stays null until a caller sets it.
	 */
	public static final String EXPORT_FLAG_VALUE = "N";

	@DatabaseField(generatedId = true, columnName = STUDY_DATA_ID, index = true)
	private Integer studyDataId;

	/**
	 * A primitive int, so an unset counter is stored as 0 rather than null; it is part of the
	 * unique key with transaction, element and start time.
	 */
	@DatabaseField(columnName = TRAN_COUNTER, uniqueCombo = true)
	private int transCounter;

	@DatabaseField(foreign = true, columnName = TRAN_ID, uniqueCombo = true)
	private TSTransaction transId;

	@DatabaseField(foreign = true, columnName = ELEM_ID, uniqueCombo = true)
	private TSElement elementId;

	/**
	 * Because startTime is in the key, the same element can be recorded again for the same
	 * transaction and counter as long as the start time differs; a row matching all four key
	 * fields is rejected.
	 */
	@DatabaseField(columnName = START_TIME, uniqueCombo = true)
	private Date startTime;

	@DatabaseField(columnName = END_TIME)
	private Date endTime;

	/**
	 * Stored separately from the two dates; nothing in this class derives it from them, so a
	 * caller has to set it.
	 */
	@DatabaseField(columnName = ELEM_TIME)
	private Double elemTime;

	@DatabaseField(columnName = EXPORT_FLAG)
	private String exportFlag;

	public Integer getStudyDataId() {
		return studyDataId;
	}

	public void setStudyDataId(Integer studyDataId) {
		this.studyDataId = studyDataId;
	}

	public int getTransCounter() {
		return transCounter;
	}

	public void setTransCounter(int transCounter) {
		this.transCounter = transCounter;
	}

	public TSElement getElementId() {
		return elementId;
	}

	public void setElementId(TSElement elementId) {
		this.elementId = elementId;
	}

	public TSTransaction getTransId() {
		return transId;
	}

	public void setTransId(TSTransaction transId) {
		this.transId = transId;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public Double getElemTime() {
		return elemTime;
	}

	public void setElemTime(Double elemTime) {
		this.elemTime = elemTime;
	}

	public String getExportFlag() {
		return exportFlag;
	}

	public void setExportFlag(String exportFlag) {
		this.exportFlag = exportFlag;
	}

}
