/*
 * Shows the roles stored in the local database as a list, and gives the action bar a custom
 * background, an up arrow and one menu action. onCreate reads the role map once, copies its values
 * into rolearray, and hands that array to RoleListAdapter, which draws one row per role.
 */
package com.dalsanor.eaccuster;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import com.dalsanor.eaccuster.bo.RoleBO;
import com.dalsanor.eaccuster.helper.DatabaseHandler;

import java.util.HashMap;

public class RoleListActivity extends Activity {
	ListView listViewRole;
	RoleBO[] rolearray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rolelist);

		// Keep the screen on while this activity is visible
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// ActionBar setup
		ActionBar actionBar = getActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background));
		actionBar.setDisplayHomeAsUpEnabled(true);

		listViewRole = (ListView) findViewById(R.id.listViewRole);

		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		HashMap<String, RoleBO> rolemap = db.getRoles();

		// The array is sized to the map, so every slot gets filled; rows follow HashMap key order,
		// which is unspecified and not sorted by email or role.
		rolearray = new RoleBO[rolemap.size()];
		int i = 0;
		for (String key : rolemap.keySet()) {
			rolearray[i] = rolemap.get(key);
			i += 1;
		}

		RoleListAdapter adapter = new RoleListAdapter(this, R.layout.role_listitem,
				rolearray);
		listViewRole.setAdapter(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.rolelistmenu, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue = true;

		// Only action_rolelist is handled here, with a toast; other items, including the up arrow,
		// fall through to the Activity default and its return value.
		switch (item.getItemId()) {
		case R.id.action_rolelist:
			Toast.makeText(getApplicationContext(), "Open Operators List!",
					Toast.LENGTH_LONG).show();
			break;
		default:
			returnValue = super.onOptionsItemSelected(item);
			break;
		}

		return returnValue;
	}

	public void saveRole(View v){
		
	}
}
