/*
 * Sends form-encoded POST requests through one xUtils HttpUtils client and reports each outcome to
 * the single HttpUtilHelperCallback fixed at construction. Each request carries the caller's tab
 * number, so one callback can tell requests apart. The text requests (command, web service,
 * register, password recovery) pass the response body through UtilPullXml.parseXmlLogin and hand
 * the parsed string to successCallback; network failures and parse exceptions go to errorCallback.
 * Three of them build a UtilProgressDialog, show it when isShow is true, and close it from both
 * handlers. The image upload instead reads a JSON reply and builds the stored file's URL from the
 * upload URL's directory, the path field and the returned filename.
 */
package com.ixsario.roucaishen.utils;

import android.content.Context;

import com.ixsario.roucaishen.widget.internal.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

import org.json.JSONObject;

public class HttpUtilHelper{
	private HttpUtils httpUtils ;
	private Context context;
	/**
	 * Relative folder sent as the upload's Path parameter and also inserted into the image URL
	 * built on success, so both uses stay in step; its trailing slash separates it from the
	 * returned filename.
	 */
	private String path="Files/Client/";
	
	/** With no callback given, results are dropped once the request's dialog is closed. */
	public HttpUtilHelper(Context context) {
		this(context, new HttpUtilHelperCallback() {
			public void successCallback(int tab, String result) {}
			public void errorCallback(int tab) {}
		});
	}
	
	public HttpUtilHelper(Context context,HttpUtilHelperCallback callback) {
		this.context = context;
		this.mCallback=callback;
		// One client per helper instance, shared by every request that instance sends.
		httpUtils = new HttpUtils();
	}
	
	/**
	 * Invoked from every handler without a null check, so the two-argument constructor needs a
	 * non-null callback.
	 */
	private HttpUtilHelperCallback  mCallback;
	/**
	 * Shared by all request methods. Each call replaces it, while the handlers close the dialog
	 * that their own call created.
	 */
	private UtilProgressDialog dialog;
	/*
	 * sCommandName、sInput：请求参数
	 * URL：请求地址
	 * tab：回调时用于区分不同的数据请求
	 * */
	public void doCommandHttp(boolean isShow,String sCommandName, String sInput,String URL,final int tab)
	{
		// No progress dialog is built here; on failure the user also gets a toast, shown after
		// errorCallback has run.
		RequestParams params = new RequestParams();
		//设置请求参数
		params.addBodyParameter("sCommandName", sCommandName);
		params.addBodyParameter("sInput", sInput);
		//发送请求
		httpUtils.send(HttpRequest.HttpMethod.POST,URL, 
			params, new RequestCallBack<String>()
        {

			@Override
			public void onFailure(HttpException arg0, String arg1)
			{
				arg0.printStackTrace();
				mCallback.errorCallback(tab);
				UIHelper.showToast(context,"数据请求失败,请检查网络是否连接正常",true);
			}

			@SuppressWarnings("unchecked")
            @Override
			public void onSuccess(ResponseInfo<String> arg0)
			{
				try
                {
					UIHelper.systemOut("获取数据", arg0.result);
	                // An exception from the parser, or from successCallback itself, lands in the
	                // catch, so errorCallback can follow a successCallback that threw.
	                String string=UtilPullXml.parseXmlLogin(arg0.result);
	                mCallback.successCallback(tab, string);
                }
                catch (Exception e)
                {
                	      e.printStackTrace();
                	      mCallback.errorCallback(tab);
                }
				
			}
		});
		
	}
	
