/*
 * Collects the payment password that confirms receipt of the order whose ID arrives in the
 * launching Intent's "ID" extra. Tapping confirm checks that the logged-in user has a payment
 * password and that the field is not empty. It then sends the MD5 of the typed text, the order ID
 * and the client ID through HttpUtilHelper as request tab 0 and shows a progress dialog. This
 * activity is also the helper's callback, so every reply lands in successCallback or
 * errorCallback, and both close the dialog. A success reply clears the user's bIsDenyRecive flag,
 * returns result code 3 and finishes.
 */
package com.ixsario.roucaishen.ui.resturant;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.ui.BaseActivity;
import com.ixsario.roucaishen.utils.HttpUtilHelper;
import com.ixsario.roucaishen.utils.MD5Utils;
import com.ixsario.roucaishen.utils.UIHelper;
import com.ixsario.roucaishen.utils.UtilJSONHelper;
import com.ixsario.roucaishen.utils.UtilProgressDialog;
import com.ixsario.roucaishen.widget.ClearEditText;
import com.ixsario.roucaishen.widget.internal.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认收货输入密码页面
 */
public class ResturantOrderConfirmDeliveryActivity extends BaseActivity
		implements View.OnClickListener, HttpUtilHelper.HttpUtilHelperCallback  {
	/**
	 * Order ID from the Intent, 0 when the extra is missing, sent as a quoted string in the
	 * request.
	 */
	private int ID;
	private UtilProgressDialog dialog;
    private String sPayPwd;

	@ViewInject(R.id.btn_order_delivery_confirm)
	private Button btn_order_delivery_confirm;
	@ViewInject(R.id.btn_order_delivery_cancel)
	private Button btn_order_delivery_cancel;
	@ViewInject(R.id.et_order_delivery_pwd)
	private ClearEditText et_order_delivery_pwd;

    /**
     * Created in initView with this activity as both context and callback, so it exists before any
     * button can be tapped.
     */
    private HttpUtilHelper utilHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_returant_order_delivery);
		MyApplication.addActivity(this);
		ViewUtils.inject(this);
		ID = getIntent().getIntExtra("ID", 0);
		initView();
	}

	private void initView() {
		// 初始化显示
		setTitle("请输入支付密码确认收货");
		hideLeftBtn();
        utilHelper = new HttpUtilHelper(this, this);
        dialog = new UtilProgressDialog(this, false);
		btn_order_delivery_confirm.setOnClickListener(this);
		btn_order_delivery_cancel.setOnClickListener(this);


	}

	//确认收货
	public void getOtherOrderDetailsData(String sInput) {
		// Tab 0 is the only case handled in successCallback, so the reply is routed back by this
		// number.
		utilHelper.doCommandHttp(false, ConfigUrl.Order_ReceiveGoods,
				sInput, ConfigUrl.DoCommand, 0);
		dialog.showDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_order_delivery_confirm://确认提交密码
			sPayPwd=et_order_delivery_pwd.getText().toString();
            //提交给后台去比较密码是否正确
            if (!Utils.hasText(MyApplication.user.sPayPwd)) {
                UIHelper.showToast(ResturantOrderConfirmDeliveryActivity.this, "请去设置支付密码!", false);
                return;
            }
            if (!Utils.hasText(sPayPwd)) {
                UIHelper.showToast(ResturantOrderConfirmDeliveryActivity.this, "请输入支付密码!", false);
                return;
            }
			// The typed password is sent only as its MD5 hash, and every value is quoted, e.g.
			// order 15 and client 7 give {"ID": "15","sPayPwd": "<hash>","iClientID": "7"}.
			String sInput="{\"ID\": \"" + ID + "\",\"sPayPwd\": \"" + MD5Utils.MD5(sPayPwd) + "\",\"iClientID\": \"" + MyApplication.user.ID + "\"}";

            getOtherOrderDetailsData(sInput);

			break;
		case R.id.btn_order_delivery_cancel://取消
			// Cancel finishes without setting a result code.
			finish();
			break;
		default:
			break;
		}
	}



    @Override
    public void successCallback(int tab, String result) {
        dialog.closeDialog();
        switch (tab) {
            case 0:
                // Both branches toast the server's "message". If that key is missing, the
                // JSONException skips setResult and finish, so the page stays open.
                if (UtilJSONHelper.isSuccess(result)) {
                    try {
                        JSONObject json=new JSONObject(result);
                        String message= json.getString("message");
						UIHelper.showToast(ResturantOrderConfirmDeliveryActivity.this, message, false);
						MyApplication.user.bIsDenyRecive=false;
						// Result code 3 tells the launching screen that receipt was confirmed.
						setResult(3);
						finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        JSONObject json=new JSONObject(result);
                        String message= json.getString("message");
						UIHelper.showToast(ResturantOrderConfirmDeliveryActivity.this, message, false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                break;
            default:
                break;
        }

    }

    @Override
    public void errorCallback(int tab) {
        // A failed request only closes the dialog, so the user can tap confirm again.
        dialog.closeDialog();
    }
}
