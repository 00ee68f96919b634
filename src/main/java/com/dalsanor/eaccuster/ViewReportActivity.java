/*
 * Activity whose onCreate only calls the superclass and sets no layout.
 */
package com.dalsanor.eaccuster;

import android.app.Activity;
import android.os.Bundle;

public class ViewReportActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
	}
}
