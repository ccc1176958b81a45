/*
 * Connects a remote blog API with a local SQLite cache for class blogs, food blogs, school notices
 * and growth diaries. Each network method builds an ordered parameter map, sends it through
 * CustomerHttpClient to one named action, and copies the success flag, describe and status from
 * the JSON reply into a Result object. The list queries also turn each array entry into a Blog.
 * The list queries and the class and food publish calls then write successful replies into the
 * blog, images and imagesmini tables through insertBlog, keyed by messageid plus the BlogType
 * code, and the local query methods read them back. The local read and insert methods each open a
 * connection from the shared helper and close it in a finally block. The private image helpers are
 * the exception: they use the caller's open connection.
 */
package com.torrelia.core.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.core.db.DatabaseHelper;
import com.torrelia.core.entity.Blog;
import com.torrelia.core.entity.BlogComment;
import com.torrelia.core.result.Result;
import com.torrelia.core.result.ResultBlog;
import com.torrelia.core.result.ResultComment;
import com.torrelia.core.type.BlogType;
import com.torrelia.core.type.QueryType;
import com.torrelia.core.type.UploadType;
import com.torrelia.core.utils.CustomerHttpClient;
import com.torrelia.core.utils.EUtils;
import com.torrelia.core.utils.GUtils;
import com.torrelia.core.utils.MD5Util;
import com.torrelia.core.utils.SqlBuilder;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Vector;

public class BlogService {

	/**
	 * Passed to every CustomerHttpClient call, and used once to build the database helper.
	 */
	private Context context;

	/**
	 * Shared source of every SQLite connection opened by this class. It is created once in the
	 * constructor, with the app's package name as its second argument.
	 */
	private DatabaseHelper helper = null;

	/**
	 * Log tag for the database and sync messages written by this class.
	 */
	private static final String tag = "BlogService";

	public BlogService(Context context) {
		this.context = context;
		// The helper is built eagerly, so a new instance is ready for both network and local calls
		// as soon as it exists.
		helper = new DatabaseHelper(context, context.getPackageName());
	}

	/**
	 * 从数据库查询blog表，获取本地最大的ID
	 * 
	 * @param blogType
	 * @param userid
	 * @return
	 */
	public Integer queryMaxBlogid(BlogType blogType, String userid) {
		// max() is an aggregate, so this query returns exactly one row even when the user has no
		// blogs of this type; in that case the messageid column in that row is null.
		String sql = "select max(messageid) as messageid from blog where userid = ? and type = ? ";
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			cursor = db.rawQuery(sql, new String[] { userid, blogType.ecode });
			if (cursor != null && cursor.moveToFirst()) {
				// Returning inside try still runs the finally block, so the cursor and connection
				// are closed first.
				return cursor.getInt(cursor.getColumnIndex("messageid"));
			}
		} catch (Exception e) {
			Log.e(tag, EUtils.printStackTrace(e));
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		// Reached only when the query throws or no cursor comes back, so callers get 0 in those
		// cases.
		return 0;
	}

	/**
	 * Fetches a page of class blogs from classBlogApp.action and, when the request is unfiltered,
	 * syncs the page into the local blog table. messageid is the paging anchor and is sent as 0
	 * when null. sizetype picks the page kind. type, parameter and order are optional and are sent
	 * only when non-empty.
	 */
	public ResultBlog queryClassBlog(Integer messageid, QueryType sizetype,
			String userid, String imei,String type,String parameter, String order) {
		// Set when a type or parameter filter is sent, and a filtered list is never written to the
		// cache. An order value on its own does not set it.
		boolean isFind = false;
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("userid", userid);
		map.put("imei", imei);
		map.put("sizetype", String.valueOf(sizetype.ecode));
		if(!TextUtils.isEmpty(type)){
			map.put("type", type);
			isFind = true;
		}
		if(!TextUtils.isEmpty(parameter)){
			map.put("parameter", parameter);
			isFind = true;
		}
		if(!TextUtils.isEmpty(order)){
			map.put("order", order);
		}
		// Example: a null messageid is sent as messageid=0.
		map.put("messageid",
				String.valueOf(messageid == null ? 0 : messageid));
		JsonObject jsonObject = CustomerHttpClient.execute(map,
				"classBlogApp.action", context);

		ResultBlog result = new ResultBlog();
		// Starts as an empty vector, so callers get a non-null list even when the reply carries no
		// classblog array.
		result.blogs = new Vector<Blog>();
		result.isSuccess = GUtils.getIsSuccess(jsonObject);
		result.describe = GUtils.getString(jsonObject, "describe");
		result.status = GUtils.getString(jsonObject, "status");
		// Only the class list reads a top-level type field into the result.
		result.type = GUtils.getString(jsonObject, "type");
		// When this is null, the empty vector above is kept as result.blogs.
		JsonArray jsonArray = GUtils.getAsJsonArray(jsonObject, "classblog");

		Blog comment = null;
		if (jsonArray != null) {
			Vector<Blog> comments = new Vector<Blog>();

			// Each array element must be a JSON object, because getAsJsonObject throws otherwise
			// and nothing in this method catches it.
			for (int i = 0; i < jsonArray.size(); i++) {
				comment = new Blog();
				JsonObject obj = jsonArray.get(i).getAsJsonObject();

				comment.messageid = GUtils.getInt(obj, "messageid");
				comment.date = GUtils.getString(obj, "date");
				comment.icon = GUtils.getString(obj, "icon");
				comment.isdelete = GUtils.getString(obj, "isdelete");
				comment.userid = GUtils.getString(obj, "userid");

				// 图片的地址
				JsonArray array = GUtils.getAsJsonArray(obj, "images");
				if (array != null) {
					String[] images = new String[array.size()];
					// Keeps the URLs in server order. insertBlog later writes one images row per
					// entry, in the same order.
					for (int j = 0; j < array.size(); j++) {
						images[j] = array.get(j).getAsString();
					}
					comment.images = images;
				}
				// 缩略图的地址
				JsonArray arraytumb = GUtils.getAsJsonArray(obj, "miniature");
				if (arraytumb != null) {
					String[] images = new String[arraytumb.size()];
					for (int j = 0; j < arraytumb.size(); j++) {
						images[j] = arraytumb.get(j).getAsString();
					}
					comment.miniature = images;
				}

				comment.classname = GUtils.getString(obj, "classname");
				// The tel key is stored as phoneNumber. insertBlog does not persist this field, so
				// it lives only on the returned objects.
				comment.phoneNumber = GUtils.getString(obj, "tel");

				comment.name = GUtils.getString(obj, "name");
				comment.text = GUtils.getString(obj, "text");
				comment.praise = GUtils.getInt(obj, "praise", 0);
				comment.isCollection = GUtils.getInt(obj, "iscollection", 0);
				comment.commentsnumber = GUtils.getInt(obj, "commentsnumber", 0);
				comment.isprivateletter = GUtils.getInt(obj, "isprivateletter",
						0);

				// Maps praise to isPraise: 0 gives false and 1 gives true. Any other value leaves
				// isPraise as the new Blog had it.
				if (comment.praise == 0) {
					comment.isPraise = false;

				} else if (comment.praise == 1) {

					comment.isPraise = true;

				}

				comment.zan = GUtils.getInt(obj, "zan");
				comments.add(comment);
			}
			result.blogs = comments;
		}
		// 同步数据库
		if (result.isSuccess && result.blogs != null && result.blogs.size() > 0 &&!isFind) {
			/** 查询出比较多的记录，重新创建表,然后保存数据 */
			if (sizetype.ecode == QueryType.Big.ecode) {
				// Reached only for a successful, non-empty, unfiltered Big reply. Rows are
				// inserted only if reCreateTable reports success on this connection, while each
				// insertBlog call opens and closes its own.
				SQLiteDatabase db = helper.getWritableDatabase();
				boolean isok = helper.reCreateTable("blog", db);
				if (isok) {
					for (Blog blog : result.blogs) {
						Log.d(tag, String.valueOf(insertBlog(blog,
								BlogType.ClassBlog, userid)));
					}
				}
			} else if (sizetype.ecode == QueryType.Small.ecode) {
				// Small pages are merged into the cache without recreating the table, and only
				// when more than one blog came back. Example: a reply of 3 blogs is stored, but a
				// reply of 1 is returned without being stored.
				if (result.blogs.size() > 1) {
					for (Blog blog : result.blogs) {
						Log.d(tag, String.valueOf(insertBlog(blog,
								BlogType.ClassBlog, userid)));
					}
				}
			}
		}
		return result;
	}

