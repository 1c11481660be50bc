/*
 * Shows a paged timeline of entries shared by the user and a chosen lover, with a profile header,
 * day labels, first and last markers, images, voice clips and nested replies. Each load first
 * posts for the default care record (request 101). PostBack then fills the header, saves the lover
 * id and avatar under "weibo_Lover" in LocalStorage, adds loverId to mParams and only then runs
 * the base list load. transform sets each row's day label and marker, and BindItemView draws them.
 * Replies (104) and reply deletes (106) go through PostData, and each success reloads from page
 * one; mKeyID, the current lover id, is shared by setTitle, onEvent and PostBack.
 */
package com.syvotix.cfph.frags;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.syvotix.cfph.R;
import com.syvotix.cfph.http.HttpUrl;
import com.syvotix.cfph.library.ListViewBaseFragment;
import com.syvotix.cfph.library.act.ImageViewsAct;
import com.syvotix.cfph.library.adapter.ImgGridAdapter;
import com.syvotix.cfph.library.events.DataChangeEvent;
import com.syvotix.cfph.library.model.BaseStatus;
import com.syvotix.cfph.library.model.CareBean;
import com.syvotix.cfph.library.model.FileBean;
import com.syvotix.cfph.library.model.IListEntity;
import com.syvotix.cfph.library.model.LoverBean;
import com.syvotix.cfph.library.model.WeiboBean;
import com.syvotix.cfph.library.model.WeiboReplyBean;
import com.syvotix.cfph.library.util.AppUtil;
import com.syvotix.cfph.library.util.LocalStorage;
import com.syvotix.cfph.library.util.LogUtil;
import com.syvotix.cfph.library.util.PlayVoice;
import com.syvotix.cfph.library.util.ScreenUtils;
import com.syvotix.cfph.library.util.StringUtil;
import com.syvotix.cfph.library.util.TimeUtil;
import com.syvotix.cfph.library.util.ToastUtil;
import com.syvotix.cfph.library.view.CommitToolbar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.holoeverywhere.LayoutInflater;

/**
 *	<P>标题：我和我爱TA</P> 
 *	<P>功能：显示两人最近发生的点滴的列表 </P>
 */
public class WeiboListFrag extends ListViewBaseFragment<IListEntity<WeiboBean>, WeiboBean> {
	/**
	 * Profile header that InitHead inflates once and adds to the list as a header view; it stays
	 * null until the first care record arrives.
	 */
	View vhead = null;
	/**
	 * Day label of the last row transform handled. It is kept across pages, so a new page's first
	 * row only gets a label when its day differs, and it is reset on page one.
	 */
	String mdayStr = "";

	@Override
	protected void Fragment_Load()
	{
		mTitle = getString(R.string.ph_time);
		mApiUrl = HttpUrl.getCareTimeList;
		mLayout_View_item = R.layout.weibo_list_item;
		// registerId is put here and again in onLoadData; loverId is only added later, in
		// PostBack.
		mParams.put("registerId", mUserID);

		// Read once here for doVoicePanle, which scales the width of the voice bubble from it.
		SCREEN_WIDTH = ScreenUtils.getScreenWidth();
		mDataEmptyImgId = R.drawable.caretime_empty;

	}

	@Override
	protected void PostBack(BaseStatus bean, int requestCode)
	{
		// When the state is false, the response is dropped and the list is left as it was.
		if (bean.getState())
		{
			//查询的爱情计划
			if (requestCode == 101)
			{
				if (bean instanceof CareBean)
				{
					CareBean care = (CareBean) bean;
					if (care == null || StringUtil.isEmpty(care.getId()))
					{
						// With no care record, the load ends with a null result and the list is
						// never requested.
						onHttpSuccess(null);

						return;

					}
					else
					{
						InitHead(care);
						//取默认的爱人，用于标题栏头像
						mKeyID = care.getDefaultLoverId();
						if (!StringUtil.isEmpty(mKeyID))
						{
							defaultLoverHeadUrl = care.getLoverHeaderImageUrl();
							LoverBean ldata = new LoverBean();
							ldata.setId(mKeyID);
							ldata.setHeaderImage(defaultLoverHeadUrl);
							// Saved so that setTitle can restore the lover id and avatar before
							// the next response arrives.
							LocalStorage.saveObject(ldata, "weibo_Lover");

							if (!StringUtil.isEmpty(defaultLoverHeadUrl))
							{
								mImageLoader.loadCircleImage(defaultLoverHeadUrl, mTitleBar.getRightBtn());
							}
							mParams.put("loverId", mKeyID);
							// Calls the base load directly, because this class's onLoadData would
							// post request 101 again and loop.
							super.onLoadData(mParams, mApiUrl);

						}
						else
						{
							// Without a lover id, the list is not requested and the load ends with
							// a null result.
							onHttpSuccess(null);

						}
					}

				}
			}
			else
			{
				// Any other successful request here is a reply (104) or a reply delete (106). It
				// closes the reply bar and reloads page one through the base load, skipping the
				// care lookup.
				lastCareTimeID = "";
				commitbar.setVisibility(View.GONE);
				vhead.setVisibility(View.VISIBLE);
				isDataRefresh = true;
				mPageIndex = 1;
				super.onLoadData(mParams, mApiUrl);

			}
		}

	}

