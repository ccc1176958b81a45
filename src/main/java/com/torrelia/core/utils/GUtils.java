/*
 * Shares one Gson instance and reads typed members from Gson JsonObjects with defaults instead of
 * exceptions for absent values. Every typed getter goes through getJsonElement, which treats a
 * missing member, JSON null and a string with no characters alike as absent; the getters then
 * return the caller's default. getIsSuccess combines two reply flags into one boolean.
 */
package com.torrelia.core.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class GUtils {
	public static Gson gson() {
		return MyGson.gson;
	}

	public static <T> T fromJson(String json, Class<T> classOfT) {
		return gson().fromJson(json, classOfT);
	}

	public static String toJson(Object src) {
		return gson().toJson(src);
	}
	
	
	/**
	 * 判断json中，是否交易成功标记
	 */
	public static boolean getIsSuccess(JsonObject jsonObject){
		// Both flags must agree. isSuccess true with status "1" gives true, while status "0" gives
		// false; a reply without status uses isSuccess alone, and a missing isSuccess counts as
		// false.
		boolean isSuccess=GUtils.getBoolean(jsonObject,"isSuccess",false);
		if(jsonObject.has("status")){
			isSuccess=isSuccess&&"1".equals(GUtils.getString(jsonObject,"status",""))?true:false;
			
		}
		return isSuccess;
	}
	/**
	 * 获取JsonObject，无值或为JsonNull时返回null
	 */
	public static JsonObject getAsJsonObject(JsonObject jsonObject,String memberName){
		JsonElement jsonElement=getJsonElement(jsonObject, memberName);
		//如果getAsJsonObject返回空对象，则置为空
		JsonObject result=(jsonElement==null||jsonElement.isJsonNull())?null:jsonElement.getAsJsonObject();
		if(result!=null&&result.isJsonNull()){
			result=null;
		}
		return result;
	}
	
	/**
	 * 获取JsonArray，无值、为JsonNull或为空数组时返回null
	 */
	public static JsonArray getAsJsonArray(JsonObject jsonObject,String memberName){
		JsonElement jsonElement=getJsonElement(jsonObject, memberName);
		//如果getAsJsonArray返回空数组，则置为空
		JsonArray result=(jsonElement==null||jsonElement.isJsonNull())?null:jsonElement.getAsJsonArray();
		if(result!=null){
			// An empty array also returns null, so a non-null result has at least one element.
			result=(result.isJsonNull()||result.size()==0)?null:result;
		}
		return result;
	}
	
	/**
	 * 获取json对象元素
	 */
	public static JsonElement getJsonElement(JsonObject jsonObject,String memberName){
		JsonElement jsonElement=null;
		// jsonObject must be non-null. A member holding JSON null, or a string primitive with no
		// characters, comes back as null just like a missing one.
		if(jsonObject.has(memberName)){
			jsonElement=jsonObject.get(memberName);
			jsonElement=(jsonElement==null||jsonElement.isJsonNull()||(jsonElement.isJsonPrimitive()&&jsonElement.getAsJsonPrimitive().isString()&&jsonElement.getAsString().isEmpty()))?null:jsonElement;
		}
		return jsonElement;
	}
	
	/**
	 * 获取字符串,处理空值等
	 */
	public static String getString(JsonObject jsonObject,String memberName){
		return getString(jsonObject,memberName,"");
	}
	
	/**
	 * 获取字符串,处理空值等
	 */
	public static String getString(JsonObject jsonObject,String memberName,String defaultStr){
		JsonElement jsonElement=getJsonElement(jsonObject, memberName);
		if(jsonElement!=null&&!jsonElement.isJsonNull()){
			String rst=jsonElement.getAsString();
			// A blank, non-empty value gives "" rather than defaultStr. Only a missing, null or empty
			// member returns the default.
			defaultStr=StringUtils.isNotBlank(rst)?rst.trim():"";
		}
		return defaultStr;
	}
	
	/**
	 * 获取字符串,不去除首尾空白
	 */
	public static String getStringNoTrim(JsonObject jsonObject,String memberName,String defaultValue){
		JsonElement jsonElement=getJsonElement(jsonObject, memberName);
		String result=defaultValue;
		if(jsonElement!=null&&!jsonElement.isJsonNull()){
			String rs=jsonElement.getAsString();
			// Whitespace is kept: "  a " comes back as "  a ", while an all-blank value gives ""
			// rather than defaultValue.
			result=StringUtils.isNotBlank(rs)?rs:"";
		}
		return result;
		
	}
	
	/**
	 * 获取布尔,无值返回false
	 */
	public static Boolean getBoolean(JsonObject jsonObject,String memberName){
		return getBoolean(jsonObject,memberName,false);
	}
	
	/**
	 * 获取布尔,无值返回defaultValue
	 */
	public static Boolean getBoolean(JsonObject jsonObject,String memberName,Boolean defaultValue){
		JsonElement jsonElement=getJsonElement(jsonObject, memberName);
		// Gson's getAsBoolean parses a string primitive, so only "true" in any case gives true.
		Boolean result=(jsonElement==null||jsonElement.isJsonNull())?defaultValue:jsonElement.getAsBoolean();
		return result;
	}
	
	
	/**
	 * 获取整数,无值返回null
	 */
	public static Integer getInt(JsonObject jsonObject,String memberName){
		// A missing member returns null, so unboxing the result into an int would throw.
		return getInt(jsonObject,memberName,null);
	}
	
	/**
	 * 获取整数,无值返回defaultValue
	 */
	public static Integer getInt(JsonObject jsonObject,String memberName,Integer defaultValue){
		JsonElement jsonElement=getJsonElement(jsonObject, memberName);
		// Uses Gson's getAsInt: the number 12.7 gives 12, the string "12" gives 12, and "abc"
		// throws NumberFormatException.
		Integer result=(jsonElement==null||jsonElement.isJsonNull())?defaultValue:jsonElement.getAsInt();
		return result;
	}
	
	/**
	 * Holder class: its Gson is made when gson() first touches MyGson, and the JVM runs that
	 * initialisation once.
	 */
	private static final class MyGson {
		private static final Gson gson = new Gson();
	}
}
