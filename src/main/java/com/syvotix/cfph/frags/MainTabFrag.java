/*
 * Hosts a three-tab bottom bar and relays push messages to the rest of the app. LoadView fills the
 * tab class list with Reload and clicks the first button. Each button's tag indexes mTabs, and the
 * matching fragment is shown through mToastUtil inside this fragment's child fragment manager. A
 * push arrives either as a broadcast while the app runs or as a msgEntity argument read in
 * onResume. Both paths go through onPushMsgArrived, which opens a screen in LeftMenuAct, switches
 * tabs, shows a badge, or posts a DataChangeEvent keyed by the target class's hashCode.
 * Fragment_Load registers the receiver and publishes this instance in LocalCookie.mainTab, and
 * onDestroy undoes both.
 */
package com.syvotix.cfph.frags;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.syvotix.cfph.R;
import com.syvotix.cfph.act.LeftMenuAct;
import com.syvotix.cfph.comm.LocalCookie;
import com.syvotix.cfph.library.Constants;
import com.syvotix.cfph.library.HoloBaseFragment;
import com.syvotix.cfph.library.events.DataChangeEvent;
import com.syvotix.cfph.library.model.BaseStatus;
import com.syvotix.cfph.library.model.PushMsgBean;
import com.syvotix.cfph.library.util.LogUtil;
import com.syvotix.cfph.library.util.ScreenUtils;
import com.syvotix.cfph.library.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;

import org.holoeverywhere.LayoutInflater;

@SuppressWarnings("rawtypes")
public class MainTabFrag extends HoloBaseFragment<BaseStatus> {

    Button firstBtn;
    Button secendBtn;
    Button threeBtn;
    ImageView threeBtn_ico;
    /**
     * Tab fragment classes in button order; positions 0, 1 and 2 match the cases of ShowTabBar.
     */
    private ArrayList<Class<? extends HoloBaseFragment<?>>> mTabs = new ArrayList<Class<? extends HoloBaseFragment<?>>>();
    /**
     * Index of the last chosen tab, or -1 before any tab click; onResume skips restoring a tab
     * while it is -1.
     */
    int mCurrentIndex = -1;
    Button mLastClickBtn;

    private PushMsgArrivedReceiver pushReceiver;

    @Override
    public void Fragment_Load() {
        mIsFirstShow = true;
        // Registering only when no receiver exists keeps repeated loads from adding a second
        // receiver; onDestroy unregisters it and sets it back to null.
        if (pushReceiver == null) {
            pushReceiver = new PushMsgArrivedReceiver();
            getActivity().registerReceiver(pushReceiver,
                    new IntentFilter(Constants.ACTION_PUSH_ARRIVED));
        }
        // Exposes this instance through LocalCookie.mainTab until onDestroy.
        LocalCookie.mainTab = this;
        // Tab fragments are swapped through this helper, which gets the child fragment manager and
        // both container ids, so the tabs live inside this fragment.
        mToastUtil = new ToastUtil(getSupportActivity(),
                getChildFragmentManager(), R.id.main_content, R.id.tab_content);
    }

