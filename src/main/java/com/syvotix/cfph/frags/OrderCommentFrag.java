/*
 * Collects a rating and a text comment for each carer of an order and submits them one at a time.
 * Fragment_Load takes the CareBean list from the _object argument. LoadView inflates one card per
 * bean with BindItem, and each card gets its own btnSelect listener holding the chosen score and
 * the card view. Submitting posts the comment with request code 101. PostBack then removes that
 * card, or, when it was the last one, notifies OrderDetailFrag and leaves the screen.
 */
package com.syvotix.cfph.frags;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.syvotix.cfph.R;
import com.syvotix.cfph.comm.LocalCookie;
import com.syvotix.cfph.http.HttpUrl;
import com.syvotix.cfph.library.HoloBaseFragment;
import com.syvotix.cfph.library.events.DataChangeEvent;
import com.syvotix.cfph.library.model.BaseStatus;
import com.syvotix.cfph.library.model.CareBean;
import com.syvotix.cfph.library.util.AppUtil;
import com.syvotix.cfph.library.util.StringUtil;
import com.syvotix.cfph.library.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.holoeverywhere.LayoutInflater;

public class OrderCommentFrag extends HoloBaseFragment<BaseStatus> {

    LinearLayout layBox;
    View LastVitem;
    /**
     * Carers to rate; a missing or empty list makes Fragment_Load leave the screen at once.
     */
    ArrayList<CareBean> mCareList;

    @Override
    protected void Fragment_Load() {
        mTitle = getString(R.string.orderComment);
        mLayout_View_main = R.layout.care_comment;
        mainFrmCode = OrderListFrag.class.hashCode();
        // getArguments must not be null here; the list is read only when _object is present.
        if (getArguments().containsKey("_object")) {
            mCareList = (ArrayList<CareBean>) getArguments().getSerializable(
                    "_object");
        }
        if (mCareList == null || mCareList.size() < 1) {
            onBackPressed();
        }
    }

    @Override
    public View LoadView(LayoutInflater inflater, ViewGroup container,
            int layout) {
        View v = super.LoadView(inflater, container, layout);
        if (mCareList != null && mCareList.size() > 0) {
            layBox = (LinearLayout) v.findViewById(R.id.c_box);
            // Cards are rebuilt from scratch, so a second LoadView does not duplicate them.
            layBox.removeAllViews();
            for (final CareBean bean : mCareList) {
                final View itemVew = getLayoutInflater().inflate(
                        R.layout.care_comment_item, null);
                layBox.addView(BindItem(itemVew, bean));
            }
            return v;
        } else {
            return v;
        }
    }

    View BindItem(final View itemVew, final CareBean bean) {
        // aqClient is rebound to this card, so every id lookup below hits this card's views and
        // not those of the previous card.
        aqClient.recycle(itemVew);
        // Uses the female placeholder unless getSex() returns 男.
        int defaultHead = R.drawable.c_head_female;
        if (bean.getSex().equals("男")) {
            defaultHead = R.drawable.c_head_male;
        }
        mImageLoader.loadCircleImage(bean.getHeaderImage(), aqClient
                .id(R.id.c_head_img).getImageView(), defaultHead);

        aqClient.id(R.id.c_name).text(bean.getName());
        aqClient.id(R.id.c_birthPlace).text(bean.getBirthPlace());
        aqClient.id(R.id.c_age).text(bean.getAge() + "岁");
        aqClient.id(R.id.c_careage).text("护龄 "
                + bean.getCareAge() + "年");

        btnSelect select = new btnSelect(itemVew);

        // Tags 5, 4 and 3 are the scores of the three buttons; the first starts selected to match
        // the initial lastScore of 5.
        aqClient.id(R.id.c_comment_btn1).tag(5).clicked(select).getButton().setSelected(true); // 默认5星

        aqClient.id(R.id.c_comment_btn2).tag(4).clicked(select);
        aqClient.id(R.id.c_comment_btn3).tag(3).clicked(select);
        // The submit button shares the listener but has no tag; onClick tests its id first, so the
        // tag is never parsed for it.
        aqClient.id(R.id.c_comment_submit).clicked(select);

        // The card's tag holds the carer id that a submit sends as careId.
        itemVew.setTag(bean.getId());
        return itemVew;
    }

    private class btnSelect implements View.OnClickListener {

        public btnSelect(View item) {
            mVitem = item;
        }

        View mVitem;
        int lastScore = 5;

        @Override
        public void onClick(View btn) {
            if (btn.getId() == R.id.c_comment_submit) {
                AppUtil.hideSoftInput(getActivity());
                EditText edtContent = (EditText) mVitem
                        .findViewById(R.id.c_comment_txt);
                String content = edtContent.getText().toString().trim();
                if (StringUtil.isEmpty(content)) {
                    ToastUtil.showMessage("给点意见和建议吧！");
                    return;
                }

                // Records which card was sent, so PostBack can remove it after a successful reply.
                LastVitem = mVitem;
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("registerId", LocalCookie.getUserID());
                params.put("orderId", mKeyID);
                params.put("careId", mVitem.getTag());
                params.put("score", lastScore);
                params.put("content", content);
                PostData(params, HttpUrl.commentOrder, 101);
            } else {
                // For example, tapping c_comment_btn2 sets lastScore to 4 and leaves only that
                // button selected.
                lastScore = Integer.parseInt(btn.getTag().toString());
                chaneBtnSelect(btn.getId());
            }
        }

        private void chaneBtnSelect(int id) {
            mVitem.findViewById(R.id.c_comment_btn1).setSelected(false);
            mVitem.findViewById(R.id.c_comment_btn2).setSelected(false);
            mVitem.findViewById(R.id.c_comment_btn3).setSelected(false);
            mVitem.findViewById(id).setSelected(true);
        }
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    protected void PostBack(BaseStatus bean, int requestCode) {
        if (bean.getState()) {
            if (requestCode == 101) {
                ToastUtil.showMessage("提交成功，非常感谢您的评价！");
                // With three cards, a success removes the sent card and leaves two; once only one
                // remains, its success instead posts a DataChangeEvent with return object Comment
                // to OrderDetailFrag and closes the screen.
                if (layBox != null && layBox.getChildCount() > 1) {
                    layBox.removeView(LastVitem);
                } else {
                    bean.setReturnObject("Comment");
                    EventBus.getDefault().post(
                            new DataChangeEvent(OrderDetailFrag.class
                                    .hashCode(), bean));
                    onBackPressed();
                }
            }
        }
    }
}
