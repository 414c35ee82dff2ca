/*
 * Lets callers read and replace the device block of any implementing document.
 */
package com.priralor.timestudy.android.xml;

public interface TSAppXml {
	public TSDeviceInfo getDeviceInfo();
	public void setDeviceInfo(TSDeviceInfo deviceInfo);
}
