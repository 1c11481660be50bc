/*
 * Groups two lists of Fp_posterBean entries, a list of CityBean entries and two product id
 * strings, on top of the BaseStatus fields. The setters keep the passed list references rather
 * than copies, so later changes to a passed list show through the getters.
 */
package com.syvotix.cfph.model;

import com.syvotix.cfph.library.model.BaseStatus;
import com.syvotix.cfph.library.model.CityBean;

import java.util.ArrayList;

public class LoginInfo extends BaseStatus {

	private ArrayList<Fp_posterBean> PosterList; // 推荐
	/**
	 * Uses the same Fp_posterBean type as PosterList, so each word entry also carries image, URL
	 * and product fields.
	 */
	private ArrayList<Fp_posterBean> WordList; // 广播文字：
	private ArrayList<CityBean> CityList; // 可操作城市
	private String DefaultProductId;//默认产品ID
	private String HospitalProductId;//医院产品ID

	public String getHospitalProductId() {
		return HospitalProductId;
	}

	public void setHospitalProductId(String hospitalProductId) {
		HospitalProductId = hospitalProductId;
	}

	public String getDefaultProductId() {
		return DefaultProductId;
	}

	public void setDefaultProductId(String defaultProductId) {
		DefaultProductId = defaultProductId;
	}

	public ArrayList<Fp_posterBean> getPosterList() {
		return PosterList;
	}

	public void setPosterList(ArrayList<Fp_posterBean> posterList) {
		PosterList = posterList;
	}

	public ArrayList<Fp_posterBean> getWordList() {
		return WordList;
	}

	public void setWordList(ArrayList<Fp_posterBean> wordList) {
		WordList = wordList;
	}

	public ArrayList<CityBean> getCityList() {
		return CityList;
	}

	public void setCityList(ArrayList<CityBean> cityList) {
		CityList = cityList;
	}

}
