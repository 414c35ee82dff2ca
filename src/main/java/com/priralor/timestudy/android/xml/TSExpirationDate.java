package com.priralor.timestudy.android.xml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * The licence expiry as the server sends it: the date text, with the pattern it is written in as
 * the DateFormat attribute.
 */
@Root(name = "ExpirationDate", strict = false)
public class TSExpirationDate {

	@Attribute(name = "DateFormat", required = false)
	private String dateFormat;

	@Text(required = false)
	private String value;

	public String getDateFormat() {
		return dateFormat;
	}

	public String getValue() {
		return value;
	}
}
