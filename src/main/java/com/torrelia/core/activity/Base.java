/*
 * Dialog, toast and status-bar helpers that all work against the single Activity handed to the
 * constructor. Loading dialogs use the Activity's managed-dialog mechanism: showLoadingDialog asks
 * the Activity for dialog id 1 or 2 with a Bundle of arguments and records that id, so
 * hideLoadingDialog can remove it later. The other dialogs are AlertDialogs built here: each is
 * shown, filled from a layout, and wired to one of the listener interfaces declared near the end.
 * Several of them leave dismissal to the callback receiving the dialog. A few fields carry state
 * between calls: the pay choice, the reward slider score, the lazily created notification, and the
 * no-location dialog that hideLoadingDialog also closes.
 */
package com.torrelia.core.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.torrelia.core.adapter.ShareImageGridAdapter;
import com.torrelia.core.application.MyApplication;
import com.torrelia.core.entity.PhotoProgressEntity;
import com.torrelia.core.entity.UpdateEntity;
import com.torrelia.core.utils.ToastUtils;
import com.torrelia.core.utils.Utils;
import com.torrelia.core.utils.ViewUtils;
import com.torrelia.core.view.CircularProgressView;
import com.torrelia.indergarten.core.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.List;

/**
 * A plain helper object, not an Activity subclass; most methods build windows, toasts or services
 * from the context field, so it must be a live Activity.
 */
public class Base {
	private TextView textView = null;
	private Dialog mDialog;
	/**
	 * Payment choice reported by the pay dialog's OK button. Each showSelectPayDialog call resets
	 * it from the type argument, and clicking one of the two option rows sets it to 1 or 2.
	 */
	private int payType = 1;
	/**
	 * Created on the first showNotify call together with notification and reused after that;
	 * cancelNotify does nothing while this is still null.
	 */
	private NotificationManager notificationManager = null;
	private Notification notification = null;
	/**
	 * Fixed id, so repeated showNotify calls update one status-bar entry, and cancelNotify removes
	 * that same entry.
	 */
	private int notifyId = 275;
	/**
	 * Score picked on the reward slider, always progress + 1; the slider's confirm button reads
	 * it.
	 */
	private int msrcoe;
	public Activity context;
	/**
	 * Id of the managed loading dialog last requested from the Activity (1 or 2), or 0 when none
	 * is pending.
	 */
	private int DialogId;

	public Base(Activity context) {
		this.context = context;
	}
	/**
	 * Delegates to Activity.showDialog(1, bundle), so the host Activity's onCreateDialog(int,
	 * Bundle) must build dialog 1 from the "title" entry. text must not be null, because
	 * toString() is called on it.
	 */
	public void showLoadingDialog(CharSequence text) {
		// Skips the request when there is no Activity or it is finishing, so no dialog is opened
		// for a window that is going away.
		if (context == null || context.isFinishing()) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("title", text.toString());
		context.showDialog(1, bundle);
		DialogId = 1;
	}

	/**
	 * Same as the one-argument form, but requests managed id 2 and also puts a "cancelable" flag
	 * in the bundle for the Activity to apply.
	 */
	public void showLoadingDialog(CharSequence text, boolean cancelable) {
		if (context == null || context.isFinishing()) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("title", text.toString());
		bundle.putBoolean("cancelable", cancelable);
		context.showDialog(2, bundle);
		DialogId = 2;
	}

	/**
	 * Shows id 1 with a fixed default loading message.
	 */
	public void showLoadingDialog() {
		showLoadingDialog("正在加载数据中...");
	}

	public void setLoadingDialogText(CharSequence text) {
		textView.setText(text);
	}

	/**
	 * Safe to call repeatedly: DialogId is reset to 0 after removal, so a second call skips
	 * removeDialog.
	 */
	public void hideLoadingDialog() {
		if (DialogId != 0) {
			// removeDialog makes the Activity drop its cached instance, so the next
			// showLoadingDialog builds the dialog again with fresh arguments instead of reusing
			// the old one.
			context.removeDialog(DialogId);
		}
		DialogId = 0;
		// mDialog is the dialog stored by showNoLocationDialog, so hiding the loading dialog
		// closes that one as well. The finishing check guards only this dismiss, not the
		// removeDialog above.
		if (mDialog != null && mDialog.isShowing()) {
			if (context == null || context.isFinishing()) {
				return;
			}
			mDialog.dismiss();
		}
	}

