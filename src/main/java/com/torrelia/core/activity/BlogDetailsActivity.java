/*
 * Shows one class or food blog post, read from the local BlogService by the message id and type
 * passed in the Intent. A list header holds the author, text, images, praise line and reward
 * summary, and the comments fill the list below it. Comment loading, praising and deleting run as
 * AsyncTasks on CommentService and BlogService, while replies, reports, rewards and the points
 * lookup go through the inherited loadDateFromNet. The points string from getFen gates the reward
 * dialog, and the shared deleteType field set by the delete icon, the long-click and the popup
 * later tells deleteTask whether to reload comments or close the screen.
 */
package com.torrelia.core.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.core.adapter.GridItemImageAdapter;
import com.torrelia.core.adapter.ListItemBlogCommentHolderAdapter;
import com.torrelia.core.application.MyApplication;
import com.torrelia.core.entity.Blog;
import com.torrelia.core.entity.BlogComment;
import com.torrelia.core.entity.CommentChildEntity;
import com.torrelia.core.result.Result;
import com.torrelia.core.result.ResultComment;
import com.torrelia.core.result.ResultPraise;
import com.torrelia.core.service.BlogService;
import com.torrelia.core.service.CommentService;
import com.torrelia.core.service.WebService;
import com.torrelia.core.type.BlogType;
import com.torrelia.core.type.RoleType;
import com.torrelia.core.utils.GUtils;
import com.torrelia.core.utils.PhoneUtil;
import com.torrelia.core.utils.StringUtils;
import com.torrelia.core.utils.Utils;
import com.torrelia.core.utils.ViewUtils;
import com.torrelia.core.view.EmojiTextView;
import com.torrelia.core.view.PullToRefreshView;
import com.torrelia.indergarten.core.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * 说明:博客详细信息界面
 * 
 */
public class BlogDetailsActivity extends BaseTitleActivity {
	
	/**
	 * Intent extra keys; MESSAGEID is read with getIntExtra, TYPE is parsed by BlogType.format,
	 * and ROLETYPE, USERID and TEL are read as strings in onCreate.
	 */
	public static final String TYPE = "TYPE";
	public static final String USERID = "USERID";
	public static final String MESSAGEID = "MESSAGEID";
	public static final String ROLETYPE = "ROLETYPE";
	public static final String TEL="tel";
	public static final String DELETE="DELETE";
	
	private BlogService blogService;
	private CommentService commentService;
	private ListItemBlogCommentHolderAdapter blogCommentAdapter;
	private PullToRefreshView pullToRefreshView;
	private View header;
	private String userid = null;
	private String imei = null;
	/**
	 * Chooses which service calls the comment and praise tasks make and which title is shown.
	 */
	private BlogType blogType = null;
	/**
	 * Compared with RoleType.PATRIARCH.ecode; a patriarch role never gets the delete actions.
	 */
	private String roleType = "";
	/**
	 * Delete code shared by all delete paths: "1" or "2" deletes a class or food blog, "1.1" or
	 * "2.1" deletes a comment on one.
	 */
	private String deleteType;
	/**
	 * Delete permission from the local blog record; only "1" enables the delete actions.
	 */
	private String isDelete;
	
	protected ListView listView = null;
	private GridView imgsGridView = null;
	private ImageView headImageView = null;
	private TextView titleTextView = null;	
	private TextView timeTextView = null;	
	private TextView fromclassTextView = null;
	private TextView zannumberTextView = null;
	private EmojiTextView contentTextView = null;
	/**
	 * Author id from the Intent, sent as receivingid when rewarding.
	 */
	private String uid;
	private DisplayImageOptions options = null;
	private GridItemImageAdapter gridItemImageAdapter;
	private ImageView delete;
	/**
	 * Stays 0 when the MESSAGEID extra is missing, which onCreate treats as an error.
	 */
	private Integer messageid = null;
	public List<BlogComment> commentsList = new ArrayList<BlogComment>();

	/**
	 * Full-size image addresses, used by the share button and handed to the image grid.
	 */
	private String[] bigimages ;
	private TextView btn_comment;
	private TextView share;
	private TextView praise_text;
	
