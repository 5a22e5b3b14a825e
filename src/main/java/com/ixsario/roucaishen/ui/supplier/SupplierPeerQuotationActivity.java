/*
 * Shows the quotations that other suppliers give for one goods item. onCreate reads the goods ID
 * from the launching intent. initView then builds the HTTP helper, the progress dialog and the
 * empty backing list, and only after that is the single look-price request sent, because the
 * request needs the helper. The reply arrives through successCallback or errorCallback, and both
 * close the dialog. A successful reply fills the list from the JSON rows and binds it to the
 * pull-to-refresh list, or shows the no-data layout when there are no rows.
 */
package com.ixsario.roucaishen.ui.supplier;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.adapter.SupplierPeerQuotationAdapter;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.SupplierPeerQuotationEntity;
import com.ixsario.roucaishen.ui.BaseActivity;
import com.ixsario.roucaishen.utils.HttpUtilHelper;
import com.ixsario.roucaishen.utils.UIHelper;
import com.ixsario.roucaishen.utils.UtilProgressDialog;
import com.ixsario.roucaishen.widget.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SupplierPeerQuotationActivity extends BaseActivity implements
		HttpUtilHelper.HttpUtilHelperCallback {
	/**
	 * Request tag passed to doCommandHttp and matched in successCallback to route this reply.
	 */
	private final static int GET_SUPPLIER_PEER_QUOTATION_LOOK_PRICE = 0;
	@ViewInject(R.id.ptrlv_supplier_see_quotation)
	private PullToRefreshListView ptrlv_supplier_see_quotation;
	@ViewInject(R.id.rl_nodata)
	private RelativeLayout rl_nodata;
	private UtilProgressDialog dialog;
	private HttpUtilHelper utilHelper;
	private List<SupplierPeerQuotationEntity> listSupplierPeerQuotation;
	private SupplierPeerQuotationEntity supplierPeerQuotationEntity;
	private SupplierPeerQuotationAdapter supplierPeerQuotationAdapter;
	private int iGID;// 商品ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_supplier_peer_quotation);
		ViewUtils.inject(this);
		// A missing extra yields 0, which is still sent as the goods ID.
		iGID = getIntent().getIntExtra("iGID", 0);
		initView();
		getSupplierPeerQuotationData();
	}

	public void initView() {
		setTitle("查看报价");
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new UtilProgressDialog(this, false);
		listSupplierPeerQuotation = new ArrayList<SupplierPeerQuotationEntity>();
	}

	private void getSupplierPeerQuotationData() {
		// Both IDs are written as JSON strings, so goods 15 with iOrgID 3 gives {"iGID":
		// "15","iSupplierId": "3"}; the supplier ID comes from the logged-in user held by
		// MyApplication.
		String sInput = "{\"iGID\": \"" + iGID + "\","
				+ "\"iSupplierId\": \"" + MyApplication.user.iOrgID + "\"}";
		utilHelper.doCommandHttp(false, ConfigUrl.SupplierGoods_LookPrice,
				sInput, ConfigUrl.DoCommand,
				GET_SUPPLIER_PEER_QUOTATION_LOOK_PRICE);
		// The dialog is shown after the request is queued, and each callback path closes it.
		dialog.showDialog();
	}

	@Override
	public void successCallback(int tab, String result) {
		dialog.closeDialog();
		switch (tab) {
		case GET_SUPPLIER_PEER_QUOTATION_LOOK_PRICE:
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONArray jsonArray = jsonObject.getJSONArray("rows");
				int length = jsonArray.length();
				// Each row becomes a new entity; getString and getDouble throw if a field is
				// missing, which jumps to the catch block and leaves the views as they were.
				for (int i = 0; i < length; i++) {
					supplierPeerQuotationEntity = new SupplierPeerQuotationEntity();
					JSONObject list = jsonArray.getJSONObject(i);
					supplierPeerQuotationEntity.sPic = list.getString("sPic");
					supplierPeerQuotationEntity.sName = list.getString("sName");
					supplierPeerQuotationEntity.sGoodsName = list
							.getString("sGoodsName");
					supplierPeerQuotationEntity.dPrice = list
							.getDouble("dPrice");
					listSupplierPeerQuotation
							.add(supplierPeerQuotationEntity);
				}
				// The toasts say either that there are no quotations or that all are loaded, since
				// this screen issues only this one request.
				if (listSupplierPeerQuotation != null
						&& listSupplierPeerQuotation.size() == 0) {
					rl_nodata.setVisibility(View.VISIBLE);
					ptrlv_supplier_see_quotation.setVisibility(View.GONE);
					UIHelper.showToast(this, "暂无报价", false);
				} else {
					rl_nodata.setVisibility(View.GONE);
					ptrlv_supplier_see_quotation.setVisibility(View.VISIBLE);
					UIHelper.showToast(this, "已加载完", false);
				}
				supplierPeerQuotationAdapter = new SupplierPeerQuotationAdapter(
						this, listSupplierPeerQuotation);
				ptrlv_supplier_see_quotation
						.setAdapter(supplierPeerQuotationAdapter);
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void errorCallback(int tab) {
		dialog.closeDialog();
	}

}