	/**
	 * Closes everything hideLoadingDialog covers, then drops the mDialog reference so later calls
	 * no longer touch that dialog.
	 */
	public void recycleLoadDialog() {
		hideLoadingDialog();
		mDialog = null;
	}

	/**
	 * Short toast with type 1; toastIcon lets the caller pick the type instead.
	 */
	public void toast(CharSequence text) {
		toast(text, Toast.LENGTH_SHORT, 1);
	}

	public void toast(CharSequence text, int duration) {
		toast(text, duration, 1);
	}

	public void toastIcon(CharSequence text, int type) {
		toast(text, Toast.LENGTH_SHORT, type);
	}

	/**
	 * Every toast overload ends here and hands the text and type to ToastUtils.makeText.
	 */
	public void toast(CharSequence text, int duration, int type) {
		ToastUtils.makeText(context, text, Toast.LENGTH_SHORT, type);
	}

	
	/**
	 * Toast with a custom inflated view instead of the system layout. The view is inflated with a
	 * null parent, which is why the lint warning is suppressed.
	 */
	@SuppressLint("InflateParams")
	 public void toastReward(String text) {
	        Toast toast = new Toast(context);
	        toast.setDuration(Toast.LENGTH_SHORT);
	        View v = LayoutInflater.from(context).inflate(R.layout.toast_content, null);
	        TextView content = (TextView) v.findViewById(R.id.toast_content);
	        content.setText(text);
	        toast.setView(v);
	        toast.show();
	    }
	/**
	 * 设置输入框失去焦点后，输入框隐藏虚拟键盘
	 * 
	 * @param window
	 *            当前界面
	 */
	public void closeSoftInputMode(Window window) {
		// ALWAYS_HIDDEN keeps the soft keyboard hidden whenever this window gains focus, not just
		// once.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * 显示状态栏通知
	 * 
	 * @param text
	 *            提示信息
	 * @param contentText
	 *            通知内容
	 */
	public void showNotify(CharSequence text, CharSequence contentText) {
		// The manager and notification are created only on the first call, so tickerText keeps the
		// first call's text. Later calls change only the title and content set below.
		if (notificationManager == null) {
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notification = new Notification();
			notification.icon = R.drawable.ic_notify;
			notification.tickerText = text;
		}

		// Passes a null PendingIntent, so the entry shows text but opens nothing when tapped.
		notification.setLatestEventInfo(context, text, contentText, null);
		notificationManager.notify(notifyId, notification);
	}

	/**
	 * 取消状态栏通知
	 * 
	 */
	public void cancelNotify() {
		// Does nothing if showNotify was never called in this Base.
		if (notificationManager != null) {
			notificationManager.cancel(notifyId);
		}
	}

	/**
	 * Pay-method picker. num and price fill the title and price views. type sets the initial
	 * highlight. The OK button reports payType to the callback.
	 */
	public void showSelectPayDialog(final OnPayDialogClick onDialogClick, final String num, final String price, int type) {
		payType = type;
		final AlertDialog builder = new AlertDialog.Builder(context).create();
		// A freshly created dialog is never showing, so show() always runs. It must come before
		// setContentView because AlertDialog installs its own layout on first show; the later
		// setContentView then replaces it, and findViewById works only after that.
		if (!builder.isShowing()) {
			builder.show();
		}
		builder.setCancelable(false);
		builder.setView(null, 0, 0, 0, 0);
		builder.setContentView(R.layout.show_select_pay_dialog);

		// FILL_PARENT width makes the dialog span the screen instead of the default dialog width.
		builder.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		final Button cancelButton = (Button) builder.findViewById(R.id.id_alter_cancel);
		final Button okButton = (Button) builder.findViewById(R.id.id_alter_ok);
		final RelativeLayout rela_weixin = (RelativeLayout) builder.findViewById(R.id.baby_confir_order_weixin_lin);
		final RelativeLayout rela_zhifubao = (RelativeLayout) builder.findViewById(R.id.baby_confir_order_weixin_zhifubao);
		final TextView baby_confir_order_weixin_img = (TextView) builder.findViewById(R.id.baby_confir_order_weixin_img);
		final TextView baby_confir_order_zhifubao_img = (TextView) builder.findViewById(R.id.baby_confir_order_zhifubao_img);

		final TextView id_alter_title = (TextView) builder.findViewById(R.id.id_alter_title);
		final TextView id_alter_price = (TextView) builder.findViewById(R.id.id_alter_price);

		id_alter_title.setText(num);
		id_alter_price.setText(price);

		// Selecting the first row swaps the two indicator backgrounds and records choice 1; the
		// second row does the reverse with choice 2.
		rela_weixin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				baby_confir_order_weixin_img.setBackgroundResource(R.drawable.baby_selecter_ok);
				baby_confir_order_zhifubao_img.setBackgroundResource(R.drawable.baby_selecter_no);
				payType = 1;
			}
		});

		rela_zhifubao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				baby_confir_order_weixin_img.setBackgroundResource(R.drawable.baby_selecter_no);
				baby_confir_order_zhifubao_img.setBackgroundResource(R.drawable.baby_selecter_ok);
				payType = 2;
			}
		});

		// Initial highlight from type: 1 marks the first row, and any other value marks the
		// second. payType keeps that raw value until a row is clicked, so type 3 shows the second
		// row selected but OK would report 3.
		if (payType == 1) {
			baby_confir_order_weixin_img.setBackgroundResource(R.drawable.baby_selecter_ok);
			baby_confir_order_zhifubao_img.setBackgroundResource(R.drawable.baby_selecter_no);
		} else {
			baby_confir_order_weixin_img.setBackgroundResource(R.drawable.baby_selecter_no);
			baby_confir_order_zhifubao_img.setBackgroundResource(R.drawable.baby_selecter_ok);
		}

		cancelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onDialogClick.cancel(builder);
				builder.dismiss();
			}
		});

		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The third argument is always -1 from this dialog. The callback runs before
				// dismiss, so it can still use the dialog.
				onDialogClick.ok(builder, payType, -1);
				builder.dismiss();
			}
		});
	}
	/**
	 * Yes/no dialog that cannot be dismissed by back or outside touch. Each button calls its
	 * callback first and then dismisses.
	 */
	public void ShowAlertDialog(String title, final OnDialogClick onDialogClick) {
		final AlertDialog builder = new AlertDialog.Builder(context).create();
		if (!builder.isShowing()) {
			builder.show();
		}
		builder.setCancelable(false);
		builder.setView(null, 0, 0, 0, 0);
		builder.setContentView(R.layout.show_alert_dialog);
		builder.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		final Button cancelButton = (Button) builder.findViewById(R.id.id_alter_cancel);
		final Button okButton = (Button) builder.findViewById(R.id.id_alter_ok);
		final TextView title2 = (TextView) builder.findViewById(R.id.id_alter_title);
		title2.setText(title);

		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onDialogClick.cancel(builder);
				builder.dismiss();
			}
		});
		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onDialogClick.ok(builder);
				builder.dismiss();
			}
		});
	}

	/**
	 * Transient title-only dialog that closes itself after 4000 ms. The local mDialog shadows the
	 * field, so hideLoadingDialog and recycleLoadDialog never reach it.
	 */
	public void showIntegralDialog(String title) {
		final AlertDialog mDialog = new AlertDialog.Builder(context).create();
		if (!mDialog.isShowing()) {
			mDialog.show();
		}

		// new Handler() binds to the calling thread's Looper, so this must be called from a thread
		// that has one, normally the UI thread.
		new Handler().postDelayed(new Runnable() {
		    public void run() {
		        // The user may already have closed the dialog by touching outside or pressing
		        // back, so dismiss runs only if it is still showing.
		        if (mDialog.isShowing()) {
		            mDialog.dismiss();
		        }
		    }
		}, 4000);

		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setView(null, 0, 0, 0, 0);
		mDialog.setContentView(R.layout.show_integral_dialog_layout);
		mDialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		final TextView title2 = (TextView) mDialog.findViewById(R.id.id_alter_title);
		title2.setText(title);
	}

	/**
	 * Grid of bitmaps shown through ShareImageGridAdapter. Each selection change the adapter
	 * reports is forwarded as listerCount.
	 */
	public void showPicSelectDialog(List<Bitmap> date, final OnShareDialogClick onDialogClick) {
		final AlertDialog builder = new AlertDialog.Builder(context).create();
		if (!builder.isShowing()) {
			builder.show();
		}
		builder.setCancelable(false);
		builder.setView(null, 10, 0, 10, 0);
		builder.setContentView(R.layout.share_selectpic_dialog);
		builder.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		final Button cancelButton = (Button) builder.findViewById(R.id.id_alter_cancel);
		final Button okButton = (Button) builder.findViewById(R.id.id_alter_ok);
		final GridView gridView = (GridView) builder.findViewById(R.id.share_pic_gridview);

		final ShareImageGridAdapter adapter = new ShareImageGridAdapter(context, date);
		adapter.setTextCallback(new ShareImageGridAdapter.TextCallback() {
			@Override
			public void onListen(int count) {
				onDialogClick.listerCount(count);
			}
		});

		gridView.setAdapter(adapter);

		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onDialogClick.cancel(builder);
				builder.dismiss();
			}
		});
		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// OK does not dismiss, so the callback must close the dialog if it should go away.
				// Nothing happens when the adapter has no bitmap list.
				if (adapter.getBitmapList() != null) {
					onDialogClick.ok(adapter.getBitmapList(), builder);

				}
			}
		});

	}

	/**
	 * Kept as fields so the click listeners of the reward dialog can reach the two panels; opening
	 * another reward dialog replaces them.
	 */
	TextView integration_reward_label_end;
	LinearLayout lin_1;
	LinearLayout lin_2;
	SeekBar bar;

	/**
	 * Reward dialog with two panels. lin_1 holds the fixed score options, and lin_2 holds a slider
	 * for a custom score up to score. Apart from the close button, clicks only report to the
	 * callback and leave dismissal to it.
	 */
	public void showIntegrationRewardDialog(final OnRewardClick callback, int score) {
		final AlertDialog builder = new AlertDialog.Builder(context).create();
		if (!builder.isShowing()) {
			builder.show();
		}
		builder.setCancelable(true);
		builder.setCanceledOnTouchOutside(true);
		builder.setContentView(R.layout.integration_reward_dialog);

		builder.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lin_1 = (LinearLayout) builder.findViewById(R.id.lin_1);

		// 打赏分数选项
		TextView integration_reward_fen_1 = (TextView) builder.findViewById(R.id.integration_reward_fen_1);
		TextView integration_reward_score = (TextView) builder.findViewById(R.id.integration_reward_score);
		TextView integration_reward_fen_2 = (TextView) builder.findViewById(R.id.integration_reward_fen_2);
		TextView integration_reward_fen_3 = (TextView) builder.findViewById(R.id.integration_reward_fen_3);
		TextView integration_reward_fen_4 = (TextView) builder.findViewById(R.id.integration_reward_fen_4);

		// 关闭dialog按钮
		ImageView integration_reward_close = (ImageView) builder.findViewById(R.id.integration_reward_close);

		lin_2 = (LinearLayout) builder.findViewById(R.id.lin_2);
		final TextView integration_reward_title_2 = (TextView) builder.findViewById(R.id.integration_reward_title_2);
		integration_reward_label_end = (TextView) builder.findViewById(R.id.integration_reward_label_end);
		TextView integration_reward_label_ok = (TextView) builder.findViewById(R.id.integration_reward_label_ok);
		bar = (SeekBar) builder.findViewById(R.id.integration_reward_seekbar);

		// Progress runs from 0 to score - 1 and is shown as progress + 1. For example, score 50
		// gives max 49, so the slider covers 1 to 50 points.
		bar.setMax(score - 1);
		integration_reward_label_end.setText(score + " 分");

		integration_reward_title_2.setText((bar.getProgress() + 1) + " 分");
		// Seeded from the starting progress so confirming without moving the slider still reports
		// a valid score (1 at progress 0).
		msrcoe = bar.getProgress() + 1;

		bar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				integration_reward_title_2.setText((progress + 1) + " 分");
				msrcoe = (progress + 1);
			}
		});

		ViewUtils.setEdgeWithView(context, integration_reward_label_ok, Utils.dp2px(context, 20), 0, "#ff0c00", "#ff4200",
				true);

		integration_reward_score.setText("您的积分：" + score);
		
		// Slider confirm reports type -2 together with the slider score in msrcoe.
		integration_reward_label_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.ok(builder, -2, msrcoe);
				}
			}
		});

		// Only the close icon dismisses here, after telling the callback.
		integration_reward_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.cancel(builder);
				}
				if (builder.isShowing()) {
					builder.dismiss();
				}
			}
		});
		// The three fixed options report types 1, 2 and 3 with score 0; mapping a type to points
		// is left to the callback.
		integration_reward_fen_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.ok(builder, 1, 0);
				}
			}
		});
		integration_reward_fen_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.ok(builder, 2, 0);
				}
			}
		});
		integration_reward_fen_3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.ok(builder, 3, 0);
				}
			}

		});
		integration_reward_fen_4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					// The fourth option reports type -1 and then swaps to the slider panel.
					// INVISIBLE keeps lin_1's space in the layout. The swap happens only when a
					// callback was given.
					callback.ok(builder, -1, 0);
					lin_1.setVisibility(View.INVISIBLE);
					lin_2.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	/**
	 * Reward result dialog. reward is shown with a currency prefix. dialogtype picks the status
	 * image and text. The two buttons report 1 or 2 to the callback without dismissing.
	 */
	public void showGetRewardDialog(final OnGerRewardClick callback, int dialogtype, int reward) {
		final AlertDialog builder = new AlertDialog.Builder(context).create();
		if (!builder.isShowing()) {
			builder.show();
		}
		builder.setCancelable(true);
		builder.setCanceledOnTouchOutside(true);
		builder.setContentView(R.layout.get_reward_dialog);

		builder.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		// 手动关闭dialog按钮
		ImageView integration_reward_close = (ImageView) builder.findViewById(R.id.integration_reward_close);
		// 领取状态图片以及描述
		ImageView getreward_img = (ImageView) builder.findViewById(R.id.getreward_img);
		TextView getreward_tip = (TextView) builder.findViewById(R.id.getreward_tip);
		// 奖励金额
		TextView rewards = (TextView) builder.findViewById(R.id.reward);
		// button
		TextView button_1 = (TextView) builder.findViewById(R.id.back_button_1);
		TextView button_2 = (TextView) builder.findViewById(R.id.back_button_2);

		ViewUtils.setEdgeWithView(context, button_1, Utils.dp2px(context, 20), 0, "#a76305", "#ff9400", true);
		ViewUtils.setEdgeWithView(context, button_2, Utils.dp2px(context, 20), 0, "#6c1d02", "#ff4200", true);

		rewards.setText("￥ " + reward);
		// dialogtype 不同的结果显示不同的结果图片以及描述

		switch (dialogtype) {

		case 1:

			break;
		case 2:
			getreward_img.setImageResource(R.drawable.get_money_failure_icon);
			getreward_tip.setText("sorry" + "\n" + "领取失败");
			break;

		default:

			break;
		}

		// 手动关闭dialog
		integration_reward_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The close icon dismisses directly without calling the callback.
				if (builder.isShowing()) {
					builder.dismiss();
				}
			}
		});
		// 按钮1
		button_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.result(1, builder);
				}
			}
		});
		// 按钮2
		button_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.result(2, builder);
				}

			}
		});
	}

	/**
	 * Sends `bitmap` to WeChat as an image with a 150x150 thumbnail. The source bitmap is recycled
	 * when the dialog is dismissed, so the caller must not use it afterwards.
	 */
	public void showShareDialog(final Bitmap bitmap, final IWXAPI api) {
		final AlertDialog builder = new AlertDialog.Builder(context).create();
		if (!builder.isShowing()) {
			builder.show();
		}
		builder.setCancelable(true);
		builder.setView(null, 10, 0, 10, 0);
		builder.setContentView(R.layout.blog_share_layout);
		// Unlike the other dialogs, both dimensions wrap the content, so the dialog is sized to
		// the preview image.
		builder.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		ImageView image = (ImageView) builder.findViewById(R.id.blog_share_layout_imageview);
		TextView send = (TextView) builder.findViewById(R.id.blog_share_layout_send);
		image.setImageBitmap(bitmap);
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				bitmap.recycle();
			}
		});
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String sendMessage = "kdjfkl";
				if (!TextUtils.isEmpty(sendMessage)) {
					WXImageObject imgObj = new WXImageObject(bitmap);
					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = imgObj;
					msg.description = sendMessage;
					msg.title = sendMessage;
					// The thumbnail is a separately scaled copy, so the full-size bitmap stays
					// attached to the image object.
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
					msg.thumbData = Utils.bmpToByteArray(thumbBmp, true);

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = Utils.buildTransaction("img");
					req.message = msg;
					// 分享到微信朋友圈
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
					// Sending does not dismiss the dialog, so the bitmap stays usable until the
					// user closes it.
					api.sendReq(req);
				} else {
					toast("请输入此刻的想法！");
				}
			}
		});
	}

	public void showSelectTeacherDialog() {
		
	}
	
	
	/**
	 * Update prompt. isupgrade "1" means a forced update. The returned UpdateEntity holds the
	 * progress bar, its label and the OK button so the caller can show download progress.
	 * isupgrade must not be null, because equals is called on it.
	 */
	@SuppressLint("InflateParams")
	public UpdateEntity MyAlerDialogtip(String tip, final String url, final String isupgrade) {
		final AlertDialog builder = new AlertDialog.Builder(context).create();
		if (!builder.isShowing()) {
			builder.show();
		}
		builder.setView(null, 0, 0, 0, 0);
		builder.setContentView(R.layout.popwindow_alerdialog);
		builder.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		final TextView tipTextView = (TextView) builder.findViewById(R.id.id_alter_title);
		final Button cancelButton = (Button) builder.findViewById(R.id.id_alter_cancel);
		final Button okButton = (Button) builder.findViewById(R.id.id_alter_ok);
		final ImageView line = (ImageView) builder.findViewById(R.id.id_divi_btn);
		final ProgressBar progressbar_updown = (ProgressBar) builder.findViewById(R.id.progressbar_updown);
		final TextView progressbar_num = (TextView) builder.findViewById(R.id.progressbar_num);
		final UpdateEntity entity = new UpdateEntity(progressbar_updown, progressbar_num, okButton);

		builder.setCanceledOnTouchOutside(false);
		// Forced mode blocks back and outside touch, hides the cancel button and divider, and
		// shows the progress views up front. Optional mode does the opposite and stays cancelable.
		if (isupgrade.equals("1")) {//强制
			builder.setCancelable(false);
			line.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			progressbar_updown.setVisibility(View.VISIBLE);
			progressbar_num.setVisibility(View.VISIBLE);
			
		} else {
			line.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
			progressbar_updown.setVisibility(View.GONE);
			progressbar_num.setVisibility(View.GONE);
			builder.setCancelable(true);
		}
		tipTextView.setText(tip);

		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Optional mode closes and sets MyApplication.isShowVersionDialog; in forced mode
				// the click only shows a toast.
				if (!isupgrade.equals("1")) {
					builder.dismiss();
					MyApplication.isShowVersionDialog = true;
				} else {
					Toast.makeText(context, "请升级此版本！", Toast.LENGTH_SHORT).show();
				}

			}
		});
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isupgrade.equals("1")) {
					// Forced update starts the download service and keeps the dialog open so its
					// progress views stay visible. The OK button turns grey and stops accepting
					// clicks so the service is not started twice.
					if (Utils.isHaveSDcard()) {
						Intent upgrade = new Intent();
						// The service is located by the action "<package name>.checkVersion" made
						// explicit; when no explicit intent is found, no service starts, but the
						// button is still disabled.
						upgrade.setAction(context.getPackageName() + ".checkVersion");
						upgrade.putExtra("url", url);
						Intent explicitIntent = Utils.createExplicitFromImplicitIntent(context, upgrade);
						if (explicitIntent != null) {
							context.startService(explicitIntent);
						}
						okButton.setTextColor(0xFF808080);
						okButton.setClickable(false);
					} else {
						toast("请插入sdcard后尝试下载！");
						builder.dismiss();
					}
					MyApplication.isShowVersionDialog = true;

				} else {
					// Optional update dismisses first and then starts the same service with the
					// url; every branch of the OK click sets isShowVersionDialog.
					if (Utils.isHaveSDcard()) {
						builder.dismiss();
						Intent upgrade = new Intent();
						upgrade.setAction(context.getPackageName() + ".checkVersion");
						upgrade.putExtra("url", url);
						Intent explicitIntent = Utils.createExplicitFromImplicitIntent(context, upgrade);
						if (explicitIntent != null) {
							context.startService(explicitIntent);
						}

					} else {
						toast("请插入sdcard后尝试下载！");
						builder.dismiss();
					}

					MyApplication.isShowVersionDialog = true;
				}

			}
		});
		return entity;

	}
	
	/**
	 * Here the layout is inflated and passed through setView before show, rather than set with
	 * setContentView after show as in the other dialogs.
	 */
	@SuppressLint("InflateParams")
	public void showLocationDialog(final OnLocationDialogClick callback) {
		View v = LayoutInflater.from(context).inflate(R.layout.add_location_layout, null);
		final AlertDialog builder = new AlertDialog.Builder(context).create();
		if (!builder.isShowing()) {
			builder.setView(v, 0, 0, 0, 0);
			builder.show();
		}
		builder.setCancelable(true);
		builder.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		
		final EditText name = (EditText) builder.findViewById(R.id.base_location_edit_name);
		final EditText guige = (EditText) builder.findViewById(R.id.base_location_edit_guige);
		
		final Button cancelButton = (Button) builder.findViewById(R.id.base_location_edit_cancel);
		final Button okButton = (Button) builder.findViewById(R.id.base_location_edit_submit);
		
		ViewUtils.setEdgeWithView(context, okButton, 3, 0, "#2aa9ea", "#6cd3ed", true);
		ViewUtils.setEdgeWithView(context, cancelButton, 3, 0, "#d84682", "#d96a97", true);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.cancel(builder);
				builder.dismiss();
			}
		});
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both fields must be non-empty; otherwise a toast appears and the callback is not
				// called. OK leaves dismissal to the callback.
				String n = name.getText().toString();
				String imei = guige.getText().toString();
				
				if (TextUtils.isEmpty(n) || TextUtils.isEmpty(imei)) {
					toast("请补全数据！");
				} else {
					callback.ok(builder, n, imei);
				}
			}
		});
	}
	
	/**
	 * Plain styled Dialog kept in the mDialog field, so hideLoadingDialog and recycleLoadDialog
	 * can close it; a second call overwrites the reference without dismissing the first dialog.
	 */
	@SuppressLint("InflateParams")
	public void showNoLocationDialog(final OnmDialogClick call) {
		if(context.isFinishing()) return;
		
		mDialog = new Dialog(context,R.style.MyDialogStyle);
		mDialog.setContentView(R.layout.no_location_dialog);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);

		mDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mDialog.show();

		TextView buy = (TextView) mDialog.findViewById(R.id.location_buy);
		ViewUtils.setEdgeWithView(context, buy, 10, 0, "#049dc0", "#02c1ed", true);
		buy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the field rather than a local, so the callback receives whichever dialog
				// mDialog holds when the click happens.
				call.ok(mDialog);
			}
		});
	}
	
	/**
	 * Payment summary. totalIntegral and integral are cast to int, which truncates: 99.9 becomes
	 * 99. price keeps its float form, so 12.5 is shown as 12.5.
	 */
	@SuppressLint("InflateParams")
	public void showIntegralDialog(float price, float integral, float totalIntegral, final OnDialogClick callback) {
		View v = LayoutInflater.from(context).inflate(R.layout.integral_dialog_layout, null);
		final AlertDialog builder = new AlertDialog.Builder(context).create();
		if (!builder.isShowing()) {
			builder.setView(v, 0, 0, 0, 0);
			builder.show();
		}
		builder.setCancelable(false);
		builder.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		
		TextView total = (TextView) builder.findViewById(R.id.base_integral_total);
		TextView inte = (TextView) builder.findViewById(R.id.base_integral_xiaofei);
		TextView money = (TextView) builder.findViewById(R.id.base_integral_money);
		
		total.setText(" 总积分：     "+(int)totalIntegral+" 积分");
		inte.setText("消费积分：     "+(int)integral+" 积分");
		money.setText("实付金额：     "+price+" 元");
		
		final Button cancelButton = (Button) builder.findViewById(R.id.base_integral_edit_cancel);
		final Button okButton = (Button) builder.findViewById(R.id.base_integral_edit_submit);
		
		ViewUtils.setEdgeWithView(context, okButton, 3, 0, "#2aa9ea", "#6cd3ed", true);
		ViewUtils.setEdgeWithView(context, cancelButton, 3, 0, "#d9075d", "#e73792", true);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.cancel(builder);
				builder.dismiss();
			}
		});
		// OK does not dismiss; only cancel closes the dialog after its callback.
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.ok(builder);
			}
		});
	}

	/**
	 * Type codes from showIntegrationRewardDialog: 1 to 3 for the fixed options with score 0, -1
	 * when the slider panel opens, and -2 with the slider score on confirm.
	 */
	public interface OnRewardClick {
		
		void ok(Dialog dialog, int type, int score);

		void cancel(Dialog dialog);
	}

	/**
	 * type is 1 or 2 for the button pressed in showGetRewardDialog.
	 */
	public interface OnGerRewardClick {

		void result(int type, Dialog dialog);
	}

	/**
	 * payType is 1 or 2 after a row click, otherwise the type passed in; showSelectPayDialog
	 * always passes -1 as the last argument.
	 */
	public interface OnPayDialogClick {
		
		void ok(AlertDialog builder, int payType, int cout);

		void cancel(AlertDialog builder);
	}

	public interface OnDialogClick {

		void ok(AlertDialog dialog);

		void cancel(AlertDialog builder);
	}

	/**
	 * listerCount forwards each count reported by the grid adapter while the user selects
	 * pictures.
	 */
	public interface OnShareDialogClick {

		void ok(List<Bitmap> list, AlertDialog builder);

		void cancel(AlertDialog builder);

		void listerCount(int count);
	}
	/**
	 * Both strings are the trimmed-to-nothing-checked field texts; they are never empty when ok is
	 * called from showLocationDialog.
	 */
	public interface OnLocationDialogClick {

		void ok(AlertDialog dialog, String name, String imei);

		void cancel(AlertDialog builder);
	}
	
	public interface OnmDialogClick {

		void ok(Dialog dialog);

		void cancel(Dialog dialog);
	}
	
	public interface OnReward {

		int onFen();
	}
	
	/**
	 * Shows a progress dialog and returns only its circular progress view and text view in a
	 * PhotoProgressEntity, which the caller updates; the dialog closes by back or outside touch.
	 */
	public PhotoProgressEntity showPhotoScheduleDialog() {
		final AlertDialog builder = new AlertDialog.Builder(context).create();
		if (!builder.isShowing()) {
			builder.show();
		}
		builder.setCancelable(true);
		builder.setCanceledOnTouchOutside(true);
		builder.setContentView(R.layout.photo_schedule_dialog);

		builder.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		
		final PhotoProgressEntity entity = new PhotoProgressEntity();
		entity.progress = (CircularProgressView)builder.findViewById(R.id.progress);
		entity.text = (TextView)builder.findViewById(R.id.text);
		
		return entity;
	}
}
