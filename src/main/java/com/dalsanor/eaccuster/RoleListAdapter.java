/*
 * Binds an array of RoleBO entries to list rows, showing each role's email and role name. Rows are
 * recycled: a FeedHolder caching the two text views is stored in the row's tag when the row is
 * inflated and read back on reuse. Administrator roles are drawn in bold.
 */
package com.dalsanor.eaccuster;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalsanor.eaccuster.bo.RoleBO;

public class RoleListAdapter extends ArrayAdapter<RoleBO> {
	Context context;
	int layoutResourceId;
	RoleBO data[] = null;

	public RoleListAdapter(Context context, int resource, RoleBO[] objects) {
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
			// The cast requires the adapter's context to be an Activity; an application context
			// would throw ClassCastException here.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent,false);
			
			holder = new FeedHolder();
			holder.txtEmail = (TextView) row.findViewById(R.id.textView_roleemail);
			holder.txtRole = (TextView) row.findViewById(R.id.textView_rolename);
			
			row.setTag(holder);
		}
		else {
			holder = (FeedHolder)row.getTag();
		}
		
		RoleBO role = data[position];
		if(role!=null){
			holder.txtEmail.setText(role.email);
			holder.txtRole.setText(role.role);
			
			// The match ignores case: "Administrator" becomes "administrator" and is bolded.
			if(role.role.toLowerCase().equals("administrator")){
				holder.txtEmail.setTypeface(holder.txtEmail.getTypeface(), Typeface.BOLD);
				holder.txtRole.setTypeface(holder.txtRole.getTypeface(), Typeface.BOLD);
			}
			else{
				// Resetting to the default typeface is needed because a recycled row may still be
				// bold from an administrator it showed before.
				holder.txtEmail.setTypeface(Typeface.DEFAULT);
				holder.txtRole.setTypeface(Typeface.DEFAULT);
			}
		}

		return row;
	}
	class FeedHolder {
		TextView txtEmail;
		TextView txtRole;
	}
	
}
