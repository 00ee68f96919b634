/*
 * Shows the tests recorded for one patient, chosen by the "pcode" intent extra, with a footer of
 * rate, discount, paid and balance totals worked out from the local database. Tapping a test opens
 * a dialog to record its value or remove it, after which the screen relaunches itself so the list
 * and totals are rebuilt. The save handler starts a background task that posts the patient's tests
 * as JSON to a web service, then stores the footer figures on the patient and moves on to the
 * patient detail screen. A successful post writes server keys back to each local test row. The
 * report handler renders the lab, the patient and the tests grouped by category into a PDF on
 * external storage. The totals live in fields filled in onCreate and read later by the upload
 * task, so they reflect the state when the screen was opened.
 */
package com.dalsanor.eaccuster;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsanor.eaccuster.bo.LabDetailBO;
import com.dalsanor.eaccuster.bo.PatientBO;
import com.dalsanor.eaccuster.bo.PatientTestBO;
import com.dalsanor.eaccuster.bo.PatientTestCollection;
import com.dalsanor.eaccuster.bo.TestBO;
import com.dalsanor.eaccuster.helper.DatabaseHandler;
import com.dalsanor.eaccuster.helper.WebServiceClient;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.SAXException;

public class TestDetails extends Activity {

	Button profile;
	Button test;
	Button save;
	
	/**
	 * Running sums filled only by onCreate's test loop; they start at 0 for each new instance. The
	 * upload task later sends totalrate and totalbalance from here, so figures typed into the
	 * footer after opening don't reach those two values.
	 */
	double totalrate=0,totaldiscount=0,totalbalance=0,totalpaid=0;
	TextView txtRate,txtBal;
	EditText editDiscount,editPaid;
	ListView testList;
	/**
	 * One entry per patient test, in the order the collection's key set yields them. The list
	 * adapter is given this same array, so a clicked row position indexes straight into it. It
	 * stays null when the patient has no test collection.
	 */
	PatientTestBO[] data;
	
	/**
	 * Subfolder of the public Pictures directory where the PDF report looks for the lab logo and
	 * the patient photos.
	 */
	String IMAGE_DIRECTORY_NAME="eAccuster";
	
