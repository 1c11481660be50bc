/*
 * Runs a sign-in screen that takes a phone number and an SMS code. LoadView binds the fields and
 * lets two text watchers gate the buttons: an 11-character account enables the code request, and a
 * code of six or more characters enables login. A code request calls the cloud SDK and, on
 * success, starts a 60-second countdown kept in a static counter, so it survives the fragment.
 * Login runs signUpOrLoginByMobilePhoneInBackground, whose callback SignUpBack saves the phone,
 * subscribes to push, broadcasts the login and closes the screen; PostBackExt does the same for
 * results from the base class.
 */
package com.syvotix.cfph.frags;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.PushService;
import com.avos.avoscloud.RequestMobileCodeCallback;
import com.syvotix.cfph.R;
import com.syvotix.cfph.act.MainAct;
import com.syvotix.cfph.comm.LocalCookie;
import com.syvotix.cfph.http.HttpUrl;
import com.syvotix.cfph.library.Constants;
import com.syvotix.cfph.library.HoloBaseFragment;
import com.syvotix.cfph.library.frags.WebViewFrag;
import com.syvotix.cfph.library.model.AVUserBean;
import com.syvotix.cfph.library.util.AppUtil;
import com.syvotix.cfph.library.util.LocalStorage;
import com.syvotix.cfph.library.util.LogUtil;
import com.syvotix.cfph.library.util.StringUtil;
import com.syvotix.cfph.library.util.ToastUtil;
import com.syvotix.cfph.model.LoginInfo;

import org.holoeverywhere.LayoutInflater;

/**
 * 登录注册
 */
public class loginFrag extends HoloBaseFragment<LoginInfo> {


    private Button mbtnlogin;

    private EditText mAccount;
    private Button mbtnReget;
    private EditText mtxtVcode;

    /**
     * Countdown state: -1 means idle and a value above 0 means seconds left. Being static, every
     * instance of this screen reads and writes the same value.
     */
    private static int mLastSecends = -1;

    /**
     * Each run shows the seconds left, decrements and reposts itself 1000 ms later. At 0 it
     * re-enables the button and resets the counter to -1. Starting from 60, the label runs 60 down
     * to 1 over about a minute, and the sixty-first run restores it.
     */
    private Runnable waitForSms = new Runnable() {

        @Override
        public void run() {
            // The button is still null before LoadView has bound it, so the tick does nothing.
            if (mbtnReget==null) {
                return;
            }
            if (mLastSecends > 0)
            {
                mbtnReget.setText("重新获取("+mLastSecends+")");
                mbtnReget.setEnabled(false);
                mLastSecends--;
                handler.postDelayed(waitForSms, 1000);
            }else {
                mbtnReget.setEnabled(true);
                mbtnReget.setText("获取验证码");
                mLastSecends = -1;
            }

        }
    };


    /**
     * Sets the title, and shows an alert when the caller passed a "msgShow" argument.
     */
    @Override
    protected void Fragment_Load() {
        mTitle = getString(R.string.user_login);
        if (getArguments() != null && getArguments().containsKey("msgShow")) {
            Alert(getArguments().getString("msgShow"));
        }
    }


    @Override
    public void setTitle() {
        if (mTitleBar != null) {
            mTitleBar.setTitle(R.string.user_login);
            mTitleBar.setLeftButton(R.drawable.closex, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

    }

    @Override
    public View LoadView(LayoutInflater inflater, ViewGroup container,
            int layout) {
        // Always inflates R.layout.login, whatever layout id is passed in.
        View v = super.LoadView(inflater, container,R.layout.login);

        mAccount =  (EditText)v.findViewById(R.id.id_user_account);
        mtxtVcode = (EditText)v.findViewById(R.id.txtVcode);
        mbtnlogin = (Button) v.findViewById(R.id.btn_login);
        mbtnReget = (Button) v.findViewById(R.id.btnRegetVcode);

        mbtnlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCommitAction();
            }
        });
        // Both buttons start disabled; only the watchers below turn them on.
        mbtnlogin.setEnabled(false);
        mbtnReget.setEnabled(false);

