/*
 * Binds a registering user to an existing restaurant by phone and a code sent by the server, then
 * returns the restaurant id and chosen role to RegisterActivity. The phone from the register
 * screen arrives as sRecivePhone. The send-code button posts it together with the entered phone,
 * and the reply stores iRestaurantID and the expected VerificationCode. The confirm button
 * compares the typed code with that stored value; on a match it returns result code 2 with iOrgID
 * and DentityType, and otherwise the screen stays open.
 */
package com.ixsario.roucaishen.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.utils.HttpUtilHelper;
import com.ixsario.roucaishen.utils.UIHelper;
import com.ixsario.roucaishen.utils.UtilProgressDialog;
import com.ixsario.roucaishen.widget.ClearEditText;
import com.ixsario.roucaishen.widget.internal.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterBindingActivity extends Activity implements View.OnClickListener, HttpUtilHelper.HttpUtilHelperCallback
{
	//右上角退出图标
	@ViewInject(R.id.title_register_binding_img)
	private ImageView title_register_binding_img;
	
	//验证码
	@ViewInject(R.id.et_register_binding_code)
	private ClearEditText et_register_binding_code;
	
	//发送验证码的手机号
	@ViewInject(R.id.et_register_binding_phone)
	private ClearEditText et_register_binding_phone ;
	
	//绑定身份类型
	@ViewInject(R.id.sp_register_binding_type)
	private Spinner sp_register_binding_type;
	
	@ViewInject(R.id.tv_register_binding_declare)
	private TextView tv_register_binding_declare;
	
	//发送验证码按钮
	@ViewInject(R.id.btn_register_binding_sendcode)
	private Button btn_register_binding_sendcode;
	
	//完成按钮
	@ViewInject(R.id.btn_register_binding_confirm)
	private Button btn_register_binding_confirm;
	
	// 适配器
	private ArrayAdapter<String> adapter;

	// 绑定身份类型
	private String[] type =
	{"财务","采购"};
	/**
	 * Role codes sent back as DentityType, parallel to type: 财务 gives "1" and 采购 gives "2". iType
	 * starts at "1" to match the first row.
	 */
	private String[] iTypes =
	{"1","2"};
	
	//选择的绑定身份类型
	private String iType = "1";
		
	//对话框
	private UtilProgressDialog dialog;
	
	//验证码
	private String VerificationCode;
	
	//餐厅id
	private int iRestaurantID;
	
	//网络访问帮助类
	private HttpUtilHelper utilHelper;
	
	//注册界面传入的手机号
	private String sRecivePhone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_register_binding_);
		MyApplication.addActivity(this);
		//初始化注解框架
		ViewUtils.inject(this);
		// Read before any click can happen so the send-code request can include it; it holds the
		// phone typed on the register screen.
		sRecivePhone = getIntent().getStringExtra("sRecivePhone");
		initView();
		initSpinnerData();
	}

	private void initView()
	{
		String decalre = "说明:为了防止恶意绑定，请输入正确的验证码才可绑定，验证码将通过站内信得形式发送到餐厅管理员个人中心中的消息中心。";
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new UtilProgressDialog(this, false);
		tv_register_binding_declare.setText(decalre);
		title_register_binding_img.setOnClickListener(this);
		btn_register_binding_sendcode.setOnClickListener(this);
		btn_register_binding_confirm.setOnClickListener(this);
	}
	
	@SuppressWarnings("deprecation")
	private void initSpinnerData()
	{
		// 将可选内容与ArrayAdapter连接起来
		adapter = new ArrayAdapter<String>(this, R.layout.my_spinner ,type);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
		sp_register_binding_type.setAdapter(adapter);
		// 添加Spinner事件监听
		sp_register_binding_type
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id)
					{
						iType = iTypes[position];
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent)
					{

					}
				});
		// 显示下拉框
		sp_register_binding_type.setVisibility(View.VISIBLE);
	}
	@Override
	public void onClick(View v)
	{
		Intent intent;
		String sInput;
		switch (v.getId())
		{
		case R.id.title_register_binding_img:
			finish();
			break;
		case R.id.btn_register_binding_sendcode:
			String sSendPhone = et_register_binding_phone.getText().toString();
			if(!Utils.isValidPhoneNum(sSendPhone))
			{
				UIHelper.showToast(this, "请输入正确的手机号码!", false);
				break;
			}
			// 手机号经过转义后再拼入JSON
			sInput = "{\"sRecivePhone\": "+JSONObject.quote(sRecivePhone)+",\"sSendPhone\": "+JSONObject.quote(sSendPhone)+"}";
			// Both phones pass through JSONObject.quote, so the body carries two escaped strings
			// under sRecivePhone and sSendPhone.
			sendCode(sInput);
			break;
		case R.id.btn_register_binding_confirm:
			String code = et_register_binding_code.getText().toString();
			if(!Utils.hasText(code))
			{
				UIHelper.showToast(this, "请输验证码!", false);
				break;
			}
			// VerificationCode is null until a send-code reply arrives, so before then no input
			// matches and the error toast shows.
			if(code.equals(VerificationCode))
			{
				intent = new Intent();
				// iRestaurantID comes from the last send-code reply and stays 0 if none arrived.
				intent.putExtra("iOrgID", iRestaurantID);
				intent.putExtra("DentityType", iType);
				// RegisterActivity reads iOrgID and DentityType only for result code 2; leaving by
				// the exit icon sets no result.
				setResult(2,intent);
				finish();
			}else
			{
				UIHelper.showToast(this, "验证码错误!", false);
				break;
			}
			break;
		}
	}
	
	public void sendCode(String sInput)
	{
		// Goes through the generic command endpoint with the send-code command name under tab 0,
		// and the dialog is closed by either callback.
		utilHelper.doCommandHttp(false, ConfigUrl.Client_SendVerificationCode, sInput, ConfigUrl.DoCommand, 0);
		dialog.showDialog();
	}

	@Override
	public void successCallback(int tab, String result)
	{
		dialog.closeDialog();
		switch(tab)
		{
		case 0:
			try
			{
				JSONObject jsonObject = new JSONObject(result);
				// The reply must carry both iRestaurantID and VerificationCode. If either is
				// missing, the JSONException branch reports failure, but a field read before the
				// failure keeps its new value.
				iRestaurantID = jsonObject.getInt("iRestaurantID");
				VerificationCode = jsonObject.getString("VerificationCode");
				UIHelper.showToast(this, "发送成功!", false);
			} catch (JSONException e)
			{
				e.printStackTrace();
				UIHelper.showToast(this, "发送失败!", false);
			}
			break;
		}
	}

	@Override
	public void errorCallback(int tab)
	{
		dialog.closeDialog();
	}
}
