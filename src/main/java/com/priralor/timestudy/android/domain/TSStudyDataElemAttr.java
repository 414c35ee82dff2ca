/*
 * Maps the STUDY_DATA_ELEM_ATTR table, holding one attribute value recorded against a captured
 * element. Each row carries the transaction counter, foreign ids of the transaction, the element,
 * the STUDY_DATA row and the attribute, plus the value as a string. No unique constraint is
 * declared, so several rows may share the same combination.
 */
package com.priralor.timestudy.android.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "STUDY_DATA_ELEM_ATTR")
public class TSStudyDataElemAttr {

	public static final String DATA_ELEM_ATTR_ID = "DATA_ELEM_ATTR_ID";
	public static final String TRAN_COUNTER = "TRAN_COUNTER";
	public static final String TRAN_ID = "TRAN_ID";
	public static final String ELEM_ID = "ELEM_ID";
	public static final String STUDY_DATA_ID = "STUDY_DATA_ID";
	public static final String ATTR_ID = "ATTR_ID";
	public static final String ATTR_VALUE = "ATTR_VALUE";

	@DatabaseField(generatedId = true, columnName = DATA_ELEM_ATTR_ID)
	private Integer dataElemAttrId;

	/**
	 * A primitive int, so it is stored as 0 when not set.
	 */
	@DatabaseField(columnName = TRAN_COUNTER)
	private int transCounter;

	@DatabaseField(foreign = true, columnName = TRAN_ID)
	private TSTransaction transId;

	@DatabaseField(foreign = true, columnName = ELEM_ID)
	private TSElement elementId;

	/**
	 * Links to the TSStudyData row by its generated id, which exists only once that row has been
	 * created, so the parent row has to be inserted first for the link to carry an id.
	 */
	@DatabaseField(foreign = true, columnName = STUDY_DATA_ID)
	private TSStudyData studyDataId;

	@DatabaseField(foreign = true, columnName = ATTR_ID)
	private TSAttribute attrId;

	/**
	 * Kept as text whatever the attribute's value type is; turning it into another type is up to
	 * the caller.
	 */
	@DatabaseField(columnName = ATTR_VALUE)
	private String attrValue;

	public Integer getDataElemAttrId() {
		return dataElemAttrId;
	}

	public void setDataElemAttrId(Integer dataElemAttrId) {
		this.dataElemAttrId = dataElemAttrId;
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

	public TSStudyData getStudyDataId() {
		return studyDataId;
	}

	public void setStudyDataId(TSStudyData studyDataId) {
		this.studyDataId = studyDataId;
	}

	public TSTransaction getTransId() {
		return transId;
	}

	public void setTransId(TSTransaction transId) {
		this.transId = transId;
	}

	public TSAttribute getAttrId() {
		return attrId;
	}

	public void setAttrId(TSAttribute attrId) {
		this.attrId = attrId;
	}

	public String getAttrValue() {
		return attrValue;
	}

	public void setAttrValue(String attrValue) {
		this.attrValue = attrValue;
	}

}
