/*
 * Lets a user compose a blog post of text, emoji and pictures, or of a single video or voice file
 * chosen elsewhere when the Blog_CType extra is 1 or 2, and publish it. Picture paths collect in
 * the static Bimp.drr list; GridAdapter.loading decodes them on a worker thread into Bimp.bmp,
 * saves copies under FileUtils.SDPATH and holds isAdding true while it works, which blocks
 * publishing, adding and going back. Publishing builds picFileList from those paths and runs
 * NewBlogAsyncTask, which creates the post through BlogService and, on success, passes the files
 * to an upload service along with the returned message id. The private-publish button first opens
 * a recipient picker (request 18); its returned tels are stored and the normal publish button is
 * clicked in code. Bimp.clearData is called in onCreate for picture posts and again in onDestroy.
 */
package com.torrelia.core.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torrelia.core.application.MyApplication;
import com.torrelia.core.emoji.EmojiEnitity;
import com.torrelia.core.emoji.EmojiWindow;
import com.torrelia.core.result.ResultBlog;
import com.torrelia.core.service.BlogService;
import com.torrelia.core.type.BlogType;
import com.torrelia.core.type.RoleType;
import com.torrelia.core.type.UploadType;
import com.torrelia.core.utils.Bimp;
import com.torrelia.core.utils.FileUtils;
import com.torrelia.core.utils.ImageUtil;
import com.torrelia.core.utils.MD5Util;
import com.torrelia.core.utils.MediaUtils;
import com.torrelia.core.utils.PhoneUtil;
import com.torrelia.core.utils.StringUtils;
import com.torrelia.core.utils.Utils;
import com.torrelia.core.view.KeyboardRelativeLayout;
import com.torrelia.core.view.NoScrollGridView;
import com.torrelia.indergarten.core.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 编辑博文Activity
 */
public class BlogWriteActivity extends BaseTitleActivity {
	
	private static final String TAG = "ActivityBlogWrite";

	private static final int THUMB_SIZE = 60;

	/**
	 * Created in onCreate and used only by NewBlogAsyncTask to create the post.
	 */
	private BlogService blogService;
	
	private EditText blogEditText = null;
	/**
	 * Set by dlgPoptakePictrueShow and set back to null by every popup button, so it is non-null
	 * only while the chooser is showing.
	 */
	private PopupWindow popPicWindow = null;

	private Button publishButton = null;
	private Button privatePublishButton=null;
	private KeyboardRelativeLayout id_blog_write_ll;

	// 拍照
	private File tempFile = null;

	// 基本
	private Integer newMsgId = 0; // 记录新博文ID
	private int curPicNum = 0;
	// 图片上传
	private List<String> picFileList = new ArrayList<String>();
	private String userid = null;
	private String imei = null;

	private UploadType uploadType = null;

	/**
	 * 0 selects the picture grid; 1 shows a video thumbnail and 2 a voice icon for Bimp.drr[0],
	 * and in both of those modes only that one file is uploaded, as a single block.
	 */
	private int cType = 0;

	private String cuRoleType = null;

	private GridAdapter thumbAdapter;
	private NoScrollGridView thumbGridView;

	/**
	 * Set at the start of doInBackground and cleared 500 ms after the task ends; checked together
	 * with MyApplication.isUpload to refuse a second publish.
	 */
	private boolean running = false;
	/**
	 * True while the loading thread runs; also cleared when a picked file turns out to be missing
	 * or the chooser is cancelled.
	 */
	private boolean isAdding = false;// 判断是否图片加载完成

	private StringBuffer spanBufBuilder=new StringBuffer();

