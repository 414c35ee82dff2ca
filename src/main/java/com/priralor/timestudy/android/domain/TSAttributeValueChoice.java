/*
 * Maps the ATTR_VALUE_CHOICE table, where each row is one allowed string value for an attribute,
 * linked to TSAttribute by a foreign reference. The attribute and the value together are unique,
 * so an attribute cannot list the same choice twice, and equality rests on the row id and the
 * linked attribute.
 */
package com.priralor.timestudy.android.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ATTR_VALUE_CHOICE")
public class TSAttributeValueChoice {

	public static final String ATTR_VALUE_CHOICE_ID = "ATTR_VALUE_CHOICE_ID ";
	public static final String ATTR_ID = "ATTR_ID";
	public static final String ATTR_CHOICE_VALUE = "CHOICE_VALUE";

	@DatabaseField(generatedId = true, columnName = ATTR_VALUE_CHOICE_ID, index = true)
	private Integer attrValueChoiceId;

	/**
	 * As a foreign field only the attribute's id is stored in ATTR_ID; an object read back without
	 * a refresh has just that id filled in.
	 */
	@DatabaseField(foreign = true, columnName = ATTR_ID, uniqueCombo = true)
	private TSAttribute attributeId;

	/**
	 * Together with attributeId this forms the unique combination, so the same value may appear
	 * under different attributes but only once per attribute.
	 */
	@DatabaseField(columnName = ATTR_CHOICE_VALUE, uniqueCombo = true)
	private String attrChoiceValue;

	public Integer getAttrValueChoiceId() {
		return attrValueChoiceId;
	}

	public void setAttrValueChoiceId(Integer attrValueChoiceId) {
		this.attrValueChoiceId = attrValueChoiceId;
	}

	public TSAttribute getAttributeId() {
		return attributeId;
	}

	public void setAttributeId(TSAttribute attributeId) {
		this.attributeId = attributeId;
	}

	public String getAttrChoiceValue() {
		return attrChoiceValue;
	}

	public void setAttrChoiceValue(String attrChoiceValue) {
		this.attrChoiceValue = attrChoiceValue;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The choice value is not hashed, only the id and the linked attribute, whose own hash
		// comes from TSAttribute.hashCode.
		result = prime * result + ((attrValueChoiceId == null) ? 0 : attrValueChoiceId.hashCode());
		result = prime * result + ((attributeId == null) ? 0 : attributeId.hashCode());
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
		TSAttributeValueChoice other = (TSAttributeValueChoice) obj;
		if (attrValueChoiceId == null) {
			if (other.attrValueChoiceId != null)
				return false;
		} else if (!attrValueChoiceId.equals(other.attrValueChoiceId))
			return false;
		// Delegates to TSAttribute.equals, which compares id and name, so a linked attribute
		// holding only its id is not equal to the same attribute with its name loaded.
		if (attributeId == null) {
			if (other.attributeId != null)
				return false;
		} else if (!attributeId.equals(other.attributeId))
			return false;
		return true;
	}

}
