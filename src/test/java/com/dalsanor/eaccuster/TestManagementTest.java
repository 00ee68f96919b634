/*
 * Drives the TestManagement form and the ListTests screen through Robolectric against a logged-in
 * lab with three test categories. A test is filled in, submitted and, after runBackground(),
 * checked both in the local database and in the rows served for its code. Editing goes from the
 * list, through a pkey extra, back into the same form, and must update the row in place on both
 * sides.
 */
package com.dalsanor.eaccuster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalsanor.eaccuster.bo.LabDetailBO;
import com.dalsanor.eaccuster.bo.TestBO;
import com.dalsanor.eaccuster.bo.TestCategoryBO;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

public class TestManagementTest extends AppTestBase {

	@Before
	public void setUpLab() {
		// Logging in lets the service accept uploads, and the lab row supplies the LAB7 lab id
		// stamped on each new test.
		login();
		LabDetailBO lab = new LabDetailBO();
		lab.labid = "LAB7";
		lab.name = "City Lab";
		db.addLabDetails(lab);
		// These categories populate the category spinner that fill() selects from.
		for (String code : new String[] {"HAEM", "BIOC", "URIN"}) {
			TestCategoryBO category = new TestCategoryBO();
			category.testlibheadcode = code;
			category.name = code + " NAME";
			db.addTestCategory(category);
		}
	}

	private static TestManagement open(Intent intent) {
		// An intent without extras opens an empty form; one carrying a pkey extra opens that test
		// for editing.
		return Robolectric.buildActivity(TestManagement.class, intent).setup().get();
	}

	private static void fill(TestManagement activity, String code, String name, String category, int type, String rate) {
		((EditText) activity.findViewById(R.id.code_co)).setText(code);
		((EditText) activity.findViewById(R.id.name_na)).setText(name);
		((EditText) activity.findViewById(R.id.rate_ra)).setText(rate);
		// The category spinner is selected by index into categoriesArray, so its positions must
		// match that array; an unknown code leaves the selection unchanged.
		for (int i = 0; i < activity.categoriesArray.length; i++) {
			if (activity.categoriesArray[i].testlibheadcode.equals(category)) {
				((Spinner) activity.findViewById(R.id.spinner_category)).setSelection(i);
			}
		}
		((Spinner) activity.findViewById(R.id.spinner_type)).setSelection(type);
	}

	/**
	 * Reads a field's current text by id, so the edit form's prefilled values can be compared as
	 * strings.
	 */
	private static String text(TestManagement activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void addedTestIsStoredAndUploaded() throws Exception {
		TestManagement activity = open(new Intent());
		fill(activity, "ZTMADD", "TEST MGMT ADD", "BIOC", 1, "75");
		// Submitted with no view; the upload happens in runBackground().
		activity.submitTestDetails(null);
		runBackground();

		TestBO test = db.getTestDetails("ZTMADD");
		assertEquals("TEST MGMT ADD", test.testname);
		assertEquals("BIOC", test.lcode);
		// Type index 1 is stored as "Text".
		assertEquals("Text", test.testtype);
		assertEquals("75", test.rate);
		assertEquals("LAB7", test.labid);
		List<JSONObject> uploaded = served("Test", "CODE", "ZTMADD");
		assertEquals(1, uploaded.size());
		assertEquals("TEST MGMT ADD", uploaded.get(0).getString("NAME"));
		assertEquals("BIOC", uploaded.get(0).getString("LCODE"));
		assertEquals("Text", uploaded.get(0).getString("TESTTYPE"));
		assertEquals("LAB7", uploaded.get(0).getString("LABID"));
		// The PKEY the service assigned is kept locally as serverpkey, which is what later edits
		// go by.
		assertEquals(uploaded.get(0).getString("PKEY"), db.getTestDetails("ZTMADD").serverpkey);
	}

	@Test
	public void listedTestOpensForEditingAndSavesOverItself() throws Exception {
		TestManagement add = open(new Intent());
		fill(add, "ZTMEDIT", "TEST MGMT EDIT", "HAEM", 0, "90");
		add.submitTestDetails(null);
		runBackground();
		// The service's key for this test; the edit must keep it.
		String key = served("Test", "CODE", "ZTMEDIT").get(0).getString("PKEY");

		add.onOptionsItemSelected(new RoboMenuItem(R.id.action_dmgmt));
		ListTests list = Robolectric.buildActivity(ListTests.class, nextStarted(add)).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.listView_test);
		// The row is found by its code column, so the position does not depend on list order.
		int row = column(rows, R.id.textView_testcode).indexOf("ZTMEDIT");
		assertEquals("TEST MGMT EDIT", column(rows, R.id.textView_testname).get(row));
		assertEquals("90", column(rows, R.id.textView_testrate).get(row));
		shadowOf(rows).performItemClick(row);
		Intent intent = assertOpened(TestManagement.class, list);
		// Tapping a row passes the service key, not the code, to the form.
		assertEquals(key, intent.getStringExtra("pkey"));

		TestManagement edit = open(intent);
		assertEquals("ZTMEDIT", text(edit, R.id.code_co));
		assertEquals("TEST MGMT EDIT", text(edit, R.id.name_na));
		assertEquals("90", text(edit, R.id.rate_ra));
		// The form reselects the stored category HAEM in the spinner.
		assertEquals("HAEM", ((TestCategoryBO) ((Spinner) edit.findViewById(R.id.spinner_category)).getSelectedItem()).testlibheadcode);
		fill(edit, "ZTMEDIT", "TEST MGMT EDITED", "URIN", 2, "95");
		edit.submitTestDetails(null);
		runBackground();

		// Still one local test, so the edit replaced the stored row instead of adding one.
		assertEquals(1, db.getTests().size());
		TestBO test = db.getTestDetailsbyServerPkey(key);
		assertEquals("TEST MGMT EDITED", test.testname);
		assertEquals("URIN", test.lcode);
		// Type index 2 is stored as "Formula".
		assertEquals("Formula", test.testtype);
		List<JSONObject> uploaded = served("Test", "CODE", "ZTMEDIT");
		assertEquals(1, uploaded.size());
		// The service reuses a non-empty PKEY it is sent, so it still holds one row with the same
		// key.
		assertEquals(key, uploaded.get(0).getString("PKEY"));
		assertEquals("TEST MGMT EDITED", uploaded.get(0).getString("NAME"));
		assertEquals("95", uploaded.get(0).getString("RATE"));
	}

	@Test
	public void menuOpensAnEmptyFormAndTheTestList() {
		TestManagement activity = open(new Intent());
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
		Intent intent = assertOpened(TestManagement.class, activity);
		// The add action starts a form with no extras, so no test is loaded.
		assertNull(intent.getExtras());
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_dmgmt));
		assertOpened(ListTests.class, activity);
	}
}