	/**
	 * 美食博客列表接口，保存数据库
	 * 
	 * @param messageid
	 * @param sizetype
	 * @param userid
	 * @param imei
	 * @return
	 */
	public ResultBlog queryFoodBlogs(Integer messageid, QueryType sizetype,
			String userid, String imei) {
		// Same flow as queryClassBlog, but for foodApp.action and the food array. There are no
		// filter parameters, so every successful non-empty reply is eligible for syncing under
		// FoodBlog.
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("userid", userid);
		map.put("imei", imei);
		map.put("sizetype", String.valueOf(sizetype.ecode));
		map.put("messageid",
				String.valueOf(messageid == null ? 0 : messageid));
		JsonObject jsonObject = CustomerHttpClient.execute(map,
				"foodApp.action", context);
		ResultBlog result = new ResultBlog();
		result.blogs = new Vector<Blog>();
		result.isSuccess = GUtils.getIsSuccess(jsonObject);
		result.describe = GUtils.getString(jsonObject, "describe");
		result.status = GUtils.getString(jsonObject, "status");
		JsonArray jsonArray = GUtils.getAsJsonArray(jsonObject, "food");
		Blog comment = null;
		if (jsonArray != null) {
			Vector<Blog> comments = new Vector<Blog>();
			for (int i = 0; i < jsonArray.size(); i++) {
				comment = new Blog();
				JsonObject obj = jsonArray.get(i).getAsJsonObject();
				comment.messageid = GUtils.getInt(obj, "messageid");
				comment.date = GUtils.getString(obj, "date");
				comment.icon = GUtils.getString(obj, "icon");
				comment.isdelete = GUtils.getString(obj, "isdelete");

				// 图片的地址
				JsonArray array = GUtils.getAsJsonArray(obj, "images");
				if (array != null) {
					String[] images = new String[array.size()];
					for (int j = 0; j < array.size(); j++) {
						images[j] = array.get(j).getAsString();
					}
					comment.images = images;
				}
				// 缩略图的地址
				JsonArray arraytumb = GUtils.getAsJsonArray(obj, "miniature");
				if (arraytumb != null) {
					String[] images = new String[arraytumb.size()];
					for (int j = 0; j < arraytumb.size(); j++) {
						images[j] = arraytumb.get(j).getAsString();
					}
					comment.miniature = images;
				}

				// Unlike the class list, food entries read no userid or tel fields.
				comment.classname = GUtils.getString(obj, "classname");
				comment.name = GUtils.getString(obj, "name");
				comment.text = GUtils.getString(obj, "text");
				comment.praise = GUtils.getInt(obj, "praise", 0);
				comment.isCollection = GUtils.getInt(obj, "iscollection", 0);
				comment.commentsnumber = GUtils.getInt(obj, "commentsnumber", 0);
				comment.isprivateletter = GUtils.getInt(obj, "isprivateletter",
						0);

				if (comment.praise == 0) {
					comment.isPraise = false;

				} else if (comment.praise == 1) {

					comment.isPraise = true;

				}
				comment.zan = GUtils.getInt(obj, "zan");
				comments.add(comment);
			}
			result.blogs = comments;
		}
		// 同步数据库
		if (result.isSuccess && result.blogs != null && result.blogs.size()>0) {
			/** 查询出比较多的记录，重新创建表,然后保存数据 */
			if (sizetype.ecode == QueryType.Big.ecode) {
				// Big and Small follow the class-list rules: Big recreates the blog table before
				// inserting, and Small stores only replies with more than one entry.
				SQLiteDatabase db = helper.getWritableDatabase();				
				boolean isok = helper.reCreateTable("blog", db);	
				if (isok) {					
						for (Blog blog : result.blogs) {
							Log.d(tag, String.valueOf(insertBlog(blog,
									BlogType.FoodBlog, userid)));
						}					
				}
			} else if (sizetype.ecode == QueryType.Small.ecode) {
				if (result.blogs.size() > 1) {
					for (Blog blog : result.blogs) {
						Log.d(tag, String.valueOf(insertBlog(blog,
								BlogType.FoodBlog, userid)));
					}
				}
			}
		}
		return result;
	}

