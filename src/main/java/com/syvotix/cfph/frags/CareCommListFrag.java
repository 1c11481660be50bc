/*
 * Lists the comments left on one care item, with loading and paging done by ListViewBaseFragment.
 * Fragment_Load sets the title, row layout and endpoint; onLoadData adds the care id and a paging
 * flag to each request. When the base class hands LoadUI the detail bean, a header with the care's
 * comment count and rate is built or rebuilt above the list. BindItemView fills each comment row
 * from mEntityBean, showing its score as red and gray stars.
 */
package com.syvotix.cfph.frags;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.syvotix.cfph.R;
import com.syvotix.cfph.http.HttpUrl;
import com.syvotix.cfph.library.ListViewBaseFragment;
import com.syvotix.cfph.library.model.CareBean;
import com.syvotix.cfph.library.model.CareCommBean;
import com.syvotix.cfph.library.model.CareCommDetailBean;
import com.syvotix.cfph.library.util.StringUtil;
import com.syvotix.cfph.library.util.TimeUtil;

import java.util.Map;

import org.holoeverywhere.widget.LinearLayout;

//照顾评论列表
public class CareCommListFrag extends
		ListViewBaseFragment<CareCommDetailBean, CareCommBean> {

	/**
	 * Set in LoadUI and read by InitHead for the header text.
	 */
	CareBean mainCare;
	LinearLayout headTop;

	@Override
	protected void Fragment_Load() {
		mTitle = getString(R.string.careComment);

		mLayout_View_item = R.layout.care_comm_list_item;
		mApiUrl = HttpUrl.getCareCommentList;
	}

	@Override
	protected void LoadUI(CareCommDetailBean detailbean) {
		if (detailbean == null || detailbean.getCare() == null)
			return;

		mainCare = detailbean.getCare();

		// The header is only built when the care has a non-empty id; otherwise any existing header
		// keeps its old content.
		if (!StringUtil.isEmpty(mainCare.getId()))
			InitHead();

	}

	@Override
	public void onLoadData(Map<String, Object> params, String apiUrl) {
		params.put("careId", mKeyID);
		// Page 1 sends false and later pages send true; for example mPageIndex 2 puts isOnlySplit
		// true.
		if (mPageIndex > 1)
			params.put("isOnlySplit", true);// 只加分页
		else
			params.put("isOnlySplit", false);

		super.onLoadData(params, apiUrl);
	}

	void InitHead() {

		// The header layout is created and added to the list once; later calls empty it and
		// rebuild the views so repeated loads do not stack duplicate rows.
		if (headTop == null) {
			headTop = new LinearLayout(getActivity());
			headTop.setBackgroundColor(getResources().getColor(R.color.white));
			headTop.setOrientation(LinearLayout.VERTICAL);
			this.mListView.getRefreshableView().addHeaderView(headTop);
		} else
			headTop.removeAllViews();

		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.leftMargin = 10;
		params.topMargin = 10;
		TextView tv1 = new TextView(getActivity());
		tv1.setBackgroundColor(getResources().getColor(R.color.white));
		// The first placeholder takes the comment count and the second the comment rate, both
		// formatted with %s.
		tv1.setText(String.format("累计评价%1$s(好评率%2$s％)",
				mainCare.getCommentsNumber(), mainCare.getCommentsRate()));
		tv1.setTextColor(getResources().getColor(R.color.txtcolor_999));

		headTop.addView(tv1, params);

		View line = new View(getActivity());
		// A one-pixel-high view under the text serves as the divider.
		LayoutParams params1 = new LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		params1.topMargin = 5;
		line.setBackgroundResource(R.color.line_bg);
		headTop.addView(line, params1);
	}

	@Override
	public View BindItemView(int position, View convertView, ViewGroup parent) {
		// The row is filled from mEntityBean rather than from position, so it shows whichever bean
		// that field holds at the time of the call.
		CareCommBean bean = mEntityBean;
		aqClient.id(R.id.c_name).text(bean.getCommentUserName());

		// All five stars are first set red so a recycled row never keeps gray stars from an
		// earlier comment; the switch below then grays the stars above the score.
		mImageLoader.loadImage(R.drawable.icon_star_red,
				aqClient.id(R.id.c_star1).getImageView());
		mImageLoader.loadImage(R.drawable.icon_star_red,
				aqClient.id(R.id.c_star2).getImageView());
		mImageLoader.loadImage(R.drawable.icon_star_red,
				aqClient.id(R.id.c_star3).getImageView());
		mImageLoader.loadImage(R.drawable.icon_star_red,
				aqClient.id(R.id.c_star4).getImageView());
		mImageLoader.loadImage(R.drawable.icon_star_red,
				aqClient.id(R.id.c_star5).getImageView());

		// Scores 0 to 4 gray every star above the score, for example score 3 grays stars 4 and 5;
		// score 5 falls to default and any score outside 0 to 5 skips the switch, both leaving all
		// five red.
		if (bean.getScore() > -1 && bean.getScore() < 6) {
			switch (bean.getScore()) {
			case 0:
				mImageLoader.loadImage(R.drawable.icon_star_gray,
						aqClient.id(R.id.c_star1).getImageView());
				mImageLoader.loadImage(R.drawable.icon_star_gray,
						aqClient.id(R.id.c_star2).getImageView());
				mImageLoader.loadImage(R.drawable.icon_star_gray,
						aqClient.id(R.id.c_star3).getImageView());
				mImageLoader.loadImage(R.drawable.icon_star_gray,
						aqClient.id(R.id.c_star4).getImageView());
				mImageLoader.loadImage(R.drawable.icon_star_gray,
						aqClient.id(R.id.c_star5).getImageView());
				break;
			case 1:
				mImageLoader.loadImage(R.drawable.icon_star_gray,
						aqClient.id(R.id.c_star2).getImageView());
				mImageLoader.loadImage(R.drawable.icon_star_gray,
						aqClient.id(R.id.c_star3).getImageView());
				mImageLoader.loadImage(R.drawable.icon_star_gray,
						aqClient.id(R.id.c_star4).getImageView());
				mImageLoader.loadImage(R.drawable.icon_star_gray,
						aqClient.id(R.id.c_star5).getImageView());
				break;
			case 2:
				mImageLoader.loadImage(R.drawable.icon_star_gray,
						aqClient.id(R.id.c_star3).getImageView());
				mImageLoader.loadImage(R.drawable.icon_star_gray,
						aqClient.id(R.id.c_star4).getImageView());
				mImageLoader.loadImage(R.drawable.icon_star_gray,
						aqClient.id(R.id.c_star5).getImageView());
				break;
			case 3:
				mImageLoader.loadImage(R.drawable.icon_star_gray,
						aqClient.id(R.id.c_star4).getImageView());
				mImageLoader.loadImage(R.drawable.icon_star_gray,
						aqClient.id(R.id.c_star5).getImageView());
				break;

			case 4:
				mImageLoader.loadImage(R.drawable.icon_star_gray,
						aqClient.id(R.id.c_star5).getImageView());
				break;

			default:
				break;
			}
		}

		aqClient.id(R.id.c_content).text(bean.getContent());
		aqClient.id(R.id.c_commentsTime).text(TimeUtil.getTime(bean
				.getCreateAt()));

		// The row view is returned as passed in, with the text and stars set on it through
		// aqClient.
		return convertView;
	}

}
