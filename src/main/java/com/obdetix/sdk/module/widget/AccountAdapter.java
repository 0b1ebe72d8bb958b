/*
 * Shows saved account names in a list, each row with a delete icon. A click logs a report, deletes
 * the name from the database, removes it from the list, refreshes the view and, once the list is
 * empty, tells the listener set by setShowWheel to close. The constructor keeps the caller's list
 * object, so removals are visible to its owner.
 */
package com.obdetix.sdk.module.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdetix.sdk.module.database.DBManager;
import com.obdetix.sdk.module.view.IShowWheel;
import com.obdetix.sdk.report.HttpReport;
import com.obdetix.sdk.utils.RUtil;

import java.util.ArrayList;

public class AccountAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<String> accounts;
	private IShowWheel mShowWheel;
	public AccountAdapter(Context context,ArrayList<String> accounts) {
		this.mContext = context;
		this.accounts = accounts;
	}

	public void setShowWheel(IShowWheel iShowWheel){
		this.mShowWheel = iShowWheel;
	}
	
	@Override
	public int getCount() {
		return accounts.size();
	}

	@Override
	public Object getItem(int position) {
		return accounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so the click listener and the text are rebound on every call to match
		// this position.
		if (convertView == null) {
			convertView = View.inflate(mContext, RUtil.getLayout(mContext, "ks_item_list"), null);
		}
		TextView accountText = (TextView) convertView.findViewById(RUtil.getId(mContext, "item_name"));
		ImageView deleteImage = (ImageView) convertView.findViewById(RUtil.getId(mContext, "item_view"));
		deleteImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					HttpReport.logstatDataReport("userCenter/deleteListAccount", accounts.get(position));
					DBManager.getInstance(mContext).delete(accounts.get(position));
					accounts.remove(position);
				}catch(Exception e){
					
				}
				AccountAdapter.this.notifyDataSetChanged();
				// setShowWheel must have been called before the last name is deleted, because the
				// listener is used here.
				if(accounts.size() == 0){
					mShowWheel.closeWheel();
				}
			}
		});
		accountText.setText(accounts.get(position));
		return convertView;
	}
}
