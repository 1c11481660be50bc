/*
 * Shows one order, fetched by id, and the actions allowed on it. LoadUI fills in the care worker,
 * the lover, the prices, a four-step status timeline and one action button chosen from the order,
 * pay and comment states. To extend an order, a time-picker popup sets a new end date,
 * getTotalDays counts the billable days, and a confirm dialog posts the new totals. PostBack then
 * applies the same dayNum, newEndDate and total_new fields to the held bean. EventBus is
 * registered in Fragment_Load and unregistered in onDestroy, and onEvent relays results to the
 * order list.
 */
package com.syvotix.cfph.frags;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvotix.cfph.R;
import com.syvotix.cfph.comm.LocalCookie;
import com.syvotix.cfph.http.HttpUrl;
import com.syvotix.cfph.library.HoloBaseFragment;
import com.syvotix.cfph.library.dialog.MyPopupWindow;
import com.syvotix.cfph.library.events.DataChangeEvent;
import com.syvotix.cfph.library.model.BaseStatus;
import com.syvotix.cfph.library.model.CareBean;
import com.syvotix.cfph.library.model.LoverBean;
import com.syvotix.cfph.library.model.OrderDetailBean;
import com.syvotix.cfph.library.util.StringUtil;
import com.syvotix.cfph.library.util.TimeUtil;
import com.syvotix.cfph.library.util.ToastUtil;
import com.syvotix.cfph.library.view.TimePicker;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * 订单详情
 */
public class OrderDetailFrag extends HoloBaseFragment<OrderDetailBean>
{
	/**
	 * Created once, in LoadUI, and read again when the continuation is confirmed, so the string it
	 * posts is the one the user picked.
	 */
	TimePicker timePicker;
	/**
	 * Built only on the first LoadUI that allows continuation; later loads reuse this popup and
	 * its picker.
	 */
	MyPopupWindow timePop = null;
	/**
	 * Set from the picker on OK and written into the bean only after the server accepts the
	 * continuation.
	 */
	Date newEndDate = null;
	/**
	 * Overwritten by every getTotalDays call, which resets it to 0 first; it is posted as
	 * orderCount and later stored in the bean.
	 */
	double dayNum = 0;
	/**
	 * Whole-span price, unit price times dayNum, not just the added amount.
	 */
	double total_new = 0;

	/**
	 * Sets up what the base fragment loads: the order-detail URL with this order's id. mainFrmCode
	 * holds the order list's class hash so onEvent can tell list-targeted events apart and forward
	 * to the list.
	 */
	@Override
	protected void Fragment_Load()
	{
		mTitle = getString(R.string.orderdetail);
		mLayout_View_main = R.layout.order_detail;
		mApiUrl = HttpUrl.getOrderDetail;
		mParams.put("id", mKeyID);
		aqClient.cache(10);// 设置缓存

		mainFrmCode = OrderListFrag.class.hashCode();
		EventBus.getDefault().register(this);
	};

