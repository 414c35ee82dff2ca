package com.priralor.timestudy.android.xml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The registration check sent to the server: the message version and the Device block.
 */
@Root(name = "AppRegistrationCheckRequest")
public class TSAppRegistrationCheckRequest implements TSAppXml {

	@Attribute(name = "version", required = true)
	private String version;

	@Element(name = "Device", required = false)
	private TSDeviceInfo deviceInfo;

	public void setVersion(String version) {
		this.version = version;
	}

	public TSDeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	public void setDeviceInfo(TSDeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}
}
