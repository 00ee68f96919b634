/*
 * Lists the tests stored in the local database and opens TestManagement for the one tapped,
 * passing its server key as the "pkey" extra. The map's values are copied into an array that backs
 * the adapter and is indexed again by the click listener. The back key is swallowed.
 */
package com.dalsanor.eaccuster;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.dalsanor.eaccuster.bo.TestBO;
import com.dalsanor.eaccuster.helper.DatabaseHandler;

import java.util.HashMap;

public class ListTests extends Activity {
	ListView lstTests;
	/**
	 * Kept as a field so the click listener can index the same array the adapter was given.
	 */
	TestBO[] testarray;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listtest);
		
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		HashMap<String,TestBO> test = db.getTests();
		
		// Copies the map values in HashMap iteration order, which is unspecified, so the list is
		// not sorted by key or name.
		testarray = new TestBO[test.size()];
		int i = 0;
		for (String key : test.keySet()) {
			testarray[i] = test.get(key);
			i = i+1;
		}
		
		TestListAdapter tdp = new TestListAdapter(this,R.layout.test_listitem, testarray);
		
		lstTests = (ListView)findViewById(R.id.listView_test);
		lstTests.setAdapter(tdp);
		
		
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		ActionBar ab = getActionBar();
		ab.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background));
		
		lstTests.setOnItemClickListener(new OnItemClickListener() {
			

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				Intent ii = new Intent(getApplicationContext(), TestManagement.class); 
				// position is used directly as an index into testarray, the array handed to the
				// adapter.
				ii.putExtra("pkey", testarray[position].serverpkey);
				startActivity(ii);
				
			}
			
		});
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key, so this screen cannot be closed with it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	
	
}
