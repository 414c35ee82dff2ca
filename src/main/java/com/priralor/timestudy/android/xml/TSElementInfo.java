/*
 * Holds one element definition from the TSElements list of the configuration: a required ID and
 * name, optional display text and type, and an optional list of attribute definitions. Unlike the
 * other mapped types here, its root keeps the default strict mode. Any unrecognised child element
 * therefore makes the whole configuration read fail.
 */
package com.priralor.timestudy.android.xml;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "TSElementInfo")
public class TSElementInfo {

	/**
	 * ID and name are both mandatory, so if either is missing, parsing stops.
	 */
	@Element(name = "TSElementID", required = true)
	private Integer tsElementID;

	@Element(name = "TSElementName", required = true)
	private String tsElementName;

	@Element(name = "TSElementTextToShow", required = false)
	private String tsElementTextToShow;

	@Element(name = "TSElementType", required = false)
	private String tsElementType;

	/**
	 * Null rather than empty when the element has no TSElementAttributes wrapper.
	 */
	@ElementList(name = "TSElementAttributes", required = false)
	private List<TSElementAttributeInfo> attributeInfos;

	public Integer getTsElementID() {
		return tsElementID;
	}

	public void setTsElementID(Integer tsElementID) {
		this.tsElementID = tsElementID;
	}

	public String getTsElementName() {
		return tsElementName;
	}

	public void setTsElementName(String tsElementName) {
		this.tsElementName = tsElementName;
	}

	public String getTsElementTextToShow() {
		return tsElementTextToShow;
	}

	public void setTsElementTextToShow(String tsElementTextToShow) {
		this.tsElementTextToShow = tsElementTextToShow;
	}

	public String getTsElementType() {
		return tsElementType;
	}

	public void setTsElementType(String tsElementType) {
		this.tsElementType = tsElementType;
	}

	public List<TSElementAttributeInfo> getAttributeInfos() {
		return attributeInfos;
	}

	public void setAttributeInfos(List<TSElementAttributeInfo> attributeInfos) {
		this.attributeInfos = attributeInfos;
	}

	@Override
	public String toString() {
		// The output nests each attribute's own toString.
		return "TSElementInfo [tsElementID=" + tsElementID
				+ ", tsElementName=" + tsElementName + ", tsElementTextToShow="
				+ tsElementTextToShow + ", tsElementType=" + tsElementType
				+ ", attributeInfos=" + attributeInfos + "]";
	}

}
