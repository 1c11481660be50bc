/*
 * Static page that shows the download QR-code layout under its title; it loads no data.
 */
package com.syvotix.cfph.frags;

import com.syvotix.cfph.R;
import com.syvotix.cfph.library.HoloBaseFragment;
import com.syvotix.cfph.library.model.BaseStatus;

public class QrcodeFrag extends HoloBaseFragment<BaseStatus> {
	@Override
	protected void Fragment_Load() {
		mTitle = getString(R.string.scanfordown);
		mLayout_View_main = R.layout.set_qrcode;
	}

}
