/*
 * Maps the TRAN_ELEMENT table, which lists the elements of a transaction with a sequence number
 * for each. The transaction and element pair is unique, so an element appears at most once in a
 * given transaction.
 */
package com.priralor.timestudy.android.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "TRAN_ELEMENT")
public class TSTransactionElem {

	public static final String TRAN_ELEM_ID = "TRAN_ELEM_ID";
	public static final String TRAN_ID = "TRAN_ID";
	public static final String ELEM_ID = "ELEM_ID";
	public static final String SEQUENCE = "SEQUENCE";

	@DatabaseField(generatedId = true, columnName = TRAN_ELEM_ID, index = true)
	private Integer transElemId;

	/**
	 * Forms the unique combination with elementId, so inserting the same element into the same
	 * transaction a second time fails.
	 */
	@DatabaseField(foreign = true, columnName = TRAN_ID, uniqueCombo = true)
	private TSTransaction transId;
	
	@DatabaseField(foreign = true, columnName = ELEM_ID, uniqueCombo = true)
	private TSElement elementId;

	/**
	 * Not part of the unique key, so two elements of one transaction may share a sequence number;
	 * as a primitive int it defaults to 0.
	 */
	@DatabaseField(columnName = SEQUENCE)
	private int transElemSequence;

	public Integer getTransElemId() {
		return transElemId;
	}

	public void setTransElemId(Integer transElemId) {
		this.transElemId = transElemId;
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

	public int getTransElemSequence() {
		return transElemSequence;
	}

	public void setTransElemSequence(int transElemSequence) {
		this.transElemSequence = transElemSequence;
	}

}
