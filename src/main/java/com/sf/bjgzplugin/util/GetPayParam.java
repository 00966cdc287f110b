/*
 * Reads payment parameters from the hosting activity's launch intent: the type, data and url
 * extras. When the intent is ACTION_VIEW with a URI, the paytype query parameter replaces the type
 * extra. A non-null type is mapped to a display label, kept in pay_type, and to a type name. The
 * label is shown in a toast, and a JSON object is built from type, data and url.
 */
package com.sf.bjgzplugin.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.sf.bjgzplugin.R;

public class GetPayParam {

    /**
     * Label from the most recent mapping; empty until one runs.
     */
    private String pay_type = "";

    private void payParam(Intent intent, Activity app, Context context) {
        Intent appIntent = app.getIntent();
        String action = appIntent.getAction();
        String payType = appIntent.getStringExtra("type");
        // Any extra may be null; string concatenation logs it as "null".
        String data = appIntent.getStringExtra("data");
        String url = appIntent.getStringExtra("url");
        Logger.i("**********payType****data******", payType + "  " + data);
        Logger.i("**********payType****url******", url + "  " + data);

        if (Intent.ACTION_VIEW.equals(action)) {

            Logger.i("**********action**********", action);
            Uri uri = appIntent.getData();
            if (uri != null) {
                // Returns null when the query lacks paytype, which then skips the mapping below.
                payType = uri.getQueryParameter("paytype");
            }
        }

        if (payType != null) {
            Logger.i("**********payType**********", payType);
            String type = "";
            // Only "1", "2" and "3" get their own label and type name; any other non-null value,
            // "" included, maps to "other_pay".
            if (payType.equals("1")) {
                pay_type = "支付宝";
                type = "ali_pay";
            } else if (payType.equals("2")) {
                pay_type = "微信";
                type = "wechat_pay";
            } else if (payType.equals("3")) {
                pay_type = "银联";
                type = "union_pay";
            } else {
                pay_type = "其他";
                type = "other_pay";
            }
            // TextView.setTextSize(float) uses sp units, so 15 means 15sp.
            MyToast.toast(context, pay_type + app.getString(R.string.pay_forward), 15);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", type);
            jsonObject.put("data", data);
            jsonObject.put("url", url);
        }
    }
}
