/*
 * Holds the results of one registration check: application name, status code and message, expiry,
 * last-check and grace dates, grace day and transaction counts, and a token. Each setter stores
 * its value unchanged and each getter returns it.
 */
package com.priralor.timestudy.android.utility;

public class TSRegistrationInfo {

	private String appName;
	private String statusCode;
	private String statusMessage;
	/**
	 * The dates are plain strings with no parsing or format check, so writers and readers must
	 * agree on the format themselves.
	 */
	private String expiryDateGMT;
	private String lastCheckRegDateGMT;
	private String graceDateGMT;
	/**
	 * Until they are set, the int fields read as 0 and the string fields as null.
	 */
	private int graceDays;
	private int graceTxnCount;

	private String registrationToken;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	public String getExpiryDateGMT() {
		return expiryDateGMT;
	}

	public void setExpiryDateGMT(String expiryDateGMT) {
		this.expiryDateGMT = expiryDateGMT;
	}

	public String getLastCheckRegDateGMT() {
		return lastCheckRegDateGMT;
	}

	public void setLastCheckRegDateGMT(String lastCheckRegDateGMT) {
		this.lastCheckRegDateGMT = lastCheckRegDateGMT;
	}

	public String getGraceDateGMT() {
		return graceDateGMT;
	}

	public void setGraceDateGMT(String graceDateGMT) {
		this.graceDateGMT = graceDateGMT;
	}

	public int getGraceDays() {
		return graceDays;
	}

	public void setGraceDays(int graceDays) {
		this.graceDays = graceDays;
	}

	public int getGraceTxnCount() {
		return graceTxnCount;
	}

	public void setGraceTxnCount(int graceTxnCount) {
		this.graceTxnCount = graceTxnCount;
	}

	public String getRegistrationToken() {
		return registrationToken;
	}

	public void setRegistrationToken(String registrationToken) {
		this.registrationToken = registrationToken;
	}

}
