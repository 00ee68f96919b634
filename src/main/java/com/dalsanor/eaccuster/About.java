/*
 * Lets the user link an email to a role, using the layout's email, admin-password and role-spinner
 * inputs, which onCreate binds to fields. saveRole takes a View, the usual Android click-handler
 * shape, and reads those fields. It checks the email and compares the SHA-256 hex of the typed
 * password with the adminpassword string resource. Only on a match does it write a RoleBO through
 * DatabaseHandler. The options menu leads to RoleListActivity.
 */
package com.dalsanor.eaccuster;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.dalsanor.eaccuster.bo.RoleBO;
import com.dalsanor.eaccuster.helper.DatabaseHandler;

import java.security.MessageDigest;

public class About extends Activity{
	Spinner roleSpinner;
	EditText txtEmail;
	EditText txtPassword;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        
        // Keeps the display awake for as long as this window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        // Change Action Bar Color
        ActionBar actionBar = getActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background));
		// Shows the up arrow; its selection is not matched by a case below, so it falls to the
		// default branch and the framework.
		actionBar.setDisplayHomeAsUpEnabled(true);
        
		
		// These three views are read by saveRole, so they must be bound here before any save can
		// run.
		txtEmail = (EditText) findViewById(R.id.editText_operatoremail);
		txtPassword = (EditText) findViewById(R.id.editTextAdmin);
		roleSpinner = (Spinner) findViewById(R.id.spinner_role);

		
        
    }
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.rolelistmenu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
		
		case R.id.action_rolelist:
			Intent i = new Intent(this, RoleListActivity.class);
			startActivity(i);
			return true;
		
		
		default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Saves only when the email is non-empty and contains "@" and the admin field's SHA-256 equals
	 * the setting R.string.adminpassword. Either way, all three inputs are cleared afterwards.
	 */
	public void saveRole(View v)
	{
		// Validate Inputs
		if(txtEmail.getText().toString().length() > 0 && txtEmail.getText().toString().contains("@")
				&& sha256(txtPassword.getText().toString()).equals(getString(R.string.adminpassword)))
		{
			// The email is stored exactly as typed, and the role is the text of whatever spinner
			// entry is selected.
			RoleBO role = new RoleBO();
			role.email = txtEmail.getText().toString();
			role.role = roleSpinner.getSelectedItem().toString();
			
			DatabaseHandler db = new DatabaseHandler(getApplicationContext());
			db.addUpdateRole(role);
			
			Toast.makeText(getApplicationContext(), "Role Added Succesfully!", Toast.LENGTH_LONG).show();
		}
		else
		{
			Toast.makeText(getApplicationContext(), "Enter Valid Details!", Toast.LENGTH_LONG).show();
		}
		// Clearing runs after both branches, so a rejected attempt also discards what the user
		// typed; setSelection(0) returns the spinner to its first entry.
		txtEmail.setText("");
		roleSpinner.setSelection(0);
		txtPassword.setText("");
	}

	/** The text's SHA-256 in lower-case hex. */
	private static String sha256(String text)
	{
		try {
			// Each digest byte becomes two lower-case hex digits, so SHA-256's 32 bytes give a
			// 64-character string; a byte of -1 formats as "ff" because %x prints bytes unsigned.
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8")))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (Exception e) {
			// Checked exceptions from the digest or charset lookup are rethrown unchecked, so
			// callers need no try block.
			throw new IllegalStateException(e);
		}
	}

	
}