    @Override
    public View LoadView(LayoutInflater inflater, ViewGroup container,
            int layout) {
        View v = super.LoadView(inflater, container, R.layout.main_tabs);
        firstBtn = (Button) v.findViewById(R.id.tabBtn1);
        secendBtn = (Button) v.findViewById(R.id.tabBtn2);
        threeBtn = (Button) v.findViewById(R.id.tabBtn3);

        firstBtn.setOnClickListener(TabBtnOnClick);
        secendBtn.setOnClickListener(TabBtnOnClick);
        threeBtn.setOnClickListener(TabBtnOnClick);
        threeBtn_ico = (ImageView) v.findViewById(R.id.tabBtn3_ico);
        threeBtn_ico.setVisibility(View.GONE);

        // Index 1 of getCompoundDrawables is the top drawable; its bounds are fixed at 30 by 25 dp
        // and it is set back with setCompoundDrawables, which keeps those bounds, so all three
        // icons get the same size.
        Drawable topimg = firstBtn.getCompoundDrawables()[1];
        topimg.setBounds(0, 0, ScreenUtils.dip2px(30), ScreenUtils.dip2px(25));
        firstBtn.setCompoundDrawables(null, topimg, null, null);

        topimg = secendBtn.getCompoundDrawables()[1];
        topimg.setBounds(0, 0, ScreenUtils.dip2px(30), ScreenUtils.dip2px(25));
        secendBtn.setCompoundDrawables(null, topimg, null, null);

        topimg = threeBtn.getCompoundDrawables()[1];
        topimg.setBounds(0, 0, ScreenUtils.dip2px(30), ScreenUtils.dip2px(25));
        threeBtn.setCompoundDrawables(null, topimg, null, null);

        // Reload must run before the click, because the click handler resolves the tab class
        // through getItem, which returns null on an empty list, and then nothing is shown.
        Reload();
        firstBtn.performClick();
        return v;
    }

    /**
     * Selects a tab by simulating a tap, so the selection state, mCurrentIndex and the shown
     * fragment update as for a user tap; 0 to 2 map to the three buttons and any other index does
     * nothing.
     */
    public void ShowTabBar(int index) {
        Button b = null;
        switch (index) {
        case 0:
            b = firstBtn;
            break;
        case 1:
            b = secendBtn;
            break;
        case 2:
            b = threeBtn;
            break;
        default:
            break;
        }
        if (b != null) {
            b.performClick();
        }
    }

    @Override
    public void onDestroy() {
        if (pushReceiver != null) {
            getActivity().unregisterReceiver(pushReceiver);
            pushReceiver = null;
        }
        // Empties mTabs, so getItem returns null from here on.
        ClearAll();
        // A destroyed tab host is no longer exposed; the caller checks for null.
        if (LocalCookie.mainTab == this)
            LocalCookie.mainTab = null;
        super.onDestroy();
    }

