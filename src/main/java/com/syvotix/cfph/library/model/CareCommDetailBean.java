/*
 * Pairs one CareBean with a paged IListEntity of CareCommBean rows.
 */
package com.syvotix.cfph.library.model;

public class CareCommDetailBean extends IListEntity<CareCommBean> {
	private CareBean Care;
	public CareBean getCare() {
		return Care;
	}

	public void setCare(CareBean care) {
		Care = care;
	}
	
	
}
