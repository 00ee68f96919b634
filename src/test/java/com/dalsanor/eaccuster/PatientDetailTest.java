package com.dalsanor.eaccuster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.dalsanor.eaccuster.bo.AddressBO;
import com.dalsanor.eaccuster.bo.PatientBO;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class PatientDetailTest extends AppTestBase {

	private PatientDetail open(Intent intent) {
		return Robolectric.buildActivity(PatientDetail.class, intent).setup().get();
	}

	private static void type(PatientDetail activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void dashboardRegistersANewPatient() {
		login();
		db.addPrefix("PT");
		AddressBO address = new AddressBO();
		address.address = "Camp Road";
		db.addAddress(address);
		db.addUpdateMaxLabel(7);
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		dashboard.findViewById(R.id.button_pmgmt).performClick();
		Intent intent = assertOpened(PatientDetail.class, dashboard);
		assertNull(intent.getExtras());

		PatientDetail activity = open(intent);
		assertEquals("Camp Road", ((EditText) activity.findViewById(R.id.edit_address)).getText().toString());
		type(activity, R.id.edit_name, "Asha Verma");
		type(activity, R.id.edit_age, "34");
		((Spinner) activity.findViewById(R.id.spinner_sex)).setSelection(1);
		activity.savePatient(null);

		PatientBO patient = db.getPatients().values().iterator().next();
		assertEquals("PT" + patient.pkey, patient.patientcode);
		assertEquals("Asha Verma", patient.name);
		assertEquals("34", patient.age);
		assertEquals("F", patient.sex);
		assertEquals("Camp Road", patient.address);
		assertEquals(8, patient.label);
		assertEquals(8, db.getMaxLabel());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), patient.creationdate);
		assertEquals(OPERATOR, patient.opertoremail);
		Intent next = assertOpened(TestDetails.class, activity);
		assertEquals(patient.patientcode, next.getStringExtra("pcode"));
	}

	@Test
	public void emptyNameIsRefused() {
		login();
		PatientDetail activity = open(new Intent());
		type(activity, R.id.edit_name, "  ");
		activity.savePatient(null);

		assertEquals("Enter the patient's name.", ShadowToast.getTextOfLatestToast());
		assertTrue(db.getPatients().isEmpty());
		assertEquals(0, db.getMaxLabel());
		assertNull(nextStarted(activity));
	}

	@Test
	public void editsAStoredPatient() {
		PatientBO stored = new PatientBO();
		stored.patientcode = "ED1";
		stored.name = "Ravi Kumar";
		stored.age = "51";
		stored.sex = "M";
		stored.address = "Hill Street";
		stored.creationdate = "2025-01-02";
		stored.label = 3;
		db.addPatient(stored);

		PatientDetail activity = open(new Intent().putExtra("pcode", "ED1"));
		assertEquals("Ravi Kumar", ((EditText) activity.findViewById(R.id.edit_name)).getText().toString());
		assertEquals("51", ((EditText) activity.findViewById(R.id.edit_age)).getText().toString());
		assertEquals("Hill Street", ((EditText) activity.findViewById(R.id.edit_address)).getText().toString());
		type(activity, R.id.edit_name, "Ravi K. Sharma");
		type(activity, R.id.edit_age, "52");
		activity.savePatient(null);

		assertEquals(1, db.getPatients().size());
		PatientBO patient = db.getPatientDetailsByPCode("ED1");
		assertEquals("Ravi K. Sharma", patient.name);
		assertEquals("52", patient.age);
		assertEquals("2025-01-02", patient.creationdate);
		assertEquals(3, patient.label);
		assertEquals("ED1", nextStarted(activity).getStringExtra("pcode"));
	}

	@Test
	public void menuOpensPatientSearchAndDashboard() {
		PatientDetail activity = open(new Intent());
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_pmgmt));
		assertOpened(PatientManagement.class, activity);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_dashboard));
		assertOpened(Dashboard.class, activity);
	}
}
