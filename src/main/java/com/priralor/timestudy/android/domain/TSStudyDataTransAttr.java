/*
 * Maps the STUDY_DATA_TRAN_ATTR table, one string value per attribute captured for a transaction
 * run. Counter, transaction and attribute together form the unique key, unlike the element-level
 * table, so each attribute can be recorded only once per transaction and counter.
 */
package com.priralor.timestudy.android.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "STUDY_DATA_TRAN_ATTR")
public class TSStudyDataTransAttr {

	public static final String DATA_TRAN_ATTR_ID = "DATA_TRAN_ATTR_ID";
	public static final String TRAN_COUNTER = "TRAN_COUNTER";
	public static final String TRAN_ID = "TRAN_ID";
	public static final String ATTR_ID = "ATTR_ID";
	public static final String ATTR_VALUE = "ATTR_VALUE";

	@DatabaseField(generatedId = true, columnName = DATA_TRAN_ATTR_ID, index = true)
	private Integer studyDataTransAttrId;

	/**
	 * An unset counter is 0, so a second value for the same transaction and attribute also at 0 is
	 * rejected by the unique combination.
	 */
	@DatabaseField(columnName = TRAN_COUNTER, uniqueCombo = true)
	private int transCounter;

	@DatabaseField(foreign = true, columnName = TRAN_ID, uniqueCombo = true)
	private TSTransaction transId;

	@DatabaseField(foreign = true, columnName = ATTR_ID, uniqueCombo = true)
	private TSAttribute attrId;

	/**
	 * Not part of the key, so changing a value means updating the existing row rather than
	 * inserting another.
	 */
	@DatabaseField(columnName = ATTR_VALUE)
	private String attrValue;

	public Integer getStudyDataTransAttrId() {
		return studyDataTransAttrId;
	}

	public void setStudyDataTransAttrId(Integer studyDataTransAttrId) {
		this.studyDataTransAttrId = studyDataTransAttrId;
	}

	public int getTransCounter() {
		return transCounter;
	}

	public void setTransCounter(int transCounter) {
		this.transCounter = transCounter;
	}

	public TSAttribute getAttrId() {
		return attrId;
	}

	public void setAttrId(TSAttribute attrId) {
		this.attrId = attrId;
	}

	public TSTransaction getTransId() {
		return transId;
	}

	public void setTransId(TSTransaction transId) {
		this.transId = transId;
	}

	public String getAttrValue() {
		return attrValue;
	}

	public void setAttrValue(String attrValue) {
		this.attrValue = attrValue;
	}

}
