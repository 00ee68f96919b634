package com.dalsanor.eaccuster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsanor.eaccuster.bo.LoginBO;
import com.dalsanor.eaccuster.bo.PatientBO;
import com.dalsanor.eaccuster.bo.PatientTestBO;
import com.dalsanor.eaccuster.bo.PatientTestCollection;
import com.dalsanor.eaccuster.bo.TestBO;
import com.dalsanor.eaccuster.bo.TestCategoryBO;
import com.dalsanor.eaccuster.helper.DatabaseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import labservice.LabWebService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Shared set-up of the job tests: the stand-in web service on the port that R.string.serviceurl
 * names (one for the whole run, so its state carries over between tests), and AsyncTasks on an
 * executor that the test runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	static final String OPERATOR = "operator@pathlab.example";
	static LabWebService service;
	PausedExecutorService background;
	DatabaseHandler db;

	@Before
	public void setUpHost() throws Exception {
		if (service == null) {
			service = LabWebService.start(new URL(RuntimeEnvironment.getApplication().getString(R.string.serviceurl)).getPort());
		}
		background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		db = new DatabaseHandler(RuntimeEnvironment.getApplication());
	}

	/** Stores the operator's login, as MainActivity does after the service accepted it. */
	void login() {
		LoginBO login = new LoginBO();
		login.emailid = OPERATOR;
		login.username = OPERATOR;
		db.addLoginDetails(login);
	}

	/** Runs the AsyncTasks started so far, then what they posted to the UI thread. */
	void runBackground() {
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Asserts that the activity started this screen last, and returns the Intent it used. */
	static Intent assertOpened(Class<?> screen, Activity from) {
		Intent intent = nextStarted(from);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The rows of the stand-in service's table whose field holds this value. */
	static List<JSONObject> served(String table, String field, String value) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray all = service.table(table);
		for (int i = 0; i < all.length(); i++) {
			if (value.equals(all.getJSONObject(i).getString(field))) {
				rows.add(all.getJSONObject(i));
			}
		}
		return rows;
	}

	/** The text of the view with this id in each row the list shows, top to bottom. */
	static List<String> column(ListView list, int id) {
		shadowOf(list).populateItems();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
		}
		return texts;
	}


	/** HAEMATOLOGY: HB 150, WBC 120; BIOCHEMISTRY: GLU 200; URINE ANALYSIS: no tests. */
	void masterData() {
		category("HAEM", "HAEMATOLOGY");
		category("BIOC", "BIOCHEMISTRY");
		category("URIN", "URINE ANALYSIS");
		test("HB", "HAEMOGLOBIN", "HAEM", "150", "g/dL");
		test("WBC", "TOTAL LEUCOCYTE COUNT", "HAEM", "120", "cells/cumm");
		test("GLU", "BLOOD SUGAR", "BIOC", "200", "mg/dL");
	}

	private void category(String code, String name) {
		TestCategoryBO category = new TestCategoryBO();
		category.testlibheadcode = code;
		category.name = name;
		db.addTestCategory(category);
	}

	private void test(String code, String name, String lcode, String rate, String units) {
		TestBO test = new TestBO();
		test.testcode = code;
		test.testname = name;
		test.lcode = lcode;
		test.rate = rate;
		test.units = units;
		test.lowerbound = "1";
		test.upperbound = "9";
		db.addTest(test);
	}

	/** Stores a patient (discount in percent) with the given tests at their rates. */
	void patient(String pcode, String discount, String paid, String... testcodes) {
		PatientBO patient = new PatientBO();
		patient.patientcode = pcode;
		patient.name = "Patient " + pcode;
		patient.discount = discount;
		patient.paid = paid;
		db.addPatient(patient);
		PatientTestCollection tests = new PatientTestCollection();
		tests.patientcode = pcode;
		tests.patienttests = new HashMap<String, PatientTestBO>();
		for (String code : testcodes) {
			PatientTestBO test = new PatientTestBO();
			test.testcode = code;
			test.rate = db.getTestDetails(code).rate;
			test.testvalue = "";
			tests.patienttests.put(code, test);
		}
		db.addPatientTests(tests);
	}

	static Intent forPatient(Class<? extends Activity> screen, String pcode) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("pcode", pcode);
	}

	static TestDetails testDetails(String pcode) {
		return Robolectric.buildActivity(TestDetails.class, forPatient(TestDetails.class, pcode)).setup().get();
	}

	static File eAccusterPictures() {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "eAccuster");
	}

	/** Writes a small JPEG of the given width. */
	static File jpeg(File file, int width) throws IOException {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(width, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/** Taps LabDetails' logo and answers the gallery pick with the picture at path. */
	static void pickLogo(LabDetails activity, final String path) {
		activity.findViewById(R.id.imageView_logo).performClick();
		Intent pick = nextStarted(activity);
		Uri picked = Uri.parse("content://gallery.example/images/7");
		shadowOf(activity.getContentResolver()).setCursor(picked, new BaseCursor() {
			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public int getColumnIndex(String column) {
				return MediaStore.Images.Media.DATA.equals(column) ? 0 : -1;
			}

			@Override
			public String getString(int column) {
				return column == 0 ? path : null;
			}

			@Override
			public void close() {
			}
		});
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
	}
}
