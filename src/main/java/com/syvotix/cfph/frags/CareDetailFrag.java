/*
 * Shows a detail page for either a caregiver or a product, where the user picks a price plan, a
 * start time and either an end time or a quantity, an address, a coupon and a payment channel,
 * then submits an order and may go on to online payment. Fragment_Load builds the pickers,
 * restores the saved address and registers with EventBus. LoadView binds the summary views and the
 * plan selector, onLoadData fills the detail request, and LoadUI fills the page from the reply and
 * wires every button. Each picker, plan or coupon change runs chooseCoupon, which recomputes the
 * quantity and totals that doCommitAction later sends. PostBack handles the order reply and
 * PostBackExt the payment-token reply that PostBack requests.
 */
package com.syvotix.cfph.frags;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvotix.cfph.R;
import com.syvotix.cfph.act.LeftMenuAct;
import com.syvotix.cfph.comm.LocalCookie;
import com.syvotix.cfph.http.HttpUrl;
import com.syvotix.cfph.library.Constants;
import com.syvotix.cfph.library.HoloBaseFragment;
import com.syvotix.cfph.library.act.ImageViewsAct;
import com.syvotix.cfph.library.dialog.MyPopupWindow;
import com.syvotix.cfph.library.events.DataChangeEvent;
import com.syvotix.cfph.library.frags.WebViewFrag;
import com.syvotix.cfph.library.model.BaseStatus;
import com.syvotix.cfph.library.model.CareBean;
import com.syvotix.cfph.library.model.LoverBean;
import com.syvotix.cfph.library.model.PriceBean;
import com.syvotix.cfph.library.model.ProductBean;
import com.syvotix.cfph.library.util.AppUtil;
import com.syvotix.cfph.library.util.LocalStorage;
import com.syvotix.cfph.library.util.NetUtils;
import com.syvotix.cfph.library.util.ScreenUtils;
import com.syvotix.cfph.library.util.StringUtil;
import com.syvotix.cfph.library.util.TimeUtil;
import com.syvotix.cfph.library.util.ToastUtil;
import com.syvotix.cfph.library.view.TimePicker;
import com.syvotix.cfph.model.CareDetailBean;
import com.syvotix.cfph.model.CouponBean;
import com.syvotix.cfph.view.PriceSelect;
import com.syvotix.cfph.view.PriceSelect.OnCheckChangeListener;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.holoeverywhere.LayoutInflater;

/**
 * 护理师详情
 * 
 */
public class CareDetailFrag extends HoloBaseFragment<CareDetailBean> {

    /**
     * One third of the screen width, set in Fragment_Load; in product mode it is both the header
     * height and the left margin of the header text.
     */
    int mHeight;

