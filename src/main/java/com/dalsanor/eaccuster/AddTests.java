/*
 * Lists test categories with their tests in an expandable list, filled the same way as in
 * createData, one group per category. The screen expects its launching intent to carry a "pcode"
 * extra. It forwards that value both to PatientDetail, through the menu, and to TestDetails, when
 * Back is pressed. Back therefore opens TestDetails as a new activity rather than closing this
 * one.
 */
package com.dalsanor.eaccuster;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ExpandableListView;

import com.dalsanor.eaccuster.bo.Group;
import com.dalsanor.eaccuster.bo.TestBO;
import com.dalsanor.eaccuster.bo.TestCategoryBO;
import com.dalsanor.eaccuster.helper.DatabaseHandler;

import java.util.HashMap;

public class AddTests extends Activity {

	/**
	 * Filled by createData with keys 0, 1, 2…; the adapter reads it after onCreate fills it.
	 */
	SparseArray<Group> groups = new SparseArray<Group>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addtests);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Change Action Bar Color
        ActionBar actionBar = getActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background));
        
		
		// Runs before the adapter is created so the adapter receives already populated groups.
		createData();
		ExpandableListView listView = (ExpandableListView) findViewById(R.id.listView);
		AddedExpandableListAdapter adapter = new AddedExpandableListAdapter(this, groups);
		listView.setAdapter(adapter);
	}

	
	public void createData()
	{
		
		DatabaseHandler db = new DatabaseHandler(AddTests.this);
		HashMap<String, TestCategoryBO> testcategories = db.getTestCategories();
		
		int j=0;
		// HashMap key order is unspecified, so group positions are not sorted by category.
		for(String key : testcategories.keySet())
		{
			TestCategoryBO tc = testcategories.get(key);
		
			Group group = new Group(tc);
			
			HashMap<String, TestBO> tests = db.getTestsByCategory(tc.testlibheadcode);
			for(String testKey : tests.keySet())
			{
				TestBO test = tests.get(testKey);
				group.children.add(test);
			}
			// Keys rise by one per category, so append keeps the SparseArray in key order.
			groups.append(j, group);
			j++;
		}
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_addtest_pat, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
		
		case R.id.action_patdet:
			Pdet();
			return true;
			
		
		default:
				return super.onOptionsItemSelected(item);
		}
	}

	public void Pdet()
	{
		Intent i = new Intent(this, PatientDetail.class);
		// getExtras() returns null when the intent carried no extras, so this relies on the
		// launching screen having supplied "pcode".
		i.putExtra("pcode", getIntent().getExtras().getString("pcode"));
		startActivity(i);
	}
	
//Navigate to TestDetail Activity
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back starts TestDetails with the same patient code instead of letting this activity
			// finish.
			Intent i = new Intent(this, TestDetails.class);
			i.putExtra("pcode", getIntent().getExtras().getString("pcode"));
			startActivity(i);
			// True consumes the key, so the default Back handling is skipped.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
