/*
 * Shows a reminder screen that cannot be dismissed, whose button opens the financial-records
 * screen. The back key is swallowed and the title bar's left button is hidden, so the way forward
 * is that button.
 */
package com.ixsario.roucaishen.ui.resturant;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.ui.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ResturantPayDialogActivity extends BaseActivity implements View.OnClickListener{
	
	/**充值*/
	@ViewInject(R.id.btn_resturant_goto_pay)private Button btn_resturant_goto_pay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentLayout(R.layout.activity_resturant_pay_dialog);
	    MyApplication.addActivity(this);
	    ViewUtils.inject(this);
	    initView();
	}

	private void initView(){
		setTitle("温馨提醒");
		hideLeftBtn();
		
		btn_resturant_goto_pay.setOnClickListener(this);
	}
	
	/*返回键不关闭此页面*/
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back key-down returns false without reaching super, so the default back handling never
		// starts and this screen stays open.
		if((keyCode==event.KEYCODE_BACK)&&(event.getAction()==KeyEvent.ACTION_DOWN)){
			
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_resturant_goto_pay:
			Intent mIntent = new Intent(ResturantPayDialogActivity.this, ResturantCaiWuRecordActivity.class);
			startActivity(mIntent);
			// Calling finish() after startActivity takes this reminder off the back stack, so
			// backing out of the records screen does not land here again.
			finish();
			break;

		default:
			break;
		}
		
	}
	
	

}
