/*
 * Wires a pull-to-refresh grid in the inflated layout to the paging state kept in
 * HoloBaseFragment. A pull down goes back to page 1 and a pull up moves one page on, and both
 * reload with the stored params and URL. The grid gets its adapter from getAdapter(), so
 * subclasses supply only the adapter and the data handling.
 */
package com.syvotix.cfph;

import android.view.View;
import android.widget.GridView;

import com.syvotix.cfph.model.BaseStatus;
import com.syvotix.cfph.model.IListEntity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.holoeverywhere.LayoutInflater;

/**
 * 网格列表类Fragment基类
 * 
 * <T extends IListEntity<K>, K extends BaseStatus>
 */
abstract public class GridViewBaseFragment<T extends IListEntity<K>, K extends BaseStatus> extends PullToRefreshBaseFragment<T, K, PullToRefreshGridView> {
	@Override
	public PullToRefreshGridView onCreatePullToRefreshListView(LayoutInflater inflater, View convertView) {
		// The lookup runs against convertView, so the layout must already be inflated and hold
		// id_pull_listview as a PullToRefreshGridView, or the cast fails.
		this.mListView = (PullToRefreshGridView) convertView.findViewById(R.id.id_pull_listview);
		((PullToRefreshGridView) mListView).setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				setLastUpdatedLabel(refreshView);
				// Resetting to 1 makes the reload start over from the first page, whatever page
				// was reached before.
				mPageIndex = 1;
				// The two-argument onLoadData passes the current isDataRefresh flag and an expire
				// of -1.
				onLoadData(mParams, mApiUrl);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				setLastUpdatedLabel(refreshView);
				// The index is raised before the reload, so the new value is in place when
				// onLoadData runs; no upper bound is checked here.
				mPageIndex++;
				onLoadData(mParams, mApiUrl);

			}
		});
		((PullToRefreshGridView) mListView).setAdapter(getAdapter());
		return (PullToRefreshGridView) this.mListView;
	}
}
