package com.priralor.timestudy.android.service;

import android.content.Context;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Gives the HTTPS connections to the registration server their socket factory and host check: the
 * platform's default trust store and its strict host name verification.
 */
public class TSClientService {

	private Context context;

	public TSClientService(Context context) {
		this.context = context;
	}

	public SSLSocketFactory genSocketFactory() {
		return (SSLSocketFactory) SSLSocketFactory.getDefault();
	}

	public HostnameVerifier genHostVerifier() {
		return HttpsURLConnection.getDefaultHostnameVerifier();
	}
}
