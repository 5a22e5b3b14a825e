/*
 * Static helpers over org.json and one shared Gson. They read a reply's success flag, pull one
 * key's value and map it to a bean, string or list, map a whole reply, or turn a bean into JSON.
 * Most of them catch parse failures, print the stack trace and return false, null or "". The
 * exception is getSingleBean without a key, which lets Gson's exceptions propagate.
 */
package com.ixsario.roucaishen.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UtilJSONHelper
{
	/**
	 * One Gson instance serves every method.
	 */
	private static final Gson gson=new Gson();
	
	public static boolean isSuccess(String reponseJson)
	{
		boolean isRult=false;
		try
        {
	        JSONObject jo = new JSONObject(reponseJson);
	        // A missing "success" key throws JSONException, which yields false.
	        if(jo.getBoolean("success"))
	        {
	        	isRult=true;
	        }
	        else
	        {
	        	isRult=false;
	        }
        }
        catch (JSONException e)
        {
	       e.printStackTrace();
	       isRult=false;
        }
		finally
        {
			// Returning from finally swallows any exception, so this method always yields a
			// boolean.
			return isRult;
        }
		
	}
	/*
	 * 获取Json串中某一 key所对应的对象
	 * */
	public static <T>  T getSingleBean(String reponseJson,String key,Class<T> tClass) throws Exception
	{
		T tResult = null;
		try
		{
	       JSONObject jsonObject=new JSONObject(reponseJson);
	       // optString gives "" for a missing key, and Gson maps "" to null, so a missing key
	       // returns null.
	       tResult = (T)gson.fromJson(jsonObject.optString(key), tClass);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return tResult;
	}
	/*
	 * 获取json串变为单个bean类型
	 * */
	public static <T>  T getSingleBean(String reponseJson,Class<T> tClass)
	{
		T tResult=null;
		// No catch here: malformed JSON throws to the caller.
		tResult= (T)gson.fromJson(reponseJson, tClass);
		return tResult;
	}
	
	/*
	 * 获取Json串中某一 key所对应的字符串 </br>
	 * 双方约定的格式：key所对应的键值 是字符串
	 * */
	public static String getString(String reponseJson,String key) throws Exception
	{
		String strResult = "";
		try
		{
	       JSONObject jsonObject=new JSONObject(reponseJson);
	       strResult=jsonObject.optString(key);
	       if(strResult!=null)
	    	   strResult=new String(strResult.getBytes(), "UTF-8");
	       else
	    	   strResult="";
		}
		catch (Exception e)
		{
			e.printStackTrace();
			strResult="";
		}
		return strResult;
	}
	/*
	 * 获取Json串中的List类型
	 * */
	public static <T> List<T> getList(String reponseJson,String key,Class<T> tClass,TypeToken<?> typeToken) throws Exception
	{
		List<T> listResult = null;
		try
		{
	       JSONObject jsonObject=new JSONObject(reponseJson);
	       // The list's element type comes only from typeToken, for example new
	       // TypeToken<List<Foo>>(){}.
	       listResult = (List<T>)gson.fromJson(jsonObject.optString(key), typeToken.getType());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return listResult;
	}
	
	/*
	 * 直接把Json串变为List类型
	 * */
	public static <T> List<T> getList(String reponseJson,TypeToken<?> typeToken) throws Exception
	{
		List<T> listResult = null;
		try
		{
	       listResult = (List<T>)gson.fromJson(reponseJson, typeToken.getType());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return listResult;
	}
	
	
	/*
	 * 把bean类型转为json字符串
	 * */
	public static  String toJson(Object src)
	{
		String strResult=null;
		// A null bean yields null rather than the text "null".
		if(src!=null)
			strResult=gson.toJson(src);
		return strResult;
	}
}
