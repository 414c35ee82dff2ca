/*
 * Binds the AppRegistrationCheckResponse root document: a mandatory version attribute, an optional
 * device block and an optional nested Response, each parsed into its own mapped type.
 */
package com.priralor.timestudy.android.xml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="AppRegistrationCheckResponse", strict = false)
public class TSAppRegistrationCheckResponse implements TSAppXml {
	
	/**
	 * Required, so a document lacking the version attribute cannot be read.
	 */
	@Attribute(name = "version", required = true)
	private String version;

	/**
	 * Exposed through the TSAppXml accessors.
	 */
	@Element(name = "Device", required = false)
	private TSDeviceInfo deviceInfo;
	
	@Element(name = "Response", required = false)
	private TSAppRegResponse response;
	
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public TSDeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	public void setDeviceInfo(TSDeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public TSAppRegResponse getResponse() {
		return response;
	}

	public void setResponse(TSAppRegResponse response) {
		this.response = response;
	}

}