    /**
     * @param isOpen
     *            true为本App在后台时，用户点击消息打开App
     */
    void onPushMsgArrived(Bundle bundle, boolean isOpen) {
        if (bundle.containsKey("msgEntity")) {
            Serializable obj = bundle.getSerializable("msgEntity");
            if (isOpen) {
                // 避免重复处理同一条消息
                bundle.remove("msgEntity");
            }
            LogUtil.e(getClass().getSimpleName(),
                    "==============>onPushMsgArrived");
            if (obj != null) {
                PushMsgBean bean = (PushMsgBean) obj;
                if (isOpen) {
                    Bundle b = new Bundle();
                    String classNameStr = "";
                    b.putString("IsFromLeftMenu", "IsFromLeftMenu");
                    // Type 1 opens TabFragment and type 3 opens LoverMyListFrag inside
                    // LeftMenuAct; type 2 only switches to the third tab and shows its badge icon;
                    // any other type starts LeftMenuAct with an empty ClassName.
                    switch (bean.getMt()) {
                    case 1:
                        classNameStr = TabFragment.class.getName();
                        break;
                    case 2:
                        ShowTabBar(2);
                        threeBtn_ico.setVisibility(View.VISIBLE);
                        return;
                    case 3:
                        classNameStr = LoverMyListFrag.class.getName();
                        break;

                    default:
                        break;
                    }
                    b.putString("ClassName", classNameStr);

                    LogUtil.e(getClass().getSimpleName(),
                            "==============>onPushMsgArrived classNameStr "
                                    + classNameStr);

                    ToastUtil.startActivity(getActivity(), LeftMenuAct.class,
                            b);
                } else {
                    // While the app is running, the type is forwarded as the result code with the
                    // message PushMsgArrived; MenuLeftFrag checks for that message and turns code
                    // 1 into a badge on orderIco and code 3 into one on guanzhuIco.
                    BaseStatus result = new BaseStatus();
                    result.setMessage("PushMsgArrived");
                    result.setCode(bean.getMt());
                    switch (bean.getMt()) {
                    case 1:
                    case 3:
                        // The title bar's new-message marker is shown only while the first tab is
                        // current.
                        if (mCurrentIndex > -1 && mCurrentIndex == 0
                                && mTitleBar != null) {
                            mTitleBar.setNewMsgShow(true);
                        }
                        // Events are addressed by the receiving class's hashCode, and each
                        // subscriber compares that with its own class's hashCode.
                        EventBus.getDefault().post(
                                new DataChangeEvent(MenuLeftFrag.class
                                        .hashCode(), result));
                        break;
                    case 2:
                        threeBtn_ico.setVisibility(View.VISIBLE);
                        EventBus.getDefault().post(
                                new DataChangeEvent(WeiboListFrag.class
                                        .hashCode(), result));
                        break;
                    default:
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the tab chosen before the pause: an attached fragment only refreshes its title,
        // a detached one is shown again, and a missing one makes the first tab current.
        if (mCurrentIndex > -1) {

            Class<?> classz = getItem(mCurrentIndex);
            // Looks the fragment up under the tag "tab_" followed by its class name.
            HoloBaseFragment<?> frm = (HoloBaseFragment<?>) mToastUtil
                    .findFragmentByTag("tab_" + classz.getName());
            if (frm != null) {
                if (frm.isAdded()) {
                    frm.setTitle();
                } else {
                    mToastUtil.showTabFrag(frm.getClass(), null);
                }
            } else {
                firstBtn.performClick();
            }
        }
        Bundle bundle = getArguments();
        // A push opened while the app was in the background arrives as an argument;
        // onPushMsgArrived removes msgEntity from it, so later resumes skip this branch.
        if (bundle != null && bundle.containsKey("msgEntity")) {
            LogUtil.e(getClass().getSimpleName(),
                    "onResume==============>onPushMsgArrived");
            onPushMsgArrived(bundle, true);
        }
    }

    private View.OnClickListener TabBtnOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View btn) {
            // Views without a tag are ignored; the tag, parsed as an integer, indexes mTabs, so a
            // tag of 2 selects WeiboListFrag.
            if (btn != null && btn.getTag() != null) {
                if (btn.getId() == R.id.tabBtn3) {
                    // Opening the third tab clears the badge icon that push type 2 shows.
                    threeBtn_ico.setVisibility(View.GONE);
                }
                // Only one button stays selected: the previous one is deselected before the new
                // one is marked.
                if (mLastClickBtn != null) {
                    mLastClickBtn.setSelected(false);
                }
                Button b = (Button) btn;
                b.setSelected(true);
                mLastClickBtn = b;
                mCurrentIndex = Integer.parseInt(btn.getTag().toString());
                Class<? extends HoloBaseFragment<?>> classz = getItem(mCurrentIndex);
                if (classz != null) {
                    mToastUtil.showTabFrag(classz, null);
                }
            }
        }
    };

    public void ClearAll() {
        if (mTabs != null) {
            mTabs.clear();
        }
    }

    void Reload() {
        mTabs.clear();
        // This test always comes right after a clear, so the three classes are added on every
        // call, in the order the tab indexes use.
        if (mTabs.size() < 1) {
            mTabs.add(FirstPageFrag.class);
            mTabs.add(CareListFrag.class);
            mTabs.add(WeiboListFrag.class);
        }
    }

    /**
     * Returns null when mTabs is empty; otherwise position must be from 0 to size minus 1.
     */
    private Class<? extends HoloBaseFragment<?>> getItem(int position) {
        return (mTabs != null && mTabs.size() > 0) ? mTabs.get(position) : null;
    }

    /**
     * Handles broadcasts for Constants.ACTION_PUSH_ARRIVED while it is registered, and passes
     * isOpen false so the message updates badges and events instead of opening a screen.
     */
    class PushMsgArrivedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("msgEntity")) {
                onPushMsgArrived(intent.getExtras(), false);
            }
        }
    }
}
