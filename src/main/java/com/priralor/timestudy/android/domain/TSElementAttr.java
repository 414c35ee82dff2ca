/*
 * Maps the ELEMENT_ATTR link table, where each row ties one TSElement to one TSAttribute by their
 * ids. No unique constraint covers the pair, so the database accepts the same element and
 * attribute twice, and with no equals or hashCode of its own, instances compare by identity.
 */
package com.priralor.timestudy.android.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ELEMENT_ATTR")
public class TSElementAttr {

	public static final String ELEM_ATTR_ID = "ELEM_ATTR_ID";
	public static final String ELEM_ID = "ELEM_ID";
	public static final String ATTR_ID = "ATTR_ID";

	@DatabaseField(generatedId = true, columnName = ELEM_ATTR_ID)
	private Integer elemAttrId;

	/**
	 * Only the element's id is written to ELEM_ID; a row read back holds an element with just that
	 * id set unless it is refreshed.
	 */
	@DatabaseField(foreign = true, columnName = ELEM_ID)
	private TSElement elementId;

	@DatabaseField(foreign = true, columnName = ATTR_ID)
	private TSAttribute attributeId;

	public Integer getElemAttrId() {
		return elemAttrId;
	}

	public void setElemAttrId(Integer elemAttrId) {
		this.elemAttrId = elemAttrId;
	}

	public TSElement getElementId() {
		return elementId;
	}

	public void setElementId(TSElement elementId) {
		this.elementId = elementId;
	}

	public TSAttribute getAttributeId() {
		return attributeId;
	}

	public void setAttributeId(TSAttribute attributeId) {
		this.attributeId = attributeId;
	}

}
