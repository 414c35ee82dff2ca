/*
 * Maps the Device element of the registration messages with the Simple XML framework. The caller
 * fills it through the setters, and the serializer reads the annotated private fields directly, so
 * writing needs no getters. Every child is optional, and strict = false lets a read pass over
 * children that are not declared here.
 */
package com.priralor.timestudy.android.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The Device block of the registration messages. Undeclared children are skipped.
 */
@Root(name = "Device", strict = false)
public class TSDeviceInfo {

	@Element(name = "DeviceID", required = false)
	private String deviceID;

	@Element(name = "AppID", required = false)
	private String appID;

	@Element(name = "AppName", required = false)
	private String appName;

	@Element(name = "AppVersion", required = false)
	private String appVersion;

	@Element(name = "DeviceName", required = false)
	private String deviceName;

	@Element(name = "DeviceType", required = false)
	private String deviceType;

	@Element(name = "DeviceOS", required = false)
	private String deviceOS;

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	/**
	 * The only getter; the other fields are set by the setters and read only by the serializer.
	 */
	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public void setDeviceOS(String deviceOS) {
		this.deviceOS = deviceOS;
	}
}
