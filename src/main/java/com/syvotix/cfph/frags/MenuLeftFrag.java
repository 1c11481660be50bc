/*
 * Shows the current user's profile panel with its menu entries, and updates it from bus events.
 * Fragment_Load registers the fragment with EventBus, and onDestroy unregisters it. LoadView binds
 * aqClient to the inflated view, fills in the name and avatar through setTitle, and wires the
 * click handlers. A DataChangeEvent addressed to this class's hashCode with the message
 * PushMsgArrived puts a badge on one of two icons. An ImageUploadEvent with target 1010 saves the
 * uploaded file as the user's headerImage. Most entries need a logged-in user and otherwise open
 * the login screen; each entry starts LeftMenuAct with the name of the fragment class to show.
 */
package com.syvotix.cfph.frags;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;
import com.syvotix.cfph.R;
import com.syvotix.cfph.act.LeftMenuAct;
import com.syvotix.cfph.comm.LocalCookie;
import com.syvotix.cfph.library.HoloBaseFragment;
import com.syvotix.cfph.library.events.DataChangeEvent;
import com.syvotix.cfph.library.events.ImageUploadEvent;
import com.syvotix.cfph.library.model.BaseStatus;
import com.syvotix.cfph.library.util.AppUtil;
import com.syvotix.cfph.library.util.LogUtil;
import com.syvotix.cfph.library.util.ToastUtil;

import de.greenrobot.event.EventBus;

import org.holoeverywhere.LayoutInflater;

public class MenuLeftFrag extends HoloBaseFragment<BaseStatus> {

    /**
     * Badge targets for push types 3 and 1, assigned in LoadView.
     */
    ImageView guanzhuIco;
    ImageView orderIco;

