/*
 * Talks to the server about comments and praise on class blogs and food blogs. Every public method
 * puts its request fields into a LinkedHashMap, which keeps insertion order, sends them through
 * CustomerHttpClient to one named action, and copies the JSON reply into a Result, ResultComment
 * or ResultPraise. When the server reports success, the two praise methods also write the returned
 * praise count into the local blog table through updateBlogPraise. That method opens a database
 * from the helper built in the constructor. queryBlogComment does the most work: it turns
 * top-level comments into BlogComment objects, then hangs each reply under its parent by
 * commentid.
 */
package com.torrelia.core.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.core.db.DatabaseHelper;
import com.torrelia.core.entity.BinaryCommentEntity;
import com.torrelia.core.entity.BlogComment;
import com.torrelia.core.entity.CommentChildEntity;
import com.torrelia.core.result.Result;
import com.torrelia.core.result.ResultComment;
import com.torrelia.core.result.ResultPraise;
import com.torrelia.core.type.BlogType;
import com.torrelia.core.utils.CustomerHttpClient;
import com.torrelia.core.utils.EUtils;
import com.torrelia.core.utils.GUtils;
import com.torrelia.core.utils.L;
import com.torrelia.core.utils.SqlBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

public class CommentService {
	private static final String tag = "CommentService";
	private DatabaseHelper helper = null;
	private Context con;

	public CommentService(Context context) {
		this.con = context;
		helper = new DatabaseHelper(context, context.getPackageName());
	}

	/**
	 * Fetches the whole comment thread for one class blog, always sending commentid as "0". When
	 * the reply is null, the ResultComment comes back with none of its fields set here. messageid
	 * must parse as an int, because each comment's blog_id is built from it with Integer.valueOf.
	 */
	public ResultComment queryBlogComment(String messageid, String userid,
			String imei) {

		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("messageid", messageid);
		params.put("commentid", "0");
		params.put("imei", imei);
		params.put("userid", userid);

		ResultComment result = new ResultComment();
		JsonObject jsonObject = CustomerHttpClient.execute(params,
				"commentClassBlogApp.action", con);

		if (jsonObject != null) {
			result.isSuccess = GUtils.getIsSuccess(jsonObject);
			result.describe = GUtils.getString(jsonObject, "describe");
			result.status = GUtils.getString(jsonObject, "status");
			
			// Praise names and the three counts are read only when the reply reports success. The
			// reward list, comments and replies below are parsed either way.
			if(result.isSuccess){
				if (jsonObject.has("praisenames") && !jsonObject.get("praisenames").isJsonNull()) {
					result.praisenames = jsonObject.get("praisenames").getAsString();
				}
				if (jsonObject.has("commentsnumber") && !jsonObject.get("commentsnumber").isJsonNull()) {
					result.commentsnumber = jsonObject.get("commentsnumber").getAsInt();
				}
				if (jsonObject.has("praisenumber") && !jsonObject.get("praisenumber").isJsonNull()) {
					result.praisenumber = jsonObject.get("praisenumber").getAsInt();
				}
				if (jsonObject.has("rewardnum") && !jsonObject.get("rewardnum").isJsonNull()) {
					result.reward = jsonObject.get("rewardnum").getAsInt();
				}
			}
			if(jsonObject.has("rewardlist")){
				JsonArray rewardlist = jsonObject.getAsJsonArray("rewardlist");
				if (rewardlist != null) {
					// Entries are written as name【points分】, two to a line: a "，" follows an even
					// index, a newline follows an odd one, and nothing follows the last. For users
					// A(5), B(3) and C(1) the text is "A【5分】，B【3分】\nC【1分】".
					StringBuffer buf = new StringBuffer();
					for(int  i=0;i<rewardlist.size();i++){
						JsonObject rewardjson = rewardlist.get(i).getAsJsonObject();
						String username = GUtils.getString(rewardjson, "username", "");
						String userintegral = GUtils.getString(rewardjson, "userintegral", "");
						buf.append(username+"【"+userintegral+"分】");
						if(i<rewardlist.size()-1){
							if(i%2 == 1){
								buf.append("\n");
							}else{
								buf.append("，");
							}
						}
							
					}
					result.rewardList = buf.toString();
				}
			}
			
			
			if (jsonObject.has("comments")) {
				JsonArray jsonArray = jsonObject.getAsJsonArray("comments");

				Vector<BlogComment> comments = new Vector<BlogComment>();
				// Index from commentid to position in comments. The replies step sorts this list
				// and binary-searches it, instead of scanning the comments once for each reply.
				List<BinaryCommentEntity> binarySearch = new ArrayList<BinaryCommentEntity>();
				for (int i = 0; i < jsonArray.size(); i++) {

					BlogComment comment = new BlogComment();
					BinaryCommentEntity binary = new BinaryCommentEntity();
					JsonObject obj = jsonArray.get(i).getAsJsonObject();

					comment.date = GUtils.getString(obj, "date");
					comment.icon = GUtils.getString(obj, "icon");
					comment.commentid =GUtils.getInt( obj,"commentid");
					comment.userroleid =GUtils.getString(obj, "userroleid", "");
					comment.name =GUtils.getString(obj, "name");
					comment.text =GUtils.getString(obj, "text");
					comment.blog_id = Integer.valueOf(messageid);
					comment.userid = userid;
					comment.type = BlogType.ClassBlog.ecode;
					binary.Commentid = comment.commentid;
					binary.index = i;
					comments.add(comment);
					binarySearch.add(binary);
				}
				result.comments = comments;
				result.binarySearch = binarySearch;
			}
			
			
			// Replies are attached only when at least one top-level comment was parsed; otherwise
			// commentreplys is ignored.
			if(result.comments!=null&&result.comments.size()>0){
				if(jsonObject.has("commentreplys")){
					JsonArray jsonArray = jsonObject.getAsJsonArray("commentreplys");
					//对数据进行排序
					Collections.sort(result.binarySearch);
					// Each reply carries its parent's commentid. Collections.binarySearch needs
					// the list in the order its sort left it, so the sort above must stay before
					// this loop. Only binarySearch is reordered, and each entry's index still
					// points into the unsorted comments vector.
					for (int i = 0; i < jsonArray.size(); i++) {
						CommentChildEntity comment = new CommentChildEntity();
						JsonObject obj = jsonArray.get(i).getAsJsonObject();

						comment.date = GUtils.getString(obj, "date");
						comment.icon = GUtils.getString(obj, "icon");
						comment.sendname = GUtils.getString(obj, "sendname","");
						comment.userroleid = GUtils.getString(obj, "userroleid","");
						comment.commentid = GUtils.getString(obj, "commentid","");
						comment.date = GUtils.getString(obj, "date","");
						comment.receivename = GUtils.getString(obj, "receivename","");
						comment.text = GUtils.getString(obj, "text");
						
						if(result.binarySearch!=null&&result.binarySearch.size()>0&&!TextUtils.isEmpty(comment.commentid)){
							// Only an empty commentid is skipped; a non-numeric one makes parseInt
							// throw.
							int binaryCommentid=Integer.parseInt(comment.commentid);
							BinaryCommentEntity b = new BinaryCommentEntity();
							b.Commentid=binaryCommentid;
							int in=Collections.binarySearch(result.binarySearch, b);
							// A negative search result means no parent has this id, so index
							// becomes -1 and the reply is dropped. Example: reply commentid "42"
							// finds the entry with Commentid 42 and index 3, so the reply is added
							// under comments.get(3).
							int index = in >= 0 ? result.binarySearch.get(in).index : -1;
							L.i("-------index--1-->"+index);
							if(index >=0 && result.comments.size()> index){
								BlogComment com = result.comments.get(index);
								// The id match is checked again on the parent itself before the
								// reply is added. The parent's child list is created on its first
								// reply.
								if((com.commentid+"").equals(comment.commentid)){
									if(com.child == null){
										com.child = new ArrayList<CommentChildEntity>();
									}
									com.child.add(comment);
								}
							}
						}
					}
				}
			}

		}
		return result;
	}

