/*
 * Lists the cities available to the user and marks the currently selected one. onLoadData replaces
 * the base network load by filling the adapter locally, and LoadView adds a titled header above
 * the list. Tapping a city stores it in Constants and cookies, and posts a DataChangeEvent tagged
 * with CareListFrag's class hash code. It then goes back.
 */
package com.syvotix.cfph.frags;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvotix.cfph.R;
import com.syvotix.cfph.comm.LocalCookie;
import com.syvotix.cfph.library.Constants;
import com.syvotix.cfph.library.ListViewBaseFragment;
import com.syvotix.cfph.library.events.DataChangeEvent;
import com.syvotix.cfph.library.model.BaseStatus;
import com.syvotix.cfph.library.model.CityBean;
import com.syvotix.cfph.library.model.IListEntity;
import com.syvotix.cfph.library.util.LocalStorage;

import java.util.ArrayList;
import java.util.Map;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.LinearLayout;

import de.greenrobot.event.EventBus;

public class CityListFrag extends ListViewBaseFragment<IListEntity<CityBean>, CityBean> {
    @Override
    protected void Fragment_Load() {
        mTitle = getString(R.string.choosecity);
        mLayout_View_item = R.layout.filter_item;
    }

    /**
     * Header container added to the list once; later InitHead calls reuse it and rebuild its
     * content.
     */
    LinearLayout headTop;

    void InitHead() {
        // The first call creates the container and adds it as a list header; later calls clear its
        // children so the title is not added twice.
        if (headTop == null) {
            headTop = new LinearLayout(getActivity());
            headTop.setBackgroundColor(getResources().getColor(
                    R.color.white));
            headTop.setOrientation(LinearLayout.VERTICAL);
            mListView.getRefreshableView().addHeaderView(headTop);
        } else {
            headTop.removeAllViews();
        }
        // LayoutParams margins are in pixels, so the 10s are not scaled for screen density.
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = 10;
        params.topMargin = 10;
        params.leftMargin = 10;
        TextView tv1 = new TextView(getActivity());
        tv1.setBackgroundColor(getResources().getColor(R.color.white));
        tv1.setText("城市列表");
        tv1.setTextColor(getResources().getColor(R.color.txtcolor_666));
        headTop.addView(tv1, params);
    }

    @Override
    public View LoadView(LayoutInflater inflater, ViewGroup container, int layout) {
        View v = super.LoadView(inflater, container, layout);
        InitHead();
        return v;
    }

    @Override
    public void onLoadData(Map<String, Object> params, String apiUrl) {
        // the city list comes from the cached login info, not from the server
        getAdapter().ResetAdapter();
        if (LocalCookie.getLoginInfo() != null) {
            ArrayList<CityBean> CityList = LocalCookie.getLoginInfo().getCityList();
            if (CityList != null && CityList.size() > 0)
                getAdapter().putData(CityList);
        }
        RefreshList(false);

    }

    @Override
    public View BindItemView(int position, View itemView, ViewGroup parent) {
        final CityBean bean = mEntityBean;
        TextView name = (TextView) itemView.findViewById(R.id.filter_name);
        TextView yuan = (TextView) itemView.findViewById(R.id.filter_ischeck);
        name.setText(bean.getCityName());
        yuan.setVisibility(View.GONE);
        // The check mark is hidden first because rows are reused, then shown only on the row whose
        // ID equals Constants.CityId.
        if (bean.getID().equals(Constants.CityId)) {
            yuan.setVisibility(View.VISIBLE);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both constants and cookies are written; CareListFrag falls back to the "cityId"
                // cookie whenever the constant is empty.
                Constants.CityId = bean.getID();
                Constants.CityName = bean.getCityName();
                LocalStorage.setCookie("cityId", Constants.CityId);
                LocalStorage.setCookie("cityName", Constants.CityName);
                // The event is tagged with CareListFrag's class hash code and carries an empty
                // BaseStatus, so it only signals that the city changed.
                EventBus.getDefault().post(new DataChangeEvent(CareListFrag.class.hashCode(), new BaseStatus()));
                onBackPressed();
            }
        });
        return itemView;
    }


}