    @Override
    protected void Fragment_Load() {
        mTitle = "我的资料";
        // This registration is paired with the unregister in onDestroy; without it neither onEvent
        // method runs.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @SuppressWarnings("rawtypes")
    public void onEvent(DataChangeEvent dataEvent) {
        // Only events whose Target equals this class's hashCode are handled, which is how
        // MainTabFrag addresses push updates for this panel.
        if (dataEvent != null && dataEvent.Target == this.getClass().hashCode()) {
            if (dataEvent.Result != null
                    && dataEvent.Result.getMessage() != null) {
                if (dataEvent.Result.getMessage().equals("PushMsgArrived")) {
                    // Code carries the push message type: 1 marks the order entry and 3 marks the
                    // guanzhu entry, each with a badge count of 1; other codes are ignored.
                    if (dataEvent.Result.getCode() == 1) {
                        super.ShwoBageView(1, orderIco);
                    } else if (dataEvent.Result.getCode() == 3) {
                        super.ShwoBageView(1, guanzhuIco);
                    }
                }
            }
        }
    }

    public void onEvent(ImageUploadEvent event) {
        // 1010 is the code that the avatar click below passes to showPhotoDialog; events with any
        // other target are left alone.
        if (event != null && event.Target == 1010) {
            // A nonzero ErrorCode means the upload failed; the code is shown to the user and
            // nothing is saved.
            if (event.ErrorCode != 0) {
                ToastUtil.showMessage("对不起，头像上传失败！错误码(" + event.ErrorCode
                        + ")");
            } else if (getCurrentUser() != null) {
                // The uploaded AVFile goes into the headerImage field that setTitle reads back.
                getCurrentUser().put("headerImage", event.UpFile);
                getCurrentUser().saveInBackground(new SaveCallback() {

                    @Override
                    public void done(AVException e) {
                        if (e != null) {
                            LogUtil.e("AVException ================>" + e);
                            ToastUtil.showMessage("对不起，头像保存失败！错误码("
                                    + e.getCode() + ")");
                        } else {
                            // After a successful save, the saved user is set again as the current
                            // user, with true passed, before the avatar is redrawn from a 200 by
                            // 200 thumbnail.
                            AVUser.changeCurrentUser(getCurrentUser(), true);
                            String headurl = event.UpFile.getThumbnailUrl(true,
                                    200, 200);
                            mImageLoader.loadCircleImage(headurl, aqClient
                                    .id(R.id.user_headimg).getImageView());
                            // The same event is posted again with FirstPageFrag's hashCode as its
                            // target, so a handler addressed to that class receives it.
                            event.Target = FirstPageFrag.class.hashCode();
                            EventBus.getDefault().post(event);
                        }
                    }
                });
            } else {
                ToastUtil.showMessage("请登录后再修改头像！");
            }
        }
    }

    @Override
    public void setTitle() {

        super.setTitle();
        // 初始化用户资料
        aqClient.id(R.id.txt_user_name).text("您还未登录");
        aqClient.id(R.id.user_headimg).getImageView()
                .setImageResource(R.drawable.loading_img_people);

        if (getCurrentUser() != null) {
            AVFile file = getCurrentUser().getAVFile("headerImage");
            LogUtil.e("headurl ================>" + file);
            if (file != null) {
                String headurl = file.getThumbnailUrl(true, 200, 200);
                LogUtil.e("headurl ================>" + headurl);
                mImageLoader.loadCircleImage(headurl, aqClient
                        .id(R.id.user_headimg).getImageView());
            }
            // The name falls back to the mobile number and is replaced by chineseName when the
            // user has that key.
            String name = getCurrentUser().getMobilePhoneNumber();
            if (getCurrentUser().containsKey("chineseName")) {
                name = getCurrentUser().getString("chineseName");
            }
            aqClient.id(R.id.txt_user_name).text(name);
        }

    }

    @Override
    public View LoadView(LayoutInflater inflater, ViewGroup container,
            int layout) {
        convertView = super.LoadView(inflater, container, R.layout.user_info);
        // aqClient must be bound to this view before setTitle and the id lookups below run,
        // because they all go through it.
        aqClient.recycle(convertView);
        setTitle();
        guanzhuIco = aqClient.id(R.id.user_guanzhu_ico).getImageView();
        orderIco = aqClient.id(R.id.user_order_ico).getImageView();
        // Without a user the avatar opens the login screen; with one it opens the photo dialog
        // with 1010, the target that onEvent(ImageUploadEvent) checks.
        aqClient.id(R.id.user_headimg)
                .clicked(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (getCurrentUser() == null) {
                            LocalCookie.showLogin(getActivity());
                            return;
                        }
                        mToastUtil.showPhotoDialog(convertView, 2, 1010);
                    }
                });
        aqClient.id(R.id.txt_user_name)
                .clicked(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (getCurrentUser() == null) {
                            LocalCookie.showLogin(getActivity());
                            return;
                        }
                        // Screens from this menu open in LeftMenuAct, which gets the fragment
                        // class in ClassName plus the IsFromLeftMenu marker; MainTabFrag builds
                        // the same bundle for pushes.
                        Bundle bundle = new Bundle();
                        bundle.putString("ClassName",
                                UserEditFrag.class.getName());
                        bundle.putString("IsFromLeftMenu", "IsFromLeftMenu");
                        ToastUtil.startActivity(getActivity(),
                                LeftMenuAct.class, bundle);
                    }
                });

        findViewById(R.id.user_guanzhu).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (getCurrentUser() == null) {
                            LocalCookie.showLogin(getActivity());
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("ClassName",
                                LoverMyListFrag.class.getName());
                        bundle.putString("IsFromLeftMenu", "IsFromLeftMenu");
                        ToastUtil.startActivity(getActivity(),
                                LeftMenuAct.class, bundle);
                    }
                });

        findViewById(R.id.user_order).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (getCurrentUser() == null) {
                            LocalCookie.showLogin(getActivity());
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("ClassName", TabFragment.class.getName());
                        bundle.putString("IsFromLeftMenu", "IsFromLeftMenu");
                        ToastUtil.startActivity(getActivity(),
                                LeftMenuAct.class, bundle);
                    }
                });

        findViewById(R.id.user_coupon).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (getCurrentUser() == null) {
                            LocalCookie.showLogin(getActivity());
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("ClassName",
                                CouponListFrag.class.getName());
                        bundle.putString("IsFromLeftMenu", "IsFromLeftMenu");
                        ToastUtil.startActivity(getActivity(),
                                LeftMenuAct.class, bundle);
                    }
                });

        // Feedback and settings open without a login check.
        findViewById(R.id.user_Feedback).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("ClassName",
                                FeedbackFrag.class.getName());
                        bundle.putString("IsFromLeftMenu", "IsFromLeftMenu");
                        ToastUtil.startActivity(getActivity(),
                                LeftMenuAct.class, bundle);
                    }
                });

        findViewById(R.id.user_setting).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("ClassName",
                                SysSettingFrag.class.getName());
                        bundle.putString("IsFromLeftMenu", "IsFromLeftMenu");
                        ToastUtil.startActivity(getActivity(),
                                LeftMenuAct.class, bundle);
                    }
                });

        findViewById(R.id.sys_call_txt).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The number to call is taken from the view's tag, so sys_call_txt must
                        // carry that tag.
                        AppUtil.callPhone(getActivity(), view.getTag()
                                .toString());
                    }
                });

        return convertView;
    }
}