	/**
	 * Fetches school notices from interactionApp.action. Unlike the blog lists, result.blogs is
	 * assigned only when the reply has an interaction array. Every parsed notice is saved under
	 * SchoolNotice, whatever the sizetype, with no table recreate and no size check.
	 */
	public ResultBlog querySchoolNotices(Integer messageid,
			QueryType sizetype, String userid, String imei) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("userid", userid);
		map.put("imei", imei);
		map.put("sizetype", String.valueOf(sizetype.ecode));
		map.put("messageid",
				String.valueOf(messageid == null ? 0 : messageid));
		JsonObject jsonObject = CustomerHttpClient.execute(map,
				"interactionApp.action", context);
		ResultBlog result = new ResultBlog();
		result.isSuccess = GUtils.getIsSuccess(jsonObject);
		result.describe = GUtils.getString(jsonObject, "describe");
		result.status = GUtils.getString(jsonObject, "status");
		JsonArray jsonArray = GUtils.getAsJsonArray(jsonObject, "interaction");
		Blog comment = null;
		if (jsonArray != null) {
			Vector<Blog> comments = new Vector<Blog>();
			for (int i = 0; i < jsonArray.size(); i++) {
				comment = new Blog();
				JsonObject obj = jsonArray.get(i).getAsJsonObject();
				comment.messageid = GUtils.getInt(obj, "messageid");
				comment.date = GUtils.getString(obj, "date");
				comment.icon = GUtils.getString(obj, "icon");

				// 图片的地址
				JsonArray array = GUtils.getAsJsonArray(obj, "images");
				if (array != null) {
					String[] images = new String[array.size()];
					for (int j = 0; j < array.size(); j++) {
						images[j] = array.get(j).getAsString();
					}
					comment.images = images;
				}

				comment.classname = GUtils.getString(obj, "classname");
				comment.name = GUtils.getString(obj, "name");
				comment.text = GUtils.getString(obj, "text");

				comment.zan = GUtils.getInt(obj, "zan");
				comments.add(comment);
			}
			result.blogs = comments;
		}
		// 同步数据库

		if (result.isSuccess && result.blogs != null) {
			// Each notice goes through insertBlog, which first deletes any cached copy with the
			// same messageid and type, so fetching the same notice twice leaves one row.
			for (Blog blog : result.blogs) {
				Log.d(tag, String.valueOf(insertBlog(blog,
						BlogType.SchoolNotice, userid)));
			}
		}

