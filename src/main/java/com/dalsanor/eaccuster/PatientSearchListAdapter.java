package com.dalsanor.eaccuster;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalsanor.eaccuster.bo.PatientBO;

/**
 * Binds each PatientBO to a row showing its code, name and creation date.
 */
public class PatientSearchListAdapter extends ArrayAdapter<PatientBO> {
	Context context;
	int layoutResourceId;
	PatientBO data[] = null;

	public PatientSearchListAdapter(Context context, int resource, PatientBO[] objects) {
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
			holder.txtCode = (TextView) row.findViewById(R.id.textView_patientcode);
			holder.txtName = (TextView) row.findViewById(R.id.textView_patientname);
			holder.txtDate = (TextView) row.findViewById(R.id.textView_creationdate);

			row.setTag(holder);
		}
		else {
			holder = (FeedHolder)row.getTag();
		}

		PatientBO patient = data[position];
		if(patient!=null){
			holder.txtCode.setText(patient.patientcode);
			holder.txtName.setText(patient.name);
			holder.txtDate.setText(patient.creationdate);
		}

		return row;
	}
	class FeedHolder {
		TextView txtCode;
		TextView txtName;
		TextView txtDate;
	}

}
