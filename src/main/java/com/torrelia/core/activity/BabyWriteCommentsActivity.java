/*
 * Shows the product being reviewed, collects a star rating and review text, and posts both to the
 * server. initView reads the entity from the intent, fills the header views and installs listeners
 * that copy the rating and text into the Comments holder. A click on the OK button runs checkDate,
 * which toasts the first missing field. Commit then sends the review, and on success returns
 * RESULT_OK and finishes.
 */
package com.torrelia.core.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.core.entity.BabyGoodsListEntity;
import com.torrelia.core.entity.NetRequest;
import com.torrelia.core.service.WebService;
import com.torrelia.core.utils.ImageUtil;
import com.torrelia.indergarten.core.R;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 撰写评论页面
 * 
 */
public class BabyWriteCommentsActivity extends BaseTitleActivity implements
		View.OnClickListener {

	/**
	 * Intent extra key under which the caller must put a BabyGoodsListEntity; initView casts it
	 * and uses it with no null check.
	 */
	public static final String VALUE_WRITE = "VALUE_WRITE";
	private BabyGoodsListEntity entity = new BabyGoodsListEntity();
	private ImageView icon_image;
	private TextView title, content, price, num_tip, indicator;
	private RatingBar bar;
	private EditText input;
	private Button ok;
	/**
	 * Both fields start null and are filled only by the rating and text listeners, then read by
	 * checkDate and Commit.
	 */
	private Comments comments = new Comments();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.activity_baby_write_comments);
		setTitleShow(true, false);
		setTitleText(getString(R.string.baby_write_comments_title));
		initView();
	}

	private void initView() {
		entity = (BabyGoodsListEntity) getIntent().getSerializableExtra(
				VALUE_WRITE);
		icon_image = (ImageView) findViewById(R.id.baby_write_comments_icon);
		title = (TextView) findViewById(R.id.baby_write_comments_title);
		content = (TextView) findViewById(R.id.baby_write_comments_content);
		price = (TextView) findViewById(R.id.baby_write_comments_price);
		bar = (RatingBar) findViewById(R.id.baby_write_comments_starts);
		input = (EditText) findViewById(R.id.baby_write_comments_input);
		ok = (Button) findViewById(R.id.baby_write_comments_ok);
		num_tip = (TextView) findViewById(R.id.baby_write_comments_tip);
		indicator = (TextView) findViewById(R.id.baby_write_comments_indicator);
		ImageUtil.Showbitmap(entity.getIcon(), icon_image);
		title.setText(entity.getTitle());
		String src_content = entity.getContent();
		// Text over 40 characters is cut to its first 37 plus "...", so a 50-character text shows
		// as exactly 40; the entity's content must not be null.
		if (src_content.length() > 40) {
			content.setText(new StringBuilder(src_content.substring(0, 37))
					.append("...").toString());
		} else {
			content.setText(src_content);
		}

		price.setText("\uffe5 " + entity.getPrice());

		ok.setOnClickListener(this);

		bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				bar.setRating(rating);
				indicator.setText(new StringBuilder(String.valueOf(rating))
						.append(" \u5206").toString());
				// The rating is stored as its float string, for example 3.5 becomes "3.5"; until
				// the bar changes it stays null and checkDate rejects the form.
				comments.starts = new StringBuilder(String.valueOf(rating))
						.toString();
			}
		});

		input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String src = s.toString();
				// 清空输入时同步清空评语，避免提交旧内容
				comments.commentContent = src;
				if (!TextUtils.isEmpty(src)) {
					int length = src.length();
					// The remaining count is taken from a fixed 150, so 20 typed characters show
					// 130; the label is not updated when the field becomes empty.
					int count = 150 - length;
					num_tip.setText("\u60a8\u8fd8\u53ef\u4ee5\u8f93\u5165" + count + "\u4e2a\u5b57");
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		// The click handler is shared, so the id is checked first; checkDate shows its own toast
		// when it fails.
		if (v.getId() == R.id.baby_write_comments_ok && checkDate()) {
			Commit();
		}
	}

	/**
	 * The rating is checked before the text, so when both are missing only the rating toast
	 * appears.
	 */
	private boolean checkDate() {
		boolean valid = false;
		if (!TextUtils.isEmpty(comments.starts)) {
			if (!TextUtils.isEmpty(comments.commentContent)) {
				valid = true;
			} else {
				base.toast("\u4eb2\uff0c\u60a8\u8fd8\u6ca1\u6709\u5199\u8bc4\u8bed\uff01");
			}
		} else {
			base.toast("\u4eb2\uff0c\u60a8\u8fd8\u6ca1\u6709\u8bc4\u4ef7\u5206\u6570\uff01");
		}
		return valid;
	}

	/**
	 * 提交评论
	 */
	private void Commit() {
		NetRequest request = new NetRequest();
		LinkedHashMap<String, String> map = WebService.getParams(this);
		map.put("rating", comments.starts);
		map.put("text", comments.commentContent);
		// messageid and ordercode come from the passed-in entity and go to the server alongside
		// the rating and text.
		map.put("messageid", entity.getMessageid());
		map.put("ordercode", entity.getOrdercode());
		request.map = map;
		request.setUrl("addProductCommentApp.action");
		WebService task = new WebService(this, request, new WebService.CallBack() {
			@Override
			public void success(JsonObject jsonObject) {
				base.toast("\u8bc4\u8bba\u6210\u529f\uff01");
				// Reports success to a caller that started this screen for a result; on failure
				// the screen stays open with the message toasted.
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void success2(JSONObject jsonObject) {

			}

			@Override
			public void failure(String msg) {
				base.toast(msg);
			}

		});
		task.startTask();

	}

	/**
	 * Plain mutable holder for the form's two values, shared by the listeners, the validation and
	 * the request.
	 */
	public class Comments {
		public String starts, commentContent;
	}

}
