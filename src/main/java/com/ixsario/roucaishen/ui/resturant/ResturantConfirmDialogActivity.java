/*
 * A dialog-styled activity for entering a note when goods are added to the cart. It takes the
 * goods ID and amount from the intent and the client ID from the logged-in user. Confirm sends
 * these with the note in a cart-add request, while cancel closes without a result. The reply's
 * message is always shown. When its "success" reads "true", the activity sets result code 3 and
 * closes.
 */
package com.ixsario.roucaishen.ui.resturant;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.utils.HttpUtilHelper;
import com.ixsario.roucaishen.utils.UIHelper;
import com.ixsario.roucaishen.utils.UtilProgressDialog;
import com.ixsario.roucaishen.widget.internal.Utils;

import org.json.JSONObject;

/**
 * 加入购物车时输入备注的弹框
 * 
 * */
public class ResturantConfirmDialogActivity extends Activity implements
		View.OnClickListener, HttpUtilHelper.HttpUtilHelperCallback {
	/**
	 * This tab is passed with the request and matched in successCallback.
	 */
	private static final int GET_ADD_ORDER_DATA = 0;// 加入购物车
	private HttpUtilHelper utilHelper;

	private UtilProgressDialog dialog;
	private EditText edt_confirm_dialog;
	private Button btn_confirm;
	private Button btn_cancle;
	private String sDemo;
	private int iGoodsID;// 商品ID
	private int iAmount;
	private int iClientID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resturant_confirm_dialog);
		// Missing extras give 0 for the goods ID and amount.
		iGoodsID = getIntent().getIntExtra("iGoodsID", 0);
		iAmount = getIntent().getIntExtra("iAmount", 0);
		// Without a logged-in user the buttons are never wired, so the screen does nothing.
		if (MyApplication.user != null) {
			iClientID = MyApplication.user.ID;
			initView();
		}

	}

	private void initView() {
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new UtilProgressDialog(this, false);
		edt_confirm_dialog = (EditText) findViewById(R.id.edt_confirm_dialog);
		btn_confirm = (Button) findViewById(R.id.btn_confirm_dialog_ok);
		btn_cancle = (Button) findViewById(R.id.btn_confirm_dialog_cancle);
		btn_confirm.setOnClickListener(this);
		btn_cancle.setOnClickListener(this);
	}

	/**
	 * 加入购物车
	 */
	private void getAddOderData() {
		// 备注为用户输入，需转义后再拼入JSON
		String sInput = "{\"iGoodsID\": \"" + iGoodsID + "\", \"iAmount\": \""
				+ iAmount + "\", \"iClientID\": \"" + iClientID
				+ "\", \"sDemo\": " + JSONObject.quote(sDemo) + "}";
		// With iGoodsID 5, iAmount 2, iClientID 9 and note ab, the input above is {"iGoodsID":
		// "5", "iAmount": "2", "iClientID": "9", "sDemo": "ab"}.
		utilHelper.doCommandHttp(false, ConfigUrl.Cart_Add, sInput,
				ConfigUrl.DoCommand, GET_ADD_ORDER_DATA);
		dialog.showDialog();
	}

	@Override
	public void successCallback(int tab, String result) {
		dialog.closeDialog();
		switch (tab) {
		case GET_ADD_ORDER_DATA:
			try {
				JSONObject jsonObject = new JSONObject(result);
				// A reply missing "message" or "success" throws and ends in the failure notice.
				String msg = jsonObject.getString("message");
				String success = jsonObject.getString("success");
				UIHelper.showToast(ResturantConfirmDialogActivity.this, msg,
						false);
				// The value is compared as text, so only exactly "true" closes the dialog. On any
				// other value it stays open for another try.
				if (success.equals("true")) {
					// Result code 3 tells the caller the goods were added.
					setResult(3);
					this.finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
				UIHelper.showToast(ResturantConfirmDialogActivity.this,
						"加入购物车失败", false);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void errorCallback(int tab) {
		// On failure only the progress dialog closes, and the note stays for another try.
		dialog.closeDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm_dialog_ok:
			sDemo = edt_confirm_dialog.getText().toString();
			// When Utils.hasText rejects the typed text, an empty note is sent instead.
			if (!Utils.hasText(sDemo)) {
				sDemo = "";
			}
			getAddOderData();
			break;
		case R.id.btn_confirm_dialog_cancle:
			// Closing without setResult leaves the caller with the default result.
			this.finish();
			break;
		default:
			break;
		}
	}

}
