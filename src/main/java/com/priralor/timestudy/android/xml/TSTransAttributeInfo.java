/*
 * Describes one attribute attached to a transaction definition, with the same XML fields as the
 * element attribute type: a required ID and name, optional string properties and an optional
 * choice list. Simple XML fills it from the TSTransAttributes list of TSTransInfo. It defines no
 * toString, so printing it gives Object's default class-and-hash form.
 */
package com.priralor.timestudy.android.xml;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "TSTransAttributeInfo", strict = false)
public class TSTransAttributeInfo {

	/**
	 * Integer conversion happens during parsing, so absent or non-numeric text makes
	 * deserialization throw.
	 */
	@Element(name = "TSAttrID", required = true)
	private Integer tsAttrID;

	@Element(name = "TSAttrName", required = true)
	private String tsAttrName;

	@Element(name = "TSAttrTextToShow", required = false)
	private String tsAttrTextToShow;

	/**
	 * Type, capture point and value type stay raw strings with no validation here.
	 */
	@Element(name = "TSAttrType", required = false)
	private String tsAttrType;

	@Element(name = "TSAttrCaptureAt", required = false)
	private String tsAttrCaptureAt;

	@Element(name = "TSAttrValueType", required = false)
	private String tsAttrValueType;

	/**
	 * Wrapper element holding TSAttrChoiceValues entries. The field stays null when the wrapper is
	 * absent.
	 */
	@ElementList(name = "TSAttrChoiceValues", required = false)
	private List<TSAttrChoiceValues> tsAttrChoiceValues;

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

	public List<TSAttrChoiceValues> getTsAttrChoiceValues() {
		return tsAttrChoiceValues;
	}

	public void setTsAttrChoiceValues(
			List<TSAttrChoiceValues> tsAttrChoiceValues) {
		this.tsAttrChoiceValues = tsAttrChoiceValues;
	}
}
