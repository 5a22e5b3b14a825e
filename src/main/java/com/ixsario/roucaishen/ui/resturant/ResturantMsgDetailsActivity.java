/*
 * Loads and shows one message, chosen by an ID passed in the intent, for the logged-in user.
 * onCreate returns early when there is no user. Otherwise initView creates the helper and dialog
 * and requests the item at once, and successCallback fills the type, time and content views from
 * the Item object in the reply.
 */
package com.ixsario.roucaishen.ui.resturant;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.ResturantAnnouncementEntity;
import com.ixsario.roucaishen.ui.BaseActivity;
import com.ixsario.roucaishen.utils.HttpUtilHelper;
import com.ixsario.roucaishen.utils.UtilProgressDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class ResturantMsgDetailsActivity extends BaseActivity implements HttpUtilHelper.HttpUtilHelperCallback{
    private UtilProgressDialog dialog;
    /**
     * ID is the message to fetch and defaults to 0 when the intent has no ID extra; iClientID is
     * copied from the current user.
     */
    private int ID ,iClientID;
    private ResturantAnnouncementEntity mResturantAnnouncementEntity;
    private HttpUtilHelper utilHelper;
    @ViewInject(R.id.tv_msg_details_type) private TextView tv_msg_details_type;
    @ViewInject(R.id.tv_msg_details_time) private TextView tv_msg_details_time;
    @ViewInject(R.id.tv_msg_details_content)private TextView tv_msg_details_content;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_msg_details);
        MyApplication.addActivity(this);
        ViewUtils.inject(this);
        // Read before the user check, so it is set even when the method returns early.
        ID = getIntent().getIntExtra("ID", 0);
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
        // The fetch starts only after utilHelper and dialog exist, because getMsgDetailsData uses
        // both.
        getMsgDetailsData();
    }

    /*获取消息详情数据*/
    public void getMsgDetailsData(){
        // Both IDs are sent as quoted strings; for message 7 of client 42 the body reads {"ID":
        // "7","iClientID": "42"}.
        String sInput = "{" +
                "\"ID\": \""+ID+"\"" +
                ",\"iClientID\": \""+iClientID+"\"" +
                "}";
        utilHelper.doCommandHttp(false, ConfigUrl.InsideLetter_GetByID, sInput, ConfigUrl.DoCommand, 0);
        dialog.showDialog();
    }
    @Override
    public void successCallback(int tab, String result) {
        dialog.closeDialog();
        switch (tab) {
            case 0:
                try {
                    JSONObject jobj = new JSONObject(result);
                    // The reply's Item object holds the message; getJSONObject throws if it is
                    // absent, which lands in the catch and leaves the views untouched.
                    JSONObject obj = jobj.getJSONObject("Item");
                    mResturantAnnouncementEntity = new ResturantAnnouncementEntity();
                    // Message types 0, 2, 3 and 4 get a title; any other value, such as 1, matches
                    // no case and no title is assigned.
                    switch (obj.getInt("iMsgType")) {
                        case 0:
                            mResturantAnnouncementEntity.sTitle = "通知提示";
                            break;
                        case 2:
                            mResturantAnnouncementEntity.sTitle = "广告";
                            break;
                        case 3:
                            mResturantAnnouncementEntity.sTitle = "公告";
                            break;
                        case 4:
                            mResturantAnnouncementEntity.sTitle = "系统推送";
                            break;
                    }
                    mResturantAnnouncementEntity.sContent = obj.getString("sContent");
                    // Every T in the insert time is replaced with a space before display.
                    mResturantAnnouncementEntity.dInsertTime = obj.getString("dInsertTime").replace("T", " ");
                    tv_msg_details_type.setText(mResturantAnnouncementEntity.sTitle);
                    tv_msg_details_time.setText(mResturantAnnouncementEntity.dInsertTime);
                    // Content is parsed as HTML, so its markup renders as styled text rather than
                    // as raw tags.
                    tv_msg_details_content.setText(Html.fromHtml(mResturantAnnouncementEntity.sContent));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void errorCallback(int tab) {
        // Only the dialog is closed; the views keep whatever they already held.
        dialog.closeDialog();
    }
}
