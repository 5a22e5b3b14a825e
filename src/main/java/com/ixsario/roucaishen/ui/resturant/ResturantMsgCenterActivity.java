/*
 * Lists the logged-in user's messages page by page and lets a row be deleted through a callback
 * from the adapter. onCreate sets up the views only when MyApplication.user is present. The first
 * load comes from onResume, which on every resume resets to page 1, clears the list and calls
 * getMsgData. List and delete requests share successCallback and are told apart by tab 0 and tab
 * 1. A row is removed locally only after the server reports success, using the entity remembered
 * in mDeletingEntity.
 */
package com.ixsario.roucaishen.ui.resturant;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.adapter.MsgCenterAdapter;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.ResturantAnnouncementEntity;
import com.ixsario.roucaishen.interfaces.ListViewItemCallback;
import com.ixsario.roucaishen.ui.BaseActivity;
import com.ixsario.roucaishen.utils.HttpUtilHelper;
import com.ixsario.roucaishen.utils.UIHelper;
import com.ixsario.roucaishen.utils.UtilJSONHelper;
import com.ixsario.roucaishen.utils.UtilProgressDialog;
import com.ixsario.roucaishen.widget.PullToRefreshBase;
import com.ixsario.roucaishen.widget.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResturantMsgCenterActivity extends BaseActivity implements HttpUtilHelper.HttpUtilHelperCallback,ListViewItemCallback{
    /**
     * position holds the index of the last clicked row; iPageIndex is one-based and starts at 1.
     */
    private int iClientID,position,iPageIndex =1;
    private ResturantAnnouncementEntity mResturantAnnouncementEntity;
    /**
     * Entity whose delete is in flight; set in listViewItemClick and read when the tab 1 reply
     * arrives.
     */
    private ResturantAnnouncementEntity mDeletingEntity;
    private MsgCenterAdapter mMsgCenterAdapter;
    /**
     * Created in initView and shared with the adapter, so it stays null if onCreate returned early
     * without a user.
     */
    private List<ResturantAnnouncementEntity> mAnnouncementList;
    private HttpUtilHelper utilHelper;
    /**加载对话框*/
 	private UtilProgressDialog dialog;
    @ViewInject(R.id.rl_nodata) private RelativeLayout rl_nodata;
    @ViewInject(R.id.ptrlv_msg_center) private PullToRefreshListView ptrlv_msg_center;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_resturant_msg_center);
        MyApplication.addActivity(this);
        ViewUtils.inject(this);
        // Without a logged-in user the activity stops here, and no helper, dialog, list or
        // listener is created.
        if (MyApplication.user==null) {
            return;
        } else {
            iClientID = MyApplication.user.ID;
            initView();
        }
    }

    private void initView(){
        setTitle("消息中心");
        utilHelper = new HttpUtilHelper(this, this);
        dialog = new UtilProgressDialog(this, false);
        mAnnouncementList = new ArrayList<ResturantAnnouncementEntity>();
        // The activity passes itself as the ListViewItemCallback, so row actions come back through
        // listViewItemClick.
        mMsgCenterAdapter = new MsgCenterAdapter(ResturantMsgCenterActivity.this, mAnnouncementList,this);
        ptrlv_msg_center.setAdapter(mMsgCenterAdapter);
        //分页处理
        ptrlv_msg_center.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView){
                // Pulling down restarts at page 1 and empties the list before fetching; pulling up
                // only advances the page, so the new rows are appended.
                iPageIndex = 1;
                mAnnouncementList.clear();
                getMsgData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView){
                iPageIndex += 1;
                getMsgData();
            }
        });
    }


    /** 获取用户消息数据*/
    public void getMsgData(){
        // Client ID and page values are sent as quoted strings. For client 42 on page 2 the body
        // reads {"ID": "42","conditionList": {"iPageSize": "10","iPageIndex": "2"}}.
        String sInput = "{" +
                "\"ID\": \""+iClientID+"\"" +
                ",\"conditionList\": {" +
                "\"iPageSize\": \"10\"" +
                ",\"iPageIndex\": \""+iPageIndex+"\"" +
                "}" +
                "}";
        // Tab 0 routes the reply to the list-parsing branch of successCallback.
        utilHelper.doCommandHttp(false, ConfigUrl.InsideLetter_GetListByClientID, sInput, ConfigUrl.DoCommand, 0);
        dialog.showDialog();
    }

    /**删除消息*/
    public void deleteMsgData(String sInput){
        // Tab 1 routes the reply to the delete branch; the caller supplies the whole request body.
        utilHelper.doCommandHttp(false, ConfigUrl.InsideLetter_DeleteByID, sInput, ConfigUrl.DoCommand, 1);
        dialog.showDialog();
    }

    @Override
    public void successCallback(int tab, String result) {
        int  iSize;
        // The dialog is closed for both tabs before the reply is handled.
        dialog.closeDialog();
        switch (tab) {
            case 0:
                try {
                    JSONObject jobj = new JSONObject(result);
                    JSONArray ja = jobj.getJSONArray("Rows");
                    iSize = ja.length();
                    for (int i = 0; i < iSize; i++) {
                        JSONObject obj = ja.getJSONObject(i);
                        mResturantAnnouncementEntity = new ResturantAnnouncementEntity();
                        mResturantAnnouncementEntity.ID = obj.getInt("ID");
                        mResturantAnnouncementEntity.iState = obj.getInt("iState");
                        mResturantAnnouncementEntity.iMsgType = obj.getInt("iMsgType");
                        // Content is trimmed, and every T in the insert time becomes a space.
                        mResturantAnnouncementEntity.sContent = obj.getString("sContent").trim();
                        mResturantAnnouncementEntity.dInsertTime = obj.getString("dInsertTime").replace("T", " ");

                        mAnnouncementList.add(mResturantAnnouncementEntity);
                    }
                    mMsgCenterAdapter.notifyDataSetChanged();
                    // A page of fewer than 10 rows ends loading. The empty view shows only if no rows
                    // exist across all pages.
                    if (iSize < 10) {
                        if (mAnnouncementList != null && mAnnouncementList.size() == 0) {
                            rl_nodata.setVisibility(View.VISIBLE);
                            ptrlv_msg_center.setVisibility(View.GONE);
                            UIHelper.showToast(this, "暂无消息记录", false);
                        } else {
                            rl_nodata.setVisibility(View.GONE);
                            ptrlv_msg_center.setVisibility(View.VISIBLE);
                            UIHelper.showToast(this, "已加载完", false);
                        }
                    }
                    // Stops the pull-to-refresh spinner once the page has been handled.
                    ptrlv_msg_center.onRefreshComplete();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                // UtilJSONHelper.isSuccess picks the branch. Both branches show the server's
                // message field as a toast, but only the success branch removes the row.
                if(UtilJSONHelper.isSuccess(result))
                {
                    try {
                        String message = new JSONObject(result).getString("message");
                        UIHelper.showToast(this, message, false);
                        // List.remove(Object) removes the first element equal to the remembered
                        // entity, and the adapter then redraws.
                        mAnnouncementList.remove(mDeletingEntity);
                        mMsgCenterAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    try {
                        String message = new JSONObject(result).getString("message");
                        UIHelper.showToast(this, message, false);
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
        // Only the dialog is closed on a failed request; the list and the page index stay as they
        // were.
        dialog.closeDialog();
    }

    @Override
    public void listViewItemClick(View view) {
        // The clicked view's tag holds the row index. The row's entry is kept in a field so the
        // delete response removes that entry even if the list changed meanwhile.
        position = (Integer) view.getTag();
        // The tag must be an Integer, and ArrayList.get throws if that index is out of range for
        // the current list.
        mDeletingEntity = mAnnouncementList.get(position);
        // The delete body carries the message ID and the client ID, both as quoted strings.
        String sInput = "{" +
                "\"ID\": \""+mDeletingEntity.ID+"\"" +
                ",\"iClientID\": \""+iClientID+"\"" +
                "}";
        deleteMsgData(sInput);
    }

    @Override
    protected void onResume() {
        // The reload runs on every resume, so returning from another screen refetches from page 1
        // with the current user's ID.
        if (MyApplication.user!=null) {
            iClientID = MyApplication.user.ID;
            iPageIndex = 1;
            mAnnouncementList.clear();
            getMsgData();
        }
        super.onResume();
    }
}
