/*
 * Turns a list of Blog entries into feed rows and handles the taps on each row. ininView inflates
 * or reuses a row, looks up thumbnails through BlogService, builds a fresh ViewHolder, tags the
 * clickable views with the Blog, and hands the fields to bindViewData. Tapping the row or its text
 * opens the details screen, and the comment button opens the comment writer. The praise and
 * collect buttons start PriseAsyncTask or CollectionAsyncTask. Each task first shows the new
 * state, then confirms it or rolls it back when the service call returns. The isRun flag is shared
 * by PriseAsyncTask and the row click listener: while a praise is in flight, the details screen
 * cannot be opened.
 */
package com.torrelia.core.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrelia.core.activity.BaseImageGalleryActivity;
import com.torrelia.core.activity.BasePlayActivity;
import com.torrelia.core.activity.BlogDetailsActivity;
import com.torrelia.core.activity.CommentWriteActivity;
import com.torrelia.core.entity.Blog;
import com.torrelia.core.result.Result;
import com.torrelia.core.result.ResultPraise;
import com.torrelia.core.service.BlogService;
import com.torrelia.core.service.CommentService;
import com.torrelia.core.type.BlogType;
import com.torrelia.core.type.RoleType;
import com.torrelia.core.type.UploadType;
import com.torrelia.core.utils.StringUtils;
import com.torrelia.core.utils.Utils;
import com.torrelia.core.view.EmojiTextView;
import com.torrelia.indergarten.core.R;
import com.torrelia.os.AsyncTask;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Vector;

/**
 * Rows are inflated without a parent, and a new holder is built on every bind instead of being
 * read back from the view tag, so these two lint checks are silenced.
 */
@SuppressLint({ "InflateParams", "ViewHolder" })
public class ListItemBlogAdapter extends MyBaseAdapter<Blog> implements OnClickListener {

	// An Activity rather than a plain Context is kept, because the detail and comment screens are
	// opened with startActivityForResult.
	private Activity context;
	// userid and imei are passed unchanged to the praise and collection service calls.
	private String userid ;
	private String imei;
	// blogType chooses both the image queries and which praise or collection endpoint is called.
	private BlogType blogType ;
	private RoleType roleType;
	private CommentService commentService ;
	private BlogService blogService ;
	// isRun is true from the start of a praise task until its onPostExecute ends.
	private boolean isRun = false ;
	


	
	

	// imageLoader is an inherited field from MyBaseAdapter, so it is assigned here rather than
	// declared. Both services are built on the Activity.
	public ListItemBlogAdapter(Activity context ,BlogType blogType ,RoleType roleType, String userid,
			 String imei,ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
		this.userid = userid ;
		this.imei = imei ;
		this.roleType = roleType ;
		this.context = context ;
		this.blogType = blogType ;
		commentService = new CommentService(context);
		blogService = new BlogService(context);
	}

	@Override
	public String getPrimaryKey(int position) {
		// The key joins praise count, id, collection flag, comment count and private-letter flag
		// with underscores. For example, zan 3, id 42, collected 1, 5 comments and flag 0 give
		// "3_42_1_5_0", so a change to any of these fields gives a different key.
		Blog blog = getDataItem(position);
		return blog.zan+"_"
				+blog.messageid+"_"
				+blog.isCollection+"_"
				+blog.commentsnumber+"_"
				+blog.isprivateletter;
	}

