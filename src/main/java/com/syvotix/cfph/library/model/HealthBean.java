/*
 * Holds one reading with Pulse, Hp and Lp as ints and T as a Date, each behind a plain getter and
 * setter.
 */
package com.syvotix.cfph.library.model;

import java.util.Date;

public class HealthBean extends BaseStatus {
	private int Pulse;
	public int getPulse() {
		return Pulse;
	}
	public void setPulse(int pulse) {
		Pulse = pulse;
	}
	private int Hp;
	public int getHp() {
		return Hp;
	}
	public void setHp(int hp) {
		Hp = hp;
	}
	private int Lp;
	public int getLp() {
		return Lp;
	}
	public void setLp(int lp) {
		Lp = lp;
	}
	private Date T;
	public Date getT() {
		return T;
	}
	public void setT(Date t) {
		T = t;
	}
	/**
	 * Public and without accessors.
	 */
	public String DateTime;
	
}