	/**
	 * Builds the list and the footer for the pcode extra. Every refresh after an update or removal
	 * starts a new instance, so the totals are always summed again from zero.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_testdetail);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		ActionBar actionBar = getActionBar();
		actionBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.actionbar_background));
		
		View footer = getLayoutInflater().inflate(R.layout.testdetails_footer, null);
		testList=(ListView)findViewById(R.id.listView_patienttest);
		// Older Android versions only accept addFooterView before setAdapter, so the footer is
		// added here, ahead of the adapter set further down. It is not a test, so it can't be
		// selected.
		testList.addFooterView(footer, null, false);
		
		txtBal = (TextView)footer.findViewById(R.id.textBalanceValue);
		editDiscount=(EditText)footer.findViewById(R.id.editViewDiscount);
		editPaid=(EditText)footer.findViewById(R.id.editPaid);
		txtRate=(TextView)footer.findViewById(R.id.textViewRate);
		
		
		 // The click listener and the two buttons are wired only when a pcode extra is present;
		 // otherwise the else branch leaves for the patient detail screen.
		 if(getIntent().getExtras()!=null && getIntent().getExtras().containsKey("pcode"))
		 {
			 DatabaseHandler db=new DatabaseHandler(getApplicationContext());
			 String pcode=getIntent().getExtras().getString("pcode");
			 PatientTestCollection ptcollection=db.getPatientTests(pcode);
			 PatientBO patient=db.getPatientDetailsByPCode(pcode);
			 // A missing collection or test map leaves data null and the footer at its layout
			 // defaults, but the click listener below is still attached.
			 if(ptcollection!=null && ptcollection.patienttests!=null)
				{
					data=new PatientTestBO[ptcollection.patienttests.size()];
					int i=0;
					// Worked example: rates "100" and "250", patient discount "10" and paid "50"
					// give totalrate 350, totaldiscount 10 + 25 = 35, summed net 90 + 225 = 315,
					// and after the paid deduction below a balance of 265.
					for(String key:ptcollection.patienttests.keySet())
					{
						// Reset on each pass, so a rate that fails to parse adds 0 rather than
						// carrying the previous test's figure.
						double rate = 0,discount=0;
						data[i]=ptcollection.patienttests.get(key);
						data[i].pcode=ptcollection.patientcode;
						try
						{
							rate=Double.parseDouble(ptcollection.patienttests.get(key).rate);
							totalrate=totalrate+rate;
						}
						catch(Exception ex)
						{}
						
						try
						{
							// The patient's discount is a percentage applied to each test's rate,
							// e.g. 10 on a rate of 250 gives 25. If patient is null or the text
							// isn't a number, the exception is swallowed and this test's discount
							// stays 0.
							discount=Double.parseDouble(patient.discount);
							discount=(rate*discount)/100;
							totaldiscount=totaldiscount+discount;
						}
						catch(Exception ex)
						{}
						
						try
						{
							// Assigned, not added, on every pass, so after the loop it holds the
							// patient's paid amount once. An unparsable value keeps whatever was
							// there before.
							totalpaid=Double.parseDouble(patient.paid);
							
						}
						catch(Exception ex)
						{}
						
						
						// Net amount for this test. It is summed into totalbalance, and the paid
						// amount comes off only once, after the loop.
						double d=rate-discount;
																
						try
						{
							totalbalance=totalbalance+d;
						}
						catch(Exception ex)
						{}
						i++;
					}
					// Balance is the total rate less the total discount less the amount paid.
					totalbalance=totalbalance-totalpaid;
					
					// Doubles use Java's default text form, so 350 appears as "350.0".
					// saveListenerOnButton later stores these strings without parsing them.
					txtRate.setText(""+totalrate);
					
					txtBal.setText(""+totalbalance);
					
					editDiscount.setText(""+totaldiscount);
					
					editPaid.setText(""+totalpaid);
					
																	
					PatientTestListAdapter adapter = new PatientTestListAdapter(this, R.layout.patient_testlist,data);
					testList.setAdapter(adapter);	
									
				}
			 
			 // Only test rows can fire this, since the footer was added as not selectable;
			 // position therefore stays inside data.
			 testList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					
					@Override
					public void onItemClick(AdapterView<?> parent, final View view,
							int position, long id) {
						
						LayoutInflater li = LayoutInflater.from(TestDetails.this);
						final View v =li.inflate(R.layout.popup_addtestvalue, null);
						// Copied into a final local so the button listeners created below can
						// still read the clicked index.
						final int selectedPosition=position;
						
						AlertDialog.Builder builder = new AlertDialog.Builder(TestDetails.this);
						builder.setView(v)
						.setPositiveButton("Update", new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog,int id) {
								// The value is stored exactly as typed, with no validation; an
								// empty field saves an empty value.
								EditText txtValue = (EditText)v.findViewById(R.id.editText_testvalue);
								PatientTestBO test=data[selectedPosition];
								test.testvalue=txtValue.getText().toString();
								// The test date is stamped with the current local time in
								// yyyy-MM-dd HH:mm:ss form at the moment of update, not when the
								// test was added.
								DateFormat dateFormat = new SimpleDateFormat( 
										"yyyy-MM-dd HH:mm:ss"); 
						         Date date = new Date();
						         test.testdate=dateFormat.format(date);
								DatabaseHandler db=new DatabaseHandler(TestDetails.this);
								db.updatePatientTests(test);
								
								// Relaunching this activity with the same pcode rebuilds data and
								// the totals from the database. This instance is not finished, so
								// it stays beneath the new one.
								Intent i = new Intent(TestDetails.this, TestDetails.class);
								i.putExtra("pcode", test.pcode);
			                    startActivity(i);
							}
						})
						.setNeutralButton("Remove Test", new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog,int id) {
								PatientTestBO test=data[selectedPosition];
								DatabaseHandler db=new DatabaseHandler(TestDetails.this);
								// Removal is keyed on patient code and test code; the same
								// relaunch then refreshes the list and totals.
								db.removePatientTests(test.pcode,test.testcode);
								Intent i = new Intent(TestDetails.this, TestDetails.class);
								i.putExtra("pcode", test.pcode);
			                    startActivity(i);
							}})
						        .setNegativeButton("Cancel",      
						        		new DialogInterface.OnClickListener(){
						        			public void onClick(DialogInterface dialog,int id) {
		                                // Closes the dialog without touching the test.
		                                dialog.cancel();
						        			}});

						   
						AlertDialog alert = builder.create();     
						// show it
						alert.show();
					}
				});
			
			 
				// Both buttons are wired only in the pcode branch, so their handlers run only
				// after a pcode extra has been seen.
				profileListenerOnButton();
				testListenerOnButton();
		 }
		 else
		 {
			 // Reached when there are no extras or no pcode, so the pcode passed on below is null.
			 Toast.makeText(getApplicationContext(), "Patient Detail not Available to add Tests", Toast.LENGTH_LONG).show();
			 Intent intent = new Intent(this,PatientDetail.class);
             intent.putExtra("pcode", getIntent().getStringExtra("pcode"));
             startActivity(intent);
		 }
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_tdetail_pat, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// True for the menu item handled here; every other item is left to the superclass.
		boolean result=true;
		
		switch (item.getItemId()) {
		
		case R.id.action_pdet:
			Pdet();
			break;
		default:
			result= super.onOptionsItemSelected(item);
			break;
		}
		
		return result;
	}

	/**
	 * Opens the patient detail screen for the pcode this screen was started with; it is reached
	 * from the options menu.
	 */
	public void Pdet() {
		Intent i = new Intent(TestDetails.this, PatientDetail.class);
		i.putExtra("pcode", getIntent().getStringExtra("pcode"));
        startActivity(i);
		
	}
	
