/*
 * Gates the app on privacy consent and passes payment requests from web-page script to native
 * payment SDKs. On creation it reads a stored consent flag through OperationFile. Without that
 * flag, a dialog shows the privacy text loaded from assets, and the agree or disagree handlers
 * store or clear the flag; agreeing also opens MainActivity. The read-only checkbox mirrors the
 * flag, and each change to it is written back through onCheckedChanged. postMessage takes a JSON
 * request and, by its type, launches a WeChat mini-program, runs an Alipay order on a worker
 * thread, or starts a UnionPay payment.
 */
package com.sf.bjgzplugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.sf.bjgzplugin.util.Logger;
import com.sf.bjgzplugin.util.OperationFile;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class LauncherActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {
    private static String TAG = "MicroMsg.WXEntryActivity";
    /**
     * Static, so it outlives this activity; postMessage overwrites it with the request's url on
     * every call, whatever the type.
     */
    public static String callback_url = "";
    private Activity activity = this;
    CheckBox checkBox;
    Dialog dialog;
    String name = "";
    String age = "";
    String payType = "";
    boolean isChecked = false;
    String request = "";
    String aliData = "app_id=YOUR_ALIPAY_APP_ID&biz_content=%7B%22sub_merchant%22%3A%7B%22merchant_id%22%3A%22YOUR_MERCHANT_ID%22%7D%2C%22time_expire%22%3A%222021-11-15+21%3A15%3A04%22%2C%22out_trade_no%22%3A%22722018080160825884430186510164000532111150000052%22%2C%22total_amount%22%3A%220.01%22%2C%22subject%22%3A%22%E6%B1%9F%E8%8B%8F%E7%9C%81%E9%9D%9E%E7%A8%8E%E6%94%B6%E5%85%A5%E4%B8%80%E8%88%AC%E7%BC%B4%E6%AC%BE%E4%B9%A6%22%2C%22timeout_express%22%3A%2215m%22%2C%22request_org_pid%22%3A%22YOUR_ORG_PID%22%2C%22product_code%22%3A%22QUICK_MSECURITY_PAY%22%2C%22body%22%3A%22%E6%B1%9F%E8%8B%8F%E7%9C%81%E9%9D%9E%E7%A8%8E%E6%94%B6%E5%85%A5%E4%B8%80%E8%88%AC%E7%BC%B4%E6%AC%BE%E4%B9%A6%22%2C%22merchant_order_no%22%3A%22430186510164000532111150000052%22%7D&charset=UTF-8&format=json&method=alipay.trade.app.pay&notify_url=http%3A%2F%2F10.110.162.58%2Fali%2Fnotify%2Fpk%2F29BJ000020211115191324712418%2Futf-8%2FRSA2%2FWlh8aHR0cDovLzE0NC4yNTUuMjM0LjIxMi9pY2JjL2Jvb20vYWxpcGF5Mg%3D%3D%2FrqVnnOK2Fe-ImehMnji6nYKbpmU%3D&sign_type=RSA2&timestamp=2021-11-15+19%3A13%3A24&version=1.0&sign=JxF4a4%2FEUz9ewl2xDp3RyRbFzjo3rtJdHZbOQhBF57fUB1P5AkZHmRgwMXAc%2FSIs9djau2IJAjD%2BmHTTCxMYkNB9hZYw0lIAYfxRScEniZbbVbh3YCYQnWExu75JR6YXtXcrQZYxeTDQLDwpKLd0ZQA0EljZowXlnybt90vepK3SzQKVBjt4ajS10L%2Ba2tTyB4ZZL34mVl3BaOf049KpGI2VOcMmKPEq0JT%2BO9DoR21DMbwGmsdDvFXPejA6JSf%2FVt%2BhIrfS2FvjMeH8dh5iOTgZBc9q7kDIPy6k6VGZFMlBuRpceKoikmYJK9O5E6BK2n%2Bmj3ZGD8ruJ4MwZCZx3g%3D%3D";
    Logger logger = new Logger();
    OperationFile operationFile = new OperationFile();
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    private static Toast toast;
    /**
     * Bound to the main looper, so messages posted from the Alipay worker thread are delivered on
     * the UI thread.
     */
    private final Handler myHandler = new Handler(Looper.getMainLooper());


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        checkBox = findViewById(R.id.checkBox);
        // The listener is attached before the setChecked calls below, so restoring the state here
        // already runs onCheckedChanged; making the box non-clickable leaves code as the only way
        // to change it.
        checkBox.setOnCheckedChangeListener(this);
        checkBox.setClickable(false);
        if (operationFile.getInfo(this)) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
            // Without stored consent the privacy dialog opens straight away, and its buttons
            // decide whether the app continues.
            showPrivacy("privacy.txt");
        }

    }

    //暴露接口
    private String pay_type = "";
    /**
     * Marked for WebView JavaScript access. It expects a JSON object such as
     * {"type":"ali_pay","data":"...","url":"..."}, and a malformed message makes fastjson throw
     * out of this method. An unknown type only records url. The return value is always an empty
     * string.
     */
    @JavascriptInterface
    public String postMessage(String message) throws JSONException {
        Logger.i("***********paramStr*********", message);
        // 解析 message
        JSONObject jsonObject = JSONObject.parseObject(message);
        String type = jsonObject.getString("type");
        String data = jsonObject.getString("data");
        String url = jsonObject.getString("url");
        Logger.i("***********url*********", url);
        Logger.i("***********type*********", type);
        callback_url = url;
        String wxPath = "";
        if ("wechat_pay".equals(type)) {
            // For WeChat, data is itself a JSON object, and only its wx_path is used as the
            // mini-program page to open; the activity finishes right after the launch request is
            // sent.
            JSONObject dataJson = JSONObject.parseObject(data);
            wxPath = dataJson.getString("wx_path");
            Logger.i("***********wxPath*********", wxPath);
            String wx_appId = "YOUR_WECHAT_APP_ID";     // 微信 appid
            String wx_userName = "YOUR_MINI_PROGRAM_ID";     // 小程序id
            IWXAPI api = WXAPIFactory.createWXAPI(this, wx_appId , true);
            Logger.i("***********api*********", api.toString());
            api.registerApp(wx_appId);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req ();
            req.userName = wx_userName; // 填小程序原始id
            req.path = wxPath;  //拉起小程序页面的路径
            Logger.i("***********req*********LauncherActivity", req.toString());
            api.sendReq(req);
            finish();
        }else if ("ali_pay".equals(type)) {
            // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. data is
            // passed unchanged as the order string, and the result string is handed back to the
            // main thread tagged SDK_PAY_FLAG.
            final Runnable payRunnable = new Runnable() {
                @Override
                public void run() {

                    PayTask alipay = new PayTask(activity);
                    String result  = alipay.pay(data,true);
                    Logger.i("ali_pay", result);

                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    myHandler.sendMessage(msg);
                }
            };

            // new Thread 调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();

        }else if ("union_pay".equals(type)) {
            // 请求银联
            int ret = UPPayAssistEx.startPay(activity, null, null, data, "00");
            Logger.i("union_pay", String.valueOf(ret));
        }
        return "";
    }

    /**
     * Reuses one static Toast, so a second message replaces the text of the first instead of
     * queuing behind it; the context from the first call is the one kept.
     */
    public static void showToast(Context context, String msg) {
        if (toast == null) {
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }


    //同意按钮
    public void onClickAgree(View view) {
        // The dialog field is set by showPrivacy, which onCreate calls when no consent is stored.
        // Setting the checkbox also runs onCheckedChanged, so consent is saved a second time
        // before MainActivity starts and this activity closes.
        dialog.dismiss();
        operationFile.saveInfo(this);
        checkBox.setChecked(true);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    //不同意按钮
    public void onClickDisagree(View view) {
        // Clears stored consent and closes this activity, so the next launch asks again.
        operationFile.removeInfo(this);
        finish();
    }

    //查看协议
    public void onClickPrivacy(View view) {
        showPrivacy("privacy.txt");
    }

    //协议显示
    public void showPrivacy(String url) {

        String data = initAssets(url);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_privacy_show, null);
        ((TextView) dialogView.findViewById(R.id.tv_title)).setText("便捷过闸运维监测处理系统隐私政策");
        ((TextView) dialogView.findViewById(R.id.tv_content)).setText(data);

        dialog = new AlertDialog.Builder(this).setView(dialogView).show();

        // The size is set on the already shown dialog's window. Multiplying before dividing keeps
        // integer precision, so a 1080×1920 screen gives an 864×960 dialog.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = dm.widthPixels * 4 / 5;
        params.height = dm.heightPixels * 1 / 2;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);    //设置背景透明
    }


    /**
     * Opens the named asset and reads it as UTF-8 text; returns null if the asset cannot be
     * opened.
     */
    public String initAssets(String url) {
        String result = null;
        try {
            InputStream is = getAssets().open(url);
            result = getString(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Reads line by line and appends "\n" after each line, so any line ending becomes "\n" and the
     * result ends with one: "a\r\nb" gives "a\nb\n", and an empty stream gives "". A read error
     * stops reading and returns what was collected so far. The stream is not closed here;
     * initAssets closes it.
     */
    public static String getString(InputStream inputStream) {
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Keeps stored consent in step with the checkbox: checked saves it, unchecked removes it.
        if (isChecked) {
            operationFile.saveInfo(this);
            Logger.i("***********************", "checked！");
        } else {
            operationFile.removeInfo(this);
            Logger.i("***********************", "unchecked!");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed (returns true) and the home screen is brought up instead, so Back does
        // not finish this activity; other keys get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // 点击 back 按钮后，app不会退出，而是回到桌面
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
