/*
 * Builds a comment input bar from the commit_bar layout: an edit box, a face button, and reply and
 * send buttons that share one slot. A text watcher shows send only while the box has text, and
 * reply only while the box is empty and reply is enabled. Send trims the text, checks the network,
 * hands the text to the btnOnClickListener and clears the box; reply hands it an empty string. The
 * face button toggles a panel of paged grids, built on first open. The grids insert six-character
 * face codes drawn as ImageSpans, and RotateCircleView dots follow the page.
 */
package com.syvotix.cfph.library.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.syvotix.cfph.library.Constants;
import com.syvotix.cfph.library.R;
import com.syvotix.cfph.library.util.AppUtil;
import com.syvotix.cfph.library.util.NetUtils;
import com.syvotix.cfph.library.util.StringUtil;
import com.syvotix.cfph.library.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommitToolbar extends LinearLayout {

    private View mBtnFace;
    private View mBtnReply;
    private View mBtnSend;
    private EditText mEditContext;
    private LinearLayout mBQingbar;
    private ViewPager mViewPager;
    /**
     * Receives the trimmed text from send, or an empty string from reply; when it is null, clicks
     * still hide the keyboard but nothing is passed on.
     */
    private btnOnClickListener myListener;
    private RotateCircleView mCircle;

    private int replyCount = 0;
    /**
     * Read by the text watcher: while false, typing or clearing never brings the reply button
     * back.
     */
    private boolean isReplyShow;
    /**
     * Stays null until the face panel is first opened, so a non-null value also marks the pages as
     * built.
     */
    private MyViewPagerAdapter mAdapter;

    public CommitToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewLayout(context);
    }

    public interface btnOnClickListener {
        void onClick(View view, String msgStr);
    }

    public btnOnClickListener getListener() {
        return myListener;
    }

    public void setListener(btnOnClickListener listener) {
        myListener = listener;
    }

    public int getReplyCount() {
        return replyCount;
    }

    /**
     * Any call while reply is off also turns it on; counts above 999 show as a cap, so 1500
     * displays as "999+".
     */
    public void setReplyCount(int _replyCount) {
        replyCount = _replyCount;
        View v = findViewById(R.id.commit_txt_reply);
        if (v != null) {
            if (!isReplyShow){
                setReplyShow(true);
            }
            String str = String.valueOf(replyCount);
            if (replyCount > 999) {
                str =  "999+";
            }
            ((TextView) v).setText(str);
        }
    }

    /**
     * Stores the flag for the text watcher as well as applying it to the button now.
     */
    public void setReplyShow(boolean isShow) {
        isReplyShow = isShow;
        View v = findViewById(R.id.commit_btn_reply);
        if (v != null) {
            // Reply shares its slot with send, so it shows only while the box is empty.
            if (isShow && mEditContext.getText().length() == 0)
                v.setVisibility(VISIBLE);
            else
                v.setVisibility(GONE);
        }
    }

    /**
     * Focusability is switched on first because, in touch mode, a focus request on a view that is
     * not focusable in touch mode has no effect.
     */
    public void setFocus(){
        if (mEditContext != null){
            mEditContext.setFocusable(true);
            mEditContext.setFocusableInTouchMode(true);
            mEditContext.requestFocus();
            mEditContext.requestFocusFromTouch();
        }
    }

    private void initViewLayout(Context context) {
        // Attaching to this layout lets the findViewById calls below search the inflated children;
        // reply and send start hidden until text or a reply flag arrives.
        LayoutInflater.from(context).inflate(R.layout.commit_bar, this, true);
        mBtnFace = findViewById(R.id.id_btn_face);
        mBtnReply = findViewById(R.id.commit_btn_reply);
        mBtnSend = findViewById(R.id.commit_btn_send);
        mBtnReply.setVisibility(View.GONE);
        mBtnSend.setVisibility(View.GONE);
        mEditContext = (EditText) findViewById(R.id.id_edt_content);
        mEditContext.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including the setText("") after a send, which puts reply
                // back when it is enabled.
                if (mEditContext.getText().length() > 0) {
                    if (isReplyShow){
                        mBtnReply.setVisibility(View.GONE);
                    }
                    mBtnSend.setVisibility(View.VISIBLE);
                } else {
                    if (isReplyShow){
                        mBtnReply.setVisibility(View.VISIBLE);
                    }
                    mBtnSend.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mBtnFace.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AppUtil.hideSoftInput(getContext());
                showBiaoQingDialog();
            }
        });
        mBtnReply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.hideSoftInput(getContext());
                if (getListener() != null) {
                    getListener().onClick(v, "");
                }
            }
        });
        mBtnSend.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AppUtil.hideSoftInput(getContext());
                // The face panel field is assigned further down this method, but clicks only
                // arrive after construction, so it is set by then.
                mBQingbar.setVisibility(View.GONE);

                // Whitespace-only input counts as empty and leaves the box untouched; with no
                // connection a toast shows and the text is kept.
                String msgStr = mEditContext.getText().toString().trim();
                if (!StringUtil.isEmpty(msgStr)) {
                    if (!NetUtils.isConnected(getContext())) {
                        ToastUtil.showMessage(R.string.network_error);
                    } else {
                        if (getListener() != null) {
                            getListener().onClick(v, msgStr);
                        }
                        // Clearing runs the text watcher, which hides send and restores reply if
                        // enabled.
                        mEditContext.setText("");
                    }
                }
            }
        });
        mBQingbar = (LinearLayout) findViewById(R.id.id_biaoqing_bar);
        mViewPager = (ViewPager) findViewById(R.id.id_face_viewpager);
        mCircle = (RotateCircleView)findViewById(R.id.image_circle);

    }

    /**
     * Makes five seven-column grids of 21 cells each, three rows per page, and resets the
     * indicator to five dots with the first selected. Each page shows its slice of
     * Constants.FaceImageIds, and a click either inserts a face code or deletes backwards.
     */
    private List<View> getFaceViews() {
        List<View> views = new ArrayList<View>();
        int pageCount = 5;
        mCircle.initView(pageCount);
        mCircle.setSelcted(0);
        int[] imageIds = Constants.FaceImageIds;
        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < imageIds.length; i++) {
            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("image", imageIds[i]);
            listItems.add(listItem);
        }
        for (int i = 0; i < pageCount; i++) {
            GridView view = new GridView(this.getContext());
            // Copied to a final so each grid's click handler knows its own page for the offset p *
            // 21.
            final int p = i;
            SimpleAdapter simpleAdapter;
            // The last page takes every remaining item from index 84, the start of page five, to
            // the end of the list.
            if (i == pageCount - 1) {
                simpleAdapter = new SimpleAdapter(this.getContext(), listItems.subList((pageCount - 1) * 21, listItems.size()), R.layout.face_dialog_gridview_item, new String[] { "image" }, new int[] { R.id.image });
            } else {
                simpleAdapter = new SimpleAdapter(this.getContext(), listItems.subList(i * 21, (i + 1) * 21), R.layout.face_dialog_gridview_item, new String[] { "image" }, new int[] { R.id.image });
            }
            view.setAdapter(simpleAdapter);
            view.setNumColumns(7);
            view.setHorizontalSpacing(1);
            view.setVerticalSpacing(1);
            view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Cell 20, the last of each page's 21, acts as delete: a trailing face code is
                    // removed whole, otherwise one character.
                    if (position == 20) {
                        String text = mEditContext.getText().toString();
                        String zhengze = "fx_0[0-9]{2}";
                        int index = mEditContext.getSelectionStart();
                        // At least six characters must precede the cursor for the six-character
                        // window; the case-insensitive pattern matches fx_0 followed by two
                        // digits, e.g. "fx_012".
                        if (index > 5) {
                            String str = text.substring(index - 6, index);
                            SpannableString spannableString = new SpannableString(str);
                            Pattern patten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);
                            Matcher matcher = patten.matcher(spannableString);
                            if (matcher.find()) {
                                mEditContext.getText().delete(index - 6, index);
                                return;
                            }
                        }
                        if (index > 0)
                            mEditContext.getText().delete(index - 1, index);
                    } else {
                        // Maps the cell to a face number across pages: page 1, cell 3 gives 3 + 1
                        // * 21 = 24 and the text "fx_024"; below 10 an extra zero pads it, so page
                        // 0, cell 5 gives "fx_005".
                        int po = position + p * 21;
                        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), imageIds[po % imageIds.length]);
                        ImageSpan imageSpan = new ImageSpan(getContext(), bitmap);
                        String str = "fx_0" + po;
                        if (po < 10) {
                            str = "fx_00" + po;
                        }
                        SpannableString spannableString = new SpannableString(str);
                        // The span covers all six characters, so the code shows as the picture
                        // while the text still holds the code the delete branch matches.
                        spannableString.setSpan(imageSpan, 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        mEditContext.append(spannableString);
                    }
                }
            });
            views.add(view);
        }
        return views;
    }

    /**
     * Builds the pager and its page listener once, then each call flips the panel between shown
     * and gone.
     */
    private void showBiaoQingDialog() {
        if (mAdapter == null) {
            mAdapter = new MyViewPagerAdapter(getFaceViews());
            mViewPager.setAdapter(mAdapter);
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Keeps the focused indicator dot on the visible page.
                    mCircle.setSelcted(position);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
        if (mBQingbar.getVisibility() == View.VISIBLE) {
            mBQingbar.setVisibility(View.GONE);
        } else {
            mBQingbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Serves the prebuilt grid views without recreating them; each view is its own page key, which
     * is why isViewFromObject compares by identity.
     */
    class MyViewPagerAdapter extends PagerAdapter {
        private List<View> mListViews;

        public MyViewPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mListViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }
}
