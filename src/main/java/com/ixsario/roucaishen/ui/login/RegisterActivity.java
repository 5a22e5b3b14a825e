/*
 * Collects a new account's phone, password, name, age, sex and account kind, checks them on the
 * device, and posts them as a JSON string to the registration service. On start it asks the server
 * whether invite codes are enabled, and it shows the invite field only if they are. Two child
 * screens feed state back through onActivityResult: the agreement screen sets isAgree, which
 * registration requires, and the binding screen sets iOrgID and iDentityType. Replies arrive in
 * successCallback keyed by tab, with 0 for the invite check and 1 for registration. After a
 * successful registration the returned user is stored in MyApplication.user, and loginUserType
 * opens the screen for that user's type and finishes this one.
 */
package com.ixsario.roucaishen.ui.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.User;
import com.ixsario.roucaishen.ui.comsumer.ConsumerMainActivity;
import com.ixsario.roucaishen.ui.loancompany.LoanCompanyYanZhengActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantMainActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantYanZhengActivity;
import com.ixsario.roucaishen.ui.supplier.SupplierYanZhengActivity;
import com.ixsario.roucaishen.utils.HttpUtilHelper;
import com.ixsario.roucaishen.utils.MD5Utils;
import com.ixsario.roucaishen.utils.UIHelper;
import com.ixsario.roucaishen.utils.UtilJSONHelper;
import com.ixsario.roucaishen.utils.UtilProgressDialog;
import com.ixsario.roucaishen.widget.ClearEditText;
import com.ixsario.roucaishen.widget.internal.Utils;
import com.lidroid.xutils.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class RegisterActivity extends Activity implements View.OnClickListener,
		HttpUtilHelper.HttpUtilHelperCallback
{
	// 用户名
	private ClearEditText et_register_username;

	// 手机号
	private ClearEditText et_register_userphone;
	// 性别
	private CheckBox cb_register_man;
	private CheckBox cb_register_woman;

	// 密码
	private ClearEditText et_register_password;

	// 确认密码
	private ClearEditText et_register_confirm_password;

	// 年龄
	private ClearEditText et_register_userage;

	// 阅读协议
	private TextView lookAgreement;

	// 注册
	private Button register;

	// 是否选择男
	private boolean isMan;

	// 是否选择女
	private boolean isWoMan;

	// 是否点击同意协议
	private boolean isAgree = false;

	// 注册类型
	private String[] type =
	{ "消费者", "餐厅", "垫资公司", "供应商" };
	/**
	 * Maps each spinner position to the account type code sent to the server, so the order differs
	 * from type: position 2 (垫资公司) sends 3 and position 3 (供应商) sends 2, matching the cases in
	 * loginUserType.
	 */
	private int iTypes[] =
	{ 0, 1, 3, 2 };
	/**
	 * Type code of the current spinner choice; it starts at 0 to match the first row and is
	 * rewritten by the selection listener.
	 */
	private int iType = 0;

	// 网络访问帮助类
	private HttpUtilHelper utilHelper;

	// 对话框
	private UtilProgressDialog dialog;

	// 邀请码输入框
	private ClearEditText et_register_code;

	// 注册类型下拉框
	private Spinner sp_register_type;

	// 適配器
	private ArrayAdapter<String> adapter;

	// 绑定
	private TextView tv_register_bangding;
	// 是否啟用邀請碼
	private boolean isOpen;

	// 手機號
	private String sPhone;

	/**
	 * Organisation id returned by the binding screen; it stays 0 when no binding was done and is
	 * sent as the string "0" in the registration JSON.
	 */
	private int iOrgID = 0;
	/**
	 * Identity type from the binding screen, "1" or "2"; it is null until then and set to "0" just
	 * before registering, so loginUserType can compare it directly.
	 */
	private String iDentityType;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_register);
		MyApplication.addActivity(this);
		// 初始化注解框架
		ViewUtils.inject(this);
		initView();
	}

	private void initView()
	{
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new UtilProgressDialog(this, false);

		et_register_userphone = (ClearEditText) findViewById(R.id.et_register_userphone);
		et_register_password = (ClearEditText) findViewById(R.id.et_register_password);
		et_register_confirm_password = (ClearEditText) findViewById(R.id.et_register_confirm_password);
		et_register_username = (ClearEditText) findViewById(R.id.et_register_username);
		et_register_userage = (ClearEditText) findViewById(R.id.et_register_userage);
		et_register_code = (ClearEditText) findViewById(R.id.et_register_code);

		// 是否是男生
		cb_register_man = (CheckBox) findViewById(R.id.cb_register_man);
		cb_register_man.setOnClickListener(this);
		// 是否是女生
		cb_register_woman = (CheckBox) findViewById(R.id.cb_register_woman);
		cb_register_woman.setOnClickListener(this);
		// 注冊
		register = (Button) findViewById(R.id.btn_register_confirm);
		register.setOnClickListener(this);

		lookAgreement = (TextView) findViewById(R.id.tv_register_read);
		lookAgreement.setOnClickListener(this);

		//绑定
		tv_register_bangding = (TextView) findViewById(R.id.tv_register_bangding);
		tv_register_bangding.setOnClickListener(this);

		// 類型下拉框
		sp_register_type = (Spinner) findViewById(R.id.sp_register_type);
		initSpinnerData();
		
		//隱藏邀請碼界面
		et_register_code.setVisibility(View.GONE);
		// The invite field starts hidden; the reply to this request reveals it and sets isOpen
		// only when the server reports success.
		openInviteCode();
	}

	@SuppressWarnings("deprecation")
	private void initSpinnerData()
	{
		// 将可选内容与ArrayAdapter连接起来
		adapter = new ArrayAdapter<String>(this,
				R.layout.my_spinner, type);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
		sp_register_type.setAdapter(adapter);
		// 添加Spinner事件监听
		sp_register_type
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id)
					{
						// Looks up the server type code for the chosen row. Only code 1 shows the
						// binding link, labelled with that row's text, so other types never reach
						// the binding screen.
						iType = iTypes[position];
						if(iType == 1)
						{
							tv_register_bangding.setVisibility(View.VISIBLE);
							tv_register_bangding.setText("绑定"+type[position]);
						}else
						{
							tv_register_bangding.setVisibility(View.GONE);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent)
					{

					}
				});
		// 显示下拉框
		sp_register_type.setVisibility(View.VISIBLE);
	}

	/**
	 * Sends an empty input to the invite-code check under tab 0 and shows the progress dialog,
	 * which successCallback or errorCallback closes.
	 */
	public void openInviteCode()
	{
		String sInput = "";
		utilHelper.webServiceHttp(false, sInput,
				ConfigUrl.IsOpenInviteCode, 0);
		dialog.showDialog();
	}

	/**
	 * Posts the prepared JSON to the registration check under tab 1; the dialog stays up until one
	 * of the callbacks closes it.
	 */
	public void Register(String sInput)
	{
		utilHelper.webServiceHttp(false, sInput, ConfigUrl.CheckInfo, 1);
		dialog.showDialog();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// The two boxes act as an exclusive pair tracked by isMan and isWoMan. Clicking the
		// checked box clears both, and clicking the other box checks it and clears its partner.
		case R.id.cb_register_man:
			if (isMan)
			{
				isMan = false;
				isWoMan = false;
				cb_register_man.setChecked(false);
				cb_register_woman.setChecked(false);
			} else
			{
				isMan = true;
				isWoMan = false;
				cb_register_man.setChecked(true);
				cb_register_woman.setChecked(false);
			}
			break;
		case R.id.cb_register_woman:
			if (isWoMan)
			{
				isWoMan = false;
				isMan = false;
				cb_register_woman.setChecked(false);
				cb_register_man.setChecked(false);
			} else
			{
				isWoMan = true;
				isMan = false;
				cb_register_woman.setChecked(true);
				cb_register_man.setChecked(false);
			}
			break;

		case R.id.tv_register_bangding://绑定餐厅
			// Binding needs a phone number to pass on as sRecivePhone, so only a non-empty field
			// opens the binding screen with request code 2.
			sPhone = et_register_userphone.getText().toString();
			if(Utils.hasText(sPhone))
			{
				Intent binding = new Intent(this,RegisterBindingActivity.class);
				binding.putExtra("sRecivePhone", sPhone);
				startActivityForResult(binding, 2);
			}else
			{
				UIHelper.showToast(this, "请填写用户名", false);
			}
			break;
			//阅读协议
		case R.id.tv_register_read:
			Intent intent = new Intent(this, RegisterAgreementActivity.class);
			startActivityForResult(intent, 1);
			break;
			//注冊
		case R.id.btn_register_confirm:
			sPhone = et_register_userphone.getText().toString();
			String sPassword = et_register_password.getText().toString();
			String confirmPassword = et_register_confirm_password.getText().toString();
			String iAge = et_register_userage.getText().toString();
			String sUserName = et_register_username.getText().toString();
			String sInvitePhone = "";
			// The invite phone is read only when the server enabled invite codes; otherwise an
			// empty string is sent.
			if(isOpen)
			{
				sInvitePhone = et_register_code.getText().toString();
			}
			// Sex defaults to "1" when neither box is checked, so a blank choice registers the
			// same as the first box.
			String iSex = "1";
			if(cb_register_man.isChecked())
			{
				iSex = "1";
			}else if(cb_register_woman.isChecked())
			{
				iSex = "2";
			}
			if (iDentityType == null)
			{
				iDentityType = "0";
			}
			// Checks run in order and stop at the first failure with a toast. Nothing is sent
			// until the phone, password, matching confirmation, age, name and agreement all pass.
			if (!Utils.isValidPhoneNum(sPhone))
			{
				UIHelper.showToast(this, "请输入正确的手机号码", false);
				break;
			}
			if (!Utils.hasText(sPassword))
			{
				UIHelper.showToast(this, "请输入密码", false);
				break;
			}
			if (!confirmPassword.equals(sPassword))
			{
				UIHelper.showToast(this, "两次密码输入不一致", false);
				break;
			}
			if (!Utils.hasText(iAge))
			{
				UIHelper.showToast(this, "请输入年龄", false);
				break;
			}
			if (!Utils.hasText(sUserName))
			{
				UIHelper.showToast(this, "请输入姓名", false);
				break;
			}
			if (!isAgree)
			{
				UIHelper.showToast(this, "请阅读肉财神使用协议",
						false);
				break;
			}
			// 用户输入的值经过转义后再拼入JSON
			StringBuilder sb = new StringBuilder();
			// Free-text fields go through JSONObject.quote, which adds the quotes and escapes
			// them. Fixed values are wrapped in quotes by hand, so every value is a JSON string:
			// for example, iType 3 and iOrgID 0 give "iType":"3","iOrgID":"0".
			sb.append("{");
			sb.append("\"sPhone\"" + ":"
					+ JSONObject.quote(sPhone) + ",");
			// Only the MD5 digest of the password goes into the request, not the typed text.
			sb.append("\"sPassword\"" + ":" + "\""
					+ MD5Utils.MD5(sPassword) + "\",");
			sb.append("\"sUserName\"" + ":"
					+ JSONObject.quote(sUserName) + ",");
			sb.append("\"iAge\"" + ":"
					+ JSONObject.quote(iAge) + ",");
			sb.append("\"iSex\"" + ":" + "\""
					+ iSex + "\",");
			sb.append("\"iType\"" + ":" + "\""
					+ iType + "\",");
			sb.append("\"sInvitePhone\"" + ":"
					+ JSONObject.quote(sInvitePhone) + ",");
			sb.append("\"iOrgID\"" + ":" + "\""
					+ iOrgID + "\",");
			sb.append("\"iDentityType\"" + ":" + "\""
					+ iDentityType + "\"");
			sb.append("}");
			String sInput = sb.toString();
			Register(sInput);
			break;
		default :
			break;
		}
	}

	@Override
	public void successCallback(int tab, String result)
	{
		// The dialog is closed first because every request on this screen opened it, whichever
		// reply this is.
		dialog.closeDialog();
		switch (tab)
		{
		case 0:
			if (UtilJSONHelper.isSuccess(result))
			{
				try
				{
					// Invite codes are enabled, so the field is revealed and the register click
					// will read it.
					et_register_code.setVisibility(View.VISIBLE);
					isOpen = true;
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			} else
			{
				isOpen = false;
			}
			break;
		case 1:
			if (UtilJSONHelper.isSuccess(result))
			{
				try
				{
					JSONObject jsonObject = new JSONObject(result);
					String message = jsonObject.getString("message");
					MyApplication.user = UtilJSONHelper.getSingleBean(
							jsonObject.getString("Item"), User.class);
					UIHelper.showToast(this, message, false);
					// Routing uses the type in the user returned by the server, not the spinner's
					// iType field, which this parameter shadows.
					this.loginUserType(MyApplication.user.iType);
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			} else
			{
				// When registration fails, the server's message is shown and the screen stays open
				// for another try.
				try
				{
					JSONObject jsonObject2 = new JSONObject(result);
					String message = jsonObject2.getString("message");
					UIHelper.showToast(this, message, false);
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			break;
		default :
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on the result code each child sets, not on the request code. The agreement
		// screen always returns 1, and the binding screen returns 2 only after a matching code.
		switch (resultCode)
		{
		case 1:
			if (data != null)
				isAgree = data.getBooleanExtra("isAgree", false);
			break;
		case 2:
			if (data != null)
			{
				iOrgID = data.getIntExtra("iOrgID", 0);
				// DentityType carries the role code chosen on the binding screen, "1" or "2".
				iDentityType = data.getStringExtra("DentityType");
			}
			break;
		default :
			break;
		}
	}

	@Override
	public void errorCallback(int tab)
	{
		dialog.closeDialog();
	}

	/**
	 * Opens the home or verification screen for a user type and finishes this activity; an unknown
	 * type starts nothing and leaves this screen open.
	 */
	public void loginUserType(int iType)
	{
		Intent intent = new Intent();
		switch (iType)
		{
		// 消费者
		case 0:
			intent.setClass(RegisterActivity.this, ConsumerMainActivity.class);
			startActivity(intent);
			finish();
			break;
		// 餐厅
		case 1:
			// A restaurant user who bound as role "1" or "2" goes straight to the restaurant main
			// screen. One left at "0" goes to restaurant verification instead.
			if (iDentityType.equals("1") || iDentityType.equals("2"))
			{
				intent.setClass(RegisterActivity.this,
						ResturantMainActivity.class);
				startActivity(intent);
				finish();
			} else
			{
				// Each verification screen receives type 1 as an extra.
				intent.putExtra("type", 1);
				intent.setClass(RegisterActivity.this,
						ResturantYanZhengActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		// 供应商
		case 2:
			intent.putExtra("type", 1);
			intent.setClass(RegisterActivity.this,
					SupplierYanZhengActivity.class);
			startActivity(intent);
			finish();
			break;
		// 垫资公司
		case 3:
			intent.putExtra("type", 1);
			intent.setClass(RegisterActivity.this,
					LoanCompanyYanZhengActivity.class);
			startActivity(intent);
			finish();
			break;
		default :
			break;
		}
	}
}
