/*
 * Logs a user in by email and fills the local database with master data before opening the
 * dashboard. A tap on the login button runs Authenticate, which checks the local login table first
 * and falls back to the login web service. A non-null login then starts getMasterData, whose
 * background work calls getMasterDataFromServer and afterwards opens Dashboard whatever the fetch
 * outcome. The three loaders share one pattern: post the email to a service URL, pull a string out
 * of the XML reply, parse it as JSON and insert or update each row by its key. The email field is
 * read afresh on every call.
 */
package com.dalsanor.eaccuster;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dalsanor.eaccuster.bo.LoginBO;
import com.dalsanor.eaccuster.bo.PanelBO;
import com.dalsanor.eaccuster.bo.TestBO;
import com.dalsanor.eaccuster.bo.TestCategoryBO;
import com.dalsanor.eaccuster.helper.DatabaseHandler;
import com.dalsanor.eaccuster.helper.WebServiceClient;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.SAXException;

public class MainActivity extends ActionBarActivity  {

	/**
	 * The email typed on the login screen; the local login lookup and every web request read its
	 * current text.
	 */
	EditText userid;
	ImageButton loginbutton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		
		// Keeps the display on while this activity is visible, so the screen does not sleep behind
		// the progress dialogs.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		ActionBar actionBar = getActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background));
	    
		userid = (EditText)findViewById(R.id.userid_id);	     
	     addListenerOnButton();	     
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        // The settings menu item opens the About screen.
	        case R.id.action_settings:
	            About();
	            return true;
			default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	public void About() {
	    Intent i = new Intent(this, com.dalsanor.eaccuster.About.class);
	    startActivity(i);
	}
	
