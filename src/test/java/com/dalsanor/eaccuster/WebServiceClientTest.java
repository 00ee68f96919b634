package com.dalsanor.eaccuster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.dalsanor.eaccuster.helper.WebServiceClient;

import java.io.IOException;
import java.net.ServerSocket;

import org.json.JSONArray;
import org.junit.Test;
import org.xml.sax.SAXException;

public class WebServiceClientTest extends AppTestBase {

	@Test
	public void serviceDownEndsInTheCallersFailurePath() throws Exception {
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
			WebServiceClient.parseXMLforString(client.getResponse());
			fail("nothing came back to parse");
		} catch (SAXException expected) {
		}
	}

	@Test
	public void paramsAreFormEncodedAndTheReplyUnescaped() throws Exception {
		WebServiceClient client = new WebServiceClient(getString(R.string.serviceurl) + getString(R.string.urladdlab));
		client.AddParam("EMAILID", "encoding@pathlab.example");
		client.AddParam("NAME", "Path & Care = <Labs> 100%");
		client.AddParam("MOBILE", null);
		client.Execute(1);

		assertEquals("{\"status\":\"1\"}", WebServiceClient.parseXMLforString(client.getResponse()));
		JSONArray labs = service.table("Lab");
		for (int i = 0; i < labs.length(); i++) {
			if (labs.getJSONObject(i).getString("EMAILID").equals("encoding@pathlab.example")) {
				assertEquals("Path & Care = <Labs> 100%", labs.getJSONObject(i).getString("NAME"));
				assertEquals("", labs.getJSONObject(i).getString("MOBILE"));
				return;
			}
		}
		fail("the lab did not reach the service");
	}

	private static String getString(int id) {
		return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
	}
}
