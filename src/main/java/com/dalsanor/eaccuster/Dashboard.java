/*
 * Acts as the home screen: onCreate inflates the layout and then wires the four image buttons.
 * Patient and data management open PatientDetail and DataManagement. Sync only shows a toast, and
 * the comm button shows a toast before opening BluetoothChat. The options menu opens About, and
 * the Back key is swallowed so this screen stays in front.
 */
package com.dalsanor.eaccuster;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

public class Dashboard extends Activity {

	ImageButton ib_pmgmt,ib_dmgmt, ib_sync, ib_comm;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dashboard);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Change Action Bar Color
        ActionBar actionBar = getActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background));
		
        //Buttons Click Listeners
        pmgmtListenerOnButton();
        // Each listener method calls findViewById, so all four must run after setContentView.
        dmgmtListenerOnButton();
        syncListenerOnButton();
        commListenerOnButton();
	}

	
// Patient Management Button Click Listener
	public void pmgmtListenerOnButton() {

		ib_pmgmt = (ImageButton) findViewById(R.id.button_pmgmt);

		ib_pmgmt.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {				
				Intent i = new Intent(Dashboard.this, PatientDetail.class);
				// No extras are attached, so PatientDetail is started without a patient code.
				startActivity(i);
			}
		});
	}
	
// Data Management Button Click Listener
	public void dmgmtListenerOnButton() {

		ib_dmgmt = (ImageButton) findViewById(R.id.button_dmgmt);

		ib_dmgmt.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent i = new Intent(Dashboard.this, DataManagement.class);
				startActivity(i);
			}

		});
	}
	
// Sync Button Click Listener
	public void syncListenerOnButton() {

		ib_sync = (ImageButton) findViewById(R.id.button_sync);

		ib_sync.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Only a short toast is shown; no sync work is started here.
				Toast.makeText(getApplicationContext(), "Sync In Progress..", Toast.LENGTH_SHORT).show();
			}

		});
	}
	
// Comm Button Click Listener
	public void commListenerOnButton() {

		ib_comm = (ImageButton) findViewById(R.id.button_comm);

		ib_comm.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Toast.makeText(getApplicationContext(), "Connecting to Device", Toast.LENGTH_SHORT).show();
				// The toast appears first, and then BluetoothChat is started on top of this
				// screen.
				Intent intent = new Intent(Dashboard.this, BluetoothChat.class);
				startActivity(intent);
			}

		});
	}
	

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_dash_action, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
		
		case R.id.action_about:
			// Calls the helper method About(), which shares the activity class's name and starts
			// that activity.
			About();
			return true;
			
		
		default:
				return super.onOptionsItemSelected(item);
		}
	}

	public void About()
	{
		Intent i = new Intent(this, About.class);
		startActivity(i);
	}
	
// Consume the Back key so it does nothing here
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        
			// Returning true consumes Back, so the dashboard cannot be closed with that key.
			return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
}
