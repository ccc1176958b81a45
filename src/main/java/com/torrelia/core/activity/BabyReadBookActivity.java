/*
 * Shows an e-book's text taken from MyApplication.entity, reopens it at the position held in
 * MyApplication.markEntity, and lets the reader change text size and screen brightness and save
 * bookmarks. onStart wires everything: it fills and scrolls the ContentText, builds the settings
 * popup and the bookmark popup, records scroll offsets through the onChanged listener, and creates
 * a BookMarkService keyed by the book name. The flags isShowSetting and isShowPop track which
 * popup is showing, and dismissPop closes both on touches, on stop and after a bookmark is saved.
 * A saved bookmark keeps the horizontal offset as is and the vertical offset as a fraction of
 * getTotalHeight, and onStart scales that fraction back against the current height.
 */
package com.torrelia.core.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torrelia.core.application.MyApplication;
import com.torrelia.core.entity.BabyGoodsDetailsEntity;
import com.torrelia.core.entity.BookMarkEntity;
import com.torrelia.core.service.BookMarkService;
import com.torrelia.core.utils.LightControlUtil;
import com.torrelia.core.view.ContentText;
import com.torrelia.indergarten.core.R;

import java.util.Calendar;

/**
 * 阅读电子书
 */
public class BabyReadBookActivity extends BaseTitleActivity {

	public final static String BABYREADBOOKACTIVITY = "BABYREADBOOKACTIVITY";
	public final static String BOOKMARK = "BOOKMARK";
	public final static String BOOKNAME = "BOOKNAME";

	private PopupWindow pop, bookMarkPop;
	private ContentText content;

	/**
	 * Both entities are replaced in onStart by the objects held in MyApplication, so the screen
	 * that starts this one must set those first; a null entity or bookEntity there throws.
	 */
	private BookMarkEntity bookEntity = new BookMarkEntity();
	private BabyGoodsDetailsEntity entity = new BabyGoodsDetailsEntity();

	/**
	 * Text size in the units setTextSize takes; the reduce button clamps it at 8, while the
	 * increase button has no upper limit.
	 */
	private float size = 17f;
	private SeekBar seekBar;
	private View contentView;
	/**
	 * Brightness on the seek bar's 0..255 range, passed straight to LightControlUtil.SetLightness;
	 * onStop and onDestroy set 90 instead.
	 */
	private int lightSize = 95;
	/**
	 * Last offsets reported by ContentText's onChanged callback; addBookMark reads them, so both
	 * stay 0 until the text has been scrolled.
	 */
	private int ScrolX, ScrolY;
	/**
	 * Each show or dismiss path flips these, so they must stay in step with the real popup state
	 * or the toggles invert.
	 */
	private boolean isShowSetting = false, isShowPop = false;
	private ContentText.onChanged onChanged;

