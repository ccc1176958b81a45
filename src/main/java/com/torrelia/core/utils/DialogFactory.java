/*
 * Builds the dialogs for one Activity: a loading spinner, a confirm box, a picture picker grid, a
 * WeChat timeline image share, a no-location prompt and a points payment confirmation. Each
 * builder stores the dialog it made in mDialog or mAlertDialog, replacing the earlier one, and
 * returns it unshown, so the caller must call show(). Apart from the share dialog's send button,
 * button taps go to the caller's callback interface together with the dialog, and the callback
 * decides whether to dismiss it. The Base helper made in the constructor is used only for the
 * share dialog's toast.
 */
package com.torrelia.core.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelia.core.activity.Base;
import com.torrelia.core.adapter.ShareImageGridAdapter;
import com.torrelia.indergarten.core.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.Serializable;
import java.util.List;

public class DialogFactory {
	public Activity context;
	/**
	 * Most recent AlertDialog built. Each alert builder overwrites it, and some click listeners
	 * read it at tap time.
	 */
	public AlertDialog mAlertDialog;
	/**
	 * Most recent plain Dialog built, overwritten in the same way by the other builders.
	 */
	public Dialog mDialog;
	public Base base;

	public DialogFactory(Activity context) {
		super();
		this.context = context;
		this.base = new Base(context);
	}

	// 加载进度框
	public Dialog createLoadingDialog(CharSequence plAs) {
		// Neither back nor an outside touch closes it, so the caller must dismiss it when loading
		// ends.
		mDialog = new Dialog(context, R.style.MyDialogStyle);
		mDialog.setContentView(R.layout.loading_dialog);
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.getWindow()
				.setLayout(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
		TextView tv = (TextView) mDialog.findViewById(R.id.text);
		// A null plAs or a missing text view leaves the layout's own text in place.
		if (plAs != null && tv != null) {
			if (plAs != null && StringUtils.isNotEmpty(String.valueOf(plAs))) {
				tv.setText(plAs);
			}
			if (("").equals(String.valueOf(plAs))) {
				tv.setText(plAs);
			}
		}
		return mDialog;
	}

	// 加载进度框
	public Dialog createLoadingDialog(CharSequence plAs, boolean b) {
		// Same spinner as the one-argument overload, except that an outside touch cancels it.
		mDialog = new Dialog(context, R.style.MyDialogStyle);
		mDialog.setContentView(R.layout.loading_dialog);
		mDialog.setCancelable(b);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.getWindow()
				.setLayout(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
		TextView tv = (TextView) mDialog.findViewById(R.id.text);
		if (plAs != null && StringUtils.isNotEmpty(String.valueOf(plAs)))
			tv.setText(plAs);
		if (("").equals(String.valueOf(plAs)))
			tv.setText(plAs);
		return mDialog;
	}

	// 提示框
	public Dialog CreateAlertDialog(String title, final OnDialogClick onDialogClick) {
		mAlertDialog = new AlertDialog.Builder(context).create();
		mAlertDialog.setCancelable(false);
		mAlertDialog.setView(null, 0, 0, 0, 0);
		// create() builds the alert's window now, before show, so the content set next replaces
		// the default alert layout and the findViewById lookups below can succeed.
		mAlertDialog.create();
		mAlertDialog.setContentView(R.layout.show_alert_dialog);
		mAlertDialog.getWindow()
				.setLayout(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
		Button cancel = (Button) mAlertDialog
				.findViewById(R.id.id_alter_cancel);
		Button ok = (Button) mAlertDialog.findViewById(R.id.id_alter_ok);
		TextView ti = (TextView) mAlertDialog.findViewById(R.id.id_alter_title);
		ti.setText(title);
		// Both listeners read the mAlertDialog field when tapped, so they pass whichever alert a
		// later builder call stored there.
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onDialogClick.cancel(mAlertDialog);
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onDialogClick.ok(mAlertDialog);
			}
		});
		return mAlertDialog;
	}