	// 发布博文
	private final View.OnClickListener publishOnClickListener = new View.OnClickListener() {
		// Both publish buttons share this listener; the network and isAdding checks run first, so
		// neither button acts while there is no connection or thumbnails are still decoding.
		@Override
		public void onClick(View v) {
			if(!Utils.isNetworkConnected(BlogWriteActivity.this)){
				base.toast("暂无网络，请检查网络连接是否正常！");
			}else if (isAdding) {
                base.toast("添加完图片之后才可以发送！");
            }else{
				if (v.getId() == R.id.id_blog_write_ok_btn) {
					String content = blogEditText.getText().toString();
					// Content is trimmed, so whitespace-only text counts as empty, but a post with
					// pictures and no text is still allowed.
					if (TextUtils.isEmpty(content.trim()) && Bimp.drr.size() == 0) {
						base.toast("请输入博客内容！");
					} else {
						if(running ||MyApplication.isUpload){
							base.toast("不可以连续发送哦！");
						}else{
							// Cleared first so that a repeated attempt does not add the same files
							// twice.
							picFileList.clear();
							if (cType == 0) {
								for (int i = 0; i < Bimp.drr.size(); i++) {
									// Takes the base name between the last '/' and the last '.',
									// for example "/a/b/img_01.jpg" gives "img_01" and the entry
									// SDPATH + "img_01.JPEG"; this is the same base name loading
									// passes to FileUtils.saveBitmap.
									String Str = Bimp.drr.get(i).substring(Bimp.drr.get(i).lastIndexOf("/") + 1, Bimp.drr.get(i).lastIndexOf("."));
							    picFileList.add(FileUtils.SDPATH + Str + ".JPEG");
								}

							} else {
								// Video and voice posts carry exactly one file, the first path in
								// Bimp.drr.
								picFileList.add(Bimp.drr.get(0));
							}
							
							// The picture count travels as a string and is parsed back with
							// Integer.valueOf in doInBackground.
							new NewBlogAsyncTask().execute(new String[] { content, String.valueOf(picFileList.size()) });
						}
					}
				}else if(v.getId()==R.id.id_blog_private_write_ok_btn){
					if (TextUtils.isEmpty(blogEditText.getText().toString().trim())&& Bimp.drr.size()==0) {
						base.toast("请输入博客内容！");
					} else {
						// The private path applies only the empty-content check here; the
						// duplicate-send check runs later, when onActivityResult clicks the
						// publish button.
						Intent intent=new Intent(getApplicationContext(), SchoolNoticeWritePersionActivity.class);
						intent.putExtra("TELS", tels);
						// onActivityResult accepts this request only when the result code is 19
						// and data is present.
						startActivityForResult(intent, 18);
					}
				} 
			}
		}

	};
	
	// 弹窗按钮：拍照、相册、取消
		private final View.OnClickListener onUploadPhotoOnClickListener = new View.OnClickListener() {
			// Each branch dismisses and drops the popup; cancel also clears isAdding so the grid
			// and back button respond again.
			public void onClick(View v) {
				if(v.getId()==R.id.id_blog_take_carmae){//摄像
					popPicWindow.dismiss();
					popPicWindow = null;
					startCamearCaptrue();
				}else if(v.getId()==R.id.id_blog_take_photo){//相册
					popPicWindow.dismiss();
					popPicWindow = null;
					startPhotoCaptrue();
				}else if(v.getId()==R.id.id_blog_take_cancel){
					popPicWindow.dismiss();
					popPicWindow = null;
					isAdding=false;
				}
				
				
			}
		};

		/**
		 * The content view must be set before any findViewById; the order of the later steps only
		 * matters where noted.
		 */
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			initConetntView(R.layout.activity_blog_write);
			blogService=new BlogService(this);
			cuRoleType = getIntent().getStringExtra("role_type");

			cType = getIntent().getIntExtra("Blog_CType", 0);
			

			// Bimp is cleared only for picture posts; in modes 1 and 2 the file the caller placed
			// in Bimp.drr[0] has to survive, because it is displayed and uploaded from there.
			if (cType == 0) { // 图片
				Bimp.clearData();
			}
			// An unknown or missing Blog_Type leaves uploadType null, which NewBlogAsyncTask turns
			// into a failed result.
			String type = getIntent().getStringExtra("Blog_Type");
			if (BlogType.ClassBlog.ecode.equals(type)) {
				setTitleText(getString(R.string.tab_menu_blog));
				uploadType = UploadType.ClassBlog;
			} else if (BlogType.FoodBlog.ecode.equals(type)) {
				setTitleText(getString(R.string.tab_menu_food));
				uploadType = UploadType.FoodBlog;
			} else {
				setTitleText("发布");
				uploadType = null;
			}

			setTitleShow(true, false);

			// userid and imei are sent with both the release call and the upload request.
			userid = pre.getUser().getUserid();
			imei = PhoneUtil.getImei(this);
			blogEditText = (EditText) findViewById(R.id.id_blog_write_content);
			
