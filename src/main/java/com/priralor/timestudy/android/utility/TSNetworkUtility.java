/*
 * Sends XML requests over HTTP or HTTPS and checks whether a server can be reached.
 * sendTSAppXmlMessage serializes a TSAppXml object and passes it to sendMessage. sendMessage opens
 * a connection through getHttpUrlConnection, writes the body, requires status 200 and reads the
 * reply with getMessageResult, and the reply is then parsed into the requested response type.
 * getHttpUrlConnection picks buildSecureHttpsConnection, which installs the socket factory and
 * hostname verifier from TSClientService, or buildConnection, by the URL's scheme. isReachable
 * stands apart: it checks the device's active network and then opens and closes a raw socket to
 * the target host.
 */
package com.priralor.timestudy.android.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.priralor.timestudy.android.service.TSClientService;
import com.priralor.timestudy.android.service.TSDeviceService;
import com.priralor.timestudy.android.service.TSXmlService;
import com.priralor.timestudy.android.xml.TSAppXml;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TSNetworkUtility {
	private static Logger logger = LoggerFactory.getLogger(TSNetworkUtility.class);

	public static final String HTTP_POST = "POST";
	public static final String HTTP_GET = "GET";

	public static final int DEFAULT_CONNECT_TIMEOUT = 30000;
	public static final int DEFAULT_READ_TIMEOUT = 30000;
	public static final String DEFAULT_CONTENT_TYPE = "text/xml";
	public static final String CONNECTION_ALIVE = "Keep-Alive";

	/**
	 * Used to look up the connectivity service in isReachable, and handed to the client and device
	 * services at construction.
	 */
	private Context context;
	private TSXmlService tsXmlService;
	private TSClientService tsClientService;
	private TSDeviceService tsDeviceService;

	/**
	 * sendMessage uses these private values rather than the public defaults: 240000 ms (four
	 * minutes) to connect and 30000 ms to read.
	 */
	private static final int STANDARD_READ_TIMEOUT = 30000;
	private static final int STANDARD_CONNECT_TIMEOUT = 240000;

	private static final String REQUEST_PROPERTY_CONTENT_TYPE = "Content-type";
	private static final String REQUEST_PROPERTY_CONNECTION = "Connection";
	private static final String REQUEST_PROPERTY_CONTENT_LENGTH = "Content-length";

	public TSNetworkUtility(Context context) {
		this.context = context;
		tsXmlService = new TSXmlService();
		tsClientService = new TSClientService(context);
		tsDeviceService = new TSDeviceService(context);
	}

	public TSXmlService getTSXmlService() {
		return tsXmlService;
	}

	public TSClientService getTSClientService() {
		return tsClientService;
	}

	public TSDeviceService getTSDeviceService() {
		return tsDeviceService;
	}

	/**
	 * Returns true only when the device reports an active network that is connected or connecting
	 * and a TCP connection to the URL's host and port opens within 5000 ms. A null, empty or
	 * malformed URL gives false, and so does having no active network.
	 */
	public boolean isReachable(String targetURL) {
		boolean reachable = false;

		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			if (targetURL == null || targetURL.isEmpty()) {
				return false;
			}
			int port = -1;
			URL urlObj;

			try {
				urlObj = new URL(targetURL);
			} catch (MalformedURLException e) {
				logger.error("Excepton parsing Target URL " + targetURL + "!!");
				return false;
			}
			port = urlObj.getPort();
			if (port < 0) {
				if (targetURL.startsWith("https"))
					port = 443;
				else if (targetURL.startsWith("http"))
					port = 80;
			}

			SocketAddress sockaddr = new InetSocketAddress(urlObj.getHost(), port);
			Socket sock = new Socket();
			int timeoutMs = 5000;
			try {
				sock.connect(sockaddr, timeoutMs);
				reachable = true;
			} catch (SocketException se) {
				logger.error("SocketException " + "testing reachability to " + targetURL, se);
				reachable = false;
			} catch (IOException ioe) {
				logger.error("IO Exception " + "testing reachability to " + targetURL, ioe);
				reachable = false;
			} finally {
				// Runs whether or not connect succeeded, so the check never leaves the socket
				// open.
				try {
					sock.close();
				} catch (IOException e) {
					logger.error("Error occured while closing socket", e);
				}
			}

		}
		return reachable;
	}

	/**
	 * Prepends an XML declaration to the serialized request and posts it to the fixed registration
	 * endpoint with sslCheck true. A non-empty reply is parsed into responseType, while a null or
	 * empty reply gives null. Exceptions from sendMessage, such as a status other than 200, reach
	 * the caller.
	 */
	public <T extends TSAppXml> T sendTSAppXmlMessage(TSAppXml tsAppXml, Class<? extends TSAppXml> requestType, Class<? extends TSAppXml> responseType) throws Exception {
		T response = null;

		String requestXml = "<?xml version=\"1.0\" ?>\n" + tsXmlService.serializeTSAppXml(tsAppXml);
		logger.info(String.format("TSAppXml Request:\n%s", requestXml));
		String responseXml = sendMessage(requestXml, "https://registration.example/appregister/checkregistration", true, HTTP_POST);
		if (responseXml != null && responseXml.length() > 0) {
			response = tsXmlService.parseTSAppXml(responseXml, responseType);
			logger.info(String.format("TSAppXml Response:\n%s", tsXmlService.serializeTSAppXml(response)));
		} else {
			logger.error("TSAppXml Response is empty/null!");
		}

		return response;
	}

	/**
	 * The body is written and its stream closed before getResponseCode, because asking for the
	 * status completes the request. If reading the status fails, httpStatus stays -1, so that case
	 * ends in the same exception as any status other than 200. The response body is read only
	 * after a 200.
	 */
	public String sendMessage(String message, String targetServer, boolean sslCheck, String method) throws Exception {

		HttpURLConnection httpURLConnection = getHttpUrlConnection(targetServer, sslCheck, method, STANDARD_CONNECT_TIMEOUT,
				STANDARD_READ_TIMEOUT, DEFAULT_CONTENT_TYPE, CONNECTION_ALIVE, true);

		// getBytes and the OutputStreamWriter both use the platform default charset, so the length
		// matches the bytes sent: under UTF-8, "é" counts as 2.
		httpURLConnection.setRequestProperty(REQUEST_PROPERTY_CONTENT_LENGTH, message.getBytes().length + "");
		OutputStreamWriter osw = new OutputStreamWriter(httpURLConnection.getOutputStream());
		osw.write(message);
		osw.close();

		int httpStatus = -1;
		try {
			httpStatus = httpURLConnection.getResponseCode();
		} catch (IOException ie) {
			logger.error("Unable to receive responseCode");
		}
		if (HttpURLConnection.HTTP_OK != httpStatus) {
			throw new Exception("Failed response code!!");
		}

		return getMessageResult(httpURLConnection);
	}

	/**
	 * Chooses a builder by scheme, ignoring case. https with sslCheck goes to
	 * buildSecureHttpsConnection, while https without sslCheck and plain http go to
	 * buildConnection. Any other scheme, or any exception while parsing or opening, is logged and
	 * yields null.
	 */
	public HttpURLConnection getHttpUrlConnection(String targetUrl, boolean sslCheck, String requestMethod, int connectTimeOut, int readTimeOut, String contentType, String connection,
			boolean doOutPut) {
		HttpURLConnection httpURLConnection = null;
		try {
			URL url = new URL(targetUrl);

			if (url.getProtocol().equalsIgnoreCase("https")) {
				if (sslCheck) {
					httpURLConnection = buildSecureHttpsConnection(url, requestMethod, connectTimeOut, readTimeOut, contentType, connection, doOutPut);
				} else {
					httpURLConnection = buildConnection(url, requestMethod, connectTimeOut, readTimeOut, contentType, connection, doOutPut);
				}
			} else if (url.getProtocol().equalsIgnoreCase("http")) {
				httpURLConnection = buildConnection(url, requestMethod, connectTimeOut, readTimeOut, contentType, connection, doOutPut);
			}
		} catch (Exception ex) {
			logger.error("Error occured in getHttpUrlConnection", ex);
		}

		return httpURLConnection;
	}

	/**
	 * Sets the same headers, timeouts and output flag as buildConnection. It then installs
	 * TSClientService's socket factory and hostname verifier, each only when non-null, so a null
	 * keeps the connection's default. The cast relies on getHttpUrlConnection having already
	 * checked for https.
	 */
	public HttpsURLConnection buildSecureHttpsConnection(URL url, String requestMethod, int connectTimeOut, int readTimeOut, String contentType, String connectionAlive, boolean doOutPut) throws Exception {
		HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
		if (contentType != null) {
			httpsURLConnection.setRequestProperty(REQUEST_PROPERTY_CONTENT_TYPE, contentType);
		}
		if (connectionAlive != null) {
			httpsURLConnection.setRequestProperty(REQUEST_PROPERTY_CONNECTION, connectionAlive);
		}
		httpsURLConnection.setConnectTimeout(connectTimeOut);
		httpsURLConnection.setReadTimeout(readTimeOut);
		httpsURLConnection.setDoOutput(doOutPut);

		SSLSocketFactory sslFactory = tsClientService.genSocketFactory();
		HostnameVerifier verifier = tsClientService.genHostVerifier();

		if (sslFactory != null) {
			httpsURLConnection.setSSLSocketFactory(sslFactory);
		}
		if (verifier != null) {
			httpsURLConnection.setHostnameVerifier(verifier);
		}
		return httpsURLConnection;
	}

	/**
	 * openConnection only creates the connection object and sends nothing. Headers are added only
	 * for non-null values, and the cast holds for both http and https, since HttpsURLConnection
	 * extends HttpURLConnection.
	 */
	public HttpURLConnection buildConnection(URL url, String requestMethod, int connectTimeOut, int readTimeOut, String contentType, String connectionAlive, boolean doOutPut) throws Exception {
		HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
		if (contentType != null) {
			httpURLConnection.setRequestProperty(REQUEST_PROPERTY_CONTENT_TYPE, contentType);
		}
		if (connectionAlive != null) {
			httpURLConnection.setRequestProperty(REQUEST_PROPERTY_CONNECTION, connectionAlive);
		}
		httpURLConnection.setConnectTimeout(connectTimeOut);
		httpURLConnection.setReadTimeout(readTimeOut);
		httpURLConnection.setDoOutput(doOutPut);

		return httpURLConnection;
	}

	/**
	 * Reads the body with the platform default charset and joins lines with no separator, so
	 * "a\nb" becomes "ab". A null connection gives an empty string.
	 */
	public String getMessageResult(HttpURLConnection conn) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (conn != null) {
			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String output;
			while ((output = br.readLine()) != null) {
				sb.append(output);
			}
			br.close();
		}

		logger.info("server result:" + sb.toString());
		return sb.toString();

	}
}
