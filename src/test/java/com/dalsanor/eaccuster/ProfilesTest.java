/*
 * Robolectric tests of the profile screens. Starting from EditProfile, the add/edit screen lists
 * every stored category as a group with that category's tests as children. The navigation test
 * checks that the profile screens and test details start one another through their buttons and
 * menu items.
 */
package com.dalsanor.eaccuster;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.dalsanor.eaccuster.bo.Group;
import com.dalsanor.eaccuster.bo.TestBO;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

public class ProfilesTest extends AppTestBase {

	@Test
	public void addEditTestToProfileListsEveryCategoryWithItsTests() {
		masterData();
		EditProfile edit = Robolectric.buildActivity(EditProfile.class).setup().get();
		edit.findViewById(R.id.button_adedprof).performClick();
		Intent intent = assertOpened(AddEditTesttoProfile.class, edit);

		AddEditTesttoProfile profile = Robolectric.buildActivity(AddEditTesttoProfile.class, intent).setup().get();

		ExpandableListAdapter adapter = ((ExpandableListView) profile.findViewById(R.id.listView)).getExpandableListAdapter();
		// TreeMap and TreeSet sort categories and tests, so toString gives a fixed text whatever
		// order the adapter uses.
		Map<String, Set<String>> groups = new TreeMap<String, Set<String>>();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			Set<String> tests = new TreeSet<String>();
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				tests.add(((TestBO) adapter.getChild(g, c)).testcode);
			}
			groups.put(((Group) adapter.getGroup(g)).category.testlibheadcode, tests);
		}
		// URIN has no tests but still appears as an empty group.
		assertEquals("{BIOC=[GLU], HAEM=[HB, WBC], URIN=[]}", groups.toString());
	}

	@Test
	public void profileScreensOpenEachOther() {
		// A patient with no test codes is enough for the profile button to work.
		patient("PR-NAV", "0", "0");
		TestDetails details = testDetails("PR-NAV");
		details.findViewById(R.id.button_pro).performClick();
		assertOpened(AddProfiles.class, details);

		EditProfile edit = Robolectric.buildActivity(EditProfile.class).setup().get();
		edit.onOptionsItemSelected(new RoboMenuItem(R.id.action_editprof));
		assertOpened(AddProfiles.class, edit);

		AddProfiles profiles = Robolectric.buildActivity(AddProfiles.class).setup().get();
		profiles.onOptionsItemSelected(new RoboMenuItem(R.id.action_editprofile));
		assertOpened(EditProfile.class, profiles);
	}
}
