package com.dalsanor.eaccuster.helper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Calls one method of the lab's web service. The params are posted form-encoded to the URL, and
 * the service answers with an XML document whose text is the JSON the callers read.
 */
public class WebServiceClient {

	private final String url;
	private final ArrayList<String[]> params = new ArrayList<String[]>();
	/**
	 * Stays empty when the request fails, so parseXMLforString then ends in a SAXException.
	 */
	private String response = "";

	public WebServiceClient(String url) {
		this.url = url;
	}

	public void AddParam(String name, String value) {
		params.add(new String[] { name, value });
	}

	/**
	 * Posts the params; callers pass 1. A null value is sent empty.
	 */
	public void Execute(int method) throws IOException {
		StringBuilder body = new StringBuilder();
		for (String[] param : params) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(param[0], "UTF-8")).append('=')
					.append(URLEncoder.encode(param[1] == null ? "" : param[1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();

			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) > 0) {
				bytes.write(buf, 0, len);
			}
			in.close();
			response = bytes.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	public String getResponse() {
		return response;
	}

	/**
	 * Returns the text of the reply's document element, for example the JSON inside
	 * &lt;string xmlns="http://tempuri.org/"&gt;...&lt;/string&gt;.
	 */
	public static String parseXMLforString(String xml)
			throws ParserConfigurationException, SAXException, IOException {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getDocumentElement()
				.getTextContent();
	}
}