	@Override
	public View ininView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) convertView = LayoutInflater.from(context).inflate(R.layout.list_item_bolg_row, null);
        ViewHolder viewHolder;
        Blog blog = getDataItem(position);
        // The position is stored on the Blog so that the async tasks can later write the updated
        // item back with set(blog.getPositon(), blog).
        blog.setPositon(position);
        // Thumbnails are queried from BlogService on every bind; they are not cached on the Blog
        // first.
        String[] images = blogService.queryImagesThumbByBlog(blog.messageid, blogType);
        // Rebuilding the holder on every bind also re-attaches the fixed click listeners to the
        // row's views.
        viewHolder = buildHolder(convertView, images,blog);
        // Each clickable view carries the Blog as its tag. clickListener, onClick and both async
        // tasks read it back with a cast.
        viewHolder.id_blog_bg_rl.setTag(blog);
        viewHolder.content.setTag(blog);
        viewHolder.comment.setTag(blog);
        viewHolder.zannumber.setTag(blog);
        viewHolder.collection.setTag(blog);
        viewHolder.comment.setText(String.valueOf(blog.commentsnumber));
        blog.images = images;
        bindViewData(viewHolder,blog.icon,blog.name,blog.date,blog.classname,blog.text,blog.zan,blog.messageid,blog.images,blog.isPraise,blog.isCollection,blog.isprivateletter,blog.getPhoneNumber());
        // The row itself is tagged with the message id, not with the holder.
        convertView.setTag(blog.messageid);
        return convertView;
	}

	// Outside code can read or clear the praise-in-progress flag through these two accessors.
	public boolean isRun(){
		return this.isRun ;
	}
	
	public void setRun(boolean isRun){
		this.isRun = isRun ;
	}
	
	private void bindViewData(ViewHolder holder ,String head,String tit, String crtime,String fromclass,String content,Integer zan,Integer messageid,String[] images ,boolean isPraise,Integer isCollection,Integer isprivateletter ,String phoneNumber) {
		// Visibility is reset first because a recycled row may have had its collect button hidden
		// for a non-parent role.
		holder.collection.setVisibility(View.VISIBLE);
		holder.comment.setVisibility(View.VISIBLE);
		//只有家长有收藏内容
		if(roleType == RoleType.PATRIARCH ){
			// The test holds only when isCollection equals 1. A null isCollection fails on
			// auto-unboxing here, so the field must be set for parents.
			if(isCollection-1 == 0){
				// An already-collected item shows the selected style and drops its listener, so it
				// cannot be collected twice.
				holder.collection.setClickable(false);
				holder.collection.setOnClickListener(null);
				holder.collection.setTextColor(context.getResources().getColor(R.color.collection_sel_textColor));
				holder.collection.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collection_sel, 0, 0, 0);
				holder.collection.setText("已收藏");
			}else{
				// An uncollected item gets the adapter as its listener, which routes the tap to
				// CollectionAsyncTask through onClick.
				holder.collection.setClickable(true);
				holder.collection.setOnClickListener(this);
				holder.collection.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selector_item_blog_collection_icon, 0, 0, 0);
				holder.collection.setText("收藏");
				holder.collection.setTextColor(context.getResources().getColor(R.drawable.selector_list_item_collection_text_color));
			}
		}else{
			holder.collection.setVisibility(View.GONE);
		}
		
		//家长和教师按设置显示私信标识，园长不显示
		switch (roleType) {
			case PATRIARCH:
			case TEACHER: 
				if(isprivateletter-1==0){
					holder.private_letter.setVisibility(View.VISIBLE);
				}else{
					holder.private_letter.setVisibility(View.GONE);
				}
				break;
			case DEAN:
				holder.private_letter.setVisibility(View.GONE);
				break;
		}
		
        
        // The avatar is only requested again when its URL differs from the one stored in the view
        // tag, so rebinding the same row does not reload it.
        Object object = holder.head.getTag();
        if (object == null || !head.equals(object)) {
            holder.head.setTag(head);
	        // Load and display image
	        imageLoader.displayImage(head, holder.head, fadeIn_options);
        }
        
        // Blank values are cleared to empty text so that a recycled row does not keep the previous
        // blog's strings.
        if(StringUtils.isNotBlank(tit)){
	        holder.title.setText(tit);
        }else{
        	holder.title.setText("");
        }
        if(StringUtils.isNotBlank(crtime)){
        	holder.time.setText(crtime);
        }else{
        	holder.time.setText("");
        }
        
        if(StringUtils.isNotBlank(fromclass)){
        	StringBuilder sb = new StringBuilder();
        	// The class name is shown after the "来自：" prefix.
        	sb.append("来自：").append(fromclass);
        	holder.fromclass.setText(sb.toString());
        }else{
        	holder.fromclass.setText("");
        }
        
        if(StringUtils.isNotBlank(content)){
			holder.content.setText(Html.fromHtml(content), null);
			// 表示自动链接网址
			holder.content.setText(content);
			// Only web URLs are turned into links, and LinkMovementMethod lets taps on those links
			// be handled inside the text.
			holder.content.setAutoLinkMask(Linkify.WEB_URLS);
			holder.content.setMovementMethod(LinkMovementMethod.getInstance());
        }else{
        	holder.content.setText("");
        }
       
        // 没有点赞量的时候显示为0
        if (zan == null || zan < 0){
        	zan = 0 ;
        }
        //是否被当前登陆用户点赞
        if(isPraise){
        	holder.zannumber.setCompoundDrawablesWithIntrinsicBounds(R.drawable.praise_sel, 0, 0, 0);
        	holder.zannumber.setClickable(false);
        	holder.zannumber.setOnClickListener(null);
        } else {
        	holder.zannumber.setClickable(true);
        	holder.zannumber.setOnClickListener(this);
        	holder.zannumber.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selector_item_blog_praise_icon, 0, 0, 0);
        }
        holder.zannumber.setText(String.valueOf(zan));
        
        // If no full-size images exist, or fewer than the thumbnails, the thumbnails stand in for
        // them, so clicks and the play check then use thumbnail URLs.
        String[] bigImages = blogService.queryImagesByBlog(messageid, blogType);
        // Example: with 3 thumbnails and 2 full-size URLs, the thumbnails replace the full-size
        // list. With no full-size URLs and null thumbnails, bigImages becomes null and the image
        // area is hidden below.
        if(bigImages.length == 0 || (images != null && bigImages.length < images.length)){
        	bigImages = images;
        }
        
        
        if (null == bigImages || bigImages.length <= 0) {// 隐藏图片栏
            holder.image_view.setVisibility(View.GONE);
            holder.image_view_2.setVisibility(View.GONE);
        } else {
            holder.image_view.setVisibility(View.VISIBLE);
            // There are eight slots: indices 0 to 3 fill the first grid and 4 to 7 fill the
            // second. The loop runs upward, so the second grid ends visible only when there are
            // more than four thumbnails. For example, with 5 thumbnails, index 4 shows it.
            for (int ik = 0; ik < 8; ik++) {
                if (ik<images.length) {
                	if(ik>=4){
                		holder.image_view_2.setVisibility(View.VISIBLE);
                	}else{
                		 holder.image_view_2.setVisibility(View.GONE);
                	}
                	holder.images[ik].setVisibility(View.VISIBLE);
                    String im = images[ik];
                    String imbig = bigImages[ik];
                    // The slot is rebound only when its full-size URL differs from the stored tag,
                    // and the play button is updated only inside this branch.
                    Object tag = holder.images[ik].getTag(R.id.url);
                    if (tag == null || !imbig.equals(tag)) {
                        holder.images[ik].setTag(R.id.index, ik);// 用于点击大图时对应坐标
                        holder.images[ik].setTag(R.id.images, bigImages);// 数据是大图地址
                        holder.images[ik].setTag(R.id.url, imbig);
                        holder.images[ik].setOnClickListener(imagesOncClickListener);
                        imageLoader.displayImage(im, holder.images[ik], fadeIn_options);
                        // Only the first full-size URL decides the play button. Content types 1
                        // and 2 from Utils.getBlogContentType show it and pass it that URL.
                        int type = Utils.getBlogContentType(bigImages[0]) ;
                        if(type==1||type==2){
                        	holder.playBtn.setVisibility(View.VISIBLE);
                        	holder.playBtn.setTag(R.id.url, bigImages[0]);
                        }else{
                        	holder.playBtn.setVisibility(View.GONE);
                        }
                    }
                } else {
                    holder.images[ik].setVisibility(View.GONE);
                }
            }
        }

	}

	// Opens the player with the URL tagged on the play button. An empty URL is ignored, and
	// PlayType is true only for content type 1.
	private final View.OnClickListener playOnClickListenner = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String url = (String) v.getTag(R.id.url) ;
			if (url.length() < 1) {
				return;
			}
			int type = Utils.getBlogContentType(url);
			Intent intent = new Intent(context,	BasePlayActivity.class);
			intent.putExtra("PlayUrl",url);
			if (1 == type) {
				intent.putExtra("PlayType", true);
			} else {
				intent.putExtra("PlayType", false);
			}
			context.startActivity(intent);
		}
	};
	
	// Copies the full-size URL array into a Vector so it can travel as a Serializable extra. The
	// gallery opens at the tapped index only when the first URL is not type 1 or 2, because those
	// posts are opened with the play button instead.
	private View.OnClickListener imagesOncClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String[] images = (String[]) v.getTag(R.id.images);
			int imgLen = images.length;
			Vector<String> listImage = new Vector<String>();
			for (int index = 0; index < imgLen; index++) {
				listImage.add(images[index]);
			}
			if (imgLen > 0) {
				String oneString = listImage.get(0);
				int type = Utils.getBlogContentType(oneString);
				if ( 1 != type && 2 != type) {
					Intent intent = new Intent(context,	BaseImageGalleryActivity.class);
					intent.putExtra("IMAGELIST", listImage);
					intent.putExtra("IS_SHOW_TIP", true);
					intent.putExtra("INDEX",Integer.valueOf(v.getTag(R.id.index).toString()));
					context.startActivity(intent);
				}
			}
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View view) {
			// While a praise task is running, opening the details screen is refused with a toast.
			if (isRun) {
				Toast.makeText(context, "正在点赞，请稍后再试！", Toast.LENGTH_LONG)
				.show();
			} else {
				if (view.getTag() != null) {
					Blog blog = (Blog) view.getTag();
					Integer messageid = blog.getMessageid();
					// The details screen receives the id, blog type code, role code, delete flag,
					// phone number and author id, and is started with request code 0.
					Intent intent = new Intent(context,BlogDetailsActivity.class);
					intent.putExtra("MESSAGEID", messageid);
					intent.putExtra("TYPE", blogType.ecode);
					intent.putExtra("ROLETYPE", roleType.ecode);
					intent.putExtra("DELETE",blog.isdelete);
					intent.putExtra("tel",blog.phoneNumber);
					intent.putExtra("USERID", blog.userid);
					context.startActivityForResult(intent,0);
				}
			}
		};
	};

	

	// Looks up every row view and wires the fixed listeners: row background and text open details,
	// comment and collect go to the adapter's onClick, and play goes to the player. The praise
	// listener is set later in bindViewData, depending on isPraise.
	private ViewHolder buildHolder(View convertView,String[] imgs,final Blog blog) {
		ViewHolder holder = new ViewHolder();
		holder.head = (ImageView) convertView.findViewById(R.id.id_head_imageView);
		holder.images[0] = (ImageView) convertView.findViewById(R.id.id_bolg_image1);
		holder.images[1] = (ImageView) convertView.findViewById(R.id.id_bolg_image2);
		holder.private_letter = (TextView) convertView.findViewById(R.id.id_private) ;
		holder.images[2] = (ImageView) convertView.findViewById(R.id.id_bolg_image3);
		holder.images[3] = (ImageView) convertView.findViewById(R.id.id_bolg_image4);
		holder.images[4] = (ImageView) convertView.findViewById(R.id.id_bolg_image1_2);
		holder.images[5] = (ImageView) convertView.findViewById(R.id.id_bolg_image2_2);
		holder.images[6] = (ImageView) convertView.findViewById(R.id.id_bolg_image3_2);
		holder.images[7] = (ImageView) convertView.findViewById(R.id.id_bolg_image4_2);
		holder.image_view_2 = (LinearLayout) convertView.findViewById(R.id.id_image_grid_2);
		holder.title = (TextView) convertView.findViewById(R.id.id_head_name_textView);
		holder.time = (TextView) convertView.findViewById(R.id.id_head_time_textView);
		holder.fromclass = (TextView) convertView.findViewById(R.id.id_head_class_textView);
		holder.content = (EmojiTextView) convertView.findViewById(R.id.id_bolg_content);
		holder.image_view = (LinearLayout) convertView.findViewById(R.id.id_image_grid);
		holder.comment = (Button) convertView.findViewById(R.id.id_comment);
		holder.zannumber = (Button) convertView.findViewById(R.id.id_zan_num);
		holder.collection = (Button) convertView.findViewById(R.id.id_collection);
		holder.id_blog_bg_rl = (RelativeLayout) convertView.findViewById(R.id.id_blog_bg_rl);
		holder.id_blog_bg_rl.setOnClickListener(clickListener);
		holder.content.setOnClickListener(clickListener);
		holder.comment.setOnClickListener(this);
		holder.collection.setOnClickListener(this);
		holder.playBtn = (ImageButton)convertView.findViewById(R.id.id_play_icon_ibtn);
		holder.playBtn.setOnClickListener(playOnClickListenner);
		return holder;
	}


	// Praises one post. onPreExecute raises isRun, doInBackground shows the praised state at once
	// through publishProgress and then calls the service, and onPostExecute confirms or rolls back
	// and clears isRun.
	public class PriseAsyncTask extends AsyncTask<View, String, ResultPraise> {

		private TextView textView;
		private Blog blog ;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isRun = true ;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			// The optimistic step marks the Blog as praised, adds one to its praise field and
			// writes it back. It then adds one to the displayed number; for example, "3" becomes
			// "4".
			if("1".equals(values[0])){
				blog.isPraise = true ;
				blog.praise = blog.praise+1;
				set(blog.getPositon(), blog);
				textView.setOnClickListener(null);
				textView.setCompoundDrawablesWithIntrinsicBounds( R.drawable.praise_sel, 0, 0, 0);
				textView.setText(String.valueOf( Integer.valueOf(textView.getText().toString())+1));
			}
		}

		@Override
		protected ResultPraise doInBackground(View... params) {
			isRun = true ;
			// textView and blog must be assigned before publishProgress, because onProgressUpdate
			// reads both.
			textView = (TextView)params[0] ;
			blog = (Blog)textView.getTag();
			publishProgress(new String[] { "1" });
			Integer messageid = blog.getMessageid();
			ResultPraise result ;
			// Only ClassBlog and FoodBlog have a praise endpoint. Any other type returns a failed
			// result, so the rollback path runs.
			switch (blogType) {
			case ClassBlog:
				result = commentService.blogPraise(messageid, userid, imei);
				break;
			case FoodBlog:
				result = commentService.foodPraise(messageid, userid, imei);
				break;
			default:
				result = new ResultPraise(false,"博客类型错");
				break;
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResultPraise result) {
			// On success the displayed number is replaced by the server's count, and zan is
			// updated so a later rebind shows the same value.
			if(result.isSuccess){
				textView.setCompoundDrawablesWithIntrinsicBounds( R.drawable.praise_sel, 0, 0, 0);
				textView.setText(String.valueOf(result.praisenumber));
				textView.setOnClickListener(null);
				Toast.makeText(context, "点赞成功",Toast.LENGTH_SHORT).show();
				blog.isPraise = true;
				blog.zan = result.praisenumber;
				set(blog.getPositon(), blog);
			}else{
				// A failure whose message contains "已经点" is treated as already praised and keeps
				// the selected icon. Any other failure restores the unpraised icon and the adapter
				// listener.
				if (StringUtils.isNotBlank(result.describe)&& result.describe.indexOf("已经点") >= 0) {
					blog.isPraise = true;
					textView.setCompoundDrawablesWithIntrinsicBounds( R.drawable.praise_sel, 0, 0, 0);
				} else {
					blog.isPraise = false;
					set(blog.getPositon(), blog);
					textView.setOnClickListener(ListItemBlogAdapter.this);
					textView.setCompoundDrawablesWithIntrinsicBounds( R.drawable.selector_item_blog_praise_icon, 0, 0, 0);
				}
				Toast.makeText(context, result.describe,Toast.LENGTH_SHORT).show();
			}
			isRun = false;
		}
	}
	
	// Collects one post the same way, showing it as collected before the service call. This task
	// does not touch isRun.
	public class CollectionAsyncTask extends AsyncTask<View, String, Result> {

		private Button button ;
		private Blog blog ;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(String... values) {
			if("1".equals(values[0])){
				blog.isCollection = 1;
				set(blog.getPositon(),blog);
				button.setOnClickListener(null);
				button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collection_sel, 0, 0, 0);
				button.setTextColor(context.getResources().getColor(R.color.collection_sel_textColor));
				button.setText("已收藏");
			}
		}

		@Override
		protected Result doInBackground(View... params) {
			button = (Button) params[0];
			blog = (Blog)button.getTag();
			// The optimistic update runs before the request: isCollection becomes 1 and the button
			// shows the collected style.
			publishProgress(new String[] { "1" });
			Integer messageid = blog.getMessageid();
			Result result ;
			switch(blogType){
			case ClassBlog:
				result = blogService.collectionBlog(userid, imei, messageid, UploadType.ClassBlog);
				break;
			case FoodBlog:
				result = blogService.collectionBlog(userid, imei, messageid, UploadType.FoodBlog);
				break;
			default:
				result = new Result(false,"收藏失败,请稍后重试");
				break;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			// Success only shows a toast, because the collected state was already applied. Failure
			// sets isCollection back to 0, restores the button and its listener, and shows the
			// service message.
			if(result.isSuccess){
				Toast.makeText(context, "收藏成功,请到成长日记中查看", Toast.LENGTH_SHORT).show();
			}else{
				blog.isCollection = 0;
				button.setClickable(true);
				set(blog.getPositon(),blog);
				button.setOnClickListener(ListItemBlogAdapter.this);
				button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selector_item_blog_collection_icon, 0, 0, 0);
				button.setTextColor(context.getResources().getColor(R.drawable.selector_list_item_collection_text_color));
				button.setText("收藏");
				Toast.makeText(context, result.describe, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private static class ViewHolder {
		LinearLayout image_view = null;
		LinearLayout image_view_2 = null;
		/**
		 * The eight slots match the eight-step loop in bindViewData.
		 */
		ImageView images[] = new ImageView[8];
		ImageView head;
		RelativeLayout id_blog_bg_rl ;
		TextView title;
		TextView time;
		TextView fromclass;
		TextView private_letter ;
		EmojiTextView content;
		Button comment;
		Button zannumber;
		Button collection;
		ImageButton playBtn;
	}

	@Override
	public void onClick(View v) {
		// Taps are told apart by view id. The comment button opens the comment writer with request
		// code 11 and DETAILS set to true.
		if (v.getId() == R.id.id_comment) {
			Blog blog = (Blog) v.getTag();
			Integer messageid = blog.getMessageid();
			Intent intent = new Intent(context, CommentWriteActivity.class);
			intent.putExtra("MESSAGEID", messageid);
			intent.putExtra("TYPE", blogType.ecode);
			intent.putExtra("DETAILS", true);
			context.startActivityForResult(intent, 11);
		}else if(v.getId() == R.id.id_zan_num){
			// The listener is removed before the task starts, so repeated taps cannot start a
			// second request. The task puts the listener back if the request fails.
			v.setOnClickListener(null);
			new PriseAsyncTask().execute(new View[] {v});
		}else if( v.getId() == R.id.id_collection){
			v.setOnClickListener(null);
			new CollectionAsyncTask().execute(new View[] { v });
		}
	
	}


}
