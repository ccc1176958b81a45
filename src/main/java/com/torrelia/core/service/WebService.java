/*
 * Runs one HTTP request off the main thread and passes the reply to a caller-supplied CallBack, or
 * answers from a local database cache instead. startTask checks connectivity, then either replays
 * a cached reply or launches NetTask. NetTask's onPostExecute stops any pull-to-refresh animation,
 * hides the loading dialog and routes the reply to success or failure. The cache key is the full
 * request URL built by the private getParams, which reads the static properties instance set by
 * the static getParams.
 */
package com.torrelia.core.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.torrelia.core.activity.Base;
import com.torrelia.core.activity.BaseActivity;
import com.torrelia.core.entity.DbCacheEntity;
import com.torrelia.core.entity.NetRequest;
import com.torrelia.core.type.RoleType;
import com.torrelia.core.utils.CustomerHttpClient;
import com.torrelia.core.utils.GUtils;
import com.torrelia.core.utils.PreferenceUtil;
import com.torrelia.core.utils.PropertiesUtil;
import com.torrelia.core.utils.Utils;
import com.torrelia.core.view.PullToRefreshView;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class WebService {

	public Context context ;
	public Base base;
	public CallBack callBack;
	public NetRequest request;
	private NetTask task;
	protected PreferenceUtil pre = null;
	protected static PropertiesUtil pro = null;
	private DbCacheService sevice;
	private PullToRefreshView pullToRefreshView;
	
	/**
	 * Text for the loading dialog; onPreExecute reads it, so a new message must be set before
	 * startTask to take effect.
	 */
	public String DialogMessage = "正在加载数据！";
	

	public PullToRefreshView getPullToRefreshView() {
		return pullToRefreshView;
	}

	public void setPullToRefreshView(PullToRefreshView pullToRefreshView) {
		this.pullToRefreshView = pullToRefreshView;
	}

	public String getDialogMessage() {
		return DialogMessage;
	}

	public void setDialogMessage(String dialogMessage) {
		DialogMessage = dialogMessage;
	}

	public boolean isDBcache() {
		return DBcache;
	}

	public void setDBcache(boolean dBcache) {
		DBcache = dBcache;
	}

	/**
	 * When true, startTask tries the cache first and a successful network reply is stored.
	 */
	public boolean DBcache = false;

	public WebService(Activity context, NetRequest request, CallBack callBack) {
		this.context = context;
		this.callBack = callBack;
		this.pre = PreferenceUtil.getInstance(context);
		this.base = new Base(context);
		this.sevice = new DbCacheService(context);
		this.request = request;
	}

	/**
	 * On a cache hit or a successful reply both success methods are called, with the Gson and
	 * org.json forms of the same data; failure receives the server's describe text.
	 */
	public interface CallBack {
		public void success(JsonObject result);
		public void failure(String error);
		public void success2(JSONObject json);
	}
	
	/**
	 * Only the NetTask from the latest startTask can be cancelled, since each start replaces the
	 * field.
	 */
	public void cancleTask(){
		if(task!=null&&!task.isCancelled()){
	    	task.cancel(true);
	    }
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void startTask() {
		// With no network nothing starts and no callback fires; the user only sees a toast.
		if(!Utils.isNetworkConnected(context)){
			base.toast("暂无网络，请检查网络是否正常！");
		}else{
			task = new NetTask();
			 if (DBcache) {
				  JsonObject json=getJsonObjectFromDatabase();
				  JSONObject jsonObj=getJSONObjectFromDatabase();
				  // A cache hit needs both parsed forms; if either read is empty or fails to
				  // parse, the request goes to the network.
				  if (json != null&&jsonObj!=null) {
						if (pullToRefreshView!=null) {
							pullToRefreshView.onHeaderRefreshComplete();
							pullToRefreshView.onFooterRefreshComplete();
						}
						callBack.success(json);
						callBack.success2(jsonObj);
					} else {
						// The thread-pool executor lets several requests run in parallel instead
						// of queueing on AsyncTask's serial executor.
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,request);
					}
				} else {
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,request);
				}
		}
	}

	public class NetTask extends AsyncTask<NetRequest, Void, JsonObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Uses the same flag as onPostExecute so a dialog shown here is hidden there.
			if (request.isShowDialog) {
				base.showLoadingDialog(DialogMessage);
			}
		}

		@Override
		protected JsonObject doInBackground(NetRequest... params) {
			NetRequest request = params[0];
			JsonObject json = CustomerHttpClient.execute(request.map,request.url, context);
			return json;
		}

		@Override
		protected void onPostExecute(JsonObject result) {
			super.onPostExecute(result);			
			if(pullToRefreshView!=null){
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
			}
			if (request.isShowDialog) {
				base.hideLoadingDialog();
			}
			com.torrelia.core.result.Result reuslt = new com.torrelia.core.result.Result();
			reuslt.isSuccess = GUtils.getIsSuccess(result);
			reuslt.status = GUtils.getString(result, "status");
			reuslt.describe = GUtils.getString(result, "describe");
			// Success needs both GUtils.getIsSuccess and a status of "1"; anything else goes to
			// failure with the describe text.
			if (reuslt.isSuccess&&reuslt.status.equals("1")) {
			  try {
				// If the reply cannot be re-parsed as org.json, no callback runs and nothing is
				// cached.
				JSONObject json=new JSONObject(result.toString());
				callBack.success2(json);
				callBack.success(result);
				// The cache is written only after both callbacks return, under the same key the
				// lookup builds.
				if (DBcache) {
					insertData(result);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			} else {
				callBack.failure(reuslt.describe);
			}
		}
	}

	
	/**
	 * Builds the common userid, imei and roletype parameters, roletype coming from the rolecode
	 * property; it also assigns the static pro that the instance getParams reads.
	 */
	public static LinkedHashMap<String,String> getParams(BaseActivity activity){
		 String userid=activity.getPre().getUser().getUserid();
		 String imei= activity.getPre().getPhoneImei();
		 LinkedHashMap<String,String> map=new LinkedHashMap<String, String>();
		 map.put("userid", userid);
		 map.put("imei", imei);
		 pro=PropertiesUtil.getInstance(activity);
		 String role=pro.getProperty("rolecode");
		 map.put("roletype", role);
		 return  map;
	}
	
	/**
	 * 缓存数据
	 * 
	 * @param result
	 */
	private void insertData(JsonObject result) {
		DbCacheEntity entity = new DbCacheEntity();
		// Same URL with the same parameters in the same order maps to the same cache entry.
		entity.params  = getParams(request.getMap(), request.getUrl());
		entity.json = result.toString();
		sevice.insert(entity);
	}
	
	/**
	 * 读取数据
	 * 
	 * @return
	 */
	private JsonObject getJsonObjectFromDatabase() {
		DbCacheEntity entity = new DbCacheEntity();
		entity.params  = getParams(request.getMap(), request.getUrl());
		String src  = sevice.select(entity,true);
		// An empty or whitespace-only stored string counts as a miss and yields null.
		if (!TextUtils.isEmpty(src.trim())) {
			return GUtils.fromJson(src.trim(), JsonObject.class);
		}
		return null;
	}
	
	
	/**
	 * 读取数据
	 * 
	 * @return
	 */
	private JSONObject getJSONObjectFromDatabase() {
		DbCacheEntity entity = new DbCacheEntity();
		entity.params  = getParams(request.getMap(), request.getUrl());
		String src  = sevice.select(entity,false);
		 JSONObject json=null;
		if (!TextUtils.isEmpty(src.trim())) {
			try {
				json=new JSONObject(src.trim());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;
	}
	
	/**
	 * Returns "" when the map is null or lacks the key.
	 */
	private String getFiled(String filed) {
		LinkedHashMap<String, String> map = request.getMap();
		String str = "";
		if (map != null && map.containsKey(filed)) {
			str = map.get(filed);
		}
		return str;
	}
	

	/**
	 * Builds the cache key as server/url?k=v&... and adds output, businessid and possibly roletype
	 * to the caller's map itself, so those entries stay in the request.
	 */
	private String getParams(LinkedHashMap<String, String> map, String url) {
		StringBuffer address = new StringBuffer();
		address.append(pre.getServerIP());
		address.append("/");
		address.append(url);
		address.append("?");
		if (map != null) {
		   //默认参数
		   map.put("output", "json");
		   map.put("businessid", pre.getUser().getBusinessid());
		   // roletype is overwritten only when the role code matches teacher, patriarch or dean;
		   // otherwise any existing value stays, and a key already in the LinkedHashMap keeps its
		   // position.
		   if (pro.getRolecode().equals(RoleType.TEACHER.ecode)) {
			   map.put("roletype", RoleType.TEACHER.ecode);
		   }else if (pro.getRolecode().equals(RoleType.PATRIARCH.ecode)) {
			   map.put("roletype", RoleType.PATRIARCH.ecode);
		  }else if (pro.getRolecode().equals(RoleType.DEAN.ecode)) {
			   map.put("roletype", RoleType.DEAN.ecode);
		   }
		  Set<Entry<String, String>> set = map.entrySet();
		  for (Iterator<Map.Entry<String, String>> it = set.iterator(); it.hasNext();) {
			Map.Entry<String, String> entry = it.next();
          address.append(entry.getKey());
          address.append("=");
          address.append(entry.getValue());
          address.append("&");
          }
		}
		// Drops the last character: the trailing "&" after the final pair, or the "?" when the map
		// is null. For example server S, url a, map {userid=7}, businessid B and teacher code T
		// give S/a?userid=7&output=json&businessid=B&roletype=T.
		return address.toString().substring(0, address.toString().length() - 1);
	}

}
