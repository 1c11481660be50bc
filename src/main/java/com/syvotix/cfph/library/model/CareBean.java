/*
 * Describes a caregiver sent to the client, with profile text, age, prices, comment counts and a
 * distance. Most members simply store and return a field. getId and getDistanceStr derive values:
 * the first prefers CareId over Id, and the second turns the metre distance into a display string.
 * String fields such as Name, Sex and Intro start as "" so readers get no null before a setter
 * runs.
 */
package com.syvotix.cfph.library.model;

import com.syvotix.cfph.library.util.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CareBean extends BaseStatus {
	public ArrayList<PriceBean> getPriceList() {
		return PriceList;
	}

	public void setPriceList(ArrayList<PriceBean> priceList) {
		PriceList = priceList;
	}

	public String getCareId() {
		return CareId;
	}

	public void setCareId(String careId) {
		CareId = careId;
	}

	public ArrayList<String> getCertList() {
		return CertList;
	}

	public void setCertList(ArrayList<String> certList) {
		CertList = certList;
	}

	public String getDefaultLoverId() {
		return DefaultLoverId;
	}

	public void setDefaultLoverId(String defaultLoverId) {
		DefaultLoverId = defaultLoverId;
	}

	public String getLoverHeaderImageUrl() {
		return LoverHeaderImageUrl;
	}

	public void setLoverHeaderImageUrl(String loverHeaderImageUrl) {
		LoverHeaderImageUrl = loverHeaderImageUrl;
	}

	private String CareId;
	private ArrayList<String> CertList;
	private String DefaultLoverId;
	private String LoverHeaderImageUrl;
	private int WorkStatus;

	private String Id;
	/**
	 * Falls back to Id only when StringUtil.isEmpty judges CareId empty, so a bean filled with
	 * both fields reports CareId.
	 */
	public String getId() {
		return !StringUtil.isEmpty(CareId) ? CareId : Id;
	}

	public void setId(String id) {
		this.Id = id;
	}

	private String Name = "";
	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}
	
	private String BirthPlace = "";
	public String getBirthPlace() {
		return BirthPlace;
	}
	public void setBirthPlace(String birthPlace) {
		this.BirthPlace = birthPlace;
	}
	
	private int Age;
	private String Sex = "";
	public String getSex() {
		return Sex;
	}
	public void setSex(String s) {
		this.Sex = s;
	}
	public int getAge() {
		return Age;
	}
	public void setAge(int age) {
		this.Age = age;
	}

	private int CareAge;
	public int getCareAge() {
		return CareAge;
	}

	public void setCareAge(int careAge) {
		CareAge = careAge;
	}

	private String headerImage = "";
	public String getHeaderImage() {
		return headerImage;
	}

	public void setHeaderImage(String headerImage) {
		this.headerImage = headerImage;
	}

	private String Intro = "";
	public String getIntro() {
		return Intro;
	}
	
	public void setIntro(String intro) {
		this.Intro = intro;
	}

	private String DetailIntro = "";
	public String getDetailIntro() {
		return DetailIntro;
	}

	public void setDetailIntro(String detailIntro) {
		this.DetailIntro = detailIntro;
	}

	private int NewPrice;
	private String PriceName;
	public int getNewPrice() {
		return NewPrice;
	}

	public void setNewPrice(int newPrice) {
		NewPrice = newPrice;
	}

	public String getPriceName() {
		return PriceName;
	}

	public void setPriceName(String priceName) {
		PriceName = priceName;
	}
	private int CommentsNumber;
	public int getCommentsNumber() {
		return CommentsNumber;
	}

	public void setCommentsNumber(int commentsNumber) {
		CommentsNumber = commentsNumber;
	}

	public int getCommentsRate() {
		return CommentsRate;
	}

	public void setCommentsRate(int commentsRate) {
		CommentsRate = commentsRate;
	}
	/**
	 * Holds the price options and stays null until setPriceList runs.
	 */
	private ArrayList<PriceBean> PriceList;
	private int CommentsRate;
	private long Distance;
	
	public long getDistance() {
		return Distance;
	}
	
	/**
	 * Picks a unit by size and prefixes the result with 约. Below 1000 it stays in metres (500
	 * gives 约500米). From 1000 up to under 10,000,000 it is whole kilometres by integer division
	 * (2,500 gives 约2km). From 10,000,000 up it is scaled down and formatted with at most two
	 * decimals plus 万km (12,345,678 gives 约1.23万km). Negative values fall into the metre branch.
	 */
	public String getDistanceStr() {
		long mi=(Distance);
		
		String res= mi+"米";
		if(Distance>=1000 && Distance<10000000){
			
			mi=Distance/1000;
			res=mi+"km";
		}else if(Distance>=10000000){
			// The two divisions together scale by 10,000,000, so one unit of the result is ten
			// thousand kilometres.
			double res1=Distance/10000d;
			res1=res1/1000d;
			DecimalFormat df = new DecimalFormat("#.##");  
			res=df.format(res1)+"万km";
		}
		
		return "约"+res;
	}

	

	public void setDistance(int distance) {
		Distance = distance;
	}
	
	private String CareType;
	public String getCareType() {
		return CareType;
	}
	public void setCareType(String careType) {
		CareType = careType;
	}
	
	public int getWorkStatus() {
		return WorkStatus;
	}
	public void setWorkStatus(int workStatus) {
		WorkStatus = workStatus;
	}
}
