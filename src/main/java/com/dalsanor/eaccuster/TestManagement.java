/*
 * Form for adding or editing one lab test: text fields, a category spinner built from the local
 * test categories, and a type spinner. When started with a "pkey" extra, onCreate loads that test
 * by its server key and fills the form; submitTestDetails then updates that row, otherwise it
 * inserts a new one. Either way addTestDetails posts the test to the web service in the background
 * and stores the server key from the reply on the local row. The menu opens the test list or
 * starts a fresh, empty form.
 */
package com.dalsanor.eaccuster;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsanor.eaccuster.bo.TestBO;
import com.dalsanor.eaccuster.bo.TestCategoryBO;
import com.dalsanor.eaccuster.helper.DatabaseHandler;
import com.dalsanor.eaccuster.helper.WebServiceClient;

import java.io.IOException;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.SAXException;

public class TestManagement extends Activity {

	EditText txtTestCode, txtRangeFrom, txtRangeTo, txtName, txtRate, txtUnit,
			txtFormula;

	Spinner categoryspinner, testtypespinner;
	
	/**
	 * Holds categories in HashMap key order; spinner positions index straight into this array,
	 * both when preselecting in onCreate and when reading the choice in submitTestDetails.
	 */
	TestCategoryBO[] categoriesArray;