	void InitHead(CareBean bean)
	{
		if (vhead == null)
		{
			vhead = getLayoutInflater().inflate(R.layout.caretime_head, null);
			mListView.getRefreshableView().addHeaderView(vhead);
		}
		// Points aqClient at the header, so the id() calls below find views inside it.
		aqClient.recycle(vhead);
		int defaultHead = R.drawable.c_head_female;
		// Any value other than 男 keeps the female default image; a null sex would throw here.
		if (bean.getSex().equals("男"))
		{
			defaultHead = R.drawable.c_head_male;
		}
		mImageLoader.loadCircleImage(bean.getHeaderImage() ,aqClient.id(R.id.c_head_img).getImageView(),defaultHead);
		aqClient.id(R.id.c_name).text(bean.getName());
		aqClient.id(R.id.c_birthPlace).text(bean.getBirthPlace());
		aqClient.id(R.id.c_age).text(bean.getAge() + "岁");
		//护龄按年份显示
		aqClient.id(R.id.c_careage).text("护龄 " + bean.getCareAge() + "年");

		vhead.setVisibility(View.VISIBLE);
	}

	private String defaultLoverHeadUrl;

	@Override
	public void setTitle()
	{
		// Restores the lover id and avatar saved by PostBack or onEvent, so the title button can
		// show them before any network response.
		LoverBean lb = (LoverBean) LocalStorage.getObject("weibo_Lover");
		if (lb != null)
		{
			mKeyID = lb.getId();
			defaultLoverHeadUrl = lb.getHeaderImage();
			LogUtil.e("mKeyID========>" + mKeyID);
		}
		super.setTitle();
		if (mTitleBar != null)
		{
			mTitleBar.setLeftBtnShow(false);
			if (getCurrentUser() != null)
			{
				// The right title button opens the lover picker and passes the current lover id as
				// _id.
				mTitleBar.setRightButton(R.drawable.fp_userhead, new View.OnClickListener() {

					@Override
					public void onClick(View v)
					{
						Bundle b = new Bundle();
						b.putString("_id", mKeyID);
						showFragment(LoverSelectListFrag.class, b);
					}
				});
				if (!StringUtil.isEmpty(defaultLoverHeadUrl))
				{
					mImageLoader.loadCircleImage(defaultLoverHeadUrl,mTitleBar.getRightBtn());
				}

			}
		}

		if (commitbar != null)
		{
			commitbar.setVisibility(View.GONE);
		}
		if (mDataEmptyView != null)
		{
			mDataEmptyView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
	}

	@Override
	public void onEvent(DataChangeEvent dataEvent)
	{
		if (dataEvent != null)
		{
			// Only events aimed at CareDetailFrag are handled. Their message carries the new lover
			// id and their return object carries its LoverBean.
			if (dataEvent.Target == CareDetailFrag.class.hashCode())
			{
				if (dataEvent.Result != null && !StringUtil.isEmpty(dataEvent.Result.getMessage()))
				{
					LoverBean bean = (LoverBean) dataEvent.Result.getReturnObject();
					mKeyID = dataEvent.Result.getMessage();
					defaultLoverHeadUrl = bean.getHeaderImage();
					LocalStorage.saveObject(bean, "weibo_Lover");
					//load logo
					mImageLoader.loadCircleImage(defaultLoverHeadUrl, mTitleBar.getRightBtn());
					// Restarts the load for the new lover.
					onLoadData();

				}
			}
		}

	}

	/**
	 * 描述：提交回复信息
	 * 
	 * @param careTimeId
	 * @param content
	 * @param orgUserId
	 */
	private void doCommitAction(String careTimeId, String content, String orgUserId)
	{
		// lastCareTimeID stays null or empty until a row's reply button or a reply line is tapped,
		// and it is cleared after each successful post; in that case nothing is sent.
		if (StringUtil.isEmpty(careTimeId))
		{
			ToastUtil.showMessage(R.string.action_fail);
		}
		else
		{
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("content", content);
			params.put("careTimeId", careTimeId);
			//被回复针对的用户ID
			params.put("orgUserId", orgUserId);
			params.put("replyUserId", mUserID);
			// Request code 104 makes PostBack reload the list on success.
			PostData(params, HttpUrl.replyCareTime, 104);
		}
	}

	/*
	 * 删除回复
	 */
	private void deleteReply(String ReplyId) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("reId", ReplyId);
		// Request code 106 is handled in PostBack the same way as 104.
		PostData(param, HttpUrl.deleteCareTimeReply, 106);

	}

