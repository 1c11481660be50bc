/*
 * Holds adapter rows as a paged list. putData appends a page, or replaces everything on page 1,
 * and putReverseData prepends a page. If the same page index arrives twice in a row, that page's
 * earlier items are removed first. mTotal records the caller's total, and only Remove and AddData
 * adjust it, by one each; getCount ignores it and uses the list size.
 */
package com.syvotix.cfph.library.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class MyBaseAdapter<T> extends BaseAdapter {
	private List<T> mList;
	private int mTotal;
	private List<T> mLastList;
	/**
	 * Page index of the last putData or putReverseData call; -1 means none yet, so the first call
	 * never counts as a repeat.
	 */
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
		// A total of 0 empties the adapter, whatever the given list holds.
		if (total == 0) {
			ResetAdapter();
		} else {
			if (pageIndex == 1) {
				clear();
			} else if (currentIndex == pageIndex) {
				if (mLastList != null && mLastList.size() > 0) {
					if (mList != null && mList.size() > 0) {
						for (T t : mLastList) {
							mList.remove(t);
						}
						mLastList.clear();
						mLastList = null;
					}
				}
			}
			currentIndex = pageIndex;
			// Keeps a copy of the caller's list, so a later reload of this page can take these
			// items out again without clearing the caller's list.
			mLastList = list == null ? null : new ArrayList<T>(list);
			mTotal = total;
			if (mLastList != null && mLastList.size() > 0)
				mList.addAll(mLastList);
			notifyDataSetChanged();
		}
	}

	/**
	 * Unlike putData, a zero total does not reset the adapter, and the new items go to the front
	 * of the list.
	 */
	public void putReverseData(ArrayList<T> list, int pageIndex, int total) {
		if (pageIndex == 1) {
			clear();
		} else if (currentIndex == pageIndex) {
			if (mLastList != null && mLastList.size() > 0) {
				if (mList != null && mList.size() > 0) {
					for (T t : mLastList) {
						mList.remove(t);
					}
					mLastList.clear();
					mLastList = null;
				}
			}
		}
		currentIndex = pageIndex;
		mLastList = list == null ? null : new ArrayList<T>(list);
		mTotal = total;
		if (mLastList != null && mLastList.size() > 0)
			mList.addAll(0, mLastList);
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
