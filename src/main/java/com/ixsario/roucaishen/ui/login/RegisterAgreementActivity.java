/*
 * Shows the usage agreement fetched from the server and reports the user's choice back to the
 * opener. The text is requested once in initView and rendered as HTML when the reply succeeds.
 * Every button finishes the screen with result code 1 and an isAgree extra that is true only for
 * the agree button.
 */
package com.ixsario.roucaishen.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.utils.HttpUtilHelper;
import com.ixsario.roucaishen.utils.UtilJSONHelper;
import com.ixsario.roucaishen.utils.UtilProgressDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONObject;

public class RegisterAgreementActivity extends Activity implements
		View.OnClickListener, HttpUtilHelper.HttpUtilHelperCallback
{
	// 右上角退出按钮
	@ViewInject(R.id.title_exit_img)
	private ImageView title_exit_img;

	// 同意按钮
	@ViewInject(R.id.btn_agreement_agree)
	private Button btn_agreement_agree;

	// 拒绝按钮
	@ViewInject(R.id.btn_agreement_refuse)
	private Button btn_agreement_refuse;

	// 协议内容
	@ViewInject(R.id.agreement_content)
	private TextView agreement_content;

	// 网络访问帮助类
	private HttpUtilHelper utilHelper;

	// 对话框
	private UtilProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_agreement);
		MyApplication.addActivity(this);
		// 初始化注解框架
		ViewUtils.inject(this);
		initView();
	}

	private void initView()
	{
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new UtilProgressDialog(this, false);
		title_exit_img.setOnClickListener(this);
		btn_agreement_agree.setOnClickListener(this);
		btn_agreement_refuse.setOnClickListener(this);
		
		// Loads the agreement text as soon as the click handlers are wired.
		getProtocol();
	}
	
	//获取协议
	public void getProtocol()
	{
		String sInput = "";
		// Tab 0 marks this reply in successCallback, and the dialog opened here is closed by
		// either callback.
		utilHelper.webServiceHttp(false, sInput, ConfigUrl.GetProtocol, 0);
		dialog.showDialog();
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent();
		switch (v.getId())
		{
		case R.id.title_exit_img:
			intent.putExtra("isAgree", false);
			// RegisterActivity reads isAgree from result code 1, so exiting or refusing both clear
			// any earlier agreement.
			setResult(1, intent);
			finish();
			break;
		case R.id.btn_agreement_agree:
			intent.putExtra("isAgree", true);
			setResult(1, intent);
			finish();
			break;
		case R.id.btn_agreement_refuse:
			intent.putExtra("isAgree", false);
			setResult(1, intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void successCallback(int tab, String result)
	{
		dialog.closeDialog();
		switch (tab)
		{
		case 0:
			if (UtilJSONHelper.isSuccess(result))
			{
				try
				{
					// The sProtocol field holds HTML markup, which is turned into styled text. A
					// missing field or bad JSON is only printed, and the view keeps whatever it
					// showed before.
					String content = new JSONObject(result).getString("sProtocol");
					Spanned sp = Html.fromHtml(content);
					agreement_content.setText(sp);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			break;
			default:
				break;
		}
	}

	@Override
	public void errorCallback(int tab)
	{
		dialog.closeDialog();
	}

}
