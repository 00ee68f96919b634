/*
 * Robolectric tests of the patient detail screen. Opened without extras, it registers a new
 * patient. The new patient gets a code of prefix plus row key, the next label number, today's
 * date, the operator's email and the stored default address, and the screen then moves on to test
 * details. Opened with a "pcode" extra, it edits that patient in place and keeps the creation date
 * and label. A blank name is refused. A camera result is saved as IMG_<code>.jpg and shown, while
 * a cancelled capture writes nothing.
 */
package com.dalsanor.eaccuster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalsanor.eaccuster.bo.AddressBO;
import com.dalsanor.eaccuster.bo.PatientBO;

import java.io.File;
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

	/** Opens PatientDetail as the dashboard's Patients button does: with no extras. */
	private PatientDetail fromDashboard() {
		// The extras must be null, not just empty, for this to count as the new-patient path.
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		dashboard.findViewById(R.id.button_pmgmt).performClick();
		Intent intent = assertOpened(PatientDetail.class, dashboard);
		assertNull(intent.getExtras());
		return open(intent);
	}

	/** Taps the photo and answers the camera; returns what the photo view shows then. */
	private static Drawable takePhoto(PatientDetail activity, int result, Intent answer) {
		ImageView photo = (ImageView) activity.findViewById(R.id.imageView_photo);
		photo.performClick();
		// The photo tap must start an image capture with no EXTRA_OUTPUT, so the camera hands back
		// a bitmap in the "data" extra.
		Intent capture = nextStarted(activity);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		assertFalse(capture.hasExtra(MediaStore.EXTRA_OUTPUT));
		// Hands the chosen result code and answer straight to the activity as the capture's
		// result.
		shadowOf(activity).receiveResult(capture, result, answer);
		return photo.getDrawable();
	}

	@Test
	public void dashboardRegistersANewPatient() {
		login();
		// Prefix PT, a default address and a counter of 7 are all stored before the screen opens.
		db.addPrefix("PT");
		AddressBO address = new AddressBO();
		address.address = "Camp Road";
		db.addAddress(address);
		db.addUpdateMaxLabel(7);
		PatientDetail activity = fromDashboard();
		assertEquals("Camp Road", ((EditText) activity.findViewById(R.id.edit_address)).getText().toString());
		type(activity, R.id.edit_name, "Asha Verma");
		type(activity, R.id.edit_age, "34");
		((Spinner) activity.findViewById(R.id.spinner_sex)).setSelection(1);
		activity.savePatient(null);

		PatientBO patient = db.getPatients().values().iterator().next();
		// The code is the prefix followed by the row key, for example pkey 5 gives "PT5".
		assertEquals("PT" + patient.pkey, patient.patientcode);
		assertEquals(patient.patientcode, ((TextView) activity.findViewById(R.id.text_patientcode)).getText().toString());
		assertEquals("Asha Verma", patient.name);
		assertEquals("34", patient.age);
		assertEquals("F", patient.sex);
		assertEquals("Camp Road", patient.address);
		// The label is the stored counter plus one (7 + 1 = 8), and the counter is raised to
		// match.
		assertEquals(8, patient.label);
		assertEquals(8, db.getMaxLabel());
		// The creation date is today, formatted as yyyy-MM-dd.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), patient.creationdate);
		assertEquals(OPERATOR, patient.opertoremail);
		Intent next = assertOpened(TestDetails.class, activity);
		assertEquals(patient.patientcode, next.getStringExtra("pcode"));
	}

	@Test
	public void cameraPhotoIsKeptUnderThePatientCode() {
		login();
		PatientDetail activity = fromDashboard();
		type(activity, R.id.edit_name, "Asha Verma");
		activity.savePatient(null);
		// Drains the TestDetails intent started by the save, so the nextStarted call inside
		// takePhoto finds the camera intent.
		nextStarted(activity);
		File file = new File(eAccusterPictures(), "IMG_" + db.getPatients().values().iterator().next().patientcode + ".jpg");

		// A cancelled capture shows no bitmap and writes no file.
		assertFalse(takePhoto(activity, Activity.RESULT_CANCELED, null) instanceof BitmapDrawable);
		assertFalse(file.exists());

		// 64 by 48; the width 64 is what the shown drawable must report.
		Bitmap taken = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		Drawable shown = takePhoto(activity, Activity.RESULT_OK, new Intent().putExtra("data", taken));
		assertTrue(file.length() > 0);
		assertEquals(64, ((BitmapDrawable) shown).getBitmap().getWidth());
	}

	@Test
	public void emptyNameIsRefused() {
		login();
		PatientDetail activity = open(new Intent());
		// A name made only of spaces counts as empty.
		type(activity, R.id.edit_name, "  ");
		activity.savePatient(null);

		assertEquals("Enter the patient's name.", ShadowToast.getTextOfLatestToast());
		assertTrue(db.getPatients().isEmpty());
		// A refused save leaves the label counter at 0 and starts nothing.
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

		// The "pcode" extra puts the screen in edit mode for patient ED1.
		PatientDetail activity = open(new Intent().putExtra("pcode", "ED1"));
		assertEquals("Ravi Kumar", ((EditText) activity.findViewById(R.id.edit_name)).getText().toString());
		assertEquals("51", ((EditText) activity.findViewById(R.id.edit_age)).getText().toString());
		assertEquals("Hill Street", ((EditText) activity.findViewById(R.id.edit_address)).getText().toString());
		type(activity, R.id.edit_name, "Ravi K. Sharma");
		type(activity, R.id.edit_age, "52");
		activity.savePatient(null);

		// Still one patient, so saving updated ED1 instead of adding another; the creation date
		// and label 3 are kept.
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
