/*
 * Keeps an adapter's items and loads them page by page. Page 1 replaces the contents, later pages
 * append, and reloading the page last loaded first removes that page's earlier items. A caller-set
 * total sits beside the item count. Subclasses supply getView and read items through getItem or
 * getList.
 */
package com.syvotix.cfph.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

// //////////////////////////////////////////////////////////////////////////
// Adapter视图数据基础类
//
// //////////////////////////////////////////////////////////////////////////
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	/**
	 * Caller-supplied total, separate from getCount: putData(tenItems, 1, 35) gives a getCount of
	 * 10 and a getTotal of 35.
	 */
	private int mTotal;
	private List<T> mList;
	/**
	 * Copy of the last page passed in, with its page number kept in currentIndex (-1 before any
	 * load), used to undo that page when it is loaded again.
	 */
	private List<T> mLastList;
	private int currentIndex = -1;

	public MyBaseAdapter() {
		mList = new ArrayList<T>();
	}

	public List<T> getList() {
		return mList;
	}
	public int getTotal() {
		return mTotal;
	}

	public void Remove(T t) {

		if (mList != null) {
			mList.remove(t);
			mTotal--;
		}
		notifyDataSetChanged();
	}

	public void ResetAdapter() {
		clear();
		notifyDataSetChanged();
	}

	/**
	 * Swaps in a new ArrayList after emptying the old one, so a list taken earlier from getList
	 * ends up empty and detached; it does not notify.
	 */
	void clear() {
		if (mList != null) {
			mList.clear();
			mList = null;
		}
		mList = new ArrayList<T>();
		mTotal = 0;
	}

	public void AddData(T bean) {
		if (mList != null) {
			mList.add(bean);
			mTotal++;
		}
		notifyDataSetChanged();
	}

	public void putData(List<T> list) {
		putData(list, list.size());
	}
	public void putData(List<T> list, int total) {
		putData(list, 1, total);
	}

	public void putData(List<T> list, int pageIndex, int total) {

		if (total == 0) {
			ResetAdapter();
		} else {
			// A total smaller than the page is raised to the page size, so 12 items with a total
			// of 5 store a total of 12.
			if (list != null && list.size() > 0
					&& total < list.size()) {
				total = list.size();
			}

			if (pageIndex == 1) {
				clear();
			} else if (currentIndex == pageIndex && mLastList != null
					&& mLastList.size() > 0 && mList != null
					&& mList.size() > 0) {
				// On a reload of the same page, each earlier item is removed by equals, so loading
				// page 2 as [c, d] twice leaves one c and one d.
				for (T t : mLastList) {
					mList.remove(t);
				}
				mLastList.clear();
				mLastList = null;
			}
			currentIndex = pageIndex;
			// This keeps a copy of the caller's list, so a later reload of the same page leaves
			// the caller-owned list as it is.
			mLastList = list == null ? null : new ArrayList<T>(list);
			mTotal = total;
			if (mLastList != null && mLastList.size() > 0) {
				mList.addAll(mLastList);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Same paging as putData, but the page is inserted at the front, and the total is stored as
	 * given with no zero reset or adjustment.
	 */
	public void putReverseData(ArrayList<T> list, int pageIndex, int total) {
		if (pageIndex == 1) {
			clear();
		} else if (currentIndex == pageIndex && mLastList != null
				&& mLastList.size() > 0 && mList != null && mList.size() > 0) {
			for (T t : mLastList) {
				mList.remove(t);
			}
			mLastList.clear();
			mLastList = null;
		}
		currentIndex = pageIndex;
		mLastList = list == null ? null : new ArrayList<T>(list);
		mTotal = total;
		if (mLastList != null && mLastList.size() > 0) {
			mList.addAll(0, mLastList);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
