package com.dalsanor.eaccuster;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Profiles of tests. No profile is stored yet, so it shows the test categories with their tests
 * as AddEditTesttoProfile does; its menu opens EditProfile.
 */
public class AddProfiles extends AddEditTesttoProfile {

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_addprofiles, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_editprofile:
			Intent i = new Intent(this, EditProfile.class);
			startActivity(i);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
