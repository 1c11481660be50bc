/*
 * Every subclass gets scrollview_title as its main layout, placed inside its scroll container, and
 * reloads when an EventBus DataChangeEvent names its class.
 */
package com.syvotix.cfph.library;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syvotix.cfph.library.events.DataChangeEvent;
import com.syvotix.cfph.library.model.BaseStatus;

import de.greenrobot.event.EventBus;

import org.holoeverywhere.LayoutInflater;

/**
 * Base fragment of the screens whose content (mLayout_View_item) scrolls under the title, with an
 * image for empty data. Reacts to DataChangeEvents aimed at its class.
 */
public abstract class ScrollViewBaseFragment<T extends BaseStatus> extends HoloBaseFragment<T> {
	protected int mLayout_View_item;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This overwrites any main layout a subclass chose, and it is set before the base onCreate
		// runs.
		mLayout_View_main = R.layout.scrollview_title;
		super.onCreate(savedInstanceState);
		// Registration lasts from onCreate to onDestroy, so events arrive even while the view is
		// gone.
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
		mDataEmptyView = (ImageView) convertView.findViewById(R.id.id_data_empty);
		ViewGroup content = (ViewGroup) convertView.findViewById(R.id.id_scroll_content);
		// The subclass must set mLayout_View_item before LoadView runs; the item layout is
		// inflated unattached, then added to the scroll content.
		content.addView(inflater.inflate(mLayout_View_item, content, false));
		return convertView;
	}

	public void onEvent(DataChangeEvent dataEvent) {
		// The match is on the runtime class's hashCode, and unlike the list base, every match
		// reloads at once.
		if (dataEvent != null && dataEvent.Target == getClass().hashCode()) {
			isDataRefresh = true;
			onLoadData();
		}
	}
}
