/*
 * Robolectric tests of login. A registered email leads to master data (panels, categories, tests)
 * being stored and the dashboard opening. An unknown email is refused with a toast, and nothing is
 * stored or started. An email already stored locally opens the dashboard even though the service
 * does not know it.
 */
package com.dalsanor.eaccuster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dalsanor.eaccuster.bo.LoginBO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

	/**
	 * Types the email, clicks login and runs background work twice before returning the activity
	 * for the checks.
	 */
	private MainActivity loginAs(String email) {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.userid_id)).setText(email);
		activity.findViewById(R.id.button_login).performClick();
		runBackground();
		runBackground();
		return activity;
	}

	@Test
	public void registeredEmailDownloadsMasterDataAndOpensDashboard() {
		MainActivity activity = loginAs(OPERATOR);

		assertEquals(OPERATOR, db.getLogin().emailid);
		// Panel and category counts must equal the service's table lengths; tests are only
		// required to number at least six.
		assertEquals(service.table("Panel").length(), db.getPanels().size());
		assertEquals(service.table("Category").length(), db.getTestCategories().size());
		assertTrue(db.getTests().size() >= 6);
		// Test code HB must map to the name HAEMOGLOBIN.
		assertEquals("HAEMOGLOBIN", db.getTestDetails("HB").testname);
		assertOpened(Dashboard.class, activity);
	}

	@Test
	public void unregisteredEmailIsRefused() {
		MainActivity activity = loginAs("nobody@pathlab.example");

		assertEquals("Invalid Credential, Please enter a valid EmailId.", ShadowToast.getTextOfLatestToast());
		// After a refusal getLogin still returns an object, but its emailid stays null.
		assertNull(db.getLogin().emailid);
		assertNull(nextStarted(activity));
	}

	@Test
	public void storedLoginOpensDashboardWithoutAskingTheService() {
		// This email is unknown to the service, so reaching the dashboard shows the stored login
		// alone is enough.
		LoginBO stored = new LoginBO();
		stored.emailid = "unknown-to-service@pathlab.example";
		db.addLoginDetails(stored);

		MainActivity activity = loginAs(stored.emailid);

		assertOpened(Dashboard.class, activity);
	}
}