	/**
	 * Set only in edit mode, from the "pkey" extra.
	 */
	String testpkey = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_testmgmt);

		// Keep the screen on while this activity is visible
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// ActionBar setup
		ActionBar actionBar = getActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.actionbar_background));
		
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		HashMap<String, TestCategoryBO> categories = db.getTestCategories();
		
		categoriesArray = new TestCategoryBO[categories.size()];
		int m = 0;
		for (String key : categories.keySet()) {
			categoriesArray[m] = categories.get(key);
			m += 1;
		}
		
		categoryspinner = (Spinner) findViewById(R.id.spinner_category);
		txtTestCode = (EditText) findViewById(R.id.code_co);

		testtypespinner = (Spinner) findViewById(R.id.spinner_type);

		txtRangeFrom = (EditText) findViewById(R.id.range_from);
		txtRangeTo = (EditText) findViewById(R.id.to_range);
		txtName = (EditText) findViewById(R.id.name_na);

		txtRate = (EditText) findViewById(R.id.rate_ra);
		txtUnit = (EditText) findViewById(R.id.unit_u);

		txtFormula = (EditText) findViewById(R.id.formula_f);

		CategoryAdaptor categoryadapter = new CategoryAdaptor(this,
				R.layout.panelspinner_item, categoriesArray);
		categoryspinner.setAdapter(categoryadapter);
		
		// A "pkey" extra switches the form to edit mode; without it the fields stay empty for a
		// new test.
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey("pkey")) {
			testpkey = getIntent().getExtras().getString("pkey");
			TestBO test = db.getTestDetailsbyServerPkey(testpkey);

			
			// Selects the category whose testlibheadcode equals the test's lcode; if none matches,
			// the spinner keeps its initial position.
			for(int j=0;j<categoriesArray.length;j++){
				if(categoriesArray[j].testlibheadcode.equals(test.lcode)){
					categoryspinner.setSelection(j);
					break;
				}					
			}
			
			txtTestCode.setText(test.testcode);
			// The index found in type_array is used as the spinner position, so the type spinner
			// must list the same strings in the same order.
			String[] mTestArray = getResources().getStringArray(R.array.type_array);
			for(int i=0;i<mTestArray.length;i++){
				if(mTestArray[i].equals(test.testtype)){
					testtypespinner.setSelection(i);
					break;
				}					
			}
			txtRangeFrom.setText(test.lowerbound);
			txtRangeTo.setText(test.upperbound);
			txtName.setText(test.testname);
			txtRate.setText(test.rate);
			txtUnit.setText(test.units);
			txtFormula.setText(test.formula);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_testmgmt_dmgmt, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue = true;

		switch (item.getItemId()) {
		case R.id.action_dmgmt:
			Dmgmt();
			break;

		case R.id.action_add:
			ResetForm();
			break;

		default:
			returnValue = super.onOptionsItemSelected(item);
			break;
		}
		return returnValue;
	}

	public void Dmgmt() {
		Intent i = new Intent(TestManagement.this, ListTests.class);
		startActivity(i);
	}

	/**
	 * Opening TestManagement again without extras shows an empty add form; this instance is not
	 * finished and stays below it.
	 */
	public void ResetForm() {
		Intent i = new Intent(TestManagement.this, TestManagement.class);
		startActivity(i);
	}

	public void submitTestDetails(View v) {
		// Without test categories nothing is selected, and there is no category to store.
		if (categoryspinner.getSelectedItemPosition() < 0) {
			Toast.makeText(getApplicationContext(), "No test category to choose.", Toast.LENGTH_LONG).show();
			return;
		}
		DatabaseHandler db = new DatabaseHandler(this);
		// In edit mode the stored test is read again, so fields the form does not show, such as
		// serverpkey, group, remark and isuploaded, keep the values read back and are sent to the
		// server.
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey("pkey")) {
			TestBO _testHistory = db.getTestDetailsbyServerPkey(getIntent()
					.getExtras().getString("pkey"));

			_testHistory.formula = txtFormula.getText().toString();
			_testHistory.testname = txtName.getText().toString();
			_testHistory.lowerbound = txtRangeFrom.getText().toString();
			_testHistory.upperbound = txtRangeTo.getText().toString();
			_testHistory.rate = txtRate.getText().toString();

			_testHistory.testcode = txtTestCode.getText().toString();
			_testHistory.units = txtUnit.getText().toString();

			// The selected position indexes categoriesArray because the category adapter was built
			// from that same array; the check at the top rules out position -1.
			_testHistory.lcode = categoriesArray[categoryspinner.getSelectedItemPosition()].testlibheadcode;
			_testHistory.testtype = testtypespinner.getSelectedItem().toString();
			// The lab id comes from the lab record in the local database, not from the form.
			_testHistory.labid = db.getLab().labid;

			// updating row
			db.updateTests(_testHistory);
			// submit record to server..
			new addTestDetails().execute(_testHistory);
			
		} else {
			// A new TestBO leaves every field the form does not set at its default, including
			// serverpkey, which is sent as PKEY.
			TestBO _testHistory = new TestBO();

			_testHistory.formula = txtFormula.getText().toString();
			_testHistory.testname = txtName.getText().toString();
			_testHistory.lowerbound = txtRangeFrom.getText().toString();
			_testHistory.upperbound = txtRangeTo.getText().toString();
			_testHistory.rate = txtRate.getText().toString();

			_testHistory.testcode = txtTestCode.getText().toString();
			_testHistory.units = txtUnit.getText().toString();

			_testHistory.lcode = categoriesArray[categoryspinner.getSelectedItemPosition()].testlibheadcode;
			_testHistory.testtype = testtypespinner.getSelectedItem().toString();
			_testHistory.labid = db.getLab().labid;

			// inserting row
			_testHistory.pkey = String.valueOf(db.addTest(_testHistory));
			// submit record to server..
			new addTestDetails().execute(_testHistory);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is swallowed on this screen
		switch (keyCode) {
		// Returning true marks the key as consumed, so the default back handling that would finish
		// the activity does not run.
		case KeyEvent.KEYCODE_BACK:
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Renders category names in a spinner, using the same layout for the closed spinner and its
	 * drop-down list.
	 */
	private class CategoryAdaptor extends ArrayAdapter<TestCategoryBO>{
		int resourceid;
		Context context;
		TestCategoryBO data[]=null;
		
		public CategoryAdaptor(Context context, int resource,
				TestCategoryBO[] objects) {
			super(context, resource, objects);
			resourceid = resource;
			this.context = context;
			data = objects;
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}
		
		/**
		 * Each call inflates a new row from resourceid; the holder is a local grouping and is not
		 * stored on the row.
		 */
		public View getCustomView(int position, View convertView, ViewGroup parent) {
			// The cast requires the context to be an Activity, which TestManagement passes as
			// this.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			View row = inflater.inflate(resourceid, parent,false);
			
			FeedHolder holder = new FeedHolder();
			holder.txtName = (TextView) row.findViewById(R.id.textView_SpinnerItem);
			
			TestCategoryBO category = data[position];
			if(category!=null){ 
				holder.txtName.setText(category.name);
			}
			
			return row;
		}
		
		class FeedHolder{
			TextView txtName;
		}
		
	}

	/**
	 * Uploads a single test (params[0]) while a progress dialog is shown. The reply's key is kept
	 * on the local test, so a new test can be opened from ListTests and updated on the server.
	 */
	private class addTestDetails extends AsyncTask<TestBO, Void, String> {
		/**
		 * The dialog is created with the task, tied to this activity, and shown before the request
		 * starts.
		 */
		private ProgressDialog Dialog = new ProgressDialog(TestManagement.this);
		/**
		 * Set in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on the
		 * UI thread.
		 */
		private TestBO test;
		@Override
		protected void onPreExecute() {
			Dialog.setMessage("Synching Test Details...");
			Dialog.show();
		}
		@Override
		protected void onPostExecute(String result) {
			// Dismissing first closes the dialog whether or not the reply can be parsed.
			Dialog.dismiss();
			try {
				// The parsed reply must be a JSON object with a "pkey" string: for {"pkey":"42"}
				// serverpkey becomes "42" and the local row is rewritten with it; an empty reply
				// throws JSONException and shows the toast instead.
				test.serverpkey = new JSONObject(result).getString("pkey");
				new DatabaseHandler(TestManagement.this).updateTests(test);
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "The test could not be saved on the server.", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected String doInBackground(TestBO... params) {

			String response = "";
			test = params[0];

			DatabaseHandler db = new DatabaseHandler(TestManagement.this);

			// The endpoint is the base service URL followed by the insert/update path, both from
			// string resources.
			String URL = getString(R.string.serviceurl)
					+ getString(R.string.urlinsertupdatetestdetails);
			WebServiceClient webServiceClient = new WebServiceClient(URL);

			// The sender is identified by the email of the login record in the local database.
			webServiceClient.AddParam("EMAILID", db.getLogin().emailid);
			webServiceClient.AddParam("LABID", params[0].labid);
			webServiceClient.AddParam("CODE", params[0].testcode);
			webServiceClient.AddParam("NAME", params[0].testname);
			webServiceClient.AddParam("LCODE", params[0].lcode);
			webServiceClient.AddParam("RATE", params[0].rate);
			webServiceClient.AddParam("UNITS", params[0].units);

			webServiceClient.AddParam("LBOUND", params[0].lowerbound);
			webServiceClient.AddParam("UBOUND", params[0].upperbound);
			webServiceClient.AddParam("FORMIULA", params[0].formula);
			
			webServiceClient.AddParam("TESTTYPE", params[0].testtype);
			// PKEY carries the server key: the stored one when editing, or the TestBO default for
			// a new test.
			webServiceClient.AddParam("PKEY", params[0].serverpkey);
			webServiceClient.AddParam("ISMAIN", params[0].ismain);
			
			webServiceClient.AddParam("GRP", params[0].group);
			webServiceClient.AddParam("DCODE", params[0].departmentcode);
			webServiceClient.AddParam("REMARK", params[0].remark);
			webServiceClient.AddParam("SNO", params[0].serialno);
			

			webServiceClient.AddParam("ISUPLOADED", params[0].isuploaded);

			// A request failure is printed, and parsing the response still runs afterwards. A
			// parse failure leaves the result as an empty string, which onPostExecute reports.
			try {
				webServiceClient.Execute(1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// The XML response is reduced to a string, which onPostExecute then parses as
				// JSON.
				response = WebServiceClient.parseXMLforString(webServiceClient
						.getResponse());
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return response;
		}
	}
}
