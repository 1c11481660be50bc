/*
 * Shows a searchable, filterable list of hospital carers loaded from the care-list API.
 * Fragment_Load sets up the list, resolves the product id and builds the four filter option lists.
 * LoadView then puts a header with a search box and four filter buttons above the list. The search
 * button and the filter popups all write their keys into the shared mParams and trigger a reload.
 * onLoadData adds product, city and location to every request before handing it to the base class,
 * and BindItemView fills each carer row and opens the detail screen on tap.
 */
package com.syvotix.cfph.frags;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvotix.cfph.R;
import com.syvotix.cfph.http.HttpUrl;
import com.syvotix.cfph.library.Constants;
import com.syvotix.cfph.library.ListViewBaseFragment;
import com.syvotix.cfph.library.model.CareBean;
import com.syvotix.cfph.library.model.IListEntity;
import com.syvotix.cfph.library.util.AppUtil;
import com.syvotix.cfph.library.util.LocalStorage;
import com.syvotix.cfph.library.util.StringUtil;
import com.syvotix.cfph.model.FilterBean;
import com.syvotix.cfph.util.PopWindowUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.holoeverywhere.LayoutInflater;

public class CareListFrag extends ListViewBaseFragment<IListEntity<CareBean>, CareBean> {
    /**
     * Product id sent with every list request and passed on to the detail screen; taken from the
     * "productId" argument, otherwise from Constants.ProductId.
     */
    String mProductId;
    /**
     * Header view; it stays null until InitHead first runs, which is what stops the header being
     * added twice, and the filter handlers find their arrow and label views through it.
     */
    View vhead = null;
    /**
     * Each filter button has one popup helper paired with one option list, all built in
     * initFilter: price, age, sort order (other) and availability (see).
     */
    PopWindowUtil poputil_price;
    List<FilterBean> price_list;
    PopWindowUtil poputil_age;
    List<FilterBean> age_list;
    PopWindowUtil poputil_other;
    List<FilterBean> other_list;
    PopWindowUtil poputil_see;
    List<FilterBean> see_list;