	public void profileListenerOnButton() {
		
		profile = (Button) findViewById(R.id.button_pro);
		
		profile.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				
				Intent i = new Intent(TestDetails.this, AddProfiles.class);
				// Passes the pcode on so AddProfiles works on the same patient.
				i.putExtra("pcode", getIntent().getExtras().getString("pcode"));
                startActivity(i);
			}
		});
	}
	
	public void testListenerOnButton() {
		
		test = (Button) findViewById(R.id.button_tests);
		
		test.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				
				Intent i = new Intent(TestDetails.this, AddTests.class);
				// The "from" marker tells AddTests where the request came from. The pcode is
				// copied only when present.
				i.putExtra("from", "addtesttopatient");
				if(getIntent().getExtras()!=null && getIntent().getExtras().containsKey("pcode"))
				{
					 i.putExtra("pcode", getIntent().getExtras().getString("pcode"));
				}
                startActivity(i);
			}
		});
	}
	
	
	/**
	 * Public and taking a View, the signature a layout's onClick attribute calls. It reads fresh
	 * tests from the database and starts the upload. Without waiting for it, it then saves the
	 * footer figures on the patient and opens the patient detail screen, so the upload may still
	 * be running after the screen changes. With no pcode extra nothing happens.
	 */
	public void saveListenerOnButton(View v) {

		if(getIntent().getExtras()!=null && getIntent().getExtras().containsKey("pcode"))
		{
			 String pcode=getIntent().getExtras().getString("pcode");
			 DatabaseHandler db=new DatabaseHandler(this);
			 PatientTestCollection ptcollection=db.getPatientTests(pcode);
			    								
				// The task gets the collection just read, but its AMT and BAL come from the fields
				// computed in onCreate, not from the footer.
				putOnServer async = new putOnServer();
				async.execute(ptcollection);
							
			 PatientBO patient=db.getPatientDetailsByPCode(pcode);
			 // The footer text is stored exactly as it is shown, with no parsing. The footer's
			 // discount is an amount, so the patient's discount percent stays as it is.
			 patient.balance=txtBal.getText().toString();
			 patient.paid=editPaid.getText().toString();
			 patient.amount=txtRate.getText().toString();
			 db.updatePatient(patient);
	 
			Intent intent = new Intent(this,PatientDetail.class);
	      intent.putExtra("pcode", getIntent().getExtras().getString("pcode"));
	      startActivity(intent);
	        
		}
	  
	    
	}
	/**
	 * Builds and posts the same request as putOnServer and handles the reply the same way; the
	 * request and key rules are described there.
	 */
	private class putOnServerForPatient extends AsyncTask <PatientTestCollection, Void, String>
	{
		/**
		 * Created together with the task object, shown before the background work and dismissed
		 * after it, whatever the result.
		 */
		private ProgressDialog Dialog = new ProgressDialog(TestDetails.this);		
		protected void onPreExecute()
		{
            Dialog.setMessage("Authenticating...");
            Dialog.show();
		}
	    protected void onPostExecute(String result) 
	    {
	    	Dialog.dismiss();
	    }
	    @Override
	    protected String doInBackground(PatientTestCollection... params) 
	    {
	    	
	    	DatabaseHandler db=new DatabaseHandler(getApplicationContext());
	    	
	    	if(params[0]==null || params[0].patienttests==null)
				return null;
	    	int size=params[0].patienttests.size();
			if(size<=0)
				return null;
	    	try 
	    	{
	    		JSONObject jsonStrng=new JSONObject();
	    		jsonStrng.put("patientcode", params[0].patientcode);
	    		jsonStrng.put("labid", params[0].labid);
	    		jsonStrng.put("labno", params[0].labno);
	    		jsonStrng.put("deviceid", params[0].deviceid);
	    		
	    		jsonStrng.put("AMT", ""+totalrate);
	    		jsonStrng.put("BAL", ""+totalbalance);
	    		jsonStrng.put("PAID", "0");
	    		
	    		JSONArray jsarray=new JSONArray();
	    		
	    		for(String key:params[0].patienttests.keySet())
	    		{
	    			 JSONObject jsnObj=new JSONObject(); 
	    			 if(params[0].patienttests.get(key).isupdated==0)
	    			 {
	    				 jsnObj.put("isnew", "1");
	    				 jsnObj.put("pkey", "");
	    			 }
	    			 else
	    			 {
	    				 jsnObj.put("isnew", "0");
	    				 jsnObj.put("pkey", params[0].patienttests.get(key).serverkey);
	    			 }
	    			    jsnObj.put("bcode", params[0].patienttests.get(key).bcode);
						jsnObj.put("tcode", params[0].patienttests.get(key).testcode);
						jsnObj.put("rate", params[0].patienttests.get(key).rate);
						jsnObj.put("tdate", params[0].patienttests.get(key).testdate);
						jsnObj.put("tval", params[0].patienttests.get(key).testvalue);						
						jsarray.put(jsnObj);
	    		}
				jsonStrng.put("patienttests", jsarray);
				
				String result="";
				WebServiceClient webServiceClient=new WebServiceClient(getString(R.string.serviceurl)+getString(R.string.urladdpatienttests));
				webServiceClient.AddParam("EmailID", db.getLogin().emailid);
				webServiceClient.AddParam("Labtest", jsonStrng.toString());
				try 
				{
					webServiceClient.Execute(1);
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
				
				try 
				{
					result=webServiceClient.parseXMLforString(webServiceClient.getResponse());
				} catch (ParserConfigurationException e) 
				{
					e.printStackTrace();
				} catch (SAXException e) 
				{
					e.printStackTrace();
				} catch (IOException e) 
				{
					e.printStackTrace();
				}
			
				if(result!=null && result.length()>13)
				{
					JSONObject jsonObj=new JSONObject(result);
					if(jsonObj.has("Status"))
					{
						String resultCode=jsonObj.getString("Status");
						if(resultCode.equals("1"))
						{
							String resultPkey=jsonObj.getString("pkey");
							String[] pkeys=resultPkey.split(",");
							int keycount=0;
							for(int i=0;i<jsarray.length();i++)
							{
								JSONObject pttestjson=(JSONObject)jsarray.get(i);
								PatientTestBO pttest=new PatientTestBO();
								
								if(pttestjson.getString("isnew").equals("1"))
								{
									pttest.serverkey=pkeys[keycount];
									keycount++;
								}
								else
								{
									pttest.serverkey=pttestjson.getString("pkey");
								}
								
								pttest.testcode=pttestjson.getString("tcode");
								pttest.pcode=params[0].patientcode;
								db.updatePatientTestsStatus(pttest);
							}
							return "success";
						}
						else
						{
							return null;
						}
					}
					else
					{
						return null;
					}
				}
					
	    	} catch (Exception ex) 
	    	{
				
			}
	    	
	    	return null;
	    }
	}
	
	/**
	 * Uploads one patient's tests off the UI thread. onPreExecute shows a progress dialog, and
	 * doInBackground posts JSON and updates local rows on success. onPostExecute dismisses the
	 * dialog and ignores the returned "success" or null.
	 */
	private class putOnServer extends AsyncTask <PatientTestCollection, Void, String>
	{
		private ProgressDialog Dialog = new ProgressDialog(TestDetails.this);		
		protected void onPreExecute()
		{
            Dialog.setMessage("Authenticating...");
            Dialog.show();
		}
	    protected void onPostExecute(String result) 
	    {
	    	Dialog.dismiss();
	    }
	    @Override
	    protected String doInBackground(PatientTestCollection... params) 
	    {
	    	
	    	DatabaseHandler db=new DatabaseHandler(getApplicationContext());
	    	
	    	// Null input, a missing test map or an empty map ends the task with null before
	    	// anything is sent.
	    	if(params[0]==null || params[0].patienttests==null)
				return null;
	    	int size=params[0].patienttests.size();
			if(size<=0)
				return null;
	    	try 
	    	{
	    		// The header carries the collection's identifiers and the activity's totals as
	    		// strings; PAID is always sent as "0" here.
	    		JSONObject jsonStrng=new JSONObject();
	    		jsonStrng.put("patientcode", params[0].patientcode);
	    		jsonStrng.put("labid", params[0].labid);
	    		jsonStrng.put("labno", params[0].labno);
	    		jsonStrng.put("deviceid", params[0].deviceid);
	    		
	    		jsonStrng.put("AMT", ""+totalrate);
	    		jsonStrng.put("BAL", ""+totalbalance);
	    		jsonStrng.put("PAID", "0");
	    		
	    		JSONArray jsarray=new JSONArray();
	    		
	    		for(String key:params[0].patienttests.keySet())
	    		{
	    			 JSONObject jsnObj=new JSONObject(); 
	    			 // A test with isupdated 0 has no server key yet, so it is sent as new with an
	    			 // empty pkey. Any other value sends the serverkey the row already has.
	    			 if(params[0].patienttests.get(key).isupdated==0)
	    			 {
	    				 jsnObj.put("isnew", "1");
	    				 jsnObj.put("pkey", "");
	    			 }
	    			 else
	    			 {
	    				 jsnObj.put("isnew", "0");
	    				 jsnObj.put("pkey", params[0].patienttests.get(key).serverkey);
	    			 }
	    			    jsnObj.put("bcode", params[0].patienttests.get(key).bcode);
						jsnObj.put("tcode", params[0].patienttests.get(key).testcode);
						jsnObj.put("rate", params[0].patienttests.get(key).rate);
						jsnObj.put("tdate", params[0].patienttests.get(key).testdate);
						jsnObj.put("tval", params[0].patienttests.get(key).testvalue);						
						jsarray.put(jsnObj);
	    		}
				jsonStrng.put("patienttests", jsarray);
				
				String result="";
				// The endpoint is the service base URL plus the add-tests path, both read from
				// string resources. The login's email and the JSON text are the two parameters.
				WebServiceClient webServiceClient=new WebServiceClient(getString(R.string.serviceurl)+getString(R.string.urladdpatienttests));
				webServiceClient.AddParam("EmailID", db.getLogin().emailid);
				webServiceClient.AddParam("Labtest", jsonStrng.toString());
				try 
				{
					// A failure here is only printed. The response is still read and parsed below,
					// and an unusable result ends in null further down.
					webServiceClient.Execute(1);
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
				
				try 
				{
					result=webServiceClient.parseXMLforString(webServiceClient.getResponse());
				} catch (ParserConfigurationException e) 
				{
					e.printStackTrace();
				} catch (SAXException e) 
				{
					e.printStackTrace();
				} catch (IOException e) 
				{
					e.printStackTrace();
				}
			
				// A null result, or a reply of 13 characters or fewer, skips to the final return
				// null. Longer replies must be JSON; a parse failure is caught by the outer catch
				// and also yields null.
				if(result!=null && result.length()>13)
				{
					JSONObject jsonObj=new JSONObject(result);
					if(jsonObj.has("Status"))
					{
						String resultCode=jsonObj.getString("Status");
						if(resultCode.equals("1"))
						{
							// The server returns keys for the new tests as one comma-separated
							// string. Example: sent order [new A, existing B with pkey 77, new C]
							// and reply "501,502" give A 501, B 77 and C 502.
							String resultPkey=jsonObj.getString("pkey");
							String[] pkeys=resultPkey.split(",");
							int keycount=0;
							// The loop walks jsarray, the exact order that was sent, so the new
							// tests line up with pkeys. If the reply holds fewer keys than there
							// are new tests, the index runs past the array. The exception is then
							// caught below, rows already marked stay marked, and the task returns
							// null.
							for(int i=0;i<jsarray.length();i++)
							{
								JSONObject pttestjson=(JSONObject)jsarray.get(i);
								PatientTestBO pttest=new PatientTestBO();
								
								if(pttestjson.getString("isnew").equals("1"))
								{
									pttest.serverkey=pkeys[keycount];
									keycount++;
								}
								else
								{
									pttest.serverkey=pttestjson.getString("pkey");
								}
								
								pttest.testcode=pttestjson.getString("tcode");
								pttest.pcode=params[0].patientcode;
								// Only serverkey, testcode and pcode are set on this object before
								// it is handed to updatePatientTestsStatus.
								db.updatePatientTestsStatus(pttest);
							}
							return "success";
						}
						else
						{
							return null;
						}
					}
					else
					{
						return null;
					}
				}
					
	    	} catch (Exception ex) 
	    	{
				
			}
	    	
	    	return null;
	    }
	}

	//*************************************************************************************************
	//create pdf functions..
	
	 public void createPDFReport(View v) throws MalformedURLException, IOException
	    {
		// Builds the report top to bottom: a lab header table, a patient table, one titled results
		// table per test category, then a closing block. Only IOException and DocumentException
		// are caught below; other exceptions, and one thrown by the final close, propagate to the
		// caller.
		FileOutputStream out = null;
		try {
			String pcode=getIntent().getExtras().getString("pcode");
			DatabaseHandler db=new DatabaseHandler(getApplicationContext());
			PatientBO patient=db.getPatientDetailsByPCode(pcode);
			
			Document document = new Document();
			
			// Named by pcode, so generating again for the same patient overwrites the earlier file
			// at the root of external storage.
			String file=("Report_"+pcode+".pdf");
			
			String path = Environment.getExternalStorageDirectory().getPath() + "/"+file;

	        out = new FileOutputStream(path);
	        // The writer must be attached before open() so that everything added to the document
	        // goes into this stream.
	        PdfWriter.getInstance(document, out);

	        document.open();

	        //Image for Table
	        
	        PdfPTable table = new PdfPTable(2);//2 is number of columns
	        
	        // The header table has two columns. The logo cell spans four rows on the left, so each
	        // of the next four cells takes the right column of one row: lab name, address, email
	        // or web line, then phone line.
	        Image img=null;
	        // The lab logo and the patient photo, IMG_<pcode>.jpg, are both read from this
	        // Pictures subfolder. One that isn't stored leaves its cell empty.
	        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);
	        
	        //Paste an image
	        
	        PdfPCell imgCell = new PdfPCell(new Phrase(""));
	        // Without a stored logo the empty-phrase cell keeps its place, so the four right-hand
	        // cells still land one per row.
	        if(new File(mediaStorageDir, "IMG_LABLOGO.jpg").exists())
	        {
		        img=Image.getInstance(mediaStorageDir.getPath() + File.separator
	                    + "IMG_LABLOGO.jpg");
		        img.setAlignment(Image.ALIGN_CENTER);
		        img.setBorder(Image.BOX);
		        imgCell = new PdfPCell(img,true);//true means fit image in cell
	        }
	        // The logo cell has no right border and the right-hand cells have no left border, so
	        // the pair reads as one framed box.
	        imgCell.setRowspan(4);
	        imgCell.setBorderWidthRight(0);
	        imgCell.setBorderWidthBottom(1);
	        imgCell.setBorderWidthLeft(1);
	        imgCell.setBorderWidthTop(1);
	        imgCell.setUseBorderPadding(true);
	        table.addCell(imgCell);
	        
	        LabDetailBO labdetail = db.getLab();	      
	        PdfPCell cell1 = new PdfPCell(new Phrase(labdetail.name));
	        cell1.setUseBorderPadding(true);
	        cell1.setBorderWidthRight(1);
	        cell1.setBorderWidthBottom(0);
	        cell1.setBorderWidthLeft(0);
	        cell1.setBorderWidthTop(1);
	        cell1.setHorizontalAlignment(Element.ALIGN_RIGHT);
	        cell1.setUseBorderPadding(true);
	        table.addCell(cell1);
	
	        
	        PdfPCell cell4 = new PdfPCell(new Phrase(labdetail.address));
	        cell4.setBorderWidthRight(1);
	        cell4.setBorderWidthBottom(0);
	        cell4.setBorderWidthLeft(0);
	        cell4.setBorderWidthTop(0);
	        cell4.setHorizontalAlignment(Element.ALIGN_RIGHT);
	        cell4.setUseBorderPadding(true);
	        table.addCell(cell4);
	        
	        // A null or empty email is replaced by a fixed web line, so the header always fills
	        // all four right-hand rows.
	        if(labdetail.emailid!=null && !labdetail.emailid.equals(""))
	        {	        
		        PdfPCell cell6 = new PdfPCell(new Phrase("Email: "+labdetail.emailid));
		        cell6.setBorderWidthRight(1);
		        cell6.setBorderWidthBottom(0);
		        cell6.setBorderWidthLeft(0);
		        cell6.setBorderWidthTop(0);
		        cell6.setHorizontalAlignment(Element.ALIGN_RIGHT);
		        cell6.setUseBorderPadding(true);
		        table.addCell(cell6);
	        }
	        else
	        {
	        	PdfPCell cell6 = new PdfPCell(new Phrase("Web: http://www.pathlab.example"));
		        cell6.setBorderWidthRight(1);
		        cell6.setBorderWidthBottom(0);
		        cell6.setBorderWidthLeft(0);
		        cell6.setBorderWidthTop(0);
		        cell6.setHorizontalAlignment(Element.ALIGN_RIGHT);
		        cell6.setUseBorderPadding(true);
		        table.addCell(cell6);
	        }
	        
	        // With no lab phone a fixed contact line is printed instead. Only this last cell has a
	        // bottom border, which closes the header frame.
	        if(labdetail.phone!=null && !labdetail.phone.equals(""))
	        {
	        	PdfPCell cell6 = new PdfPCell(new Phrase("Contact No. "+labdetail.phone));
		        cell6.setBorderWidthRight(1);
		        cell6.setBorderWidthBottom(1);
		        cell6.setBorderWidthLeft(0);
		        cell6.setBorderWidthTop(0);
		        cell6.setHorizontalAlignment(Element.ALIGN_RIGHT);
		        cell6.setUseBorderPadding(true);
		        table.addCell(cell6);
	        }
	        else
	        {
	        	PdfPCell cell6 = new PdfPCell(new Phrase("Contact No. 0100-5550100,101"));
		        cell6.setBorderWidthRight(1);
		        cell6.setBorderWidthBottom(1);
		        cell6.setBorderWidthLeft(0);
		        cell6.setBorderWidthTop(0);
		        cell6.setHorizontalAlignment(Element.ALIGN_RIGHT);
		        cell6.setUseBorderPadding(true);
		        table.addCell(cell6);
	        }
	        
	        document.add(table);
	     // add empty row
	        Paragraph p=new  Paragraph(" ");
	        document.add(p);
	        
	        
	        //PATIENT DETAILS
	        PdfPTable table1 = new PdfPTable(5);//5 is number of columns
	        
	        //Paste an image
	        
	        imgCell = new PdfPCell(new Phrase(""));
	        // The patient table has five columns. The photo cell spans four rows, so each of the
	        // next four rows takes four label and value cells. The fifth row, after the span ends,
	        // takes the five bottom cells Pl5 to Pl9.
	        if(new File(mediaStorageDir, "IMG_"+pcode+".jpg").exists())
	        {
		        img=Image.getInstance(mediaStorageDir.getPath() + File.separator
	                    + "IMG_"+pcode+".jpg");
		        img.setAlignment(Image.ALIGN_CENTER);
		        img.setBorder(Image.BOX);
		        img.setBorderWidth(1);
		        // The photo is turned a quarter turn before it is fitted into the cell.
		        img.setRotationDegrees(90f);
		        imgCell = new PdfPCell(img,true);//true means fit image in cell
	        }
	        imgCell.setRowspan(4);
	        imgCell.setBorderWidthRight(0);
	        imgCell.setBorderWidthBottom(0);
	        imgCell.setBorderWidthLeft(1);
	        imgCell.setBorderWidthTop(1);
	        table1.addCell(imgCell);
	        
	        PdfPCell cellP1 = new PdfPCell(new Phrase("Patient ID."));
	        cellP1.setUseBorderPadding(true);
	        cellP1.setBorderWidthRight(0);
	        cellP1.setBorderWidthBottom(0);
	        cellP1.setBorderWidthLeft(2);
	        cellP1.setBorderWidthTop(2);
	        cellP1.setPaddingLeft(8);
	        table1.addCell(cellP1);
	
	        
	        PdfPCell cellP2 = new PdfPCell(new Phrase(patient.patientcode));
	        cellP2.setBorderWidthRight(0);
	        cellP2.setBorderWidthBottom(0);
	        cellP2.setBorderWidthLeft(0);
	        cellP2.setBorderWidthTop(2);
	        cellP2.setUseBorderPadding(true);
	        table1.addCell(cellP2);

	        
	        PdfPCell cellP3 = new PdfPCell(new Phrase("Test Date"));
	        cellP3.setBorderWidthRight(0);
	        cellP3.setBorderWidthBottom(0);
	        cellP3.setBorderWidthLeft(0);
	        cellP3.setBorderWidthTop(2);
	        cellP3.setUseBorderPadding(true);
	        table1.addCell(cellP3);

	        
	        PdfPCell cellP4 = new PdfPCell(new Phrase(patient.creationdate));
	        cellP4.setBorderWidthRight(2);
	        cellP4.setBorderWidthBottom(0);
	        cellP4.setBorderWidthLeft(0);
	        cellP4.setBorderWidthTop(2);
	        cellP4.setUseBorderPadding(true);
	        table1.addCell(cellP4);

	        
	        PdfPCell cellP5 = new PdfPCell(new Phrase("Name"));
	        cellP5.setUseBorderPadding(true);
	        cellP5.setBorderWidthRight(0);
	        cellP5.setBorderWidthBottom(0);
	        cellP5.setBorderWidthLeft(2);
	        cellP5.setBorderWidthTop(0);
	        cellP5.setPaddingLeft(8);
	        table1.addCell(cellP5);
	
	        
	        PdfPCell cellP6 = new PdfPCell(new Phrase(patient.name));
	        cellP6.setBorderWidthRight(0);
	        cellP6.setBorderWidthBottom(0);
	        cellP6.setBorderWidthLeft(0);
	        cellP6.setBorderWidthTop(0);
	        cellP6.setUseBorderPadding(true);
	        table1.addCell(cellP6);

	        
	        PdfPCell cellP7 = new PdfPCell(new Phrase("Age / Sex"));
	        cellP7.setBorderWidthRight(0);
	        cellP7.setBorderWidthBottom(0);
	        cellP7.setBorderWidthLeft(0);
	        cellP7.setBorderWidthTop(0);
	        cellP7.setUseBorderPadding(true);
	        table1.addCell(cellP7);

	        
	        // Fields are joined as they are, so any field that is null prints as the text "null".
	        PdfPCell cellP8 = new PdfPCell(new Phrase(patient.age+" / "+patient.sex));
	        cellP8.setBorderWidthRight(2);
	        cellP8.setBorderWidthBottom(0);
	        cellP8.setBorderWidthLeft(0);
	        cellP8.setBorderWidthTop(0);
	        cellP8.setUseBorderPadding(true);
	        table1.addCell(cellP8);

	        
	        PdfPCell cellP9 = new PdfPCell(new Phrase("Height / Weight"));
	        cellP9.setUseBorderPadding(true);
	        cellP9.setBorderWidthRight(0);
	        cellP9.setBorderWidthBottom(0);
	        cellP9.setBorderWidthLeft(2);
	        cellP9.setBorderWidthTop(0);
	        cellP9.setPaddingLeft(8);
	        table1.addCell(cellP9);
	
	        
	        PdfPCell cellP10 = new PdfPCell(new Phrase(patient.height+" / "+patient.weight));
	        cellP10.setBorderWidthRight(0);
	        cellP10.setBorderWidthBottom(0);
	        cellP10.setBorderWidthLeft(0);
	        cellP10.setBorderWidthTop(0);
	        cellP10.setUseBorderPadding(true);
	        table1.addCell(cellP10);

	        
	        PdfPCell cellP11 = new PdfPCell(new Phrase("BMI / DIET"));
	        cellP11.setBorderWidthRight(0);
	        cellP11.setBorderWidthBottom(0);
	        cellP11.setBorderWidthLeft(0);
	        cellP11.setBorderWidthTop(0);
	        cellP11.setUseBorderPadding(true);
	        table1.addCell(cellP11);

	        
	        PdfPCell cellP12 = new PdfPCell(new Phrase(patient.bmi+" / "+patient.diet));
	        cellP12.setBorderWidthRight(2);
	        cellP12.setBorderWidthBottom(0);
	        cellP12.setBorderWidthLeft(0);
	        cellP12.setBorderWidthTop(0);
	        cellP12.setUseBorderPadding(true);
	        table1.addCell(cellP12);
	        
	        
	        PdfPCell cellPl1 = new PdfPCell(new Phrase("Label"));
	        cellPl1.setUseBorderPadding(true);
	        cellPl1.setBorderWidthRight(0);
	        cellPl1.setBorderWidthBottom(0);
	        cellPl1.setBorderWidthLeft(2);
	        cellPl1.setBorderWidthTop(0);
	        cellPl1.setPaddingLeft(8);
	        table1.addCell(cellPl1);
	
	        
	        PdfPCell cellPl2 = new PdfPCell(new Phrase(String.valueOf(patient.label)));
	        cellPl2.setBorderWidthRight(0);
	        cellPl2.setBorderWidthBottom(0);
	        cellPl2.setBorderWidthLeft(0);
	        cellPl2.setBorderWidthTop(0);
	        cellPl2.setUseBorderPadding(true);
	        table1.addCell(cellPl2);

	        
	        PdfPCell cellPl3 = new PdfPCell(new Phrase("Verification Code"));
	        cellPl3.setBorderWidthRight(0);
	        cellPl3.setBorderWidthBottom(0);
	        cellPl3.setBorderWidthLeft(0);
	        cellPl3.setBorderWidthTop(0);
	        cellPl3.setUseBorderPadding(true);
	        table1.addCell(cellPl3);

	        
	        PdfPCell cellPl4 = new PdfPCell(new Phrase(patient.mobvercode));
	        cellPl4.setBorderWidthRight(2);
	        cellPl4.setBorderWidthBottom(0);
	        cellPl4.setBorderWidthLeft(0);
	        cellPl4.setBorderWidthTop(0);
	        cellPl4.setUseBorderPadding(true);
	        table1.addCell(cellPl4);
	        
	        // Bottom row: three empty cells fill the columns under the photo, Label and its value,
	        // followed by the mobile label and number. Every cell in this row draws the bottom
	        // border.
	        PdfPCell cellPl5 = new PdfPCell(new Phrase(""));
	        cellPl5.setBorderWidthRight(0);
	        cellPl5.setBorderWidthBottom(2);
	        cellPl5.setBorderWidthLeft(2);
	        cellPl5.setBorderWidthTop(0);
	        cellPl5.setUseBorderPadding(true);
	        table1.addCell(cellPl5);
	
	        
	        PdfPCell cellPl6 = new PdfPCell(new Phrase(""));
	        cellPl6.setBorderWidthRight(0);
	        cellPl6.setBorderWidthBottom(2);
	        cellPl6.setBorderWidthLeft(2);
	        cellPl6.setBorderWidthTop(0);
	        cellPl6.setUseBorderPadding(true);
	        table1.addCell(cellPl6);

	        
	        PdfPCell cellPl7 = new PdfPCell(new Phrase(""));
	        cellPl7.setBorderWidthRight(0);
	        cellPl7.setBorderWidthBottom(2);
	        cellPl7.setBorderWidthLeft(0);
	        cellPl7.setBorderWidthTop(0);
	        cellPl7.setUseBorderPadding(true);
	        table1.addCell(cellPl7);

	        
	        PdfPCell cellPl8 = new PdfPCell(new Phrase("Mobile No."));
	        cellPl8.setUseBorderPadding(true);
	        cellPl8.setBorderWidthRight(0);
	        cellPl8.setBorderWidthBottom(2);
	        cellPl8.setBorderWidthLeft(0);
	        cellPl8.setBorderWidthTop(0);
	        cellPl8.setPaddingLeft(8);
	        table1.addCell(cellPl8);

	        
	        PdfPCell cellPl9 = new PdfPCell(new Phrase(patient.phone));
	        cellPl9.setBorderWidthRight(2);
	        cellPl9.setBorderWidthBottom(2);
	        cellPl9.setBorderWidthLeft(0);
	        cellPl9.setBorderWidthTop(0);
	        cellPl9.setUseBorderPadding(true);
	        table1.addCell(cellPl9);
	        
	        document.add(table1);
	        
	        
	        //GET PATIENT TESTS	        
	        PatientTestCollection ptcollection=db.getPatientTests(pcode);
	        
	        // Groups tests by category code, with lcode as the outer key and testcode as the inner
	        // key. Example: tests A and B in category X and C in Y give {X:{A,B}, Y:{C}}. Both
	        // levels are HashMaps, so categories and rows come out in hash order, not entry order.
	        HashMap<String, HashMap<String, PatientTestBO>> testcategory=new HashMap<String, HashMap<String, PatientTestBO>>();
	        
	        for(String key:ptcollection.patienttests.keySet())
	        {
	        	PatientTestBO ptest=ptcollection.patienttests.get(key);
	        	// Test details are looked up here for grouping and again for each row below.
	        	TestBO test=db.getTestDetails(ptest.testcode);
	        	
	        	if(testcategory.containsKey(test.lcode))
	        	{
	        		testcategory.get(test.lcode).put(test.testcode, ptest);
	        	}
	        	else
	        	{
	        		HashMap<String, PatientTestBO> patientTest=new HashMap<String, PatientTestBO>();
	        		patientTest.put(test.testcode, ptest);
	        		testcategory.put(test.lcode, patientTest);
	        	}
	        }
	        
	        for(String categorykey:testcategory.keySet())
	        {
	        	// Each category gets a centered heading taken from its category record, followed
	        	// by a blank line.
	        	Paragraph catheading=new Paragraph(db.getTestCategoryDetails(categorykey).name);
				 catheading.setAlignment(Element.ALIGN_CENTER);
				 document.add(catheading);
				 
				 Paragraph tabgap=new Paragraph("\n");
				 tabgap.setAlignment(Element.ALIGN_CENTER);
				 document.add(tabgap);
				 
				 // Four columns: a bordered header row, then one unbordered row per test with
				 // name, result, units and range.
				 PdfPTable tableTestDetails = new PdfPTable(4);//4 is number of columns
				 
				 PdfPCell cellTh1 = new PdfPCell(new Phrase("Test Name"));
			     cellTh1.setUseBorderPadding(true);
			     cellTh1.setBorderWidthRight(0);
			     cellTh1.setBorderWidthBottom(2);
			     cellTh1.setBorderWidthLeft(2);
			     cellTh1.setBorderWidthTop(2);
			     cellTh1.setPaddingLeft(8);
			     tableTestDetails.addCell(cellTh1);
			
			     
			     PdfPCell cellTh2 = new PdfPCell(new Phrase("Result"));
			     cellTh2.setBorderWidthRight(0);
			     cellTh2.setBorderWidthBottom(2);
			     cellTh2.setBorderWidthLeft(0);
			     cellTh2.setBorderWidthTop(2); 
			     cellTh2.setUseBorderPadding(true);
			     tableTestDetails.addCell(cellTh2);
	
			     
			     PdfPCell cellTh3 = new PdfPCell(new Phrase("Units"));
			     cellTh3.setBorderWidthRight(0);
			     cellTh3.setBorderWidthBottom(2);
			     cellTh3.setBorderWidthLeft(0);
			     cellTh3.setBorderWidthTop(2);
			     cellTh3.setUseBorderPadding(true);
			     tableTestDetails.addCell(cellTh3);

			     
			     PdfPCell cellTh4 = new PdfPCell(new Phrase("Normal Range"));
			     cellTh4.setBorderWidthRight(2);
			     cellTh4.setBorderWidthBottom(2);
			     cellTh4.setBorderWidthLeft(0);
			     cellTh4.setBorderWidthTop(2);
			     cellTh4.setUseBorderPadding(true);
			     tableTestDetails.addCell(cellTh4);

	

			     
			     HashMap<String, PatientTestBO> patientTests = testcategory.get(categorykey);
			     for(String testkey:patientTests.keySet())
			     {
			    	 
	        		PatientTestBO pttest=patientTests.get(testkey);
	        		TestBO testdetails=db.getTestDetails(pttest.testcode);
	        		
	        		 PdfPCell cellTd1 = new PdfPCell(new Phrase(testdetails.testname));
				        cellTd1.setUseBorderPadding(true);
				        cellTd1.setBorderWidthRight(0);
				        cellTd1.setBorderWidthBottom(0);
				        cellTd1.setBorderWidthLeft(0);
				        cellTd1.setBorderWidthTop(0);
				        cellTd1.setPaddingLeft(8);
				        tableTestDetails.addCell(cellTd1);
				
				        
				        PdfPCell cellTd2 = new PdfPCell(new Phrase(pttest.testvalue));
				        cellTd2.setBorderWidthRight(0);
				        cellTd2.setBorderWidthBottom(0);
				        cellTd2.setBorderWidthLeft(0);
				        cellTd2.setBorderWidthTop(0);
				        cellTd2.setUseBorderPadding(true);
				        tableTestDetails.addCell(cellTd2);

				        
				        // Units that are null or the literal text "null" print as "NA". This
				        // changes only the TestBO fetched for this row; nothing is saved back
				        // here.
				        if(testdetails.units==null || testdetails.units.equals("null"))
		        		{
		        			testdetails.units="NA";
		        		}
				        
				        PdfPCell cellTd3 = new PdfPCell(new Phrase(String.valueOf(testdetails.units)));
				        cellTd3.setBorderWidthRight(0);
				        cellTd3.setBorderWidthBottom(0);
				        cellTd3.setBorderWidthLeft(0);
				        cellTd3.setBorderWidthTop(0);
				        cellTd3.setUseBorderPadding(true);
				        tableTestDetails.addCell(cellTd3);

				        
				        if(testdetails.lowerbound==null || testdetails.lowerbound.equals("null"))
		        		{
				        	testdetails.lowerbound="NA";
		        		}
				        
				        if(testdetails.upperbound==null || testdetails.upperbound.equals("null"))
		        		{
				        	testdetails.upperbound="NA";
		        		}
				        
				        // The range prints as "(lower-upper)", e.g. "(4.5-11)", or "(NA-NA)" when
				        // both bounds are missing.
				        PdfPCell cellTd4 = new PdfPCell(new Phrase("("+testdetails.lowerbound+"-"+ testdetails.upperbound+")"));
				        cellTd4.setBorderWidthRight(0);
				        cellTd4.setBorderWidthBottom(0);
				        cellTd4.setBorderWidthLeft(0);
				        cellTd4.setBorderWidthTop(0);
				        cellTd4.setUseBorderPadding(true);
				        tableTestDetails.addCell(cellTd4);			        

	        			       
	        	}
			     document.add(tableTestDetails);
			     
			     Paragraph brkline=new Paragraph("\n\n");
				 brkline.setAlignment(Element.ALIGN_CENTER);
				 document.add(brkline);
	        	
	        }
	        
	        // The closing block is added after every category, so it always ends the report, even
	        // when the patient has no tests.
	        Paragraph endreport=new Paragraph("------------------------------ End of Report -----------------------------------------");
			 endreport.setAlignment(Element.ALIGN_CENTER);
			 document.add(endreport);
			 
			 Paragraph tabgap=new Paragraph("\n\n\n\n");
			 tabgap.setAlignment(Element.ALIGN_CENTER);
			 document.add(tabgap);
			 
			 Paragraph endreport1=new Paragraph("PATHALOGIST");
			 endreport1.setAlignment(Element.ALIGN_RIGHT);
			 document.add(endreport1);
			     
			     
	        // Closing flushes the PDF. On an IOException or DocumentException a toast says the
	        // report was not written, and the file may then be left partly written.
	        document.close();
		} 
		catch (IOException | DocumentException e) 
		{
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "The report could not be written.", Toast.LENGTH_LONG).show();
		} finally
		{
			// Closed whether or not writing succeeded. out stays null if the file couldn't be
			// opened, and an IOException from this close leaves the method through its throws
			// clause.
			if(out!=null)
				out.close();
		}
	       
	    }
	 
	 
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) 
	 {
	  // Returning true consumes the back key, so back never leaves this screen. The way out is
	  // through the buttons, the menu or save, each of which starts another activity.
	  if (keyCode == KeyEvent.KEYCODE_BACK) 
	  {
	  
		  return true;
	  }
	  //handle sys buttons
	  return super.onKeyDown(keyCode, event);
	 }
}
