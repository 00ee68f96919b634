/*
 * Drives the TestDetails screen through Robolectric for patients set up by the shared base class,
 * then checks what it shows, what it stores in the local database and what the service returns for
 * that patient. The helpers let a test tap a test row, press a dialog button and read back the
 * server keys. Saving needs runBackground() before any assertion, because the upload runs off the
 * main thread. When the screen is left without a login, the upload is refused and no test is
 * marked as uploaded.
 */
package com.dalsanor.eaccuster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsanor.eaccuster.bo.PatientBO;
import com.dalsanor.eaccuster.bo.PatientTestBO;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class TestDetailsTest extends AppTestBase {

	/**
	 * Casting to TextView also covers the EditText fields, such as the discount and paid boxes,
	 * which are read the same way.
	 */
	private static String text(TestDetails activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps the row of the test and returns the dialog it opens. */
	private static AlertDialog tapRow(TestDetails activity, String testcode) {
		ListView list = activity.findViewById(R.id.listView_patienttest);
		// The ListView has no child rows until Robolectric lays them out, so item clicks and
		// positions depend on this call.
		shadowOf(list).populateItems();
		// The last adapter row is the totals footer, not a PatientTestBO, so the loop stops before
		// it and casts only test rows.
		for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
			if (testcode.equals(((PatientTestBO) list.getItemAtPosition(i)).testcode)) {
				shadowOf(list).performItemClick(i);
			}
		}
		// If no row matched, this is whichever dialog was shown last, or null if none was.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// The click's listener work is posted to the main looper; idling runs it, with anything it
		// queues, before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertReopened(TestDetails activity, String pcode) {
		Intent next = assertOpened(TestDetails.class, activity);
		assertEquals(pcode, next.getStringExtra("pcode"));
	}

	private static Set<String> serverKeys(String pcode) throws Exception {
		// Sorted "tcode=pkey" strings make two uploads comparable regardless of row order, e.g.
		// [GLU=2, HB=1].
		Set<String> keys = new TreeSet<String>();
		for (JSONObject row : served("PatientTest", "patientcode", pcode)) {
			keys.add(row.getString("tcode") + "=" + row.getString("pkey"));
		}
		return keys;
	}

	@Test
	public void footerTotalsTheRatesLessDiscountAndPaid() {
		masterData();
		patient("TD-TOTAL", "10", "50", "HB", "GLU");

		TestDetails activity = testDetails("TD-TOTAL");

		// HB and GLU rates sum to 350. A discount of 10 percent is 35, and paid is 50, so the
		// balance is 350 - 35 - 50 = 265.
		assertEquals("350.0", text(activity, R.id.textViewRate));
		assertEquals("35.0", text(activity, R.id.editViewDiscount));
		assertEquals("50.0", text(activity, R.id.editPaid));
		assertEquals("265.0", text(activity, R.id.textBalanceValue));
	}

	@Test
	public void withoutAPatientTheScreenSendsTheUserToPatientDetail() {
		// Built with no pcode extra, so there is no patient to list tests for.
		TestDetails activity = Robolectric.buildActivity(TestDetails.class).setup().get();

		assertEquals("Patient Detail not Available to add Tests", ShadowToast.getTextOfLatestToast());
		assertOpened(PatientDetail.class, activity);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_pdet));
		assertOpened(PatientDetail.class, activity);
	}

	@Test
	public void theTotalsAreNotARowThatOpensATest() {
		masterData();
		patient("TD-FOOTER", "0", "0", "HB");
		ListAdapter rows = ((ListView) testDetails("TD-FOOTER").findViewById(R.id.listView_patienttest)).getAdapter();

		// One test gives two rows: the test itself, which can be tapped, and the totals footer,
		// which is disabled.
		assertEquals(2, rows.getCount());
		assertTrue(rows.isEnabled(0));
		assertFalse(rows.isEnabled(1));
	}

	@Test
	public void updateStoresTheTypedValueWithADate() {
		masterData();
		patient("TD-VALUE", "0", "0", "HB", "GLU");
		TestDetails activity = testDetails("TD-VALUE");
		AlertDialog dialog = tapRow(activity, "GLU");

		((EditText) dialog.findViewById(R.id.editText_testvalue)).setText("96");
		press(dialog, DialogInterface.BUTTON_POSITIVE);

		// Patient tests are keyed by patient code followed by test code, so GLU for TD-VALUE is
		// "TD-VALUEGLU".
		PatientTestBO glu = db.getPatientTests("TD-VALUE").patienttests.get("TD-VALUEGLU");
		assertEquals("96", glu.testvalue);
		// The date string doubles as the failure message, so a bad format shows the actual value.
		assertTrue(glu.testdate, glu.testdate.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		// Only the tapped test changes; HB keeps its empty value.
		assertEquals("", db.getPatientTests("TD-VALUE").patienttests.get("TD-VALUEHB").testvalue);
		assertReopened(activity, "TD-VALUE");
	}

	@Test
	public void removeTestDeletesOnlyThatTest() {
		masterData();
		patient("TD-REMOVE", "0", "0", "HB", "GLU");
		TestDetails activity = testDetails("TD-REMOVE");

		// The neutral button of the row dialog removes that test.
		press(tapRow(activity, "HB"), DialogInterface.BUTTON_NEUTRAL);

		assertEquals("[TD-REMOVEGLU]", db.getPatientTests("TD-REMOVE").patienttests.keySet().toString());
		assertReopened(activity, "TD-REMOVE");
	}

	@Test
	public void saveStoresTheFooterUploadsTheTestsAndOpensPatientDetail() throws Exception {
		masterData();
		login();
		patient("TD-SAVE", "10", "50", "HB", "GLU");
		TestDetails activity = testDetails("TD-SAVE");

		// The save handler is called directly with no view.
		activity.saveListenerOnButton(null);
		runBackground();

		PatientBO patient = db.getPatientDetailsByPCode("TD-SAVE");
		assertEquals("350.0", patient.amount);
		// The discount is stored as the percentage typed, 10, while the amount, paid and balance
		// are stored as computed strings.
		assertEquals("10", patient.discount);
		assertEquals("50.0", patient.paid);
		assertEquals("265.0", patient.balance);
		TestDetails reopened = testDetails("TD-SAVE");
		// Reopening turns the stored 10 percent back into 35.0, so the saved footer round-trips.
		assertEquals("35.0", text(reopened, R.id.editViewDiscount));
		assertEquals("265.0", text(reopened, R.id.textBalanceValue));
		Intent next = assertOpened(PatientDetail.class, activity);
		assertEquals("TD-SAVE", next.getStringExtra("pcode"));
		List<JSONObject> uploaded = served("PatientTest", "patientcode", "TD-SAVE");
		assertEquals(2, uploaded.size());
		for (JSONObject row : uploaded) {
			PatientTestBO test = db.getPatientTests("TD-SAVE").patienttests.get("TD-SAVE" + row.getString("tcode"));
			// Each uploaded row is marked as updated and keeps the key the service assigned to it.
			assertEquals(1, test.isupdated);
			assertEquals(row.getString("pkey"), test.serverkey);
			assertEquals(test.rate, row.getString("rate"));
		}
	}

	@Test
	public void savingAgainUpdatesTheUploadedTestsInPlace() throws Exception {
		masterData();
		login();
		patient("TD-RESAVE", "0", "0", "HB", "GLU");
		testDetails("TD-RESAVE").saveListenerOnButton(null);
		runBackground();
		// Keys after the first upload; the second save must reuse them.
		Set<String> keys = serverKeys("TD-RESAVE");
		AlertDialog dialog = tapRow(testDetails("TD-RESAVE"), "HB");
		((EditText) dialog.findViewById(R.id.editText_testvalue)).setText("13.5");
		press(dialog, DialogInterface.BUTTON_POSITIVE);

		testDetails("TD-RESAVE").saveListenerOnButton(null);
		runBackground();

		assertEquals(2, served("PatientTest", "patientcode", "TD-RESAVE").size());
		// The service assigns new keys only to rows flagged as new, so an unchanged key set with
		// still two rows means the resave updated the rows instead of adding them.
		assertEquals(keys, serverKeys("TD-RESAVE"));
		for (JSONObject row : served("PatientTest", "patientcode", "TD-RESAVE")) {
			// Only HB was edited, so GLU still uploads an empty value.
			assertEquals(row.getString("tcode").equals("HB") ? "13.5" : "", row.getString("tval"));
		}
	}

	@Test
	public void uploadRefusedWithoutLoginLeavesTheTestsUnmarked() throws Exception {
		masterData();
		// No login() here, so the service answers the upload with status 0.
		patient("TD-NOLOGIN", "0", "0", "HB");

		testDetails("TD-NOLOGIN").saveListenerOnButton(null);
		runBackground();

		PatientTestBO test = db.getPatientTests("TD-NOLOGIN").patienttests.get("TD-NOLOGINHB");
		// A refused upload leaves isupdated at 0 and the server key empty.
		assertEquals(0, test.isupdated);
		assertEquals("", test.serverkey);
	}
}
