/*
 * Holds one transaction definition from the TSTransactions list: a required ID and name, an
 * optional capture-mode string, a list of TSElem entries and a list of transaction attribute
 * definitions. Unknown children are skipped because strict is false.
 */
package com.priralor.timestudy.android.xml;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "TSTransInfo", strict = false)
public class TSTransInfo {

	/**
	 * ID and name are the only mandatory children, so missing either one fails the read.
	 */
	@Element(name = "TSTransID", required = true)
	private Integer tsTransID;

	@Element(name = "TSTransName", required = true)
	private String tsTransName;

	@Element(name = "TSTransCaptureMode", required = false)
	private String tsTransCaptureMode;

	/**
	 * Entries use the TSElem type rather than TSElementInfo, so transaction elements are parsed
	 * with that type's mapping instead of the full element definition.
	 */
	@ElementList(name = "TSTransElements", required = false)
	private List<TSElem> tsElems;

	@ElementList(name = "TSTransAttributes", required = false)
	private List<TSTransAttributeInfo> tsTransAttributeInfos;

	public Integer getTsTransID() {
		return tsTransID;
	}

	public void setTsTransID(Integer tsTransID) {
		this.tsTransID = tsTransID;
	}

	public String getTsTransName() {
		return tsTransName;
	}

	public void setTsTransName(String tsTransName) {
		this.tsTransName = tsTransName;
	}

	public String getTsTransCaptureMode() {
		return tsTransCaptureMode;
	}

	public void setTsTransCaptureMode(String tsTransCaptureMode) {
		this.tsTransCaptureMode = tsTransCaptureMode;
	}

	public List<TSElem> getTsElems() {
		return tsElems;
	}

	public void setTsElems(List<TSElem> tsElems) {
		this.tsElems = tsElems;
	}

	public List<TSTransAttributeInfo> getTsTransAttributeInfos() {
		return tsTransAttributeInfos;
	}

	public void setTsTransAttributeInfos(
			List<TSTransAttributeInfo> tsTransAttributeInfos) {
		this.tsTransAttributeInfos = tsTransAttributeInfos;
	}
}
