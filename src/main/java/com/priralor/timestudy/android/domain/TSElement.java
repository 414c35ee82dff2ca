/*
 * Maps the ELEMENT table: a database-generated id, a unique name, display text and a type string.
 * Equality and hashing use the name and then the id, so they agree with each other and ignore the
 * other two columns.
 */
package com.priralor.timestudy.android.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ELEMENT")
public class TSElement {

	public static final String ELEM_ID = "ELEM_ID";
	public static final String ELEM_NAME = "ELEM_NAME";
	public static final String ELEM_TEXT_TO_SHOW = "ELEM_TEXT_TO_SHOW";
	public static final String ELEM_TYPE = "ELEM_TYPE";

	/**
	 * Assigned by the database on insert and indexed; null on an object that has not been created
	 * yet.
	 */
	@DatabaseField(generatedId = true, columnName = ELEM_ID, index = true)
	private Integer elementId;

	/**
	 * A second element with the same name is rejected at the database level.
	 */
	@DatabaseField(columnName = ELEM_NAME, unique = true)
	private String elemName;

	@DatabaseField(columnName = ELEM_TEXT_TO_SHOW)
	private String elemTextToShow;

	@DatabaseField(columnName = ELEM_TYPE)
	private String elemType;

	public Integer getElementId() {
		return elementId;
	}

	public void setElementId(Integer elementId) {
		this.elementId = elementId;
	}

	public String getElemName() {
		return elemName;
	}

	public void setElemName(String elemName) {
		this.elemName = elemName;
	}

	public String getElemTextToShow() {
		return elemTextToShow;
	}

	public void setElemTextToShow(String elemTextToShow) {
		this.elemTextToShow = elemTextToShow;
	}

	public String getElemType() {
		return elemType;
	}

	public void setElemType(String elemType) {
		this.elemType = elemType;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The name is hashed first, so with elemName null and elementId 3 the result is 31 * 1 + 0
		// = 31, then 31 * 31 + 3 = 964.
		result = prime * result + ((elemName == null) ? 0 : elemName.hashCode());
		result = prime * result + ((elementId == null) ? 0 : elementId.hashCode());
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
		TSElement other = (TSElement) obj;
		// Type and display text are not compared, so two objects with the same name and id are
		// equal even if those differ.
		if (elemName == null) {
			if (other.elemName != null)
				return false;
		} else if (!elemName.equals(other.elemName))
			return false;
		if (elementId == null) {
			if (other.elementId != null)
				return false;
		} else if (!elementId.equals(other.elementId))
			return false;
		return true;
	}

}
