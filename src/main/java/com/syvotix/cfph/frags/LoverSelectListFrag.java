/*
 * Reuses the lover list as a selection screen: after the parent load it sets the select title and
 * puts isLoadRequest false into mParams, then shows a back button and hides the right title-bar
 * button.
 */
package com.syvotix.cfph.frags;

import com.syvotix.cfph.R;

public class LoverSelectListFrag extends LoverListFrag {

    @Override
    protected void Fragment_Load() {
        super.Fragment_Load();
        mTitle = getString(R.string.loverSelect);
        mParams.put("isLoadRequest", false);
    }

    @Override
    public void setTitle() {
        super.setTitle();
        super.mTitleBar.setRightBtnShow(false);
        super.mTitleBar.setLeftButton(R.drawable.title_backbtn);
    }
}
