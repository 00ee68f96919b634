/*
 * Exercises WebServiceClient directly: the failure path against a port where nothing listens, and
 * a round trip to the lab service that shows form parameters and the XML-wrapped reply are encoded
 * and decoded correctly.
 */
package com.dalsanor.eaccuster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.dalsanor.eaccuster.helper.WebServiceClient;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.xml.sax.SAXException;

public class WebServiceClientTest extends AppTestBase {

	@Test
	public void serviceDownEndsInTheCallersFailurePath() throws Exception {
		// Binding port 0 and closing it at once yields a local port with no listener, so the
		// connection is refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		WebServiceClient client = new WebServiceClient("http://localhost:" + closed.getLocalPort() + "/LabService.asmx/UserLogin");
		client.AddParam("EMAILID", OPERATOR);
		try {
			client.Execute(1);
			fail("no service answered");
		} catch (IOException expected) {
		}
		try {
			// After a failed call the response cannot be parsed as XML either, so callers end up
			// on their error path.
			WebServiceClient.parseXMLforString(client.getResponse());
			fail("nothing came back to parse");
		} catch (SAXException expected) {
		}
	}

	@Test
	public void paramsAreFormEncodedAndTheReplyUnescaped() throws Exception {
		WebServiceClient client = new WebServiceClient(getString(R.string.serviceurl) + getString(R.string.urladdlab));
		client.AddParam("EMAILID", "encoding@pathlab.example");
		// The ampersand, equals sign, angle brackets and percent sign would break a form body or
		// the XML reply unless escaped.
		client.AddParam("NAME", "Path & Care = <Labs> 100%");
		// A null parameter reaches the service as an empty value, not as missing or "null".
		client.AddParam("MOBILE", null);
		client.Execute(1);

		// The service XML-escapes the JSON it returns, and parseXMLforString yields it unescaped.
		assertEquals("{\"status\":\"1\"}", WebServiceClient.parseXMLforString(client.getResponse()));
		List<JSONObject> labs = served("Lab", "EMAILID", "encoding@pathlab.example");
		assertFalse("the lab did not reach the service", labs.isEmpty());
		JSONObject lab = labs.get(0);
		assertEquals("Path & Care = <Labs> 100%", lab.getString("NAME"));
		assertEquals("", lab.getString("MOBILE"));
	}

	private static String getString(int id) {
		// Resolves string resources through the Robolectric application, since this test has no
		// activity.
		return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
	}
}
