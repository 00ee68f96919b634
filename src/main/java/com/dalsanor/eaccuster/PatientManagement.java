/*
 * Lets the user look up stored patients by a date range, a single date or a name, and open one in
 * PatientDetail. Two dates are held in the yy/mm/dd field pairs: they start as today, are changed
 * through date picker dialogs and are mirrored as text in two TextViews. search_patient queries
 * DatabaseHandler using those texts, not the fields. Results are copied into the data array, which
 * the list adapter and the item click listener both index by position.
 */
package com.dalsanor.eaccuster;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsanor.eaccuster.bo.PatientBO;
import com.dalsanor.eaccuster.helper.DatabaseHandler;

import java.util.Calendar;
import java.util.HashMap;

public class PatientManagement extends Activity {

	private ImageButton dtpick;
	private ImageButton dttopick;
	private TextView dtdisplay;
	private TextView dttodisplay;
	static final int DATE_DIALOG_ID = 0;
	static final int DATE_DIALOG_ID1 = 1;
	private Spinner search_spinner;
	private TextView txtName;
	private int yy1;
	private int mm1;
	private int dd1;
	private int yy2;
	private int mm2;
	private int dd2;
	PatientSearchListAdapter adapter;
	ListView listView;
	/**
	 * Holds the current results in the same order as the adapter rows; item clicks read
	 * patientcode from it by position, so it must be replaced together with the adapter.
	 */
	PatientBO[] data;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pmgmt);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		ActionBar actionBar = getActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background));
		
		txtName = (TextView)findViewById(R.id.edittext_searchname);
	    addListenerOnSpinnerItemSelection();	     
	    
	    listView = (ListView) findViewById(R.id.patients);
	    listView.setTextFilterEnabled(true);
	    
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
		    	// Opens the selected patient in PatientDetail, passing its patient code under
		    	// "pcode".
		    	Intent i = new Intent(PatientManagement.this, PatientDetail.class);
		    	i.putExtra("pcode",	data[position].patientcode);
				startActivity(i);
			}
	    });
		
	    dtdisplay = (TextView) findViewById(R.id.dtfrm_dt);
		dtpick = (ImageButton) findViewById(R.id.button_dtfrm);	
		dtpick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});
		
		dttodisplay = (TextView) findViewById(R.id.dtto_dt);
		dttopick = (ImageButton) findViewById(R.id.button_dtto);	
		dttopick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID1);
			}
		});
		
		// Both dates start at the device's current date in its default time zone.
		final Calendar cal = Calendar.getInstance();
		yy1 = cal.get(Calendar.YEAR);
		yy2 = cal.get(Calendar.YEAR);
		mm1 = cal.get(Calendar.MONTH);
		mm2 = cal.get(Calendar.MONTH);
		dd1 = cal.get(Calendar.DAY_OF_MONTH);
		dd2 = cal.get(Calendar.DAY_OF_MONTH);
		
		updatetoDisplay();
		updateDisplay();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) 
		{
        case DATE_DIALOG_ID:
            return new DatePickerDialog(this,
                        pDateSetListener,
                        yy1, mm1, dd1);
        case DATE_DIALOG_ID1:
        	return new DatePickerDialog(this,
        			toDateSetListener,
        			yy2, mm2, dd2);
		}
		return null;
	}	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_pmgmt_add, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case R.id.action_add:
	            Add();
	            return true;
			default:
	            return super.onOptionsItemSelected(item);
	    }
	}
		
	
	
	/**
	 * Opens PatientDetail without a "pcode" extra, unlike a list click.
	 */
	public void Add() {
	    Intent i = new Intent(this, com.dalsanor.eaccuster.PatientDetail.class);
	    startActivity(i);
	}
	
	/**
	 * Only looks up the spinner; search_patient reads its selected position later.
	 */
	public void addListenerOnSpinnerItemSelection() {		
	    search_spinner = (Spinner) findViewById(R.id.spinner_search);
	}
	
	private void updateDisplay()
	{
        // Joins year, month and day with "-" and no zero padding; Calendar months are zero-based,
        // so month 0 shows as 1 and day 7 as "7". The date search receives this text.
        dtdisplay.setText(new StringBuilder().append(yy1).append("-")
                .append(mm1 + 1).append("-").append(dd1));
	}
	
	private void updatetoDisplay()
	{
        dttodisplay.setText(new StringBuilder().append(yy2).append("-")
                .append(mm2 + 1).append("-").append(dd2));
	}
	
	private DatePickerDialog.OnDateSetListener pDateSetListener =
	new DatePickerDialog.OnDateSetListener() {

	    @Override
	    public void onDateSet(DatePicker view, int year, int monthOfYear,
	            int dayOfMonth) {
	        yy1 = year;
	        mm1 = monthOfYear;
	        dd1 = dayOfMonth;
	        updateDisplay();
            displayToast();
	    }
	};
	
	private DatePickerDialog.OnDateSetListener toDateSetListener =
			new DatePickerDialog.OnDateSetListener() {

	    @Override
	    public void onDateSet(DatePicker view, int year, int monthOfYear,
	            int dayOfMonth) {
	        yy2 = year;
	        mm2 = monthOfYear;
	        dd2 = dayOfMonth;
	        updatetoDisplay();
            displaytoToast();
	    }
	};
	
	private void displayToast() {
        Toast.makeText(this, new StringBuilder().append("Date choosen is ").append(dtdisplay.getText()), Toast.LENGTH_SHORT).show();
    }
	
	private void displaytoToast() {
        Toast.makeText(this, new StringBuilder().append("Date choosen is ").append(dttodisplay.getText()), Toast.LENGTH_SHORT).show();
    }
	
	public void search_patient(View v) 
	{
		// Position 0 searches from the first date to the second, 1 searches the first date alone
		// by passing it as both bounds, and 2 searches by name; any other position does nothing.
		int searchType = search_spinner.getSelectedItemPosition();
		DatabaseHandler db = new DatabaseHandler(this);
		HashMap<String, PatientBO>patients;
		
		switch (searchType) 
		{
			case 0:
				patients = db.searchPatientByDate(dtdisplay.getText().toString(),dttodisplay.getText().toString());
				data = new PatientBO[patients.size()];
				
				int i=0;
				// The map's key iteration order sets the row order; this code does not sort the
				// rows.
				for (String key : patients.keySet()) {
					data[i]=patients.get(key);
			        i = i + 1;
			    }
				
		        adapter = new PatientSearchListAdapter(this,R.layout.patient_searchlist,data);
		        listView.setAdapter(adapter);
		        adapter.notifyDataSetChanged();
				break;
			case 1:
				patients = db.searchPatientByDate(dtdisplay.getText().toString(),dtdisplay.getText().toString());
				data = new PatientBO[patients.size()];
				
				i=0;
				for (String key : patients.keySet()) {
					data[i]=patients.get(key);
			        i = i + 1;
			    }
				
		        adapter = new PatientSearchListAdapter(this,R.layout.patient_searchlist,data);
		        listView.setAdapter(adapter);
		        adapter.notifyDataSetChanged();
				break;			
			case 2:
				// A blank or whitespace-only name shows a toast and leaves the previous results in
				// place.
				if (txtName.getText().toString().trim().isEmpty())
				{
					Toast.makeText(getApplicationContext(), "Enter a keyword to search patients by name.", Toast.LENGTH_LONG).show();
				}
				else
				{
					patients = db.searchPatientByName(txtName.getText().toString().trim());
					data = new PatientBO[patients.size()];
					
					i=0;
					for (String key : patients.keySet()) {
						data[i]=patients.get(key);
				        i = i + 1;
				    }
					
			        adapter = new PatientSearchListAdapter(this,R.layout.patient_searchlist,data);
			        listView.setAdapter(adapter);
			        adapter.notifyDataSetChanged();
				}
				
				break;
			default:
				break;
		}
	}
	
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
	    // Back is consumed, so the back key does not leave this screen.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
		    return true;
		}
	    return super.onKeyDown(keyCode, event);    
	}
	

}
