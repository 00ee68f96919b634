/*
 * Robolectric tests of the data-management screen. Address, ID prefix and label counter are stored
 * in the database before the screen opens, and the test checks that they appear in its fields.
 * Typed values are then saved back through the handlers. Resetting sets the counter to zero in
 * both places. Two buttons lead on to test management and lab details.
 */
package com.dalsanor.eaccuster;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.dalsanor.eaccuster.bo.AddressBO;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DataManagementTest extends AppTestBase {

	private DataManagement open() {
		return Robolectric.buildActivity(DataManagement.class).setup().get();
	}

	/**
	 * Reads the text of any TextView, which includes EditText fields.
	 */
	private static String text(DataManagement activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheStoredSettings() {
		AddressBO address = new AddressBO();
		address.address = "Ward 4, City Hospital";
		// All three settings are stored before open(), so they are already there when the screen
		// fills its fields.
		db.addAddress(address);
		db.addPrefix("CH");
		db.addUpdateMaxLabel(42);
		DataManagement activity = open();

		assertEquals("Ward 4, City Hospital", text(activity, R.id.add_pataddress));
		assertEquals("CH", text(activity, R.id.add_patidprefix));
		// The numeric counter 42 is shown as the string "42".
		assertEquals("42", text(activity, R.id.text_patidlabelvalue));
	}

	@Test
	public void savesAddressAndPrefix() {
		DataManagement activity = open();
		((EditText) activity.findViewById(R.id.add_pataddress)).setText("Mobile Camp 2");
		// The handlers are called directly with a null view instead of through a button click.
		activity.addAddress(null);
		((EditText) activity.findViewById(R.id.add_patidprefix)).setText("MC");
		activity.addPrefixID(null);

		assertEquals("Mobile Camp 2", db.getAddress().address);
		assertEquals("MC", db.getPrefix());
	}

	@Test
	public void resetSetsTheLabelCounterToZero() {
		db.addUpdateMaxLabel(9);
		DataManagement activity = open();
		// The counter drops from 9 to 0, and both the stored value and the label on screen must
		// follow.
		activity.resetLabel(null);

		assertEquals(0, db.getMaxLabel());
		assertEquals("0", text(activity, R.id.text_patidlabelvalue));
	}

	@Test
	public void buttonsOpenTestManagementAndLabDetails() {
		DataManagement activity = open();
		// Both buttons are clicked on the same activity, and each started intent is checked before
		// the next click.
		activity.findViewById(R.id.button_tmgmt).performClick();
		assertOpened(TestManagement.class, activity);
		activity.findViewById(R.id.button_labdet).performClick();
		assertOpened(LabDetails.class, activity);
	}
}
