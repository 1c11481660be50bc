/*
 * Lists the user's cared-for people from HttpUrl.getLoverList and renders one row per LoverBean in
 * l_lovers_lay. LoadListView works in two modes: selection mode marks the row whose id is mKeyID
 * and, on tap, broadcasts the choice and closes; management mode adds a call button and opens
 * LoverEditFrag on tap. Deletes, unfollows and header image saves post with request code 101 after
 * recording their target in LastLoverBean or LastReqBean and IsDel, so that PostBack and RefreshUI
 * can patch mEntityBean locally. Matching DataChangeEvents trigger a full reload.
 */
package com.syvotix.cfph.frags;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.syvotix.cfph.R;
import com.syvotix.cfph.comm.LocalCookie;
import com.syvotix.cfph.http.HttpUrl;
import com.syvotix.cfph.library.ScrollViewBaseFragment;
import com.syvotix.cfph.library.events.DataChangeEvent;
import com.syvotix.cfph.library.events.ImageUploadEvent;
import com.syvotix.cfph.library.model.BaseStatus;
import com.syvotix.cfph.library.model.LoverBean;
import com.syvotix.cfph.library.model.RequestBean;
import com.syvotix.cfph.library.util.AppUtil;
import com.syvotix.cfph.library.util.LogUtil;
import com.syvotix.cfph.library.util.StringUtil;
import com.syvotix.cfph.library.util.ToastUtil;
import com.syvotix.cfph.model.LoverDetailBean;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.holoeverywhere.widget.Button;

public class LoverListFrag extends ScrollViewBaseFragment<LoverDetailBean> {

	/**
	 * Tells RefreshUI whether the last 101 request removed the remembered item (true) or only
	 * changed it (false).
	 */
	protected boolean IsDel;
	/**
	 * Row whose action is pending; the click handlers set it before posting and RefreshUI clears
	 * it afterwards.
	 */
	protected LoverBean LastLoverBean;
	protected RequestBean LastReqBean;
	/**
	 * Only LoverMyListFrag assigns this; PostBack clears it for request codes other than 101.
	 */
	protected EditText edtPhone;

	@Override
	protected void Fragment_Load() {
		mTitle = getString(R.string.loverList);
		mLayout_View_item = R.layout.lover_list;
		mApiUrl = HttpUrl.getLoverList;
		mParams.put("registerId", LocalCookie.getUserID());
		// This list does not render requests; LoverMyListFrag sets this to true and renders
		// detailbean.getRequests().
		mParams.put("isLoadRequest", false);
		aqClient.cache(5000);
		mDataEmptyImgId = R.drawable.lover_empty;
		showWaitingDialog();
	}

	@Override
	public void setTitle() {

		super.setTitle();

		if (mTitleBar != null) {

			mTitleBar.setRightButton(R.drawable.adduser, new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					showFragment(LoverEditFrag.class);
				}
			});