    @Override
    protected void Fragment_Load() {
        mIsFirstShow = true;
        mTitle = "医院陪护";
        ihashCode=1000;
        mLayout_View_item = R.layout.care_list_item;
        mApiUrl = HttpUrl.getCareList;
        // Arguments may be absent, so the bundle is null-checked before reading the optional
        // product id.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("productId")) {
                mProductId = bundle.getString("productId");
            }
        }
        // The constant is filled from the "productId" cookie whenever it is empty, even if an
        // argument id was given; the argument still wins for mProductId. Example: no argument and
        // an empty constant means both end up with the cookie value.
        if (StringUtil.isEmpty(Constants.ProductId))
            Constants.ProductId = LocalStorage.getCookie("productId");
        if (StringUtil.isEmpty(mProductId))
            mProductId = Constants.ProductId;
        // The header click handler dereferences the popup helpers and option lists, so they are
        // created here during load.
        initFilter();
    }
    private Button btnSearch;
    private EditText etSearch;
    private ImageView ivDeleteText;

    @Override
    public View LoadView(LayoutInflater inflater, ViewGroup container, int layout) {
        // The header is added after the base view exists; InitHead casts that root view to
        // LinearLayout, so the layout must have one at its root.
        View v = super.LoadView(inflater, container, layout);
        InitHead(v);
        return v;
    }

    @Override
    public void onLoadData(Map<String, Object> params, String apiUrl) {
        // The city id is filled lazily from the "cityId" cookie, so a city chosen in the city list
        // reaches the request even when the constant is empty.
        if (StringUtil.isEmpty(Constants.CityId))
            Constants.CityId = LocalStorage.getCookie("cityId");
        params.put("productId", mProductId);
        params.put("cityId", Constants.CityId);
        params.put("latitude", AppUtil.getLocation().getLatitude());
        params.put("longitude", AppUtil.getLocation().getLongitude());
        // The base class sends the request with these extra keys merged into whatever filter and
        // search keys mParams already holds.
        super.onLoadData(params, apiUrl);
    }

    /**
     * 构造head view
     */
    void InitHead(View mainView) {
        if (vhead == null) {
            vhead = getLayoutInflater().inflate(R.layout.care_list_head, null);
            // Points aqClient at the header so the id(...) lookups below resolve to the four
            // filter buttons inside it.
            aqClient.recycle(vhead);

            // All four buttons share one listener that switches on the clicked view's id.
            aqClient.id(R.id.c_price_btn).clicked(headbtnClick);
            aqClient.id(R.id.c_age_btn).clicked(headbtnClick);
            aqClient.id(R.id.c_good_btn).clicked(headbtnClick);
            aqClient.id(R.id.c_see_btn).clicked(headbtnClick);
            ivDeleteText = (ImageView)vhead.findViewById(R.id.ivDeleteText);
            etSearch = (EditText)vhead.findViewById(R.id.etSearch);
            btnSearch = (Button)vhead.findViewById(R.id.btnSearch);
            ivDeleteText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //清除输入的搜索
                    etSearch.setText("");
                    // Clearing blanks the "key" parameter without reloading, so the current list
                    // stays until the next load, which then sends no keyword.
                    mParams.put("key", "");
                }
            });
            etSearch.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Typed text is not sent until the search button is pressed; emptying the box
                    // blanks the key and hides both the clear and search buttons, while any text
                    // shows them again.
                    if(s.length()==0){
                        mParams.put("key", "");
                        ivDeleteText.setVisibility(View.GONE);
                        btnSearch.setVisibility(View.GONE);
                    }else{
                        ivDeleteText.setVisibility(View.VISIBLE);
                        btnSearch.setVisibility(View.VISIBLE);
                    }
                }
            });
            btnSearch.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The keyword is trimmed before being stored, e.g. " abc " becomes "abc", and
                    // the list then reloads with it.
                    String strSearch = etSearch.getText().toString().trim();
                    mParams.put("key", strSearch);
                    onLoadData();
                }
            });
            LinearLayout ly = (LinearLayout) mainView;
            // Index 0 places the header above the list inside the root layout.
            ly.addView(vhead, 0);
        }
    }

    /**
     * 各个筛选点击
     **/

    private View.OnClickListener headbtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View btn) {
            // Each case binds its arrow view to the popup before showing it, anchored at the
            // button with that filter's options; every choice goes to onItemCiclk. Unknown ids do
            // nothing.
            int btnId = btn.getId();
            switch (btnId) {
                case R.id.c_price_btn:
                    poputil_price.setArrowView(vhead.findViewById(R.id.c_price_arrow));
                    poputil_price.showFilter(btn, price_list, onItemCiclk);
                    break;
                case R.id.c_age_btn:
                    poputil_age.setArrowView(vhead.findViewById(R.id.c_age_arrow));
                    poputil_age.showFilter(btn, age_list, onItemCiclk);
                    break;
                case R.id.c_good_btn:
                    poputil_other.setArrowView(vhead.findViewById(R.id.c_good_arrow));
                    poputil_other.showFilter(btn, other_list, onItemCiclk);
                    break;
                case R.id.c_see_btn:
                    poputil_see.setArrowView(vhead.findViewById(R.id.c_see_arrow));
                    poputil_see.showFilter(btn, see_list, onItemCiclk);
                    break;
            }
        }
    };

    @Override
    public View BindItemView(int position, View convertView, ViewGroup parent) {
        final CareBean bean = mEntityBean;
        // Avatar placeholder depends on sex: "男" picks the male image, any other value the female
        // one.
        int defaultHead = R.drawable.c_head_female;
        if (bean.getSex().equals("男"))
            defaultHead = R.drawable.c_head_male;
        mImageLoader.loadCircleImage(bean.getHeaderImage(), aqClient.id(R.id.c_head_img).getImageView(), defaultHead);
        ImageView imgStatus=aqClient.id(R.id.c_work_status).getImageView();
        // Busy is the default icon; only a work status of 0 switches it to free.
        imgStatus.setImageResource(R.drawable.status_busy);
        if(bean.getWorkStatus()==0)
        	imgStatus.setImageResource(R.drawable.status_free);
        aqClient.id(R.id.c_name).text(bean.getName());
        aqClient.id(R.id.c_commentsNum).text("(" + bean.getCommentsNumber() + "人)");
        //评星
        mImageLoader.loadImage(R.drawable.icon_star_red, aqClient.id(R.id.c_star1).getImageView());
        mImageLoader.loadImage(R.drawable.icon_star_red, aqClient.id(R.id.c_star2).getImageView());
        mImageLoader.loadImage(R.drawable.icon_star_red, aqClient.id(R.id.c_star3).getImageView());
        mImageLoader.loadImage(R.drawable.icon_star_red, aqClient.id(R.id.c_star4).getImageView());
        mImageLoader.loadImage(R.drawable.icon_star_red, aqClient.id(R.id.c_star5).getImageView());
        // Ratings outside 0–5 leave all five stars red. Example: rating 3 enters at case 3 and
        // grays stars 4 and 5, leaving three red; rating 0 grays all five; rating 5 reaches
        // default and grays none.
        if (bean.getCommentsRate() > -1 && bean.getCommentsRate() < 6) {
            // cases fall through: every star after the rating turns gray
            switch (bean.getCommentsRate()) {
                case 0:
                    mImageLoader.loadImage(R.drawable.icon_star_gray, aqClient.id(R.id.c_star1).getImageView());
                case 1:
                    mImageLoader.loadImage(R.drawable.icon_star_gray, aqClient.id(R.id.c_star2).getImageView());
                case 2:
                    mImageLoader.loadImage(R.drawable.icon_star_gray, aqClient.id(R.id.c_star3).getImageView());
                case 3:
                    mImageLoader.loadImage(R.drawable.icon_star_gray, aqClient.id(R.id.c_star4).getImageView());
                case 4:
                    mImageLoader.loadImage(R.drawable.icon_star_gray, aqClient.id(R.id.c_star5).getImageView());
                default:
                    break;
            }
        }
        aqClient.id(R.id.c_birthPlace).text(bean.getBirthPlace());
        aqClient.id(R.id.c_age).text(bean.getAge() + "岁");
        aqClient.id(R.id.c_careage).text("护龄 " + bean.getCareAge() + "年");
        aqClient.id(R.id.c_content).text(bean.getIntro());
        aqClient.id(R.id.c_priceDiscount).text(String.format("¥ %d", bean.getNewPrice()));
        aqClient.id(R.id.c_price_title).text("(" + bean.getPriceName() + ")");
        // Only the discounted price is shown; the plain price view is hidden for every row.
        aqClient.id(R.id.c_price).gone();
        aqClient.id(R.id.c_location_txt).text(bean.getDistanceStr());
        // A tap opens the detail screen only when the carer has a non-empty id, passing that id
        // and the current product id.
        aqClient.id(convertView).clicked(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!StringUtil.isEmpty(bean.getId())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("_id", bean.getId());
                    bundle.putString("productId", mProductId);
                    showWaitingFragment(CareDetailFrag.class, bundle);
                }
            }
        });
        return convertView;
    }

    /**
     * 各个筛选点击事件
     **/
    private PopWindowUtil.OnItem onItemCiclk = new PopWindowUtil.OnItem() {
        @Override
        public void onItem(int position, FilterBean bean) {
            TextView tv = null;
            // The filter type matches the first FilterBean argument in initFilter. Type 1 writes
            // minPrice/maxPrice, e.g. "100元~199元" gives "101" and "199"; type 2 writes
            // minAge/maxAge; type 3 stores the sort field from min; type 4 uses min as the key and
            // max as the value, e.g. "空闲" puts showAllCare=false.
            switch (bean.getFilteType()) {
                case 1://价格
                    tv = (TextView) vhead.findViewById(R.id.c_price_txt);
                    mParams.put("minPrice", bean.getMin());
                    mParams.put("maxPrice", bean.getMax());
                    break;
                case 2:
                    tv = (TextView) vhead.findViewById(R.id.c_age_txt);
                    mParams.put("minAge", bean.getMin());
                    mParams.put("maxAge", bean.getMax());
                    break;
                case 3:
                    tv = (TextView) vhead.findViewById(R.id.c_good_txt);
                    mParams.put("sortFiled", bean.getMin());
                    break;
                case 4:
                    tv = (TextView) vhead.findViewById(R.id.c_see_txt);
                    mParams.put(bean.getMin(), bean.getMax());
                    break;
            }
            // The button label shows the chosen option's name, then the list reloads with the
            // updated mParams; earlier filter keys stay in mParams.
            if (tv != null)
                tv.setText(bean.getName());
            onLoadData();
        }
    };

    /**
     * 初始化各筛选条件值
     **/
    void initFilter() {
        // Each filter gets its own popup created from the current activity.
        poputil_price = new PopWindowUtil(getActivity());
        poputil_age = new PopWindowUtil(getActivity());
        poputil_other = new PopWindowUtil(getActivity());
        poputil_see = new PopWindowUtil(getActivity());
        price_list = new ArrayList<FilterBean>();
        // The first price and age entries carry bounds "0","0" and are sent like any other choice.
        price_list.add(new FilterBean(1, "价格区间", "0", "0"));
        price_list.add(new FilterBean(1, "0元~100元", "1", "100"));
        price_list.add(new FilterBean(1, "100元~199元", "101", "199"));
        price_list.add(new FilterBean(1, "200元以上", "0", "200"));
        age_list = new ArrayList<FilterBean>();
        age_list.add(new FilterBean(2, "年龄区间", "0", "0"));
        age_list.add(new FilterBean(2, "20岁~29岁", "20", "29"));
        age_list.add(new FilterBean(2, "30岁~39岁", "30", "39"));
        age_list.add(new FilterBean(2, "40岁以上", "0", "40"));
        other_list = new ArrayList<FilterBean>();
        // Sort options store the field name in both min and max; only min is read when one is
        // chosen.
        other_list.add(new FilterBean(3, "距离最近", "geoPoint", "geoPoint"));
        other_list.add(new FilterBean(3, "护龄最长", "careAge", "careAge"));
        other_list.add(new FilterBean(3, "好评优先", "commentRate", "commentRate"));
        other_list.add(new FilterBean(3, "评论最多", "commentCount", "commentCount"));
        see_list = new ArrayList<FilterBean>();
        // Availability options hold the parameter name in min and its string value in max.
        see_list.add(new FilterBean(4, "空闲", "showAllCare", "false"));
        see_list.add(new FilterBean(4, "全部", "showAllCare", "true"));
    }
}
