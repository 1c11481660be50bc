/*
 * Abstract base for a paged list fragment: it requests one page at a time from the server, hands
 * each page's rows to a lazily created adapter, and draws rows through the getItemView and
 * BindItemView hooks. onLoadData adds offset and limit from mPageIndex. onHttpSuccess or
 * onHttpFailure then updates the adapter and the empty views. RefreshList switches the
 * pull-to-refresh mode by comparing the adapter's count with the server total. The fragment
 * registers on the EventBus in onCreate and unregisters in onDestroy, and a matching
 * DataChangeEvent reloads from page 1.
 */
package com.syvotix.cfph;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.syvotix.cfph.adapter.MyBaseAdapter;
import com.syvotix.cfph.events.DataChangeEvent;
import com.syvotix.cfph.model.BaseStatus;
import com.syvotix.cfph.model.IListEntity;
import com.syvotix.cfph.util.LogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Map;

public abstract class HoloListViewFragment<T extends IListEntity<K>, K extends BaseStatus, V extends PullToRefreshBase<? extends AbsListView>>
        extends HoloBaseFragment<T> {

    protected int ihashCode = 0;
    /**
     * Layout resource that getItemView inflates for a row when the list passes no recycled view.
     */
    protected int mLayout_View_item;


    protected MyBaseAdapter<K> mAdapter;
    /**
     * Row that getItemView fetched most recently; every call overwrites it, so it only holds the
     * row being drawn at that moment.
     */
    protected K mEntityBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Main layout is chosen after the base onCreate has run.
        this.mLayout_View_main = R.layout.listview_title;
        // Registering here lets onEvent receive posted DataChangeEvents until onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
    }

    /**
     * Builds the adapter once and reuses it. Its getView forwards to getItemView, so subclasses
     * bind rows by overriding BindItemView.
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
    public void onDestroy() {
        // Unregisters so the bus no longer delivers events to the destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEvent(DataChangeEvent dataEvent) {
        // Targets are matched by the hash of the runtime class, so an event reaches every live
        // instance of that class and no other fragment.
        if (dataEvent != null && dataEvent.Target == this.getClass().hashCode()) {
            this.isDataRefresh = true;
            this.isDataLoad = false;
            // Any matching event sets the flags, but only a result whose message is exactly
            // "PushMsgArrived" reloads from page 1.
            if (dataEvent.Result != null && dataEvent.Result.getMessage() != null && dataEvent.Result.getMessage().equals("PushMsgArrived")) {
                this.mPageIndex = 1;
                this.onLoadData(mParams, mApiUrl);
            }
        }
    }

    @Override
    public void onHttpFailure(Exception exception) {
        dismissWaitingDialog();
        // A failed first page empties the list; a failed later page keeps the rows already shown.
        if (mPageIndex == 1) getAdapter().ResetAdapter();

        mListView.onRefreshComplete();
        // Rolls the page index back after a failed page, so the next pull-up asks for the same
        // page again; the rows already loaded stay.
        if (mPageIndex > 1) mPageIndex--;
        // The empty view is shown only if the subclass found one in its layout.
        if (emptyView != null) {
            ((AbsListView) mListView.getRefreshableView()).setEmptyView(emptyView);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empty view taken from the layout by subclasses; setLastUpdatedLabel hides it again when a
     * new pull starts.
     */
    View emptyView = null;

    @Override
    public void onHttpSuccess(T listBean) {
        dismissWaitingDialog();
        try {
            // A null result, or one whose getState is false, clears the adapter instead of adding
            // rows.
            if (listBean != null && listBean.getState()) {
                // The server total passed here is later compared with the adapter count in
                // RefreshList to decide whether pull-up stays enabled.
                getAdapter().putData(listBean.getRows(), mPageIndex, listBean.getTotal());
                listBean.getRows().clear();
                listBean.setRows(null);
            } else {
                getAdapter().ResetAdapter();
            }
        } catch (Exception ex) {
            LogUtil.d("ShareListViewFragment", getClass().getSimpleName() + " JSONException:" + ex.toString());
            // An exception while adding rows is handled like a network failure, including the page
            // rollback, and the return skips the refresh below.
            onHttpFailure(ex);
            return;
        }
        if (mListView != null) {
            RefreshList(false);
            // The empty-data image is used only when an image id other than -1 and a view for it
            // are set.
            if (mDataEmptyImgId != -1 && mDataEmptyView != null) {
                onDataEmpty();
            }
        }
    }

    /**
     * Always hides the overlay first, then shows it again only when mShowEmpty is set and the
     * adapter total is below 1.
     */
    void onDataEmpty() {
        //空数据，在列表上显示一个图层
        mDataEmptyView.setVisibility(View.GONE);
        if (mShowEmpty && getAdapter().getTotal() < 1) {
            // The old drawing-cache bitmap is recycled before the image is swapped, so its memory
            // is freed.
            Bitmap previousbitmap = mDataEmptyView.getDrawingCache();
            if (previousbitmap != null && !previousbitmap.isRecycled())
                previousbitmap.recycle();
            //断开所有的图片
            mDataEmptyView.setImageDrawable(null);
            //加载数据为Empty的图片
            mDataEmptyView.setImageResource(mDataEmptyImgId);
            mDataEmptyView.setVisibility(View.VISIBLE);
            ((AbsListView) mListView.getRefreshableView()).setEmptyView(mDataEmptyView);
        }
    }

    protected View getItemView(int position, View itemView, ViewGroup parent) {
        // With no rows the incoming view is returned unbound; a row whose getState is false gets
        // an inflated but unbound view.
        if (mAdapter != null && mAdapter.getTotal() >= 1) {
            // Position indexes the adapter's current rows; the row is stored in mEntityBean for
            // the bind step.
            mEntityBean = mAdapter.getItem(position);
            if (itemView == null) {
                itemView = getLayoutInflater().inflate(mLayout_View_item, parent, false);
            }
            if (mEntityBean.getState()) {
                aqClient.recycle(itemView);
                itemView = BindItemView(position, itemView, parent);
            }
        }
        return itemView;
    }

    /**
     * Default binding returns the view unchanged; subclasses override it to fill in a row.
     */
    protected View BindItemView(int position, View itemView, ViewGroup parent) {
        return itemView;
    }

    protected void updateMsgAsync(ArrayList<K> dataList) {
    }


    @Override
    public void onLoadData() {
        // Shows the refreshing header; the false argument asks the widget not to scroll to it.
        RefreshList(true);
    }

    protected void RefreshList(boolean directLoad) {
        // Both branches post to the handler, so the widget is changed in a later message rather
        // than inside the current call.
        if (directLoad) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mListView.setRefreshing(false);
                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mListView.onRefreshComplete();
                    // Example: 20 rows shown of a total of 45 gives BOTH, so pull-up can fetch the
                    // next page; 45 of 45 allows pull-down only.
                    if (getAdapter().getCount() < getAdapter().getTotal())
                        mListView.setMode(PullToRefreshBase.Mode.BOTH);
                    else
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            });
        }
    }

    @Override
    public void onLoadData(Map<String, Object> params, String apiUrl,
    		boolean isRefresh, long expire) {
    	// Offset counts from the 1-based page: page 3 with a page size of 20 gives offset 40 and
    	// limit 20; page 1 gives offset 0.
    	params.put("offset", (mPageIndex - 1) * mPageSize);
    	params.put("limit", mPageSize);
    	super.onLoadData(params, apiUrl, isRefresh, expire);
    }

}
