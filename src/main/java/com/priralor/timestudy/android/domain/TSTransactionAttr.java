/*
 * Maps the TRANS_ATTR link table, each row tying one TSTransaction to one TSAttribute by their
 * ids. No unique constraint covers the pair, so the same link can be stored twice.
 */
package com.priralor.timestudy.android.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "TRANS_ATTR")
public class TSTransactionAttr {

	public static final String TRANS_ATTR_ID = "TRANS_ATTR_ID";
	public static final String TRAN_ID = "TRAN_ID";
	public static final String ATTR_ID = "ATTR_ID";

	@DatabaseField(generatedId = true, columnName = TRANS_ATTR_ID)
	private Integer transAttrId;

	/**
	 * Only the transaction's id is stored; a row read back holds a TSTransaction with just its id
	 * set unless it is refreshed.
	 */
	@DatabaseField(foreign = true, columnName = TRAN_ID)
	private TSTransaction transId;

	@DatabaseField(foreign = true, columnName = ATTR_ID)
	private TSAttribute attributeId;

	public Integer getTransAttrId() {
		return transAttrId;
	}

	public void setTransAttrId(Integer transAttrId) {
		this.transAttrId = transAttrId;
	}

	public TSTransaction getTransId() {
		return transId;
	}

	public void setTransId(TSTransaction transId) {
		this.transId = transId;
	}

	public TSAttribute getAttributeId() {
		return attributeId;
	}

	public void setAttributeId(TSAttribute attributeId) {
		this.attributeId = attributeId;
	}

}
