/*
 * Holds one care record with the shared status fields, plus display helpers. Two identifiers
 * coexist: getId prefers CareId and falls back to Id, so callers see CareId whenever
 * StringUtil.isEmpty reports it non-empty. getDistanceStr turns the metre count in Distance into a
 * prefixed label using one of three units. The distance and price setters take int while the
 * fields are long and double, so values widen when stored.
 */
package com.syvotix.cfph.model;

import com.syvotix.cfph.library.util.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CareBean extends BaseStatus{

	private String		CareId;
	private ArrayList<String> CertList;
	private String		DefaultLoverId;
	private String		LoverHeaderImageUrl;
	
	private String		Id;
	/**
	 * Name through DetailIntro start as empty strings, while the id fields, CertList and
	 * LoverHeaderImageUrl start null.
	 */
	private String		Name		= "";
	private String		BirthPlace	= "";
	private String		Sex			= "";
	private int			Age;
	private int			CareAge;
	private String		headerImage	= "";
	private String		Intro		= "";
	private String		DetailIntro	= "";
	private int			CommentsNumber;
	private int			CommentsRate;//好评率
	private long		Distance;
	private double		Price;
	private double		PriceDiscount;

	public String getCareId() {
		return CareId;
	}

	public void setCareId(String careId) {
		this.CareId = careId;
	}

	public ArrayList<String> getCertList() {
		return CertList;
	}

	public void setCertList(ArrayList<String> certList) {
		this.CertList = certList;
	}

	public String getDefaultLoverId() {
		return DefaultLoverId;
	}

	public void setDefaultLoverId(String defaultLoverId) {
		this.DefaultLoverId = defaultLoverId;
	}

	public String getLoverHeaderImageUrl() {
		return LoverHeaderImageUrl;
	}

	public void setLoverHeaderImageUrl(String loverHeaderImageUrl) {
		this.LoverHeaderImageUrl = loverHeaderImageUrl;
	}
	
	public String getId() {
		// Example: CareId "c1" with Id "x" gives "c1"; a CareId that StringUtil.isEmpty treats as
		// empty gives "x".
		return !StringUtil.isEmpty(this.CareId) ? this.CareId : this.Id;
	}

	public void setId(String id) {
		this.Id = id;
	}

	public String getName() {
		return this.Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	public String getBirthPlace() {
		return this.BirthPlace;
	}

	public void setBirthPlace(String birthPlace) {
		this.BirthPlace = birthPlace;
	}

	public String getSex() {
		return this.Sex;
	}

	public void setSex(String sex) {
		this.Sex = sex;
	}

	public int getAge() {
		return this.Age;
	}

	public void setAge(int age) {
		this.Age = age;
	}

	public int getCareAge() {
		return this.CareAge;
	}

	public void setCareAge(int careAge) {
		this.CareAge = careAge;
	}

	public String getHeaderImage() {
		return headerImage;
	}

	public void setHeaderImage(String headerImage) {
		this.headerImage = headerImage;
	}

	public String getIntro() {
		return this.Intro;
	}

	public void setIntro(String intro) {
		this.Intro = intro;
	}

	public String getDetailIntro() {
		return DetailIntro;
	}

	public void setDetailIntro(String detailIntro) {
		this.DetailIntro = detailIntro;
	}

	public int getCommentsNumber() {
		return CommentsNumber;
	}

	public void setCommentsNumber(int commentsNumber) {
		this.CommentsNumber = commentsNumber;
	}

	public int getCommentsRate() {
		return CommentsRate;
	}

	public void setCommentsRate(int commentsRate) {
		this.CommentsRate = commentsRate;
	}

	public long getDistance() {
		return this.Distance;
	}
	
	public String getDistanceStr() {
		// 距离(米)
		long d = this.Distance;
		String str = "" + d + "米";
		
		// Three bands: values below 1000 stay in metres, so 999 gives "约999米"; 1000 to 999999 use
		// whole km by integer division, so 1500 gives "约1km".
		if( Distance >= 1000 && Distance < 1000000)
		{
			d = this.Distance / 1000;
			str = "" + d + "km";
		}
		else if( Distance >= 1000000)
		{
			// Dividing by 10000 and then by 1000 yields units of ten thousand km; 25000000 gives
			// 2.5 and then "约2.5万km" after the one-decimal format.
			double n = this.Distance / 10000d / 1000d;
			DecimalFormat df = new DecimalFormat("#.#");
			str = "" + df.format(n) + "万km";
		}
		
		// Every band gets the same prefix, including negative distances, which fall into the metre
		// band.
		return "约" + str;
	}

	public void setDistance(int distance) {
		this.Distance = distance;
	}

	public double getPrice() {
		return Price;
	}

	public void setPrice(int price) {
		this.Price = price;
	}

	public double getPriceDiscount() {
		return PriceDiscount;
	}

	public void setPriceDiscount(int priceDiscount) {
		this.PriceDiscount = priceDiscount;
	}

}
