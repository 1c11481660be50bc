/*
 * Permission flags, each a distinct single bit from 0x01 to 0x40, so several can share one long
 * mask.
 */
package com.syvotix.cfph.model;

public enum EnumPower {
	ClassWeibo(0x01L, "班级微博"), GradWeibo(0x02L, "年级微博"), SchoolWeibo(0x04L, "全校微博"),

	ClassNotice(0x08L, "班级广播"), GradNotice(0x10L, "年级广播"), SchoolNotice(0x20L, "全校广播"),

	TeacherNotice(0x40L, "全校教师广播");

	long	powerNum;
	String	strName;

	private EnumPower(long nCode, String name) {

		this.powerNum = nCode;
		this.strName = name;
	}

	public long getPower() {
		return powerNum;
	}

	public String getName() {
		return strName;
	}

	@Override
	public String toString() {
		// Renders the label followed by the decimal bit value, e.g. ClassNotice ends in "[8]".
		return String.valueOf(strName + "[" + powerNum + "]");
	}
}
