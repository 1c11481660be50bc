/*
 * Looks up the pull-to-refresh list and its empty view in the inflated layout and attaches the
 * shared adapter to the list. Pull-down reloads from page 1 and pull-up asks for the next page.
 * Both go through onLoadData with the saved params and URL, so they share mPageIndex with the
 * success and failure handlers.
 */
package com.syvotix.cfph;

import android.view.View;

import com.syvotix.cfph.model.BaseStatus;
import com.syvotix.cfph.model.IListEntity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.ListView;

public abstract class ListViewBaseFragment<T extends IListEntity<K>, K extends BaseStatus> extends PullToRefreshBaseFragment<T, K, PullToRefreshListView> {
	@Override
	public PullToRefreshListView onCreatePullToRefreshListView(
			LayoutInflater inflater, View convertView) {
		mListView = (PullToRefreshListView) convertView.findViewById(R.id.id_pull_listview);
		emptyView = convertView.findViewById(R.id.listview_empty);
       
        ((PullToRefreshListView) mListView).setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Update the LastUpdatedLabel
                setLastUpdatedLabel(refreshView);
                // Resetting to page 1 makes the request use offset 0 and makes a failure clear the
                // list.
                mPageIndex = 1;
                onLoadData(mParams, mApiUrl);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Update the LastUpdatedLabel
                setLastUpdatedLabel(refreshView);
                // The index is raised before the request; onHttpFailure lowers it again if this
                // page fails.
                mPageIndex++;
                onLoadData(mParams, mApiUrl);
            }
        });
        
        MainApp.PullListView_AddSound(((PullToRefreshListView) mListView));
        ((PullToRefreshListView)mListView).setAdapter(getAdapter());
		return (PullToRefreshListView) mListView;
	}
}
