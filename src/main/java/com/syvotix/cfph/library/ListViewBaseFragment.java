/*
 * List fragment that loads paged responses into a MyBaseAdapter and drives a pull-to-refresh list
 * from them. Pulling down resets to page 1 and pulling up moves to the next page, and onLoadData
 * turns the page into offset and limit parameters. A reply's rows are put into the adapter before
 * the base handling runs. RefreshList then allows pull-up only while fewer rows are loaded than
 * the reported total.
 */
package com.syvotix.cfph.library;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.syvotix.cfph.library.adapter.MyBaseAdapter;
import com.syvotix.cfph.library.model.BaseStatus;
import com.syvotix.cfph.library.model.IListEntity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Map;

import org.holoeverywhere.LayoutInflater;
import android.widget.ListView;

/**
 * 所有ListView基类的Fragment
 */
public abstract class ListViewBaseFragment<T extends IListEntity<K>, K extends BaseStatus>
		extends PullToRefreshFragment<T, PullToRefreshListView> {
	protected MyBaseAdapter<K> mAdapter;
	/**
	 * Hides the base mEntityBean; getItemView sets it to the item being drawn.
	 */
	protected K mEntityBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, because that call inflates mLayout_View_main.
		mLayout_View_main = R.layout.listview_title;
		super.onCreate(savedInstanceState);

	}

	@Override
	public PullToRefreshListView onCreatePullToRefreshListView(
			LayoutInflater inflater, View convertView) {
		// The layout must contain id_pull_listview.
		mListView = (PullToRefreshListView) convertView
				.findViewById(R.id.id_pull_listview);
		mListView.setAdapter(getAdapter());
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				setLastUpdatedLabel(refreshView);
				// Removes the empty view during a pull-down so that it is not shown while page 1
				// reloads.
				mListView.getRefreshableView().setEmptyView(null);
				mPageIndex = 1;
				onLoadData(mParams, mApiUrl);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				setLastUpdatedLabel(refreshView);
				mPageIndex++;
				onLoadData(mParams, mApiUrl);
			}

		});
		MainApp.PullListView_AddSound(mListView);
		return mListView;
	}

	/**
	 * Created lazily; each getView call is passed to getItemView.
	 */
	protected MyBaseAdapter<K> getAdapter() {
		if (mAdapter == null) {
			mAdapter = new MyBaseAdapter<K>() {

				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					return getItemView(position, convertView, parent);
				}
			};
		}
		return mAdapter;

	}

	@Override
	public void onHttpFailure(Exception arg0) {
		// A failure on page 1 leaves no rows.
		if (mPageIndex == 1)
			getAdapter().ResetAdapter();
		// Undoes the page advance from a failed pull-up, so the next pull asks for the same page
		// again; the rows already loaded stay.
		if (mPageIndex > 1)
			mPageIndex--;
		if (emptyView != null) {
			getPullToRefreshListView().setEmptyView(emptyView);
		}

		super.onHttpFailure(arg0);
	}

	@Override
	public void onHttpSuccess(T listBean) {
		// Rows go in with the page number and the reported total; a false state or a null reply
		// empties the adapter.
		if (null != listBean) {
			if (listBean.getState()) {
				getAdapter().putData(listBean.getRows(), mPageIndex,
						listBean.getTotal());
			} else {
				getAdapter().ResetAdapter();
			}
		} else {
			getAdapter().ResetAdapter();
		}
		super.onHttpSuccess(listBean);
		// Rows are dropped only after the base handling, so LoadUI still sees them.
		if (null != listBean && listBean.getState() && listBean.getRows() != null) {
			listBean.getRows().clear();
			listBean.setRows(null);
		}
		
	}

	@Override
	protected void RefreshList(boolean open) {
		// true shows the refresh indicator. false ends it and sets the mode: with 15 of 40 rows
		// loaded both pulls stay on, and with 40 of 40 only pull-down remains.
		if (open)
			handler.post(new Runnable() {
				@Override
				public void run() {
					mListView.setRefreshing(false);
				}
			});
		else
			handler.post(new Runnable() {
				@Override
				public void run() {
					mListView.onRefreshComplete();
					if (getAdapter().getCount() < getAdapter().getTotal()) {
						mListView.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}
			});
	}
	@Override
	protected void onDataEmpty(T listBean) {
		// The image is hidden first and shown again only when mShowEmpty is set and the adapter's
		// total is below 1.
		if (mDataEmptyImgId != -1 && mDataEmptyView != null) {
			mDataEmptyView.setVisibility(View.GONE);
			if (mShowEmpty && getAdapter().getTotal() < 1) {
				super.onDataEmpty(null);
				getPullToRefreshListView().setEmptyView(mDataEmptyView);
			}
		}
	}

	protected View getItemView(int position, View convertView, ViewGroup parent) {
		// Nothing is bound when the total is below 1, and items whose state is false get an
		// inflated but unbound view.
		if (mAdapter != null && mAdapter.getTotal() >= 1){
			mEntityBean = mAdapter.getItem(position);
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						mLayout_View_item, parent, false);
			}
			if (mEntityBean.getState()) {
				aqClient.recycle(convertView);
				convertView = BindItemView(position, convertView, parent);
			}
		}
		return convertView;
	}

	/**
	 * 修改子元素的控件属性
	 * 
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return
	 */
	protected View BindItemView(int position, View convertView, ViewGroup parent) {
		// By default the view is returned unchanged.
		return convertView;
	}

	@Override
	public void onLoadData(Map<String, Object> params, String apiUrl,boolean isRefresh, long expire) {
		// Page 3 with size 15 gives offset 30 and limit 15. The values are written into the passed
		// map, which is usually mParams.
		params.put("offset", (mPageIndex - 1) * mPageSize);
		params.put("limit", mPageSize);
		super.onLoadData(params, apiUrl, isRefresh, expire);
	}

}
