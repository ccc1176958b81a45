/*
 * Sends form-encoded and multipart POST requests to the app's server over one shared pooled
 * client, and turns each reply into a Gson JsonObject that always carries an isSuccess flag. Each
 * public entry point adds the output, businessid and roletype fields to the caller's map, logs the
 * request through getNetAddress, then calls a private worker that builds and sends the request.
 * Network failures shut down the shared client and null it, so the next getHttpClient call builds
 * a fresh one. Request and reply text gathers in two static buffers, which the plain execute sends
 * as app-local broadcasts after a successful reply.
 */
package com.torrelia.core.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.torrelia.core.application.MyApplication;
import com.torrelia.core.entity.CustomMultipartEntity;
import com.torrelia.core.type.RoleType;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * Only static members are used; the private constructor keeps the class from being created.
 */
public class CustomerHttpClient {
	private static final String TAG = "CustomerHttpClient";
	private static final String CHARSET = "UTF-8";
	/**
	 * Lazily built by getHttpClient and set back to null after connection failures, so callers
	 * must always fetch it through getHttpClient instead of caching it.
	 */
	private static HttpClient customerHttpClient;
	/**
	 * Upper bound of the attempt loops; with the value 1 each loop body runs exactly once.
	 */
	private final static int again_number = 1;
	private final static String JSON = "json";
	private final static String URl = "url";
	// 记录环境中的网络请求参数和结果，以供app取出作为bug定位信息
	private static StringBuffer buf_request = new StringBuffer();
	/**
	 * Both buffers grow across calls and are only replaced after a successful execute(params, url,
	 * context); upload calls append to buf_result through getNetAddress, but that text is
	 * broadcast and cleared only by the next successful plain execute.
	 */
	private static StringBuffer buf_result = new StringBuffer();
	/**
	 * Set by the two execute overloads and read by sendBugMessage; excute does not set it, so it
	 * keeps whatever an earlier call left.
	 */
	private static Context context;

	private CustomerHttpClient() {

	}

