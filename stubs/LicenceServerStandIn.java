// STAND-IN for the registration (licence) server, which can't be had here. It always refuses:
// every check-registration POST is parsed, its Device block is echoed, and the answer is
// StatusCode 00 (unlicensed) with a registration token and an ExpirationDate computed from that
// request. It serves HTTPS with a key made at run time by keytool.
//
// Start: java stubs/LicenceServerStandIn.java <keystore.p12> <password> [port, default 443]
// The app is pointed at it by settings only: -Djdk.net.hosts.file maps the server's host name to
// this machine, and -Djavax.net.ssl.trustStore trusts the key (see pom.xml).

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class LicenceServerStandIn {

	static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

	public static void main(String[] args) throws Exception {
		char[] password = args[1].toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(args[0])) {
			keyStore.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		int port = args.length > 2 ? Integer.parseInt(args[2]) : 443;
		HttpsServer server = HttpsServer.create(new InetSocketAddress(port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/appregister/checkregistration", exchange -> {
			byte[] body;
			int status = 200;
			try {
				body = answer(exchange.getRequestBody().readAllBytes(), new Date()).getBytes(StandardCharsets.UTF_8);
			} catch (Exception e) {
				status = 400;
				body = ("Malformed request: " + e.getMessage()).getBytes(StandardCharsets.UTF_8);
			}
			exchange.getResponseHeaders().set("Content-Type", "text/xml");
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.out.println("Licence server stand-in listening on port " + port);
	}

	/** Reads the check request and builds the refusal for it. */
	static String answer(byte[] requestXml, Date received) throws Exception {
		Document request = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(requestXml));
		Element root = request.getDocumentElement();
		if (!root.getTagName().equals("AppRegistrationCheckRequest")) {
			throw new IllegalArgumentException("not a registration check: " + root.getTagName());
		}
		Element device = (Element) root.getElementsByTagName("Device").item(0);
		if (device == null) {
			throw new IllegalArgumentException("no Device");
		}

		StringBuilder xml = new StringBuilder("<AppRegistrationCheckResponse version=\"")
				.append(escape(root.getAttribute("version"))).append("\"><Device>");
		for (Node child = device.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				String tag = ((Element) child).getTagName();
				xml.append('<').append(tag).append('>').append(escape(child.getTextContent()))
						.append("</").append(tag).append('>');
			}
		}

		// The token names this device and this request; the unlicensed device's expiry is the
		// moment its request arrived.
		String deviceId = text(device, "DeviceID");
		String token = UUID.nameUUIDFromBytes((deviceId + "|" + text(device, "AppID") + "|"
				+ received.getTime()).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));

		xml.append("</Device><Response><StatusCode>00</StatusCode>")
				.append("<StatusMessage>Device ").append(escape(deviceId)).append(" is not registered</StatusMessage>")
				.append("<ExpirationDate DateFormat=\"").append(DATE_FORMAT).append("\">")
				.append(format.format(received)).append("</ExpirationDate>")
				.append("<RegistrationToken>").append(token).append("</RegistrationToken>")
				.append("</Response></AppRegistrationCheckResponse>");
		return xml.toString();
	}

	static String text(Element parent, String tag) {
		Node node = parent.getElementsByTagName(tag).item(0);
		return node == null ? "" : node.getTextContent();
	}

	static String escape(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
