package com.dalsanor.eaccuster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsanor.eaccuster.bo.LabDetailBO;
import com.dalsanor.eaccuster.bo.PatientTestCollection;
import com.dalsanor.eaccuster.bo.TestBO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AddTestsTest extends AppTestBase {

	private static void tap(AddTests activity, String testcode) {
		ExpandableListView list = activity.findViewById(R.id.listView);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				if (testcode.equals(((TestBO) adapter.getChild(g, c)).testcode)) {
					adapter.getChildView(g, c, false, null, list).performClick();
				}
			}
		}
	}

	@Test
	public void tappedTestsAreAddedToThePatientAndListedWithTheirRates() {
		masterData();
		patient("AT-ADD", "0", "0");
		LabDetailBO lab = new LabDetailBO();
		lab.labid = "LAB-7";
		lab.labno = "LAB-7";
		db.addLabDetails(lab);
		TestDetails details = testDetails("AT-ADD");
		details.findViewById(R.id.button_tests).performClick();
		Intent intent = assertOpened(AddTests.class, details);
		assertEquals("addtesttopatient", intent.getStringExtra("from"));

		AddTests add = Robolectric.buildActivity(AddTests.class, intent).setup().get();
		tap(add, "HB");
		tap(add, "GLU");

		PatientTestCollection stored = db.getPatientTests("AT-ADD");
		assertEquals(2, stored.patienttests.size());
		assertEquals("150", stored.patienttests.get("AT-ADDHB").rate);
		assertEquals("200", stored.patienttests.get("AT-ADDGLU").rate);
		assertEquals("LAB-7", stored.labid);
		assertEquals("LAB-7", stored.labno);
		ListView list = testDetails("AT-ADD").findViewById(R.id.listView_patienttest);
		shadowOf(list).populateItems();
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < 2; i++) {
			rows.append(((TextView) list.getChildAt(i).findViewById(R.id.textView_name)).getText())
					.append(((TextView) list.getChildAt(i).findViewById(R.id.textView_unit)).getText()).append('|');
		}
		assertTrue(rows.toString(), rows.toString().matches(".*HAEMOGLOBIN.*g/dL +150\\|.*"));
		assertTrue(rows.toString(), rows.toString().matches(".*BLOOD SUGAR.*mg/dL +200\\|.*"));
	}

	@Test
	public void theSameTestTwiceIsRefused() {
		masterData();
		patient("AT-TWICE", "0", "0");
		AddTests add = Robolectric.buildActivity(AddTests.class,
				forPatient(AddTests.class, "AT-TWICE").putExtra("from", "addtesttopatient")).setup().get();

		tap(add, "HB");
		tap(add, "HB");

		assertEquals("HAEMOGLOBIN is already added.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "tblpatienttest",
				"patientcode = ?", new String[] {"AT-TWICE"}));
	}

	@Test
	public void openedWithoutFromTappingAddsNothing() {
		masterData();
		patient("AT-NOFROM", "0", "0");
		AddTests add = Robolectric.buildActivity(AddTests.class, forPatient(AddTests.class, "AT-NOFROM")).setup().get();

		tap(add, "HB");

		assertEquals(0, db.getPatientTests("AT-NOFROM").patienttests.size());
	}
}