	private CommitToolbar commitbar;
	private EditText edtContent;

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		LogUtil.e(getClass().getSimpleName(), "==============>onBackPressed popFragment==============>");
		commitbar.setVisibility(View.GONE);
	}

	@Override
	public View LoadView(LayoutInflater inflater, ViewGroup container, int layout)
	{
		// The layout argument is ignored; this fragment always uses the list layout that has a
		// reply toolbar.
		View v = super.LoadView(inflater, container, R.layout.listview_title_reply);

		commitbar = (CommitToolbar) v.findViewById(R.id.CommitToolbar);
		edtContent = (EditText) v.findViewById(R.id.id_edt_content);
		commitbar.setReplyShow(false);
		commitbar.setListener(new CommitToolbar.btnOnClickListener() {

			@Override
			public void onClick(View v, String msgStr)
			{
				// The input's tag holds the user being answered. A reply line sets that user's id,
				// the entry's reply button sets an empty string, and a null tag sends an empty
				// orgUserId.
				if (edtContent.getTag() != null)
				{
					doCommitAction(lastCareTimeID, msgStr, edtContent.getTag().toString());
				}
				else
				{
					doCommitAction(lastCareTimeID, msgStr, "");
				}
				// Clearing the tag, text and hint resets the bar for the next reply.
				edtContent.setTag(null);
				edtContent.setText("");
				edtContent.setHint(R.string.say_something);

			}
		});
		commitbar.setVisibility(View.GONE);
		mListView.getRefreshableView().setDividerHeight(0);
		return v;
	}

	private int SCREEN_WIDTH;

	/**
	 * 描述：列表数据，先查询爱情计划
	 */
	@Override
	public void onLoadData(final Map<String, Object> params, final String apiUrl)
	{
		// Every call first fetches the default care record with the current lover id; PostBack
		// carries on from request 101.
		Map<String, Object> tmparams = new HashMap<String, Object>();
		tmparams.put("loverId", mKeyID);
		tmparams.put("registerId", mUserID);
		mParams.put("registerId", mUserID);
		//查找我的爱情
		PostData(tmparams, HttpUrl.getCareDefault, 101, CareBean.class, false);

	}

	@Override
	public void transform(IListEntity<WeiboBean> listBean)
	{
		super.transform(listBean);
		if (listBean == null)
		{
			return;
		}
		if (mPageIndex == 1)
		{
			mdayStr = "";
		}
		else if (mAdapter != null && mAdapter.getCount() > 0)
		{
			// The previous page's last row is no longer the end: the first row keeps its marker,
			// and the row keeps its day label only when it is the first row of its day.
			WeiboBean m = mAdapter.getList().get(mAdapter.getCount() - 1);
			if (m != null)
			{
				// For example, a previous last row marked 3 becomes 1 and keeps its hidden top
				// line, while a row marked 2 becomes 0 and shows both lines.
				m.beginOrEnd = m.beginOrEnd == 3 ? 1 : 0;
				// Its day label, which the end-row rule below forced on, is dropped when the row
				// before it has the same day.
				if (mAdapter.getCount() > 1 && TimeUtil.ConvertSimpleTime(mAdapter.getList().get(mAdapter.getCount() - 2).getCreatedAt())
						.equals(TimeUtil.ConvertSimpleTime(m.getCreatedAt())))
					m.DateTime = "";
			}
		}
		ArrayList<WeiboBean> list = listBean.getRows();
		if (list == null || list.size() <= 0)
		{
			return;
		}

		ArrayList<WeiboBean> mylist = new ArrayList<WeiboBean>();
		String dayStr;
		for (WeiboBean bean : list)
		{
			// A row shows its day only when that day differs from the previous row's, even across
			// pages. For example, days A, A, B give the labels A, empty, B.
			bean.DateTime = "";
			dayStr = TimeUtil.ConvertSimpleTime(bean.getCreatedAt());
			if (mdayStr.equalsIgnoreCase("") || (!mdayStr.equalsIgnoreCase(dayStr)))
			{
				bean.DateTime = dayStr;
				mdayStr = dayStr;
			}
			mylist.add(bean);

		}
		//标记第一行数据
		if (mPageIndex == 1)
		{
			// Markers are 1 for the first row, 2 for the last row and 3 for a row that is both. A
			// one-row first page gets 1 and then 3.
			mylist.get(0).beginOrEnd = 1;
		}
		WeiboBean m = mylist.get(mylist.size() - 1);
		if (m != null)
		{
			if (m.beginOrEnd == 1)
			{
				m.beginOrEnd = 3;
			}
			else
			{
				m.beginOrEnd = 2;
				// The last row always shows its day label; transform clears it again if the next
				// page continues the same day.
				m.DateTime = mdayStr;
			}
		}
		// The beans were changed in place, and refilling the list keeps the same rows in the same
		// order.
		list.clear();
		list.addAll(mylist);
	}

	private String lastCareTimeID;

	@Override
	public View BindItemView(final int position, View itemView, ViewGroup parent)
	{

		// The row is read from mEntityBean; position is only passed on to the click handler.
		final WeiboBean bean = mEntityBean;

		if (StringUtil.isEmpty(bean.DateTime))
		{
			aqClient.id(R.id.ct_time_txt).gone();

		}
		else
		{
			aqClient.id(R.id.ct_time_txt).text(bean.DateTime).visible();
		}

		// Both lines are reset to visible because item views are reused. The marker then hides the
		// top line for 1, the bottom line for 2 and both for 3.
		aqClient.id(R.id.ct_lineTop).visible();
		aqClient.id(R.id.ct_lineBottom).visible();

		if (bean.beginOrEnd == 1)
		{
			aqClient.id(R.id.ct_lineTop).invisible();

		}
		else if (bean.beginOrEnd == 2)
		{
			aqClient.id(R.id.ct_lineBottom).invisible();

		}
		else if (bean.beginOrEnd == 3)
		{
			aqClient.id(R.id.ct_lineTop).invisible();
			aqClient.id(R.id.ct_lineBottom).invisible();

		}

		if (StringUtil.isEmpty(bean.getContent()))
		{
			aqClient.id(R.id.ct_content).gone();
		}
		else
		{
			aqClient.id(R.id.ct_content).tag(bean.getContent()).longClicked(onCopyClickLisener).text(StringUtil.getSpannable(bean.getContent())).visible();
		}

		// A new handler is made on each bind, so its repeat-tap guard applies only to this
		// binding.
		MyItemClick itemClick = new MyItemClick(position, bean);

		aqClient.id(R.id.ct_reply_btn).tag(bean.getID()).clicked(itemClick);
		aqClient.id(R.id.ct_sendtime).text(TimeUtil.formatDate(bean.getCreatedAt(), "HH:mm"));
		// Media views are reset first, because a reused item view may still show another row's
		// images or voice panel.
		aqClient.id(R.id.ct_oneImg).gone();
		GridView gv = (GridView) itemView.findViewById(R.id.ct_imgList);
		gv.setVisibility(View.GONE);
		gv.setAdapter(null);
		final View voice_panle = aqClient.id(R.id.ct_voice_panle).getView();
		voice_panle.setVisibility(View.GONE);
		if (bean.getFiles() != null && bean.getFiles().size() > 0)
		{
			if (bean.getFiles().size() != 1)
			{
				//一张图，显示在左侧位置，两张或以上图，显示gridview
				FileBean voicefbean = null;
				ArrayList<String> arrayImg = new ArrayList<String>();
				for (FileBean f : bean.getFiles())
				{
					// Type 2 is handled as voice and type 1 as an image. When there are several
					// voice files only the last one is shown, and any other type is skipped.
					if (f.getFileType() == 2)
					{
						voicefbean = f;
						continue;
					}
					if (f.getFileType() == 1)
					{
						arrayImg.add(f.getUrl());
					}

				}
				// One image goes to the single image view; two or more go to the grid.
				if (arrayImg.size() > 0)
				{
					if (arrayImg.size() == 1)
					{
						mImageLoader.loadImage(arrayImg.get(0),aqClient.id(R.id.ct_oneImg).tag(arrayImg.get(0)).clicked(itemClick).visible().getImageView());
					}
					else
					{
						gv.setVisibility(View.VISIBLE);
						ImgGridAdapter adapter = new ImgGridAdapter(getActivity(), arrayImg, R.layout.three_img_grid_item);
						gv.setAdapter(adapter);
					}
				}
				if (voicefbean != null)
				{
					doVoicePanle(voice_panle, voicefbean, itemClick);
				}
			}
			else
			{
				FileBean fbean = bean.getFiles().get(0);
				if (fbean.getFileType() == 1)
				{
					mImageLoader.loadImage(fbean.getUrl(), aqClient.id(R.id.ct_oneImg).tag(fbean.getUrl()).clicked(itemClick).visible().getImageView());
				}
				else if (fbean.getFileType() == 2)
				{
					// A lone voice file is only shown when its length is positive, unlike the
					// voice file in a row with several files.
					if (fbean.getSeconds() > 0)
					{
						doVoicePanle(voice_panle, fbean, itemClick);
					}
				}
			}

		}
		LinearLayout subReply_panl = (LinearLayout) itemView.findViewById(R.id.ct_reply_panle);
		subReply_panl.setVisibility(View.GONE);
		// Reply lines left from a reused view are removed before the panel is refilled.
		subReply_panl.removeAllViews();

		//填充子回复信息
		if (bean.getReplys() != null && bean.getReplys().size() > 0)
		{
			subReply_panl.setVisibility(View.VISIBLE);
			for (final WeiboReplyBean subBean : bean.getReplys())
			{
				if (subBean == null)
				{
					continue;
				}
				String str = subBean.getReplyUserName() + ":" + subBean.getContent();
				TextView txtView = (TextView) View.inflate(getActivity(), R.layout.weibo_subreply_text, null);
				// Only the current user's own replies are shown as "me", and only they can be
				// deleted, by a long press followed by a confirmation.
				if (subBean.getReplyUserId().equals(mUserID))
				{
					final String subReplyId = subBean.getId();
					str = getString(R.string.me) + ":" + subBean.getContent();
					txtView.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View arg0)
						{
							Confirm(R.string.delete_this_tip, new ToastUtil.OnDailogClickListener() {

								@Override
								public void onClick(DialogInterface arg0, int arg1)
								{
									deleteReply(subReplyId);
								}
							});
							return true;
						}
					});
				}
				txtView.setText(StringUtil.getSpannable(str));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = 5;
				params.topMargin = 5;
				subReply_panl.addView(txtView, params);

				txtView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v)
					{
						
						// Tapping any reply line starts a reply to this entry addressed to that
						// reply's author. The author's id goes into the input's tag and is sent as
						// orgUserId.
						lastCareTimeID = bean.getID();
						commitbar.setVisibility(View.VISIBLE);
						AppUtil.showSoftInput(edtContent);
						edtContent.setTag(subBean.getReplyUserId());
						String atSb = "@" + subBean.getReplyUserName() + ":";
						edtContent.setHint(atSb);

					}
				});

			}
		}

		return itemView;
	}

	/**
	 * 处理语音播放语音的面板
	 * 
	 * @param voice_panle
	 * @param fbean
	 * @param click
	 */
	private void doVoicePanle(View voice_panle, FileBean fbean, MyItemClick click)
	{
		voice_panle.setTag(fbean.getUrl());
		voice_panle.setOnClickListener(click);
		voice_panle.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams lp = voice_panle.getLayoutParams();
		lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		int sec = fbean.getSeconds();
		aqClient.id(R.id.ct_voiceTime).text(sec + "''").visible();
		if (SCREEN_WIDTH > 0 && sec > 0)
		{
			// For example, with a 1080 px screen and dip2px(120) = 360, a 30 s clip gives (720 ×
			// 30) / 120 = 180 px. That is kept if it exceeds dip2px(50) = 150; shorter results
			// keep WRAP_CONTENT.
			int pix = SCREEN_WIDTH - ScreenUtils.dip2px(120);//减去边距等
			pix = (pix * sec) / 120;
			if (pix > ScreenUtils.dip2px(50))
			{
				lp.width = pix;
			}
		}
		// The local cache file is named after the last segment of the URL path; MyItemClick uses
		// the same name when it downloads.
		String name = fbean.getUrl().substring(fbean.getUrl().lastIndexOf("/") + 1);
		String localpath = AppUtil.getLocalFile(name);
		ImageView voiceImage = aqClient.id(R.id.ct_voiceImage).getImageView();
		// Unless this clip is playing into this image, the icon is reset to the still frame, since
		// the view may be reused.
		if (!PlayVoice.getInstance().isPlaying(voiceImage, localpath, R.anim.voice_playing_from))
			voiceImage.setImageResource(R.drawable.chatfrom_voice_playing_f3);
	}

	/**
	 * Handles taps on a row's reply button, single image and voice panel. lastBtn ignores a repeat
	 * tap on the same view id until the action resets it to 0.
	 */
	public class MyItemClick implements View.OnClickListener {
		/**
		 * Position和mBean在初始化后不再修改，唯一在点击时修改lastBtn
		 */
		int lastBtn = 0;
		int Position;
		WeiboBean mBean;

		public MyItemClick(int position, WeiboBean bean) {
			Position = position;
			mBean = bean;
		}

		@Override
		public void onClick(View v)
		{
			if (lastBtn != v.getId())
			{
				lastBtn = v.getId();
			}
			else
			{
				return;
			}
			if (v.getId() == R.id.ct_reply_btn)
			{
				lastCareTimeID = mBean.getID();
				commitbar.setVisibility(View.VISIBLE);
				AppUtil.showSoftInput(edtContent);
				edtContent.setTag("");
				edtContent.setHint("");

				// The reply button resets the guard at once, so it can be tapped again right away.
				lastBtn = 0;
				return;
			}

			// The image view's tag holds the image URL and the voice panel's tag holds the voice
			// URL, as set in BindItemView and doVoicePanle.
			String path = v.getTag().toString();
			switch (v.getId())
			{
				case R.id.ct_oneImg:
					if (StringUtil.isEmpty(path))
					{
						ToastUtil.showMessage(R.string.file_not_exits);
					}
					else
					{
						// Expand the image
						ArrayList<String> list = new ArrayList<String>();
						list.add(path);

						Intent i = new Intent();
						i.setClass(getActivity(), ImageViewsAct.class);
						i.putExtra("image_browse_from_bbs", true);
						i.putStringArrayListExtra("image_browse_extras", list);
						startActivity(i);
						lastBtn = 0;

					}
					break;
				case R.id.ct_voice_panle:
					final ImageView voiceImage = (ImageView) v.findViewById(R.id.ct_voiceImage);
					String name = path;
					if (!StringUtil.isEmpty(name))
					{
						name = name.substring(name.lastIndexOf("/") + 1);
					}
					// Uses the same local name as doVoicePanle, so a downloaded clip is played
					// from the cache next time.
					File file = new File(AppUtil.getLocalFile(name));
					if (file == null || (!file.exists()))
					{
						String url = path;
						if (!StringUtil.isEmpty(url))
						{
							try
							{
								// The guard stays set until the download callback runs, so taps
								// during a download are ignored.
								aqClient.download(url, file, new AjaxCallback<File>() {

									@Override
									public void callback(String url, File f, AjaxStatus status)
									{
										if (f != null)
										{
											PlayVoice.getInstance().Playing(f.getAbsolutePath(), voiceImage, R.drawable.chatfrom_voice_playing_f3, R.anim.voice_playing_from);
										}
										else
										{
											// A null file with a 2xx status shows the plain error;
											// any other status shows the error with its code.
											if (status.getCode() >= 200 && status.getCode() < 300)
											{

												ToastUtil.showMessage(R.string.downnetwork_error);
											}
											else
											{
												ToastUtil.showMessage(R.string.downnetwork_error_reson, status.getCode());
											}
										}

										lastBtn = 0;
									}
								});
							}
							catch (Exception e)
							{
								ToastUtil.showMessage(R.string.downnetwork_error);
								lastBtn = 0;
							}
						}
						else
						{
							ToastUtil.showMessage(R.string.file_not_exits);
							lastBtn = 0;
						}
					}
					else
					{
						PlayVoice.getInstance().Playing(file.getAbsolutePath(), voiceImage, R.drawable.chatfrom_voice_playing_f3, R.anim.voice_playing_from);
						lastBtn = 0;
					}

					break;
			}
		}
	}

}