    public void addListenerOnButton() {    	
    	loginbutton =(ImageButton)findViewById(R.id.button_login);

    	// Each tap creates a fresh Authenticate task, because an AsyncTask instance can be
    	// executed only once.
    	loginbutton.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View arg0) {            
    			new Authenticate().execute();
    		}
    	});
    }
    
    /**
     * Runs on the getMasterData background thread. Each of the three tables is fetched only when
     * its local copy is empty, so a table with any rows, even a partial set, is not refreshed from
     * here. The order is panels, categories, tests, and each runs whether or not the previous one
     * succeeded.
     */
    public void getMasterDataFromServer()
    {
    	DatabaseHandler db = new DatabaseHandler(getApplicationContext());
    	if (db.getPanels().size()==0){
    		getPanelsFromServer(db);
    	}
    	
        if (db.getTestCategories().size()==0)
        {
        	getTestCategoriesFromServer(db);
        }
        
        if (db.getTests().size()==0)
        {
        	getTestFromServer(db);
        }
    }
    
    private void showLongToast(final String message)
    {
        // The master data loaders run on a background thread, so toasts are posted to the UI thread
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }
	
    /**
     * Fetches the panel list for the entered email with LABID "0" and inserts or updates each
     * panel in the local database.
     */
    private void getPanelsFromServer(DatabaseHandler db) 
    {
        String x="";
    	WebServiceClient webServiceClient = new WebServiceClient(getString(R.string.serviceurl)+getString(R.string.urlgetpanels));
		webServiceClient.AddParam("EMAILID", userid.getText().toString());
		webServiceClient.AddParam("LABID","0");
		// Transport errors are only printed; the code goes on to parse whatever getResponse holds.
		try {
			webServiceClient.Execute(1);
        } catch (Exception e) {
        	e.printStackTrace();
        } 
	    // If the reply cannot be parsed, x stays "" and the length check below skips the rest
	    // without any toast.
	    try {
        	x = WebServiceClient.parseXMLforString(webServiceClient.getResponse());
         } catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
         try {
             // Replies of 13 characters or fewer are dropped without a message; only longer ones
             // are parsed as JSON.
             if(x.length()>13)
              {
                  JSONObject jsonObj = new JSONObject(x);
                  if (jsonObj.has("Panel"))
           		   {
                       // An exception on any element ends the loop: panels saved before it stay
                       // stored, the rest are skipped, and only a stack trace is printed.
                       try{
                           // The "Panel" value is read as a string and parsed again, which works
                           // whether the server sent a JSON array or a string holding one.
                           JSONArray panelarray = new JSONArray(jsonObj.getString("Panel"));
                           for(int i =0 ; i< panelarray.length();i++)
                           {
                           	JSONObject panelJson = panelarray.getJSONObject(i) ;
                           	PanelBO panel = new PanelBO();
                           	// The same pkey is copied into serverkey as well, so the local key and
                           	// the server key start equal.
                           	panel.pkey = panelJson.getString("pkey").trim();
                        	panel.code = panelJson.getString("CODE").trim();
                        	panel.isuploaded=panelJson.getString("ISUPLOADED").trim();
                        	panel.labid = panelJson.getString("LABID").trim();
                        	panel.name = panelJson.getString("NAME").trim();
                        	panel.serverkey=panelJson.getString("pkey").trim();
                        	// Keyed on pkey: a panel already stored under that key is updated,
                        	// otherwise it is added, so repeated fetches do not create duplicate
                        	// rows.
                        	if (db.getPanelByPkey(panel.pkey)==null)
                        	{
                        		db.addPanel(panel);
                        	}else
                        	{
                        		db.updatePanel(panel);
                        	}
                           }
                       }catch (Exception ex){
                    	   ex.printStackTrace();
                       } 
           		   }else
           		   {
         	    	    showLongToast("Unable to Get All Panel Details");   
           		   }
              }
         }catch (Exception e) {
 	        // Reached mainly when x is longer than 13 characters but is not valid JSON; the
 	        // parser's message is appended to the toast.
 	        showLongToast("Unable to Get All Panel Details : " + e.getMessage());
         }
    }
    
    /**
     * Same flow as getPanelsFromServer, for test categories read from the "Category" array; CODE
     * goes to testlibheadcode and DCODE to departmentcode.
     */
    private void getTestCategoriesFromServer(DatabaseHandler db) 
    {
        String x="";
    	WebServiceClient webServiceClient = new WebServiceClient(getString(R.string.serviceurl)+getString(R.string.urlgettestcategories));
		webServiceClient.AddParam("EMAILID", userid.getText().toString());
		webServiceClient.AddParam("LABID","0");
		try {
			webServiceClient.Execute(1);
        } catch (Exception e) {
        	e.printStackTrace();
        } 
	    try {
    	    x = WebServiceClient.parseXMLforString(webServiceClient.getResponse());
        } catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

        try {
            if(x.length()>13)
             {
                 JSONObject jsonObj = new JSONObject(x);
                 if (jsonObj.has("Category"))
          		 {
                	 	try{
                	 		JSONArray catarray = new JSONArray(jsonObj.getString("Category"));
                	 		for(int i =0 ; i< catarray.length();i++)
                	 		{
                	 			JSONObject cateJson = catarray.getJSONObject(i) ;
                	 			TestCategoryBO category = new TestCategoryBO();
                	 			category.pkey = cateJson.getString("pkey").trim();
                	 			category.serverkey = cateJson.getString("pkey").trim();
                	 			category.departmentcode = cateJson.getString("DCODE").trim();
                	 			category.headname = cateJson.getString("HNAME").trim();
                	 			category.isuploaded = cateJson.getString("ISUPLOADED").trim();
                	 			category.labid = cateJson.getString("LABID").trim();
                	 			category.name = cateJson.getString("NAME").trim();
                	 			category.testlibheadcode = cateJson.getString("CODE").trim();
                	 			// Inserted or updated by pkey like panels, so each category key
                	 			// maps to one local row.
                	 			if (db.getTestCategoryDetailsByPkey(category.pkey)==null)
                            	{
                	 				db.addTestCategory(category);
                            	}else
                            	{
                            		db.updateTestCategory(category);
                            	}
                	 		}
                	 	}catch (Exception ex){
                    	   ex.printStackTrace();
                	 	} 
          		   }
                 else
           		   {
         	    	    showLongToast("Unable to Get All Panel Details");   
           		   }
              }
        }catch (Exception e) {
	        showLongToast("Unable to Get All Panel Details : " + e.getMessage());
        }
    }
    
    /**
     * Same flow for tests, sending empty LABID and LCODE values and reading the "Test" array; rows
     * are keyed by the upper-case "PKEY" field, unlike the lower-case "pkey" used for panels and
     * categories.
     */
    private void getTestFromServer(DatabaseHandler db) 
    {
        String x="";
    	WebServiceClient webServiceClient = new WebServiceClient(getString(R.string.serviceurl)+getString(R.string.urlgettests));
		webServiceClient.AddParam("EMAILID", userid.getText().toString());
		webServiceClient.AddParam("LABID","");
		webServiceClient.AddParam("LCODE","");
		try {
			webServiceClient.Execute(1);
        } catch (Exception e) {
        	e.printStackTrace();
        } 
	    try {
    	    x = WebServiceClient.parseXMLforString(webServiceClient.getResponse());
        } catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

        try {
            if(x.length()>13)
             {
                 JSONObject jsonObj = new JSONObject(x);
                 if (jsonObj.has("Test"))
          		 {
                	 	try{
                	 		JSONArray testarray = new JSONArray(jsonObj.getString("Test"));
                	 		for(int i =0 ; i< testarray.length();i++)
                	 		{
                	 			JSONObject testJson = testarray.getJSONObject(i) ;
                	 			TestBO test = new TestBO();
                	 			test.departmentcode = testJson.getString("PKEY").trim();
                	 			test.serverpkey = testJson.getString("PKEY").trim();                	 			
                	 			test.discount = testJson.getString("DISC").trim();
                	 			test.formula = testJson.getString("FORMULA").trim();
                	 			test.group = testJson.getString("GRP").trim();
                	 			test.ismain = testJson.getString("ISMAIN");
                	 			test.isuploaded = testJson.getString("ISUPLOADED").trim();
                	 			test.labid = testJson.getString("LABID").trim();
                	 			test.lcode = testJson.getString("LCODE").trim();
                	 			test.lowerbound = testJson.getString("LBOUND").trim();
                	 			test.pkey = testJson.getString("PKEY").trim();
                	 			test.rate =testJson.getString("RATE").trim();
                	 			test.remark = testJson.getString("REMARKS").trim();
                	 			test.serialno = testJson.getString("SNO").trim();
                	 			test.testcode = testJson.getString("CODE").trim();
                	 			test.testname = testJson.getString("NAME").trim();
                	 			test.testtype = testJson.getString("TESTTYPE").trim();
                	 			test.units = testJson.getString("UNITS").trim();
                	 			test.upperbound = testJson.getString("UBOUND").trim();
                	 			// A test already stored with the same PKEY is updated, otherwise
                	 			// it is added.
                	 			if (db.getTestDetailsbyPkey(test.pkey)==null)
                            	{
                	 				db.addTest(test);
                            	}else
                            	{
                            		db.updateTests(test);
                            	}
                	 		}
                	 	}catch (Exception ex){
                    	   ex.printStackTrace();
                	 	} 
          		   }else
           		   {
         	    	    showLongToast("Unable to Get All Panel Details");   
           		   }
              }
        }catch (Exception e) {
	        showLongToast("Unable to Get All Panel Details : " + e.getMessage());
        }
    }
    
   @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        // The back key is consumed, so pressing back on the login screen does nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);    
    }

    /**
     * Decides on a background thread whether the entered email is accepted. It returns a LoginBO
     * on success, or null on rejection or any error, while a progress dialog covers the whole
     * check.
     */
    private class Authenticate extends AsyncTask<Void, Void, LoginBO> {
        /**
         * Built with the activity as its context when the task object is created, which happens on
         * the UI thread inside the click listener.
         */
        private ProgressDialog Dialog = new ProgressDialog(MainActivity.this);
        
        @Override
        protected void onPreExecute() {
            //Start Progress Dialog (Message)
            
            Dialog.setMessage("Authenticating...");
            Dialog.show();
        }

        @Override
        protected void onPostExecute(LoginBO result) {
                    Dialog.dismiss();
                    // Master data loading starts only after a login has been found or accepted; a
                    // null result leaves the user on this screen with a toast.
                    if (result!=null){
                    	new getMasterData().execute();
                    }else{
                    	Toast.makeText(getApplicationContext(), "Invalid Credential, Please enter a valid EmailId.", Toast.LENGTH_LONG).show();
                    }

        }
        @Override
        protected LoginBO doInBackground(Void... args) {
        	LoginBO logindetails = new LoginBO();
    		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
    		// A login stored by an earlier successful check is reused, so a known email needs no
    		// network call.
    		logindetails = db.getLogin(userid.getText().toString());
    		if (logindetails==null)
    		{
            	String x="";
            	WebServiceClient webServiceClient = new WebServiceClient(getString(R.string.serviceurl)+getString(R.string.urluserlogin));
        		webServiceClient.AddParam("EMAILID", userid.getText().toString());
        		try {
        			webServiceClient.Execute(1);
                } catch (Exception e) {
                	e.printStackTrace();
                } 
        	    try {
                	x = WebServiceClient.parseXMLforString(webServiceClient.getResponse());
                 } catch (ParserConfigurationException e) {
        				e.printStackTrace();
        			} catch (SAXException e) {
        				e.printStackTrace();
        			} catch (IOException e) {
        				e.printStackTrace();
        			}

                 try {
                     if(x.length()>13)
                      {
                          JSONObject jsonObj = new JSONObject(x);
                          if (jsonObj.has("status"))
                   		   {
                          	// Only a status of exactly the string "1" accepts the email; any other
                          	// value, a missing status, a short reply or a parse error all return
                          	// null.
                          	if(jsonObj.getString("status").equals("1"))
                          	{
                        		// The email fills emailid, pkey and username alike, and the row is
                        		// saved so the next login with this email is answered from the
                        		// database.
                        		logindetails = new LoginBO();
                        		logindetails.emailid = userid.getText().toString();
                        		logindetails.pkey = userid.getText().toString();
                        		logindetails.username = userid.getText().toString();
                        		db.addLoginDetails(logindetails);
                        		return logindetails;
                          	}else
                           	   {
                                 	    logindetails = null;  
                                 	    return logindetails;
                           	   }
                       		   }else
                   		   {
                      	    logindetails = null;   
                      	  return logindetails;
                   		   }
                      }else
                      {
                          	    logindetails = null;   
                          	  return logindetails;
                      }
                  }
                  catch (Exception e) {
                	  logindetails = null;   
                	  return logindetails;
                  }
    		}else{
    			return logindetails;
    		}
        } 	
    }
    
    /**
     * Wraps getMasterDataFromServer in a progress dialog and then opens Dashboard; the empty
     * string it returns is not used.
     */
    private class getMasterData extends AsyncTask<Void, Void, String> {
        private ProgressDialog Dialog = new ProgressDialog(MainActivity.this);
        
        @Override
        protected void onPreExecute() {
            //Start Progress Dialog (Message)
            
            Dialog.setMessage("Getting Master Data...");
            Dialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
                    Dialog.dismiss();
                    // Runs even when every fetch failed, since the loaders report problems only
                    // through toasts and stack traces.
                    Intent i = new Intent(MainActivity.this, com.dalsanor.eaccuster.Dashboard.class);
                    startActivity(i);

        }
        @Override
        protected String doInBackground(Void... args) {
        	
    		getMasterDataFromServer();
            return "";    			
        }

    }

}