	// 选择图片
	public Dialog createPicSelectDialog(List<Bitmap> date,
			final OnShareDialogClick onDialogClick) {
		mDialog = new Dialog(context, R.style.MyDialogStyle);
		// The buttons hand on this dialog, the one shown, even after mDialog is built anew.
		final Dialog dialog = mDialog;
		mDialog.setContentView(R.layout.share_selectpic_dialog);
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.getWindow()
				.setLayout(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);

		Button cancelButton = (Button) mDialog
				.findViewById(R.id.id_alter_cancel);
		Button okButton = (Button) mDialog.findViewById(R.id.id_alter_ok);
		GridView alterText = (GridView) mDialog
				.findViewById(R.id.share_pic_gridview);
		// Counts the adapter reports through onListen are forwarded unchanged to listerCount.
		final ShareImageGridAdapter mAdapter = new ShareImageGridAdapter(context, date);
		mAdapter.setTextCallback(new ShareImageGridAdapter.TextCallback() {
			@Override
			public void onListen(int count) {
				onDialogClick.listerCount(count);
			}
		});
		alterText.setAdapter(mAdapter);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onDialogClick.cancel(dialog);
			}
		});
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ok fires only when the adapter returns a list. With null, the tap is ignored and
				// the dialog stays open.
				if(mAdapter.getBitmapList()!=null){
					onDialogClick.ok(mAdapter.getBitmapList(), dialog);
				}
			}
		});
		return mDialog;
	}

	/**
	 * Callbacks for the AlertDialog builders; the dialog passed is the one in mAlertDialog at tap
	 * time.
	 */
	public interface OnDialogClick {
		public void ok(AlertDialog v);

		public void cancel(AlertDialog v);
	}

	/**
	 * Callbacks for plain Dialog builders; createNoLocationDialog calls only ok.
	 */
	public interface OnmDialogClick {
		public void ok(Dialog v);

		public void cancel(Dialog v);
	}

	/**
	 * Callbacks for the picture picker: ok with the adapter's bitmap list, cancel, and listerCount
	 * for each adapter report.
	 */
	public interface OnShareDialogClick extends Serializable {
		public void ok(List<Bitmap> list, Dialog dialog);

		public void cancel(Dialog dialog);
		
		public void listerCount(int count);
	}
	
	public interface OnLocationDialogClick {
		public void ok(AlertDialog v, String lat, String lon);

		public void cancel(AlertDialog v);
	}
	
	public Dialog createShareDialog(final Bitmap bitmap,final IWXAPI api){
		mAlertDialog = new AlertDialog.Builder(context).create();
		mAlertDialog.setCancelable(true);
		mAlertDialog.setView(null, 10, 0, 10, 0);
		mAlertDialog.create();
		mAlertDialog.setContentView(R.layout.blog_share_layout);
		mAlertDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		ImageView image = (ImageView) mAlertDialog.findViewById(R.id.blog_share_layout_imageview);
		TextView send = (TextView) mAlertDialog.findViewById(R.id.blog_share_layout_send);
		image.setImageBitmap(bitmap);
		// Dismissing recycles bitmap, so this dialog owns it from here on and the caller must not
		// draw or reuse it after the dialog closes.
		mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				bitmap.recycle();
			}
		});
		send.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String sendMessage ="kdjfkl" ;
				if(!TextUtils.isEmpty(sendMessage)){
					// The full bitmap is sent as the image. The thumbnail is scaled to exactly
					// 150×150, so a 300×200 image, for example, gets a squashed square thumb.
					WXImageObject imgObj = new WXImageObject(bitmap);
					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = imgObj;
					msg.description=sendMessage;
					msg.title=sendMessage;
					// The source bitmap stays in use until the dialog is dismissed, which recycles it.
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
					msg.thumbData = Utils.bmpToByteArray(thumbBmp, true);
					
					Req req = new Req();
					req.transaction = Utils.buildTransaction("img");
					req.message = msg;
					// WXSceneTimeline targets the WeChat timeline rather than a single chat.
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
					api.sendReq(req);
				}else{
					base.toast("请输入此刻的想法！");
				}
			}
		});
		return mAlertDialog;
	}
	
	public Dialog createNoLocationDialog(final OnmDialogClick call){
		mDialog = new Dialog(context, R.style.MyDialogStyle);
		mDialog.setContentView(R.layout.no_location_dialog);
		// Back or an outside touch closes it; there is no cancel button, so call.cancel is never
		// invoked from here.
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		TextView buy = (TextView) mDialog.findViewById(R.id.location_buy);
		ViewUtils.setEdgeWithView(context, buy, 10, 0,"#049dc0","#02c1ed", true);
		buy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the mDialog field at tap time, so a later builder call changes which
				// dialog is passed.
				call.ok(mDialog);
			}
		});
		return  mDialog;
	}
	
	@SuppressLint("InflateParams")
	public Dialog createIntegralDialog(float price,float integral,float totalIntegral,final OnDialogClick callback) {
		View v = LayoutInflater.from(context).inflate(R.layout.integral_dialog_layout, null);
		mAlertDialog = new AlertDialog.Builder(context).create();
		mAlertDialog.setView(v, 0, 0, 0, 0);
		mAlertDialog.setCancelable(false);
		// create() installs the view given to setView before the lookups below; without it,
		// findViewById would not find the layout's text views and buttons.
		mAlertDialog.create();
		mAlertDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		TextView total = (TextView) mAlertDialog.findViewById(R.id.base_integral_total);
		TextView inte = (TextView) mAlertDialog.findViewById(R.id.base_integral_xiaofei);
		TextView money = (TextView) mAlertDialog.findViewById(R.id.base_integral_money);
		// The (int) cast drops the fraction, so 12.9 points shows as 12. price keeps float
		// formatting: 9.5 shows as 9.5 and 10 as 10.0.
		total.setText(" 总积分：     "+(int)totalIntegral+" 积分");
		inte.setText("消费积分：     "+(int)integral+" 积分");
		money.setText("实付金额：     "+price+" 元");
		Button cancelButton  = (Button) mAlertDialog.findViewById(R.id.base_integral_edit_cancel);
		Button okButton = (Button) mAlertDialog.findViewById(R.id.base_integral_edit_submit);
		ViewUtils.setEdgeWithView(context, okButton, 3, 0,"#2aa9ea","#6cd3ed", true);
		ViewUtils.setEdgeWithView(context, cancelButton, 3, 0,"#d9075d","#e73792", true);
		// Both listeners read mAlertDialog at tap time, as in CreateAlertDialog.
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.cancel(mAlertDialog);
			}
		});
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.ok(mAlertDialog);
			}
		});
		return mAlertDialog;
	}
}
