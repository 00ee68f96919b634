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
import android.widget.Button;

/**
 * Profile editing screen. The menu opens AddProfiles, and the button opens AddEditTesttoProfile.
 */
public class EditProfile extends Activity {
	Button aded;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editprofile);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Change Action Bar Color
        ActionBar actionBar = getActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background));
        
        //Buttons Click Listeners
        adedListenerOnButton();
        
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_editprof_prof, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
		
		case R.id.action_editprof:
			EDProf();
			return true;
			
		
		default:
				return super.onOptionsItemSelected(item);
		}
	}

	public void EDProf()
	{
		// Starts AddProfiles on top without finishing this screen.
		Intent i = new Intent(this, AddProfiles.class);
		startActivity(i);
	}
	
// Add Test to Profile Button Click Listener
	public void adedListenerOnButton() {

		// Must run after setContentView, or findViewById finds no button.
		aded = (Button) findViewById(R.id.button_adedprof);

		aded.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent i = new Intent(EditProfile.this, AddEditTesttoProfile.class);
				startActivity(i);
			}

		});
	}
	
//Consume the Back key so it does nothing here
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	       
	        // AddEditTesttoProfile also swallows Back, so neither screen can be left with the Back
	        // key. Only the menu and buttons move between them.
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
}
