/*
 * Shows a customer-service page. The title comes from the "title" extra, and the phone number is
 * fetched once on creation through HttpUtilHelper, then written into tv_phone when the response
 * arrives. A progress dialog opens when the request starts and closes in both the success and
 * error callbacks, which identify the request by tab 0.
 */
package com.ixsario.roucaishen.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.utils.HttpUtilHelper;
import com.ixsario.roucaishen.utils.UtilJSONHelper;
import com.ixsario.roucaishen.utils.UtilProgressDialog;
import com.ixsario.roucaishen.widget.internal.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONObject;

public class CustomerServiceActivity extends Activity implements View.OnClickListener, HttpUtilHelper.HttpUtilHelperCallback {
    @ViewInject(R.id.back_title)
    private TextView back_title;//页面title
    @ViewInject(R.id.back_exit_img)
    private ImageView back_exit_img;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;//客服电话
    private String title;
    private HttpUtilHelper utilHelper;
    private UtilProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.actitvty_customer_service);
        MyApplication.addActivity(this);
        // Injection must follow setContentView so the annotated fields find their views, and
        // initView depends on those fields being bound.
        ViewUtils.inject(this);
        title = getIntent().getStringExtra("title");
        initView();
    }

    private void initView() {
        // When Utils.hasText rejects the extra, the layout's own title text stays in place.
        if (Utils.hasText(title)) {
            back_title.setText(title);
        }
        utilHelper = new HttpUtilHelper(this, this);
        dialog = new UtilProgressDialog(this, false);

        getProtocol();
        back_exit_img.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_exit_img:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 协议
     */
    public void getProtocol() {
        String sInput = "";
        // Sends an empty input to the GetProtocol endpoint tagged with tab 0, which
        // successCallback uses to route the reply.
        utilHelper.webServiceHttp(false, sInput, ConfigUrl.GetProtocol, 0);
        dialog.showDialog();
    }

    @Override
    public void successCallback(int tab, String result) {
        dialog.closeDialog();
        // Only tab 0 is handled. The phone text changes only when isSuccess accepts the result and
        // it parses with an sPhone field; otherwise the old text remains.
        switch (tab) {
            case 0:
                if (UtilJSONHelper.isSuccess(result)) {
                    try {
                        JSONObject object = new JSONObject(result);
                        tv_phone.setText(object.getString("sPhone"));
                    } catch (Exception e) {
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
        // On failure, only the dialog closes and the phone field keeps its layout text.
        dialog.closeDialog();
    }
}