	/**
	 * Mirrors whether mePop is showing, so openMeMenu can toggle it and dismissPop only closes an
	 * open popup.
	 */
	private boolean isShowPop = false;
	private PopupWindow mePop;

	private ImageView reward_img;
	private LinearLayout reward_lin;
	private TextView reward_num;
	private TextView reward_reward_list;
	private TextView reward;
	@SuppressLint("InflateParams")
	private Dialog builde;
	/**
	 * Points balance as a string from getFen; it is null until that request succeeds and is parsed
	 * with Integer.parseInt before each reward.
	 */
	private String scroe;
	private int rewardnum;

	private String tel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		this.initConetntView(R.layout.activity_blog_details_par);
		this.setTitleShow(true, true);
		this.setRightBackgroundResource(R.drawable.more_icon);
		this.blogService = new BlogService(this);
		listView = ((ListView)findViewById(R.id.listView));
		listView.setDivider(new ColorDrawable(0xFFF1F1F1));
		listView.setDividerHeight(2);
		// getIntExtra falls back to 0, so a missing id reaches the early finish below.
		messageid = getIntent().getIntExtra(MESSAGEID, 0);
		uid=getIntent().getStringExtra(USERID);
		
		blogType = BlogType.format(getIntent().getStringExtra(TYPE));
		roleType = getIntent().getStringExtra(ROLETYPE);
		tel=getIntent().getStringExtra(TEL);
		// finish() only schedules the close, so onCreate returns at once when messageid is 0 or
		// roleType is null; later roleType.equals calls assume it is non-null.
		if(messageid == 0||roleType == null) {
			this.base.toast("获取数据出错，请重试！");
			finish();
			return;
		}
		
		Blog bl=blogService.queryBlogByMessageid(messageid,blogType);
		// isDelete stays null when no local record exists, and the delete paths below then skip
		// it.
		if(bl!=null){isDelete=blogService.queryBlogByMessageid(messageid,blogType).getIsdelete();}
		
		switch (blogType) {
		case ClassBlog:
			this.setTitleText(this.getString(R.string.tab_menu_blog));
			break;
		case FoodBlog:
			this.setTitleText(this.getString(R.string.tab_menu_food));
			break;

		default:
			this.setTitleText(this.getString(R.string.tab_menu_detail));
			break;
		}
		// userid and imei go with every comment, praise and delete request made by the tasks.
		userid = pre.getUser().getUserid();
		imei = PhoneUtil.getImei(this);
		this.commentService = new CommentService(this);
		pullToRefreshView = (PullToRefreshView)this.findViewById(R.id.PullToRefreshView);
		pullToRefreshView.setOnHeaderRefreshListener(onRefreshListener);
		pullToRefreshView.setOnFooterRefreshListener(onRefreshListener);
		// Only pulling the header reloads data; there are no further pages of comments.
		pullToRefreshView.setFooterRefreshEnable(false);
		
		// The header is added to the ListView so it scrolls together with the comments.
		header = LayoutInflater.from(this).inflate(R.layout.blog_details_header, null);
		//打赏图标
		reward_img = (ImageView) header.findViewById(R.id.reward_img);
		delete = (ImageView) header.findViewById(R.id.blog_delete_icon);
		//打赏列表
		reward_reward_list = (TextView) header.findViewById(R.id.reward_reward_list);
		reward_reward_list.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		reward_lin = (LinearLayout) header.findViewById(R.id.reward_lin);
		reward = (TextView) header.findViewById(R.id.reward);
		reward_num = (TextView) header.findViewById(R.id.reward_num);
		ViewUtils.setEdgeWithView(BlogDetailsActivity.this, reward, 20, 0, "#de120d", "#fc4300", true);
		
		// Teachers and deans get the reward icon and button hidden; patriarchs keep both.
		super.switRoleType(new RoleTypeCallBack(){

			@Override
			public void onTeacher(RoleType curent) {
				reward_img.setVisibility(View.GONE);
				reward.setVisibility(View.GONE);
			}

			@Override
			public void onPatriarch(RoleType curent) {
			}

			@Override
			public void onDean(RoleType curent) {
				reward_img.setVisibility(View.GONE);
				reward.setVisibility(View.GONE);
			}
		});
		