			//表情监听
			blogEditText.setOnTouchListener(new View.OnTouchListener() {
				
				// Returning false lets the EditText still handle the touch for focus and cursor
				// placement; the emoji panel is shown once the finger lifts.
				@Override
				public boolean onTouch(View arg0, MotionEvent event) {
					if(event.getAction()==MotionEvent.ACTION_UP){
						emoji.show();
					}
					return false;
				}
			});
			
			id_blog_write_ll = (KeyboardRelativeLayout)findViewById(R.id.id_blog_write_ll);
			id_blog_write_ll.setOnkbdStateListener(new KeyboardRelativeLayout.onKybdsChangeListener() {
				
				@Override
				public void onKeyBoardStateChange(int state) {
					// The emoji panel follows the soft keyboard: it is shown when the keyboard
					// appears and dismissed when it hides.
					if(state==KeyboardRelativeLayout.KEYBOARD_STATE_SHOW){
						emoji.show();
					}else if(state==KeyboardRelativeLayout.KEYBOARD_STATE_HIDE){
						emoji.dismiss();
					}
				
					
				}
			});
			publishButton = (Button) findViewById(R.id.id_blog_write_ok_btn);
			privatePublishButton = (Button) findViewById(R.id.id_blog_private_write_ok_btn);
			// A DEAN role cannot send private posts, so that button is hidden; a missing role_type
			// leaves it visible.
			if(Utils.StringIsNotEmpty(cuRoleType)){
				RoleType rt = RoleType.format(cuRoleType);
				if(rt==RoleType.DEAN){//校长不能发私信
					privatePublishButton.setVisibility(View.GONE);
				}
				
			}
			publishButton.setOnClickListener(publishOnClickListener);
			privatePublishButton.setOnClickListener(publishOnClickListener);
			
			// Food posts have no private publishing either.
			if(BlogType.FoodBlog.ecode.equals(type)){ //食谱 没有私有发布
				privatePublishButton.setVisibility(View.GONE);
			}

			// Must run after cType is read, because the adapter's mode is fixed when it is
			// constructed.
			initThumb();
			
