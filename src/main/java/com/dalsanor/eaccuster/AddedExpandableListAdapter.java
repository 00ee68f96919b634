package com.dalsanor.eaccuster;

import android.app.Activity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsanor.eaccuster.bo.Group;
import com.dalsanor.eaccuster.bo.LabDetailBO;
import com.dalsanor.eaccuster.bo.PatientTestBO;
import com.dalsanor.eaccuster.bo.PatientTestCollection;
import com.dalsanor.eaccuster.bo.TestBO;
import com.dalsanor.eaccuster.helper.DatabaseHandler;

import java.util.HashMap;

/**
 * One group per test category, one child per test with its rate. When the activity was opened
 * from TestDetails ("from" = "addtesttopatient"), tapping a test adds it to that patient.
 */
public class AddedExpandableListAdapter extends BaseExpandableListAdapter {

	private final SparseArray<Group> groups;
	private final Activity activity;
	private final LayoutInflater inflater;

	public AddedExpandableListAdapter(Activity act, SparseArray<Group> groups) {
		activity = act;
		this.groups = groups;
		inflater = act.getLayoutInflater();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).children.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final TestBO test = (TestBO) getChild(groupPosition, childPosition);
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(test.testname);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(test.rate);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("addtesttopatient".equals(activity.getIntent().getStringExtra("from"))) {
					addTestToPatient(activity.getIntent().getStringExtra("pcode"), test);
				}
			}
		});
		return convertView;
	}

	/**
	 * A test the patient already has is refused.
	 */
	private void addTestToPatient(String pcode, TestBO test) {
		DatabaseHandler db = new DatabaseHandler(activity);
		if (db.getPatientTests(pcode, test.testcode).patienttests.size() > 0) {
			Toast.makeText(activity, test.testname + " is already added.", Toast.LENGTH_SHORT).show();
			return;
		}
		PatientTestCollection ptcollection = new PatientTestCollection();
		ptcollection.patientcode = pcode;
		LabDetailBO lab = db.getLab();
		if (lab != null) {
			ptcollection.labid = lab.labid;
			ptcollection.labno = lab.labno;
		}
		PatientTestBO pttest = new PatientTestBO();
		pttest.testcode = test.testcode;
		pttest.rate = test.rate;
		pttest.testvalue = "";
		ptcollection.patienttests = new HashMap<String, PatientTestBO>();
		ptcollection.patienttests.put(pcode + test.testcode, pttest);
		db.addPatientTests(ptcollection);
		Toast.makeText(activity, test.testname + " added.", Toast.LENGTH_SHORT).show();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(groups.get(groupPosition).category.name);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