	/**
	 * Food-blog version of the comment query. It reads the counts whether or not the call
	 * succeeded and parses no rewards or replies. As a result, every comment's child stays unset
	 * and no binarySearch index is built.
	 */
	public ResultComment queryFoodComment(String messageid, String userid,
			String imei) {

		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("messageid", messageid);
		params.put("commentid", "0");
		params.put("imei", imei);
		params.put("userid", userid);

		JsonObject jsonObject = CustomerHttpClient.execute(params,
				"commentFoodApp.action", con);

		ResultComment result = new ResultComment();
		result.isSuccess = GUtils.getIsSuccess(jsonObject);
		result.describe = GUtils.getString(jsonObject, "describe");
		result.status = GUtils.getString(jsonObject, "status");

		result.praisenumber = GUtils.getInt(jsonObject, "praisenumber",0);
		result.commentsnumber = GUtils.getInt(jsonObject, "commentsnumber",0);
		result.praisenames = GUtils.getString(jsonObject, "praisenames");

		JsonArray jsonArray = GUtils.getAsJsonArray(jsonObject, "comments");
		// Without a comments array, the result keeps only the status fields and counts read above.
		if (jsonArray == null)
			return result;

		Vector<BlogComment> comments = new Vector<BlogComment>();

		for (int i = 0; i < jsonArray.size(); i++) {

			BlogComment comment = new BlogComment();
			JsonObject obj = jsonArray.get(i).getAsJsonObject();

			comment.date = GUtils.getString(obj, "date");
			comment.icon = GUtils.getString(obj, "icon");
			comment.commentid = GUtils.getInt( obj,"commentid");
			comment.name = GUtils.getString(obj, "name");
			comment.text = GUtils.getString(obj, "text");
			comment.blog_id = Integer.valueOf(messageid);
			comment.userid = userid;
			comment.type = BlogType.FoodBlog.ecode;

			comments.add(comment);
		}
		result.comments = comments;
		return result;
	}

