package labservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the lab's web service (LabService.asmx), which can't be had here. It does the real
 * work on its own in-memory state, loaded from labdata.json at start: logins are checked against
 * the registered e-mails, lists are read from the stored tables and posted labs, tests and patient
 * tests are stored in them. The tests and the README's start command start it on localhost.
 * <p>
 * Each method is a POST of form parameters to a path ending in the method name; each reply is a
 * .NET style XML string element whose text is JSON.
 */
public class LabWebService {
	private static final String[] TABLES = {"Panel", "Category", "Test", "Lab", "PatientTest"};
	private static final String[] TEST_FIELDS = {"PKEY", "CODE", "NAME", "LCODE", "RATE", "UNITS",
			"LBOUND", "UBOUND", "FORMULA", "TESTTYPE", "DISC", "GRP", "ISMAIN", "REMARKS", "SNO",
			"LABID", "ISUPLOADED"};
	private static final String[] LAB_FIELDS = {"EMAILID", "PKEY", "LABID", "NAME", "MOBILE",
			"LABEMAILID", "LICENCENO", "ADDRESS"};

	private final Set<String> emails = new HashSet<String>();
	private final Map<String, JSONArray> tables = new HashMap<String, JSONArray>();
	private final HttpServer server;

	private LabWebService(JSONObject data, int port) throws IOException, JSONException {
		JSONArray list = data.getJSONArray("emails");
		for (int i = 0; i < list.length(); i++) {
			emails.add(list.getString(i).trim().toLowerCase(Locale.ROOT));
		}
		for (String name : TABLES) {
			tables.put(name, data.has(name) ? data.getJSONArray(name) : new JSONArray());
		}
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Loads labdata.json from the class path and serves on localhost:port. */
	public static LabWebService start(int port) throws IOException {
		try (InputStream in = LabWebService.class.getResourceAsStream("labdata.json")) {
			if (in == null) {
				throw new IOException("labdata.json is not on the class path");
			}
			return new LabWebService(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)), port);
		} catch (JSONException e) {
			throw new IOException("labdata.json: " + e.getMessage(), e);
		}
	}

	public void stop() {
		server.stop(0);
	}

	/** A copy of one stored table: Panel, Category, Test, Lab or PatientTest. */
	public synchronized JSONArray table(String name) {
		if (!tables.containsKey(name)) {
			throw new IllegalArgumentException("No table " + name);
		}
		try {
			return new JSONArray(tables.get(name).toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			String method = path.substring(path.lastIndexOf('/') + 1);
			String reply = null;
			if ("POST".equals(exchange.getRequestMethod())) {
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				reply = call(method, parseForm(body));
			}
			if (reply == null) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string xmlns=\"http://tempuri.org/\">"
					+ reply.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</string>";
			byte[] out = xml.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			exchange.sendResponseHeaders(200, out.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(out);
			}
		} catch (JSONException e) {
			throw new IOException(e);
		} finally {
			exchange.close();
		}
	}

	/** Runs one web method; returns its JSON reply, or null if there is no such method. */
	private synchronized String call(String method, Map<String, String> p) throws JSONException {
		JSONObject reply = new JSONObject();
		switch (method) {
		case "UserLogin":
			return reply.put("status", registered(p.get("EMAILID")) ? "1" : "0").toString();
		case "GetPanels":
		case "GetTestCategories":
			String name = method.equals("GetPanels") ? "Panel" : "Category";
			return reply.put(name, tables.get(name)).toString();
		case "GetTests":
			JSONArray tests = new JSONArray();
			String lcode = param(p, "LCODE");
			for (int i = 0; i < tables.get("Test").length(); i++) {
				JSONObject test = tables.get("Test").getJSONObject(i);
				if (lcode.isEmpty() || lcode.equals(test.optString("LCODE"))) {
					tests.put(test);
				}
			}
			return reply.put("Test", tests).toString();
		case "AddLab":
			JSONObject lab = new JSONObject();
			for (String field : LAB_FIELDS) {
				lab.put(field, param(p, field));
			}
			upsert(tables.get("Lab"), "EMAILID", lab);
			return reply.put("status", "1").toString();
		case "InsertUpdateTestDetails":
			return reply.put("status", "1").put("pkey", saveTest(p)).toString();
		case "AddPatientTests":
			return addPatientTests(p.get("EmailID"), param(p, "Labtest"));
		default:
			return null;
		}
	}

	private String saveTest(Map<String, String> p) throws JSONException {
		JSONArray tests = tables.get("Test");
		String key = param(p, "PKEY").trim();
		if (key.isEmpty()) {
			key = String.valueOf(maxKey(tests, "PKEY") + 1);
		}
		int old = find(tests, "PKEY", key);
		JSONObject test = new JSONObject();
		for (String field : TEST_FIELDS) {
			test.put(field, param(p, field));
		}
		test.put("PKEY", key);
		test.put("FORMULA", param(p, "FORMIULA"));
		test.put("REMARKS", param(p, "REMARK"));
		test.put("DISC", old < 0 ? "" : tests.getJSONObject(old).optString("DISC"));
		upsert(tests, "PKEY", test);
		return key;
	}

	private String addPatientTests(String email, String labtest) throws JSONException {
		JSONObject reply = new JSONObject().put("Status", "0");
		if (!registered(email)) {
			return reply.toString();
		}
		JSONArray rows;
		String patient;
		try {
			JSONObject lt = new JSONObject(labtest);
			patient = text(lt, "patientcode");
			rows = lt.optJSONArray("patienttests");
		} catch (JSONException e) {
			return reply.toString();
		}
		JSONArray stored = tables.get("PatientTest");
		long next = maxKey(stored, "pkey");
		StringBuilder keys = new StringBuilder();
		for (int i = 0; rows != null && i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			String key = text(row, "pkey");
			if ("1".equals(text(row, "isnew"))) {
				key = String.valueOf(++next);
				keys.append(keys.length() == 0 ? "" : ",").append(key);
			}
			JSONObject test = new JSONObject().put("pkey", key).put("patientcode", patient);
			for (String field : new String[] {"tcode", "rate", "tdate", "tval", "bcode"}) {
				test.put(field, text(row, field));
			}
			upsert(stored, "pkey", test);
		}
		return reply.put("Status", "1").put("pkey", keys.toString()).toString();
	}

	private boolean registered(String email) {
		return email != null && emails.contains(email.trim().toLowerCase(Locale.ROOT));
	}

	/** Replaces the row whose field equals row's, or adds row if there is none. */
	private static void upsert(JSONArray table, String field, JSONObject row) throws JSONException {
		int i = find(table, field, row.getString(field));
		table.put(i < 0 ? table.length() : i, row);
	}

	private static int find(JSONArray table, String field, String value) throws JSONException {
		for (int i = 0; i < table.length(); i++) {
			if (value.equals(table.getJSONObject(i).optString(field))) {
				return i;
			}
		}
		return -1;
	}

	/** The largest numeric key in the table, 0 if there is none. */
	private static long maxKey(JSONArray table, String field) throws JSONException {
		long max = 0;
		for (int i = 0; i < table.length(); i++) {
			try {
				max = Math.max(max, Long.parseLong(table.getJSONObject(i).optString(field).trim()));
			} catch (NumberFormatException e) {
				// not a numeric key
			}
		}
		return max;
	}

	/** A string value, or "" if it is missing or JSON null. */
	private static String text(JSONObject o, String name) {
		return o.isNull(name) ? "" : o.optString(name);
	}

	private static String param(Map<String, String> p, String name) {
		String value = p.get(name);
		return value == null ? "" : value;
	}

	private static Map<String, String> parseForm(String body) {
		Map<String, String> p = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			if (!pair.isEmpty()) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				p.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return p;
	}
}
