/*
 * Lets the user compose a picture from downloaded images and share it to the WeChat timeline.
 * onCreate registers a WeChat API client chosen by the user's role, then initView starts
 * DownService on the URLs from the PIC extra. When the download completes, a picker dialog limits
 * the choice to four bitmaps, which initPuzzle hands to PuzzleImageView together with six
 * background drawables. Tapping the title's right button sets isShare and asks the puzzle to
 * render. The result returns through saveComplete, which compresses a thumbnail and sends the
 * request.
 */
package com.torrelia.core.activity;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torrelia.core.service.DownService;
import com.torrelia.core.type.RoleType;
import com.torrelia.core.utils.Utils;
import com.torrelia.core.view.PuzzleImageView;
import com.torrelia.indergarten.core.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class BaseShareActivity extends BaseTitleActivity  implements DownService.Complete, PuzzleImageView.SaveBit , PuzzleImageView.onOperateListener{
	
	/**
	 * Intent extra key for the string array of image sources to download.
	 */
	public static final String PIC = "PIC";
	
	private DownService download;
	
	private PuzzleImageView puzzle;
	
	private Button pre;
	private Button next;
	private Button del;
	
	private String [] res; // 要加载的图片资源
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.share_layout);
		setTitleShow(true, true); // 右边显示 
		setTitleText("分享");
		setRightDrawable(R.drawable.base_share_icon);
		// The role chooses which app id the WeChat client registers with; an unknown role shows a
		// toast and finishes the activity before initView runs.
		String role = pro.getProperty("rolecode");
		if (role.equals(RoleType.DEAN.ecode)) {
			api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID_DEAN", true);
			api.registerApp("YOUR_WECHAT_APP_ID_DEAN");
		} else if (role.equals(RoleType.PATRIARCH.ecode)) {
			api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID_PATRIARCH", true);
			api.registerApp("YOUR_WECHAT_APP_ID_PATRIARCH");
		} else if (role.equals(RoleType.TEACHER.ecode)) {
			api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID_TEACHER", true);
			api.registerApp("YOUR_WECHAT_APP_ID_TEACHER");
		} else {
			base.toast("角色初始化异常，请重试！");
			this.finish();
		}
		
		initView();
	}
	
	/**
	 * Set only when a share is requested, so saveComplete sends a bitmap to WeChat only after that
	 * tap.
	 */
	private boolean isShare=false;
	
	@Override
	protected void rightButtonOnClickListener(TextView rightButton) {
		super.rightButtonOnClickListener(rightButton);
		// Checks for the WeChat package first; the render is requested only when
		// PuzzleImageView.status equals 6.
		if(Utils.isHaveApkInPhone("com.tencent.mm", this)){
			if(PuzzleImageView.status==6){
				isShare=true;
				puzzle.shareWeixin();
			}
		}else
			base.toast("您的手机没有安装微信，请安装后再分享！");
	}
	
	private void initView(){
		res = getIntent().getStringArrayExtra(PIC);
		// Without sources the activity shows a toast and finishes, and puzzle stays null, which
		// onDestroy allows for.
		if (res != null && res.length > 0) {
			download = new DownService(res);
			// The loading dialog stays up until DownService calls either onSucessListener or
			// onFailListener, both of which hide it.
			base.showLoadingDialog("正在加载数据...");
			download.setComplete(this);
			download.statTask();
			puzzle = (PuzzleImageView) this.findViewById(R.id.puzzle);
			puzzle.setContext(this);
			puzzle.setSaveBit(this);
			puzzle.setOperate(this);
			
			pre = (Button)this.findViewById(R.id.share_bg_pre);
			next= (Button)this.findViewById(R.id.share_bg_next);
			del = (Button)this.findViewById(R.id.share_bg_del);
			
			pre.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					puzzle.prePic();
				}});
			
			next.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					puzzle.nextPic();
				}});
			
			del.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					String message=puzzle.deletePicture();
					if(!TextUtils.isEmpty(message)){
						// deletePicture returns a message only when there is something to tell the
						// user; an empty result shows nothing.
						base.toast(message);
					}
				}});
			
		} else {
			base.toast("获取图片数据失败，请重试！");
			this.finish();
		}
	}
	
	/**
	 * Called from the picker's ok callback, so list holds at most four bitmaps; the six
	 * backgrounds are the choices the puzzle offers behind them.
	 */
	private void initPuzzle(List<Bitmap> list){
		if (res != null && res.length > 0) {
			if(list!=null&&list.size()>0){
				puzzle.setmPicResouce(list); // 设置puzzle中的图片资源
				List<Integer> mBackPicList = new ArrayList<Integer>();
				mBackPicList.add(R.drawable.share_bg_2);
				mBackPicList.add(R.drawable.share_bg_3);
				mBackPicList.add(R.drawable.share_bg_4);
				mBackPicList.add(R.drawable.share_bg_5);
				mBackPicList.add(R.drawable.share_bg_6);
				mBackPicList.add(R.drawable.share_bg_7);
				
				puzzle.setmBackPicList(mBackPicList);
			}else{
				base.toast("初始化图片资源失败！");
			}
		}else{
			base.toast("初始化图片资源失败！");
		}
	}
	
	@Override
	public void onSucessListener(List<Bitmap> bitmapList, String message) {
		base.hideLoadingDialog(); 
		if(bitmapList!=null&&bitmapList.size()>0){
			base.showPicSelectDialog(bitmapList, new Base.OnShareDialogClick() {
				@Override
				public void ok(List<Bitmap> date, AlertDialog builder) {
					if(date!=null&&date.size()>0){
						// Five or more selected images keep the dialog open with a warning; one to
						// four go to the puzzle and close it.
						if(date.size()>4){
							base.toast("最多只可以分享4张图片！");
						}else{
							initPuzzle(date);
							builder.dismiss();
						}
					}else 
						base.toast("请选择图片!");
				}
				@Override
				public void cancel(AlertDialog builder) {
					// Cancelling the picker leaves the activity, because nothing can be shared
					// without images.
					BaseShareActivity.this.finish();
				}

				@Override
				public void listerCount(int count) {
					if(count>4){
						base.toast("选择图片不可以超过4张！");
					}
					
				}});
		}else{
			base.toast("初始化图片出错！");
		}
	}
	
	@Override
	public void onFailListener(String error) {
		base.hideLoadingDialog();
		base.toast(error);
		this.finish();
	}
	
	@Override
	protected void onDestroy() {
		// Both the puzzle's and the downloader's bitmaps are released here; the download reference
		// is kept, but the puzzle is nulled after release.
		super.onDestroy();
		base.hideLoadingDialog();
		if (puzzle != null) {
			puzzle.releaseBitmap();
			puzzle = null;
		}
		if (download != null) {
			download.releaseBitmap();
		}
	}

	private IWXAPI api;
	
	@Override
	public void saveComplete(Bitmap bitmap) {
		// The puzzle can also save outside a share request; those results are ignored.
		if(isShare){
			if(bitmap!=null)
				shareToWeixin("分享图片", bitmap);
			else
				base.toast("生存分享图片失败！");
		}
	}
	
	@Override
	public void operate(PuzzleImageView.BitmapAttr attr) {
		float [] f = new float[9];
		attr.matrix.getValues(f);
	}
	
	public int getBitmapSize(Bitmap bitmap) {
		// Byte count of the pixel data; for example, an ARGB_8888 bitmap of 750 by 1000 has 3000
		// row bytes, giving 3,000,000.
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	private void shareToWeixin(String content,Bitmap bitmap){
		WXImageObject imgObj;
		// On SDK levels above 20 the image is scaled to 750 by 1000 before it is wrapped; older
		// levels send it at full size.
		if(Integer.parseInt(android.os.Build.VERSION.SDK)>20){
			imgObj = new WXImageObject( Bitmap.createScaledBitmap(bitmap, 750, 1000, true));
		}else{
			imgObj = new WXImageObject(bitmap);
		}
		
		
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		msg.description = content;
		msg.title = content;

		// 设置缩略图
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 40, 60, true);

		// The 40 by 60 thumbnail is recompressed toward 30 KB before being turned into bytes.
		msg.thumbData = Utils.bmpToByteArray(compressImage(thumbBmp,30), true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = Utils.buildTransaction("img");
		req.message = msg;
		// The request targets the timeline scene rather than a single chat.
		req.scene = SendMessageToWX.Req.WXSceneTimeline;

		api.sendReq(req);
		// The source bitmap is recycled once the request is sent, so the caller must not draw or
		// reuse it afterwards.
		bitmap.recycle();
	}
	
	private Bitmap compressImage(Bitmap image,int size) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options=100;
		Log.i("ShareCompress","---最初---->压缩size:"+size+"  -options--:"+options+"  size:"+baos.toByteArray().length/1024);
		// Quality drops by 10 per pass while the integer KB size exceeds the target; for example,
		// 31,000 bytes counts as 30 KB and passes a target of 30.
		while ((baos.toByteArray().length / 1024) > size) { // 循环判断如果压缩后图片是否大于size,大于继续压缩
			options-=10;
			// When quality reaches 0 the loop stops without recompressing, so the last output
			// stays at quality 10 even if it is still over the target.
			if(options<=0)break; // 如果压缩大于size的时候options小来0则终止
			baos.reset(); 
			image.compress(Bitmap.CompressFormat.JPEG, options, baos); 
			Log.i("ShareCompress","---压缩---->-options--:"+options+"  size:"+baos.toByteArray().length/1024);
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray()); 
		// Decodes the compressed bytes into a new bitmap, so the result carries JPEG quality loss
		// but not the original byte size.
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
		return bitmap;
	}
}