	private BookMarkService service;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initConetntView(R.layout.activity_baby_read_book);
		setTitleShow(true, true);
		setRightButton_1Visiable();
		setRightText_1("Aa");
		setBackgroundColor(0xFF636363);
		setTitleText(getString(R.string.baby_read_book_title));
		content = (ContentText) findViewById(R.id.baby_read_book_content);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onStart() {
		super.onStart();
		bookEntity = MyApplication.markEntity;
		entity = MyApplication.entity;
		// Empty content only raises a toast; the text is still set and the saved position still
		// applied.
		if (TextUtils.isEmpty(entity.getContent()))
			base.toast("电子书内容为空");

		content.setText(entity.getContent());
		content.setMovementMethod(new ScrollingMovementMethod());
		content.setTextSize(size);
		// X holds the horizontal scroll offset, Y the vertical position as a fraction of the total height
		float x = getTotalHeight() * Float.parseFloat(bookEntity.getY());
		content.scrollTo(Integer.parseInt(bookEntity.getX()), (int) x);
		content.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the touch reach the scrolling movement method after any
				// open popup is closed.
				dismissPop();
				return false;
			}
		});
		// Runs on every onStart, so the settings popup and its listeners are rebuilt each time the
		// screen becomes visible; bookMarkPop is built once because of its null check.
		initPopWindow();

		onChanged = new ContentText.onChanged() {

			@Override
			public void onChangedListener(int l, int t, int oldl, int oldt) {
				ScrolX = l;
				ScrolY = t;
			}
		};

		content.setOnChangedListener(onChanged);
		service = new BookMarkService(getApplicationContext(), entity.getName());
		initMarkIcon();
	}

	@SuppressLint("InflateParams")
	private void initPopWindow() {
		contentView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.baby_read_book_popwindow, null);
		pop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setAnimationStyle(R.style.AnimBottom);
		// Neither focusable nor closed by outside touches, so it closes only through dismissPop or
		// the title-button toggle.
		pop.setFocusable(false);

		pop.setOutsideTouchable(false);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});
		pop.setBackgroundDrawable(new ColorDrawable(0));
		LightControlUtil.SetLightness(this, lightSize);
		// Looked up in the popup layout, not the activity, even though the id matches the text
		// view's.
		seekBar = (SeekBar) contentView.findViewById(R.id.baby_read_book_content);
		seekBar.setMax(255);
		seekBar.setProgress(lightSize);

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				lightSize = progress;
				LightControlUtil.SetLightness(BabyReadBookActivity.this,
						lightSize);
			}
		});

		TextView increase = (TextView) contentView
				.findViewById(R.id.baby_read_book_increase);
		increase.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				size++;
				content.setTextSize(size);
			}
		});

		TextView reduice = (TextView) contentView
				.findViewById(R.id.baby_read_book_reduice);
		reduice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				size--;
				if (size < 8)
					size = 8;
				content.setTextSize(size);
			}
		});

		if (bookMarkPop == null) {
			View contentView = LayoutInflater.from(this).inflate(
					R.layout.baby_read_bookmark_pop, null);
			bookMarkPop = new PopupWindow(contentView,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			bookMarkPop.setAnimationStyle(R.style.AnimationSlidein);
			bookMarkPop.setFocusable(false);
			bookMarkPop.setOutsideTouchable(false);
			bookMarkPop.setBackgroundDrawable(new ColorDrawable(0));
			bookMarkPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {

				}
			});
			Button add = (Button) contentView.findViewById(R.id.baby_bookmark_add);
			Button see = (Button) contentView.findViewById(R.id.baby_bookmark_see);
			add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ShowBookMarkDialog();
				}
			});

			see.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(BabyReadBookActivity.this,
							BabyBookMarkActivity.class);
					// The same book name keys BookMarkService, so the bookmark list screen can
					// load this book's marks.
					intent.putExtra(BOOKNAME, entity.getName());
					startActivity(intent);
				}
			});
		}
	}

	private void ShowBookMarkDialog() {
		final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
		dialog.setContentView(R.layout.baby_bookmark_dialog);
		dialog.show();
		final EditText markMessage = (EditText) dialog
				.findViewById(R.id.baby_bookmark_edittext);
		TextView cacel = (TextView) dialog
				.findViewById(R.id.baby_read_bookmark_cacel);
		TextView ok = (TextView) dialog.findViewById(R.id.baby_read_bookmark_ok);
		cacel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String mark = markMessage.getText().toString();
				// An empty name keeps the dialog open with a toast; a saved mark closes the popups
				// and the dialog.
				if (!TextUtils.isEmpty(mark)) {
					addBookMark(mark);
					base.toast("添加成功");
					dismissPop();
					dialog.dismiss();
				} else {
					base.toast("请输入书签名称！");
				}
			}
		});
	}

	@Override
	protected void onRightButton_1Click(View v) {
		super.onRightButton_1Click(v);
		// Toggles the settings popup; before showing, the bar is resynced to lightSize.
		if (isShowSetting) {
			pop.dismiss();
			isShowSetting = !isShowSetting;
		} else {
			seekBar.setProgress(lightSize);
			pop.showAtLocation((View) findViewById(R.id.baby_read_book_content),
					Gravity.BOTTOM, 0, 0);
			isShowSetting = !isShowSetting;
		}
		pop.update();
	}

	private void openBookMarkMenu() {
		if (!isShowPop) {
			// Horizontal offset from the title layout: display width minus the popup's configured
			// width, then one pixel further left.
			int x = getWindowManager().getDefaultDisplay().getWidth()
					- bookMarkPop.getWidth();
			bookMarkPop.showAsDropDown(getTitleLayout(), x - 1, 1);
			isShowPop = true;
		} else if (isShowPop) {
			bookMarkPop.dismiss();
			isShowPop = false;
		}
	}

	private void addBookMark(String markname) {
		// Local instances shadow the fields, so saving a mark leaves the reopened position and the
		// field service untouched.
		BookMarkEntity bookEntity = new BookMarkEntity();
		BookMarkService service = new BookMarkService(getApplicationContext(),
				entity.getName());
		bookEntity.setMarkName(markname);
		bookEntity.setTime(getSystemTime());
		bookEntity.setX(ScrolX + "");

		// Integer subtraction, then float division: ScrolY 1040, line height 40, total height 2000
		// gives 1000 / 2000 = 0.5, one line above the top in view.
		float y = (ScrolY - content.getLineHeight())
				/ (getTotalHeight());
		bookEntity.setY(y + "");
		service.addBookMark(bookEntity);
		// Refreshes the title icon so it turns red once the first mark exists.
		initMarkIcon();
	}

	@Override
	protected void rightButtonOnClickListener(TextView rightButton) {
		super.rightButtonOnClickListener(rightButton);
		openBookMarkMenu();
	}

	@Override
	protected void onStop() {
		super.onStop();
		LightControlUtil.SetLightness(this, 90);
		dismissPop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LightControlUtil.SetLightness(this, 90);
	}

	/**
	 * Fields are not zero-padded, so a minute of 5 is written as "5", not "05".
	 */
	private String getSystemTime() {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		int year = cal.get(Calendar.YEAR);
		int mon = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int h = cal.get(Calendar.HOUR_OF_DAY);
		int m = cal.get(Calendar.MINUTE);
		return new StringBuilder().append(year).append("-").append(mon)
				.append("-").append(day).append(" ").append(h).append(":")
				.append(m).toString();
	}

	private void dismissPop() {
		if (isShowPop) {
			bookMarkPop.dismiss();
			isShowPop = false;
		}
		if (isShowSetting) {
			pop.dismiss();
			isShowSetting = !isShowSetting;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dismissPop();
		return super.onTouchEvent(event);
	}

	private void initMarkIcon() {
		// Red icon when this book has at least one saved mark, white otherwise.
		if (service.SearchBookMark().size() > 0) {
			setRightDrawable(R.drawable.baby_read_markbook_red_icom);
		} else {
			setRightDrawable(R.drawable.baby_read_markbook_white_icom);
		}
	}

	private float getTotalHeight() {
		// Lines times line height plus the top padding twice; e.g. 50 lines of 40 with padding 10
		// gives 2000 + 10 + 10 = 2020.
		return content.getLineCount() * content.getLineHeight()
				+ content.getPaddingTop() + content.getPaddingTop();
	}
}
