/*
 * Lets the user write a comment on a blog entry and publish it for the message id passed as
 * MESSAGEID. The right title button checks the text and starts a background task. That task picks
 * the service call from the TYPE extra, and its result is shown as a toast. After a successful
 * publish, a details screen is opened unless DETAILS is true. A text watcher caps input at 200
 * characters. The emoji window opens when the keyboard shows or the field is tapped, and its
 * callback inserts emoji text with an image span at the cursor. isRuning blocks a second publish
 * while one is pending.
 */
package com.torrelia.core.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torrelia.core.emoji.EmojiEnitity;
import com.torrelia.core.emoji.EmojiWindow;
import com.torrelia.core.result.Result;
import com.torrelia.core.service.CommentService;
import com.torrelia.core.type.BlogType;
import com.torrelia.core.utils.PhoneUtil;
import com.torrelia.core.utils.StringUtils;
import com.torrelia.core.utils.Utils;
import com.torrelia.core.view.KeyboardRelativeLayout;
import com.torrelia.indergarten.core.R;

public class CommentWriteActivity extends BaseTitleActivity {
	/**
	 * Intent extra keys; TYPE and MESSAGEID are also forwarded to BlogDetailsActivity after a
	 * successful publish.
	 */
	public static final String TYPE = "TYPE";
	public static final String MESSAGEID = "MESSAGEID";
	public static final String DETAILS = "DETAILS";
	
	private EditText content = null;
	private String type;
	
	private CommentService commentService;
	private String userid;
	private String imei;
	
	private KeyboardRelativeLayout keyboardLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initConetntView(R.layout.activity_commentl_write);
		
		type = getIntent().getStringExtra(TYPE);
		
		setTitleShow(true, true);
		setTitleText(getString(R.string.write_comment));
		setRightText("发布");
		setRightDrawable(null);
		
		content = (EditText) this.findViewById(R.id.id_blog_write_contents);
		
		keyboardLayout = (KeyboardRelativeLayout)findViewById(R.id.keyboardrelativelayout_id);
		// Keeps the emoji window in step with the soft keyboard: shown when it opens, dismissed
		// when it closes.
		keyboardLayout.setOnkbdStateListener(new KeyboardRelativeLayout.onKybdsChangeListener() {
			@Override
			public void onKeyBoardStateChange(int state) {
				if(state == KeyboardRelativeLayout.KEYBOARD_STATE_SHOW){
					emoji.show();
				}else if(state == KeyboardRelativeLayout.KEYBOARD_STATE_HIDE){
					emoji.dismiss();
				}
			}
		});
		
		content.setFocusable(true);
		content.addTextChangedListener(editTextWatcher);
		
		// Read once here and sent with every publish request.
		userid = pre.getUser().getUserid();
		imei = PhoneUtil.getImei(this);
		
		commentService = new CommentService(this);
		
		content.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					emoji.show();
				}
				// Returning false lets the EditText still handle the touch, so the cursor moves
				// and the keyboard opens as usual.
				return false;
			}
		});
	}
	
	// 文本输入内容变化
		private TextWatcher editTextWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trims anything past 200 characters, e.g. pasting up to 230 deletes 200..230. The
				// delete re-enters this watcher, but that pass sees length 200 and stops.
				if (s.length() > 200) {
					s.delete(200, s.length());
					base.toast("最多只能输入200个字符哦", 2);
				}
			}
		};

		@Override
		protected void rightButtonOnClickListener(TextView rightButton) {
			if (null != content && (!StringUtils.isBlank(String.valueOf(content.getText())))) {
				// Without the extra, message id 0 is sent.
				Integer messageid = getIntent().getIntExtra(MESSAGEID, 0);
				String message = content.getText().toString();

				// The flag is set before the network check and cleared again when offline, so the
				// user can retry; otherwise onPostExecute clears it.
				if (!isRuning) {
					isRuning = true;
					if (Utils.isNetworkConnected(this)) {
						new CommentWriteAsyncTask().execute(String.valueOf(messageid), message);
					} else {
						isRuning = false;
						base.toast("暂无网络，请检测网络是否正常！");
					}
				}

			} else {
				base.toast("请输入评论内容", 2);
			}
		}
		
		private boolean isRuning = false;

		private class CommentWriteAsyncTask extends AsyncTask<String, String, Result> {

			@Override
			protected void onPreExecute() {
				base.showLoadingDialog("请稍候,正在发布评论......");
			}

			@Override
			protected Result doInBackground(String... params) {
				Result result;

				// params[0] is the message id and params[1] the text. An unmatched type yields a
				// failed Result, whose description onPostExecute shows.
				switch (BlogType.format(type)) {
				case ClassBlog:
					result = commentService.classBlogCommentPublish(params[0], params[1], userid, imei);
					break;
				case FoodBlog:
					result = commentService.foodBlogCommentPublish(params[0], params[1], userid, imei);
					break;
				default:
					result = new Result(false, "评论错误");
					break;
				}

				return result;
			}

			@Override
			protected void onPostExecute(Result result) {
				base.hideLoadingDialog();
				isRuning = false;

				if (result.isSuccess) {
					base.toast("评论发布成功");
					// Result code 1 tells the calling screen a comment was published.
					setResult(1);
					 
					finish();
					 
					// Opens the details screen for the same type and message id when DETAILS is
					// missing or false.
					if (!getIntent().hasExtra(DETAILS) || !getIntent().getBooleanExtra(DETAILS, false)) {
					 
						Intent intent = new Intent(CommentWriteActivity.this, BlogDetailsActivity.class);
						intent.putExtra(TYPE, type);
						intent.putExtra(MESSAGEID, getIntent().getIntExtra(MESSAGEID, 0));
						startActivityForResult(intent, 0);

					}
				} else {
					base.toast(result.describe, 2);
				}
			}
		}

		@Override
		protected void onResume() {
			super.onResume();
			
			emoji.setCallBack(new EmojiWindow.CallBack(){
				@Override
				public void onClickEmoji(ImageSpan image, EmojiEnitity entity) {
					// Inserting at the cursor runs the 200-character watcher first. The span is
					// applied only when the emoji ends below 200. For example, cursor 195 with a
					// 4-character value ends at 199 and gets the span. At cursor 198 it ends at
					// 202, so the text stays as plain characters and is trimmed.
					int startindex = content.getSelectionStart();
					Editable editable = content.getText(); 
					editable.insert(startindex, entity.value);
					
					if(entity.value.length() + startindex < 200){
						SpannableStringBuilder buf = new SpannableStringBuilder(editable);
						buf.setSpan(image, startindex, entity.value.length() + startindex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						// setText replaces the content with the spanned copy and resets the
						// cursor, so the next line moves it to just after the emoji.
						content.setText(buf);
						content.setSelection(entity.value.length() + startindex);
					}
				}
			});
		}
}
