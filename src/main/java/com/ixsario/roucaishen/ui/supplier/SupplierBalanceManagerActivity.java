/*
 * Shows a supplier's balance figures and submits withdrawal requests. Each onResume re-reads the
 * user ID and posts a balance query with tab 0, and its reply fills the three amount labels. The
 * withdraw button checks the account and the entered amount, disables itself and posts a request
 * with tab 2. The shared HttpUtilHelper delivers both replies to successCallback or errorCallback
 * by that tab number, and every callback closes the progress dialog first. utilHelper and dialog
 * exist only after initView, which runs only when MyApplication.user was set in onCreate.
 */
package com.ixsario.roucaishen.ui.supplier;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.BalanceMannagerEntity;
import com.ixsario.roucaishen.ui.BaseActivity;
import com.ixsario.roucaishen.ui.comsumer.ConsumerBalanceRecordActivity;
import com.ixsario.roucaishen.utils.HttpUtilHelper;
import com.ixsario.roucaishen.utils.UIHelper;
import com.ixsario.roucaishen.utils.UtilProgressDialog;
import com.ixsario.roucaishen.widget.ClearEditText;
import com.ixsario.roucaishen.widget.internal.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 余额管理页面（提现）
 */
public class SupplierBalanceManagerActivity extends BaseActivity implements
        View.OnClickListener, HttpUtilHelper.HttpUtilHelperCallback {

    /** 提现记录 */
    @ViewInject(R.id.btn_supplier_balance_manager_balance_record)
    private Button btn_supplier_balance_manager_balance_record;
    /** 可用余额 */
    @ViewInject(R.id.tv_supplier_balance_manager_have)
    private TextView tv_supplier_balance_manager_have;
    /** 冻结 */
    @ViewInject(R.id.tv_supplier_balance_manager_dongjie)
    private TextView tv_supplier_balance_manager_dongjie;
    /** 可提现金额 */
    @ViewInject(R.id.tv_balance_manager_have_tixian)
    private TextView tv_balance_manager_have_tixian;
    /** 提现按钮  */
    @ViewInject(R.id.balance_manager_balance_confirm_tixian)
    private Button balance_manager_balance_confirm_tixian;
    /** 提现金额（元） */
    @ViewInject(R.id.et_balance_manager_money_tixian)
    private ClearEditText et_balance_manager_money_tixian;
    @ViewInject(R.id.yinlian_zhifu_tixian)
    private ImageView yinlian_zhifu_tixian;

    /**
     * Taken from MyApplication.user.ID; sent as "ID" in the balance query and as "iClientID" in
     * the withdrawal request.
     */
    private int iSupplierID;
    /**
     * Holds the three amounts parsed from the latest balance reply; replaced on each successful
     * tab 0 callback.
     */
    private BalanceMannagerEntity mBalanceMannagerEntity;
    /**
     * Created in initView with this activity as its callback, so every request method relies on
     * initView having run.
     */
    private HttpUtilHelper utilHelper;
    private UtilProgressDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_supplier_balance_manager);
        MyApplication.addActivity(this);
        ViewUtils.inject(this);
        if(MyApplication.user!=null) {
            this.iSupplierID = MyApplication.user.ID;
            initView();
        }
    }

    /**
     *初始化控件
     */
    private void initView() {
        setTitle("余额管理");
        utilHelper = new HttpUtilHelper(this, this);
        dialog = new UtilProgressDialog(this, false);
        btn_supplier_balance_manager_balance_record.setOnClickListener(this);
        balance_manager_balance_confirm_tixian.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_supplier_balance_manager_balance_record:
                //提现记录
                Intent balance_record = new Intent(SupplierBalanceManagerActivity.this, ConsumerBalanceRecordActivity.class);
                startActivity(balance_record);

                break;
            case R.id.balance_manager_balance_confirm_tixian:
                //提现
                String tixian = et_balance_manager_money_tixian.getText().toString();
                // A frozen account (bIsDenyRecive) or an empty bank card code stops the withdrawal
                // with a toast before the amount is checked.
                if(MyApplication.user.bIsDenyRecive){
                    UIHelper.showToast(this, "账户冻结,功能不可用!", false);
                    return;
                }
                if(!Utils.hasText(MyApplication.user.sBankCardCode)){
                    UIHelper.showToast(this, "请去设置银行卡!", false);
                    return;
                }
                // A request goes out only when Utils.hasText(tixian) holds and the parsed amount
                // is not zero; otherwise the user is asked for an amount.
                if(Utils.hasText(tixian) && Utils.toDouble(tixian)!=0){
                    // The button stays disabled until a tab 2 reply or error arrives, so a second
                    // tap cannot post a duplicate withdrawal; successCallback and errorCallback
                    // both re-enable it for tab 2.
                    balance_manager_balance_confirm_tixian.setEnabled(false);
                    // The amount text goes in as typed, as a quoted string; with ID 7 and input
                    // 12.5 the body is {"iClientID": "7","dPrice": "12.5"}.
                    String sInput = "{\"iClientID\": \""+iSupplierID+"\"," +
                            "\"dPrice\": \""+tixian+"\"}";
                    getWithdrawalsData(sInput);
                }else{
                    UIHelper.showToast(this, "请输提现金额!", false);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 余额信息查询
     */
    public void getBalanceManagerData(){
        // Requests tab 0; the reply is expected to carry dCanUseBalance, dBlockedBalance and
        // dCanGetCash.
        String sInput = "{\"ID\": \""+iSupplierID+"\"}";
        utilHelper.doCommandHttp(false, ConfigUrl.Client_GetMoneyInfo, sInput,
                ConfigUrl.DoCommand,0);
        dialog.showDialog();

    }
    /**
     * 提现申请
     * @param sInput
     */
    private void getWithdrawalsData(String sInput){
        // Tab 2 marks this as a withdrawal so the callbacks know to restore the button.
        utilHelper.doCommandHttp(false, ConfigUrl.balance_Add, sInput,
                ConfigUrl.DoCommand,2);
        dialog.showDialog();

    }

    @Override
    public void successCallback(int tab, String result) {
        // Closed before the switch so it is dismissed whatever tab replied; tab 2 then re-opens it
        // through the balance refresh.
        dialog.closeDialog();
        switch (tab){
            case 0:
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    mBalanceMannagerEntity = new BalanceMannagerEntity();
                    // getDouble throws JSONException if any of the three keys is missing, and the
                    // labels then keep their previous text.
                    mBalanceMannagerEntity.dCanUseBalance = jsonObject.getDouble("dCanUseBalance");
                    mBalanceMannagerEntity.dBlockedBalance = jsonObject.getDouble("dBlockedBalance");
                    mBalanceMannagerEntity.dCanGetCash = jsonObject.getDouble("dCanGetCash");

                    tv_supplier_balance_manager_have.setText("￥ "+ Utils.setTwocount(mBalanceMannagerEntity.dCanUseBalance));
                    tv_supplier_balance_manager_dongjie.setText("￥ "+Utils.setTwocount(mBalanceMannagerEntity.dBlockedBalance));
                    tv_balance_manager_have_tixian.setText("￥ "+Utils.setTwocount(mBalanceMannagerEntity.dCanGetCash));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case 2:
                try {
                    JSONObject jsonobject = new JSONObject(result);
                    String msg = jsonobject.getString("message");
                    // Reloads the balance so the labels reflect the withdrawal; this shows the
                    // progress dialog again until the tab 0 reply.
                    this.getBalanceManagerData();
                    UIHelper.showToast(this, msg, false);
                    et_balance_manager_money_tixian.setText("");
                    balance_manager_balance_confirm_tixian.setEnabled(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    UIHelper.showToast(this, "提现失败!", false);
                    balance_manager_balance_confirm_tixian.setEnabled(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void errorCallback(int tab) {
        dialog.closeDialog();
        // Only the withdrawal request disabled a control, so only tab 2 needs restoring; a failed
        // balance query leaves the labels as they were.
        if (tab == 2) {
            // 提现请求失败后恢复按钮
            balance_manager_balance_confirm_tixian.setEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        // Reloads the balance each time the screen returns to the foreground, for example after
        // the record page, and skips it when no user is logged in.
        if(MyApplication.user!=null) {
            this.iSupplierID = MyApplication.user.ID;
            this.getBalanceManagerData();
        }
        super.onResume();
    }

}