	@Override
	public void onDestroy()
	{
		// Unregistering before super stops events from reaching a destroyed fragment and pairs
		// with the register in Fragment_Load.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * 计算总共的天数
	 * 
	 * @param dtBegin开始时间
	 * @param dtEnd
	 *            结束时间
	 * @return
	 */
	double getTotalDays(Date dtBegin, Date dtEnd)
	{
		// Zeroed first, so every early return below yields 0 and leaves the field at 0.
		dayNum = 0;
		if (dtBegin == null || dtEnd == null)
			return dayNum;

		// A begin at or after the end gives no billable time.
		if (dtBegin.compareTo(dtEnd) >= 0)
			return dayNum;

		String dayBegin = TimeUtil.formatDate(dtBegin, "yyyy-MM-dd");
		String dayEnd = TimeUtil.formatDate(dtEnd, "yyyy-MM-dd");

		// Any span inside one calendar day is charged as one full day.
		if (dayBegin.equals(dayEnd))
		{
			dayNum = 1;
		}
		else
		{
			Calendar calBegin = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
			calBegin.setTime(TimeUtil.parseDate(dayBegin, "yyyy-MM-dd"));
			// The counting base is the begin day's parsed date moved forward 8 hours.
			calBegin.add(Calendar.HOUR, 8);

			// Integer division keeps only whole 24-hour periods. With the base at 08:00 on day 1
			// and an end of 13:00 on day 3, that is 53 hours, giving 2.
			long dayCount = (dtEnd.getTime() - calBegin.getTimeInMillis()) / (86400000); // 从开始到结束的长时间
			// Date.getHours reads the end hour in the device's default time zone, not the GMT+8
			// calendar above.
			int hours = dtEnd.getHours(); // 结束时间的hour
			// An end hour of 8 adds nothing, an hour before 13 adds half a day and any later hour
			// adds a whole day. Ends at 08:00, 10:00 and 13:00 on day 3 give 2, 2.5 and 3.
			if (hours == 8)
			{
				dayNum = dayCount;
			}
			else
			{
				if (hours < 13)
					dayNum = dayCount + 0.5;
				else
					dayNum = dayCount + 1;
			}
		}

		return dayNum;
	}

	@Override
	protected void PostBack(BaseStatus bean, int requestCode)
	{
		// A failed status is ignored for every request code, so the screen keeps its old state.
		if (!bean.getState())
			return;

		// Code 101 comes from the cancel confirmation. The timeline is redrawn as cancelled,
		// without reloading the detail.
		if (requestCode == 101)
		{
			ToastUtil.showMessage("订单取消成功！");
			changeUI(99, 0); // 取消状态
			aqClient.id(R.id.o_btnSubmit).gone();
			aqClient.id(R.id.o_orderStatus).text("已取消").visible();
		}
		else if (requestCode == 102)// 续单
		{
			ToastUtil.showMessage("续单成功！");
			if (mEntityBean != null)
			{
				// Uses the values captured when the user confirmed in the picker callback.
				mEntityBean.setOrderCount(dayNum);
				mEntityBean.setEndDate(newEndDate);
				mEntityBean.setTotalPrice(total_new);
				// The payable total is the new total minus the coupon amount, so 300 with a 20
				// coupon gives 280.
				mEntityBean.setRealyTotalPrice(total_new - mEntityBean.getCouponsAmount());
				aqClient.id(R.id.od_price).text(mEntityBean.getPriceString());
				aqClient.id(R.id.od_totalprice).text(mEntityBean.getTotalPriceString());
				aqClient.id(R.id.od_realyprice).text(mEntityBean.getRealyTotalPriceString());

				String[] strTime = TimeUtil.converTowTime(mEntityBean.getBeginDate(), mEntityBean.getEndDate());
				// Only the first string returned is shown, and only when it is non-empty.
				if (strTime != null && !StringUtil.isEmpty(strTime[0]))
				{
					aqClient.id(R.id.od_time).text(strTime[0]);
				}
			}
		}
	}

	@Override
	protected void LoadUI(final OrderDetailBean detailbean)
	{
		// Nothing is drawn when the detail's state is false.
		if (detailbean.getState())
		{
			// 续单 ---- 续单
			if (detailbean.IsCanContinue() && mTitleBar != null)
			{
				if (timePop == null)
				{
					// 选择续单时间
					timePicker = new TimePicker(getActivity(), 2);
					// The picker starts at the current end date, since only later times are valid.
					timePicker.setDateBegin(detailbean.getEndDate());
					timePop = new MyPopupWindow(getActivity(), timePicker);
					timePop.setmPopupOkListener(new View.OnClickListener() // 选择了续单时间确定
							{
								@Override
								public void onClick(View subView)
								{
									// The picker string is parsed with "yyyy-MM-dd HH:00", so the
									// chosen time has whole hours only.
									newEndDate = TimeUtil.parseDate(
											timePicker.getSelectValue(), "yyyy-MM-dd HH:00");

									if (newEndDate.compareTo(detailbean.getEndDate()) > 0)
									{
										// Days are counted from the original begin date, so dayNum
										// and total_new cover the whole order, not just the
										// extension.
										dayNum = getTotalDays(detailbean.getBeginDate(),
												newEndDate);
										if (dayNum > 0)
										{
											total_new = detailbean.getUnitPrice() * dayNum;
											// For example, a unit price of 200 with dayNum 2.5
											// gives total_new 500. Against an old total of 400,
											// addPrice is 100.
											final double addPrice = total_new
													- detailbean.getTotalPrice();
											if (addPrice > 0)
											{
												// The pattern prints at most one decimal, then the
												// literal 元, so 100 becomes "100元".
												final DecimalFormat dfmt = new DecimalFormat("#.#元");
												Confirm(
														"订单将新增" + dfmt.format(addPrice) + ",总金额变为"
																+ dfmt.format(total_new)
																+ ",您确定要续单?",
														new ToastUtil.OnDailogClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which)
															{
																Map<String, Object> params = new HashMap<String, Object>();
																params.put("orderId", mKeyID);
																// Sends the picker string as the end date and the
																// amounts as plain numbers; only the dialog shows
																// them with a "元" suffix.
																params.put("endDate",
																		timePicker.getSelectValue());
																// orderCount and totalPrice are whole-span values
																// matching what PostBack stores on success.
																params.put("orderCount",
																		dayNum);
																params.put("totalPrice",
																		total_new);
																// Request code 102 sends a successful reply to the
																// continuation branch of PostBack.
																PostData(params, HttpUrl.orderContinue, 102);
															}
														});
											}
											else
											{
												// A non-positive difference means the new span costs
												// no more than the existing order.
												ToastUtil
														.showMessage("您选择的时间已经包含在原订单时间范围内,无需续单！");
											}
										}

									}
									else
									{
										ToastUtil.showMessage("续单时间必须大于原订单结束时间！");
									}
								}
							});
				}

				// Re-attached on each load. It opens the popup anchored to the fragment's root
				// view.
				mTitleBar.setOKBtnClickListener("续单", new View.OnClickListener() {
					@Override
					public void onClick(View v)
					{
						timePop.show(convertView);

					}
				});

			}

			// The timeline reflects both the order status and whether the order has been commented
			// on.
			changeUI(detailbean.getOrderStatus(), detailbean.getCommentStatus());

			if (detailbean.getCares() != null && detailbean.getCares().size() > 0)
			{
				aqClient.id(R.id.od_care_pln).visible();
				// Only the first care worker is shown. A sex of 男 picks the male default head,
				// anything else the female one.
				CareBean bean = detailbean.getCares().get(0);
				int defaultHead = R.drawable.c_head_female;
				if (bean.getSex().equals("男"))
				{
					defaultHead = R.drawable.c_head_male;
				}
				mImageLoader.loadCircleImage(bean.getHeaderImage(),
						aqClient.id(R.id.c_head_img).getImageView(), defaultHead);

				aqClient.id(R.id.c_name).text(bean.getName());
				aqClient.id(R.id.c_birthPlace).text(bean.getBirthPlace());
				aqClient.id(R.id.c_age).text(bean.getAge() + "岁");
				aqClient.id(R.id.c_careage).text("护龄 " + bean.getCareAge() + "年");
				aqClient.id(R.id.c_content).text(bean.getIntro());
			}

			aqClient.id(R.id.od_price).text(detailbean.getPriceString());
			aqClient.id(R.id.od_totalprice).text(detailbean.getTotalPriceString());
			aqClient.id(R.id.od_realyprice).text(detailbean.getRealyTotalPriceString());
			// Hidden first, so the coupon line appears only for a positive amount.
			aqClient.id(R.id.od_couponAmount).gone();
			if (detailbean.getCouponsAmount() > 0)
			{
				aqClient.id(R.id.od_couponAmount).visible()
						.text(String.valueOf(detailbean.getCouponsAmount()));
			}
			aqClient.id(R.id.od_orderNum).text(detailbean.getSerialNumber());
			aqClient.id(R.id.od_orderTime).text(detailbean.getCreatedDate());
			aqClient.id(R.id.od_product).text(detailbean.getProduct().getName());

			String[] strTime = TimeUtil.converTowTime(detailbean.getBeginDate(),
					detailbean.getEndDate());
			if (strTime != null && !StringUtil.isEmpty(strTime[0]))
			{
				aqClient.id(R.id.od_time).text(strTime[0]);
			}

			LoverBean lovbean = detailbean.getLover();
			mImageLoader.loadCircleImage(lovbean.getHeaderImage(), aqClient.id(R.id.l_head_img)
					.getImageView(), R.drawable.loading_img_people);

			// Lover fields are set only when present, so the layout's defaults remain otherwise.
			if (!StringUtil.isEmpty(lovbean.getName()))
				aqClient.id(R.id.l_name).text(lovbean.getName());
			if (!StringUtil.isEmpty(lovbean.getNickname()))
				aqClient.id(R.id.l_nickname).text(lovbean.getNickname());
			if (lovbean.getHeight() > 0)
				aqClient.id(R.id.l_height).text(String.valueOf(lovbean.getHeight()) + "cm");

			// The icon stays invisible without a sex value. 女 picks the female icon, any other
			// value the male one.
			aqClient.id(R.id.l_sex_ico).invisible();
			if (!StringUtil.isEmpty(lovbean.getSex()))
			{
				aqClient.id(R.id.l_sex_ico).visible();
				int resid = R.drawable.od_male;
				if (lovbean.getSex().equals("女"))
				{
					resid = R.drawable.od_female;
				}
				aqClient.id(R.id.l_sex_ico).background(resid);
			}

			if (!StringUtil.isEmpty(lovbean.getAge()))
				aqClient.id(R.id.l_age).text(lovbean.getAge() + "岁");
			aqClient.id(R.id.l_addr).text(lovbean.getAddr());

			//用户角色就是恋人身份不需要查看联系护工
			if(lovbean.IsCare())
			{
				aqClient.id(R.id.l_head_link).visible();
			}

			// The button and labels are reset before the status logic decides which one, if any,
			// to show.
			aqClient.id(R.id.o_btnSubmit).gone();
			aqClient.id(R.id.o_orderStatus).gone();
			aqClient.id(R.id.o_IsOver).gone();
			String strStatus = "确认中";
			boolean canPay = false;
			// Maps the status to its label and whether payment applies. Status 1 offers only
			// cancel, and 99 and unknown codes offer no button.
			switch (detailbean.getOrderStatus())
			{
			case 1:// 确认中
				aqClient.id(R.id.o_btnSubmit).text("取消订单").clicked(submitBtn).tag(1).visible();
				break;
			case 2:// 已确认
				canPay = true;
				strStatus = "已受理";
				break;
			case 3:// 服务中
				canPay = true;
				strStatus = "服务中";
				break;
			case 4:// 已完成
				canPay = true;
				strStatus = "已完成";
				break;
			case 99:// 已取消
				strStatus = "已取消";
				break;
			default:
				break;
			}

			// 待确认不能评价
			if (detailbean.getOrderStatus() > 1)
			{
				// 待支付
				if (canPay && detailbean.getPayStatus() == 0)
				{
					// The tag tells submitBtn which action was pressed: 1 cancel, 2 pay, 3
					// comment.
					aqClient.id(R.id.o_btnSubmit).text("去付款").clicked(submitBtn).tag(2).visible();
				}
				else if (detailbean.IsCanComment())
				{
					aqClient.id(R.id.o_btnSubmit).text("去评价").clicked(submitBtn).tag(3).visible();
				}
				else
				{
					// When neither payment nor comment is due, a completed order also shows the
					// finished marker next to the status text.
					if (detailbean.getOrderStatus() == 4)
						aqClient.id(R.id.o_IsOver).visible();
					aqClient.id(R.id.o_orderStatus).text(strStatus).visible();
				}
			}
		}
	}

	// 改变 字重置背景色
	private void changeBg(int resid, TextView... views)
	{
		for (TextView v : views)
		{
			v.setBackgroundResource(resid);
		}
	}

	// 改变 字重置颜色
	private void changeTextColor(int colorResid, TextView... views)
	{
		for (TextView v : views)
		{
			v.setTextColor(getResources().getColor(colorResid));
		}
	}

	// 改变 view重置颜色
	private void changeBgColor(int colorResid, View... views)
	{
		for (View v : views)
		{
			v.setBackgroundColor(getResources().getColor(colorResid));
		}
	}

	private void changeVisible(boolean isShow, View... views)
	{
		for (View v : views)
		{
			v.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
	}

	// 改变订单状态颜色显示
	private void changeUI(int orderStatus, int CommentStatus)
	{
		// The timeline has four step circles, four labels and three lines between them.
		TextView tvImg1 = aqClient.id(R.id.od_txt1).getTextView();
		TextView tvImg2 = aqClient.id(R.id.od_txt2).getTextView();
		TextView tvImg3 = aqClient.id(R.id.od_txt3).getTextView();
		TextView tvImg4 = aqClient.id(R.id.od_txt4).getTextView();

		TextView tvStatus1 = aqClient.id(R.id.od_status1).getTextView();
		TextView tvStatus2 = aqClient.id(R.id.od_status2).getTextView();
		TextView tvStatus3 = aqClient.id(R.id.od_status3).getTextView();
		TextView tvStatus4 = aqClient.id(R.id.od_status4).getTextView();

		View lineV1 = aqClient.id(R.id.od_line1).getView();
		View lineV2 = aqClient.id(R.id.od_line2).getView();
		View lineV3 = aqClient.id(R.id.od_line3).getView();

		// 初始化状态展示
		changeBg(R.drawable.o_step_normal, tvImg1, tvImg2, tvImg3, tvImg4);
		changeTextColor(R.color.gray, tvStatus1, tvStatus2, tvStatus3, tvStatus4);
		changeBgColor(R.color.gray, lineV1, lineV2, lineV3);

		// Restores what the cancelled case changes (steps 2 and 3 hidden, step 4 relabelled),
		// since changeUI also runs again after a cancel.
		changeVisible(true, tvImg2, tvImg3, tvStatus2, tvStatus3);
		tvImg4.setText("4");
		tvStatus4.setText("已评价");

		switch (orderStatus)
		{
		case 2:// 已确认
			changeBg(R.drawable.o_step_selected, tvImg1);
			changeTextColor(R.color.common_bgcolor, tvStatus1);
			break;
		case 3:// 服务中
			changeBg(R.drawable.o_step_selected, tvImg1, tvImg2);
			changeTextColor(R.color.common_bgcolor, tvStatus1, tvStatus2);
			changeBgColor(R.color.common_bgcolor, lineV1);
			break;
		case 4:// 已完成
			changeBg(R.drawable.o_step_selected, tvImg1, tvImg2, tvImg3);
			changeTextColor(R.color.common_bgcolor, tvStatus1, tvStatus2, tvStatus3);
			changeBgColor(R.color.common_bgcolor, lineV1, lineV2);

			break;
		case 99:// 已取消
			changeBg(R.drawable.o_step_selected, tvImg1, tvImg4);
			changeTextColor(R.color.common_bgcolor, tvStatus1, tvStatus4);
			changeBgColor(R.color.common_bgcolor, lineV1, lineV2, lineV3);
			changeVisible(false, tvImg2, tvImg3, tvStatus2, tvStatus3);
			tvImg4.setText("2");
			tvStatus4.setText("已取消");
			break;

		default:
			break;
		}

		// 设置评价状态
		if (CommentStatus == 1) // 已评价
		{
			// A commented order lights step 4 and the last line on top of whatever the status
			// switch set.
			changeBg(R.drawable.o_step_selected, tvImg4);
			changeTextColor(R.color.common_bgcolor, tvStatus4);
			changeBgColor(R.color.common_bgcolor, lineV3);
		}
	}

	/**
	 * Routes the action button by its tag. Cancel posts code 101 after a confirm, pay opens
	 * OrderPayFrag with the whole bean, and comment opens OrderCommentFrag with the order id and
	 * care list.
	 */
	private View.OnClickListener submitBtn = new View.OnClickListener() {

		@Override
		public void onClick(View v)
		{
			// The tag must hold a number; LoadUI sets one on every visible button.
			int type = Integer.parseInt(v.getTag().toString());
			Bundle bundle = new Bundle();
			switch (type)
			{
			case 1:// 取消订单
				Confirm("您确定要取消订单？", new ToastUtil.OnDailogClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1)
					{
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("registerId", LocalCookie.getUserID());
						params.put("orderId", mKeyID);
						PostData(params, HttpUrl.cancelOrder, 101);
					}
				});

				break;
			case 2:// 去付款
				bundle.putSerializable("_object", mEntityBean);
				showFragment(OrderPayFrag.class, bundle);
				break;
			case 3:// 去点评
				bundle.putString("_id", mKeyID);
				bundle.putSerializable("_object",
						mEntityBean.getCares());
				showFragment(OrderCommentFrag.class, bundle);
				break;

			default:
				break;
			}

		}
	};

	/**
	 * greenrobot EventBus delivers DataChangeEvent posts to this public onEvent method by name.
	 */
	public void onEvent(DataChangeEvent dataEvent)
	{
		// A change to the orders (a payment) is reloaded on the next resume.
		if (dataEvent != null && dataEvent.Target == mainFrmCode)
			isDataRefresh = true;
		// Only events aimed at this class's hash and carrying a return object go further.
		if (dataEvent == null || dataEvent.Target != this.getClass().hashCode()
				|| dataEvent.Result == null || dataEvent.Result.getReturnObject() == null)
		{
			return;
		}

		// A "Comment" result marks the held bean as commented.
		if (dataEvent.Result.getReturnObject().toString().equals("Comment"))
		{
			mEntityBean.setCommentStatus(1);
		}
		// Re-posts the result aimed at the order list so it can refresh as well.
		EventBus.getDefault().post(
				new DataChangeEvent(mainFrmCode, dataEvent.Result));

	}

}
