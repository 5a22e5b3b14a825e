/*
 * Share panel that sends a fixed title, description and link to QQ or to WeChat, as a chat message
 * or a timeline post, and reports the QQ result in toasts. initView builds the static mQQShare
 * from the token in MyApplication.mQQAuth, qqShare uses it with this activity as the IUiListener,
 * and onDestroy clears it. The WeChat path goes through MyApplication.api and gets no callback in
 * this class. The return button just finishes the activity.
 */
package com.ixsario.roucaishen.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.command.MyApplication;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * 分享
 * 
 */
public class ShareActivity extends Activity implements View.OnClickListener,
		IUiListener {

	@ViewInject(R.id.iv_share_qq)
	private ImageView iv_share_qq;
	@ViewInject(R.id.iv_share_friend)
	private ImageView iv_share_friend;
	@ViewInject(R.id.iv_share_weixin)
	private ImageView iv_share_weixin;
	@ViewInject(R.id.btn_share_return)
	private Button btn_share_return;

	public static QQShare mQQShare;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉Activity上面的标题
		setContentView(R.layout.activity_share);
		MyApplication.addActivity(this);
		ViewUtils.inject(this);

		initView();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		iv_share_qq.setOnClickListener(this);
		iv_share_friend.setOnClickListener(this);
		iv_share_weixin.setOnClickListener(this);
		btn_share_return.setOnClickListener(this);

		// MyApplication.mQQAuth must be set up before this screen opens; the token is read once
		// here.
		mQQShare = new QQShare(this, MyApplication.mQQAuth.getQQToken());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_share_qq:
			qqShare("肉财神","餐厅一站式采购平台。手机下单，轻松方便；天天都买最低价。",
					"http://www.shop-site.example/");
			break;
		case R.id.iv_share_friend:
			// Flag 1 selects the timeline scene in wechatShare; the weixin button below passes 0
			// for a one-to-one chat.
			wechatShare(1,"肉财神","餐厅一站式采购平台。手机下单，轻松方便；天天都买最低价。",
					"http://www.shop-site.example/");
			break;
		case R.id.iv_share_weixin:
			wechatShare(0,"肉财神","餐厅一站式采购平台。手机下单，轻松方便；天天都买最低价。",
					"http://www.shop-site.example/");
			break;
		case R.id.btn_share_return:
			finish();
			break;
		}
	}

	/**
	 * 分享到微信
	 * @param flag
	 * @param title
	 * @param content
	 * @param url
	 */
	private void wechatShare(int flag,String title,String content,String url) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = content;
		// The launcher icon is decoded on every share and attached as the link's thumbnail.
		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher);
		msg.setThumbImage(thumb);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the transaction string, so successive
		// requests get different values.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// Only 0 selects the chat session; any other flag, e.g. 2, also goes to the timeline.
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		MyApplication.api.sendReq(req);
	}

	/**
	 * 分享到QQ
	 * 
	 * @param url
	 */
	private void qqShare(String title,String content,String url) {
		Bundle bundle = new Bundle();
		bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);// 必填
		bundle.putString(QQShare.SHARE_TO_QQ_TITLE, title);// 必填
		bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL,"http://203.0.113.10:8099/Files/Client/25095342946.png");
		bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, content);
		bundle.putString(QQShare.SHARE_TO_QQ_APP_NAME, "肉财神");
		// This activity is the listener, so the outcome arrives in onComplete, onError or onCancel
		// below.
		mQQShare.shareToQQ(this, bundle, this);
	}

	@Override
	public void onCancel() {
		Toast.makeText(this, R.string.errcode_cancel, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onComplete(Object response) {
		// The raw response object is shown as text.
		Toast.makeText(this, response.toString(), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(UiError uiError) {
		Toast.makeText(this, uiError.errorMessage, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		// Clears the static field so it no longer refers to this activity after destruction.
		mQQShare = null;
		super.onDestroy();
	}
}
