/*
 * Edits the stored defaults used for new patients: an address, a patient-ID prefix and a
 * maximum-label counter. onCreate reads all three from DatabaseHandler and shows them. resetLabel,
 * addPrefixID and addAddress each take a View, the shape of Android click handlers. Each one opens
 * its own DatabaseHandler to write a single value. Two image buttons lead on to TestManagement and
 * LabDetails.
 */
package com.dalsanor.eaccuster;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsanor.eaccuster.bo.AddressBO;
import com.dalsanor.eaccuster.helper.DatabaseHandler;

public class DataManagement extends Activity {
	
	ImageButton ib_tmgmt, ib_labdet;
	EditText address, prefixid;
	TextView maxlabel;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dmgmt);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Change Action Bar Color
        ActionBar actionBar = getActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background));
		
		address = (EditText) findViewById(R.id.add_pataddress);
		prefixid = (EditText) findViewById(R.id.add_patidprefix);
		
		maxlabel = (TextView) findViewById(R.id.text_patidlabelvalue);
		
		// A fresh handler is built here and in each save method; none is kept as a field.
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        
        // getAddress is called twice, once for this check and once to read it; when it returns
        // null the address box stays empty.
        if(db.getAddress() != null)
        {
        	AddressBO addr = db.getAddress();
            address.setText(addr.address);
        }
        
        prefixid.setText(db.getPrefix());
        // String.valueOf matters: setText(int) would treat the number as a string resource id
        // rather than display it.
        maxlabel.setText(String.valueOf(db.getMaxLabel()));
        
        //Buttons Click Listeners
        tmgmtListenerOnButton();
        labdetListenerOnButton();
	}

	public void resetLabel(View v)
	{
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		db.resetMaxLabel();
		// The label is set to "0" directly, not re-read from the database after the reset.
		maxlabel.setText("0");
	}
	public void addPrefixID(View v)
	{
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		// The prefix is saved exactly as typed, including an empty string, and the success toast
		// is shown without checking the result.
		db.addPrefix(prefixid.getText().toString());
		Toast.makeText(getApplicationContext(), "Successfully Updated Prefix for Patient ID.", Toast.LENGTH_LONG).show();
	}
	public void addAddress(View v)
	{
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		AddressBO  addressStr = new  AddressBO();
		addressStr.address = address.getText().toString();
		// The address text is wrapped in an AddressBO and saved as typed; the toast below follows
		// regardless of outcome.
		db.addAddress(addressStr);
		Toast.makeText(getApplicationContext(), "Successfully Updated Address for New Patient's Entry.", Toast.LENGTH_LONG).show();
	}
	
// Test Management Button Click Listener
	public void tmgmtListenerOnButton() {

		ib_tmgmt = (ImageButton) findViewById(R.id.button_tmgmt);

		ib_tmgmt.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent i = new Intent(DataManagement.this, TestManagement.class);
				startActivity(i);
			}

		});
	}

// Lab Details Button Click Listener
	public void labdetListenerOnButton() {

		ib_labdet = (ImageButton) findViewById(R.id.button_labdet);

		ib_labdet.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent i = new Intent(DataManagement.this, LabDetails.class);
				startActivity(i);
			}

		});
	}
	
//Consume the Back key so it does nothing here
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	       
	        // Returning true swallows Back, so this screen is not closed by that key.
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	}
