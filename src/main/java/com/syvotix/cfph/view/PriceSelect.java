/*
 * Shows a row of tabs, one per PriceBean, and below them two text lines built from the selected
 * bean's shrq and fwsj values. setPriceList rebuilds the tabs and picks a selection. Both it and a
 * tab click go through changeSelect, which styles the chosen tab, clears the last one, redraws the
 * two lines through changeBody and calls the listener only when the index changes. SelectIndex and
 * LastChecked carry the current selection between calls.
 */
package com.syvotix.cfph.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvotix.cfph.R;
import com.syvotix.cfph.library.model.PriceBean;
import com.syvotix.cfph.library.util.ScreenUtils;
import com.syvotix.cfph.library.util.StringUtil;

import java.util.ArrayList;

public class PriceSelect extends LinearLayout implements View.OnClickListener{
	
	private Context mContext;
	LinearLayout mainView;
	LinearLayout headView;
	private TextView txt_tab_shrq;
	private TextView txt_tab_fwsj;
	/**
	 * -1 means nothing is selected yet; it is kept across setPriceList calls while the new list
	 * has that index.
	 */
	private int SelectIndex=-1;
	private ArrayList<PriceBean> PriceList;	//规格列表
	
	private OnCheckChangeListener CheckChangeListener;
	/**
	 * The tab last styled as selected, kept so the next selection can reset its background and
	 * text colour.
	 */
	private TextView LastChecked;
	private ArrayList<TextView> items=new ArrayList<TextView>();
	
	public interface OnCheckChangeListener{
		public void onCheckChange(TextView item,int Index,PriceBean priceBean);
	}
	
