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
	private ArrayList<String> counts;
	private IShowWheel mShowWheel;
	public AccountAdapter(Context context,ArrayList<String> counts) {
		this.mContext = context;
		this.counts = counts;
	}

	public void setShowWheel(IShowWheel iShowWheel){
		this.mShowWheel = iShowWheel;
	}
	
	@Override
	public int getCount() {
		return counts.size();
	}

	@Override
	public Object getItem(int position) {
		return counts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, RUtil.getLayout(mContext, "ks_item_list"), null);
		}
		TextView item_view_count = (TextView) convertView.findViewById(RUtil.getId(mContext, "item_name"));
		ImageView item_view_pic = (ImageView) convertView.findViewById(RUtil.getId(mContext, "item_view"));
		item_view_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					HttpReport.logstatDataReport("userCenter/deleteListAccount", counts.get(position));
					DBManager.getInstance(mContext).delete(counts.get(position));
					counts.remove(position);
				}catch(Exception e){
					
				}
				AccountAdapter.this.notifyDataSetChanged();
				if(counts.size() == 0){
					mShowWheel.closeWheel();
				}
			}
		});
		String account = counts.get(position);
		item_view_count.setText(account);
		return convertView;
	}
}
