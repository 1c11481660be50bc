/*
 * Lets the user send a text comment through a feedback thread. Fragment_Load creates the agent and
 * its default thread and tags the thread with the saved login phone. LoadView binds the input box
 * and the submit button. The click handler adds a trimmed, non-empty comment to the thread and
 * syncs it, and the sync callback reports the outcome in a toast.
 */
package com.syvotix.cfph.frags;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.feedback.Comment;
import com.avos.avoscloud.feedback.FeedbackAgent;
import com.avos.avoscloud.feedback.FeedbackThread;
import com.syvotix.cfph.R;
import com.syvotix.cfph.comm.LocalCookie;
import com.syvotix.cfph.library.HoloBaseFragment;
import com.syvotix.cfph.library.model.BaseStatus;
import com.syvotix.cfph.library.util.LogUtil;
import com.syvotix.cfph.library.util.StringUtil;
import com.syvotix.cfph.library.util.ToastUtil;

import java.util.List;

import org.holoeverywhere.LayoutInflater;

public class FeedbackFrag extends HoloBaseFragment<BaseStatus> {
	
	FeedbackAgent agent;
	FeedbackThread thread;

	@Override
	protected void Fragment_Load() {
		mTitle = getString(R.string.feedback);
		agent = new FeedbackAgent(getSupportApplication());
        thread = agent.getDefaultThread();
        //此处可传入手机号，登录名，邮箱等不同的联系方式
        thread.setContact(LocalCookie.getLoginPhone());
	}

	@Override
	public View LoadView(LayoutInflater inflater, ViewGroup container,
			int layout) {
		// The layout argument is ignored; this fragment always inflates R.layout.feedback.
		View v = super.LoadView(inflater, container, R.layout.feedback);
		aqClient.recycle(v);
		mTxt = aqClient.id(R.id.fb_txt).getEditText();
		aqClient.id(R.id.fb_submit).clicked(onClickListener);
		return v;
	}
	
	private EditText mTxt;
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.fb_submit:
				// Because of the trim, input made only of spaces counts as empty and gets the
				// empty-content toast instead of being sent.
				String txtFeedBack=mTxt.getText().toString().trim();
				if(!StringUtil.isEmpty(txtFeedBack)){
					Comment comment = new Comment(txtFeedBack);
					thread.add(comment);
					thread.sync(new FeedbackThread.SyncCallback() {

						@Override
						public void onCommentsSend(List<Comment> comments,
								AVException error) {
							// An error is logged and shown; only a send without one thanks the user.
							if(error!=null){
								LogUtil.e(getClass().getSimpleName(), error.toString());
								ToastUtil.showMessage("提交失败，" + error.getLocalizedMessage());
							}else
								ToastUtil.showMessage("提交成功,非常感谢您宝贵意见！");
						}

						@Override
						public void onCommentsFetch(List<Comment> comments,
								AVException error) {
							// Fetch errors are only logged; the user sees no message for them.
							if(error!=null)LogUtil.e(getClass().getSimpleName(), error.toString());
						}
					});
					// The box is cleared as soon as the sync starts, before the callback reports
					// success or failure.
					mTxt.setText("");
				}else {
					ToastUtil.showMessage("意见内容不能为空！");
				}
				break;

			default:
				break;
			}
		}
	};
}