		return result;
	}

	/**
	 * Fetches diary entries from queryGrowthDiaryApp.action and caches them under GrowthDiary,
	 * using the same Big and Small rules as the blog lists. result.blogs is left unassigned when
	 * no diary array arrives.
	 */
	public ResultBlog queryGrowthDiary(Integer messageid,
			QueryType sizetype, String userid, String imei) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("userid", userid);
		map.put("imei", imei);
		map.put("sizetype", String.valueOf(sizetype.ecode));
		map.put("messageid",
				String.valueOf(messageid == null ? 0 : messageid));
		JsonObject jsonObject = CustomerHttpClient.execute(map,
				"queryGrowthDiaryApp.action", context);
		ResultBlog result = new ResultBlog();
		result.isSuccess = GUtils.getIsSuccess(jsonObject);
		result.describe = GUtils.getString(jsonObject, "describe");
		result.status = GUtils.getString(jsonObject, "status");

		JsonArray jsonArray = GUtils.getAsJsonArray(jsonObject, "diary");
		Blog comment = null;
		if (jsonArray != null) {
			Vector<Blog> comments = new Vector<Blog>();
			for (int i = 0; i < jsonArray.size(); i++) {
				comment = new Blog();
				JsonObject obj = jsonArray.get(i).getAsJsonObject();
				comment.messageid = GUtils.getInt(obj, "messageid");
				comment.date = GUtils.getString(obj, "date");

				// 图片的地址，存为缩略图
				JsonArray array = GUtils.getAsJsonArray(obj, "images");
				if (array != null) {
					String[] images = new String[array.size()];
					for (int j = 0; j < array.size(); j++) {
						images[j] = array.get(j).getAsString();
					}
					comment.miniature = images;
				}

				// plays的地址，存为images
				JsonArray arrPlays = GUtils.getAsJsonArray(obj, "plays");
				if (arrPlays != null) {
					String[] playlays = new String[arrPlays.size()];
					for (int j = 0; j < arrPlays.size(); j++) {
						playlays[j] = arrPlays.get(j).getAsString();
					}
					comment.images = playlays;
				}

				comment.text = GUtils.getString(obj, "text");
				// insertBlog persists iscomment into the isComment column, and the local queries
				// read it back.
				comment.isComment = GUtils.getInt(obj, "iscomment");

				comments.add(comment);
			}
			result.blogs = comments;
		}
		// 同步数据库
		if (result.isSuccess && result.blogs != null && result.blogs.size()>0) {
			/** 查询出比较多的记录，重新创建表,然后保存数据 */
			if (sizetype.ecode == QueryType.Big.ecode) {
				// For a successful, non-empty Big reply, the blog table is recreated and then
				// every entry is inserted, provided reCreateTable reports success.
				SQLiteDatabase db = helper.getWritableDatabase();
				boolean isok = helper.reCreateTable("blog", db);
				if (isok) {
						for (Blog blog : result.blogs) {
							Log.d(tag, String.valueOf(insertBlog(blog,
									BlogType.GrowthDiary, userid)));
						}					
				}
			} else if (sizetype.ecode == QueryType.Small.ecode) {
				// Small replies of a single diary entry are returned but not cached.
				if (result.blogs.size() > 1) {
					for (Blog blog : result.blogs) {
						Log.d(tag, String.valueOf(insertBlog(blog,
								BlogType.GrowthDiary, userid)));
					}
				}
			}
		}
		return result;
	}

	/**
	 * Downloads the comments for one diary entry and stores each one in the comments table.
	 * messageid is sent as text and also parsed with Integer.valueOf for blog_id, so it must be a
	 * decimal integer, or the parse throws.
	 */
	public ResultComment queryGrowthDiaryComment(String messageid,
			String userid, String imei) {

		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("messageid", messageid);
		params.put("imei", imei);
		params.put("userid", userid);
		ResultComment result = new ResultComment();
		JsonObject jsonObject = CustomerHttpClient.execute(params,
				"commentGrowthDiaryApp.action", context);
		result.isSuccess = GUtils.getIsSuccess(jsonObject);
		result.describe = GUtils.getString(jsonObject, "describe");
		result.status = GUtils.getString(jsonObject, "status");

		if (jsonObject.has("comments")) {
			JsonArray jsonArray = jsonObject.getAsJsonArray("comments");
			BlogComment comment = null;
			Vector<BlogComment> comments = new Vector<BlogComment>();
			for (int i = 0; i < jsonArray.size(); i++) {
				comment = new BlogComment();
				JsonObject obj = jsonArray.get(i).getAsJsonObject();
				comment.date = GUtils.getString(obj, "date");
				comment.icon = GUtils.getString(obj, "icon");
				comment.commentid = GUtils.getInt(obj, "commentid");
				comment.name = GUtils.getString(obj, "name");
				comment.text = GUtils.getString(obj, "text");
				comment.blog_id = Integer.valueOf(messageid);
				// type and userid come from the call rather than the reply, so
				// queryCommentsByBlogID can find these rows by blog_id and the GrowthDiary type.
				comment.type = BlogType.GrowthDiary.ecode;
				comment.userid = userid;
				comments.add(comment);
			}
			result.comments = comments;
		}

		// Each comment is inserted in its own transaction. A failed insert only logs false, and
		// the loop carries on with the next comment.
		if (result.isSuccess && result.comments != null) {
			for (BlogComment comment : result.comments) {
				Log.d(tag, String.valueOf(insertComment(comment)));
			}
		}

		return result;
	}

	/**
	 * 发表一条班级博客，主要包含内容、图片数量等<br>
	 * 
	 * @param userid
	 *            用户ID
	 * @param imei
	 *            手机唯一码
	 * @param text
	 *            发表的内容
	 * @param imagessum
	 *            图片数量
	 * @param buserid
	 * @return
	 */
	public ResultBlog releaseClassBlog(String userid, String imei,
			String text, int imagessum, String buserid) {
		// Publishes the text of a class blog to publicNewBlogApp.action, with imagessum giving the
		// number of images. Of the calls shown, only this one sends system=android. Any classblog
		// entries in the reply are cached under ClassBlog.
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("userid", userid);
		map.put("imei", imei);
		map.put("text", text);
		map.put("buserid", buserid);
		map.put("system", "android");
		map.put("imagessum", String.valueOf(imagessum));
		JsonObject jsonObject = CustomerHttpClient.execute(map,
				"publicNewBlogApp.action", context);
		ResultBlog result = new ResultBlog();

		result.isSuccess = GUtils.getIsSuccess(jsonObject);
		result.describe = GUtils.getString(jsonObject, "describe");
		result.status = GUtils.getString(jsonObject, "status");
		JsonArray jsonArray = GUtils.getAsJsonArray(jsonObject, "classblog");
		Blog comment = null;
		if (jsonArray != null) {
			Vector<Blog> comments = new Vector<Blog>();
			for (int i = 0; i < jsonArray.size(); i++) {
				comment = new Blog();
				JsonObject obj = jsonArray.get(i).getAsJsonObject();
				comment.messageid = GUtils.getInt(obj, "messageid");
				comment.date = GUtils.getString(obj, "date");
				comment.icon = GUtils.getString(obj, "icon");
				// 图片的地址
				JsonArray array = GUtils.getAsJsonArray(obj, "images");
				if (array != null) {
					String[] images = new String[array.size()];
					for (int j = 0; j < array.size(); j++) {
						images[j] = array.get(j).getAsString();
					}
					comment.images = images;
				}
				comment.classname = GUtils.getString(obj, "classname");
				comment.name = GUtils.getString(obj, "name");
				comment.text = GUtils.getString(obj, "text");
				comment.zan = GUtils.getInt(obj, "zan");
				comments.add(comment);
			}
			result.blogs = comments;
		}
		// Caches every returned entry with no size check, so a single entry in the reply is still
		// stored.
		if (result.isSuccess && result.blogs != null) {
			for (Blog blog : result.blogs) {
				Log.d(tag, String.valueOf(insertBlog(blog, BlogType.ClassBlog,
						userid)));
			}
		}
		return result;
	}

	/**
	 * Same flow as releaseClassBlog, but against publicNewFoodApp.action: it reads the food array
	 * and caches under FoodBlog, and it sends no system parameter.
	 */
	public ResultBlog releaseFoodBlog(String userid, String imei,
			String text, int imagessum, String buserid) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("userid", userid);
		map.put("imei", imei);
		map.put("text", text);
		map.put("buserid", buserid);
		map.put("imagessum", String.valueOf(imagessum));
		JsonObject jsonObject = CustomerHttpClient.execute(map,
				"publicNewFoodApp.action", context);
		ResultBlog result = new ResultBlog();

		result.isSuccess = GUtils.getIsSuccess(jsonObject);
		result.describe = GUtils.getString(jsonObject, "describe");
		result.status = GUtils.getString(jsonObject, "status");
		JsonArray jsonArray = GUtils.getAsJsonArray(jsonObject, "food");
		Blog comment = null;
		if (jsonArray != null) {
			Vector<Blog> comments = new Vector<Blog>();
			for (int i = 0; i < jsonArray.size(); i++) {
				comment = new Blog();
				JsonObject obj = jsonArray.get(i).getAsJsonObject();
				comment.messageid = GUtils.getInt(obj, "messageid");
				comment.date = GUtils.getString(obj, "date");
				comment.icon = GUtils.getString(obj, "icon");
				// 图片的地址
				JsonArray array = GUtils.getAsJsonArray(obj, "images");
				if (array != null) {
					String[] images = new String[array.size()];
					for (int j = 0; j < array.size(); j++) {
						images[j] = array.get(j).getAsString();
					}
					comment.images = images;
				}
				comment.classname = GUtils.getString(obj, "classname");
				comment.name = GUtils.getString(obj, "name");
				comment.text = GUtils.getString(obj, "text");
				comment.zan = GUtils.getInt(obj, "zan");
				comments.add(comment);
			}
			result.blogs = comments;
		}
		if (result.isSuccess && result.blogs != null) {
			for (Blog blog : result.blogs) {
				Log.d(tag, String.valueOf(insertBlog(blog, BlogType.FoodBlog,
						userid)));
			}
		}
		return result;
	}

	/**
	 * Publishes a notice to publicInteractionApp.action and returns only the status fields;
	 * nothing is cached. The allparent argument is sent under the key allparents.
	 */
	public Result releaseSchoolNotice(String userid, String imei,
			String text, String buserid, String type,
			String allparent) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("userid", userid);
		map.put("imei", imei);
		map.put("text", text);
		map.put("buserid", buserid);
		map.put("type", type);
		map.put("allparents", allparent);
		JsonObject jsonObject = CustomerHttpClient.execute(map,
				"publicInteractionApp.action", context);
		Result result = new Result();
		result.isSuccess = GUtils.getIsSuccess(jsonObject);
		result.describe = GUtils.getString(jsonObject, "describe");
		result.status = GUtils.getString(jsonObject, "status");
		return result;
	}

	/**
	 * Publishes diary text to publishGrowthDiaryApp.action. On success, the messageid from the
	 * reply is wrapped in a single Blog in result.blogs, with no other field set, and nothing is
	 * cached locally.
	 */
	public ResultBlog releaseGrowthDiary(String userid, String imei,
			String text, int imagessum) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("userid", userid);
		map.put("imei", imei);
		map.put("text", text);
		map.put("imagessum", String.valueOf(imagessum));
		JsonObject jsonObject = CustomerHttpClient.execute(map,
				"publishGrowthDiaryApp.action", context);
		ResultBlog result = new ResultBlog();
		result.isSuccess = GUtils.getIsSuccess(jsonObject);
		result.describe = GUtils.getString(jsonObject, "describe");
		result.status = GUtils.getString(jsonObject, "status");

		if (result.isSuccess) {
			String messid = GUtils.getString(jsonObject, "messageid", "0");

			if (TextUtils.isEmpty(messid)) {
				messid = "0";
			}
			// A missing or empty messageid becomes "0", which gives messageid 0. A non-numeric
			// value makes parseInt throw, and this method does not catch it.
			Integer messageid = Integer.parseInt(messid);

			// result.blogs is assigned only on success, so after a failed publish it keeps the
			// ResultBlog default.
			result.blogs = new Vector<Blog>();
			Blog blog = new Blog();
			blog.messageid = messageid;
			result.blogs.add(blog);
		}
		return result;
	}

	/**
	 * 上传照片
	 * 
	 * @param userid
	 *            用户ID
	 * @param imei
	 *            唯一码
	 * @param messageid
	 *            要上传的messageID
	 * @param filePath
	 *            文件路径名称
	 * @param type
	 *            操作类型
	 * @param index
	 *            当前对象索引
	 * @return
	 */
	public Result uploadImage(String userid, String imei,
			Integer messageid, String filePath, UploadType type, int index) {
		// Sends one image file to uploadImageApp.action, together with its position index, the
		// UploadType code and the message it belongs to. A null messageid is sent as the text
		// "null", since String.valueOf(Object) gives that for null.
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("userid", userid);
		map.put("imei", imei);
		map.put("index", String.valueOf(index));
		map.put("type", String.valueOf(type.ecode));
		map.put("messageid", String.valueOf(messageid));
		JsonObject jsonObject = CustomerHttpClient.execute(map,
				"uploadImageApp.action", new File(filePath), context);
		Result result = new Result();
		result.isSuccess = GUtils.getIsSuccess(jsonObject);
		result.describe = GUtils.getString(jsonObject, "describe");
		result.status = GUtils.getString(jsonObject, "status");
		return result;
	}

	/**
	 * Uploads a media file to uploadResumeBrokenApp.action as a single block covering the whole
	 * file, together with its byte length and MD5 hash.
	 */
	public Result uploadVideoAndVoice(String userid, String imei,
			Integer messageid, String filePath, UploadType type, int index) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("userid", userid);
		map.put("imei", imei);
		map.put("index", String.valueOf(index));
		// Only ClassBlog and FoodBlog map to a type value, "1.1" and "1.2". Any other UploadType
		// sends no type parameter at all.
		if (type == UploadType.ClassBlog) {
			map.put("type", "1.1");
		} else if (type == UploadType.FoodBlog) {
			map.put("type", "1.2");
		}
		map.put("messageid", String.valueOf(messageid));
		// Takes the text after the last dot as the file type. Example: "/sdcard/rec/a.mp4" gives
		// "mp4". A path with no dot makes lastIndexOf return -1, so substring(0) sends the whole
		// path.
		map.put("filetype",
				filePath.substring(filePath.lastIndexOf(".") + 1));
		// 整个文件作为单个分块上传
		map.put("startpos", "0");
		map.put("blocks", "1");
		map.put("blockssum", "1");

		File file = new File(filePath);
		// File.length() is 0 for a file that does not exist, so the length is still sent in that
		// case.
		map.put("length", String.valueOf(file.length()));
		try {
			map.put("hashcode", MD5Util.getFileMD5String(file));
		} catch (IOException e) {
			// If hashing fails, an empty hashcode is sent and the upload still goes ahead.
			map.put("hashcode", "");
			e.printStackTrace();
		}
		JsonObject jsonObject = CustomerHttpClient.execute(map,
				"uploadResumeBrokenApp.action", file, context);
		Result result = new Result();
		result.isSuccess = GUtils.getIsSuccess(jsonObject);
		result.describe = GUtils.getString(jsonObject, "describe");
		result.status = GUtils.getString(jsonObject, "status");
		return result;
	}

	/**
	 * 插入一条blog记录到数据库
	 * 
	 * @param blog
	 * @return
	 */
	public boolean insertBlog(Blog blog, BlogType type, String userid) {
		// Replaces the cached copy of one blog inside a single transaction: it deletes the old
		// rows, inserts the blog row, then adds one images row per full-size URL and one
		// imagesmini row per thumbnail. It returns true only after every insert succeeds and the
		// transaction is marked successful.
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			// 手动设置开始事务
			db.beginTransaction();
			// 原始SQL方式删除数据
			db.execSQL("delete from  blog where messageid = ? and type= ? ;",
					new Object[] { blog.messageid, type.ecode });
			// Deleting the old rows first makes the insert work as an upsert keyed by messageid
			// and type. Re-syncing the same blog therefore does not duplicate its row or its image
			// lists.
			db.execSQL(
					"delete from  images  where messageid = ?  and type= ? ;",
					new Object[] { blog.messageid, type.ecode });
			// 原始SQL方式删除数据
			db.execSQL(
					"delete from  imagesmini  where messageid = ?  and type= ? ;",
					new Object[] { blog.messageid, type.ecode });

			// userid and type come from the arguments rather than the Blog, so the row is filed
			// under the caller's user and list type. isdelete is stored in the blogdel column.
			ContentValues values = new ContentValues();
			values.put("classname", blog.classname);
			values.put("date", blog.date);
			values.put("icon", blog.icon);
			values.put("messageid", blog.messageid);
			values.put("name", blog.name);
			values.put("text", blog.text);
			values.put("type", type.ecode);
			values.put("userid", userid);
			values.put("zan", blog.zan);

			values.put("praise", blog.praise);
			values.put("blogdel", blog.isdelete);
			values.put("isCollection", blog.isCollection);
			values.put("isComment", blog.isComment);

			// 构造ContentValues保存记录，insert到数据库
			if (db.insert("blog", null, values) >= 0) {
				// Image rows are written only after the blog row insert succeeded. insert returns
				// -1 on failure, so the check above treats any id of 0 or more as success.
				if (blog.images != null) {
					for (String url : blog.images) {
						values.clear();
						values = new ContentValues();
						values.put("messageid", blog.messageid);
						values.put("url", url);
						values.put("type", type.ecode);

						if (db.insert("images", null, values) == -1) {
							// Returning before setTransactionSuccessful makes endTransaction in
							// finally roll back everything, including the deletes, so the previous
							// cached copy survives.
							return false;
						}
					}
				}

				if (blog.miniature != null) {
					for (String url : blog.miniature) {
						values.clear();
						values = new ContentValues();
						values.put("messageid", blog.messageid);
						values.put("url", url);
						values.put("type", type.ecode);
						if (db.insert("imagesmini", null, values) == -1) {
							return false;
						}
					}
				}

				// 设置事务处理成功，不设置会自动回滚不提交
				db.setTransactionSuccessful();
				// Returning here still runs finally, where endTransaction commits because the
				// transaction was marked successful.
				return true;
			}
		} catch (Exception e) {
			Log.e(tag, EUtils.printStackTrace(e));
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		// Reached when the blog row insert returns -1 or an exception was logged; in both cases
		// the transaction was rolled back.
		return false;
	}

	/**
	 * Loads one cached blog by messageid and type, and reads its image and thumbnail URLs over the
	 * same connection. It always returns a Blog: when no row matches, the object is new and
	 * unfilled rather than null. userid is not part of the filter.
	 */
	public Blog queryBlogByMessageid(Integer messageid, BlogType type) {
		SqlBuilder sqlBuilder = SqlBuilder.createQuery("blog");
		sqlBuilder.addWhere("messageid", String.valueOf(messageid));
		sqlBuilder.addWhere("type", type.ecode);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		Blog blog = new Blog();
		try {
			db = helper.getReadableDatabase();
			cursor = db.rawQuery(sqlBuilder.getSql(), sqlBuilder.getParams());

			if (cursor != null && cursor.moveToNext()) {
				blog.classname = cursor.getString(cursor
						.getColumnIndex("classname"));
				blog.date = cursor.getString(cursor.getColumnIndex("date"));
				blog.icon = cursor.getString(cursor.getColumnIndex("icon"));
				blog.messageid = cursor.getInt(cursor
						.getColumnIndex("messageid"));
				blog.name = cursor.getString(cursor.getColumnIndex("name"));
				blog.text = cursor.getString(cursor.getColumnIndex("text"));
				// Of the local readers, only this single-row lookup reads back the type column.
				blog.type = cursor.getString(cursor.getColumnIndex("type"));
				blog.zan = cursor.getInt(cursor.getColumnIndex("zan"));
				blog.praise = cursor.getInt(cursor.getColumnIndex("praise"));
				blog.isdelete = cursor.getString(cursor
						.getColumnIndex("blogdel"));
				blog.isCollection = cursor.getInt(cursor
						.getColumnIndex("isCollection"));
				blog.isComment = cursor.getInt(cursor
						.getColumnIndex("isComment"));

				if (blog.praise == 0) {
					blog.isPraise = false;

				} else if (blog.praise == 1) {

					blog.isPraise = true;

				}
				// The open db is passed to the private helpers, which leave it open, and the
				// finally block below closes it after both calls.
				blog.images = queryImagesByBlog(db, blog.messageid, type);
				blog.miniature = queryImagesThumbByBlog(db, blog.messageid, type);
			}
		} catch (Exception e) {
			Log.e(tag, EUtils.printStackTrace(e));
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return blog;
	}

	/**
	 * 查询本地保存的blog列表
	 * 
	 * @param userId
	 *            用户id
	 * @param blogType
	 *            blog的类型
	 * @param messageid
	 *            只查询ID小于此值的记录，为null时不限制
	 * @param isLimit
	 *            是否只取前10条
	 * @return
	 */
	public Vector<Blog> queryBlogs(String userId, BlogType blogType,
			Integer messageid, boolean isLimit) {
		// Reads cached blogs for one user and type, newest messageid first. A non-null messageid
		// pages backwards, returning only ids below it. Example: with cached ids 1 to 30,
		// messageid 21 and isLimit true, the rows returned are 20 down to 11.
		SqlBuilder sqlBuilder = SqlBuilder.createQuery("blog");
		sqlBuilder.addWhere("type", blogType.ecode);
		sqlBuilder.addWhere("userid", userId);
		if (messageid != null) {
			sqlBuilder.addWhere("messageid", String.valueOf(messageid), "<");
		}
		sqlBuilder.addOrderBy("messageid", SqlBuilder.Order.desc);

		SQLiteDatabase db = null;

		Cursor cursor = null;
		Blog blog = null;
		Vector<Blog> blogs = new Vector<Blog>();

		try {
			db = helper.getReadableDatabase();
			// The limit text is appended to the end of the built SQL. "limit 0,10" skips no rows
			// and returns at most ten.
			String limit = "";
			if (isLimit) {
				limit = " limit 0,10 ";
			}
			cursor = db.rawQuery(sqlBuilder.getSql() + limit,
					sqlBuilder.getParams());

			if (cursor != null) {
				while (cursor.moveToNext()) {
					blog = new Blog();
					blog.classname = cursor.getString(cursor
							.getColumnIndex("classname"));
					blog.date = cursor.getString(cursor.getColumnIndex("date"));
					blog.icon = cursor.getString(cursor.getColumnIndex("icon"));
					blog.messageid = cursor.getInt(cursor
							.getColumnIndex("messageid"));
					blog.name = cursor.getString(cursor.getColumnIndex("name"));
					blog.text = cursor.getString(cursor.getColumnIndex("text"));
					blog.zan = cursor.getInt(cursor.getColumnIndex("zan"));
					blog.praise = cursor
							.getInt(cursor.getColumnIndex("praise"));
					blog.isdelete = cursor.getString(cursor
							.getColumnIndex("blogdel"));
					blog.isCollection = cursor.getInt(cursor
							.getColumnIndex("isCollection"));
					blog.isComment = cursor.getInt(cursor
							.getColumnIndex("isComment"));
					if (blog.praise == 0) {
						blog.isPraise = false;

					} else if (blog.praise == 1) {

						blog.isPraise = true;

					}
					// Each row runs two more queries on the same open connection, so a full page
					// of ten costs twenty-one queries in total.
					blog.images = queryImagesByBlog(db, blog.messageid,
							blogType);
					blog.miniature = queryImagesThumbByBlog(db, blog.messageid,
							blogType);
					blogs.add(blog);
				}
			}
		} catch (Exception e) {
			Log.e(tag, EUtils.printStackTrace(e));
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return blogs;
	}

	/**
	 * 返回缩略图Url
	 * 
	 * @param messageid
	 *            信息ID
	 * @param blogType
	 *            博客的类型
	 * @return
	 */
	public String[] queryImagesThumbByBlog(Integer messageid, BlogType blogType) {
		// Returns the thumbnail URLs stored in imagesmini for one blog, opening and closing its
		// own connection. It returns an empty array, never null, when there are no rows or the
		// query fails.
		SqlBuilder sqlBuilder = SqlBuilder.createQuery("imagesmini", "url");
		sqlBuilder.addWhere("messageid", String.valueOf(messageid));
		sqlBuilder.addWhere("type", blogType.ecode);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		Vector<String> images = new Vector<String>();

		try {
			db = helper.getReadableDatabase();

			cursor = db.rawQuery(sqlBuilder.getSql(), sqlBuilder.getParams());

			if (cursor != null) {
				while (cursor.moveToNext()) {
					String url = cursor.getString(cursor.getColumnIndex("url"));
					images.add(url);
				}
			}
		} catch (Exception e) {
			Log.e(tag, EUtils.printStackTrace(e));
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return images.toArray(new String[images.size()]);
	}

	/**
	 * 由于在循环表中调用，为了检索效率，将db传递进来
	 * 
	 * @param db
	 * @param messageid
	 *            信息ID
	 * @param blog
	 *            博客的类型
	 * @return
	 */
	private String[] queryImagesThumbByBlog(SQLiteDatabase db,
			Integer messageid, BlogType blog) {

		// Expects an open connection and closes only its own cursor, leaving db for the caller to
		// close.
		SqlBuilder sqlBuilder = SqlBuilder.createQuery("imagesmini", "url");
		sqlBuilder.addWhere("messageid", String.valueOf(messageid));
		sqlBuilder.addWhere("type", blog.ecode);
		Cursor cursor = null;
		Vector<String> images = new Vector<String>();

		try {
			cursor = db.rawQuery(sqlBuilder.getSql(), sqlBuilder.getParams());

			if (cursor != null) {
				while (cursor.moveToNext()) {
					String url = cursor.getString(cursor.getColumnIndex("url"));
					images.add(url);
				}
			}
		} catch (Exception e) {
			Log.e(tag, EUtils.printStackTrace(e));
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return images.toArray(new String[images.size()]);
	}

	/**
	 * 获取blog的图片
	 * 
	 * @param messageid
	 * @return
	 */
	public String[] queryImagesByBlog(Integer messageid, BlogType blogType) {
		// Same lookup as the public thumbnail method, but against the images table, which holds
		// the full-size URLs.
		SqlBuilder sqlBuilder = SqlBuilder.createQuery("images", "url");
		sqlBuilder.addWhere("messageid", String.valueOf(messageid));
		sqlBuilder.addWhere("type", blogType.ecode);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		Vector<String> images = new Vector<String>();

		try {
			db = helper.getReadableDatabase();
			cursor = db.rawQuery(sqlBuilder.getSql(), sqlBuilder.getParams());

			if (cursor != null) {
				while (cursor.moveToNext()) {
					String url = cursor.getString(cursor.getColumnIndex("url"));
					images.add(url);
				}
			}
		} catch (Exception e) {
			Log.e(tag, EUtils.printStackTrace(e));
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return images.toArray(new String[images.size()]);
	}

	/**
	 * 由于循环调用，检索速度比较慢，所以将db传递进来
	 * 
	 * @param messageid
	 * @return
	 */
	private String[] queryImagesByBlog(SQLiteDatabase db, Integer messageid,
			BlogType blog) {

		// Uses the caller's connection and closes only its cursor, so it can run once per row
		// inside queryBlogs and queryBlogByMessageid.
		SqlBuilder sqlBuilder = SqlBuilder.createQuery("images", "url");
		sqlBuilder.addWhere("messageid", String.valueOf(messageid));
		sqlBuilder.addWhere("type", blog.ecode);
		Cursor cursor = null;
		Vector<String> images = new Vector<String>();

		try {
			cursor = db.rawQuery(sqlBuilder.getSql(), sqlBuilder.getParams());

			if (cursor != null) {
				while (cursor.moveToNext()) {
					String url = cursor.getString(cursor.getColumnIndex("url"));
					images.add(url);
				}
			}
		} catch (Exception e) {
			Log.e(tag, EUtils.printStackTrace(e));
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return images.toArray(new String[images.size()]);
	}

	/**
	 * Appends one comment row in its own transaction. Unlike insertBlog, it has no delete step. It
	 * returns false when the insert returns a negative id or throws, and in both cases
	 * endTransaction rolls the insert back.
	 */
	public boolean insertComment(BlogComment comment) {

		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			db.beginTransaction(); // 手动设置开始事务

			ContentValues values = new ContentValues();

			values.put("blog_id", comment.blog_id);
			values.put("comment_date", comment.date);
			values.put("commentid", comment.commentid);
			values.put("content", comment.text);
			values.put("user_icon", comment.icon);
			values.put("user_name", comment.name);
			values.put("userid", comment.userid);
			values.put("type", comment.type);
			// 构造ContentValues保存记录，insert到数据库
			if (db.insert("comments", null, values) < 0) {

				// Returning here skips setTransactionSuccessful, so endTransaction in the finally
				// block rolls the insert back.
				return false;
			}

			db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交

		} catch (Exception e) {
			Log.e(tag, EUtils.printStackTrace(e));
			return false;
		} finally {
			if (db != null) {
				db.endTransaction(); // 处理完成
				db.close();
			}
		}
		return true;
	}

	/**
	 * 根据BlogID检索出对应的blog的评论
	 * 
	 * @param messageid
	 * @param blogType
	 * @return
	 */
	public Vector<BlogComment> queryCommentsByBlogID(Integer messageid,
			BlogType blogType) {
		// Reads the cached comments for one blog and type, highest commentid first. blog_id and
		// type on each returned comment come from the arguments, and userid is not read back.
		SqlBuilder sqlBuilder = SqlBuilder.createQuery("comments");
		sqlBuilder.addWhere("blog_id", String.valueOf(messageid));
		sqlBuilder.addWhere("type", blogType.ecode);
		sqlBuilder.addOrderBy("commentid", SqlBuilder.Order.desc);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		BlogComment comment = null;
		Vector<BlogComment> cms = new Vector<BlogComment>();
		try {

			db = helper.getReadableDatabase();
			cursor = db.rawQuery(sqlBuilder.getSql(), sqlBuilder.getParams());
			if (cursor != null) {
				while (cursor.moveToNext()) {
					comment = new BlogComment();
					comment.commentid = cursor.getInt(cursor
							.getColumnIndex("commentid"));
					comment.date = cursor.getString(cursor
							.getColumnIndex("comment_date"));
					comment.icon = cursor.getString(cursor
							.getColumnIndex("user_icon"));
					comment.name = cursor.getString(cursor
							.getColumnIndex("user_name"));
					comment.text = cursor.getString(cursor
							.getColumnIndex("content"));
					comment.blog_id = messageid;
					comment.type = blogType.ecode;
					cms.add(comment);
				}
			}
		} catch (Exception e) {
			Log.e(tag, EUtils.printStackTrace(e));
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return cms;
	}

	/**
	 * 收藏blog
	 * 
	 * @param userid
	 * @param imei
	 * @param messageid
	 * @param uploadType
	 * @return
	 */
	public Result collectionBlog(String userid, String imei,
			Integer messageid, UploadType uploadType) {
		// Sends a collect request for one message to collectionApp.action, using the UploadType
		// code as type. The cached isCollection column is not changed here.
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("userid", userid);
		map.put("imei", imei);
		map.put("type", String.valueOf(uploadType.ecode));
		map.put("messageid", String.valueOf(messageid));
		JsonObject jsonObject = CustomerHttpClient.execute(map,
				"collectionApp.action", context);
		Result result = new Result();
		result.isSuccess = GUtils.getIsSuccess(jsonObject);
		result.describe = GUtils.getString(jsonObject, "describe");
		result.status = GUtils.getString(jsonObject, "status");
		return result;
	}

	/**
	 * 删除成长日记，成功后同时删除本地记录和评论
	 * 
	 * @param messageid
	 * @param userid
	 * @param imei
	 * @return
	 */
	public Result deleteGrowthDiaryById(Integer messageid, String userid,
			String imei) {
		// Asks the server to delete a diary entry, and only after it reports success removes the
		// cached blog row and its comments for that messageid under GrowthDiary. A local failure
		// is logged, but the returned result reflects only the server reply.
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("userid", userid);
		map.put("imei", imei);
		map.put("messageid", String.valueOf(messageid));
		JsonObject jsonObject = CustomerHttpClient.execute(map,
				"deleteGrowthDiaryApp.action", context);
		Result result = new Result();
		result.isSuccess = GUtils.getIsSuccess(jsonObject);
		result.describe = GUtils.getString(jsonObject, "describe");
		result.status = GUtils.getString(jsonObject, "status");

		if (result.isSuccess) {
			SQLiteDatabase db = null;
			try {
				db = helper.getWritableDatabase();
				db.beginTransaction(); // 手动设置开始事务
				// 原始SQL方式删除数据
				db.execSQL(
						"delete from  blog where messageid = ? and type= ?"
								+ " ;",
						new Object[] { messageid, BlogType.GrowthDiary.ecode });
				// Comments are stored with blog_id set to the diary's messageid, so this deletes
				// exactly the comments queryGrowthDiaryComment saved for it.
				db.execSQL(
						"delete  from comments where blog_id = ? and type= ?"
								+ " ; ",
						new Object[] { messageid, BlogType.GrowthDiary.ecode });
				db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
			} catch (Exception e) {
				Log.e(tag, EUtils.printStackTrace(e));
			} finally {
				if (db != null) {
					// endTransaction runs only when a transaction is open, so a failure before
					// beginTransaction does not raise a second error in finally.
					if (db.inTransaction()) {
						db.endTransaction(); // 处理完成
					}
					db.close();
				}
			}
		}
		return result;
	}

	/**
	 * Asks exportGrowthDiaryApp.action to export one diary entry to the given email address, and
	 * returns the server's status fields; nothing local changes.
	 */
	public Result exportGrowthDiary(Integer messageid, String userid,
			String imei, String email) {

		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("userid", userid);
		map.put("imei", imei);
		map.put("email", email);
		map.put("messageid", String.valueOf(messageid));
		JsonObject jsonObject = CustomerHttpClient.execute(map,
				"exportGrowthDiaryApp.action", context);
		Result result = new Result();
		result.isSuccess = GUtils.getIsSuccess(jsonObject);
		result.describe = GUtils.getString(jsonObject, "describe");
		result.status = GUtils.getString(jsonObject, "status");
		return result;
	}

	/**
	 * Sends a server-side delete for one message through deleteBlogDietApp.action, passing type
	 * and messageid as text. No cached rows are removed here.
	 */
	public Result delete(String userid, String imei, String type,
			String messageid) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("userid", userid);
		map.put("imei", imei);
		map.put("type", type);
		map.put("messageid", messageid);
		JsonObject jsonObject = CustomerHttpClient.execute(map,
				"deleteBlogDietApp.action", context);
		Result results = new Result();
		results.isSuccess = GUtils.getIsSuccess(jsonObject);
		results.describe = GUtils.getString(jsonObject, "describe");
		results.status = GUtils.getString(jsonObject, "status");
		results.content = GUtils.getString(jsonObject, "status");
		return results;
	}

}
