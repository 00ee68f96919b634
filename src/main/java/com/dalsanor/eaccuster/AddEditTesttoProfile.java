/*
 * Shows every test category as an expandable group whose children are that category's tests,
 * loaded from DatabaseHandler in makeData. The result goes into the groups field, which the
 * adapter then displays. The Back key is swallowed, so this screen is left only through other
 * navigation.
 */
package com.dalsanor.eaccuster;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ExpandableListView;

import com.dalsanor.eaccuster.bo.Group;
import com.dalsanor.eaccuster.bo.TestBO;
import com.dalsanor.eaccuster.bo.TestCategoryBO;
import com.dalsanor.eaccuster.helper.DatabaseHandler;

import java.util.HashMap;

public class AddEditTesttoProfile extends Activity {

	/**
	 * Groups are keyed 0 to n-1 in the order makeData reads them, which is the position the
	 * adapter is handed.
	 */
	SparseArray<Group> groups = new SparseArray<Group>();
	
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addedittesttoprofile);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Change Action Bar Color
        ActionBar actionBar = getActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background));
        
		// Must run before the adapter is built, because the adapter is given the groups array
		// filled here.
		makeData();
		ExpandableListView listView = (ExpandableListView) findViewById(R.id.listView);
		AddedExpandableListAdapter adapter = new AddedExpandableListAdapter(this, groups);
		listView.setAdapter(adapter);
		
	}
	
	public void makeData()
	{
		DatabaseHandler db = new DatabaseHandler(AddEditTesttoProfile.this);
		HashMap<String,TestCategoryBO> testcategories = db.getTestCategories();
		int j=0;
		// HashMap iteration order is unspecified, so the order of categories and of tests within
		// each one follows no sorting.
		for(String key : testcategories.keySet())
		{
			
			TestCategoryBO tc = testcategories.get(key);
		
			Group group = new Group(tc);
			
			// One database query per category, matched by its testlibheadcode.
			HashMap<String, TestBO> tests = db.getTestsByCategory(tc.testlibheadcode);
			for(String testkey : tests.keySet())
			{
				group.children.add(tests.get(testkey));
				 
			}
			groups.append(j, group);
			j++;
		}
		

	}
	
	
//Consume the Back key so it does nothing here
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true marks the Back press as handled, so the activity is not finished.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


}
