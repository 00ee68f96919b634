/*
 * Robolectric tests of patient search, whose mode is chosen by spinner position. Position 0 lists
 * patients created between the from and to dates, both ends included. Position 1 lists only the
 * from date, which starts as today. Position 2 matches names by keyword regardless of case and
 * refuses a blank keyword. Tapping a result opens patient detail with that row's code.
 */
package com.dalsanor.eaccuster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalsanor.eaccuster.bo.PatientBO;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PatientSearchTest extends AppTestBase {

	/**
	 * Stores only a code, a name and a creation date.
	 */
	private void addPatient(String code, String name, String date) {
		PatientBO patient = new PatientBO();
		patient.patientcode = code;
		patient.name = name;
		patient.creationdate = date;
		db.addPatient(patient);
	}

	/**
	 * A null from or to leaves that field as the screen filled it; the name field is always set.
	 */
	private PatientManagement search(int type, String from, String to, String name) {
		PatientManagement activity = Robolectric.buildActivity(PatientManagement.class).setup().get();
		((Spinner) activity.findViewById(R.id.spinner_search)).setSelection(type);
		if (from != null) {
			((TextView) activity.findViewById(R.id.dtfrm_dt)).setText(from);
		}
		if (to != null) {
			((TextView) activity.findViewById(R.id.dtto_dt)).setText(to);
		}
		((TextView) activity.findViewById(R.id.edittext_searchname)).setText(name);
		activity.search_patient(null);
		return activity;
	}

	private static List<String> listedCodes(PatientManagement activity) {
		// Sorting the codes makes the checks independent of the order the list shows them in.
		List<String> codes = column((ListView) activity.findViewById(R.id.patients), R.id.textView_patientcode);
		Collections.sort(codes);
		return codes;
	}

	/**
	 * Stored dates use the padded pattern and the date fields the unpadded one; 7 March 2025 is
	 * "2025-03-07" when stored and "2025-3-7" when typed.
	 */
	private static String date(String pattern, int daysFromToday) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, daysFromToday);
		return new SimpleDateFormat(pattern).format(day.getTime());
	}

	@Test
	public void fromToSearchListsPatientsOnOrBetweenTheDates() {
		addPatient("D1", "Before", "2025-03-06");
		addPatient("D2", "First Day", "2025-03-07");
		addPatient("D3", "Last Day", "2025-03-15");
		addPatient("D4", "After", "2025-03-16");
		addPatient("D5", "Later Month", "2025-10-10");

		// The 6th and 16th fall outside 7–15, and October is far outside, so only D2 and D3
		// remain.
		assertEquals(Arrays.asList("D2", "D3"), listedCodes(search(0, "2025-3-7", "2025-3-15", "")));
	}

	@Test
	public void fromDateSearchListsThatDayOnlyAndStartsAtToday() {
		addPatient("T1", "Today", date("yyyy-MM-dd", 0));
		addPatient("T2", "Tomorrow", date("yyyy-MM-dd", 1));
		// The to field is set to tomorrow, yet tomorrow's patient is not listed, so this mode uses
		// only the from date.
		PatientManagement activity = search(1, null, date("yyyy-M-d", 1), "");

		// The from field opened as today, in unpadded form.
		assertEquals(date("yyyy-M-d", 0), ((TextView) activity.findViewById(R.id.dtfrm_dt)).getText().toString());
		assertEquals(Arrays.asList("T1"), listedCodes(activity));
	}

	@Test
	public void nameSearchListsMatchingPatientsAndATapOpensOne() {
		addPatient("N1", "Joanna Fernandes", "2025-01-01");
		addPatient("N2", "Annapurna Rao", "2025-01-02");
		addPatient("N3", "Bilal Khan", "2025-01-03");
		// "ann" matches both "Joanna" and "Annapurna", which begins with a capital A, but not
		// "Bilal Khan".
		PatientManagement activity = search(2, null, null, "ann");
		assertEquals(Arrays.asList("N1", "N2"), listedCodes(activity));

		ListView list = (ListView) activity.findViewById(R.id.patients);
		String second = column(list, R.id.textView_patientcode).get(1);
		shadowOf(list).performItemClick(1);
		Intent intent = assertOpened(PatientDetail.class, activity);
		// The started intent carries the tapped row's own code, read from the row before the tap.
		assertEquals(second, intent.getStringExtra("pcode"));
	}

	@Test
	public void emptyNameIsRefused() {
		addPatient("E1", "Somebody", "2025-01-01");
		PatientManagement activity = search(2, null, null, " ");

		assertEquals("Enter a keyword to search patients by name.", ShadowToast.getTextOfLatestToast());
		// After the refusal the list never receives an adapter.
		assertNull(((ListView) activity.findViewById(R.id.patients)).getAdapter());
	}
}
