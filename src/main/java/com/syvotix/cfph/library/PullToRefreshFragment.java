package com.syvotix.cfph.library;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.syvotix.cfph.library.events.DataChangeEvent;
import com.syvotix.cfph.library.model.BaseStatus;

import de.greenrobot.event.EventBus;

import org.holoeverywhere.LayoutInflater;

/**
 * Base fragment of the pull-to-refresh lists: onLoadData starts a refresh of the list, whose pull
 * handler then requests the page; each answer ends the refresh. Reacts to DataChangeEvents aimed at
 * its class.
 */
public abstract class PullToRefreshFragment<T extends BaseStatus, V extends PullToRefreshBase<?>>
		extends HoloBaseFragment<T> {
	protected V mListView;
	protected int mLayout_View_item;
	protected int ihashCode = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered for the whole fragment lifetime, not only while its view exists.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public View LoadView(LayoutInflater inflater, ViewGroup container, int layout) {
		View convertView = super.LoadView(inflater, container, layout);
		// Null when the layout has no id_data_empty view.
		mDataEmptyView = (ImageView) convertView.findViewById(R.id.id_data_empty);
		// mListView is filled only after the base view is inflated, because subclasses look it up
		// inside convertView.
		mListView = onCreatePullToRefreshListView(inflater, convertView);
		return convertView;
	}

	public abstract V onCreatePullToRefreshListView(LayoutInflater inflater, View convertView);

	/**
	 * Stamps the header with the current date and time in abbreviated form.
	 */
	public void setLastUpdatedLabel(PullToRefreshBase<?> refreshView) {
		// 显示最后更新的时间
		String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	public V getPullToRefreshListView() {
		return mListView;
	}

	/**
	 * Loads the first page as a pull-down does. PullToRefresh's setRefreshing only shows the
	 * header; it calls no refresh listener.
	 */
	@Override
	public void onLoadData() {
		RefreshList(true);
		// Reset before the base load runs, so the load starts from page 1.
		mPageIndex = 1;
		super.onLoadData();
	}

	/**
	 * True shows the refreshing state, which starts a load; false ends the refresh.
	 */
	protected void RefreshList(boolean directLoad) {
		if (directLoad) {
			// Posted, so the list changes only after the current call has returned.
			handler.post(new Runnable() {
				@Override
				public void run() {
					// False shows the refreshing header without scrolling the list to it.
					mListView.setRefreshing(false);
				}
			});
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					mListView.onRefreshComplete();
				}
			});
		}
	}

	@Override
	public void onHttpSuccess(T entity) {
		super.onHttpSuccess(entity);
		// The list only exists once LoadView has run. Without it there is no refresh to end and no
		// empty state to show.
		if (mListView != null) {
			RefreshList(false);
			onDataEmpty(entity);
		}
	}

	@Override
	public void onHttpFailure(Exception e) {
		super.onHttpFailure(e);
		if (mListView != null)
			RefreshList(false);
	}

	public void onEvent(DataChangeEvent dataEvent) {
		// Events are routed by the hash of the concrete class, so only fragments of exactly that
		// class react.
		if (dataEvent != null && dataEvent.Target == getClass().hashCode()) {
			isDataRefresh = true;
			isDataLoad = false;
			if (dataEvent.Result != null && "PushMsgArrived".equals(dataEvent.Result.getMessage())) {
				// A pushed message reloads from the first page. Other matching events only mark
				// the data as stale, so the next resume reloads it.
				onLoadData();
			}
		}
	}
}
