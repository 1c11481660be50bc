/*
 * Management view of the lover list that also shows incoming follow requests and lets the user
 * send one. It reuses LoverListFrag's loading, its management-mode row rendering and RefreshUI,
 * adding only the request section. Accepting or rejecting a request records it in LastReqBean with
 * IsDel and posts with code 101, so the inherited PostBack updates the loaded data in place.
 * Sending a request uses code 102, which clears the phone field on success.
 */
package com.syvotix.cfph.frags;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.syvotix.cfph.R;
import com.syvotix.cfph.comm.LocalCookie;
import com.syvotix.cfph.http.HttpUrl;
import com.syvotix.cfph.library.model.RequestBean;
import com.syvotix.cfph.library.util.StringUtil;
import com.syvotix.cfph.library.util.ToastUtil;
import com.syvotix.cfph.model.LoverDetailBean;

import java.util.HashMap;
import java.util.Map;

public class LoverMyListFrag extends LoverListFrag {

	@Override
	protected void Fragment_Load() {

		super.Fragment_Load();
		mTitle = getString(R.string.loverMyList);
		// Asks the server to include requests, which LoadUI renders below the lovers.
		mParams.put("isLoadRequest", true);
	}

	@Override
	public void setTitle() {

		super.setTitle();

		mTitleBar.setLeftButton(R.drawable.title_backbtn);
	}

	@Override
	protected void LoadUI(final LoverDetailBean detailbean) {

		if (detailbean.getState()) {

			// true selects management mode: call buttons and tap to edit, with no selection radio.
			LoadListView(detailbean, true);

			edtPhone = (EditText) findViewById(R.id.l_phone);
			findViewById(R.id.l_reqbtn_lay).setVisibility(View.VISIBLE);

			findViewById(R.id.l_reqbtn).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View view) {

							String phone = edtPhone.getText().toString()
									.trim();
							// Only a value that StringUtil.checkPhoneNumber accepts is sent;
							// otherwise the user is prompted.
							if (!StringUtil.checkPhoneNumber(phone)) {
								ToastUtil.showMessage("请输入关注人的手机号！");
								return;
							}

							Map<String, Object> params = new HashMap<String, Object>();
							params.put("requesterId", LocalCookie.getUserID());
							params.put("phone", phone);
							PostData(params, HttpUrl.requestApply, 102);

						}
					});

			LinearLayout reqLay = (LinearLayout) findViewById(R.id.l_requests_lay);
			// Cleared on every render so that RefreshUI's redraw does not duplicate request rows.
			reqLay.removeAllViewsInLayout();
			reqLay.setVisibility(View.GONE);
			if (detailbean.getRequests() != null
					&& detailbean.getRequests().size() > 0) {
				reqLay.setVisibility(View.VISIBLE);
				for (final RequestBean bean : detailbean.getRequests()) {
					View vItem = getLayoutInflater().inflate(
							R.layout.lover_list_req_item, null);
					aqClient.recycle(vItem);
					mImageLoader.loadCircleImage(bean.getHeaderImage(),
							aqClient.id(R.id.l_head_img).getImageView());
					Button acceptbtn = aqClient.id(R.id.l_acceptbtn)
							.getButton();
					aqClient.id(R.id.l_name).text(bean.getName());
					// Accepted requests show a grey accept button with no handler; only pending
					// ones get a click handler.
					if (bean.IsAgree()) {
						acceptbtn.setBackgroundResource(R.drawable.bg_edittext);
						acceptbtn.setTextColor(getResources().getColor(
								R.color.gray));
						acceptbtn.setText("已接受");
						aqClient.id(R.id.l_txtreq).gone();
						aqClient.id(R.id.l_memo).text("长按可以删除对方的申请或关注");
					} else
						acceptbtn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {

								Confirm("您确定要接受对方的关注，共享陪护对象信息？",
										new ToastUtil.OnDailogClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

												LastReqBean = bean;
												IsDel = false;
												Map<String, Object> params = new HashMap<String, Object>();
												params.put("requestId",
														bean.getId());
												PostData(
														params,
														HttpUrl.requestAccept,
														101);
											}
										});

							}
						});

					aqClient.id(vItem).longClicked(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View view) {

							Confirm("您确定要拒绝他对您的关注？",
									new ToastUtil.OnDailogClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											LastReqBean = bean;
											IsDel = true;
											Map<String, Object> params = new HashMap<String, Object>();
											params.put("requestId", bean.getId());
											PostData(params,
													HttpUrl.requestDelete, 101);
										}
									});
							// Returns false, so unlike the lover rows the long press is not
							// consumed.
							return false;
						}
					});

					reqLay.addView(vItem);
				}
				reqLay.requestLayout();
			}
		}
	}
}