	/*
	 * isShow：是否显示进度条
	 * sInput：请求参数
	 * URL：请求地址
	 * tab：回调时用于区分不同的数据请求
	 * */
	public void webServiceHttp(boolean isShow,String sInput,String URL,final int tab)
	{
		// A dialog object is built even when isShow is false, because both handlers close it
		// unconditionally.
		final UtilProgressDialog dialog = this.dialog = new UtilProgressDialog(context, isShow);
		if(isShow)
			dialog.showDialog();
		RequestParams params = new RequestParams();
		//设置请求参数
		params.addBodyParameter("sInput", sInput);
		//发送请求
		httpUtils.send(HttpRequest.HttpMethod.POST,URL, 
			params, new RequestCallBack<String>()
        {

			@Override
			public void onFailure(HttpException arg0, String arg1)
			{
				// The dialog is closed before errorCallback, so the callback runs with the
				// progress UI already gone.
				dialog.closeDialog();
				arg0.printStackTrace();
				mCallback.errorCallback(tab);
			}

			@SuppressWarnings("unchecked")
            @Override
			public void onSuccess(ResponseInfo<String> arg0)
			{
				try
                {
					UIHelper.systemOut("获取数据", arg0.result);
	                String string=UtilPullXml.parseXmlLogin(arg0.result);
	                mCallback.successCallback(tab, string);
                }
                catch (Exception e)
                {
                	      e.printStackTrace();
                	      mCallback.errorCallback(tab);
                }
                finally
                {
                	// The finally block closes the dialog after either callback, whether parsing
                	// succeeded or threw.
                	dialog.closeDialog();
                }
				
			}
		});
		
	}
	
	
	/*
	 * sInput：请求参数
	 * URL：请求地址
	 * tab：回调时用于区分不同的数据请求
	 * */
	public void webServiceHttp(String sInput,String URL,final int tab)
	{
		// Same POST body as the isShow overload but with no dialog and no toast; failures only
		// reach errorCallback.
		RequestParams params = new RequestParams();
		params.addBodyParameter("sInput", sInput);
		//发送请求
		httpUtils.send(HttpRequest.HttpMethod.POST,URL, 
			params, new RequestCallBack<String>()
        {

			@Override
			public void onFailure(HttpException arg0, String arg1)
			{
				arg0.printStackTrace();
				mCallback.errorCallback(tab);
			}

			@SuppressWarnings("unchecked")
            @Override
			public void onSuccess(ResponseInfo<String> arg0)
			{
				try
                {
					UIHelper.systemOut("获取数据", arg0.result);
	                String string=UtilPullXml.parseXmlLogin(arg0.result);
	                mCallback.successCallback(tab, string);
                }
                catch (Exception e)
                {
                	      e.printStackTrace();
                	      mCallback.errorCallback(tab);
                }
				
			}
		});
		
	}
	
	
	public void webServiceRegister(boolean isShow,String sPhone,String URL,final int tab)
	{
		// Same flow as webServiceHttp with a dialog, but the only body field is sPhone.
		final UtilProgressDialog dialog = this.dialog = new UtilProgressDialog(context, isShow);
		if(isShow)
			dialog.showDialog();
		RequestParams params = new RequestParams();
		//设置请求参数
		params.addBodyParameter("sPhone", sPhone);
		//发送请求
		httpUtils.send(HttpRequest.HttpMethod.POST,URL, 
			params, new RequestCallBack<String>()
        {

			@Override
			public void onFailure(HttpException arg0, String arg1)
			{
				dialog.closeDialog();
				arg0.printStackTrace();
				mCallback.errorCallback(tab);
			}

			@SuppressWarnings("unchecked")
            @Override
			public void onSuccess(ResponseInfo<String> arg0)
			{
				try
                {
					UIHelper.systemOut("获取数据", arg0.result);
	                String string=UtilPullXml.parseXmlLogin(arg0.result);
	                mCallback.successCallback(tab, string);
                }
                catch (Exception e)
                {
                	      e.printStackTrace();
                	      mCallback.errorCallback(tab);
                }
                finally
                {
                	dialog.closeDialog();
                }
				
			}
		});
		
	}
	
	
	/**
	* 功能描述：找回密码
	* @param isShow
	* @param sPhone
	* @param sValidCode
	* @param URL
	* @param tab
	 */
	public void findPassWord(boolean isShow, String sPhone, String sValidCode,String URL,final int tab)
	{
		// Same flow again, sending the phone number together with the validation code.
		final UtilProgressDialog dialog = this.dialog = new UtilProgressDialog(context, isShow);
		if(isShow)
			dialog.showDialog();
		RequestParams params = new RequestParams();
		//设置请求参数
		params.addBodyParameter("sPhone", sPhone);
		params.addBodyParameter("sValidCode", sValidCode);
		//发送请求
		httpUtils.send(HttpRequest.HttpMethod.POST,URL, 
			params, new RequestCallBack<String>()
        {

			@Override
			public void onFailure(HttpException arg0, String arg1)
			{
				dialog.closeDialog();
				arg0.printStackTrace();
				mCallback.errorCallback(tab);
			}

			@SuppressWarnings("unchecked")
            @Override
			public void onSuccess(ResponseInfo<String> arg0)
			{
				try
                {
					UIHelper.systemOut("获取数据", arg0.result);
	                String string=UtilPullXml.parseXmlLogin(arg0.result);
	                mCallback.successCallback(tab, string);
                }
                catch (Exception e)
                {
                	      e.printStackTrace();
                	      mCallback.errorCallback(tab);
                }
                finally
                {
                	dialog.closeDialog();
                }
				
			}
		});
		
	}
	
	/**
	 * Sends the file at filePath along with fixed fields: 400 by 400, cut mode W, limit 2048, and
	 * the name userIcon.png whatever the local file is called. No dialog is shown.
	 */
	public void uploadImage(final int tab,String filePath,final String UploadUrl)
	{
		RequestParams params = new RequestParams();
		params.addBodyParameter("width", "400");
		params.addBodyParameter("height", "400");
		params.addBodyParameter("CutMode", "W");
		params.addBodyParameter("LimitFileSize", "2048");
		params.addBodyParameter("Filename", "userIcon.png");
		params.addBodyParameter("Filedata", new File(filePath));
		params.addBodyParameter("Path", path);
		httpUtils.send(HttpRequest.HttpMethod.POST, UploadUrl,
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg)
					{
						mCallback.errorCallback(tab);
						exception.printStackTrace();
					}
					

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)
					{
						try
                        {
							Utils.systemMessage("获取图片上传地址地址", responseInfo.result);
							// Unlike the other requests, this reply is read as JSON rather than
							// passed to the XML parser.
							JSONObject jsonObject = new JSONObject(
				                    responseInfo.result);
	                        if(jsonObject.getBoolean("success"))
	                        {
	                        	//图片地址 = 上传地址所在目录 + 保存路径 + 返回的文件名
		                        String IconUrl = UploadUrl.substring(0, UploadUrl.lastIndexOf("/")+1)+path
	                                    +jsonObject.getString("filename");
		                        Utils.systemMessage("图片地址------》", IconUrl);
		                        mCallback.successCallback(tab, IconUrl);
	                        }
	                        else
	                        {
								mCallback.errorCallback(tab);
	                        }
                        }
                        catch (Exception e)
                        {
                        	// A reply that is not JSON, or lacks "success" or "filename", throws a
                        	// JSONException and ends here.
                        	mCallback.errorCallback(tab);
	                        e.printStackTrace();
                        }

					}
				});
	}

	/**
	 * tab echoes the value the request was sent with; result is either the XML-parsed body or, for
	 * uploads, the built image URL.
	 */
	public  interface HttpUtilHelperCallback
	{
		void successCallback(int tab,String result);
		void errorCallback(int tab);
	}
}
