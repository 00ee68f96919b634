/*
 * Robolectric tests of roles. On the About screen, an admin word and a valid email store the role
 * picked in the spinner. A bad email or a wrong admin word is refused, and nothing is stored. The
 * role list opened from About's menu shows stored roles, with Administrator rows in bold. A row
 * view reused from an Administrator is no longer bold once it shows an Operator.
 */
package com.dalsanor.eaccuster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalsanor.eaccuster.bo.RoleBO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class RolesTest extends AppTestBase {

	/**
	 * Fills in email, role position and admin word, then calls the save handler directly with a
	 * null view.
	 */
	private About saveRole(String email, int role, String admin) {
		About activity = Robolectric.buildActivity(About.class).setup().get();
		((EditText) activity.findViewById(R.id.editText_operatoremail)).setText(email);
		((Spinner) activity.findViewById(R.id.spinner_role)).setSelection(role);
		((EditText) activity.findViewById(R.id.editTextAdmin)).setText(admin);
		activity.saveRole(null);
		return activity;
	}

	private static boolean bold(TextView text) {
		// A null typeface counts as not bold; testing the BOLD bit means BOLD_ITALIC also counts
		// as bold.
		return text.getTypeface() != null && (text.getTypeface().getStyle() & Typeface.BOLD) != 0;
	}

	@Test
	public void adminStoresTheChosenRole() {
		// Spinner position 2 is stored as "Pathologist".
		saveRole("path@pathlab.example", 2, "eAccuster");

		assertEquals("Role Added Succesfully!", ShadowToast.getTextOfLatestToast());
		assertEquals("Pathologist", db.getRole("path@pathlab.example").role);
	}

	@Test
	public void invalidEmailOrAdminWordIsRefused() {
		// An address without '@' is refused, and so is "eaccuster", which differs from the admin
		// word only in case.
		saveRole("path.pathlab.example", 0, "eAccuster");
		assertEquals("Enter Valid Details!", ShadowToast.getTextOfLatestToast());
		saveRole("path@pathlab.example", 0, "eaccuster");
		assertEquals("Enter Valid Details!", ShadowToast.getTextOfLatestToast());

		// Neither refused attempt stored a role.
		assertTrue(db.getRoles().isEmpty());
	}

	/** Stores an Administrator and an Operator, and opens the role list as About's menu does. */
	private ListView roleList() {
		RoleBO admin = new RoleBO();
		admin.email = "admin@pathlab.example";
		admin.role = "Administrator";
		db.addUpdateRole(admin);
		RoleBO operator = new RoleBO();
		operator.email = OPERATOR;
		operator.role = "Operator";
		db.addUpdateRole(operator);
		About about = Robolectric.buildActivity(About.class).setup().get();
		about.onOptionsItemSelected(new RoboMenuItem(R.id.action_rolelist));
		RoleListActivity activity = Robolectric.buildActivity(RoleListActivity.class, nextStarted(about)).setup().get();

		ListView list = (ListView) activity.findViewById(R.id.listViewRole);
		// populateItems makes the ListView build its row views, so getChildCount and getChildAt
		// have rows to return.
		shadowOf(list).populateItems();
		return list;
	}

	@Test
	public void roleListShowsStoredRolesAdministratorsInBold() {
		ListView list = roleList();
		assertEquals(2, list.getChildCount());
		for (int i = 0; i < 2; i++) {
			TextView email = (TextView) list.getChildAt(i).findViewById(R.id.textView_roleemail);
			TextView role = (TextView) list.getChildAt(i).findViewById(R.id.textView_rolename);
			// Row order is not fixed, so each row is checked against its own email.
			boolean isAdmin = email.getText().toString().equals("admin@pathlab.example");
			assertEquals(isAdmin ? "Administrator" : "Operator", role.getText().toString());
			assertEquals(isAdmin, bold(email));
			assertEquals(isAdmin, bold(role));
		}
	}

	@Test
	public void anOperatorInARowReusedFromAnAdministratorIsNotBold() {
		ListView list = roleList();
		// Finds which position holds the Administrator.
		int admin = ((RoleBO) list.getItemAtPosition(0)).role.equals("Administrator") ? 0 : 1;

		// Renders the Operator into the Administrator's row as convertView, so any bold left over
		// from that row would show up here.
		View row = list.getAdapter().getView(1 - admin, list.getChildAt(admin), list);

		assertEquals("Operator", ((TextView) row.findViewById(R.id.textView_rolename)).getText().toString());
		assertFalse(bold((TextView) row.findViewById(R.id.textView_roleemail)));
		assertFalse(bold((TextView) row.findViewById(R.id.textView_rolename)));
	}
}