    @Override
    protected void Fragment_Load() {
        mTitle = getString(R.string.hulishidetail);
        mLayout_View_main = R.layout.care_detail;
        mHeight = ScreenUtils.getScreenWidth() / 3;
        // The three pickers are told apart by the type passed here: 1 is start time, 2 is end
        // time, 3 is quantity. The OK listener switches on the same value to choose which text
        // view gets the selection.
        if (timePop == null) {
            timePicker = new TimePicker(getSupportActivity(), 1);
            timePickerEnd = new TimePicker(getSupportActivity(), 2);
            numberPicker = new TimePicker(getSupportActivity(), 3);
            timePop = new MyPopupWindow(getActivity());

            timePop.setmPopupOkListener(new OnClickListener() {
                @Override
                public void onClick(View subView) {
                    if (subView != null && subView instanceof TimePicker) {
                        TimePicker picker = (TimePicker) subView;
                        switch (picker.getDaytype()) {
                            case 1:
                                //开始时间
                                if (tvTimeStart != null) {
                                    tvTimeStart.setText(picker.getSelectValue());
                                }
                                break;
                            case 2:
                                //结束时间
                                if (tvTimeEnd != null) {
                                    tvTimeEnd.setText(picker.getSelectValue());
                                }
                                break;

                            case 3:
                                //数量
                                if (tvNumber != null) {
                                    tvNumber.setText(picker.getSelectValue());
                                }
                                break;

                            default:
                                break;
                        }
                        // Recalculates with doCheck false, so no toast appears while the user is
                        // still filling in the form.
                        chooseCoupon(false);
                    }
                }
            });
        }

        // An address saved by an earlier choice under "order_Lover"; when present, LoadUI does not
        // replace it with the server's default lover.
        LoverBean lb = (LoverBean) LocalStorage.getObject("order_Lover");
        if (lb != null) {
            defaultLoverId = lb.getId();
            defaultLoverAddr = lb.getAddr();
        }

        mApiUrl = HttpUrl.getCareDetail;
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("productId")) {
                mProductId = bundle.getString("productId");
            }
        }

        if (StringUtil.isEmpty(mProductId)) {
            mProductId = Constants.ProductId;
        }
        mainFrmCode = CareListFrag.class.hashCode();

        // Paired with the unregister in onDestroy; while registered, onEvent receives the address
        // and coupon picked on the list screens.
        EventBus.getDefault().register(this);
    }

    /**
     * Binds the summary text views and the plan selector once the base class has inflated the
     * layout; LoadUI and chooseCoupon use these references without null checks.
     */
    @Override
    public View LoadView(LayoutInflater inflater, ViewGroup container, int layout) {
        View v = super.LoadView(inflater, container, layout);
        tvPrice = aqClient.id(R.id.c_priceDiscount).getTextView();
        tvPriceDay = aqClient.id(R.id.c_priceDay).getTextView();
        tbtnDayType = (PriceSelect) aqClient.id(R.id.c_dayswitch).getView();
        tvTimeStart = aqClient.id(R.id.c_timestartTxt).getTextView();
        tvTimeEnd = aqClient.id(R.id.c_timeEndTxt).getTextView();
        tvNumber = aqClient.id(R.id.c_numberTxt).getTextView();
        tvTotalCash = aqClient.id(R.id.c_totalCash).getTextView();

        // Choosing a plan sets the mode: types 2 and 3 are date ranges that need an end time, and
        // any other type is counted by quantity. The plan's amount, unit name and name feed the
        // totals and the order parameters.
        tbtnDayType.setOnCheckChangeListener(new OnCheckChangeListener() {
            @Override
            public void onCheckChange(TextView view, int index, PriceBean bean) {
                mDaytype = bean.getType();
                if (mDaytype == 2 || mDaytype == 3) {
                    aqClient.id(R.id.c_timeEndBtn).visible();
                    aqClient.id(R.id.c_numberBtn).gone();
                } else {
                    aqClient.id(R.id.c_timeEndBtn).gone();
                    aqClient.id(R.id.c_numberBtn).visible();
                }

                mPrice = bean.getAmount();
                mPriceName = bean.getUnitPriceName();
                mProductName = bean.getName();

                chooseCoupon(false);
            }
        });
        return v;
    }

    @Override
    public void onLoadData(Map<String, Object> params, String apiUrl) {
        params.put("registerId", LocalCookie.getUserID());
        params.put("productId", mProductId);
        // 护理师详细
        if (!StringUtil.isEmpty(mKeyID)) {
            params.put("careId", mKeyID);
        }
        super.onLoadData(params, apiUrl);
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown so no further event reaches this fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * A non-null care bean selects caregiver mode: avatar, rating, comments, certificates and
     * intro. Otherwise product mode shows the product header, name, description and image. Both
     * modes then share the plan list, picker buttons, totals, address, coupon and payment rows.
     */
    @Override
    protected void LoadUI(final CareDetailBean detailbean) {
        final CareBean bean = detailbean.getCare();
        // The server's default lover is used and persisted only when Fragment_Load restored no
        // address.
        if (StringUtil.isEmpty(defaultLoverId) && detailbean.getDefaultLover() != null) {
            LocalStorage.saveObject(detailbean.getDefaultLover(), "order_Lover");
            defaultLoverId = detailbean.getDefaultLover().getId();
            defaultLoverAddr = detailbean.getDefaultLover().getAddr();
        }

        ArrayList<PriceBean> pList;
        if (bean != null) {
            aqClient.id(R.id.c_head_care).visible();
            aqClient.id(R.id.c_head_product).gone();
            aqClient.id(R.id.c_commentsbar).visible();
            aqClient.id(R.id.c_dayswitch).visible();

            // 头像,注意性别
            int defaultHead = R.drawable.c_head_female;
            // The placeholder avatar is the female one unless sex is exactly "男"; getSex() must
            // not be null here.
            if (bean.getSex().equals("男")) {
                defaultHead = R.drawable.c_head_male;
            }
            mImageLoader.loadCircleImage(bean.getHeaderImage(), aqClient.id(R.id.c_head_img).getImageView(), defaultHead);

            // name
            aqClient.id(R.id.c_name).text(bean.getName());
            aqClient.id(R.id.c_commentsNum).text("(" + bean.getCommentsNumber() + ")");

            // rating
            mImageLoader.loadImage(R.drawable.icon_star_red, aqClient.id(R.id.c_star1).getImageView());
            mImageLoader.loadImage(R.drawable.icon_star_red, aqClient.id(R.id.c_star2).getImageView());
            mImageLoader.loadImage(R.drawable.icon_star_red, aqClient.id(R.id.c_star3).getImageView());
            mImageLoader.loadImage(R.drawable.icon_star_red, aqClient.id(R.id.c_star4).getImageView());
            mImageLoader.loadImage(R.drawable.icon_star_red, aqClient.id(R.id.c_star5).getImageView());

            // All five stars were set red just above; a rate from 0 to 4 then grays every star
            // after it, so rate 3 grays stars 4 and 5. Rate 5, or any value outside 0 to 5, leaves
            // all five red.
            if (bean.getCommentsRate() > -1 && bean.getCommentsRate() < 6) {
                switch (bean.getCommentsRate()) {
                    case 0:
                        mImageLoader.loadImage(R.drawable.icon_star_gray, aqClient.id(R.id.c_star1).getImageView());
                        mImageLoader.loadImage(R.drawable.icon_star_gray, aqClient.id(R.id.c_star2).getImageView());
                        mImageLoader.loadImage(R.drawable.icon_star_gray, aqClient.id(R.id.c_star3).getImageView());
                        mImageLoader.loadImage(R.drawable.icon_star_gray, aqClient.id(R.id.c_star4).getImageView());
                        mImageLoader.loadImage(R.drawable.icon_star_gray, aqClient.id(R.id.c_star5).getImageView());
                        break;
                    case 1:
                        mImageLoader.loadImage(R.drawable.icon_star_gray, aqClient.id(R.id.c_star2).getImageView());
                        mImageLoader.loadImage(R.drawable.icon_star_gray, aqClient.id(R.id.c_star3).getImageView());
                        mImageLoader.loadImage(R.drawable.icon_star_gray, aqClient.id(R.id.c_star4).getImageView());
                        mImageLoader.loadImage(R.drawable.icon_star_gray, aqClient.id(R.id.c_star5).getImageView());
                        break;
                    case 2:
                        mImageLoader.loadImage(R.drawable.icon_star_gray, aqClient.id(R.id.c_star3).getImageView());
                        mImageLoader.loadImage(R.drawable.icon_star_gray, aqClient.id(R.id.c_star4).getImageView());
                        mImageLoader.loadImage(R.drawable.icon_star_gray, aqClient.id(R.id.c_star5).getImageView());
                        break;
                    case 3:
                        mImageLoader.loadImage(R.drawable.icon_star_gray, aqClient.id(R.id.c_star4).getImageView());
                        mImageLoader.loadImage(R.drawable.icon_star_gray, aqClient.id(R.id.c_star5).getImageView());
                        break;
                    case 4:
                        mImageLoader.loadImage(R.drawable.icon_star_gray, aqClient.id(R.id.c_star5).getImageView());
                        break;
                    default:
                        break;
                }
            }

            aqClient.id(R.id.c_commentsbar).clicked(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The comment list opens only when there are comments and the user is logged
                    // in; it is keyed by the caregiver id.
                    if (bean.getCommentsNumber() > 0) {
                        if (getCurrentUser() == null) {
                            LocalCookie.showLogin(getActivity());
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("_id", bean.getId());
                            showFragment(CareCommListFrag.class, bundle);
                        }
                    } else {
                        ToastUtil.showMessage("目前还没有人给TA评价哦！");
                    }
                }
            });

            // 提交
            if (bean.getWorkStatus() == 0) {
                // Only workStatus 0 gets a submit handler; any other status relabels the button on
                // a grey background and this call gives it no click action.
                aqClient.id(R.id.c_submit).clicked(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        doCommitAction();
                    }
                });
            } else {
                aqClient.id(R.id.c_submit).text("服务中").backgroundColor(getResources().getColor(R.color.login_grey));
            }

            // 其他
            aqClient.id(R.id.c_birthPlace).text(bean.getBirthPlace());
            aqClient.id(R.id.c_age).text(bean.getAge() + "岁");
            aqClient.id(R.id.c_careage).text("护龄 " + bean.getCareAge() + "年");

            // 简介,全文
            final String strDetailIntro = bean.getDetailIntro();

            // Hidden first so a caregiver without certificates shows no button; when certificates
            // exist, the button opens the image browser with their list.
            aqClient.id(R.id.c_certbtn).gone();
            if (bean.getCertList() != null && bean.getCertList().size() > 0) {

                aqClient.id(R.id.c_certbtn).visible().clicked(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent i = new Intent();
                        i.setClass(getActivity(), ImageViewsAct.class);
                        i.putExtra("image_browse_from_bbs", true);
                        i.putStringArrayListExtra("image_browse_extras", bean.getCertList());
                        startActivity(i);
                    }
                });
            }

            // prices
            pList = bean.getPriceList();
            final TextView tv = aqClient.id(R.id.c_content).getTextView();
            tv.setText(strDetailIntro);
            final View btnall = aqClient.id(R.id.c_view_all).getView();
            btnall.setVisibility(View.GONE);

            // The line count is only known after the text is laid out, so the check is posted.
            // More than four lines collapses the text to four and reveals the toggle.
            tv.post(new Runnable() {
                @Override
                public void run() {
                    if (tv.getLineCount() > 4) {
                        tv.setMaxLines(4);
                        btnall.setVisibility(View.VISIBLE);
                        btnall.setOnClickListener(new AllBtnClick(tv));
                    }
                }
            });
        } else {
            // 产品
            mProduct = detailbean.getProduct();
            // Product mode: mProduct becomes non-null here, which later lets the address row open
            // the lover list even without a lover id.
            pList = mProduct.getPriceList();
            ViewGroup.LayoutParams ly = aqClient.id(R.id.c_head_product).getView().getLayoutParams();
            ly.height = mHeight;
            RelativeLayout.LayoutParams txtly = (RelativeLayout.LayoutParams) aqClient.id(R.id.pln).getView().getLayoutParams();
            txtly.leftMargin = mHeight;

            aqClient.id(R.id.c_head_care).gone();
            aqClient.id(R.id.c_head_product).visible();
            aqClient.id(R.id.c_commentsbar).gone();

            aqClient.id(R.id.product_name).text(mProduct.getProductName());
            aqClient.id(R.id.product_desc).text(mProduct.getProductDesc());

            // 提交
            aqClient.id(R.id.c_submit).clicked(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    doCommitAction();
                }
            });

            // 产品图片
            String url = HttpUrl.getUrl(detailbean.getProductImg());
            mImageLoader.loadImage(url, aqClient.id(R.id.product_pic).getImageView(), -1);
        }

        // 服务内容
        if (!StringUtil.isEmpty(detailbean.getProductUrl())) {
            // The service button is wired only when the reply carries a product URL, which then
            // opens in WebViewFrag.
            aqClient.id(R.id.c_serviceBtn).clicked(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("_title", "服务内容");
                    bundle.putString("_url", detailbean.getProductUrl());
                    showFragment(WebViewFrag.class, bundle);
                }
            });
        }

        // A missing or empty plan list leaves the selector as it is, so mPrice, mPriceName and
        // mDaytype keep their current values.
        if (pList != null && pList.size() > 0) {
            tbtnDayType.setPriceList(pList);
        }

        // 时间选择
        aqClient.id(R.id.c_timestartBtn).clicked(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // All three picker buttons share one popup anchored to convertView; only the
                // picker shown in it differs.
                if (timePop != null && timePicker != null) {
                    timePop.show(convertView, timePicker);
                }
            }
        });

        // 时间选择
        aqClient.id(R.id.c_timeEndBtn).clicked(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (timePop != null && timePickerEnd != null) {
                    timePop.show(convertView, timePickerEnd);
                }
            }
        });

        // 数量选择
        aqClient.id(R.id.c_numberBtn).clicked(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (timePop != null && numberPicker != null) {
                    timePop.show(convertView, numberPicker);
                }
            }
        });

        // 金额总计
        tvPrice.setText(dfmt.format(mPrice));
        // These first totals use whatever mPrice and dayNum hold now, which is 0 on first load;
        // chooseCoupon rewrites them later. dfmt keeps at most one decimal, so 3.0 shows as "3"
        // and 2.5 as "2.5".
        tvPriceDay.setText("/" + mPriceName);
        totalCash = mPrice * dayNum;
        tvTotalCash.setText(String.format("共 %s %s", dfmt.format(dayNum), mPriceName));

        // 陪护地址
        aqClient.id(R.id.c_userlocationTxt).text(defaultLoverAddr);
        aqClient.id(R.id.c_userlocationBtn).clicked(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (getCurrentUser() == null) {
                    LocalCookie.showLogin(getActivity());
                } else {
                    // Guests go to login. In caregiver mode with no address yet, the user goes
                    // straight to creating one; otherwise the list opens with the current id, and
                    // the chosen address comes back through onEvent.
                    if (StringUtil.isEmpty(defaultLoverId) && mProduct == null) {
                        showFragment(LoverEditFrag.class);
                    } else {
                        Bundle b = new Bundle();
                        b.putString("_id", defaultLoverId);
                        showFragment(LoverListFrag.class, b);
                    }
                }
            }
        });

        // 优惠券
        aqClient.id(R.id.c_couponTxt).text(detailbean.getCouponsCount() + "张可用");
        // The coupon list gets the current coupon, an active-only flag and the product id; the
        // chosen coupon comes back through onEvent.
        aqClient.id(R.id.c_couponBtn).clicked(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Bundle b = new Bundle();
                b.putSerializable("_object", mUseCoupon);
                b.putString("isActive", "isActive");
                b.putString("productId", mProductId);
                showFragment(CouponListFrag.class, b);
            }
        });

        // 支付方式
        final RadioButton rbtnNormal = (RadioButton) findViewById(R.id.c_normalpayRadio);
        final RadioButton rbtnAlipay = (RadioButton) findViewById(R.id.c_alipayRadio);
        final RadioButton rbtnWechat = (RadioButton) findViewById(R.id.c_wechatRadio);

        // The three payment rows act as one radio group: each sets mPayWay ("" for a plain order,
        // "alipay" or "wx") and checks only its own button. PostBack uses mPayWay to decide
        // whether to request a payment token.
        aqClient.id(R.id.c_normalpayBtn).clicked(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mPayWay = "";
                if (!rbtnNormal.isChecked()) {
                    rbtnNormal.setChecked(true);
                    rbtnAlipay.setChecked(false);
                    rbtnWechat.setChecked(false);
                }
            }
        });

        // 支付宝支付
        aqClient.id(R.id.c_alipayBtn).clicked(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mPayWay = "alipay";
                if (!rbtnAlipay.isChecked()) {
                    rbtnNormal.setChecked(false);
                    rbtnAlipay.setChecked(true);
                    rbtnWechat.setChecked(false);
                }
            }
        });

        // 微信支付
        aqClient.id(R.id.c_wechatBtn).clicked(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mPayWay = "wx";
                if (!rbtnWechat.isChecked()) {
                    rbtnNormal.setChecked(false);
                    rbtnAlipay.setChecked(false);
                    rbtnWechat.setChecked(true);
                }
            }
        });
    }

    /**
     * EventBus handler, found by its onEvent name and parameter type. It handles only events whose
     * Target equals this class's hashCode and ignores results meant for other screens.
     */
    public void onEvent(DataChangeEvent dataEvent) {
        if (dataEvent != null && dataEvent.Target == getClass().hashCode()) {
            if (dataEvent.Result != null && dataEvent.Result.getReturnObject() != null) {
                if (dataEvent.Result.getReturnObject() instanceof LoverBean) {
                    // The lover id comes from the result message, not from the bean; the bean
                    // gives the address, is persisted under "order_Lover" and is shown at once.
                    defaultLoverId = dataEvent.Result.getMessage();
                    LoverBean bean = (LoverBean) dataEvent.Result.getReturnObject();
                    defaultLoverAddr = bean.getAddr().toString();
                    LocalStorage.saveObject(bean, "order_Lover");
                    aqClient.id(R.id.c_userlocationTxt).text(defaultLoverAddr);
                } else if (dataEvent.Result.getReturnObject() instanceof CouponBean) {
                    mUseCoupon = (CouponBean) dataEvent.Result.getReturnObject();
                    chooseCoupon(false);
                }
            }
        }
    }

    /**
     * Recomputes dayNum, the totals and the payable amount from the pickers, plan price and
     * coupon, and writes them to the page. With doCheck false it shows no toast, still calculates
     * from whatever fields are filled and returns true. With doCheck true it stops at the first
     * missing or invalid field and returns false.
     */
    private boolean chooseCoupon(boolean doCheck) {
        // Reset first so an incomplete selection gives a total of 0 and not a stale quantity.
        dayNum = 0;
        String timeBegin = tvTimeStart.getText().toString().trim();
        // An empty start time blocks only when checking; without doCheck the calculation still
        // runs.
        if (StringUtil.isEmpty(timeBegin) && doCheck) {
            ToastUtil.showMessage("请选择服务开始时间！");
        } else {
            if (mDaytype == 2 || mDaytype == 3) {
                String timeEnd = tvTimeEnd.getText().toString().trim();
                if (doCheck) {
                    if (StringUtil.isEmpty(timeEnd)) {
                        ToastUtil.showMessage("请选择服务结束时间！");
                        return false;
                    } else {
                        // Both times are parsed with the "yyyy-MM-dd HH:00" pattern; an end that
                        // is not strictly after the start is rejected.
                        Date dtBegin = TimeUtil.parseDate(timeBegin, "yyyy-MM-dd HH:00");
                        Date dtEnd = TimeUtil.parseDate(timeEnd, "yyyy-MM-dd HH:00");
                        if (dtBegin.compareTo(dtEnd) >= 0 && doCheck) {
                            ToastUtil.showMessage("结束时间必须大于开始时间，请重新选择！");
                            return false;
                        }
                    }
                }

                // Outside the check, a range counts only when both ends are set and the end is
                // later; otherwise dayNum stays 0.
                if (!StringUtil.isEmpty(timeBegin) && !StringUtil.isEmpty(timeEnd)) {
                    Date dtBegin = TimeUtil.parseDate(timeBegin, "yyyy-MM-dd HH:00");
                    Date dtEnd = TimeUtil.parseDate(timeEnd, "yyyy-MM-dd HH:00");
                    if (dtBegin.compareTo(dtEnd) < 0) {
                        // 如果起始和结束时间在一天内，那算一天
                        if (timeBegin.startsWith(timeEnd.substring(0, 10))) {
                            // The same calendar date, meaning the first ten characters are equal,
                            // counts as exactly one day whatever the hours.
                            dayNum = 1;
                        } else {
                            // 否则直接算天数
                            Calendar calBegin = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
                            // Multi-day ranges ignore the start hour: the base is the start date
                            // at midnight plus eight hours, which is 08:00 on that date.
                            calBegin.setTime(TimeUtil.parseDate(timeBegin.substring(0, 10), "yyyy-MM-dd"));
                            calBegin.add(Calendar.HOUR, 8);

                            // 得到两个日期相差多少天
                            long dayCount = (dtEnd.getTime() - calBegin.getTimeInMillis()) / (24 * 60 * 60 * 1000);
                            // Whole days from that 08:00 base to the end, plus a part set by the
                            // end hour: 08:00 adds nothing, any other hour before 13 adds half a
                            // day, and 13 or later adds a full day. With a start on day D, an end
                            // on D+2 at 08:00 gives 2, at 10:00 gives 2.5 and at 18:00 gives 3; an
                            // end on D+2 at 06:00 is 46 hours away, so 1 + 0.5 = 1.5.
                            int hours = dtEnd.getHours();
                            if (hours == 8) {
                                dayNum = dayCount;
                            } else if (hours < 13) {
                                dayNum = dayCount + 0.5;
                            } else {
                                dayNum = dayCount + 1;
                            }
                        }
                    }
                }
            } else {
                String numStr = tvNumber.getText().toString().trim();
                if (StringUtil.isEmpty(numStr)) {
                    if (doCheck) {
                        ToastUtil.showMessage("请选择购买数量！");
                        return false;
                    }
                } else {
                    // Quantity plans take the picker's text as a whole-number count.
                    dayNum = Integer.valueOf(numStr);
                }
            }
            // 金额总计
            tvPrice.setText(dfmt.format(mPrice));
            tvPriceDay.setText("/" + mPriceName);
            // totalCash stays the amount before any coupon; doCommitAction sends it as totalPrice
            // and PostBack turns it into cents.
            totalCash = mPrice * dayNum;
            tvTotalCash.setText(String.format("共 %s %s", dfmt.format(dayNum), mPriceName));

            double realyCash = totalCash;
            // 关联优惠
            if (mUseCoupon != null && !StringUtil.isEmpty(mUseCoupon.getId())) {
                // mUseCoupon starts as an empty bean, so the id check, not a null check, tells
                // whether a coupon applies. A price of 150 for 2.5 days makes 375, and a coupon of
                // 50 shows 325. The deduction label is written only when a coupon applies.
                realyCash = totalCash - mUseCoupon.getAmount();
                aqClient.id(R.id.c_couponAmount).text("抵" + mUseCoupon.getAmount() + "元");
            }
            // A coupon worth more than the total shows 0, not a negative amount.
            realyCash = realyCash < 0 ? 0 : realyCash;
            aqClient.id(R.id.c_realyCash).text("¥ " + dfmt.format(realyCash));

            return true;
        }
        return false;
    }

    /**
     * Guests go to login. chooseCoupon(true) both validates the pickers and refreshes dayNum and
     * totalCash, which the parameters below depend on, and an address is required. The reply comes
     * to PostBack under request code 101.
     */
    private void doCommitAction() {
        if (getCurrentUser() == null) {
            LocalCookie.showLogin(getActivity());
        } else {
            AppUtil.hideSoftInput(getActivity());

            if (!chooseCoupon(true)) {
                return;
            }

            if (StringUtil.isEmpty(defaultLoverId)) {
                ToastUtil.showMessage("请选择陪护地址！");
                return;
            }

            // 开始下单
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("loverId", defaultLoverId);
            if (!StringUtil.isEmpty(mKeyID)) {
                params.put("careId", mKeyID);
            }
            params.put("productId", mProductId);
            params.put("registerId", LocalCookie.getUserID());
            params.put("cityId", Constants.CityId);

            params.put("dateType", mDaytype);
            params.put("priceName", mPriceName);

            String timeStart = tvTimeStart.getText().toString().trim();
            params.put("beginDate", timeStart);
            // endDate is sent only for the date-range types 2 and 3, the same types that show the
            // end-time picker.
            if (mDaytype == 2 || mDaytype == 3) {
                String timeEnd = tvTimeEnd.getText().toString().trim();
                params.put("endDate", timeEnd);
            }
            params.put("soruce", "android");

            params.put("typeName", mProductName);

            params.put("orderCount", dayNum);
            params.put("unitPrice", mPrice);
            params.put("totalPrice", totalCash);
            // 优惠券
            if (mUseCoupon != null && !StringUtil.isEmpty(mUseCoupon.getId())) {
                params.put("couponId", mUseCoupon.getId());
            }

            PostData(params, HttpUrl.orderSubmit, 101);
        }
    }

    @Override
    protected void PostBack(BaseStatus bean, int requestCode) {
        if (bean.getState()) {
            if (requestCode == 101) {
                ToastUtil.showMessage("下单成功！");
                if (!StringUtil.isEmpty(mPayWay)) {
                    ToastUtil.showMessage("正在加载支付页面。。。");
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("orderId", bean.getMessage());
                    params.put("channel", mPayWay);
                    // Amount is sent in cents, rounded (e.g. 99.999 becomes 10000). Like the
                    // displayed payable amount, it is clamped at zero after the coupon is subtracted.
                    int amount = (int) Math.round(totalCash * 100);
                    // 关联优惠
                    if (mUseCoupon != null && !StringUtil.isEmpty(mUseCoupon.getId())) {
                        amount -= mUseCoupon.getAmount() * 100;
                    }
                    amount = amount < 0 ? 0 : amount;
                    params.put("amount", amount);
                    params.put("client_ip", NetUtils.getLocalIpAddress());

                    PostData(params, HttpUrl.getPayToken, 1111, String.class);
                } else {
                    // 清空调转
                    Bundle bundle = new Bundle();
                    bundle.putString("ClassName", TabFragment.class.getName());
                    bundle.putString("IsFromLeftMenu", "IsFromLeftMenu");
                    ToastUtil.startActivity(getActivity(), LeftMenuAct.class, bundle);

                    onBackPressed();
                }
            }
        }
    }

    @Override
    protected void PostBackExt(Object strToken, int requestCode) {
        if (strToken != null && !StringUtil.isEmpty(strToken.toString())) {
            if (requestCode == 1111) {
                Intent intent = new Intent();
                String packageName = AppUtil.getAppContext().getPackageName();
                ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
                intent.setComponent(componentName);
                intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", strToken.toString());
                getActivity().startActivityForResult(intent, 888);

                // 清空调转
                onBackPressed();
            }
        } else {
            ToastUtil.showMessage("获取支付凭证失败！");
            onBackPressed();
        }
    }

    /**
     * Summary views bound in LoadView; chooseCoupon and doCommitAction read them directly, so both
     * must run after LoadView.
     */
    TextView tvPrice, tvPriceDay, tvTimeStart, tvTimeEnd, tvNumber, tvTotalCash;

    /**
     * Switches the intro between four lines and full length. The button's own text, "全文" or "收起",
     * holds the current state, and requestLayout reflows the text after the line limit changes.
     */
    private class AllBtnClick implements OnClickListener {
        TextView m_txt;

        public AllBtnClick(TextView txt) {
            m_txt = txt;
        }

        @Override
        public void onClick(View v) {
            if (m_txt != null) {
                TextView btn = (TextView) v;
                if (btn.getText().toString().equals("全文")) {
                    btn.setText("收起");
                    m_txt.setMaxLines(1000);
                } else {
                    btn.setText("全文");
                    m_txt.setMaxLines(4);
                }
                m_txt.requestLayout();
            }
        }
    }

    /**
     * defaultLoverId is the address id sent as loverId; while it is empty, submitting is blocked.
     */
    String defaultLoverId, defaultLoverAddr, mProductId, mProductName, mPriceName;
    /**
     * Built once in Fragment_Load; a null timePop is what makes it build them.
     */
    TimePicker timePicker, timePickerEnd, numberPicker;
    MyPopupWindow timePop = null;
    /**
     * Price times dayNum before any coupon.
     */
    double totalCash = 0;
    double mPrice = 0;
    /**
     * May hold halves for date-range plans, such as 2.5.
     */
    double dayNum = 0;
    PriceSelect tbtnDayType;
    /**
     * At most one decimal digit and no trailing zero.
     */
    DecimalFormat dfmt = new DecimalFormat("#.#");
    ProductBean mProduct;
    /**
     * Stays 1 until a plan is chosen; only 2 and 3 are treated as date ranges.
     */
    int mDaytype = 1;
    /**
     * Never null; an empty id means no coupon is applied.
     */
    CouponBean mUseCoupon = new CouponBean();
    /**
     * Empty means a plain order without online payment.
     */
    String mPayWay = "";
}