        mAccount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only 11 characters counts as a full number. While a countdown runs (mLastSecends
                // of 1 or more), the request button stays off, so retyping the number cannot cut
                // the wait short. Any other length turns off both buttons.
                if (s.length()==11)
                {
                    if (mLastSecends<1)
                        mbtnReget.setEnabled(true);
                }else {
                    mbtnReget.setEnabled(false);
                    mbtnlogin.setEnabled(false);
                }

            }
        });


        mtxtVcode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // More than five means six or more: "12345" keeps login off and "123456" turns it
                // on. The account length is not checked here, so doCommitAction validates again.
                if (s.length()>5)
                {
                    mbtnlogin.setEnabled(true);
                }else {
                    mbtnlogin.setEnabled(false);
                }

            }
        });

        mbtnReget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = mAccount.getText().toString().trim();

                // Same checks as doCommitAction, so no request is sent for an empty or badly
                // formed number.
                if (StringUtil.isEmpty(phone))
                {
                    ToastUtil.showMessage(R.string.login_phone);
                    return;
                }

                if (!StringUtil.checkPhoneNumber(phone))
                {
                    ToastUtil.showMessage(R.string.account_error);
                    return;
                }

                // Disabled before the request, so repeated taps cannot send several codes. On
                // failure it is re-enabled below; on success the countdown controls it.
                mbtnReget.setEnabled(false);
                AVOSCloud.requestSMSCodeInBackground(phone, new RequestMobileCodeCallback() {

                    @Override
                    public void done(AVException e) {
                        if (e == null) {
                            // 发送验证码成功
                            ToastUtil.showMessage(R.string.vcodesend_success);
                            // Posting at once rather than delayed makes the first tick show 60
                            // straight away.
                            mLastSecends=60;
                            handler.post(waitForSms);
                        } else {
                            mbtnReget.setEnabled(true);
                            // 发送验证码失败
                            LogUtil.e(e.toString());
                            ToastUtil.showMessage("验证码发送失败，"+e.getLocalizedMessage());
                        }
                    }
                });
            }
        });

        v.findViewById(R.id.set_phxy).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("_title" , getString(R.string.fp_txt_phxy));
                // Opens the agreement page in WebViewFrag, which reads the "_title" and "_url"
                // keys.
                bundle.putString("_url" , HttpUrl.GetDetailInfo("5544af16e4b03fd8342eb2d3"));
                showFragment(WebViewFrag.class, bundle);
            }
        });

        // The phone saved by the last successful login fills the field. setText fires the account
        // watcher, so a saved 11-character number enables the request button at once.
        String userPhone = LocalCookie.getLoginPhone();
        if (!StringUtil.isEmpty(userPhone))
        {
            mAccount.setText(userPhone);
        }
        // A countdown still running from an earlier login screen goes on with this one's button.
        if (mLastSecends > 0)
            handler.post(waitForSms);

        // setFillAfter keeps each view where its animation ends instead of jumping back.
        Animation anim =  AnimationUtils.loadAnimation(getActivity(), R.anim.login_anim);
        anim.setFillAfter(true);
        v.findViewById(R.id.id_login_pln).startAnimation(anim);

        anim=  AnimationUtils.loadAnimation(getActivity(), R.anim.login_top_anim);
        anim.setFillAfter(true);
        v.findViewById(R.id.id_login_top).startAnimation(anim);

        return v;
    }

    /**
     * Hides the keyboard, then checks for an empty phone, a malformed phone and an empty code, in
     * that order. Each failed check shows a toast and returns with the fields still editable.
     */
    private void doCommitAction() {
        AppUtil.hideSoftInput(getActivity());
        //1.数据格式验证
        String phone = mAccount.getText().toString().trim();
        String smsCode = mtxtVcode.getText().toString().trim();
        if (StringUtil.isEmpty(phone))
        {
            ToastUtil.showMessage(R.string.login_phone);
            return;
        }

        if (!StringUtil.checkPhoneNumber(phone))
        {
            ToastUtil.showMessage(R.string.account_error);
            return;
        }
        if (StringUtil.isEmpty(smsCode)) {
            ToastUtil.showMessage(R.string.input_vcode);
            return;
        }

        // All three controls stay locked until SignUpBack or onHttpFailure unlocks them.
        mAccount.setEnabled(false);
        mtxtVcode.setEnabled(false);
        mbtnlogin.setEnabled(false);

        // A single call signs up a new number or logs in a known one; the result goes to
        // SignUpBack.
        AVUser.signUpOrLoginByMobilePhoneInBackground(phone, smsCode, new LogInCallback<AVUser>() {
            @Override
            public void done(AVUser user, AVException e) {
                SignUpBack(user,e);
            }
        });



    }

    /** Stops this screen's countdown ticks; a later login screen takes the countdown over. */
    @Override
    public void onDestroy() {
        handler.removeCallbacks(waitForSms);
        super.onDestroy();
    }

    /**
     * Unlocks the inputs locked by doCommitAction before the base class handles the error.
     */
    @Override
    public void onHttpFailure(Exception ex) {
        mAccount.setEnabled(true);
        mtxtVcode.setEnabled(true);
        mbtnlogin.setEnabled(true);
        super.onHttpFailure(ex);
    }

    /**
     * Success needs a non-null user and no exception.
     */
    void SignUpBack(AVUser avuser,AVException e)
    {
        if (avuser!=null && e==null)
        {
            LogUtil.e(this.getClass().getSimpleName(), "SignUpBack ======>");


            // Cleared first, so a user without a recommender keeps an empty value. The fetch below
            // fills it asynchronously, which can happen after this screen has closed.
            LocalStorage.setCookie("user_recommend_phone", "");
            if (avuser.containsKey("user_recommend_re") && avuser.getAVObject("user_recommend_re")!=null)
            {
                AVObject obj = avuser.getAVObject("user_recommend_re");
                obj.fetchIfNeededInBackground("phone",new GetCallback<AVObject>() {
                    @Override
                    public void done(AVObject user_recommend,AVException error) {
                        if (user_recommend!=null)
                        {
                            String phone = user_recommend.getString("phone");
                            LocalStorage.setCookie("user_recommend_phone", phone);
                        }
                    }
                });
            }


            // This is the value LoadView uses later to prefill the account field.
            LocalCookie.setLoginPhone(avuser.getMobilePhoneNumber());
            // The application context, as the user may have left this screen before the answer.
            PushService.subscribe(AppUtil.getAppContext(), avuser.getObjectId(), MainAct.class);
            // Saves the device installation so the push subscription above reaches the server.
            AVInstallation.getCurrentInstallation().saveInBackground();

            // Sent through the application context, so listeners hear it even after this screen
            // has gone.
            Intent i = new Intent(Constants.ACTION_USER_LOGIN);
            i.putExtra("isLogIn", true);
            AppUtil.getAppContext().sendBroadcast(i);

            onBackPressed();
        }
        else {
            // Only the exception path re-enables the login button. With a null user and no
            // exception, the button stays off until the code field is edited and its watcher turns
            // it back on.
            if (e!=null)
            {
                LogUtil.e("SignUpBack ======>", e.toString()+e.getCode());
                mbtnlogin.setEnabled(true);
                ToastUtil.showMessage(e.getLocalizedMessage());
            }

            mAccount.setEnabled(true);
            mtxtVcode.setEnabled(true);

        }

    }

    /**
     * Handles a result delivered through the base class. The object is cast to AVUserBean, and
     * getState() decides success.
     */
    @Override
    protected void PostBackExt(Object o, int requestCode) {
        AVUserBean avuser = (AVUserBean)o;
        if (avuser!=null && avuser.getState())
        {
            LogUtil.e(this.getClass().getSimpleName(), "PostBackExt ======>");
            LocalStorage.setCookie("user_recommend_phone", "");
            if (avuser.containsKey("user_recommend_re") && avuser.getAVObject("user_recommend_re")!=null)
            {
                AVObject obj = avuser.getAVObject("user_recommend_re");
                obj.fetchIfNeededInBackground("phone",new GetCallback<AVObject>() {
                    @Override
                    public void done(AVObject user_recommend,AVException error) {
                        if (user_recommend!=null)
                        {
                            String phone = user_recommend.getString("phone");
                            LocalStorage.setCookie("user_recommend_phone", phone);
                        }
                    }
                });
            }


            // This path makes the bean the SDK's current user, which SignUpBack gets from the SDK
            // login call itself.
            AVUser.changeCurrentUser(avuser, true);
            LocalCookie.setLoginPhone(avuser.getMobilePhoneNumber());
            PushService.subscribe(AppUtil.getAppContext(), avuser.getObjectId(), MainAct.class);
            AVInstallation.getCurrentInstallation().saveInBackground();

            Intent i = new Intent(Constants.ACTION_USER_LOGIN);
            i.putExtra("isLogIn", true);
            AppUtil.getAppContext().sendBroadcast(i);

            onBackPressed();
        }
        else
        {	if (avuser!=null)
            {
                mbtnlogin.setEnabled(true);
                // Code 1 shows the login-failure message; any other code shows the network error.
                if (avuser.getCode()==1)
                {
                    ToastUtil.showMessage(R.string.login_fail_tips);
                }else {
                    ToastUtil.showMessage(R.string.network_error);
                }
            }

            mAccount.setEnabled(true);
            mtxtVcode.setEnabled(true);
        }
    }
}
