/*
 * Maps one row of the ATTRIBUTE table through ORMLite annotations: a database-generated id, a name
 * that must be unique, and four string columns for display text, type, capture point and value
 * type. Several other mapped tables refer to an attribute by its id through foreign fields.
 * Equality and hashing rest on the id and the name only.
 */
package com.priralor.timestudy.android.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ATTRIBUTE")
public class TSAttribute {

	/**
	 * The column names are public so query code can name columns without repeating literals;
	 * changing one changes the column name the mapping expects.
	 */
	public static final String ATTR_ID = "ATTR_ID";
	public static final String ATTR_NAME = "ATTR_NAME";
	public static final String ATTR_TEXT_TO_SHOW = "ATTR_TEXT_TO_SHOW";
	public static final String ATTR_TYPE = "ATTR_TYPE";
	public static final String ATTR_CAPTURE_AT = "ATTR_CAPTURE_AT";
	public static final String ATTR_VALUE_TYPE = "ATTR_VALUE_TYPE";

	/**
	 * ORMLite fills attrId when the row is created, so it is null on a new object until then; the
	 * column is also indexed.
	 */
	@DatabaseField(generatedId = true, columnName = ATTR_ID, index = true)
	private Integer attrId;

	/**
	 * The unique flag makes the database reject a second attribute row with the same name.
	 */
	@DatabaseField(columnName = ATTR_NAME, unique = true)
	private String attrName;

	@DatabaseField(columnName = ATTR_TEXT_TO_SHOW)
	private String attrTextToShow;

	@DatabaseField(columnName = ATTR_TYPE)
	private String attrType;

	@DatabaseField(columnName = ATTR_CAPTURE_AT)
	private String attrCaptureAt;

	@DatabaseField(columnName = ATTR_VALUE_TYPE)
	private String attrValueType;

	public Integer getAttrId() {
		return attrId;
	}

	public void setAttrId(Integer attrId) {
		this.attrId = attrId;
	}

	public String getAttrName() {
		return attrName;
	}

	public void setAttrName(String attrName) {
		this.attrName = attrName;
	}

	public String getAttrTextToShow() {
		return attrTextToShow;
	}

	public void setAttrTextToShow(String attrTextToShow) {
		this.attrTextToShow = attrTextToShow;
	}

	public String getAttrType() {
		return attrType;
	}

	public void setAttrType(String attrType) {
		this.attrType = attrType;
	}

	public String getAttrCaptureAt() {
		return attrCaptureAt;
	}

	public void setAttrCaptureAt(String attrCaptureAt) {
		this.attrCaptureAt = attrCaptureAt;
	}

	public String getAttrValueType() {
		return attrValueType;
	}

	public void setAttrValueType(String attrValueType) {
		this.attrValueType = attrValueType;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Worked example: with attrId 5 and attrName null, result becomes 31 * 1 + 5 = 36, then 31
		// * 36 + 0 = 1116; the hash of an unsaved object changes once its id is assigned on
		// insert.
		result = prime * result + ((attrId == null) ? 0 : attrId.hashCode());
		result = prime * result + ((attrName == null) ? 0 : attrName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TSAttribute other = (TSAttribute) obj;
		// Only id and name are compared, matching hashCode, so two objects with different display
		// text or type are still equal; a null field equals only a null field.
		if (attrId == null) {
			if (other.attrId != null)
				return false;
		} else if (!attrId.equals(other.attrId))
			return false;
		if (attrName == null) {
			if (other.attrName != null)
				return false;
		} else if (!attrName.equals(other.attrName))
			return false;
		return true;
	}

}
