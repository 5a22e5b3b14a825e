/*
 * Reacts to JPush broadcasts in three ways, chosen by the intent action. When a notification
 * arrives, it may play a sound or open a screen. When the user taps a notification, it opens a
 * matching screen. When a custom message arrives, it may force a logout. For notifications, the
 * outcome depends on both the logged-in user's iType in the shared MyApplication.user and the
 * exact alert text, and a null user does nothing. The receiver also writes shared state back into
 * MyApplication: pay, user.bIsDenyRecive, and user itself.
 */
package com.ixsario.roucaishen.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.ui.loancompany.LoanCompanyMainActivity;
import com.ixsario.roucaishen.ui.login.LoginController;
import com.ixsario.roucaishen.ui.resturant.ResturantBalanceManagerActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantCaiWuRecordActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantMainActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantOrderActivity;
import com.ixsario.roucaishen.ui.supplier.SupplierBalanceManagerActivity;
import com.ixsario.roucaishen.ui.supplier.SupplierMainActivity;
import com.ixsario.roucaishen.ui.supplier.SupplierOrderActivity;
import com.ixsario.roucaishen.utils.UIHelper;

public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The extras bundle holds the alert or message text, and each branch below reads from it
        // without a null check, so every handled action must carry extras.
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            // Alert text is compared with equals against fixed strings, so it must be non-null and
            // match exactly; reworded or padded text falls through every branch and nothing
            // happens.
            String msg = bundle.getString(JPushInterface.EXTRA_ALERT);
            if (MyApplication.user != null) {
                // Going by the case comments, iType 1 is a restaurant login, 2 a supplier login
                // and 3 the funding company; any other value takes no action.
                switch (MyApplication.user.iType) {
                    case 1://餐厅登录
                        // path, uri and rt are declared here, but the whole switch body is one
                        // scope, so cases 2 and 3 reuse these same variables and reset them to
                        // null on entry.
                        String path = null;
                        Uri uri = null;
                        Ringtone rt = null;
                        // Three alerts (a supplier grabbed the order, a funding company grabbed
                        // it, a consumer paid) only play the regcall sound, built as an
                        // android.resource URI from the package name and raw resource id.
                        if (msg.equals("有供应商抢单")) {
                            path = "android.resource://" + context.getPackageName() + "/" + R.raw.regcall;
                            uri = Uri.parse(path);
                            rt = RingtoneManager.getRingtone(context, uri);
                            rt.play();
                        } else if (msg.equals("有垫资公司抢单")) {
                            path = "android.resource://" + context.getPackageName() + "/" + R.raw.regcall;
                            uri = Uri.parse(path);
                            rt = RingtoneManager.getRingtone(context, uri);
                            rt.play();
                        } else if (msg.equals("有消费者付款")) {
                            path = "android.resource://" + context.getPackageName() + "/" + R.raw.regcall;
                            uri = Uri.parse(path);
                            rt = RingtoneManager.getRingtone(context, uri);
                            rt.play();
                        } else if (msg.equals("您有垫资订单需要在今日还款")) {
                            // The repay-today alert plays no sound. Instead it sets the shared pay
                            // flag to 1 before ResturantMainActivity is started, so the flag is
                            // already 1 when that activity starts.
                            MyApplication.pay = 1;
                            Intent intent2 = new Intent(context, ResturantMainActivity.class);
                            // NEW_TASK is needed because a receiver's context is not an activity.
                            // CLEAR_TOP removes any activities above an existing instance so that
                            // instance comes back to the front instead of a copy being stacked.
                            intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent2);

                        }
                        break;
                    case 2://供应商登录
                        rt = null;
                        uri = null;
                        path = null;
                        // Supplier alerts for a posted order, a posted rush order, a funding
                        // company grab, a consumer payment or a restaurant payment all play the
                        // same regcall sound.
                        if (msg.equals("有餐厅发布订单")) {
                            path = "android.resource://" + context.getPackageName() + "/" + R.raw.regcall;
                            uri = Uri.parse(path);
                            rt = RingtoneManager.getRingtone(context, uri);
                            rt.play();
                        } else if (msg.equals("有餐厅发布抢购单")) {
                            path = "android.resource://" + context.getPackageName() + "/" + R.raw.regcall;
                            uri = Uri.parse(path);
                            rt = RingtoneManager.getRingtone(context, uri);
                            rt.play();
                        } else if (msg.equals("有垫资公司抢单")) {
                            path = "android.resource://" + context.getPackageName() + "/" + R.raw.regcall;
                            uri = Uri.parse(path);
                            rt = RingtoneManager.getRingtone(context, uri);
                            rt.play();
                        } else if (msg.equals("有消费者付款")) {
                            path = "android.resource://" + context.getPackageName() + "/" + R.raw.regcall;
                            uri = Uri.parse(path);
                            rt = RingtoneManager.getRingtone(context, uri);
                            rt.play();
                        } else if (msg.equals("有餐厅支付订单")) {
                            path = "android.resource://" + context.getPackageName() + "/" + R.raw.regcall;
                            uri = Uri.parse(path);
                            rt = RingtoneManager.getRingtone(context, uri);
                            rt.play();
                        } else if (msg.equals("你有一笔拒绝收货")) {
                            // A refused-delivery alert uses the separate rebackcall sound and also
                            // sets bIsDenyRecive to true on the shared user object; nothing in
                            // this receiver sets it back.
                            path = "android.resource://" + context.getPackageName() + "/" + R.raw.rebackcall;
                            MyApplication.user.bIsDenyRecive = true;
                            uri = Uri.parse(path);
                            rt = RingtoneManager.getRingtone(context, uri);
                            rt.play();
                        }
                        break;
                    case 3://垫资公司
                        rt = null;
                        uri = null;
                        path = null;
                        // The funding company reacts only to the two restaurant-posted order
                        // alerts.
                        if (msg.equals("有餐厅发布订单")) {
                            path = "android.resource://" + context.getPackageName() + "/" + R.raw.regcall;
                            uri = Uri.parse(path);
                            rt = RingtoneManager.getRingtone(context, uri);
                            rt.play();
                        } else if (msg.equals("有餐厅发布抢购单")) {
                            path = "android.resource://" + context.getPackageName() + "/" + R.raw.regcall;
                            uri = Uri.parse(path);
                            rt = RingtoneManager.getRingtone(context, uri);
                            rt.play();
                        }
                        break;
                }
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            // A tapped notification opens a screen chosen by role and alert text; for restaurants
            // and suppliers, unmatched text falls back to that role's main activity.
            if (MyApplication.user != null) {
                String msg = bundle.getString(JPushInterface.EXTRA_ALERT);
                switch (MyApplication.user.iType) {
                    case 1://餐厅登录
                        Intent intent2 = new Intent();
                        if (MyApplication.user != null) {
                            if (msg.equals("有供应商抢单")) {
                                intent2.setClass(context, ResturantOrderActivity.class);
                            } else if (msg.equals("有垫资公司抢单")) {
                                intent2.setClass(context, ResturantCaiWuRecordActivity.class);
                            } else if (msg.equals("有消费者付款")) {
                                intent2.setClass(context, ResturantBalanceManagerActivity.class);
                            } else if (msg.equals("供应商发货")) {
                                intent2.setClass(context, ResturantOrderActivity.class);
                                // Shipment and order-acceptance taps open the order list with the
                                // comma-separated state codes "1,2,5" passed under the iState
                                // extra.
                                intent2.putExtra("iState", "1,2,5");
                            } else if (msg.equals("供应商确认接单")) {
                                intent2.setClass(context, ResturantOrderActivity.class);
                                intent2.putExtra("iState", "1,2,5");
                            } else if (msg.equals("您有垫资订单需要在今日还款")) {
                                intent2.setClass(context, ResturantCaiWuRecordActivity.class);
                            } else {
                                intent2.setClass(context, ResturantMainActivity.class);
                            }
                            intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent2);
                        } else {
                            intent2.setClass(context, LoginController.class);
                            intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent2);
                        }
                        break;
                    case 2://供应商登录
                        // intent2 was declared in case 1; because the switch is one scope, it is
                        // reassigned here rather than redeclared.
                        intent2 = new Intent();
                        if (MyApplication.user != null) {
                            if (msg.equals("有餐厅发布抢购单")) {
                                intent2.setClass(context, SupplierMainActivity.class);
                                // A rush-order tap opens the supplier main screen with userCenter
                                // set to 2, not the order list.
                                intent2.putExtra("userCenter", 2);
                            } else if (msg.equals("有餐厅发布订单")) {
                                intent2.setClass(context, SupplierOrderActivity.class);
                            } else if (msg.equals("有垫资公司抢单")) {
                                intent2.setClass(context, SupplierOrderActivity.class);
                            } else if (msg.equals("有餐厅支付订单")) {
                                intent2.setClass(context, SupplierOrderActivity.class);
                            } else if (msg.equals("有消费者付款")) {
                                intent2.setClass(context, SupplierBalanceManagerActivity.class);
                            } else if (msg.equals("有消费者付款")) {
                                intent2.setClass(context, SupplierBalanceManagerActivity.class);
                            } else if (msg.equals("你有一笔拒绝收货")) {
                                intent2.setClass(context, SupplierOrderActivity.class);
                                // Refused-delivery taps open the order list with iState set to
                                // "2,5".
                                intent2.putExtra("iState", "2,5");
                            } else {
                                intent2.setClass(context, SupplierMainActivity.class);
                            }
                            intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent2);
                        } else {
                            intent2.setClass(context, LoginController.class);
                            intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent2);
                        }
                        break;
                    case 3://垫资公司
                        // For the funding company, only the two restaurant order alerts open a
                        // screen; any other alert text is ignored.
                        if (msg.equals("有餐厅发布订单") || msg.equals("有餐厅发布抢购单")) {
                            if (MyApplication.user != null) {
                                intent2 = new Intent(context, LoanCompanyMainActivity.class);
                                intent2.putExtra("userCenter", 2);
                                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent2);
                            } else {
                                intent2 = new Intent(context, LoginController.class);
                                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent2);
                            }
                        }
                        break;
                }
            }
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // A custom message of exactly "-1" signals that the account signed in elsewhere. The
            // user is shown a toast, the shared user is cleared and the login screen is started.
            // Any other message is ignored, and the message must be non-null for equals.
            if (bundle.getString(JPushInterface.EXTRA_MESSAGE).equals("-1")) {
                UIHelper.showToast(context, "账号在别处登录！", false);
                Intent intent2 = new Intent(context, LoginController.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                // Clearing user before login starts means any later notification broadcasts find
                // no user and take no action.
                MyApplication.user = null;
                context.startActivity(intent2);
            }
        }

    }
}