			// Requests a media scan of the external storage root, with no MIME types and no
			// completion callback.
			MediaScannerConnection.scanFile(this, new String[] { Environment.getExternalStorageDirectory().getPath() }, null, null);
		}

		@Override
		protected void leftButtonOnClickListener(TextView b) {
			// Back is ignored while thumbnails are still loading, so the shared Bimp lists are not
			// abandoned mid-update.
			if(!isAdding)
			{
				super.leftButtonOnClickListener(b);
			}
		}

		private void initThumb() {
			thumbGridView = (NoScrollGridView) findViewById(R.id.id_blog_thumb_noscrollgv);
			// A transparent selector stops the grid from drawing a highlight on the tapped cell.
			thumbGridView.setSelector(new ColorDrawable(0));
			thumbAdapter = this.new GridAdapter(this, cType);
			
			// For picture posts this starts a loading pass before the adapter is attached; its
			// completion message refreshes the grid.
			thumbAdapter.update();
			thumbGridView.setAdapter(thumbAdapter);
			
			
			thumbGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0,View v, int pos, long arg3) {
					if (isAdding) {
						base.toast("暂时不可以添加！");
					} else if(MyApplication.isUpload){
						base.toast("暂时不可以添加！");
					}else {
						// Only the trailing cell, whose index equals Bimp.bmp.size(), opens the
						// chooser, and only in picture mode; with 3 thumbnails that is cell 3,
						// while tapping cells 0 to 2 does nothing.
						if ((pos < MyApplication.pictrue_max_num) && (pos >= 0)) {
							if (pos == Bimp.bmp.size() && (pos < MyApplication.pictrue_max_num)) {
								if (cType == 0) {
									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
									// The keyboard is hidden first so that the popup is not shown
									// on top of it.
									imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘  
									dlgPoptakePictrueShow();
									
								}
							}
						} 

					}

				}
			});

		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			Utils.debugLogInfo(TAG, requestCode + " " + data);
			
			// Request 18 is the recipient picker; every other request is handled only when the
			// result is RESULT_OK.
			if(requestCode==18){ //私信
				if(data!=null && resultCode == 19)
				{
					names=data.getStringExtra("NAMES");
					tels=data.getStringExtra("TELS");
					if(StringUtils.isNotBlank(tels)){
						// Clicking the publish button reruns its listener with tels now filled in,
						// so a private post follows the same send path; an empty selection sends
						// nothing.
						publishButton.performClick();
					}
				}
			}else{
			if (resultCode == RESULT_OK) { // 是否选择，没选择就不会继续
				switch (requestCode) {

				// Album result: the path is compressed and appended to Bimp.drr, and the thumbnail
				// is built later by the loading pass that onResume starts.
				case 1:
					if (data != null) {
										// This refresh runs before the new path is added; the new
										// thumbnail appears only after loading processes it.
										thumbAdapter.notifyDataSetChanged();
                                        
                                         String pathPhoto = getAbsoluteImagePath(data.getData());
                                         File file = new File(pathPhoto);
                                         if(StringUtils.isNotBlank(pathPhoto) && file.exists())
                                         {
                                        	 // The path returned by ImageUtil.CompressPictrue, not
                                        	 // the picked one, is what is stored and later
                                        	 // uploaded.
                                        	 pathPhoto = ImageUtil.CompressPictrue(pathPhoto,720,1080);
                                			 Bimp.drr.add(pathPhoto);
                                         }else
                                         {
                                        	 isAdding = false;
                                         }                                      
					}

					break;
				// Camera result: the camera wrote to tempFile through EXTRA_OUTPUT, so the file's
				// existence confirms that a photo was actually taken.
				case 2:
					if (tempFile != null) {
						 String pathCamera = tempFile.getPath();
						 File file = new File(pathCamera);
						 if(StringUtils.isNotBlank(pathCamera) && file.exists())
                         {
						 //压缩图片
						 String pathCompre = ImageUtil.CompressPictrue(tempFile.getPath(),720,1080);
						 Bimp.drr.add(pathCompre);
	                     // The gallery is refreshed so that the new photo also appears in the
	                     // device's media listings.
	                     ImageUtil.RefreshImageGrally(this,tempFile,FileUtils.RemoveFilename(tempFile.getName()));
                         }else
                         {
                        	 isAdding = false;
                         }
						
					}
					break;
				default:
					break;
				}
			
			} 

		}
			// super is called for both the picker request and the picture requests.
			super.onActivityResult(requestCode, resultCode, data);
		}

		/**
		 * 
		 * PopupWindow 窗口显示
		 * 
		 */
		@SuppressLint({ "InlinedApi", "InflateParams" })
		private void dlgPoptakePictrueShow() {
			// Inflated with no parent; the popup is full-screen and focusable, anchored at the
			// bottom of the thumbnail grid, and its three buttons share one listener.
			View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_pictrue, null);
			popPicWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
			
			popPicWindow.setAnimationStyle(R.style.AnimBottom);
			popPicWindow.setFocusable(true);
			popPicWindow.setOutsideTouchable(true);
			popPicWindow.update();
			popPicWindow.showAtLocation((View) findViewById(R.id.id_blog_thumb_noscrollgv), Gravity.BOTTOM, 0, 0);
			Button takeCamearButton = (Button) contentView.findViewById(R.id.id_blog_take_carmae);
			Button takePhotoButton = (Button) contentView.findViewById(R.id.id_blog_take_photo);
			Button cancelButton  = (Button) contentView.findViewById(R.id.id_blog_take_cancel);
			cancelButton.setOnClickListener(onUploadPhotoOnClickListener);
			
			takePhotoButton.setOnClickListener(onUploadPhotoOnClickListener);
			takeCamearButton.setOnClickListener(onUploadPhotoOnClickListener);
		}

		/******************************************************* 图片 处理 ***********************************************************************************/
		// 拍照
		private void startCamearCaptrue() {
			// The capture needs mounted external storage because the photo is written straight to
			// a file there.
			String state = Environment.getExternalStorageState();
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	            // These extras are optional hints; a camera app that does not recognise them
	            // simply ignores them.
	            intent.putExtra("camerasensortype", 2);
	            intent.putExtra("autofocus", true);//自动对焦
	            intent.putExtra("fullScreen", false);
	            intent.putExtra("showActionIcons", false);

				// tempFile is kept in a field because the result for request 2 carries no path,
				// and onActivityResult reads the photo back from this file.
				tempFile = new File(ImageUtil.getFilePath(), ImageUtil.getPhotoFileName());// 将保存图像的路径和图像名称作为参数new一个文件对象
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));

				startActivityForResult(intent, 2);
			} else {
				base.toast("请插入SD卡");
			}
		}

		// 从相册
		private void startPhotoCaptrue() {
				// Request code 1 routes the album result to the first case of onActivityResult.
				Intent intent = new Intent(this, AlbumBrowseActivity.class); 
				 startActivityForResult(intent, 1);
		}

		private void startPhotoZoom(Uri uri, int size) {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");// 设置裁剪
			intent.putExtra("crop", "true");// crop=true 有这句才能出来最后的裁剪页面.

			intent.putExtra("aspectX", 1);// 这两项为裁剪框的比例.
			intent.putExtra("aspectY", 1);// x:y=1:1
			intent.putExtra("outputX", size);// 返回数据的大小
			intent.putExtra("outputY", size);//
			intent.putExtra("return-data", true);// 是否返回
			startActivityForResult(intent, 3);
		}

		@SuppressLint("NewApi")
		private void setPicToView(String imageUrl) {
			if(!(Utils.StringIsEmpty(imageUrl))){
				 picFileList.add(imageUrl);

				  Bitmap thumbBitmap = ImageUtil.getImageThumbnail(imageUrl, THUMB_SIZE, THUMB_SIZE);
				  if (thumbBitmap != null) {
					curPicNum++;
					int maxNum = MyApplication.pictrue_max_num;
				}
			}
				
			
		}

		@Override
		protected void onResume() {
			// Each resume starts a loading pass, which only processes paths from index Bimp.max
			// onward, so thumbnails already decoded are not redone.
			if(thumbAdapter!=null)
				thumbAdapter.update();
			super.onResume();
			
			emoji.setCallBack(new EmojiWindow.CallBack() {
				
				@Override
				public void onClickEmoji(ImageSpan image,EmojiEnitity entity) {
					// Inserts the emoji text at the cursor and covers it with the image span; for
					// example, with the cursor at 4 and a value of length 3, the span covers 4 to
					// 7 and the cursor moves to 7, since setText would otherwise reset it.
					int startindex=blogEditText.getSelectionStart();
					Editable adle=blogEditText.getText();
					adle.insert(startindex, entity.value);
					SpannableStringBuilder buf = new SpannableStringBuilder(adle);
					buf.setSpan(image, startindex,startindex+entity.value.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					blogEditText.setText(buf);
					blogEditText.setSelection(startindex+entity.value.length());
				}
			});
		}

		@Override
		protected void onDestroy() {
			// Bimp holds static data, so it is cleared here to keep it from carrying over into the
			// next time the editor opens.
			Bimp.clearData();
			super.onDestroy();
		}

		/**
		 * Backs the thumbnail grid: in picture mode one cell per decoded bitmap plus an add cell,
		 * in modes 1 and 2 a play cell for Bimp.drr[0].
		 */
		@SuppressLint("HandlerLeak")
		public class GridAdapter extends BaseAdapter
			{
			private LayoutInflater inflater; // 视图容器
			private boolean shape;

			private int selectedPosition = -1;// 选中的位置

			private int contenttype = 0; // 内容类型

			public boolean isShape() {
				return shape;
			}

			public void setShape(boolean shape) {
				this.shape = shape;
			}

			public GridAdapter(Context context, int ctype) {
				inflater = LayoutInflater.from(context);
				this.contenttype = ctype;
			}

			public void update() {
				if (contenttype == 0) {
					loading();
				}
			}

			public int getCount() {
				// The extra cell is the add button, so an empty list still shows one cell.
				return Bimp.bmp.size()+1;
			}

			public Object getItem(int arg0) {
				return null;
			}

			public long getItemId(int arg0) {
				return 0;
			}

			public void setSelectedPosition(int position) {
				selectedPosition = position;
			}

			public int getSelectedPosition() {
				return selectedPosition;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				 ViewHolder holder ;
				// Recycled views reuse the cached ViewHolder, which avoids repeated findViewById
				// calls.
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.grid_item_image_row, parent, false);
					holder = new ViewHolder();
					holder.image = (ImageView) convertView.findViewById(R.id.id_bolg_image);
					holder.playbtn =(ImageButton)convertView.findViewById(R.id.id_play_icon_ibtn);
					convertView.setTag(holder);
				}else{
					holder = (ViewHolder) convertView.getTag();
				}

				switch (contenttype) {

				case 0:
					holder.playbtn.setVisibility(View.GONE);
					// The add cell is hidden once the limit is reached; with a limit of 9 and 9
					// bitmaps it would sit at position 9 and is not shown.
					if (position == Bimp.bmp.size()) {
						holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.addpic));
						if (position == MyApplication.pictrue_max_num) {
							holder.image.setVisibility(View.GONE);
						}
					} else {
						holder.image.setImageBitmap(Bimp.bmp.get(position));
					}

					break;
				case 1:
					holder.image.setImageBitmap(MediaUtils.getVideoThumbnail(Bimp.drr.get(0), 80, 
							80));
					holder.playbtn.setVisibility(View.VISIBLE);
					holder.playbtn.setTag(Bimp.drr.get(0));
					holder.playbtn.setOnClickListener(playOnClickListener);
					break;
				case 2:
					holder.image.setImageResource(R.drawable.icon_voice_bg);
					holder.playbtn.setVisibility(View.VISIBLE);
					holder.playbtn.setTag(Bimp.drr.get(0));
					holder.playbtn.setOnClickListener(playOnClickListener);
					break;

				}

				return convertView;
			}
			
			private final View.OnClickListener playOnClickListener=new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// The tag holds the file path; a content type of 1 from
					// Utils.getBlogContentType sets PlayType to true and any other type sets it to
					// false.
					String url=(String)v.getTag();
					if(!Utils.StringIsEmpty(url))
					{
						int type=Utils.getBlogContentType(url);
						Intent intet=new Intent(BlogWriteActivity.this,BasePlayActivity.class); 
						intet.putExtra("PlayUrl", url);
						if(1==type)
						 {
							 intet.putExtra("PlayType", true);
						 }else
						 {
							 intet.putExtra("PlayType", false);
						 }
						startActivity(intet);
					}
					
				}
				
			};

			

			/**
			  * ViewHolder, 用来缓存GridView中item的所有控件
			  */
			
			public class ViewHolder {
				public ImageView image;
				public ImageButton playbtn;
			}

			/**
			 * Created with the no-argument Handler constructor on the UI thread (the adapter is
			 * built in initThumb), so the worker's messages update the grid on the main thread.
			 */
			Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1:
						thumbAdapter.notifyDataSetChanged();
						break;
					}
					super.handleMessage(msg);
				}
			};

			/**
			 * The worker walks Bimp.drr from Bimp.max to its end, decoding each path, appending
			 * the bitmap to Bimp.bmp, saving a copy and posting a refresh; for example, with 3
			 * paths and max at 1 it handles indices 1 and 2 and leaves max at 3.
			 */
			public void loading() {
				new Thread(new Runnable() {
					public void run() {
						isAdding=true;
						while (true) {
							if (Bimp.max < Bimp.drr.size()) {
								try {
									String path = Bimp.drr.get(Bimp.max);
									System.out.println(path);
									Bitmap bm = Bimp.revitionImageSize(path);
									Bimp.bmp.add(bm);
									String newStr = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
									FileUtils.saveBitmap(bm, "" + newStr);
									// Bimp.max is advanced only on success; a path that fails is
									// removed (with its bitmap, if added) so the loop ends.
									Bimp.max += 1;
									Message message = new Message();
									message.what = 1;
									handler.sendMessage(message);
								} catch (IOException e) {
									e.printStackTrace();
									// Removing the failed entry keeps Bimp.bmp and Bimp.drr
									// aligned by index; the next iteration reads the entry that
									// shifted into the same slot.
									if (Bimp.bmp.size() > Bimp.max) {
										Bimp.bmp.remove(Bimp.max);
									}
									Bimp.drr.remove(Bimp.max);
								}
							} else {
								break;
							}
						}
						 // A final refresh is posted even when no path was processed, before
						 // isAdding is released.
						 Message message = new Message();
						 message.what = 1;
						 handler.sendMessage(message);
						 isAdding=false;
					}
				}).start();
			}

			 
		}
		
		/**
		 * Shows a fixed upload title and progress text through base.showNotify.
		 */
		public void noticeState(){
			CharSequence titleSequence="博客发布";
			CharSequence contentSequence="上传中......";
			base.showNotify(titleSequence, contentSequence);
		}

	/**
	 * Filled from the recipient picker's result; tels is also passed back to the picker and to
	 * both release calls, and stays empty for a public post.
	 */
	protected String names="";
	private String tels="";
	
	/*---------------------异步 发送博客-------------------*/
	private class NewBlogAsyncTask extends AsyncTask<String, Integer, ResultBlog> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			base.showLoadingDialog("正在上传...");			
		}
		@Override
		protected ResultBlog doInBackground(String... params) {
			// Runs off the UI thread; running is set here and cleared only after the task has
			// finished.
			running =true;
			ResultBlog result;
			// A null uploadType comes from an unknown Blog_Type; it is handled before the switch
			// with the same message as the default branch.
			if (uploadType == null) {
				result =new ResultBlog();
				result.isSuccess=false;
				result.describe= "发布博文类型不正确";
			} else
			switch (uploadType) {
			case ClassBlog:
				// params[0] is the text and params[1] the number of files, as built by the publish
				// listener.
				result=blogService.releaseClassBlog(userid, imei, params[0], Integer.valueOf(params[1]), tels);
				break;
			case FoodBlog:
				result=blogService.releaseFoodBlog(userid, imei, params[0], Integer.valueOf(params[1]), tels);
				break;
			default:
				result =new ResultBlog();
				result.isSuccess=false;
				result.describe= "发布博文类型不正确";
				break;
			}
			// The post has already been created at this point; the file upload starts only when no
			// other upload is marked as in progress.
			if(!MyApplication.isUpload){
					// A text-only post, or a failure, or a result with no returned blog skips the
					// upload, since the upload needs the new message id.
					if (result.isSuccess && result.blogs!=null && result.blogs.size()>0&&picFileList.size()>0) {
						newMsgId = result.blogs.get(0).messageid;
						
						switch (cType) {
						case 0: {
							LinkedHashMap<String, String> map_pic = new LinkedHashMap<String, String>();
							map_pic.put("userid", userid);
							map_pic.put("imei", imei);
							// uploadType is non-null here, because a null type always produces a
							// failed result and this block is never reached.
							map_pic.put("type", String.valueOf(uploadType.ecode));
							map_pic.put("messageid", String.valueOf(newMsgId));
							Utils.startUploadService(BlogWriteActivity.this,"uploadImageApp.action", map_pic, (ArrayList) picFileList,0);
						}
							break;
						case 1:// 视频
						// Video and voice both go as one block starting at offset 0, described by
						// the file's length and MD5 hash; a read error leaves the hash empty but
						// still starts the upload.
						case 2: {
							String filePath = picFileList.get(0);
							LinkedHashMap<String, String> map_video_voice = new LinkedHashMap<String, String>();
							map_video_voice.put("userid", userid);
							map_video_voice.put("imei", imei);
							if (uploadType == UploadType.ClassBlog) {
								map_video_voice.put("type",  "1.1" );
							} else if (uploadType == UploadType.FoodBlog) {
								map_video_voice.put("type", "1.2" );
							}
							map_video_voice.put("messageid", String.valueOf(newMsgId));
							// The file type is the text after the last '.', for example "clip.mp4"
							// gives "mp4".
							map_video_voice.put("filetype", filePath.substring(filePath.lastIndexOf(".") + 1));
							map_video_voice.put("startpos", "0");
							map_video_voice.put("blocks", "1");
							map_video_voice.put("blockssum", "1");
							File file = new File(filePath);
							map_video_voice.put("length", String.valueOf(file.length()));
							try {
								map_video_voice.put("hashcode", MD5Util.getFileMD5String(file));
							} catch (IOException e) {
								map_video_voice.put("hashcode", "");
								e.printStackTrace();
							}
							Utils.startUploadService(BlogWriteActivity.this,"uploadResumeBrokenApp.action", map_video_voice, (ArrayList) picFileList,1);
						}
							break;
						}
						
						
					} 
			}else{
				base.toast("有博客正在上传，请稍后在发！");
			}
					
			return  result;
		}
		
		@Override
		protected void onPostExecute(ResultBlog result) {
			// Only a successful post sets result code 1 for the caller; the activity finishes in
			// both cases, and running is cleared half a second later on the main thread.
			base.hideLoadingDialog();	
			if(result.isSuccess){
				setResult(1);
			}else{
				base.toast(result.describe);
			}
			
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					running=false;
				}
			}, 500);
			finish();
		}
	}
	/*-----------------------异步 END--------------------*/
	
}