	/**
	 * Synchronized so two threads racing on the first call build only one client; the pool,
	 * connect and read timeouts are all 30000 ms.
	 */
	public synchronized static HttpClient getHttpClient() {
		if (null == customerHttpClient) {
			HttpParams params = new BasicHttpParams();
			// 设置一些基本参数
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, CHARSET);
			// With expect-continue on, the client sends the request headers first and waits for
			// the server's reply before streaming the body.
			HttpProtocolParams.setUseExpectContinue(params, true);
			HttpProtocolParams
					.setUserAgent(
							params,
							"Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) "
									+ "AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");
			// 超时设置
			/* 从连接池中取连接的超时时间 */
			ConnManagerParams.setTimeout(params, 30000);
			/* 连接超时 */
			HttpConnectionParams.setConnectionTimeout(params, 30000);
			/* 请求超时 */
			HttpConnectionParams.setSoTimeout(params, 30000);

			// 设置我们的HttpClient支持HTTP和HTTPS两种模式
			SchemeRegistry schReg = new SchemeRegistry();
			// Plain HTTP on port 80 and TLS on port 443 are registered, so URLs in getServerIP may
			// use either scheme.
			schReg.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schReg.register(new Scheme("https", SSLSocketFactory
					.getSocketFactory(), 443));

			// 使用线程安全的连接管理来创建HttpClient
			ThreadSafeClientConnManager conMgr = new ThreadSafeClientConnManager(
					params, schReg);
			// ThreadSafeClientConnManager lets several threads share this single client, each
			// getting its own pooled connection.
			customerHttpClient = new DefaultHttpClient(conMgr, params);
		}
		return customerHttpClient;
	}

	/**
	 * 执行HttpPost请求
	 * 
	 * @param url
	 * @param params
	 * @return
	 */
	public static JsonObject execute(LinkedHashMap<String, String> params,
			String url, Context contxt) {
		// Stored for sendBugMessage, which needs a Context to broadcast the log buffers.
		context = contxt;
		MyApplication application = MyApplication.getInstance();
		// 记录用户在网络请求中的环境
		params.put("output", JSON);
		// The caller's map is changed in place, so these added keys stay in it after the call
		// returns.
		if (!TextUtils.isEmpty(application.getBusinessid()))
			params.put("businessid", application.getBusinessid());
		PreferenceUtil.getInstance(application);
		PropertiesUtil pro = PropertiesUtil.getInstance(application);

		// Only the three known role codes are copied into roletype; an empty or unknown code
		// leaves the map without a roletype entry.
		String code = pro.getRolecode();
		if (!TextUtils.isEmpty(code)) {
			if (code.equals(RoleType.PATRIARCH.ecode)) {
				params.put("roletype", RoleType.PATRIARCH.ecode);
			} else if (code.equals(RoleType.DEAN.ecode)) {
				params.put("roletype", RoleType.DEAN.ecode);
			} else if (code.equals(RoleType.TEACHER.ecode)) {
				params.put("roletype", RoleType.TEACHER.ecode);
			}
		}
		// Runs before the request is sent, so buf_result holds the request details even when the
		// call fails.
		getNetAddress(params, url, application, "");

		JsonObject json_result = null;
		// The attempt loop stops on the first success or after again_number tries; the final
		// result, failed or not, is returned.
		for (int i = 1; i <= again_number; i++) {
			json_result = execute_core(params, application.getServerIP() + "/"
					+ url);

			// execute_core sets isSuccess on every path, so reading it here after the null check
			// cannot find the key missing.
			if (null != json_result
					&& json_result.get("isSuccess").getAsBoolean()) {
				L.i(JSON, "<<-------------" + url + "-------" + JSON
						+ ":start------------->>");
				buf_request.append("<<----" + url + "---" + JSON + ":start---->>");
				buf_request.append("\n");
				L.i(JSON,
						JsonFormat.formatJson(json_result.toString(),
								"      "));
				buf_request.append(JsonFormat.formatJson(
						json_result.toString(), "   "));
				buf_request.append("\n");
				L.i(JSON, "<<---------------------------" + JSON
						+ ":end--------------->>");
				buf_request.append("<<----" + JSON + ":end---->>");
				buf_request.append("\n");
				L.i(JSON,
						"                                                      ");
				buf_request.append("\n");
				L.i(JSON,
						"                                                      ");
				buf_request.append("\n");
				// Both buffers are broadcast only on success, as two separate intents, and then
				// replaced so the next request starts empty.
				sendBugMessage("com.torrelia.log.result",
						buf_result.toString());
				sendBugMessage("com.torrelia.log.request",
						buf_request.toString());
				buf_request = new StringBuffer();
				buf_result = new StringBuffer();
				break;
			} else if (i == again_number) {
				break;
			}
		}
		return json_result;
	}
	
	
	/**
	 * 执行HttpPost请求上传图片
	 * 
	 * @param url
	 * @param params
	 * @return
	 */
	public static JsonObject execute(LinkedHashMap<String, String> params,
			String url, File file, Context contxt) {
		// Same flow as the plain execute, but the request goes out as multipart with the file, and
		// the log buffers are neither broadcast nor cleared here.
		context = contxt;
		MyApplication application = MyApplication.getInstance();
		// 记录用户在网络请求中的环境
		params.put("output", JSON);
		if (!TextUtils.isEmpty(application.getBusinessid()))
			params.put("businessid", application.getBusinessid());
		PreferenceUtil.getInstance(application);
		PropertiesUtil pro = PropertiesUtil.getInstance(application);
		String code = pro.getRolecode();
		if (!TextUtils.isEmpty(code)) {
			if (code.equals(RoleType.PATRIARCH.ecode)) {
				params.put("roletype", RoleType.PATRIARCH.ecode);
			} else if (code.equals(RoleType.DEAN.ecode)) {
				params.put("roletype", RoleType.DEAN.ecode);
			} else if (code.equals(RoleType.TEACHER.ecode)) {
				params.put("roletype", RoleType.TEACHER.ecode);
			}
		}
		// The label passed here marks the logged block as a file upload.
		getNetAddress(params, url, application, "文件上传");
		JsonObject json_result = null;
		// The URL is joined with File.separator rather than "/"; the two are the same on Android.
		for (int i = 1; i <= again_number; i++) {
			json_result = execute_file(params, application.getServerIP()
					+ File.separator + url, file);

			if (null != json_result
					&& json_result.get("isSuccess").getAsBoolean()
					|| i == again_number)
				break;

		}

		return json_result;
	}

	/**
	 * 执行HttpPost请求,上传图片时调用
	 * 
	 * @param url
	 * @param params
	 * @return
	 */
	private static JsonObject execute_file(LinkedHashMap<String, String> params,
			String url, File file) {

		// The file size is logged in KB, for example a 2048-byte file prints 2.0.
		Log.d(TAG, url + Utils.Map2String(params));
		Log.d(TAG, file.getPath() + "," + file.length() / 1024.0 + "");
		Log.d(TAG, GUtils.toJson(params));
		HttpResponse httpResponse = null;
		HttpEntity httpEntity = null;
		JsonObject json = new JsonObject();

		try {
			HttpClient httpClient = getHttpClient();
			HttpPost httpRequest = new HttpPost(url);
			// A random UUID serves as the multipart boundary, so each request gets a fresh one
			// that is unlikely to appear in the file bytes.
			MultipartEntity reqEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE, UUID.randomUUID()
							.toString(), Charset.forName("UTF-8"));

			// 文件二进制流

			String MimeType = URLConnection.getFileNameMap().getContentTypeFor(
					file.getPath());
			// The MIME type is guessed from the file name's extension through the platform's file
			// name map.
			FileBody fb = new FileBody(file, file.getName(), MimeType, "UTF-8");
			reqEntity.addPart("image", fb);

			// Each map entry becomes a UTF-8 text part after the "image" file part, in the map's
			// insertion order.
			Iterator<String> er = params.keySet().iterator();
			while (er.hasNext()) {
				String key = er.next();
				// 参数
				StringBody param = new StringBody(params.get(key),
						Charset.forName(CHARSET));
				reqEntity.addPart(key, param);
			}
			httpRequest.setEntity(reqEntity);
			httpResponse = httpClient.execute(httpRequest);
			httpEntity = httpResponse.getEntity();
			Log.d(TAG,
					"httpStatus:"
							+ String.valueOf(httpResponse.getStatusLine()
									.getStatusCode()));
			// On a 200 reply this json object is replaced by the parsed body, so httpStatus
			// remains only on non-200 replies.
			json.addProperty("httpStatus", httpResponse.getStatusLine()
					.getStatusCode());
			// Only status 200 counts as success; any other status, including other 2xx codes,
			// gives isSuccess false with the code in the describe text.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {

				String str = EntityUtils.toString(httpEntity, CHARSET);
				Log.d(TAG, str);
				json = GUtils.fromJson(str, JsonObject.class);
				json.addProperty("isSuccess", true);
				return json;
			} else {
				// Reading out the unused body lets the pooled connection be reused.
				if (null != httpEntity)
					httpEntity.consumeContent();
				json.addProperty("isSuccess", false);
				json.addProperty("describe", "连接服务器错误["
						+ httpResponse.getStatusLine().getStatusCode() + "],请稍后重试:");
				return json;
			}

		} catch (ConnectTimeoutException e) {
			// After a connect timeout the shared client is shut down and dropped, so the next
			// request builds a new pool instead of reusing its connections.
			if (null != customerHttpClient) {
				customerHttpClient.getConnectionManager().shutdown();
				customerHttpClient = null;
			}
			json.addProperty("describe", "连接服务器超时,请稍后重试");
			Log.e(TAG, EUtils.printStackTrace(e));
		} catch (SocketTimeoutException e) {
			if (null != customerHttpClient) {
				customerHttpClient.getConnectionManager().shutdown();
				customerHttpClient = null;
			}
			json.addProperty("describe", "连接服务器超时,请稍后重试");
			Log.e(TAG, EUtils.printStackTrace(e));
		} catch (UnsupportedEncodingException e) {
			json.addProperty("describe", "连接服务器错误,请稍后重试");
			Log.e(TAG, EUtils.printStackTrace(e));
		} catch (UnknownHostException e) {
			if (null != customerHttpClient) {
				customerHttpClient.getConnectionManager().shutdown();
				customerHttpClient = null;
			}
			Log.e(TAG, EUtils.printStackTrace(e));
			json.addProperty("describe", "无法连接服务器,请检测网络");
		} catch (HttpHostConnectException e) {
			if (null != customerHttpClient) {
				customerHttpClient.getConnectionManager().shutdown();
				customerHttpClient = null;
			}
			Log.e(TAG, EUtils.printStackTrace(e));
			json.addProperty("describe", "无法连接服务器,请检测网络");
		} catch (Exception e) {
			if (null != customerHttpClient) {
				customerHttpClient.getConnectionManager().shutdown();
				customerHttpClient = null;
			}
			Log.e(TAG, EUtils.printStackTrace(e));
			json.addProperty("describe", "数据解析错误,请稍后重试");
		}
		// Every caught exception falls through to here and leaves the method with isSuccess false.
		json.addProperty("isSuccess", false);
		json.addProperty("describe", "系统异常，请稍后再试！");
		return json;
	}

	/**
	 * 执行HttpPost请求
	 * 
	 * @param url
	 * @param params
	 * @return
	 */
	private static JsonObject execute_core(LinkedHashMap<String, String> params,
			String url) {

		Log.d(TAG, url + Utils.Map2String(params));
		Log.d(TAG, GUtils.toJson(params));
		HttpResponse httpResponse = null;
		HttpEntity httpEntity = null;
		JsonObject json = new JsonObject();
		try {
			HttpClient httpClient = getHttpClient();
			// This sets a 10000 ms connect timeout on the shared client's params, so it also
			// applies to later uploads until the client is rebuilt.
			httpClient.getParams().setParameter("http.connection.timeout",
					10000);
			HttpPost httpRequest = new HttpPost(url);
			// Entries are sent as a UTF-8 application/x-www-form-urlencoded body, in the map's
			// insertion order.
			List<NameValuePair> qparams = new ArrayList<NameValuePair>();
			Iterator<String> er = params.keySet().iterator();
			while (er.hasNext()) {
				String key = er.next();
				qparams.add(new BasicNameValuePair(key, params.get(key)));
			}
			httpRequest.setEntity(new UrlEncodedFormEntity(qparams, CHARSET));

			httpResponse = httpClient.execute(httpRequest);
			httpEntity = httpResponse.getEntity();

			Log.d(TAG,
					"httpStatus:"
							+ String.valueOf(httpResponse.getStatusLine()
									.getStatusCode()));
			// A 200 body is parsed as one JSON object, and isSuccess is added to the parsed body
			// itself.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {

				String str = EntityUtils.toString(httpEntity, CHARSET);
				Log.d(TAG, str);
				json = GUtils.fromJson(str, JsonObject.class);
				json.addProperty("isSuccess", true);
				return json;
			} else {
				// Non-200 results carry isSuccess false and the status code only inside the
				// describe text, with no httpStatus field.
				if (null != httpEntity)
					httpEntity.consumeContent();
				json.addProperty("isSuccess", false);
				json.addProperty("describe", "连接服务器错误["
						+ httpResponse.getStatusLine().getStatusCode() + "],请稍后重试:");
				return json;
			}

		} catch (ConnectTimeoutException e) {
			if (null != customerHttpClient) {
				customerHttpClient.getConnectionManager().shutdown();
				customerHttpClient = null;
			}
			json.addProperty("describe", "连接服务器超时,请稍后重试");
			Log.e(TAG, EUtils.printStackTrace(e));
		} catch (SocketTimeoutException e) {
			if (null != customerHttpClient) {
				customerHttpClient.getConnectionManager().shutdown();
				customerHttpClient = null;
			}
			json.addProperty("describe", "连接服务器超时,请稍后重试");
			Log.e(TAG, EUtils.printStackTrace(e));
		} catch (UnsupportedEncodingException e) {
			json.addProperty("describe", "连接服务器错误,请稍后重试");
			Log.e(TAG, EUtils.printStackTrace(e));
		} catch (UnknownHostException e) {
			if (null != customerHttpClient) {
				customerHttpClient.getConnectionManager().shutdown();
				customerHttpClient = null;
			}
			Log.e(TAG, EUtils.printStackTrace(e));
			json.addProperty("describe", "无法连接服务器,请检测网络");
		} catch (HttpHostConnectException e) {
			if (null != customerHttpClient) {
				customerHttpClient.getConnectionManager().shutdown();
				customerHttpClient = null;
			}
			Log.e(TAG, EUtils.printStackTrace(e));
			json.addProperty("describe", "无法连接服务器,请检测网络");
		} catch (Exception e) {
			// Unlike the network cases, other exceptions such as a JSON parse error keep the
			// shared client alive.
			Log.e(TAG, EUtils.printStackTrace(e));
			json.addProperty("describe", "数据解析错误,请稍后重试");
		}
		// httpStatus -1 marks a result that came from an exception rather than from a server
		// reply.
		json.addProperty("isSuccess", false);
		json.addProperty("httpStatus", -1);
		return json;
	}

	/**
	 * 执行HttpPost请求
	 * 
	 * @param url
	 * @param params
	 * @return
	 */
	public static JsonObject excute(LinkedHashMap<String, String> params,
			String url, File file,
			CustomMultipartEntity.ProgressListener listenner) {
		// Same flow as the file execute, but it sets no Context and sends the upload through
		// CustomMultipartEntity so the listener hears about progress.
		MyApplication application = MyApplication.getInstance();
		// 记录用户在网络请求中的环境
		params.put("output", JSON);
		if (!TextUtils.isEmpty(application.getBusinessid()))
			params.put("businessid", application.getBusinessid());
		PreferenceUtil.getInstance(application);
		PropertiesUtil pro = PropertiesUtil.getInstance(application);

		String code = pro.getRolecode();
		if (!TextUtils.isEmpty(code)) {
			if (code.equals(RoleType.PATRIARCH.ecode)) {
				params.put("roletype", RoleType.PATRIARCH.ecode);
			} else if (code.equals(RoleType.DEAN.ecode)) {
				params.put("roletype", RoleType.DEAN.ecode);
			} else if (code.equals(RoleType.TEACHER.ecode)) {
				params.put("roletype", RoleType.TEACHER.ecode);
			}
		}
		// The upload is logged under the same label as the plain file upload.
		getNetAddress(params, url, application, "文件上传");
		JsonObject json_result = null;
		for (int i = 1; i <= again_number; i++) {
			// The listener goes with the upload and is also told about failures, from inside
			// execute_file_Progress.
			json_result = execute_file_Progress(params,
					application.getServerIP() + File.separator + url, file,
					listenner);

			if (null != json_result
					&& json_result.get("isSuccess").getAsBoolean()
					|| i == again_number)
				break;

		}

		return json_result;
	}

	/**
	 * 执行HttpPost请求,上传到服务器
	 * 
	 * @param url
	 * @param params
	 * @return
	 */
	private static JsonObject execute_file_Progress(
			LinkedHashMap<String, String> params, String url, File file,
			CustomMultipartEntity.ProgressListener listenner) {

		Log.d(TAG, url + Utils.Map2String(params));
		Log.d(TAG, file.getPath() + "," + file.length() / 1024.0 + "");
		Log.d(TAG, GUtils.toJson(params));
		HttpResponse httpResponse = null;
		HttpEntity httpEntity = null;
		JsonObject json = new JsonObject();

		try {
			HttpClient httpClient = getHttpClient();
			HttpPost httpRequest = new HttpPost(url);
			// Built like the plain multipart entity, with the same boundary scheme and charset,
			// but it takes the listener as well.
			CustomMultipartEntity reqEntity = new CustomMultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE, UUID.randomUUID()
							.toString(), Charset.forName("UTF-8"), listenner);

			// 文件二进制流

			String MimeType = URLConnection.getFileNameMap().getContentTypeFor(
					file.getPath());
			FileBody fb = new FileBody(file, file.getName(), MimeType, "UTF-8");
			reqEntity.addPart("image", fb);

			Iterator<String> er = params.keySet().iterator();
			while (er.hasNext()) {
				String key = er.next();
				// 参数
				StringBody param = new StringBody(params.get(key),
						Charset.forName(CHARSET));
				reqEntity.addPart(key, param);
			}
			httpRequest.setEntity(reqEntity);
			httpResponse = httpClient.execute(httpRequest);
			httpEntity = httpResponse.getEntity();
			Log.d(TAG,
					"httpStatus:"
							+ String.valueOf(httpResponse.getStatusLine()
									.getStatusCode()));
			// As in execute_file, this status field survives only when the reply is not 200.
			json.addProperty("httpStatus", httpResponse.getStatusLine()
					.getStatusCode());
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String str = EntityUtils.toString(httpEntity, CHARSET);
				Log.d(TAG, str);
				json = GUtils.fromJson(str, JsonObject.class);
				json.addProperty("isSuccess", true);
				return json;
			} else {
				if (null != httpEntity)
					httpEntity.consumeContent();
				json.addProperty("isSuccess", false);
				json.addProperty("describe", "连接服务器错误["
						+ httpResponse.getStatusLine().getStatusCode() + "],请稍后重试:");
				return json;
			}

		} catch (ConnectTimeoutException e) {
			if (null != customerHttpClient) {
				customerHttpClient.getConnectionManager().shutdown();
				customerHttpClient = null;
			}
			json.addProperty("describe", "连接服务器超时,请稍后重试");
			Log.e(TAG, EUtils.printStackTrace(e));
			// Each catch branch passes the exception message to the listener, so the caller learns
			// of the failure through both the listener and the returned object.
			listenner.transferredError(e.getMessage());
		} catch (SocketTimeoutException e) {
			if (null != customerHttpClient) {
				customerHttpClient.getConnectionManager().shutdown();
				customerHttpClient = null;
			}
			json.addProperty("describe", "连接服务器超时,请稍后重试");
			Log.e(TAG, EUtils.printStackTrace(e));
			listenner.transferredError(e.getMessage());
		} catch (UnsupportedEncodingException e) {
			json.addProperty("describe", "连接服务器错误,请稍后重试");
			Log.e(TAG, EUtils.printStackTrace(e));
			listenner.transferredError(e.getMessage());
		} catch (UnknownHostException e) {
			if (null != customerHttpClient) {
				customerHttpClient.getConnectionManager().shutdown();
				customerHttpClient = null;
			}
			Log.e(TAG, EUtils.printStackTrace(e));
			json.addProperty("describe", "无法连接服务器,请检测网络");
			listenner.transferredError(e.getMessage());
		} catch (HttpHostConnectException e) {
			if (null != customerHttpClient) {
				customerHttpClient.getConnectionManager().shutdown();
				customerHttpClient = null;
			}
			Log.e(TAG, EUtils.printStackTrace(e));
			json.addProperty("describe", "无法连接服务器,请检测网络");
			listenner.transferredError(e.getMessage());
		} catch (Exception e) {
			Log.e(TAG, EUtils.printStackTrace(e));
			json.addProperty("describe", "数据解析错误,请稍后重试");
			listenner.transferredError(e.getMessage());
		}
		// Exception results carry isSuccess false and a describe message, but no httpStatus.
		json.addProperty("isSuccess", false);
		return json;
	}

	/**
	 * 获 得网络请求参数、结果
	 * 
	 * @param params
	 * @param url
	 * @param application
	 */
	private static void getNetAddress(LinkedHashMap<String, String> params,
			String url, MyApplication application, String uploadType) {

		// The address is built only for the log text and is never used for the request; values are
		// appended as they are, with no URL encoding.
		StringBuffer address = new StringBuffer();
		address.append(application.getServerIP());

		address.append("/");
		address.append(url);
		address.append("?");

		/**
		 * 记录网络请求参数及接口名称
		 * */
		L.i(URl, "-----------------------网络请求参数--------------" + uploadType
				+ "---------------------");
		buf_result.append("-----网络请求参数----" + uploadType
				+ "----");
		buf_result.append("\n");
		L.i(URl,
				"-------------------------------------------------------------------");
		buf_result.append("-------------------");
		buf_result.append("\n");
		L.i(URl, "----ServerIP:   " + application.getServerIP());
		buf_result.append("----ServerIP:   "
				+ application.getServerIP());
		buf_result.append("\n");
		L.i(URl, "----接口名:   " + url);
		buf_result.append("----接口名:   " + url);
		buf_result.append("\n");
		// Entries are walked in insertion order, so the logged key list and the query string match
		// the order the fields are sent.
		for (Map.Entry<String, String> er : params.entrySet()) {
			L.i(URl, "----key:  " + er.getKey() + "     value:  "
					+ er.getValue());
			buf_result.append("----key:  " + er.getKey() + "     value:  "
					+ er.getValue());
			buf_result.append("\n");

			// 拼装为网址
			address.append(er.getKey());
			address.append("=");
			address.append(er.getValue());
			address.append("&");
		}
		String aa = address.toString()
				.substring(0, address.toString().length() - 1);
		L.i(URl, "----网址:   " + aa);
		buf_result.append("----网址:   " + aa);
		buf_result.append("\n");
		L.i(URl,
				"-------------------------------------------------------------------");
		buf_result.append("-------------------");
		buf_result.append("\n");
		L.i(URl,
				"-------------------------------------------------------------------");
		buf_result.append("-------------------");
		buf_result.append("\n");
		L.i(URl,
				"                                                                   ");
		buf_result.append("\n");
		L.i(URl,
				"                                                                   ");
		buf_result.append("\n");
	}

	/**
	 * @param action
	 *            :"com.torrelia.log.result" or "com.torrelia.log.request"
	 */
	public static void sendBugMessage(String action, String content) {
		Intent intent = new Intent();
		intent.setAction(action);
		// Each action gets its own extra key; any other action sends an intent with no content
		// extra.
		if (action.equals("com.torrelia.log.result")) {
			intent.putExtra("content.result", content);
		} else if (action.equals("com.torrelia.log.request")) {
			intent.putExtra("content.request", content);
		}
		// The package limit keeps the broadcast inside this app; with no stored Context, nothing
		// is sent.
		if (null != context) {
			intent.setPackage(context.getPackageName());
			context.sendBroadcast(intent);
		}
	}
}
