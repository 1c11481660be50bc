/*
 * Shows FilterBean names in a list where only the row at the selected index shows its mark view;
 * calling update() moves that index and asks the list to redraw every row.
 */
package com.syvotix.cfph.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvotix.cfph.R;
import com.syvotix.cfph.library.adapter.MyBaseAdapter;
import com.syvotix.cfph.model.FilterBean;

public class FilterAdapter extends MyBaseAdapter<FilterBean> {
	/**
	 * Selected row index, 0 by default so the first row starts marked.
	 */
	int mPosition = 0;
	private Context context;

	public FilterAdapter(Context context) {
		super();
		this.context = context;
	}

	public void update(int _position) {
		this.mPosition = _position;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.filter_item, null);
		}

		TextView name = (TextView) convertView.findViewById(R.id.filter_name);
		TextView yuan = (TextView) convertView.findViewById(R.id.filter_ischeck);

		FilterBean bean = getList().get(position);
		name.setText(bean.getName());
		// The mark is hidden first because a recycled convertView may still show it from an
		// earlier row; it is then shown only for the selected row.
		yuan.setVisibility(View.GONE);
		if (mPosition == position) {
			yuan.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

}
