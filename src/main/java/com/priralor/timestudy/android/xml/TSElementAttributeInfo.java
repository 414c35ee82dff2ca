/*
 * Describes one attribute of an element definition: a required numeric ID and name, optional
 * display-text and type strings, and an optional list of choice values. Simple XML fills it as an
 * entry of the TSElementAttributes list of TSElementInfo, and toString prints every field
 * including the nested choice list.
 */
package com.priralor.timestudy.android.xml;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "TSElementAttributeInfo", strict = false)
public class TSElementAttributeInfo {

	/**
	 * Parsed from the element text into an Integer, so a missing or non-numeric value makes the
	 * read fail.
	 */
	@Element(name = "TSAttrID", required = true)
	private Integer tsAttrID;

	@Element(name = "TSAttrName", required = true)
	private String tsAttrName;

	@Element(name = "TSAttrTextToShow", required = false)
	private String tsAttrTextToShow;

	/**
	 * The type, capture-point and value-type fields are kept as raw strings, and nothing here
	 * restricts them to a fixed set of values.
	 */
	@Element(name = "TSAttrType", required = false)
	private String tsAttrType;

	@Element(name = "TSAttrCaptureAt", required = false)
	private String tsAttrCaptureAt;

	@Element(name = "TSAttrValueType", required = false)
	private String tsAttrValueType;

	/**
	 * This has the same XML name as the entry type's root, but here it names the wrapper around
	 * the entries. The field stays null when that wrapper is absent.
	 */
	@ElementList(name = "TSAttrChoiceValues", required = false)
	private List<TSAttrChoiceValues> attrChoiceValues;

	public Integer getTsAttrID() {
		return tsAttrID;
	}

	public void setTsAttrID(Integer tsAttrID) {
		this.tsAttrID = tsAttrID;
	}

	public String getTsAttrName() {
		return tsAttrName;
	}

	public void setTsAttrName(String tsAttrName) {
		this.tsAttrName = tsAttrName;
	}

	public String getTsAttrTextToShow() {
		return tsAttrTextToShow;
	}

	public void setTsAttrTextToShow(String tsAttrTextToShow) {
		this.tsAttrTextToShow = tsAttrTextToShow;
	}

	public String getTsAttrType() {
		return tsAttrType;
	}

	public void setTsAttrType(String tsAttrType) {
		this.tsAttrType = tsAttrType;
	}

	public String getTsAttrCaptureAt() {
		return tsAttrCaptureAt;
	}

	public void setTsAttrCaptureAt(String tsAttrCaptureAt) {
		this.tsAttrCaptureAt = tsAttrCaptureAt;
	}

	public String getTsAttrValueType() {
		return tsAttrValueType;
	}

	public void setTsAttrValueType(String tsAttrValueType) {
		this.tsAttrValueType = tsAttrValueType;
	}

	public List<TSAttrChoiceValues> getAttrChoiceValues() {
		return attrChoiceValues;
	}

	public void setAttrChoiceValues(List<TSAttrChoiceValues> attrChoiceValues) {
		this.attrChoiceValues = attrChoiceValues;
	}

	@Override
	public String toString() {
		// The choice values appear nested because the list's own toString calls toString on each
		// entry.
		return "TSElementAttributeInfo [tsAttrID=" + tsAttrID
				+ ", tsAttrName=" + tsAttrName + ", tsAttrTextToShow="
				+ tsAttrTextToShow + ", tsAttrType=" + tsAttrType
				+ ", tsAttrCaptureAt=" + tsAttrCaptureAt
				+ ", tsAttrValueType=" + tsAttrValueType
				+ ", attrChoiceValues=" + attrChoiceValues + "]";
	}

}
