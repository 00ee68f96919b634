package com.dalsanor.eaccuster;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalsanor.eaccuster.bo.TestBO;

/**
 * Binds each TestBO to a row showing its code, name and rate.
 */
public class TestListAdapter extends ArrayAdapter<TestBO> {
	Context context;
	int layoutResourceId;
	TestBO data[] = null;

	public TestListAdapter(Context context, int resource, TestBO[] objects) {
		super(context, resource, objects);
		this.layoutResourceId = resource;
		this.context = context;
		this.data = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		FeedHolder holder = null;

		if(row == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent,false);

			holder = new FeedHolder();
			holder.txtCode = (TextView) row.findViewById(R.id.textView_testcode);
			holder.txtName = (TextView) row.findViewById(R.id.textView_testname);
			holder.txtRate = (TextView) row.findViewById(R.id.textView_testrate);

			row.setTag(holder);
		}
		else {
			holder = (FeedHolder)row.getTag();
		}

		TestBO test = data[position];
		if(test!=null){
			holder.txtCode.setText(test.testcode);
			holder.txtName.setText(test.testname);
			holder.txtRate.setText(test.rate);
		}

		return row;
	}
	class FeedHolder {
		TextView txtCode;
		TextView txtName;
		TextView txtRate;
	}

}
