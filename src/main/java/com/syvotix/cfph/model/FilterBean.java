/*
 * Set once in the constructor and read through getters only, so a changed filter needs a new
 * FilterBean; Min and Max stay unparsed text.
 */
package com.syvotix.cfph.model;

/**
 * 筛选条件：类型（1价格 2年龄 3排序 4空闲）、显示的名称和 min/max 两个值
 */
public class FilterBean {
	private int FilteType;
	private String Name;
	private String Min;
	private String Max;

	public FilterBean(int type, String name, String min, String max) {
		FilteType = type;
		Name = name;
		Min = min;
		Max = max;
	}

	public int getFilteType() {
		return FilteType;
	}

	public String getName() {
		return Name;
	}

	public String getMin() {
		return Min;
	}

	public String getMax() {
		return Max;
	}
}