	public PriceSelect(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public PriceSelect(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		mContext = context;
		mainView=(LinearLayout)View.inflate(mContext, R.layout.order_price_select, null);
		headView = (LinearLayout) mainView.findViewById(R.id.tab_header);
		txt_tab_shrq = (TextView) mainView.findViewById(R.id.tab_shrq);
		txt_tab_fwsj = (TextView) mainView.findViewById(R.id.tab_fwsj);
		addView(mainView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
	
	public ArrayList<PriceBean> getPriceList() {
		return PriceList;
	}

	public void setPriceList(ArrayList<PriceBean> priceList) {
		PriceList = priceList;
		// Separator lines are never put in items, but they are removed along with the tabs when
		// headView is cleared.
		if (items.size() > 0) {
			items.clear();
			headView.removeAllViews();
		}
		
		// priceList must not be null. Null entries get no tab and no separator, but the loop index
		// i still becomes the tag, so each tag is a PriceList position.
		int itemLen=PriceList.size();
		int sindex=-1;
		for (int i = 0; i < itemLen; i++) {
			PriceBean p=PriceList.get(i);
			if(p!=null){
				// The first entry marked default wins; if none is marked, the first entry is
				// selected below.
				if(sindex==-1&&p.isDefault()){
					sindex=i;
				}
				// A 1 px separator goes before every tab except the one for index 0.
				if (i > 0) {
					View vline = new View(mContext);
					vline.setBackgroundResource(R.color.line_bg);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1,
							LayoutParams.MATCH_PARENT);
					headView.addView(vline, params);
				}
				TextView edt = (TextView) View.inflate(mContext, R.layout.textview, null);
				String text=p.getName();
				// Keeps only the text before the first slash, so "A/B" shows as "A". A slash at
				// position 0 is left in, because indexOf must be above 0.
				if(text.indexOf("/")>0){
					text=text.substring(0, text.indexOf("/"));
				}
				LinearLayout.LayoutParams params;
				// With a single entry, that tab is always selected and is fixed at half the screen
				// width less 10 px, and the header takes the same width. With more entries, all
				// tabs share the width equally at weight 1.
				if(itemLen==1){
					sindex=0;
					params= new LinearLayout.LayoutParams(
							ScreenUtils.getScreenWidth() / 2 - 10,
							LayoutParams.MATCH_PARENT);
					LinearLayout.LayoutParams headparams=(LinearLayout.LayoutParams)headView.getLayoutParams();
					headparams.width=params.width;
				}else{
					params= new LinearLayout.LayoutParams(0,
							LayoutParams.MATCH_PARENT);
					params.weight=1;
				}
				edt.setText(text);
				edt.setTag(i);
				edt.setOnClickListener(this);
				items.add(edt);
				headView.addView(edt, params);
			}
		}
		
		// A selection kept from an earlier list is applied again while the new list still has
		// that index, and the listener hears the new list's bean; else the default is selected.
		// An empty list selects nothing.
		if(sindex==-1){
			sindex=0;
		}
		if(SelectIndex==-1||SelectIndex>=items.size()){
			if(items.size()>0)
				changeSelect(sindex);
		}else{
			int index=SelectIndex;
			// SelectIndex is cleared first so that changeSelect sees a change and calls the
			// listener.
			SelectIndex=-1;
			changeSelect(index);
		}
		
	}

	private void changeBody(int index){
		PriceBean p=PriceList.get(index);
		if (p != null) {
			SpannableStringBuilder styleSb = new SpannableStringBuilder();
			styleSb.append(StringUtil.ToDBC(mContext.getString(R.string.price_shrq) + p.getShrq()));
			// Bold and grey cover characters 0 to 5 of the combined text, so the text must be at
			// least 5 characters long or setSpan throws.
			styleSb.setSpan(new StyleSpan(Typeface.BOLD), 0, 5,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			styleSb.setSpan(
					new ForegroundColorSpan(mContext.getResources().getColor(
							R.color.txtcolor_666)), 0, 5,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			txt_tab_shrq.setText(styleSb);

			SpannableStringBuilder styleSb1 = new SpannableStringBuilder();
			styleSb1.append(StringUtil.ToDBC(mContext.getString(R.string.price_fwsj) + p.getFwsj()));
			styleSb1.setSpan(new StyleSpan(Typeface.BOLD), 0, 5,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			styleSb1.setSpan(
					new ForegroundColorSpan(mContext.getResources().getColor(
							R.color.txtcolor_666)), 0, 5,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			txt_tab_fwsj.setText(styleSb1);
		}
	}
	
	private void changeSelect(int index){
		changeBody(index);
		TextView edt=items.get(index);
		edt.setTextColor(getResources().getColor(R.color.white));
		// A lone tab gets the fully rounded background. Otherwise the first and last tabs get
		// half-round shapes and middle tabs a flat fill.
		if(items.size()==1){
			edt.setBackgroundResource(R.drawable.bg_btn);
		}else{
			if(index==0){
				edt.setBackgroundResource(R.drawable.bg_left_half_round);
			}else if(index==items.size()-1){
				edt.setBackgroundResource(R.drawable.bg_right_half_round);
			}else{
				edt.setBackgroundResource(R.color.common_bgcolor);
			}
			
			// The old tab is reset only in a multi-tab row and only when the index differs, so
			// clicking the selected tab again keeps its style.
			if(LastChecked!=null&&SelectIndex!=index){
				LastChecked.setBackgroundDrawable(null);
				LastChecked.setTextColor(getResources().getColor(R.color.txtcolor_666));
			}
		}
		LastChecked=edt;
		// The listener fires only on a real change, so clicking the selected tab again redraws the
		// two lines but calls nothing.
		if(SelectIndex!=index){
			SelectIndex=index;
			if(CheckChangeListener!=null){
				CheckChangeListener.onCheckChange(edt, index,PriceList.get(index));
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The tag is the PriceList index stored in setPriceList.
		changeSelect(Integer.parseInt(v.getTag().toString()));
	}
	
	
	public OnCheckChangeListener getOnCheckChangeListener() {
		return CheckChangeListener;
	}

	public void setOnCheckChangeListener(OnCheckChangeListener checkChangeListener) {
		CheckChangeListener = checkChangeListener;
	}
}
