/*
 * Builds one list row per patient test result, showing the test name with its bounds, the measured
 * value, and the unit with the rate. Each row looks up the test's details in the local database by
 * test code. Reused rows keep their TextViews in a FeedHolder tag, so the lookups by id happen
 * only when a row is first inflated.
 */
package com.dalsanor.eaccuster;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalsanor.eaccuster.bo.PatientTestBO;
import com.dalsanor.eaccuster.bo.TestBO;
import com.dalsanor.eaccuster.helper.DatabaseHandler;

public class PatientTestListAdapter extends ArrayAdapter<PatientTestBO> {
	
		Context context; 
		int layoutResourceId;   
		PatientTestBO data[] = null;
		
		public PatientTestListAdapter(Context context, int layoutResourceId, PatientTestBO[] data) {
			super(context, layoutResourceId, data);
			this.layoutResourceId = layoutResourceId;
	        this.context = context;
	        this.data = data;
		}
		
		@Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	         View row = convertView;
	         FeedHolder holder = null;
	        
	         if(row == null)
	         {
	             // The context must be an Activity, since the inflater is taken from it.
	             LayoutInflater inflater = ((Activity)context).getLayoutInflater();
	             row = inflater.inflate(layoutResourceId, parent, false);
	             
	             holder = new FeedHolder();
	             holder.txtName = (TextView)row.findViewById(R.id.textView_name);
	             holder.txtValue = (TextView)row.findViewById(R.id.textView_value);
	             holder.txtUnit = (TextView)row.findViewById(R.id.textView_unit);             
	             
	             row.setTag(holder);
	         }
	         else
	         {
	             holder = (FeedHolder)row.getTag();
	         }
	        
	         PatientTestBO test = data[position];
	         
	         // A null entry leaves a reused row showing the text it had before.
	         if (test!=null)
	         {
	        	 DatabaseHandler db = new DatabaseHandler(context);
	        	 TestBO testdetail = db.getTestDetails(test.testcode);
	        	 // The literal string "null" in a bound is blanked, so a test with only an upper
	        	 // bound of 5 shows as "Name (-5)".
	        	 if (testdetail.lowerbound.equals("null")) {testdetail.lowerbound = "";}
	        	 if (testdetail.upperbound.equals("null")) {testdetail.upperbound = "";}
	        	 holder.txtName.setText(testdetail.testname + " (" + testdetail.lowerbound + "-" + testdetail.upperbound  + ")");	        	 
	        	 holder.txtValue.setText("                " + test.testvalue);
	        	 // When units is the string "null", only the rate is shown, after padding spaces.
	        	 if (!testdetail.units.equals("null")) 
	        	 {
	        		 holder.txtUnit.setText(testdetail.units + "    " + testdetail.rate);
	        	 }
	        	 else 
	        	 {
	        		 holder.txtUnit.setText("         " + testdetail.rate);	        		 
	        	 }	
	         }
	         
	         return row;
	     }
	     
	     class FeedHolder
	     {
	         TextView txtName;
	         TextView txtValue;
	         TextView txtUnit;
	     }
	}