		reward.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// With points of 0 or less only a toast is shown; otherwise the dialog gets the
				// balance s.
				if(!TextUtils.isEmpty(scroe)){
					int s=Integer.parseInt(scroe);
					if(s<=0){
						base.toast("您的积分不足！");
					}else{
						base.showIntegrationRewardDialog(new Base.OnRewardClick() {
							
							@Override
							public void ok(Dialog builder, int type, int num) {
								builde=builder;
								// Types 1, 2 and 3 send fixed rewards of 20, 50 and 100 points,
								// each checked against the balance, and -1 does nothing. Any other
								// type sends the custom amount num without a check here. For
								// example, with scroe "35" and type 2, 35 < 50 gives the toast and
								// the dialog stays open.
								switch (type) {
								case -1:
									
									break;
								case 1:
									if(!TextUtils.isEmpty(scroe)){
										int s=Integer.parseInt(scroe);
										if(s>=20){
											builder.dismiss();
											playReward(uid, "20");
										}else{
											base.toast("您当前的积分不足，不可以打赏！");
										}
									}else{
										base.toast("您当前的积分不足，不可以打赏！");
									}
									break;
								case 2:
									
									if(!TextUtils.isEmpty(scroe)){
										int s=Integer.parseInt(scroe);
										if(s>=50){
											builder.dismiss();
											playReward(uid, "50");
										}else{
											base.toast("您当前的积分不足，不可以打赏！");
										}
									}else{
										base.toast("您当前的积分不足，不可以打赏！");
									}
									break;
								case 3:
									
									if(!TextUtils.isEmpty(scroe)){
										int s=Integer.parseInt(scroe);
										if(s>=100){
											builder.dismiss();
											playReward(uid, "100");
										}else{
											base.toast("您当前的积分不足，不可以打赏！");
										}
									}else{
										base.toast("您当前的积分不足，不可以打赏！");
									}
									break;
								default:									
									builder.dismiss();
									playReward(uid, num+"");
									break;
								}
							}
							
							@Override
							public void cancel(Dialog builder) {
							}
						}, s);
					}
				}else{
					base.toast("您当前暂无积分！");
				}
			}
		});		
		delete.setVisibility(View.INVISIBLE);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A non-patriarch with isDelete "1" gets the blog code "1" or "2", which
				// deleteBlog runs at once without a confirmation.
				if (!roleType.equals(RoleType.PATRIARCH.ecode)&&!TextUtils.isEmpty(isDelete)) {
					if(isDelete.equals("1")){
						if (blogType.ecode.equals("ClassBlog")) {
							deleteType = "1";
						} else if (blogType.ecode.equals("FoodBlog")) {
							deleteType = "2";
						}
						deleteBlog(deleteType, ""+String.valueOf(messageid));
					}
				}
			}
		});

		// The header is added before setAdapter, the order older ListView versions require.
		listView.addHeaderView(header);
		imgsGridView = (GridView) header.findViewById(R.id.id_blog_detail_images);
		headImageView = (ImageView) header.findViewById(R.id.id_blog_detail_head);
		titleTextView = (TextView) header.findViewById(R.id.id_head_name_textView);
		timeTextView = (TextView) header.findViewById(R.id.id_head_time_textView);
		fromclassTextView = (TextView) header.findViewById(R.id.id_head_class_textView);
		contentTextView = (EmojiTextView) header.findViewById(R.id.id_blog_detail_content);
		// These bottom-bar views come from the activity layout, not from the list header.
		zannumberTextView = (TextView) findViewById(R.id.id_zan_num);
		btn_comment=(TextView) findViewById(R.id.id_comment);
		btn_comment.setOnClickListener(commentOnClickListener);
		zannumberTextView.setOnClickListener(zanOnClickListener);
		
		praise_text = (TextView) findViewById(R.id.praise_text);
		share = (TextView) findViewById(R.id.id_share);
		btn_comment.setVisibility(View.VISIBLE);
		share.setVisibility(View.VISIBLE);
		
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Every full-size image must pass Utils.isBitmap, otherwise nothing is shared; the
				// id is put in MyApplication.messageid for the share screen.
				if (bigimages!=null && bigimages.length>0){
					for (int i=0;i<bigimages.length;i++){
						if (!Utils.isBitmap(bigimages[i])){
							base.toast("只可以分享图片哦！");
							return ;
						}
					}
					Intent pictureIntent = new Intent(BlogDetailsActivity.this,BaseShareActivity.class);
					pictureIntent.putExtra("PIC", bigimages);
					MyApplication.messageid = ""+String.valueOf(messageid);
					startActivity(pictureIntent);
				}else{
					base.toast("没有图片可以分享!");
				}
			}
		});
		
		blogCommentAdapter = new ListItemBlogCommentHolderAdapter(this, commentsList, R.layout.list_item_comment_row);
		
		blogCommentAdapter.setCallBack(new ListItemBlogCommentHolderAdapter.CallBack() {		
			@Override
			public void onReplay(View button, BlogComment blogComment, CommentChildEntity item) {
				// Exactly one reply target is set each time, so onEmojiResult knows whether it is
				// answering a top comment or a child reply.
				if(blogComment != null) {
					currentBlogComment = blogComment;
					currentCommentChildEntity = null;
					showInputWindow("回复 " + currentBlogComment.name + ":");
				} else if(item != null) {
					currentBlogComment = null;
					currentCommentChildEntity = item;
					showInputWindow("回复 " + currentCommentChildEntity.sendname + ":");
				}				
			}
		});
		listView.setAdapter(blogCommentAdapter);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {		
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				// Positions include the header row, so the item comes from getItemAtPosition
				// rather than from commentsList. Returning false leaves the long-press unconsumed.
				if (!roleType.equals(RoleType.PATRIARCH.ecode)&&isDelete.equals("1")) {
					BlogComment comment = (BlogComment) parent.getItemAtPosition(position);
					
					if (blogType.ecode.equals("ClassBlog")) {
						deleteType = "1.1";
					} else if (blogType.ecode.equals("FoodBlog")) {
						deleteType = "2.1";
					}
					if(comment != null) {
						deleteBlog(deleteType, ""+comment.commentid);
					}
				}
				return false;
			}
		});
		// Display settings for the author's avatar: placeholders for empty or failed loads, disk
		// caching and a 300 ms fade-in.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error)
		.resetViewBeforeLoading(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true).displayer(new FadeInBitmapDisplayer(300))
		.build();
		// getFen fills scroe for rewards, updatePraise shows "0人觉得很赞" until comments arrive, and
		// onLoad shows the loading dialog that the comment task hides. initPop comes last because
		// it reads isDelete and roleType.
		getFen();
		updatePraise("", 0);
		onLoad(true);
		initPop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void rightButtonOnClickListener(TextView rightButton) {
		super.rightButtonOnClickListener(rightButton);
		openMeMenu();
	}
	
	/**删除博客或评论，删除评论前先弹出确认对话框
	 * @param type
	 * @param messId */
	private void deleteBlog(String type,String messId) {
		// Comment deletions ask for confirmation in a dialog first, blog deletions start at once,
		// and any other code does nothing. deleteTask expects the arguments in the order userid,
		// imei, code, id.
		if (type.equals("1.1") || type.equals("2.1")) {
			final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
			dialog.setContentView(R.layout.alert_dialog);
			dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			TextView title = (TextView) dialog.findViewById(R.id.id_alter_title);
			Button cancle = (Button) dialog.findViewById(R.id.id_alter_cancel);
			Button ok = (Button) dialog.findViewById(R.id.id_alter_ok);
			cancle.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			ok.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					new deleteTask().execute(userid, imei, type, messId);
					dialog.dismiss();
				}
			});
			title.setText(this.getString(R.string.alert_dialog_title));
			dialog.show();
		} else if (type.equals("1") || type.equals("2")) {
			new deleteTask().execute(userid, imei, type, messId);
		}
	}

	/**
	 * Starts the comment task, then fills the header straight away from the local Blog record; a
	 * missing record gives a toast and closes the screen.
	 */
	private void onLoad(boolean isShowDialog) {	
		if(isShowDialog) {
			base.showLoadingDialog("请稍候,正在加载评论......");
		}	
		new QueryCommentDataAsyncTask().execute();
		
		Blog blog = blogService.queryBlogByMessageid(messageid, blogType);
		if(blog == null) {
			base.toast("博客信息不存在");
			finish();
		} else {
			String[] images = blogService.queryImagesThumbByBlog(messageid, blogType);
			bigimages = blogService.queryImagesByBlog(messageid, blogType);
			// Thumbnails and full-size images are passed to the grid adapter as parallel arrays;
			// with no thumbnails the grid is hidden.
			if(images == null || images.length == 0) {
				imgsGridView.setVisibility(GridView.GONE);
			} else {
				gridItemImageAdapter = new GridItemImageAdapter(images,bigimages, this, imageLoader);
				imgsGridView.setAdapter(gridItemImageAdapter);
			}
			if(StringUtils.isNotBlank(blog.icon)) {
				imageLoader.displayImage(blog.icon, headImageView, options);
			}
			if(StringUtils.isNotBlank(blog.name)) {
				titleTextView.setText(blog.name);
			} else {
				titleTextView.setText("");
			}
			if(StringUtils.isNotBlank(blog.date)) {
				timeTextView.setText(blog.date);
			} else {
				timeTextView.setText("");
			}
			if(StringUtils.isNotBlank(blog.classname)) {
				String fromclass = "来自："+blog.classname;
				fromclassTextView.setText(fromclass);
			} else {
				fromclassTextView.setText("");
			}
			if(StringUtils.isNotBlank(blog.text)) {
				// The text is rendered as HTML, web addresses are linked, and LinkMovementMethod
				// makes those links respond to taps.
				contentTextView.setText(Html.fromHtml(blog.text), null);
				contentTextView.setAutoLinkMask(Linkify.WEB_URLS);
				contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
			} else {
				contentTextView.setText("");
			}
			// An already praised post loses its click listener, so it cannot be praised twice.
			if(blog.isPraise) {
				zannumberTextView.setOnClickListener(null);
				zannumberTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.praise_sel, 0, 0, 0);
				zannumberTextView.setText("已赞");
				zannumberTextView.setTextColor(getResources().getColor(R.color.use_praise_textColor));
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		new QueryCommentDataAsyncTask().execute();
		getFen();
	}
	
	
	private View.OnClickListener zanOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			new PriseAsyncTask().execute(String.valueOf(messageid));
		}
	};
	
	private View.OnClickListener commentOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// DETAILS true and request code 11 open the comment editor; onActivityResult reloads
			// the comments afterwards.
			Intent intent = new Intent(getApplication(),CommentWriteActivity.class);
			intent.putExtra("MESSAGEID", messageid);
			intent.putExtra("TYPE", blogType.ecode);
			intent.putExtra("DETAILS", true);
			startActivityForResult(intent, 11);
		}
	};


	
	private PullToRefreshView.OnRefreshListener onRefreshListener = new PullToRefreshView.OnRefreshListener() {

		@Override
		public void onHeaderRefresh(PullToRefreshView view) {
			new QueryCommentDataAsyncTask().execute();
		}

		// The footer is disabled, so this only ends both refresh indicators.
		@Override
		public void onFooterRefresh(PullToRefreshView view) {
			pullToRefreshView.onFooterRefreshComplete();
			pullToRefreshView.onHeaderRefreshComplete();
		}
	};

	/**
	 * Loads the comments, praise summary and reward data for the current post in the background.
	 */
	public class QueryCommentDataAsyncTask extends AsyncTask<String, String, ResultComment> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected ResultComment doInBackground(String... params) {
			ResultComment comments;		
			switch (blogType) {
			case ClassBlog:
				comments = commentService.queryBlogComment(String.valueOf(messageid),userid,imei);
				break;
			case FoodBlog:
				comments = commentService.queryFoodComment(String.valueOf(messageid),userid,imei);
				break;		
			default:
				// An unknown blog type becomes a failure result, so onPostExecute only shows its
				// message.
				comments = new ResultComment(false,"不存在的博客");
				break;
			}
			return comments;
		}

		@Override
		protected void onPostExecute(ResultComment comments) {
			// Refresh indicators and the loading dialog are cleared on both success and failure,
			// which ends the dialog opened by onLoad(true).
			pullToRefreshView.onHeaderRefreshComplete();
			pullToRefreshView.onFooterRefreshComplete();
			base.hideLoadingDialog();
			if(comments.isSuccess) {
				rewardnum=comments.reward;
				reward_num.setText("已经有"+rewardnum+"个人进行了打赏");
				// The reward list text is replaced only when the server sends one; otherwise the
				// old text stays.
				if(!TextUtils.isEmpty(comments.rewardList)){
					reward_reward_list.setText(comments.rewardList);
				}				
				updatePraise(comments.praisenames, comments.praisenumber);
				blogCommentAdapter.initData(comments.comments);			
			} else {
				base.toast(comments.describe);
			}
		}
	}	
	
	
	
	/**
	 * Praises the post and shows the praised state before the request runs.
	 */
	public class PriseAsyncTask extends AsyncTask<String, String, ResultPraise> {

		@Override
		protected void onPreExecute() {
			// Marks the post as praised and blocks taps before the result arrives; onPostExecute
			// puts the unpraised look back if the request fails.
			zannumberTextView.setClickable(false);
			zannumberTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.praise_sel, 0, 0, 0);
			zannumberTextView.setText("已赞");
			zannumberTextView.setTextColor(getResources().getColor(R.color.use_praise_textColor));
			super.onPreExecute();
		}

		@Override
		protected ResultPraise doInBackground(String... params) {
			ResultPraise praise;
			switch (blogType) {
			case ClassBlog:
				praise = commentService.blogPraise(messageid,userid,imei);
				break;
			case FoodBlog:
				praise = commentService.foodPraise(messageid,userid,imei);
				break;
			default:
				praise = new ResultPraise(false,"不存在的博客");
				break;
			}
			return praise;
		}

		@Override
		protected void onPostExecute(ResultPraise praise) {
			if (praise.isSuccess) {
				updatePraise(praise.praisenames, praise.praisenumber);
				zannumberTextView.setOnClickListener(null);
				zannumberTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.praise_sel, 0, 0, 0);
				zannumberTextView.setText("已赞");
				zannumberTextView.setTextColor(getResources().getColor(R.color.use_praise_textColor));
				// Praising can change the points balance, so it is fetched again.
				getFen();
			} else {
				base.toast(praise.describe);
				zannumberTextView.setClickable(true);
				zannumberTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selector_bottom_blog_praise_icon, 0, 0, 0);
				zannumberTextView.setText("赞");
				zannumberTextView.setTextColor(getResources().getColor(R.color.selector_praise_text_color));
			}
		}

	}
	
	/**
	 * Builds the praise line as names followed by the count, e.g. "A,B" and 5 give "A,B等5人觉得很赞".
	 * The first colour span covers 0 to 3, the names, and the second runs from where "等5人觉得很赞"
	 * starts to the end. Blank names reset praisenams to "", giving an empty first span, and a
	 * null or non-positive count gives "0人觉得很赞".
	 */
	private void updatePraise(String praisenams,Integer praisenumber){
		StringBuffer temp_praisenams = new StringBuffer();
		if(StringUtils.isNotBlank(praisenams)) {
			temp_praisenams.append(praisenams);
		} else {
			praisenams = "";
		}
		StringBuffer sumPraise = new StringBuffer();
		if(praisenumber != null && praisenumber.intValue() > 0) {
			sumPraise.append("等");
			sumPraise.append(praisenumber);
			sumPraise.append("人觉得很赞");
		}else{
			sumPraise.append("0人觉得很赞");
		}		
		temp_praisenams.append(sumPraise);
		String strPraise = temp_praisenams.toString();	
		SpannableStringBuilder style = new SpannableStringBuilder(strPraise);		
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.userNameTextColor)), 
				0, praisenams.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorTextBlack)),
				strPraise.indexOf(sumPraise.toString()), strPraise.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);		
		praise_text.setText(style);
	}
	
	/**
	 * Reply target chosen by the adapter's onReplay callback; one of these two is null at any
	 * time.
	 */
	private CommentChildEntity currentCommentChildEntity;
	private BlogComment currentBlogComment;
	@Override
	public void onEmojiResult(EditText edit, String src) {
		super.onEmojiResult(edit, src);		
		if(currentBlogComment != null) {
			replayTask(src,currentBlogComment.userroleid,""+currentBlogComment.commentid,""+messageid);
		} else if(currentCommentChildEntity != null) {
			replayTask(src,currentCommentChildEntity.userroleid,""+currentCommentChildEntity.commentid,""+messageid);
		}
	}
	
	/**
	 * Posts a reply to a comment; on success the input window is closed and the comments reloaded,
	 * but only when emoji_input exists.
	 */
	public void replayTask(final String text,final String  userroleid,final String  commentid,final String messageid){
		loadDateFromNet("publishClassBlogCommentApp.action", new ParamsListener() {		
			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
				params.put("text", text);
				params.put("userroleid", userroleid);
				params.put("commentid", commentid);
				params.put("messageid", messageid);
			}
			
			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate) {				
				intercalate.DialogMessage = "正在评论...";		
			}
		}, new WebService.CallBack() {
			@Override
			public void success2(JSONObject result) {
				
			}	
			@Override
			public void success(JsonObject result) {
				base.toast("回复成功！");
				if(emoji_input != null) {
					emoji_input.dismiss();
					new QueryCommentDataAsyncTask().execute();
				}
			}
			
			@Override
			public void failure(String result) {
				base.toast("回复失败！");
			}
		});
	}
	
	
	/**
	 * Deletes a blog or comment in the background; success requires isSuccess and content "1".
	 */
	class deleteTask extends AsyncTask<String, Void, Result> {
		@Override
		protected Result doInBackground(String... params) {
			BlogService service = new BlogService(BlogDetailsActivity.this);
			Result result = service.delete(params[0], params[1], params[2], params[3]);
			return result; 
		}
		
		@Override
		protected void onPostExecute(Result result) {		
			super.onPostExecute(result);			
			// The follow-up depends on the deleteType field, not on the code the task was started
			// with, so that field must keep its value until the task ends. A comment deletion
			// reloads the list; a blog deletion returns RESULT_OK and closes the screen.
			if(result.isSuccess && result.content.equals("1")) {
				base.toast("删除成功！");
				if (deleteType.equals("1.1") || deleteType.equals("2.1")) {
					//删除评论
					new QueryCommentDataAsyncTask().execute();
				}
				if (deleteType.equals("1")|| deleteType.equals("2")) {
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		}
	}
	
	/**
	 * Builds the title-bar menu popup only once, with delete and report buttons.
	 */
	@SuppressLint("InflateParams")
	private void initPop() {
		if (mePop == null) {
			View contentView = LayoutInflater.from(this).inflate(R.layout.blog_details_pop, null);
			mePop = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			mePop.setAnimationStyle(R.style.AnimationSlidein);
			mePop.setFocusable(false);
			mePop.setOutsideTouchable(false);
			mePop.setBackgroundDrawable(new BitmapDrawable());
			mePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
				}
			});
			
			Button delete = (Button) contentView.findViewById(R.id.blog_delete_button);
			Button jubao = (Button) contentView.findViewById(R.id.blog_jubao_button);
			LinearLayout line=(LinearLayout) contentView.findViewById(R.id.line_white);
			// isDelete "1" shows the delete button and its divider, any other non-empty value
			// hides them, and an empty value leaves the layout default.
			if(!TextUtils.isEmpty(isDelete)){
				if(isDelete.equals("1")){
					line.setVisibility(View.VISIBLE);
					delete.setVisibility(View.VISIBLE);
				}else{
					line.setVisibility(View.GONE);
					delete.setVisibility(View.GONE);
				}
			}
			
			// Presets the blog delete code for the popup, using the same role and permission
			// checks as the delete icon.
			if(!roleType.equals(RoleType.PATRIARCH.ecode)&&!TextUtils.isEmpty(isDelete)){
				if(isDelete.equals("1")){
					if (blogType.ecode.equals("ClassBlog")) {
						
						deleteType = "1";
						
					} else if (blogType.ecode.equals("FoodBlog")) {
						deleteType = "2";
					}
				}
			}
			delete.setOnClickListener(new View.OnClickListener() {//删除功能
				
				@Override
				public void onClick(View arg0) {
					 base.ShowAlertDialog("您确定删除该条班级空间？", new Base.OnDialogClick() {
						
						@Override
						public void ok(AlertDialog builder) {
							// A comment code left by an earlier long-press is cut to its first
							// character, e.g. "2.1" becomes "2", so the popup always deletes the
							// blog itself.
							if ("1.1".equals(deleteType) || "2.1".equals(deleteType)) {
								deleteType = deleteType.substring(0, 1);
							}
							deleteBlog(deleteType, ""+String.valueOf(messageid));
						}
						
						@Override
						public void cancel(AlertDialog builder) {
							
						}
					});
					 // The popup closes as soon as the confirmation alert appears.
					 dismissPop();
				}
			});
			
			jubao.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					loadJubao(messageid);
					dismissPop();
				}
			});
		}
	}
	
	/**
	 * Toggles the popup below the title bar and keeps isShowPop in step with it.
	 */
	private void openMeMenu() {
		if (!isShowPop) {
			int xpos = (this.getWindowManager().getDefaultDisplay().getWidth()
					- mePop.getWidth());
			mePop.showAsDropDown(getTitleLayout(), xpos-1, 1);
			isShowPop = true;
		} else {
			mePop.dismiss();
			isShowPop = false;
		}
	}
	
	private void dismissPop() {
		if (isShowPop) {
			mePop.dismiss();
			isShowPop = false;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides the delete icon when the activity is destroyed.
		if (delete != null) {
			delete.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		dismissPop();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		dismissPop();
	}
	
	/**
	 * Any touch the activity handles itself closes the popup first.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dismissPop();
		return super.onTouchEvent(event);
	}
	
	//加载举报
	public void loadJubao(final int messageid){
		loadDateFromNet("app/feedbackApp.action", new ParamsListener() {
			
			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
				params.put("system", "android");
				params.put("version", pre.getVersionName());
				params.put("type" , "2");
				params.put("messageid" , messageid+"");
			}
			
			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate) {
				intercalate.DialogMessage="正在上传信息...";
			}
		}, new WebService.CallBack() {
			
			@Override
			public void success2(JSONObject result) {
			}
			
			@Override
			public void success(JsonObject result) {
				String describe = GUtils.getString(result, "describe","");
				base.toast(describe);
			}
			
			@Override 
			public void failure(String result) {
				base.toast(result);
			}
		});
	}
	
	//加载打赏
	public void playReward(String receivingid,String score){
		loadDateFromNet("rewardBsApp.action", new ParamsListener() {
			
			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
				params.put("receivingid",receivingid);
				params.put("score",score);
				if(!TextUtils.isEmpty(""+String.valueOf(messageid))){
					params.put("messageid",""+String.valueOf(messageid));
				}
			}
			
			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate) {
				intercalate.DialogMessage="正在打赏...";
			}
		}, new WebService.CallBack() {
			
			@Override
			public void success2(JSONObject result) {
			}
			
			@Override
			public void success(JsonObject result) {
				base.toastReward("心意送到 打赏成功！");
				getFen();
				onLoad(false);
			}
			
			@Override 
			public void failure(String result) {
				base.toast(result);
				if(builde!=null){
					builde.dismiss();		
				}
			}
		});
	}
	
	
	
	//获取积分
	public void getFen(){
		loadDateFromNet("getMyIntegralApp.action", new ParamsListener() {
			
			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
			}
			
			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate) {
				intercalate.DialogMessage="正在获取个人积分...";
				intercalate.isShowDialog=false;
			}
		}, new WebService.CallBack() {
			
			@Override
			public void success2(JSONObject result) {
			}
			
			@Override
			public void success(JsonObject result) {
				scroe = GUtils.getString(result, "userIntegral","0");
			}
			
			@Override 
			public void failure(String result) {
				base.toast(result);
			}
		});
	}
	
}
