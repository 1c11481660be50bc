/*
 * A paged list of CareCommBean rows, from IListEntity, plus one CareBean.
 */
package com.syvotix.cfph.model;

public class CareCommDetailBean extends IListEntity<CareCommBean>{
	private CareBean		Care;

	public CareBean getCare() {
		return Care;
	}

	public void setCare(CareBean care) {
		this.Care = care;
	}

}