	/**
	 * Likes a class blog. Type "1" selects class blogs here and "2" selects food blogs in
	 * foodPraise; both go to pointChanApp.action. On success the local row gets the praise count
	 * the server returned, not a local increment.
	 */
	public ResultPraise blogPraise(Integer messageid, String userid, String imei) {

		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("messageid", String.valueOf(messageid));
		params.put("type", "1");
		params.put("userid", userid);
		params.put("ispraisenames", "2");
		params.put("imei", imei);

		JsonObject jsonObject = CustomerHttpClient.execute(params,
				"pointChanApp.action", con);

		ResultPraise result = new ResultPraise();
		result.isSuccess = GUtils.getIsSuccess(jsonObject);
		result.describe = GUtils.getString(jsonObject, "describe");
		result.status = GUtils.getString(jsonObject, "status");

		result.praisenames = GUtils.getString(jsonObject, "praisenames");
		result.praisenumber = GUtils.getInt(jsonObject, "praisenumber",0);

		if (result.isSuccess) {
			updateBlogPraise(userid, messageid, BlogType.ClassBlog,
					result.praisenumber);
		}

		return result;
	}

	public ResultPraise foodPraise(Integer messageid, String userid, String imei) {

		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("messageid", String.valueOf(messageid));
		params.put("type", "2");
		params.put("ispraisenames", "2");
		params.put("imei", imei);
		params.put("userid", userid);

		JsonObject jsonObject = CustomerHttpClient.execute(params,
				"pointChanApp.action", con);

		ResultPraise result = new ResultPraise();
		result.isSuccess = GUtils.getIsSuccess(jsonObject);
		result.describe = GUtils.getString(jsonObject, "describe");
		result.status = GUtils.getString(jsonObject, "status");

		result.praisenames = GUtils.getString(jsonObject, "praisenames");
		result.praisenumber = GUtils.getInt(jsonObject, "praisenumber",0);

		if (result.isSuccess) {
			updateBlogPraise(userid, messageid, BlogType.FoodBlog,
					result.praisenumber);
		}

		return result;
	}

	/**
	 * Sets zan to the given count and the praise flag to "1" on blog rows matching messageid,
	 * userid and the blog type's ecode, all inside one transaction. Any exception is logged and
	 * gives false. The callers do not read the return value, so a failed local write leaves the
	 * ResultPraise unchanged.
	 */
	private boolean updateBlogPraise(String userid, Integer messageid,
			BlogType blogType, Integer praisenumber) {
		SQLiteDatabase db = null;

		try {
			db = helper.getWritableDatabase();
			db.beginTransaction();
			SqlBuilder sqlBuilder = SqlBuilder.createUpdate("blog");

			sqlBuilder.addField("zan", String.valueOf(praisenumber));

			sqlBuilder.addField("praise", "1");

			sqlBuilder.addWhere("messageid", String.valueOf(messageid));
			sqlBuilder.addWhere("userid", userid);
			sqlBuilder.addWhere("type", blogType.ecode);

			db.execSQL(sqlBuilder.getSql(), sqlBuilder.getParams());

			// The transaction is marked successful only after execSQL returns; if execSQL throws,
			// endTransaction in finally rolls the update back.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(tag, EUtils.printStackTrace(e));
			return false;
		} finally {
			// db is null only when getWritableDatabase itself threw. The database is closed after
			// every call.
			if (db != null) {
				db.endTransaction();
				db.close();
			}

		}

		return true;
	}
	
	/**
	 * Posts a new comment on a class blog.
	 */
	public Result classBlogCommentPublish(String messageid,String content,String userid,String imei){
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("messageid", messageid);
		params.put("text", content);
		params.put("imei", imei);
		params.put("userid", userid);
		
		JsonObject jsonObject = CustomerHttpClient.execute(
				params, "publishClassBlogCommentApp.action", con);
		Result result = new Result();
		result.isSuccess = GUtils.getIsSuccess(jsonObject);
		// As in the query methods, describe and status are read through GUtils, so a response
		// lacking them (e.g. after a network failure) gives "" instead of throwing.
		result.describe = GUtils.getString(jsonObject, "describe");
		result.status = GUtils.getString(jsonObject, "status");
		
		// Success needs both the parsed success flag and status "1". A reply with the flag set but
		// status "0" counts as failed.
		result.isSuccess=result.isSuccess&&"1".equals(result.status);
		
		return result;
	}
	
	/**
	 * Same as classBlogCommentPublish, but posts to the food-blog comment action.
	 */
	public Result foodBlogCommentPublish(String messageid,String content,String userid,String imei){
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("messageid", messageid);
		params.put("text", content);
		params.put("imei", imei);
		params.put("userid", userid);
		
		JsonObject jsonObject = CustomerHttpClient.execute(
				params, "publishFoodCommentApp.action", con);
		Result result = new Result();
		result.isSuccess = GUtils.getIsSuccess(jsonObject);
		result.describe = GUtils.getString(jsonObject, "describe");
		result.status = GUtils.getString(jsonObject, "status");
		
		result.isSuccess=result.isSuccess&&"1".equals(result.status);
		return result;
	}

}