			mTitleBar.setLeftButton(R.drawable.title_backbtn);
		}
	}

	/**
	 * Reloads only when the event targets CareDetailFrag or MenuLeftFrag and carries a result, as
	 * the save posted by LoverEditFrag.PostBack does.
	 */
	@Override
	public void onEvent(DataChangeEvent dataEvent) {

		if (dataEvent != null
				&& (dataEvent.Target == CareDetailFrag.class.hashCode() || dataEvent.Target == MenuLeftFrag.class
						.hashCode()) && dataEvent.Result != null) {

			isDataRefresh = true;
			onLoadData();
		}
	}

	/**
	 * Target 1011 matches the request code passed to showPhotoDialog by the head image click,
	 * which also set LastLoverBean. A non-zero ErrorCode is shown to the user and nothing is
	 * saved.
	 */
	public void onEvent(ImageUploadEvent event) {

		LogUtil.e("onEvent======>" + event.Target);
		// 响应 头像上传事件
		if (event != null && event.Target == 1011) {

			if (event.ErrorCode != 0)
				ToastUtil.showMessage("对不起，头像上传失败！错误码("
						+ event.ErrorCode + ")");
			else {

				LastLoverBean.setHeaderImage(event.UpFile.getUrl());
				LogUtil.e("onEvent setHeaderImage======>"
						+ LastLoverBean.getHeaderImage());
				// Saves only the new image id for that lover; because IsDel is false, the 101
				// reply makes RefreshUI redraw the row with the updated image rather than remove
				// it.
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("headerImageId", event.UpFile.getObjectId());
				params.put("loverId", LastLoverBean.getId());
				PostData(params, HttpUrl.loverSave, 101);
			}
		}
	}

	@Override
	protected void LoadUI(LoverDetailBean detailbean) {
		LoadListView(detailbean, false);
	}

	/**
	 * isShowReuest false is selection mode (radio button; a tap picks the row and closes), true is
	 * management mode (call button; a tap edits). A failed detailbean leaves the layout untouched.
	 */
	protected void LoadListView(final LoverDetailBean detailbean,
			boolean isShowReuest) {

		if (detailbean.getState()) {

			LinearLayout lay = (LinearLayout) findViewById(R.id.l_lovers_lay);
			lay.removeAllViews();
			lay.setVisibility(View.GONE);
			if (detailbean.getLovers() != null
					&& detailbean.getLovers().size() > 0) {
				lay.setVisibility(View.VISIBLE);
				// With no selection yet, the first lover becomes the selected one.
				if (StringUtil.isEmpty(mKeyID))
					mKeyID = detailbean.getLovers().get(0).getId();
				for (final LoverBean bean : detailbean.getLovers()) {
					View vItem = getLayoutInflater().inflate(
							R.layout.lover_list_item, null);
					aqClient.recycle(vItem);
					mImageLoader.loadCircleImage(bean.getHeaderImage(),
							aqClient.id(R.id.l_head_img).getImageView());
					aqClient.id(R.id.l_head_img).clicked(
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									LastLoverBean = bean;
									IsDel = false;
									mToastUtil
											.showPhotoDialog(
													convertView,
													2,
													1011);
								}
							});

					aqClient.id(R.id.l_healthbtn).clicked(
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									Bundle bundle = new Bundle();
									bundle.putSerializable("_id", bean.getId());
									showFragment(HealthListFrag.class, bundle);
								}
							});

					if (!StringUtil.isEmpty(bean.getName()))
						aqClient.id(R.id.l_name).text(bean.getName());
					if (!StringUtil.isEmpty(bean.getNickname()))
						aqClient.id(R.id.l_nickname).text(bean.getNickname());
					if (!StringUtil.isEmpty(bean.getAge()))
						aqClient.id(R.id.l_age).text(bean.getAge() + "岁");
					final String userAddr = bean.getAddr();
					final String userId = bean.getId();
					aqClient.id(R.id.l_addr).text(userAddr);
					if (bean.IsCare())
						aqClient.id(R.id.l_head_link).visible();

					// Returning true consumes the long press, so the item's click handling does not
					// run as well.
					aqClient.id(vItem).longClicked(
							new View.OnLongClickListener() {

								@Override
								public boolean onLongClick(View view) {

									// IsCare rows go to oneLoverDelete and the others to
									// loverDelete; both use code 101 with IsDel true, so RefreshUI
									// then drops LastLoverBean from the list.
									if (bean.IsCare())
										Confirm("您确定要取消对他的关注？",
												new ToastUtil.OnDailogClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {

														LastLoverBean = bean;
														IsDel = true;
														Map<String, Object> params = new HashMap<String, Object>();
														params.put(
																"registerId",
																LocalCookie
																		.getUserID());
														params.put("loverId",
																bean.getId());
														PostData(
																params,
																HttpUrl.oneLoverDelete,
																101);
													}
												});
									else
										Confirm("您确定要删除该陪护对象？",
												new ToastUtil.OnDailogClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {

														LastLoverBean = bean;
														IsDel = true;
														Map<String, Object> params = new HashMap<String, Object>();
														params.put(
																"registerId",
																LocalCookie
																		.getUserID());
														params.put("loverId",
																bean.getId());
														PostData(params,
																HttpUrl.loverDelete,
																101);
													}
												});
									return true;
								}
							});

					// Each bean's checked flag is rewritten on every render from mKeyID, so only a
					// row whose id matches mKeyID shows as selected.
					if (!isShowReuest) {
						if (mKeyID.equals(userId))
							bean.setChecked(true);
						else
							bean.setChecked(false);
						final RadioButton rbtn = (RadioButton) aqClient
								.id(R.id.l_chooseRadio).getView();
						rbtn.setVisibility(View.VISIBLE);
						rbtn.setChecked(bean.isChecked());
						vItem.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {

								if (!rbtn.isChecked())
									rbtn.setChecked(true);

								// The chosen id and bean go out in a DataChangeEvent aimed at
								// CareDetailFrag; the list is then re-rendered with the new mKeyID
								// before the screen closes.
								BaseStatus newBean = new BaseStatus();
								newBean.setMessage(userId);
								newBean.setReturnObject(bean);
								EventBus.getDefault().post(
										new DataChangeEvent(
												CareDetailFrag.class.hashCode(),
												newBean));
								mKeyID = userId;
								LoadUI(detailbean);// 重新加载--刷新选中项
								onBackPressed();
							}
						});
					} else {
						final Button telbtn = (Button) vItem
								.findViewById(R.id.l_telbtn);
						telbtn.setVisibility(View.VISIBLE);
						telbtn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {

								// An empty phone number shows a message instead of dialling.
								if (!StringUtil.isEmpty(bean.getPhone()))
									AppUtil.callPhone(getActivity(),
											bean.getPhone());
								else
									ToastUtil.showMessage("未填写电话号码！");
							}
						});
						vItem.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {

								Bundle bundle = new Bundle();
								bundle.putSerializable("_object", bean);
								showFragment(LoverEditFrag.class, bundle);
							}
						});
					}
					lay.addView(vItem);
				}
			} else
				onDataEmpty(null);
			lay.requestLayout();
		}
	}

	/**
	 * Code 101 covers every lover and request change and is applied locally by RefreshUI. Any
	 * other successful code is the follow request sent by LoverMyListFrag (102), which clears the
	 * phone field. Failed replies are ignored.
	 */
	@Override
	protected void PostBack(BaseStatus bean, int requestCode) {

		if (bean.getState()) {
			if (requestCode == 101) {
				RefreshUI();
			} else {
				edtPhone.setText("");
				ToastUtil.showMessage("关注请求提交成功，等待对方同意！");
			}
		}
	}

	/**
	 * Applies the last confirmed action to the already loaded mEntityBean: an accepted request is
	 * flagged IsAgree, a rejected request or deleted lover is removed by reference, and a change
	 * with IsDel false only redraws. LoadUI is virtual, so in LoverMyListFrag this also redraws
	 * the request rows. Does nothing while no data is loaded.
	 */
	private void RefreshUI() {

		if (mEntityBean != null) {

			if (LastReqBean != null) {
				if (!IsDel) {
					for (RequestBean bean : mEntityBean
							.getRequests())
						if (bean.getId().equals(LastReqBean.getId())) {
							bean.setIsAgree(true);
							break;
						}
				} else
					mEntityBean.getRequests().remove(
							LastReqBean);
			}
			// A lover is removed only when IsDel is set, which keeps header image saves from
			// deleting the row.
			if (LastLoverBean != null && IsDel)
				mEntityBean.getLovers().remove(
						LastLoverBean);

			LoadUI(mEntityBean);
			LastLoverBean = null;
			LastReqBean = null;
		}
	}
}
