/*
 * Builds a device descriptor once, at construction. It holds a hex device id derived from the
 * telephony device id and the Android secure ID, fixed app identity strings and Build details.
 * getDeviceInfo exposes it.
 */
package com.priralor.timestudy.android.service;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.priralor.timestudy.android.xml.TSDeviceInfo;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TSDeviceService {

	private TSDeviceInfo tsDeviceInfo;
	private static Logger logger = LoggerFactory
			.getLogger(TSDeviceService.class);
	private Context context;
	private String deviceUUID;

	public TSDeviceService(Context context) {
		this.context = context;
		deviceUUID = getUniqueDeviceId(context);
		tsDeviceInfo = prepareDeviceInfo(context, deviceUUID);
	}

	public static String getUniqueDeviceId(Context context) {
		final TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		final String tmDevice, androidId;
		// Concatenating with "" turns a null id into the text "null", so the hashCode calls below
		// do not fail on null.
		tmDevice = "" + tm.getDeviceId();
		androidId = ""
				+ Settings.Secure.getString(
						context.getContentResolver(),
						Settings.Secure.ANDROID_ID);

		// The ANDROID_ID hash, sign-extended to 64 bits, becomes the high word, so a negative hash
		// sets its upper 32 bits to ones. The telephony hash is shifted into the upper half of the
		// low word, leaving its lower 32 bits zero. For example, a hash of 1 gives
		// 0000000100000000.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32));
		// The 36-character UUID string loses its four dashes and is uppercased, leaving 32 hex
		// characters.
		String deviceId = deviceUuid.toString();
		deviceId = deviceId.replace("-", "");
		return deviceId.toUpperCase();
	}

	public TSDeviceInfo getDeviceInfo() {
		return tsDeviceInfo;
	}

	/**
	 * Only the id and the Build fields vary by device; app id, name and version are fixed
	 * literals.
	 */
	private TSDeviceInfo prepareDeviceInfo(Context context, String deviceID) {
		TSDeviceInfo tsDeviceInfo = new TSDeviceInfo();
		tsDeviceInfo.setDeviceID(deviceID);
		tsDeviceInfo.setAppID("com.priralor.TimeStudy");
		tsDeviceInfo.setAppName("TimeStudy");
		tsDeviceInfo.setAppVersion("3.2");
		tsDeviceInfo.setDeviceName(Build.DEVICE);
		tsDeviceInfo.setDeviceType("Android");
		tsDeviceInfo.setDeviceOS(Build.VERSION.RELEASE);
		return tsDeviceInfo;
	}

}
