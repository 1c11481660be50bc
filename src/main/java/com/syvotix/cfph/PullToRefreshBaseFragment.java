/*
 * Splits view creation into two steps. The base LoadView inflates the layout, then the subclass's
 * onCreatePullToRefreshListView picks the pull-to-refresh widget out of it, and the result is
 * stored in mListView. setLastUpdatedLabel stamps the current date and time on the loading header.
 * It also hides the empty view, so the empty view does not cover the list while a pull is running.
 */
package com.syvotix.cfph;

import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.syvotix.cfph.model.BaseStatus;
import com.syvotix.cfph.model.IListEntity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.holoeverywhere.LayoutInflater;

public abstract class PullToRefreshBaseFragment<T extends IListEntity<K>, K extends BaseStatus, V extends PullToRefreshBase<? extends AbsListView>> extends HoloListViewFragment<T, K, V> {

	@Override
	public View LoadView(LayoutInflater inflater, ViewGroup container, int layout) {
		View convertView = super.LoadView(inflater, container, layout);
		// Must come after super.LoadView, because the widget is found inside the view that call
		// returns.
		mListView = onCreatePullToRefreshListView(inflater, convertView);
		return convertView;
	}
	
	public abstract V onCreatePullToRefreshListView(LayoutInflater inflater, View convertView);

	public void setLastUpdatedLabel(PullToRefreshBase<?> refreshView) {
		// 显示最后更新的时间
		String label = DateUtils.formatDateTime(
				this.getActivity(),
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		
		// Detaching the empty view stops the list from showing it again until a load fails or
		// comes back empty.
		if (emptyView != null) {
			emptyView.setVisibility(View.GONE);
			((AbsListView) mListView.getRefreshableView()).setEmptyView(null);
		}
	}

	/**
	 * 获取mListView
	 */
	public final V getPullToRefreshListView() {
		return mListView;
	}

}
