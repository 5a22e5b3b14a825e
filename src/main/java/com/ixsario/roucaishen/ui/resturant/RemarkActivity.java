/*
 * Displays a read-only remark text passed in the "content" intent extra, with a back button that
 * finishes the activity.
 */
package com.ixsario.roucaishen.ui.resturant;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.command.MyApplication;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class RemarkActivity extends Activity {
	
	@ViewInject(R.id.btn_back)
	private Button btn_back;
	@ViewInject(R.id.iremark_content)
	private TextView iremark_content;

	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_remark);
		MyApplication.addActivity(this);
		// ViewUtils.inject fills the @ViewInject fields from the layout, so it must follow
		// setContentView and come before initView, which would otherwise use null views.
		ViewUtils.inject(this);
		content = getIntent().getStringExtra("content");
		initView();
	}

	private void initView() {
		iremark_content.setText(content);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
