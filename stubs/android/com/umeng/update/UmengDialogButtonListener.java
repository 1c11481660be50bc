/* Stand-in for the Umeng update SDK: a plain local replacement, see README. */
package com.umeng.update;

/** Told which button of the update dialog was pressed. */
public interface UmengDialogButtonListener {

	void onClick(int status);
}
