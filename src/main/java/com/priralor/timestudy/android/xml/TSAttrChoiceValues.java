/*
 * Wraps one choice string under a TSAttrChoiceValue child and serves as the list entry type for
 * both attribute info classes.
 */
package com.priralor.timestudy.android.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "TSAttrChoiceValues", strict = false)
public class TSAttrChoiceValues {

	/**
	 * Mandatory, so an entry without this child fails to parse.
	 */
	@Element(name = "TSAttrChoiceValue", required = true)
	private String TSAttrChoiceValue;

	public String getTSAttrChoiceValue() {
		return TSAttrChoiceValue;
	}

	public void setTSAttrChoiceValue(String tSAttrChoiceValue) {
		TSAttrChoiceValue = tSAttrChoiceValue;
	}

	@Override
	public String toString() {
		return "TSAttrChoiceValues [TSAttrChoiceValue=" + TSAttrChoiceValue
				+ "]";
	}
}
